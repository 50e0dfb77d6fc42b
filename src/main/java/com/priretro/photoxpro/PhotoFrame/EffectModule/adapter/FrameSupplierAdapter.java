/*
 * Builds a vertical list of frame categories, each row holding a title and a horizontal
 * RecyclerView fed by FrameSupplierSubAdapter with that category's items. Rows at positions 5, 10,
 * 15 and so on also request a native ad and show it in the row's ad container once it loads.
 * Tapping a row's main title opens PhotoFrameMoreFragment in MagicEffectFrameActivity's
 * R.id.MainContainer, passing the category id and name. The activity comes from its static field,
 * so it must exist before any title is tapped.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.PhotoFrameMoreFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.util.ArrayList;

public class FrameSupplierAdapter extends RecyclerView.Adapter<FrameSupplierAdapter.ViewHolder> {

    View rowView;
    /**
     * These two fields hold only the child adapter and layout manager made for the most recently
     * bound row; every bind replaces them.
     */
    FrameSupplierSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;


    public FrameSupplierAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans) {
        this.mContext = mContext;
        pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so ad rows and plain rows share frame_adapter_layout
        // and any holder can be reused for either.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View rowView;

        // create a new view
        rowView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.frame_adapter_layout, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(rowView);

        // The stored context is replaced by the parent's context, which is then used for layout
        // managers, child adapters and ads.
        mContext = viewGroup.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            // Position 0 is excluded even though 0 % 5 == 0. Positions 5 and 10 take this branch,
            // while 4 and 6 do not.
            if (position % 5 == 0 && position != 0) {
                // The container stays hidden until an ad has loaded, so a failed or slow request
                // leaves no empty gap.
                holder.adViewContainer.setVisibility(View.GONE);
                // A new NativeAd is created and loaded on every bind of an ad position, including
                // rebinds after scrolling.
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);
                nativeAd.loadAd();
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad placementId) {
                        // Render the Native Ad Template
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);

                        // Add the Native Ad View to your ad container
                        Log.e("Native Ad", "Loaded");
                        try {
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            holder.adViewContainer.setVisibility(View.VISIBLE);
                            // The ad view is added only while the holder still shows the row it
                            // was requested for, and replaces any ad view already in the container.
                            holder.adViewContainer.removeAllViews();
                            holder.adViewContainer.addView(adView);
                            Log.e("NativeAddStatus", "Loded");

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onAdClicked(Ad placementId) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // The ad row still shows its category name and items, set up exactly as in the
                // plain branch below.
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                // Each row gets a fresh child adapter over its own bean's list, so rows never
                // share item data.
                imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Bundle bundle = new Bundle();
                            // The keys "CID" and "CName" carry the category id and display name to
                            // PhotoFrameMoreFragment.
                            bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                            PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                            FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                            // addToBackStack lets the activity's default back handling pop back to
                            // this list.
                            fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                            // The arguments are attached after commit, which only schedules the
                            // transaction, so they are already in place when the fragment is
                            // created and reads them.
                            mainFragment.setArguments(bundle);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {

                // Hiding the container on plain rows stops a recycled holder that once showed an
                // ad from showing it at a non-ad position.
                holder.adViewContainer.setVisibility(View.GONE);
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                            PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                            FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                            mainFragment.setArguments(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the category list size, so ads appear only when the list has more
        // than five entries.
        return pipCategoryBeanArrayList.size();
    }


    /**
     * Holds the views of one frame_adapter_layout row, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView categoryname, categoryTagline, txtMainTitle;
        protected RecyclerView recyclerView;
        RelativeLayout adViewContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            this.categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
            this.categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
            this.txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
            this.adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);


        }

    }
}
