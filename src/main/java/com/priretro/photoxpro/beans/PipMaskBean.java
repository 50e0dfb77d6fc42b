/*
 * Holds one PIP mask as thirteen strings: PMID and PIPID, mask name and type, filter id and filter
 * file name, blur value, width, height, and ML, MR, MT and MB. All are set together by the single
 * constructor and exposed through getters and setters. No value is parsed or checked here.
 */
package com.priretro.photoxpro.beans;

public class PipMaskBean {
    String PMID;
    /**
     * The same field name as in PipFrameBean, so a mask and a frame carry a PIPID under the same
     * key.
     */
    String PIPID;
    String MaskName;
    String MaskType;
    String FilterID;
    String FilterFileName;
    /**
     * BlurValue, Width, Height and the four fields after them are stored as text, so any numeric
     * use needs parsing by the caller, and a null or non-numeric value fails at that point.
     */
    String BlurValue;
    String Width;
    String Height;
    String ML;
    String MR;
    String MT;
    String MB;

    /**
     * Thirteen String parameters are assigned in order, so a swapped pair, for example ML and MR,
     * compiles and silently lands in the wrong fields.
     */
    public PipMaskBean(String PMID, String PIPID, String maskName, String maskType, String filterID, String filterFileName, String blurValue, String width, String height, String ML, String MR, String MT, String MB) {
        this.PMID = PMID;
        this.PIPID = PIPID;
        this.MaskName = maskName;
        this.MaskType = maskType;
        this.FilterID = filterID;
        this.FilterFileName = filterFileName;
        this.BlurValue = blurValue;
        this.Width = width;
        this.Height = height;
        this.ML = ML;
        this.MR = MR;
        this.MT = MT;
        this.MB = MB;
    }

    public String getPMID() {
        return PMID;
    }

    public void setPMID(String PMID) {
        this.PMID = PMID;
    }

    public String getPIPID() {
        return PIPID;
    }

    public void setPIPID(String PIPID) {
        this.PIPID = PIPID;
    }

    public String getMaskName() {
        return MaskName;
    }

    public void setMaskName(String maskName) {
        MaskName = maskName;
    }

    public String getMaskType() {
        return MaskType;
    }

    public void setMaskType(String maskType) {
        MaskType = maskType;
    }

    public String getFilterID() {
        return FilterID;
    }

    public void setFilterID(String filterID) {
        FilterID = filterID;
    }

    public String getFilterFileName() {
        return FilterFileName;
    }

    public void setFilterFileName(String filterFileName) {
        FilterFileName = filterFileName;
    }

    public String getBlurValue() {
        return BlurValue;
    }

    public void setBlurValue(String blurValue) {
        BlurValue = blurValue;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getML() {
        return ML;
    }

    public void setML(String ML) {
        this.ML = ML;
    }

    public String getMR() {
        return MR;
    }

    public void setMR(String MR) {
        this.MR = MR;
    }

    public String getMT() {
        return MT;
    }

    public void setMT(String MT) {
        this.MT = MT;
    }

    public String getMB() {
        return MB;
    }

    public void setMB(String MB) {
        this.MB = MB;
    }
}
