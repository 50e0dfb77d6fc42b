/*
 * Holds one photo-frame entry: ID, category name, directory name, a download flag, a second flag
 * string and ratings. It can also hold a nested list of further PhotoFrameBeen entries. Each
 * constructor fills a different subset of fields, and any field it skips stays null, except flag,
 * which starts as "false".
 */
package com.priretro.photoxpro.beans;

import java.util.ArrayList;

public class PhotoFrameBeen
{

    String CategoryName;
    String DirName;
    /**
     * Defaults to the string "false", but the two longer constructors overwrite it with their
     * argument, so only the two-argument constructor keeps the default.
     */
    String flag = "false";
    String DownloadFlag;
    /**
     * Public, so it can be read or changed without the getter and setter.
     */
    public String ID;
    String Ratings;
    /**
     * A list of the same type, allowing entries to nest; only the constructor at 497 and
     * setArrayList set it.
     */
    ArrayList<PhotoFrameBeen> arrayList;
    /**
     * The only constructor that sets Ratings; the other two leave it null.
     */
    public PhotoFrameBeen(String ID,String CategoryName, String dirName, String downloadFlag, String flag, String Ratings)
    {
        this.ID = ID;
        this.CategoryName = CategoryName;
        DirName = dirName;
        DownloadFlag = downloadFlag;
        this.flag = flag;
        this.Ratings = Ratings;
    }

    public PhotoFrameBeen(String ID,String CategoryName,String dirName,String downloadFlag,String flag,ArrayList<PhotoFrameBeen> arrayList)
    {
        this.ID=ID;
        this.CategoryName=CategoryName;
        this.DirName=dirName;
        this.DownloadFlag=downloadFlag;
        this.flag=flag;
        this.arrayList=arrayList;
    }

    /**
     * Leaves ID, DownloadFlag, Ratings and arrayList null, while flag keeps "false".
     */
    public PhotoFrameBeen(String CategoryName,String dirName)
    {
        this.CategoryName=CategoryName;
        this.DirName=dirName;
    }

    public String getRatings() {
        return Ratings;
    }

    public void setRatings(String ratings) {
        Ratings = ratings;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDownloadFlag() {
        return DownloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        DownloadFlag = downloadFlag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public ArrayList<PhotoFrameBeen> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<PhotoFrameBeen> arrayList) {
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


}
