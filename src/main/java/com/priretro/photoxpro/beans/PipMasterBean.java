/*
 * Holds one catalog record as plain string fields plus two lists of PipFrameBean and PipMaskBean
 * objects. Four constructors fill progressively more of the fields, from three strings up to all
 * seventeen strings and both lists, and any field a constructor skips stays null. The lists start
 * empty and are replaced only by the fullest constructor or by their setters. Getters and setters
 * pass references straight through, so no value is copied, parsed or checked.
 */
package com.priretro.photoxpro.beans;

import java.util.ArrayList;

public class PipMasterBean {

	/**
	 * Fields have package access, so other classes in this package can read or overwrite them
	 * without the accessors. Every value, Price, Version and DownloadCounter included, is kept as
	 * text.
	 */
	String PipId;
	String PipFrame;
	String PipMask;
	String PipName;
	String PipDescription;
	String DefaultPreviewIcon;
	String Price;
	String Pip_Cid;
	String Tags;
	String InsertedDate;
	String Version;
	String DownloadCounter;
	String IsDownloading;
	String DownloadingProgress;
	String ThemeType;
	String PipCname;
	String Ratings;

	/**
	 * Both lists start empty, so a bean from any of the first three constructors returns an empty,
	 * non-null list rather than null. Adding to that list before any setter is called changes this
	 * instance's own list.
	 */
	private ArrayList<PipFrameBean> arListPipFrameBean=new ArrayList<>();
	private ArrayList<PipMaskBean> arListPipMaskBean=new ArrayList<>();
	
	/**
	 * Sets only PipMask, PipName and PipCname. The other fourteen strings, PipId and Ratings among
	 * them, stay null, and both lists stay empty.
	 */
	public PipMasterBean(String PipMask, String PipName, String PipCname ) {

		this.PipMask = PipMask;
		this.PipName = PipName;
		this.PipCname = PipCname;

		
	}
	
	/**
	 * Sets every string except Ratings, which stays null until setRatings is called. Both lists
	 * keep their empty defaults.
	 */
	public PipMasterBean(String PipId, String PipFrame, String PipMask, String PipName, String PipDescription, String DefaultPreviewIcon, String Price, String Pip_Cid, String Tags, String InsertedDate, String Version, String DownloadCounter, String IsDownloading, String DownloadingProgress, String ThemeType,String PipCname) {
		
		this.PipId = PipId;
		this.PipFrame = PipFrame;
		this.PipMask = PipMask;
		this.PipName = PipName;
		this.PipDescription = PipDescription;
		this.DefaultPreviewIcon = DefaultPreviewIcon;
		this.Price = Price;
		this.Pip_Cid = Pip_Cid;
		this.Tags = Tags;
		this.InsertedDate = InsertedDate;
		this.Version = Version;
		this.DownloadCounter = DownloadCounter;
		this.IsDownloading = IsDownloading;
		this.DownloadingProgress = DownloadingProgress;
		this.ThemeType = ThemeType;
		this.PipCname= PipCname;
		
	}
	/**
	 * Makes the same assignments as the sixteen-string constructor plus Ratings, so only the two
	 * lists are left at their empty defaults.
	 */
	public PipMasterBean(String PipId, String PipFrame, String PipMask, String PipName, String PipDescription, String DefaultPreviewIcon, String Price, String Pip_Cid, String Tags, String InsertedDate, String Version, String DownloadCounter, String IsDownloading, String DownloadingProgress, String ThemeType,String PipCname ,String Ratings) {

		this.PipId = PipId;
		this.PipFrame = PipFrame;
		this.PipMask = PipMask;
		this.PipName = PipName;
		this.PipDescription = PipDescription;
		this.DefaultPreviewIcon = DefaultPreviewIcon;
		this.Price = Price;
		this.Pip_Cid = Pip_Cid;
		this.Tags = Tags;
		this.InsertedDate = InsertedDate;
		this.Version = Version;
		this.DownloadCounter = DownloadCounter;
		this.IsDownloading = IsDownloading;
		this.DownloadingProgress = DownloadingProgress;
		this.ThemeType = ThemeType;
		this.PipCname= PipCname;
		this.Ratings = Ratings ;
	}

