/*
 * Shows a three-column grid of the backgrounds in one category, above a banner ad. onCreateView
 * inflates the layout, sets the status bar colour and toolbar, and stores the grid, the two
 * swappable containers, a DatabaseAdapter and the context in static fields. It then starts a
 * Facebook banner that falls back to an AdMob banner on error. The static BindData(BCID), called
 * from elsewhere, reads those fields, so it must run after onCreateView; it fills the grid with
 * getAllBackgroundDataByBCID rows through XProBackgroundSupplierAdapter.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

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
import com.google.android.gms.ads.AdRequest;
import com.priretro.photoxpro.PhotoXPro.activities.PhotoXProMainActivity;
import com.priretro.photoxpro.PhotoXPro.adapter.XProBackgroundSupplierAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.util.ArrayList;

public class XProSupplierFragment extends Fragment {
    /**
     * Static so BindData and other classes can reach this screen's views without an instance; they
     * stay null until onCreateView assigns them.
     */
    static RecyclerView background_category_recycler;
    static XProBackgroundSupplierAdapter backgroundSupplierAdapter;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
    static GridLayoutManager gridLayoutManager;
    static ArrayList<BackgroundGroupBean> backgroundGroupBeans;
    static DatabaseAdapter databaseAdapter;
    static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.xpro_fragment_supplier, container, false);
        try {
            mContext = getActivity();
            // The status bar colour applies on API 21 and above only; the empty catch keeps a
            // failure here from skipping the view lookups below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception ex) {
                }
            }
            ToolBarControl(rootView);
            getActivity().setTitle("Background Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            databaseAdapter = new DatabaseAdapter(getActivity());
            // Exceptions from the ad setup are logged inside AddContainer, so the lookups above
            // are already done either way.
            AddContainer(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View rootView) {
        try {
            BannerAdd(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The Facebook banner is added on success; on error for the BG_BANNER_ON_HOME placement, a
     * separate AdMob smart banner is loaded and placed in adViewContainer.
     */
    private void BannerAdd(View rootView) {
        final com.facebook.ads.AdView adView;
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner when the Facebook banner fails
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();

                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // The container is emptied before the AdMob view is added, so only
                                // one banner is shown.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading starts after the listener is set, so the fallback in onError is reached on
        // failure.
        adView.loadAd();
    }


    private void ToolBarControl(View rootView) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            ((PhotoXProMainActivity) PhotoXProMainActivity.activity).setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Each call replaces the layout manager, list and adapter; for example, BCID rows numbering 5
     * give rows of 3 and 2.
     */
    public static void BindData(String BCID) {
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());
        backgroundGroupBeans = new ArrayList<>();
        // Only backgrounds whose category matches BCID are requested, and an empty result shows an
        // empty grid.
        backgroundGroupBeans.addAll(databaseAdapter.getAllBackgroundDataByBCID(BCID));
        backgroundSupplierAdapter = new XProBackgroundSupplierAdapter(backgroundGroupBeans, mContext);
        background_category_recycler.setAdapter(backgroundSupplierAdapter);
    }

}
