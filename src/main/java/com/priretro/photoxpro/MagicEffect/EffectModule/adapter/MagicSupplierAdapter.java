/*
 * Builds the vertical list of frame categories. Each row shows a category name and its own
 * horizontal MagicSupplierSubAdapter of frames. Rows at positions 5, 10, 15 and so on also request
 * a native ad and reveal its container when the ad arrives; all other rows keep the container
 * hidden. Tapping a row's title puts MagicFrameMoreFragment into MainContainer of the static
 * MagicEffectActivity.activity, passing the category ID and name, and adds that step to the back
 * stack.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.adapter;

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
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment.MagicFrameMoreFragment;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.util.ArrayList;

public class MagicSupplierAdapter extends RecyclerView.Adapter<MagicSupplierAdapter.ViewHolder> {


    /**
     * Holds only the sub-adapter of the most recently bound row, because each bind creates a fresh
     * one and overwrites this field.
     */
    MagicSupplierSubAdapter imageAdapter;
    /**
     * Also replaced on every bind, since each horizontal RecyclerView needs its own layout
     * manager.
     */
    LinearLayoutManager linearLayoutManager;
    View rowView;
    private Context mContext;
    private ArrayList<PhotoFrameBeans1> pipCategoryBeanArrayList;

    public MagicSupplierAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _PipCategoryBeans) {
        super();
        this.mContext = mContext;
        this.pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any holder can be reused at any position; that is why
        // every bind must reset the ad container.
        return 1;
    }

    @Override
    public MagicSupplierAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_adapter_layout, parent, false);
        MagicSupplierAdapter.ViewHolder viewHolder = new MagicSupplierAdapter.ViewHolder(rowView);
        // From here on the adapter uses the parent's context instead of the one passed to the
        // constructor, for rows and ads alike.
        mContext = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MagicSupplierAdapter.ViewHolder holder, final int position) {
        try {
            // Every fifth row (except the first) also loads a native ad
            if (position % 5 == 0 && (!(position == 0))) {
                // The container stays hidden until the ad loads, so the row shows no empty space
                // while the request runs or if it fails.
                holder.adViewContainer.setVisibility(View.GONE);

                // A new NativeAd is created and requested every time such a row is bound,
                // including rebinds after scrolling.
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);
                nativeAd.loadAd();
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // The loaded ad is rendered into the library's fixed-height 300 template
                        // before it is placed in the row.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad", "Loaded");
                        try {
                            // By the time the ad returns, the holder may have been recycled for
                            // another row; the ad is then dropped so it does not appear under the
                            // wrong category.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            holder.adViewContainer.setVisibility(View.VISIBLE);
                            // The container is cleared before each loaded ad is added, so a row
                            // bound more than once holds a single ad view.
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


                // The rest of this branch matches the non-ad branch: category name, horizontal
                // frame strip and title click.
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                // Each row gets a new sub-adapter over its own category's frame list, so a
                // recycled holder never keeps another category's frames.
                imageAdapter = new MagicSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            // "CID" carries the category ID and "CName" its display name.
                            bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                            MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                            // This depends on the static MagicEffectActivity.activity; if it is
                            // null, the exception is printed and nothing opens.
                            FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()

                                    .replace(R.id.MainContainer, mainFragment)
                                    .addToBackStack(null)
                                    .commit();
                            // commit() only schedules the transaction, so these arguments are in
                            // place before the fragment's lifecycle begins.
                            mainFragment.setArguments(bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // Non-ad rows hide the container so that a recycled holder which once showed an ad
                // does not keep showing it.
                holder.adViewContainer.setVisibility(View.GONE);
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new MagicSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                            MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                            FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()

                                    .replace(R.id.MainContainer, mainFragment)
                                    .addToBackStack(null)
                                    .commit();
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
        // There is one row per category bean; ad rows do not add rows, they share a category row.
        return pipCategoryBeanArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after the super(view) call, so itemView is already set when these
         * lookups execute; txtMainTitle is assigned in the constructor instead.
         */
        protected TextView categoryname = (TextView) itemView.findViewById(R.id.CategoryName), categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline), txtMainTitle;
        protected RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        public ViewHolder(View view) {
            super(view);
            txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        }
    }
}
