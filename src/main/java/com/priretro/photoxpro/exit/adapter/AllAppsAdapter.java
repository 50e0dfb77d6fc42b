package com.priretro.photoxpro.exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.exit.services.AppBean;
import com.priretro.photoxpro.exit.services.Common;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * App cells (icon and name) of the more-apps list: Home's best-apps strip and SettingActivity1's
 * grid. A tap reports the app to the list server and opens its store page. AllAppsAdapter1 and
 * WithoutBannerAdapter share this implementation with other item layouts.
 */
public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> {

    protected ArrayList<AppBean> dataSet;
    protected Context mContext;

    public AllAppsAdapter(ArrayList<AppBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtAppName;
        // Only in item layouts that show the description.
        TextView txtDescription;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.exit_imgIcon);
            txtAppName = (TextView) itemView.findViewById(R.id.exit_txtAppName);
            txtDescription = (TextView) itemView.findViewById(R.id.exit_txtDescription);
        }
    }

    protected int getItemLayout() {
        return R.layout.exit_all_apps_item;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AppBean appBean = dataSet.get(position);
        holder.txtAppName.setText(appBean.getAppName());
        if (holder.txtDescription != null) {
            holder.txtDescription.setText(appBean.getShortDiscription());
        }
        Picasso.with(mContext)
                .load(Common.PreviewURL + appBean.getIcon())
                .placeholder(R.drawable.exit_icon_placeholder)
                .error(R.drawable.exit_icon_placeholder)
                .into(holder.imgIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.getDataSetDown(mContext, appBean.getPackageName());
                Common.getApp(mContext, appBean.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
