/*
 * Holds one PIP category as strings (id, name, short description, promo path, priority, small
 * preview, favicon, tagline and PipSize) plus an optional list of PipMasterBean entries. Two
 * constructors differ only in whether they take that list. No value is parsed or checked.
 */
package com.priretro.photoxpro.beans;

import java.util.ArrayList;

public class PipCategoryBean {

    String pip_cid;
    String cname;
    String shortdesc;
    String promopath;
    /**
     * Priority is a String, so ordering or arithmetic on it needs parsing by the caller.
     */
    String priority;
    String smallpreview;
    String favicon;
    String tagline;
    /**
     * No constructor sets PipSize; it stays null until setPipSize is called.
     */
    String PipSize;
    ArrayList<PipMasterBean> arrayList;

    /**
     * The list is stored by reference, not copied.
     */
    public PipCategoryBean(String pip_cid, String cname, String shortdesc, String promopath, String priority, String smallpreview, String favicon, String tagline, ArrayList<PipMasterBean> arrayList) {
        this.pip_cid = pip_cid;
        this.cname = cname;
        this.shortdesc = shortdesc;
        this.promopath = promopath;
        this.priority = priority;
        this.smallpreview = smallpreview;
        this.favicon = favicon;
        this.tagline = tagline;
        this.arrayList = arrayList;
    }

    /**
     * Leaves arrayList null, so getArrayList returns null until setArrayList is called.
     */
    public PipCategoryBean(String pip_cid, String cname, String shortdesc, String promopath, String priority, String smallpreview, String favicon, String tagline) {
        this.pip_cid = pip_cid;
        this.cname = cname;
        this.shortdesc = shortdesc;
        this.promopath = promopath;
        this.priority = priority;
        this.smallpreview = smallpreview;
        this.favicon = favicon;
        this.tagline = tagline;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean's contents.
     */
    public ArrayList<PipMasterBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<PipMasterBean> arrayList) {
        this.arrayList = arrayList;
    }


    public String getPip_cid() {
        return pip_cid;
    }

    public void setPip_cid(String pip_cid) {
        this.pip_cid = pip_cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getShortdesc() {
        return shortdesc;
    }

    public void setShortdesc(String shortdesc) {
        this.shortdesc = shortdesc;
    }

    public String getPromopath() {
        return promopath;
    }

    public void setPromopath(String promopath) {
        this.promopath = promopath;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSmallpreview() {
        return smallpreview;
    }

    public void setSmallpreview(String smallpreview) {
        this.smallpreview = smallpreview;
    }

    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getPipSize() {
        return PipSize;
    }

    public void setPipSize(String pipSize) {
        PipSize = pipSize;
    }
}
