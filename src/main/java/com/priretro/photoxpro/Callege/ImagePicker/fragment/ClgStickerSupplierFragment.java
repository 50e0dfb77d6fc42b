/*
 * Shows the sticker categories stored in a local database as a three-column grid, under a toolbar
 * and a banner ad. onCreateView saves the context, the views and the database adapter in static
 * fields. The static BindData then builds the grid from those fields, so it must be called after
 * onCreateView has run. Each row checks external storage for the category's favicon to choose
 * between "Done" and "Free". Tapping a "Free" row empties the temp sticker folder, hides this
 * screen's main layout, shows the background frame and passes the category id to
 * ClgStickersDownloadFragment.
 */
package com.priretro.photoxpro.Callege.ImagePicker.fragment;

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
import com.priretro.photoxpro.Callege.ImagePicker.activities.CollageActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

public class ClgStickerSupplierFragment extends Fragment {

    /**
     * These fields are static, so every new view of this fragment overwrites them. Other classes
     * reach the adapter and both layouts without holding an instance.
     */
    static RecyclerView background_category_recycler;
    static GridLayoutManager gridLayoutManager;
    static DatabaseAdapter databaseAdapter;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
    /**
     * Holds the hosting activity from onCreateView. BindData and the adapter use it to inflate
     * rows and to load images.
     */
    static Context mContext;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.clg_fragment_sticker_supplier,
                        container, false);
       // If any step fails, the views after it stay unassigned, but the inflated root view is
       // still returned.
       try {
           mContext=getActivity();
           // Window.setStatusBarColor only exists from API 21. Any failure while colouring the
           // status bar is ignored.
           if (Build.VERSION.SDK_INT >= 21) {
               try {
                   Window window = getActivity().getWindow();
                   window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                   window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
               } catch (Exception e) {

               }
           }

           ToolBarControl(rootView);
           getActivity().setTitle("Sticker Supplier");
           background_category_recycler= (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
           RL_SupplierMainFragment=(RelativeLayout)rootView.findViewById(R.id.RL_SupplierMainFragment);
           BackGroundFragment=(FrameLayout)rootView.findViewById(R.id.BackGroundFragment);

           // The database adapter is only stored here. Categories are not read until BindData
           // runs.
           databaseAdapter=new DatabaseAdapter(getActivity());
           AddContainer(rootView);
       }catch (Exception ex){
           ex.printStackTrace();
       }

        return rootView;
    }

    private void AddContainer(View view) {
        try{
            BannerAdd(view);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests a Facebook banner first. Only if that request fails is an AdMob smart banner loaded
     * into the same container.
     */
    private void BannerAdd(final View rootView) {
        final RelativeLayout     RL_BannerAd=(RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back only when the failed ad's placement id matches the configured home
                // banner id, compared as a string.
                if (ad.getPlacementId().equals(""+CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView=new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                    // The request registers the configured test device id before it is built.
                    AdRequest adRequest  = new
                            AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();


                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Clears the container before adding the fallback, so it holds
                                // only this banner.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // On Facebook success the banner is added without clearing the container first.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adView.loadAd();
    }


    private void ToolBarControl(View view) {
        final  Toolbar tool;
        tool = (Toolbar) view.findViewById(R.id.toolbar);
        // Uses the static CollageActivity.activity rather than getActivity(). That field must
        // already be set, or this call fails inside the outer try.
        CollageActivity.activity.setSupportActionBar(tool);
        tool.setTitleTextColor(Color.WHITE);
    }

    /**
     * Each call builds a new layout manager, a new list and a new adapter, replacing whatever the
     * grid showed before.
     */
    public static void BindData() {

        gridLayoutManager=new GridLayoutManager(mContext,3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());

        //dynamic data
        backgroundGroupBeans = new ArrayList<>();
        // Copies the database result into a fresh list, which the adapter then shares as its
        // dataSet.
        backgroundGroupBeans.addAll(databaseAdapter.getAllCategory());

        stickerCategoryAdapter=new StickerCategoryAdapter(backgroundGroupBeans,mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }


    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder>{

        /**
         * This is the same list instance that BindData built, not a copy.
         */
        public  ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView download_icon;
            TextView txtThemeName;
            TextView free;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.free=(TextView)itemView.findViewById(R.id.free);
            }
        }


        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext=mContext;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_supplier_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
           try {
               // CategoryName and StickerName both come from getSCNAME. Only StickerName is
               // trimmed, because it is used to build file paths and URLs.
               String CategoryName = dataSet.get(listPosition).getSCNAME();

               String StickerName = dataSet.get(listPosition).getSCNAME();
               StickerName=StickerName.trim();

               // Encodes spaces for the remote URL. For example, "Love Birds" becomes
               // "Love%20Birds", while the local path keeps the space.
               String NewStickerName = StickerName.replaceAll(" ", "%20");

               // The category id is stored as the view tag so the click listener can read it back
               // as CID.
               holder.imageView.setTag("" + dataSet.get(listPosition).getSCID());
               holder.txtThemeName.setText("" + CategoryName);
               // Rows are recycled, so the download icon is made visible on every bind and hidden
               // again only for installed categories.
               holder.download_icon.setVisibility(View.VISIBLE);


               // A category counts as installed when its favicon.png is already on external
               // storage. It is then shown from the file and labelled "Done"; otherwise the icon
               // is fetched with Picasso and the label is reset to "Free".
               if (CommonUtilities.isStickersFound(StickerName, "favicon.png")) {
                   holder.download_icon.setVisibility(View.GONE);
                   holder.free.setText("Done");
                   String path = Environment.getExternalStorageDirectory().toString();

                   // For a sticker name "Cats", this reads the external storage root +
                   // StickerSDCardPath + "Cats/favicon.png".
                   File f = new File(path + CommonUtilities.StickerSDCardPath + StickerName + "/favicon.png");
                   Uri bmpUriFrame = Uri.fromFile(f);

                   holder.imageView.setImageURI(bmpUriFrame);

               } else {
                   holder.free.setText("Free");
                   Picasso.with(mContext).load(ImageUrl.StickerUrl + NewStickerName + "/favicon.png").into(holder.imageView);
               }


               // A new listener is attached on every bind. It captures this holder and
               // listPosition.
               holder.imageView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       try {

                           // The tap is decided by the label text set during binding, not by
                           // checking storage again.
                           if (holder.free.getText().toString().equals("Free")) {
                               String CID = v.getTag().toString();

                               //Delete Temp Stickers from Folder
                               File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");

                               // When the temp folder does not exist, isDirectory is false and the
                               // cleanup is skipped.
                               if (dir.isDirectory()) {
                                   String[] children = dir.list();
                                   for (String aChildren : children) {
                                       new File(dir, aChildren).delete();
                                   }
                               }


                               // Sets the static counter in ClgFinalImageFragment to 10 before the
                               // download view opens.
                               ClgFinalImageFragment.Counter=10;

                               // Swaps this screen's layout for the frame that hosts the download
                               // view; both are static references from the latest onCreateView.
                               RL_SupplierMainFragment.setVisibility(View.GONE);
                               BackGroundFragment.setVisibility(View.VISIBLE);


                               // Resets the button label, then loads that category's stickers by
                               // the id taken from the tag.
                               ClgStickersDownloadFragment.btnDownload.setText("Download");
                               ClgStickersDownloadFragment.BindStickerDataByCategory(CID);
                           } else {
                               // A row labelled "Done" only shows a toast with its category name.
                               Toast.makeText(mContext, dataSet.get(listPosition).getSCNAME() + " Downloaded", Toast.LENGTH_SHORT).show();
                           }

                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               });

           }catch (Exception e){
               e.printStackTrace();
           }
        }


        @Override
        public int getItemCount() {

            // The count follows dataSet, so rows added to that list only appear after the adapter
            // is notified.
            return dataSet.size();
        }
    }

}
