/*
 * Shows a three-column grid of sticker categories read from the local database, with a banner ad
 * above it, and switches to a download panel when a category that is not yet downloaded is tapped.
 * onCreateView stores the context, the views and a DatabaseAdapter in static fields. The static
 * BindData later reads those fields to build the grid, so it needs onCreateView to have run first.
 * Each cell shows a local favicon.png if one exists on external storage and otherwise loads it
 * from a remote URL. Tapping a "Free" cell empties a temp folder, hides the list, shows the
 * BackGroundFragment frame and passes the category id to NClgStickersDownloadFragment.
 */
package com.priretro.photoxpro.NewCollage.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.NewCollage.activities.NewCollageActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

public class NClgStickerSupplierFragment extends Fragment {
    /**
     * These statics are written in onCreateView and read by the static BindData and by the nested
     * adapter's click handler, so they hold the instances from the most recent onCreateView call.
     */
    static DatabaseAdapter databaseAdapter;
    static Context mContext;
    static RecyclerView background_category_recycler;
    static GridLayoutManager gridLayoutManager;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    /**
     * The click handler toggles these two together, hiding the category list and showing the frame
     * that hosts the download view.
     */
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;

    public NClgStickerSupplierFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_clg_fragment_sticker_supplier, container, false);

        try {

            // Stored statically because BindData, a static method, uses it for the layout manager
            // and the adapter.
            mContext = getActivity();

            // Status bar colouring exists only from Lollipop on, and any exception is swallowed so
            // the rest of the setup still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception ex) {
                }
            }

            // The toolbar is installed as the action bar first, so the setTitle call that follows
            // applies to it.
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Supplier");

            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            // BindData later reads the category list through this adapter via getAllCategory.
            databaseAdapter = new DatabaseAdapter(getActivity());

            AddContainer(rootView);

        } catch (Exception e) {
            // An exception here is only printed, and the inflated view is still returned even if
            // some statics were left unset.
            e.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View view) {
        try {
            // Wrapped so that a failure while building the ad cannot stop view creation.
            BannerAdd(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void BannerAdd(View rootView) {
        RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        // A Facebook banner of 50dp height using the home banner placement id.
        AdView adView = new AdView(getActivity(),
                CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad adNative, AdError adError) {

                // Fall back to an AdMob banner when the Facebook banner fails
                if (adNative.getPlacementId().equals(""
                        + CommonUtilities.BG_BANNER_ON_HOME)) {
                    // This local adView shadows the outer Facebook adView inside the fallback
                    // branch.
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
                            getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    // The request registers the configured test device id with AdMob.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();

                    adView.loadAd(adRequest);

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // The container is cleared before the AdMob banner is added, so
                                // that only it stays in the container.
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
            public void onAdLoaded(Ad ad) {
                // On Facebook success the banner is added directly, without clearing the container
                // first.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading completes through the callbacks above, which decide which banner ends up in
        // adViewContainer.
        adView.loadAd();
    }

    private void ToolBarControl(View view) {

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The support action bar is set through the static NewCollageActivity.activity reference
        // rather than through getActivity().
        NewCollageActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Binds one StickerCategoryBean per cell, and its "Free" or "Done" label doubles as the
     * download state that the click handler reads.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView, download_icon;
            TextView txtThemeName, free;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.free = (TextView) itemView.findViewById(R.id.free);
            }
        }

        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_supplier_list, parent, false);

            StickerCategoryAdapter.MyViewHolder myViewHolder = new StickerCategoryAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerCategoryAdapter.MyViewHolder holder, final int listPosition) {


            try {

                // Both names come from getSCNAME: the untrimmed value is shown as the title, and
                // the trimmed value is used to build file paths and URLs.
                String CategoryName = dataSet.get(listPosition).getSCNAME();

                String StickerName = dataSet.get(listPosition).getSCNAME();
                StickerName = StickerName.trim();
                // Spaces are encoded only for the remote URL, so "Love Birds" becomes
                // "Love%20Birds", while the local path keeps the trimmed name with its spaces.
                String NewStickerName = StickerName.replaceAll(" ", "%20");

                // The category id is stored as a String tag and read back in onClick to choose
                // what to download.
                holder.imageView.setTag("" + dataSet.get(listPosition).getSCID());

                holder.txtThemeName.setText("" + CategoryName);
                // Icon visibility and label are reset on every bind because holders are recycled,
                // so a previous cell's "Done" state cannot carry over.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.free.setText("Free");

                // Use the local icon if the category is already downloaded, otherwise load it remotely
                if (CommonUtilities.isStickersFound(StickerName, "favicon.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    holder.free.setText("Done");
                    String path = Environment.getExternalStorageDirectory().toString();
                    // The path is the external storage root, then StickerSDCardPath, the trimmed
                    // name and "/favicon.png".
                    File file = new File(path + CommonUtilities.StickerSDCardPath + StickerName + "/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext).load(ImageUrl.StickerUrl + NewStickerName + "/favicon.png")
                            .into(holder.imageView);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The label set during binding is the only state checked here, so only
                            // cells still marked "Free" open the download panel.
                            if (holder.free.getText().toString().equals("Free")) {

                                String CID = v.getTag().toString();

                                // Clear the temporary sticker folder before opening the category
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                // Only entries directly inside the temp folder are deleted, and
                                // nothing is done if the folder does not exist.
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                NClgFinalImageFragment.Counter = 10;
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                // The download button is reset to "Free" before the chosen
                                // category's stickers are bound by id.
                                NClgStickersDownloadFragment.btnDownload.setText("Free");
                                NClgStickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                // Cells already marked "Done" only show a toast naming the
                                // category.
                                Toast.makeText(mContext, dataSet.get(listPosition).getSCNAME() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    public static void BindData() {
        // The grid has three columns.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        // A fresh list is built on every call, so calling again reloads the categories from the
        // database instead of appending to the old ones.
        backgroundGroupBeans = new ArrayList<StickerCategoryBean>();
        backgroundGroupBeans.addAll(databaseAdapter.getAllCategory());

        // A new adapter is created and attached on each call, replacing the public static
        // reference.
        stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }

}
