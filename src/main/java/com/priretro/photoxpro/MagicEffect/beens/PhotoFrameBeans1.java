/*
 * Holds one photo-frame category record as strings: an id, a category name, a directory name, a
 * download flag, a flag and a rating. It also holds an optional list of further PhotoFrameBeans1
 * objects, so records can nest. Three constructors fill different subsets of these fields, and
 * plain getters and setters read and replace them with no checks.
 */
package com.priretro.photoxpro.MagicEffect.beens;

import java.util.ArrayList;

public class PhotoFrameBeans1 {
    public String ID;
    String CategoryName, DirName, DownloadFlag,Ratings;
    /**
     * Starts as the string "false", but only the two-argument constructor keeps this default; the
     * other two overwrite it with whatever is passed, null included.
     */
    String flag = "false";
    /**
     * Child records of the same type; null unless set by the last constructor or setArrayList, and
     * the getter returns this same list object.
     */
    ArrayList<PhotoFrameBeans1> arrayList;

    /**
     * Leaves ID, DownloadFlag, Ratings and arrayList null.
     */
    public PhotoFrameBeans1(String CategoryName, String DirName) {
        this.CategoryName = CategoryName;
        this.DirName = DirName;
    }

    public PhotoFrameBeans1(String ID, String CategoryName, String DirName, String DownloadFlag, String flag, String Ratings) {
        this.ID = ID;
        this.CategoryName = CategoryName;
        this.DirName = DirName;
        this.DownloadFlag = DownloadFlag;
        this.flag = flag;
        this.Ratings = Ratings;
    }

    public PhotoFrameBeans1(String ID, String CategoryName, String DirName, String DownloadFlag, String flag, ArrayList<PhotoFrameBeans1> arrayList) {
        this.ID = ID;
        this.CategoryName = CategoryName;
        this.DirName = DirName;
        this.DownloadFlag = DownloadFlag;
        this.flag = flag;
        this.arrayList = arrayList;
    }

    public String getRatings() {
        return Ratings;
    }

    public void setRatings(String ratings) {
        Ratings = ratings;
    }

    public String getDownloadFlag() {
        return DownloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        DownloadFlag = downloadFlag;
    }

    public ArrayList<PhotoFrameBeans1> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<PhotoFrameBeans1> arrayList) {
        this.arrayList = arrayList;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
