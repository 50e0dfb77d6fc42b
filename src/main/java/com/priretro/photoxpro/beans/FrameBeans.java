/*
 * Holds one frame's directory name, background, preview and default background as strings,
 * together with a list of MaskBeen entries for that frame.
 */
package com.priretro.photoxpro.beans;

import java.util.ArrayList;

public class FrameBeans {

    String DirName;
    String background;
    String Preview;
    String DefaultBack;
    /**
     * Public, so the list can be read or replaced directly as well as through the getter and
     * setter.
     */
    public ArrayList<MaskBeen> arrayList;


    /**
     * The list is stored by reference, not copied, so later changes to the caller's list are
     * visible through this bean.
     */
    public FrameBeans(String dirName, String background, String preview, String defaultBack,  ArrayList<MaskBeen> arrayList) {
        DirName = dirName;
        this.background = background;
        Preview = preview;
        DefaultBack = defaultBack;
        this.arrayList = arrayList;
    }

    public String getDefaultBack() {
        return DefaultBack;
    }

    public void setDefaultBack(String defaultBack) {
        DefaultBack = defaultBack;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public ArrayList<MaskBeen> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<MaskBeen> arrayList) {
        this.arrayList = arrayList;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPreview() {
        return Preview;
    }

    public void setPreview(String preview) {
        Preview = preview;
    }
}
