/*
 * Feeds the Home slider with every slider row that DatabaseAdapter returns, passing
 * HomeActivity.activity to SliderImageAdapter both as the context and as its third argument.
 */
package com.priretro.photoxpro.pagerUtils;

import android.support.v4.app.FragmentManager;

import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.adapter.SliderImageAdapter;

/**
 * The Home slider: one page per SliderMaster row, built by SliderImageAdapter (the slide's image from
 * the Slider folder that SliderImageService fills, else from ImageUrl.Slider; a tap opens the slide's
 * category). Pages are plain views, so the FragmentManager Home passes is not needed; the rows are
 * read once, through the static HomeActivity.activity that Home sets before building the pager.
 */
public class MainPagerAdapter extends SliderImageAdapter {

    /**
     * HomeActivity.activity must already be set when this runs, and the rows are fetched only
     * here; the fragmentManager argument is never used.
     */
    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(new DatabaseAdapter(HomeActivity.activity).getAllSliderImage(), HomeActivity.activity, HomeActivity.activity);
    }
}
