/*
 * Holds one background entry as plain strings: BMID and BGMID, the background, image and BGM
 * names, price, promo image, short description, favicon and BCNAME. There is no logic; values are
 * stored and returned as given, with no checks.
 */
package com.priretro.photoxpro.beans;

public class BackgroundBean
{
    /**
     * Fields are package-private, so code in the beans package can read or write them directly,
     * without going through the setters.
     */
    String BMID;
    String BGMID;
    String BackgroundName;
    String ImageName;
    String BGMName;
    /**
     * Price is kept as a String, so any arithmetic or comparison on it needs parsing by the
     * caller.
     */
    String Price;
    String PromoImage;
    String ShortDesc;
    String Favicon;
    String BCNAME;



    /**
     * All ten parameters are Strings assigned in order, so arguments passed in the wrong order
     * still compile and end up in the wrong fields.
     */
    public BackgroundBean(String BMID, String BGMID, String backgroundName, String imageName, String BGMName,
                          String price, String promoImage, String shortDesc, String favicon, String BCNAME)
    {
        this.BMID = BMID;
        this.BGMID = BGMID;
        this.BackgroundName = backgroundName;
        this.ImageName = imageName;
        this.BGMName = BGMName;
        this.Price = price;
        this.PromoImage = promoImage;
        this.ShortDesc = shortDesc;
        this.Favicon = favicon;
        this.BCNAME = BCNAME;
    }



    /**
     * Only ImageName, BGMName and BCNAME are set; the other seven fields stay null, and their
     * getters return null.
     */
    public BackgroundBean(String ImageName, String BGMName, String BCNAME)
    {
        this.ImageName = ImageName;
        this.BGMName=BGMName;
        this.BCNAME=BCNAME;
    }



    public String getBMID() {
        return BMID;
    }

    public void setBMID(String BMID) {
        this.BMID = BMID;
    }

    public String getBGMID() {
        return BGMID;
    }

    public void setBGMID(String BGMID) {
        this.BGMID = BGMID;
    }

    public String getBackgroundName() {
        return BackgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        BackgroundName = backgroundName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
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

    public void setShortDesc(String shortDesc) {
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
