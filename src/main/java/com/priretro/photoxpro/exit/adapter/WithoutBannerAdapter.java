package com.priretro.photoxpro.exit.adapter;

import android.content.Context;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.exit.services.AppBean;

import java.util.ArrayList;

/**
 * AllAppsAdapter as a vertical list of rows: icon, name and short description, no banner.
 */
public class WithoutBannerAdapter extends AllAppsAdapter {

    public WithoutBannerAdapter(ArrayList<AppBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.exit_without_banner_item;
    }
}
