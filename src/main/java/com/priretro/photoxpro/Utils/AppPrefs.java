/*
 * Wraps one private SharedPreferences file, "USER PREFS", with a string getter and setter for each
 * setting. Each String field holds the key, not the value: a getter reads appSharedPref under that
 * key, and a setter writes through the shared prefEditor and commits at once. Every getter returns
 * "" for a key that was never written, so callers cannot tell an unset value from a stored empty
 * string.
 */
package com.priretro.photoxpro.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public SharedPreferences appSharedPref;
    /**
     * One editor is created per instance and reused by every setter; the success result of each
     * commit is discarded.
     */
    public SharedPreferences.Editor prefEditor;
    public static final String USER_PREFS = "USER PREFS";
    /**
     * Key names are public, non-final instance fields, so assigning one on an instance redirects
     * that instance's getter and setter to another key.
     */
    public String LastAMID="AMID";

    public String lastpipId="lastPIPID";
    /**
     * The field name and the key text differ here: getLastSCId and setLastSCId use the key
     * "setLastCategoryId".
     */
    public String setLastSCId="setLastCategoryId";
    public String setLastStickerId="setLastStickerId";
    public String LastPipCId="setLastPipCId";
    public String Lastpipratingid="Lastpipratingid";
    public String Lastsliderid="sliderid";
    public String last_frameid = "last_frameid";
    public String last_maskid = "last_maskid";
    public String BCID="BCID";
    public String BGMID="BGMID";
    public String BMID="BMID";
    public String BIT128="BIT128";
    public String PipId="PipId";
    public String isIntroCompleted="isIntroCompleted";
    public String SelectedPipID="SelectedPipID";
    public String currentNoOfImages="currentNoOfImages";
    /**
     * The key itself is the text "True"; getIsFirstTimeLoading returns whatever was stored under
     * that key, or "" if nothing was.
     */
    public String isFirstTimeLoading="True";
    public String isMainActivityFlat="isMainActivityFlat";
    /**
     * Likewise the key is "true", read by getisRatingDialog; keys are case-sensitive, so it does
     * not clash with the "True" key above.
     */
    public String isRatingDialog="true";

    /**
     * These four keys are not public; outside the package they are reached through their getters
     * and setters.
     */
    String PipName="PipName";
    String ThemeType="ThemeType";
    String Agrement="Agrement";
    String FrameType="FrameType";

    public AppPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app, and every AppPrefs instance opens the same
        // named file, so a value set through one instance is read through any other.
        appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        prefEditor = appSharedPref.edit();

    }


    public String getisIntroCompleted() {
        return appSharedPref.getString(isIntroCompleted, "");
    }

    public void setisIntroCompleted(String _isIntroCompleted) {
        // commit() writes synchronously, so the value is written before the setter returns.
        prefEditor.putString(isIntroCompleted, _isIntroCompleted).commit();
    }

    public String getcurrentNoOfImages() {
        return appSharedPref.getString(currentNoOfImages, "");
    }

    public void setcurrentNoOfImages(String _setcurrentNoOfImages) {
        prefEditor.putString(currentNoOfImages, _setcurrentNoOfImages).commit();
    }


    public String getSelectedPipID() {
        return appSharedPref.getString(SelectedPipID, "");
    }

    public void setSelectedPipID(String _SelectedPipID) {
        prefEditor.putString(SelectedPipID, _SelectedPipID).commit();
    }
    /**
     * Reads the BIT128 key, the same key setBIT128 writes, despite its name.
     */
    public String getText() {
        return appSharedPref.getString(BIT128, "");
    }

    public void setBIT128(String _SelectedPipID) {
        prefEditor.putString(BIT128, _SelectedPipID).commit();
    }
    public String getLast_frameid() {
        return appSharedPref.getString(last_frameid, "");
    }

    public void setLast_frameid(String _last_frameid) {
        prefEditor.putString(last_frameid, _last_frameid).commit();
    }
    public String getLast_maskid() {
        return appSharedPref.getString(last_maskid, "");
    }

    public void setLast_maskid(String _last_maskid) {
        prefEditor.putString(last_maskid, _last_maskid).commit();
    }

    public String getPipId() {
        return appSharedPref.getString(PipId, "");
    }

    public void setPipId(String _PipId) {
        prefEditor.putString(PipId, _PipId).commit();
    }

    public String getLastAMID() {
        return appSharedPref.getString(LastAMID, "");
    }

    public void setLastAMID(String _LastAMID) {
        prefEditor.putString(LastAMID, _LastAMID).commit();
    }

    public String getLastPipCId() {
        return appSharedPref.getString(LastPipCId, "");
    }
    public void setLastPipCId(String lastPipCId) {
        prefEditor.putString(LastPipCId, lastPipCId).commit();
    }
    public String getLastsliderid() {
        return appSharedPref.getString(Lastsliderid, "");
    }
    public void setLastsliderid(String lastsliderid) {
        prefEditor.putString(Lastsliderid, lastsliderid).commit();
    }
    public String getLastpipratingid() {
        return appSharedPref.getString(Lastpipratingid, "");
    }
    public void setLastpipratingid(String lastpipratingid) {
        prefEditor.putString(Lastpipratingid, lastpipratingid).commit();
    }


    public String getLastpipId() {
        return appSharedPref.getString(lastpipId, "");
    }


    public void setLastpipId(String _lastpipId) {
        prefEditor.putString(lastpipId, _lastpipId).commit();
    }
    public String getSetLastStickerId() {
        return appSharedPref.getString(setLastStickerId, "");
    }
    public void setSetLastStickerId(String _setLastStickerId) {
        prefEditor.putString(setLastStickerId, _setLastStickerId).commit();
    }

    public String getLastSCId() {
        return appSharedPref.getString(setLastSCId, "");
    }

    public void setLastSCId(String _setLastCategoryId) {
        prefEditor.putString(setLastSCId, _setLastCategoryId).commit();
    }


    public String getLastBCID() {
        return appSharedPref.getString(BCID, "");
    }

    public void setLastBCID(String _BCID) {
        prefEditor.putString(BCID, _BCID).commit();
    }

    public String getLastBGMID() {
        return appSharedPref.getString(BGMID, "");
    }

    public void setLastBGMID(String _BGMID) {
        prefEditor.putString(BGMID, _BGMID).commit();
    }

    public String getLastBMID() {
        return appSharedPref.getString(BMID, "");
    }

    public void setLastBMID(String _BMID) {
        prefEditor.putString(BMID, _BMID).commit();
    }


    /**
     * getisMainActivityFlat and setisMainActivityFlat share the key "isMainActivityFlat", although
     * the setter is declared further down.
     */
    public String getisMainActivityFlat() {
        return appSharedPref.getString(isMainActivityFlat, "");
    }

    public String getIsFirstTimeLoading() {
        return appSharedPref.getString(isFirstTimeLoading, "");
    }

    public void setIsFirstTimeLoading(String _isFirstTimeLoading) {
        prefEditor.putString(isFirstTimeLoading, _isFirstTimeLoading).commit();
    }



    public void setisMainActivityFlat(String _isMainActivityFlat) {
        prefEditor.putString(isMainActivityFlat, _isMainActivityFlat).commit();
    }

    public String getisRatingDialog() {
        return appSharedPref.getString(isRatingDialog, "");
    }

    public void setisRatingDialog(String _isRatingDialog) {
        prefEditor.putString(isRatingDialog, _isRatingDialog).commit();
    }

    public String getFrameType(){
        return appSharedPref.getString(FrameType, "");
    }
    /**
     * The argument is stored under the FrameType key whatever the parameter is called; the same
     * holds for setAgrement, setPipName and setThemeType.
     */
    public void setFrameType(String pipID) {
        prefEditor.putString(FrameType, pipID).commit();
    }

    public String getAgrement(){
        return appSharedPref.getString(Agrement, "");
    }
    public void setAgrement(String pipID) {
        prefEditor.putString(Agrement, pipID).commit();
    }


    public String getPipName() {
        return appSharedPref.getString(PipName, "");
    }

    public void setPipName(String pipID) {
        prefEditor.putString(PipName, pipID).commit();
    }
    public String getThemeType(){
        return appSharedPref.getString(ThemeType, "");
    }

    public void setThemeType(String pipCID) {
        prefEditor.putString(ThemeType, pipCID).commit();
    }
}
