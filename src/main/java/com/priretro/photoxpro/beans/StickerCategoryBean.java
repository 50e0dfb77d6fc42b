/*
 * Pairs a sticker category id with its name; the one-argument constructor sets just the name.
 */
package com.priretro.photoxpro.beans;

public class StickerCategoryBean {
	
	String SCID;
	String SCNAME;
	
	public StickerCategoryBean(String SCID,String SCNAME)
	{
		this.SCID=SCID;
		this.SCNAME=SCNAME;
	}
	
	/**
	 * SCID stays null here, so getSCID returns null until setSCID is called.
	 */
	public StickerCategoryBean(String SCNAME)
	{
		this.SCNAME=SCNAME;
	}

	public String getSCID() {
		return SCID;
	}

	public void setSCID(String sCID) {
		SCID = sCID;
	}

	public String getSCNAME() {
		return SCNAME;
	}

	public void setSCNAME(String sCNAME) {
		SCNAME = sCNAME;
	}
}
