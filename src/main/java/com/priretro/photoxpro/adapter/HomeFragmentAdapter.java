/*
 * Binds each home-screen category row: the category name, the trimmed tagline, a horizontal strip
 * of that category's themes through a HomeSubAdapter, and a title click that opens
 * CategoryWiseThemesActivity with the category id, the name and the first theme's tags. Rows at
 * positions 1 and 5 also request a native ad and place the rendered ad in the row's ad container
 * once it loads. Every position except 5 sets that container to GONE during the bind, and a later
 * ad load makes it visible again. Each bind builds a fresh layout manager and sub-adapter. Any
 * exception during a bind is caught and printed, leaving the row only partly filled.
 */
package com.priretro.photoxpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.PipCategoryBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.CategoryWiseThemesActivity;

import java.util.ArrayList;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Caller's list, stored as given. There is one row per element, so its size is the item count,
     * and every bind and click reads it by position.
     */
    private ArrayList<PipCategoryBean> pipCategoryBeanArrayList;
    /**
     * Overwritten on every bind with the sub-adapter of the row just bound, so this field only
     * refers to the most recent row's strip. Each inner RecyclerView keeps its own adapter
     * reference.
     */
    HomeSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    View rowView;

    public HomeFragmentAdapter(Context mContext,ArrayList<PipCategoryBean> _PipCategoryBeans) {
        this.mContext = mContext;
        this.pipCategoryBeanArrayList = _PipCategoryBeans;
    }
@Override
public int getItemViewType(int position) {

    // A single view type means every row inflates home_adapter_layout and any holder can be
    // recycled for any position. That is why each bind must reset the container's visibility and
    // the click listener.
    return   1;
}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_layout, parent, false);

       final ViewHolder viewHolder = new ViewHolder(rowView);
        // Replaces the constructor's context with the parent's. Later binds use it for ads, layout
        // managers, sub-adapters and the click intent.
        mContext = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Index 1 requests an ad before filling its category content. The else below belongs
            // only to the position 5 check, so index 1 also runs that branch after this block and
            // binds the same content again.
            if (position == 1) {
                holder.adViewContainer.setVisibility(View.VISIBLE);
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);
                nativeAd.loadAd();
                nativeAd.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Runs asynchronously after loadAd, building a template view of the
                        // HEIGHT_300 kind from the ad that just loaded.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);

                        Log.e("Native Ad", "Loaded");

                            try {

                                // While the ad loaded, the holder may have been recycled for
                                // another row. Comparing its current adapter position with the
                                // captured bind position drops the stale ad instead of placing it
                                // in the wrong row. For example, a holder bound at 1 that now
                                // shows 7 gives 7 != 1, so the method returns.
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }
                                holder.adViewContainer.setVisibility(View.VISIBLE);
                                // Each bind of this position replaces any earlier rendered ad view
                                // in the same container.
                                holder.adViewContainer.removeAllViews();
                                holder.adViewContainer.addView(adView);
                                Log.e("NativeAddStatus", "Loded");
                            } catch (Exception e) {
                            }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // A null tagline throws at trim. The outer catch prints it, and the strip and
                // click listener stay unset for this bind.
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCname());
                String tagline = pipCategoryBeanArrayList.get(position).getTagline();

                tagline = tagline.trim();
                holder.categoryTagline.setText(tagline);

                // 0 is the horizontal orientation and false keeps the normal item order, so the
                // themes scroll sideways in one line.
                linearLayoutManager = new LinearLayoutManager(mContext, 0, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                // Tells the RecyclerView that adapter changes don't alter its own size, so it can
                // skip re-measuring itself.
                holder.recyclerView.setHasFixedSize(true);

                imageAdapter = new HomeSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                // Rebinding replaces any listener left from the holder's earlier position. The
                // captured position decides which category opens.
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWiseThemesActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getPip_cid());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCname());
                            // The tags come from the category's first theme, so an empty theme
                            // list throws here. The catch prints it and no activity starts.
                            intent.putExtra("TagLine", pipCategoryBeanArrayList.get(position).getArrayList().get(0).getTags());

                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

            }
            // Index 5 first initialises the SDK and app-event logging and registers the test
            // device. It then attaches the listener before calling loadAd.
            if (position == 5) {
                holder.adViewContainer.setVisibility(View.VISIBLE);
                FacebookSdk.sdkInitialize(mContext);
                AppEventsLogger.activateApp(mContext);
                AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);
                nativeAd.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);

                        Log.e("Native Ad", "Loaded");

                        try {

                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            holder.adViewContainer.setVisibility(View.VISIBLE);
                            holder.adViewContainer.removeAllViews();
                            holder.adViewContainer.addView(adView);
                            Log.e("NativeAddStatus", "Loded");
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                nativeAd.loadAd();

                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCname());
                String tagline = pipCategoryBeanArrayList.get(position).getTagline();
                tagline = tagline.trim();
                holder.categoryTagline.setText(tagline);

                linearLayoutManager = new LinearLayoutManager(mContext, 0, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);

                imageAdapter = new HomeSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWiseThemesActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getPip_cid());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCname());
                            intent.putExtra("TagLine", pipCategoryBeanArrayList.get(position).getArrayList().get(0).getTags());

                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Reached by every position except 5, including 1. Hiding the container keeps a
                // recycled holder from showing an ad that was placed for another row.
                holder.adViewContainer.setVisibility(View.GONE);
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCname());
                String tagline = pipCategoryBeanArrayList.get(position).getTagline();

                tagline = tagline.trim();
                holder.categoryTagline.setText(tagline);

                linearLayoutManager = new LinearLayoutManager(mContext, 0, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);

                imageAdapter = new HomeSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                          Intent intent = new Intent(mContext, CategoryWiseThemesActivity.class);
                           intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getPip_cid());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCname());
                            intent.putExtra("TagLine", pipCategoryBeanArrayList.get(position).getArrayList().get(0).getTags());

                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // A null list throws here; an empty list yields no rows.
        return pipCategoryBeanArrayList.size();
    }

    /**
     * Looks up the row's views once per inflation so that binds don't search the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView categoryname, categoryTagline, txtMainTitle;
        protected RecyclerView recyclerView;
        RelativeLayout adViewContainer;


        public ViewHolder(View view) {
            super(view);

            categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
            categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
            txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);

            // Every row layout contains this container; only its visibility and its children
            // change per position.
            adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        }
    }
}
