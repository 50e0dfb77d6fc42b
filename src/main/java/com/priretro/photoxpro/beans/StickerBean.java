/*
 * Holds a sticker record as seven strings. It is built either fully through the seven-argument
 * constructor or with only the image name and the category name.
 */
package com.priretro.photoxpro.beans;

public class StickerBean {
	
	String SMID;
	String SCID;
	String SCNAME;
	String SNAME;
	String IMAGENAME;
	String SDetail;
	String Price;
	/**
	 * Argument order differs from field order: SCID is second but SCNAME comes fifth, after
	 * IMAGENAME. Every argument is a String, so the compiler cannot catch a swapped position.
	 */
	public StickerBean(String SMID,String SCID,String SNAME,String IMAGENAME,String SCNAME,String SDetail,String Price)
	{
		this.SMID=SMID;
		this.SCID=SCID;
		this.SNAME=SNAME;
		this.IMAGENAME=IMAGENAME;
		this.SCNAME=SCNAME;
		this.SDetail=SDetail;
		this.Price=Price;
	}
	/**
	 * Sets only IMAGENAME and SCNAME; SMID, SCID, SNAME, SDetail and Price stay null.
	 */
	public StickerBean(String IMAGENAME,String SCNAME)
	{
		this.IMAGENAME=IMAGENAME;
		this.SCNAME=SCNAME;
	}
	
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getSDetail() {
		return SDetail;
	}
	public void setSDetail(String sDetail) {
		SDetail = sDetail;
	}
	public String getSCNAME() {
		return SCNAME;
	}
	public void setSCNAME(String sCNAME) {
		SCNAME = sCNAME;
	}
	public String getSMID() {
		return SMID;
	}
	public void setSMID(String sMID) {
		SMID = sMID;
	}
	public String getSCID() {
		return SCID;
	}
	public void setSCID(String sCID) {
		SCID = sCID;
	}
	public String getSNAME() {
		return SNAME;
	}
	public void setSNAME(String sNAME) {
		SNAME = sNAME;
	}
	public String getIMAGENAME() {
		return IMAGENAME;
	}
	public void setIMAGENAME(String iMAGENAME) {
		IMAGENAME = iMAGENAME;
	}
}
