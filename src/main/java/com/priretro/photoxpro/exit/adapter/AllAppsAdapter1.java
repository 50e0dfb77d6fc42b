package com.priretro.photoxpro.exit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.priretro.photoxpro.exit.SettingActivity;
import com.priretro.photoxpro.exit.services.AppBean;

import java.util.ArrayList;

/**
 * AllAppsAdapter for SettingActivity's 3-column grid: each cell is a third of
 * SettingActivity.displayWidth wide.
 */
public class AllAppsAdapter1 extends AllAppsAdapter {

    public AllAppsAdapter1(ArrayList<AppBean> data, Context context) {
        super(data, context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (SettingActivity.displayWidth > 0) {
            holder.itemView.getLayoutParams().width = SettingActivity.displayWidth / 3;
        }
        return holder;
    }
}
