/*
 * Holds the lower and upper bounds on how many photos ImagePickerActivity lets the user return.
 */
package com.priretro.photoxpro.Callege.ImagePicker;

/**
 * Selection bounds for ImagePickerActivity. Callers hand the object to
 * ImagePickerActivity.setConfig before setting the bounds, so the picker keeps the object itself
 * and reads the bounds when it opens.
 */
public class Config {

    /**
     * With the default of 1, Done refuses an empty selection.
     */
    private int selectionMin = 1;
    /**
     * With Integer.MAX_VALUE as the default, the tap-time limit check in toggleSelection never
     * refuses a photo.
     */
    private int selectionLimit = Integer.MAX_VALUE;

    public Config() {
    }

    public int getSelectionMin() {
        return selectionMin;
    }

    public void setSelectionMin(int selectionMin) {
        this.selectionMin = selectionMin;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }
}
