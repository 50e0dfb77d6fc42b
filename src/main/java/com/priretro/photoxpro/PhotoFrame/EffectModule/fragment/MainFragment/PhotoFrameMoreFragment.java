/*
 * Shows the frames of one category in a three-column grid, titled with the category name, with a
 * banner ad underneath. onCreateView reads the "CID" and "CName" arguments and loads the frames
 * matching CName from the database into adapterArrayList. It then builds the grid, the toolbar and
 * the banner, in that order. The grid must come after the list is filled, because its adapter is
 * handed that list. The toolbar is installed through the static MagicEffectFrameActivity.activity,
 * so this fragment only works while that field refers to the hosting activity.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment;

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
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.adapter.FrameSupplierSubAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.util.ArrayList;

public class PhotoFrameMoreFragment extends Fragment {
    DatabaseAdapter databaseAdapter;
    /**
     * Category id and name taken from the fragment arguments; CName is both the database filter
     * for the frames and the toolbar title.
     */
    String PipCID, CName;
    GridLayoutManager linearLayoutManager;
    FrameSupplierSubAdapter homeSubAdapter;
    AppPrefs appPrefs;
    Toolbar toolbar;
    /**
     * Frames of the chosen category, filled once in onCreateView and handed by reference to the
     * grid adapter.
     */
    ArrayList<PhotoFrameBeen> adapterArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_photo_frame_more, container, false);

        try {
            // If the arguments or the query throw, the exception is printed and the view steps
            // below still run with whatever fields were already set.
            PipCID = getArguments().getString("CID");
            CName = getArguments().getString("CName");
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            adapterArrayList = new ArrayList<>();
            // The query result is copied into a fresh list, so the adapter holds this fragment's
            // own list rather than the object the database returned.
            adapterArrayList.addAll(databaseAdapter.getPhotoFrameByCategoryName(CName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each setup step has its own try/catch, so a failure in one, such as a missing view id,
        // does not stop the toolbar or the banner.
        SimilerTheme(rootView);
        ToolbarDrawer(rootView);
        AddContainer(rootView);
        return rootView;
    }

    //===================================== AddContainer==============================================
    private void AddContainer(View view) {
        try {
            BannerAdd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================================== AddBanner =============================================
    private void BannerAdd(final View rootView) {
        // The banner container is replaced wholesale by the AdMob fallback but only appended to on
        // a Facebook load, so it holds at most one of the two banners.
        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        final AdView adView;
        // The Facebook banner uses the placement id from CommonUtilities at the fixed 50dp height.
        adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed ad's placement id is compared as a string with the id this banner was
                // built with, so the AdMob fallback runs only for this banner's own failure.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    final com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(getActivity());
                    adView1.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView1.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    // The request registers the test device id, so that device is served test ads
                    // rather than live ones.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView1.loadAd(adRequest);
                    adView1.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // The container is cleared first, so the loaded AdMob banner
                                // replaces anything already in it.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook banner enters the layout only once it has loaded, so the container
                // stays empty while the request is pending or after it fails.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The listener is attached before loading starts, so neither the load nor the error
        // callback can be missed.
        adView.loadAd();
    }

    private void SimilerTheme(View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_theme_recyclerView);
            // Three columns; the field name notwithstanding, this is a grid manager.
            linearLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Declares that the RecyclerView's own size does not change with adapter content,
            // which lets it skip relayout of itself on item changes.
            recyclerView.setHasFixedSize(true);
            homeSubAdapter = new FrameSupplierSubAdapter(getActivity(), adapterArrayList);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ToolbarDrawer(View view) {
        try {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            // The toolbar becomes the action bar of the activity held in the static field, not
            // necessarily of getActivity().
            MagicEffectFrameActivity.activity.setSupportActionBar(toolbar);
            toolbar.setTitle(CName);
            // The title is set on the toolbar and again through the action bar, because once a
            // toolbar is installed as the action bar its title is managed through the action bar.
            MagicEffectFrameActivity.activity.getSupportActionBar().setTitle(CName);
            toolbar.setTitleTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
