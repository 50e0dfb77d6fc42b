/*
 * Shows the background groups of one category in a three-column grid inside the grid collage
 * editor, with a banner ad beneath. onCreateView stores the context, the grid's RecyclerView, the
 * main layout, the download frame and a database adapter in static fields. The static BindData
 * reads them, so it works only after the view has been created, and each call rebuilds the grid
 * for the category it is given. NewCollageMainFragment calls BindData when its store panel opens,
 * and again after it slides BackGroundFragment out and RL_SupplierMainFragment back in when the
 * download screen closes.
 */
package com.priretro.photoxpro.NewCollage.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.NewCollage.adapter.NewClgBackgroundSupplierAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.util.ArrayList;

/**
 * The background store of the grid collage: the groups of one background category in a grid
 * (NewClgBackgroundSupplierAdapter); a free group opens NClgBackgroundImageDownloadFragment in
 * BackGroundFragment. Built once inside new_clg_fragment_college_main; BindData refills it.
 */
public class NClgSupplierFragment extends Fragment {
    static NewClgBackgroundSupplierAdapter backgroundSupplierAdapter;
    static RecyclerView background_category_recycler;
    static ArrayList<BackgroundGroupBean> backgroundGroupBeans;
    static DatabaseAdapter databaseAdapter;
    /**
     * Public so the grid editor can swap these two with flyOut when the download screen closes;
     * both are null until onCreateView has run.
     */
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;

    static Context mContext;
    static GridLayoutManager gridLayoutManager;

    public NClgSupplierFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_clg_fragment_supplier, container, false);

        try {
            mContext = getActivity();
            // The status bar colour call exists only from API 21, so older devices skip it, and a
            // failure there is swallowed so the rest of the view is still built.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception e) {

                }
            }

            // The toolbar becomes the action bar of the activity held in
            // NewCollageActivity.activity, so that static must already be set.
            ToolBarControl(rootView);
            getActivity().setTitle("Background Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);

            // BindData queries this adapter for the groups, so it has to exist before the first
            // BindData call.
            databaseAdapter = new DatabaseAdapter(getActivity());
            // Caught on its own so an ad failure cannot stop the grid views above from being used.
            try {
                BannerAdd(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * A Facebook banner first; when that placement fails, an AdMob banner.
     */
    private void BannerAdd(View rootView) {
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Only a failure of this screen's placement falls back to AdMob; an error for any
                // other placement leaves the container empty.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Emptying the container first keeps the fallback banner as its
                                // only child.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        adView.loadAd();
    }

    private void ToolBarControl(View view) {
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        NewCollageActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Lists the background groups of category BCID, three to a row. Needs the views set in
     * onCreateView.
     */
    public static void BindData(String BCID) {
        // A new three-column layout manager and animator are attached on every call, replacing the
        // ones from the previous call.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        // The database rows are copied into a fresh list behind a fresh adapter, so the grid shows
        // only BCID's groups and nothing from an earlier category; an empty result gives an empty
        // grid.
        backgroundGroupBeans = new ArrayList<>();
        backgroundGroupBeans.addAll(databaseAdapter.getAllBackgroundDataByBCID(BCID));
        backgroundSupplierAdapter = new NewClgBackgroundSupplierAdapter(backgroundGroupBeans, mContext);
        background_category_recycler.setAdapter(backgroundSupplierAdapter);
    }
}
