/*
 * Shows the items of one magic-effect category in a three-column grid, with a category toolbar and
 * a banner ad. onCreateView reads the "CID" and "CName" arguments and loads the category's rows
 * from DatabaseAdapter by CName into adapterArrayList. It then builds the grid, the toolbar and
 * the ad, in that order. The grid adapter receives that same list object, so the list must be
 * filled before SimilerTheme runs. Each setup step catches and prints its own exceptions, so a
 * failure in one step does not stop the steps after it.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.adapter.MagicSupplierSubAdapter;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

import java.util.ArrayList;

public class MagicFrameMoreFragment extends Fragment {
    MagicSupplierSubAdapter homeSubAdapter;
    ArrayList<PhotoFrameBeans1> adapterArrayList;

    DatabaseAdapter databaseAdapter;
    String CName, PipCID;
    GridLayoutManager linearLayoutManager;
    Toolbar toolbar;
    AppPrefs appPrefs;


    public MagicFrameMoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_frame_more, container, false);
        try {

            // If the fragment has no arguments, getArguments() returns null and the exception is
            // caught below. This leaves adapterArrayList null and CName unset, and the later setup
            // steps still run.
            PipCID = getArguments().getString("CID");
            CName = getArguments().getString("CName");
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            adapterArrayList = new ArrayList<PhotoFrameBeans1>();
            // The query uses the category name, not the CID. The title set in ToolbarDrawer uses
            // the same CName.
            adapterArrayList.addAll(databaseAdapter.getAllMagicByCategory1(CName));

        } catch (Exception e) {
            e.printStackTrace();
        }

        SimilerTheme(rootView);
        ToolbarDrawer(rootView);
        AddContainer(rootView);

        return rootView;
    }

    private void AddContainer(View view) {
        try {
            BannerAdd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/* Add Integration */
private void BannerAdd(View rootView){
    // The container is final so that the listeners below can add a banner into it; they run only
    // after loading finishes.
    final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
    // The Audience Network banner is tried first. AdMob is used only as a fallback, from onError.
    AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
    adView.setAdListener(new AdListener() {
        @Override
        public void onLoggingImpression(Ad arg0) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Only an error from this placement starts the fallback. The placement id is turned
            // into a string with "" + before the comparison.
            if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                // SMART_BANNER sizes the AdMob banner to the screen width.
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                // addTestDevice marks the given device id so that this device receives test ads.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(CommonUtilities.TestDeviceID)
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Clearing the container first leaves exactly one banner in it,
                            // replacing anything added earlier.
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
        public void onAdClicked(Ad arg0) {

        }

        @Override
        public void onAdLoaded(Ad arg0) {
            // The Audience Network banner is added without clearing the container first.
            RL_BannerAd.addView(adView);
        }
    });
    // The load starts after the listener is attached, so the load and error callbacks reach it.
    adView.loadAd();
}


    private void SimilerTheme(View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_theme_recyclerView);
            // The grid has three items per row.
            linearLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // setHasFixedSize tells RecyclerView that adapter changes do not change its own size,
            // so it can skip a full relayout.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new MagicSupplierSubAdapter(getActivity(), adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ToolbarDrawer(View view) {
        try {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            // MagicEffectActivity.activity must refer to the hosting activity before this runs.
            // The toolbar becomes that activity's action bar.
            MagicEffectActivity.activity.setSupportActionBar(toolbar);
            toolbar.setTitle(CName);
            // The title is set on both the toolbar and the action bar, and is drawn in white.
            MagicEffectActivity.activity.getSupportActionBar().setTitle(CName);
             toolbar.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
