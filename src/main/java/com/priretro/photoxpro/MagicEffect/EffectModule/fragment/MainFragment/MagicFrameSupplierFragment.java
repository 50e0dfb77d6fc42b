/*
 * Shows the list of magic-effect categories in a vertical RecyclerView under a toolbar. Before
 * building the list it initializes the Facebook SDK, logs an app activation and registers the
 * Audience Network test device. The adapter is given the shared static list
 * CommonUtilities.MagicEffectadapterArrayList, so the categories shown are whatever that list
 * holds when the view is created.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.adapter.MagicSupplierAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

public class MagicFrameSupplierFragment extends Fragment {

    /**
     * This is static, so the activity of the most recently created view stays reachable through
     * the class. It is assigned in onCreateView.
     */
    private static Activity mContext;
    public static RecyclerView Theme_recycler_view;
    public static AppPrefs appPrefs;
    static int DisplayWidth;
    static int DisplayHeight;

    /**
     * The path is evaluated once, when the class is loaded.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    DatabaseAdapter databaseAdapter;
    LinearLayoutManager linearLayoutManager;


    public MagicFrameSupplierFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_frame, container, false);

        // These SDK calls run every time the view is created, not once per app start.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        try {

            ToolBarControl(rootView);
            SimilerTheme(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void ToolBarControl(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // MagicEffectActivity.activity must refer to the hosting activity. Unlike the category
        // screen, no title is set here, only the text colour.
        MagicEffectActivity.activity.setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void SimilerTheme(View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_theme_recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // An empty shared list gives a screen with only the toolbar.
            MagicSupplierAdapter photoFrameAdapter = new MagicSupplierAdapter(getActivity(), CommonUtilities.MagicEffectadapterArrayList);
            recyclerView.setAdapter(photoFrameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
