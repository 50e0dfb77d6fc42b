/*
 * Shows the sticker categories stored in the local database as a three-column grid and opens a
 * category's download screen when a row is tapped. onCreateView inflates the layout, tints the
 * status bar, installs the toolbar and stores the grid, the two layout containers, a
 * DatabaseAdapter and the activity context in static fields, then starts a banner ad. The static
 * BindData reads those fields, so it can only run after onCreateView has set them; called earlier
 * it hits null fields and throws. Each row shows a local favicon when that category's stickers are
 * already on external storage, otherwise it loads the favicon from the remote sticker URL with
 * Picasso.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment;

import android.annotation.SuppressLint;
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
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

public class MagicStickerSupplierFragment extends Fragment {
    /**
     * These static fields are shared with the adapter and with other classes; each onCreateView
     * overwrites them, so they always point at the views of the most recently created instance.
     */
    static RecyclerView background_category_recycler;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    static DatabaseAdapter databaseAdapter;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    static GridLayoutManager gridLayoutManager;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;

    /**
     * Activity context set in onCreateView and used by BindData for the layout manager and the
     * adapter.
     */
    static Context mContext;

    public MagicStickerSupplierFragment() {
        // Required empty public constructor
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_sticker_supplier, container, false);
        try{
            // Status bar tinting needs API 21, and its own try block keeps a failure there from
            // skipping the toolbar and view lookups that follow.
            if (Build.VERSION.SDK_INT >= 21) {
               try{ Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));}
                catch ( Exception e){
                    // ignored
                }
            }

            ToolBarControl(rootView);

            getActivity().setTitle("Sticker Supplier");

            background_category_recycler =(RecyclerView)rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment=(RelativeLayout)rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment=(FrameLayout)rootView.findViewById(R.id.BackGroundFragment);

            databaseAdapter = new DatabaseAdapter(getActivity());
            mContext = getActivity();

            // Ad setup runs last, after the views and database adapter are stored, so an ad
            // exception cannot leave those fields unset.
            AddContainer(rootView);
        }
        catch (Exception e){e.printStackTrace();}
        return rootView;
    }

    private void AddContainer(View rootView) {
        try{
            BannerAdd(rootView);
        }
        catch (Exception e){e.printStackTrace();}
    }

    private void BannerAdd(View rootView) {
        final RelativeLayout RL_BannerAd=(RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        // Facebook banner at 50dp height for placement BG_BANNER_ON_HOME; the listener below
        // decides what ends up in adViewContainer.
        final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);

        // On a Facebook ad error, fall back to an AdMob banner
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                // The placement id is compared as a string with the constant, so the AdMob
                // fallback is built only when this banner's placement fails.
                if(ad.getPlacementId().equals(""+CommonUtilities.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();
                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();

                            // Put the AdView into the layout
                            try {

                                // Clearing the container first means that, once the fallback
                                // loads, the AdMob banner is the only view in the container.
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
                // On Facebook success the banner is added without clearing the container.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.setAdListener(listener);

        // Request an ad
        adView.loadAd();

    }

    private void ToolBarControl(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar is installed through the static activity reference held by
        // MagicEffectActivity, not through getActivity().
        MagicEffectActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }


    /**
     * Rebuilds the list from databaseAdapter.getAllCategory() on every call and replaces both the
     * layout manager and the adapter, so repeated calls refresh the grid rather than appending
     * rows.
     */
    public static void BindData() {
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());
        backgroundGroupBeans =new ArrayList<>();
        backgroundGroupBeans.addAll(databaseAdapter.getAllCategory());

        stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans,mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);


    }
    /**
     * Binds StickerCategoryBean rows; dataSet is the list BindData passes in, and the item count
     * follows its size.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {


        public  ArrayList<StickerCategoryBean> dataSet;

        private Context mContext;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context mContext) {
            this.dataSet=data;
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
                try{

                    // Both names come from getSCNAME. The trimmed name addresses the local folder
                    // and the URL form swaps spaces for %20, e.g. " Love Birds " becomes "Love
                    // Birds" on disk and "Love%20Birds" in the URL.
                    String CategoryName=dataSet.get(listPosition).getSCNAME();
                    String StickerName=dataSet.get(listPosition).getSCNAME();
                    StickerName=StickerName.trim();
                    final String NewStickerName = StickerName.replaceAll(" ", "%20");
                    // The category id is kept as the image's tag and read back as CID when the row
                    // is tapped.
                    holder.imageView.setTag("" + dataSet.get(listPosition).getSCID());

                    holder.txtThemeName.setText(""+CategoryName);
                    // Recycled holders keep earlier state, so the icon is made visible on every
                    // bind and hidden again only when the favicon exists locally.
                    holder.download_icon.setVisibility(View.VISIBLE);

                    // A category counts as downloaded when favicon.png is found for it; the local
                    // path is external storage + StickerSDCardPath + name + "/favicon.png".
                    if(CommonUtilities.isStickersFound(StickerName,"favicon.png")){
                        holder.download_icon.setVisibility(View.GONE);
                        // The "Done"/"Free" label is more than display text: the click handler
                        // reads it back to choose its action.
                        holder.free.setText("Done");
                        String path= Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.StickerSDCardPath+StickerName+"/favicon.png");
                        Uri bmpUriFrame= Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    }else{
                        holder.free.setText("Free");

                        Picasso.with(mContext).load(ImageUrl.StickerUrl+NewStickerName+"/favicon.png").into( holder.imageView);

                    }



                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            try {


                                // Only rows labelled "Free" open the download screen; any other
                                // label shows just a toast.
                                if (holder.free.getText().toString().equals("Free")) {

                                    String CID = v.getTag().toString();
                                    // Each entry directly inside the temp folder is deleted before
                                    // a new category is opened; if temp is not a directory nothing
                                    // is removed.
                                    File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "temp");
                                    if (dir.isDirectory()) {
                                        String[] children = dir.list();
                                        for (String aChildren : children) {
                                            new File(dir, aChildren).delete();

                                        }
                                    }
                                    MagicFinalImageFragment.Counter = 10;
                                    // Hiding the main layout and showing the BackGroundFragment
                                    // container swaps this screen for the download view;
                                    // MagicStickersDownloadFragment's static button and bind
                                    // method are used directly, so its views must already exist.
                                    MagicStickerSupplierFragment.RL_SupplierMainFragment.setVisibility(View.GONE);
                                    MagicStickerSupplierFragment.BackGroundFragment.setVisibility(View.VISIBLE);
                                    MagicStickersDownloadFragment.btnDownload.setText("Free");
                                    MagicStickersDownloadFragment.BindStickerDataByCategory(CID);

                                } else {

                                    // Already downloaded categories only get a toast naming the
                                    // category.
                                    Toast.makeText(MagicEffectActivity.activity, dataSet.get(listPosition).getSCNAME() + " Downloaded", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    });

                }
                catch (Exception e){e.printStackTrace();}
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Caches the row's preview image, download icon, name text and the Free/Done label so
         * binding skips repeated lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView,download_icon;
            TextView txtThemeName,free;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.free = (TextView) itemView.findViewById(R.id.free);

            }
        }
    }


}
