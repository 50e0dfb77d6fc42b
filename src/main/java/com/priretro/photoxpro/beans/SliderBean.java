/*
 * Holds one slider record as seven strings. The two constructors differ only in whether Cid and
 * CName are filled, and setters let each value be changed afterwards.
 */
package com.priretro.photoxpro.beans;

public class SliderBean {
	
	String SliderID;
	String SliderName;
	String SliderPath;
	/**
	 * Priority and Status are kept exactly as given; nothing in this class parses, orders or
	 * checks them.
	 */
	String Priority;
	String Status;
	String Cid;
	String CName;
	
	/**
	 * Leaves Cid and CName null, so getCid and getCName return null for beans built this way.
	 */
	public SliderBean(String SliderID,String SliderName,String SliderPath,String Priority,String Status)
	{
		this.SliderID=SliderID;
		this.SliderName=SliderName;
		this.SliderPath=SliderPath;
		this.Priority=Priority;
		this.Status=Status;		
	}
	/**
	 * Fills all seven fields, in the order they are declared.
	 */
	public SliderBean(String SliderID,String SliderName,String SliderPath,String Priority,String Status,String Cid,String CName)
	{
		this.SliderID=SliderID;
		this.SliderName=SliderName;
		this.SliderPath=SliderPath;
		this.Priority=Priority;
		this.Status=Status;
		this.Cid=Cid;
		this.CName=CName;
	}

	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getCid() {
		return Cid;
	}
	public void setCid(String cid) {
		Cid = cid;
	}
	public String getSliderID() {
		return SliderID;
	}
	public void setSliderID(String sliderID) {
		SliderID = sliderID;
	}
	public String getSliderName() {
		return SliderName;
	}
	public void setSliderName(String sliderName) {
		SliderName = sliderName;
	}
	public String getSliderPath() {
		return SliderPath;
	}
	public void setSliderPath(String sliderPath) {
		SliderPath = sliderPath;
	}
	public String getPriority() {
		return Priority;
	}
	public void setPriority(String priority) {
		Priority = priority;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
}
