/*
 * Shows one page of collage themes in a three-column grid, using the "Position" argument as an
 * index into ThemeTypeCallegeActivity.holder and passing that entry's theme list and index to
 * CollageTabPageAdapter. The data layout is shown and the progress frame hidden at once, since the
 * list is already in memory. The recycler view, adapter, activity, preferences and frame index are
 * static, so every instance of this fragment shares them and the last one created sets their
 * values.
 */
package com.priretro.photoxpro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.adapter.CollageTabPageAdapter;

public class GlobalFragment extends Fragment {

    public static RecyclerView recyclerView;
    GridLayoutManager linearLayoutManager;
    String themeType;
    /**
     * Static index parsed from the "Position" argument; each new fragment overwrites it for all
     * the others.
     */
    private static int NoOfFrames;
    static Activity activity;
    public static CollageTabPageAdapter homeSubAdapter;
    LinearLayout LL_Data;
    FrameLayout LL_Progress;
    RelativeLayout RL_BannerAd;
    int size;
    static AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collage_theme_container, container, false);
        try {
            themeType = getArguments().getString("ThemeType");
            // A missing or non-numeric "Position" throws here; the exception is printed and the
            // index keeps its earlier value, 0 for the first fragment.
            NoOfFrames = Integer.parseInt(getArguments().getString("Position"));
            activity = getActivity();
            appPrefs = new AppPrefs(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimilerTheme(rootView);
        return rootView;
    }


    private void SimilerTheme(View view) {
        try {
            LL_Data = (LinearLayout) view.findViewById(R.id.LL_Data);
            // The data layout is made visible and the progress frame hidden before the adapter is
            // set, so no loading state is ever shown.
            LL_Data.setVisibility(View.VISIBLE);
            LL_Progress = (FrameLayout) view.findViewById(R.id.LL_Progress);
            LL_Progress.setVisibility(View.GONE);
            recyclerView = (RecyclerView) view.findViewById(R.id.category_theme_recyclerView);
            linearLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // An index outside holder throws; the exception is only printed, and the grid is left
            // without an adapter.
            homeSubAdapter = new CollageTabPageAdapter(getActivity(), ThemeTypeCallegeActivity.holder.get(NoOfFrames).adapterArrayList, NoOfFrames);
            recyclerView.setAdapter(homeSubAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