	/**
	 * Stores the given lists themselves, not copies, so later changes the caller makes to them
	 * show through the getters. Passing null makes the matching getter return null instead of an
	 * empty list.
	 */
	public PipMasterBean(String PipId, String PipFrame, String PipMask, String PipName, String PipDescription, String DefaultPreviewIcon, String Price, String Pip_Cid, String Tags, String InsertedDate, String Version, String DownloadCounter, String IsDownloading, String DownloadingProgress, String ThemeType, String PipCname, String Ratings, ArrayList<PipFrameBean> arListPipFrameBean, ArrayList<PipMaskBean> arListPipMaskBean) {

		this.PipId = PipId;
		this.PipFrame = PipFrame;
		this.PipMask = PipMask;
		this.PipName = PipName;
		this.PipDescription = PipDescription;
		this.DefaultPreviewIcon = DefaultPreviewIcon;
		this.Price = Price;
		this.Pip_Cid = Pip_Cid;
		this.Tags = Tags;
		this.InsertedDate = InsertedDate;
		this.Version = Version;
		this.DownloadCounter = DownloadCounter;
		this.IsDownloading = IsDownloading;
		this.DownloadingProgress = DownloadingProgress;
		this.ThemeType = ThemeType;
		this.PipCname = PipCname;
		this.Ratings = Ratings;
		this.arListPipFrameBean = arListPipFrameBean;
		this.arListPipMaskBean= arListPipMaskBean;
	}

	/**
	 * Returns the stored list itself, so callers that add or remove items change this bean's
	 * contents directly.
	 */
	public ArrayList<PipFrameBean> getArListPipFrameBean() {
		return arListPipFrameBean;
	}

	/**
	 * Replaces the reference outright: the previous list is no longer held, and the new one is not
	 * copied.
	 */
	public void setArListPipFrameBean(ArrayList<PipFrameBean> arListPipFrameBean) {
		this.arListPipFrameBean = arListPipFrameBean;
	}

	public ArrayList<PipMaskBean> getArListPipMaskBean() {
		return arListPipMaskBean;
	}

	public void setArListPipMaskBean(ArrayList<PipMaskBean> arListPipMaskBean) {
		this.arListPipMaskBean = arListPipMaskBean;
	}

	public String getThemeType() {
		return ThemeType;
	}

	public void setThemeType(String ThemeType) {
		this.ThemeType = ThemeType;
	}
	public String getIsDownloading() {
		return IsDownloading;
	}

	public void setIsDownloading(String IsDownloading) {
		this.IsDownloading = IsDownloading;
	}

	public String getDownloadingProgress() {
		return DownloadingProgress;
	}

	public void setDownloadingProgress(String DownloadingProgress) {
		this.DownloadingProgress = DownloadingProgress;
	}

	public String getDownloadCounter() {
		return DownloadCounter;
	}

	public void setDownloadCounter(String DownloadCounter) {
		this.DownloadCounter = DownloadCounter;
	}

	public String getRatings() {
		return Ratings;
	}

	public void setRatings(String Ratings) {
		this.Ratings = Ratings;
	}
	public String getPipCname() {
		return PipCname;
	}

	public void setPipCname(String PipCname) {
		this.PipCname = PipCname;
	}
	public String getPipId() {
		return PipId;
	}

	public void setPipId(String PipId) {
		this.PipId = PipId;
	}
	public String getPipFrame() {
		return PipFrame;
	}

	public void setPipFrame(String PipFrame) {
		this.PipFrame = PipFrame;
	}
	public String getPipMask() {
		return PipMask;
	}

	public void setPipMask(String PipMask) {
		this.PipMask = PipMask;
	}
	public String getPipName() {
		return PipName;
	}

	public void setPipName(String PipName) {
		this.PipName = PipName;
	}
	public String getPipDescription() {
		return PipDescription;
	}

	public void setPipDescription(String PipDescription) {
		this.PipDescription = PipDescription;
	}
	public String getDefaultPreviewIcon() {
		return DefaultPreviewIcon;
	}

	public void setDefaultPreviewIcon(String DefaultPreviewIcon) {
		this.DefaultPreviewIcon = DefaultPreviewIcon;
	}
	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}
	public String getPip_Cid() {
		return Pip_Cid;
	}

	public void setPip_Cid(String Pip_Cid) {
		this.Pip_Cid = Pip_Cid;
	}
	public String getTags() {
		return Tags;
	}

	public void setTags(String Tags) {
		this.Tags = Tags;
	}
	public String getInsertedDate() {
		return InsertedDate;
	}

	public void setInsertedDate(String InsertedDate) {
		this.InsertedDate = InsertedDate;
	}
	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}
}
