/*
 * Shows a vertical list of frame suppliers inside MagicEffectFrameActivity. onCreateView first
 * initialises the Facebook SDK, activates app event logging and registers the Facebook test
 * device. It then stores the activity and a new AppPrefs in static fields, installs the toolbar as
 * the action bar and fills the list. The list's data is
 * CommonUtilities.photoFrameadapterArrayList, a static list filled outside this fragment, so the
 * screen shows whatever that list holds when the view is created.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment;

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
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.adapter.FrameSupplierAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

public class PhotoFrameSupplierFragment extends Fragment {

    public static RecyclerView Theme_recycler_view;
    /**
     * Static, so each new view of this fragment replaces the instance every other user of the
     * field sees.
     */
    public static AppPrefs appPrefs;
    LinearLayoutManager linearLayoutManager;
    static int DisplayHeight, DisplayWidth;
    private static Activity mContext;
    DatabaseAdapter databaseAdapter;
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_photo_frame, container, false);
        // The SDK is initialised before app event logging is activated and before the test device
        // is registered.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());

        try {
            // Both steps share one try, so if the toolbar setup throws, the list is never built
            // and the view is returned empty.
            ToolBarControl(rootView);
            SimilerTheme(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void ToolBarControl(View view) {
        //Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar is installed on the activity held in MagicEffectFrameActivity.activity, so
        // that static must already be set when this view is created.
        MagicEffectFrameActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

    }


    private void SimilerTheme(View view) {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_theme_recyclerView);
            // Vertical, not reversed: suppliers appear top to bottom in list order.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter receives the shared static list itself, so later changes to that list
            // are seen by this adapter.
            FrameSupplierAdapter photoFrameAdapter = new FrameSupplierAdapter(getActivity(), CommonUtilities.photoFrameadapterArrayList);
            recyclerView.setAdapter(photoFrameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
