/*
 * Builds the background-supplier screen of the collage picker. onCreateView tints the status bar,
 * installs the toolbar, keeps its views and a DatabaseAdapter in static fields, and loads a banner
 * ad. BindData is static and reads those same fields, so other classes can call it, but only after
 * onCreateView has run for the current view. It fills a three-column grid with the background
 * groups stored for one category id. Because the fields are static, every caller sees the view
 * that was created most recently.
 */
package com.priretro.photoxpro.Callege.ImagePicker.fragment;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.priretro.photoxpro.Callege.ImagePicker.activities.CollageActivity;
import com.priretro.photoxpro.Callege.ImagePicker.adapter.ClgBackgroundSupplierAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.util.ArrayList;

public class ClgSupplierFragment extends  Fragment {
    /**
     * These static fields are shared by every instance and by BindData, and each call to
     * onCreateView overwrites them.
     */
    static ClgBackgroundSupplierAdapter backgroundSupplierAdapter;
    static RecyclerView background_category_recycler;
    static ArrayList<BackgroundGroupBean> backgroundGroupBeans;
    static DatabaseAdapter databaseAdapter;
    /**
     * Public and static so other classes can show or hide the supplier's main layout and the
     * background frame without holding the fragment.
     */
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;

    static Context mContext;
    static GridLayoutManager gridLayoutManager;

    public ClgSupplierFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.clg_fragment_supplier, container, false);

        try {
            mContext = getActivity();
            // Window.setStatusBarColor exists only from API 21, so older devices keep the default
            // bar. The color is drawn only once the window has the system-bar flag, and a failure
            // here is swallowed so the rest of the setup still runs.
            if (Build.VERSION.SDK_INT >= 21) {
                try {

                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // finally change the color
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

                } catch (Exception e) {

                }
            }

            // ToolBarControl makes this toolbar the activity's action bar, so the title set on the
            // next line shows on it.
            ToolBarControl(rootView);
            getActivity().setTitle("Background Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);

            databaseAdapter = new DatabaseAdapter(getActivity());
            AddContainer(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View view) {
        try {
            BannerAdd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void BannerAdd(View rootView) {

        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The Facebook banner is tried first, and a Google AdMob smart banner is built only from
        // its onError callback.
        final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);

        // Set an AdListener for the AdView
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                // Only an error for this banner's own placement id starts the fallback, with the
                // id compared as a string.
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
                                // The container is cleared first so the fallback banner replaces
                                // anything already added.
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

        // Request an ad
        adView.loadAd();
    }

    private void ToolBarControl(View view) {
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // This relies on the static CollageActivity.activity already being set, and the toolbar
        // becomes that activity's action bar.
        CollageActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }




    /**
     * Each call builds a new layout manager, list and adapter, so a call with another BCID
     * replaces the grid's contents. For example, a category with 7 groups fills three rows of 3, 3
     * and 1 items.
     */
    public static void BindData(String BCID) {
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        // A fresh list is used so the adapter from an earlier call keeps its own data.
        backgroundGroupBeans = new ArrayList<>();
        backgroundGroupBeans.addAll(databaseAdapter.getAllBackgroundDataByBCID(BCID));
        backgroundSupplierAdapter = new ClgBackgroundSupplierAdapter(backgroundGroupBeans, mContext);
        background_category_recycler.setAdapter(backgroundSupplierAdapter);

    }

}
