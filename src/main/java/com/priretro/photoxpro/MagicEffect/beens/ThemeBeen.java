/*
 * Groups a theme's Sflag, BG and Frame strings with a list of PosterizeBeans; the single
 * constructor sets all four and the accessors read or replace them unchanged.
 */
package com.priretro.photoxpro.MagicEffect.beens;

import com.priretro.photoxpro.PhotoFrame.beens.PosterizeBeans;

import java.util.ArrayList;

public class ThemeBeen {

    /**
     * Public, so callers can replace it without setArrayList; the getter returns this same list,
     * so changes made through it show here.
     */
    public ArrayList<PosterizeBeans> arrayList;
    String Sflag, BG, Frame;

    public ThemeBeen(String Sflag, String BG, String Frame, ArrayList<PosterizeBeans> arrayList) {
        this.Sflag = Sflag;
        this.BG = BG;
        this.Frame = Frame;
        this.arrayList = arrayList;
    }

    public String getSflag() {
        return Sflag;
    }

    public void setSflag(String sflag) {
        Sflag = sflag;
    }

    public String getBG() {
        return BG;
    }

    public void setBG(String BG) {
        this.BG = BG;
    }

    public String getFrame() {
        return Frame;
    }

    public void setFrame(String frame) {
        Frame = frame;
    }

    public ArrayList<PosterizeBeans> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<PosterizeBeans> arrayList) {
        this.arrayList = arrayList;
    }
}
