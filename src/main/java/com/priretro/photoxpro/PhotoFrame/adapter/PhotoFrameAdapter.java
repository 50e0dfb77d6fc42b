/*
 * Binds one row per photo frame category. Each row shows the name, a horizontal strip driven by
 * PhotoFrameSubAdapter over that category's items, and a title tap that opens
 * CategoryWisePhotoFrameActivity with the category's "CID" and "CName". Rows at positions 5, 10,
 * 15 and so on also request a native ad. The ad is rendered into the row's container only if the
 * holder still belongs to that request when loading ends. All rows share one view type, so ad rows
 * and plain rows recycle each other's holders.
 */
package com.priretro.photoxpro.PhotoFrame.adapter;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.priretro.photoxpro.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.util.ArrayList;

public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.ViewHolder> {
    /**
     * Replaced by the parent's context each time a holder is created. Ads, sub adapters and
     * started activities use whichever context was set last.
     */
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;
    View rowView;
    /**
     * Overwritten on every bind, so these hold only the last-bound row's manager and sub adapter.
     */
    LinearLayoutManager linearLayoutManager;
    PhotoFrameSubAdapter imageAdapter;

    public PhotoFrameAdapter(Context context, ArrayList<PhotoFrameBeen> itemList) {
        mContext = context;
        pipCategoryBeanArrayList = itemList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(v) has set itemView, so these lookups find the views
         * of the inflated row.
         */
        protected TextView categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
        protected TextView categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
        protected TextView txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        protected RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        public ViewHolder(View v) {
            super(v);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single type means every holder comes from frame_adapter_layout, whatever the position.
        return 1;
    }

    @Override
    public PhotoFrameAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View rowView = mInflater.inflate(R.layout.frame_adapter_layout, parent, false);
        PhotoFrameAdapter.ViewHolder viewHolder = new PhotoFrameAdapter.ViewHolder(rowView);
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PhotoFrameAdapter.ViewHolder holder, final int position) {
        try {
            // Every fifth row (except the first) also loads a native ad
            if (position % 5 == 0 && position != 0) {
                // The container stays hidden until an ad arrives. It also stays hidden on a load
                // error, since onError does nothing.
                holder.adViewContainer.setVisibility(View.GONE);
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);
                // The tag records which ad request this holder currently belongs to; onAdLoaded
                // compares against it.
                holder.adViewContainer.setTag(nativeAd);
                nativeAd.loadAd();
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (holder.adViewContainer.getTag() != nativeAd) {
                            return;
                        }
                        // The ad is rendered with the library's HEIGHT_300 template before the
                        // container is shown.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);

                        Log.e("Native Ad", "Loaded");
                        try {
                            holder.adViewContainer.setVisibility(View.VISIBLE);
                            // The ad view is added only if this holder still shows the row that
                            // requested it. The container is cleared first so it holds one ad view.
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

                // Ad rows bind the same category content as plain rows; the ad is shown in
                // addition to it.
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                // position is captured at bind time, so a tap opens the category at that index,
                // read from the list when the tap happens.
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWisePhotoFrameActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getID());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCategoryName());
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.adViewContainer.setVisibility(View.GONE);
                // Clearing the tag makes any ad still loading for this holder's previous row fail
                // the check in onAdLoaded, so a plain row never shows an ad from earlier.
                holder.adViewContainer.setTag(null);
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWisePhotoFrameActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getID());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCategoryName());
                            mContext.startActivity(intent);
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
        // One row per category in the list given to the constructor.
        return pipCategoryBeanArrayList.size();
    }
}
