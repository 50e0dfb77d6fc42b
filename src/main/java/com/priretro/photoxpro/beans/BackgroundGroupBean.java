/*
 * Holds one background group as strings: BGMID, BCID, BGMName, price, promo image, short
 * description, favicon and BCNAME. BCID and BCNAME use the same field names as
 * BackgroundCategoryBean. Values are stored as given, with no parsing or validation.
 */
package com.priretro.photoxpro.beans;

public class BackgroundGroupBean
{
    String BGMID;
    String BCID;
    String BGMName;
    /**
     * Price is a String, so numeric use needs parsing by the caller.
     */
    String Price;
    String PromoImage;
    String ShortDesc;
    String Favicon;
    String BCNAME;


    /**
     * Eight String parameters are assigned in order, so arguments given in the wrong order still
     * compile and land in the wrong fields.
     */
    public BackgroundGroupBean(String BGMID, String BCID, String BGMName, String price,
                               String promoImage, String shortDesc, String favicon, String BCNAME)
    {
        this.BGMID = BGMID;
        this.BCID = BCID;
        this.BGMName = BGMName;
        this.Price = price;
        this.PromoImage = promoImage;
        this.ShortDesc = shortDesc;
        this.Favicon = favicon;
        this.BCNAME = BCNAME;
    }

    /**
     * Only the two names are set; BGMID, BCID, Price, PromoImage, ShortDesc and Favicon remain
     * null.
     */
    public BackgroundGroupBean(String BGMName, String BCNAME)
    {
        this.BGMName = BGMName;
        this.BCNAME = BCNAME;
    }




    public String getBGMID() {
        return BGMID;
    }

    public void setBGMID(String BGMID) {
        this.BGMID = BGMID;
    }

    public String getBCID() {
        return BCID;
    }

    public void setBCID(String BCID) {
        this.BCID = BCID;
    }

    public String getBGMName() {
        return BGMName;
    }

    public void setBGMName(String BGMName) {
        this.BGMName = BGMName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPromoImage() {
        return PromoImage;
    }

    public void setPromoImage(String promoImage) {
        PromoImage = promoImage;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String shortDesc)
    {
        ShortDesc = shortDesc;
    }

    public String getFavicon() {
        return Favicon;
    }

    public void setFavicon(String favicon) {
        Favicon = favicon;
    }

    public String getBCNAME() {
        return BCNAME;
    }

    public void setBCNAME(String BCNAME) {
        this.BCNAME = BCNAME;
    }

}
