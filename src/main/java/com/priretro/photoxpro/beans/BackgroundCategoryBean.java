/*
 * Holds one background category as three strings, BCID, BCNAME and Favicon, all set by the only
 * constructor and readable or replaceable through getters and setters, with no checks on any
 * value.
 */
package com.priretro.photoxpro.beans;

public class BackgroundCategoryBean {
    String BCID;
    String BCNAME;
    String Favicon;

    public BackgroundCategoryBean(String BCID, String BCNAME, String favicon)
    {
        this.BCID = BCID;
        this.BCNAME = BCNAME;
        Favicon = favicon;
    }


    public String getBCID() {
        return BCID;
    }

    public void setBCID(String BCID) {
        this.BCID = BCID;
    }

    public String getBCNAME() {
        return BCNAME;
    }

    public void setBCNAME(String BCNAME) {
        this.BCNAME = BCNAME;
    }

    public String getFavicon() {
        return Favicon;
    }

    public void setFavicon(String favicon) {
        Favicon = favicon;
    }
}
