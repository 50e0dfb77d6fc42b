/*
 * Shows a three-column grid of sticker categories read from the local database, under a toolbar
 * and above a banner ad. The banner tries a Facebook Audience Network ad first and loads an AdMob
 * smart banner if that placement reports an error. Views, the database adapter and the context are
 * kept in static fields, so the static BindData method and the nested adapter's click handlers can
 * reach them. BindData works only after onCreateView has filled those fields. A tap on a category
 * that is not yet downloaded clears a temp folder, hides the list, shows the BackGroundFragment
 * container and asks FrameStickersDownloadFragment to load that category's stickers; a downloaded
 * category only shows a toast.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment;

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
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

public class FrameStickerSupplierFragment extends Fragment {

    /**
     * These fields are static, so each onCreateView overwrites them and every instance shares the
     * latest views and context.
     */
    static Context mContext;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    static RecyclerView background_category_recycler;
    static GridLayoutManager gridLayoutManager;
    public static StickerCategoryAdapter stickerCategoryAdapter;
   static DatabaseAdapter databaseAdapter;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
    public FrameStickerSupplierFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_frame_sticker_supplier, container, false);

        try {
            // Status bar colouring needs API 21 or higher, and any failure there is ignored so the
            // rest of the setup still runs.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                try{
                    Window window=getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }catch (Exception e){

                }

            }
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment= (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment= (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            databaseAdapter = new DatabaseAdapter(getActivity());
            mContext = getActivity();
            // Setup runs inside the outer try, so an exception here leaves the rest of the statics
            // unset and the view is still returned.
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
        // The Facebook banner is 50dp high and uses the BG_BANNER_ON_HOME placement.
        final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The fallback runs only when the failed ad is this placement.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_BANNER_ON_HOME)) {

                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    // The AdMob request registers TestDeviceID as a test device.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                    adView.loadAd(adRequest);

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Old children are removed first, so the container holds only the
                                // AdMob banner.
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
                // On a Facebook success the banner is added as is, with no earlier views removed.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The listener is attached before loading, so no callback is missed.
        adView.loadAd();
    }

    private void ToolBarControl(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        MagicEffectFrameActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    public static void BindData() {

            // Three columns; mContext must already be set by onCreateView.
            gridLayoutManager = new GridLayoutManager(mContext, 3);
            background_category_recycler.setLayoutManager(gridLayoutManager);
            background_category_recycler.setItemAnimator(new DefaultItemAnimator());
            // A fresh list on each call keeps repeated BindData calls from adding duplicate rows.
            backgroundGroupBeans = new ArrayList<>();
            backgroundGroupBeans.addAll(databaseAdapter.getAllCategory());

           stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans,mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }

    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;


        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data,Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_supplier_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            try {
                // The label and the storage name both come from getSCNAME, and only StickerName is
                // trimmed for paths and URLs, for example "Love Pack " becomes "Love Pack", then
                // "Love%20Pack" in the URL.
                String CategoryName=dataSet.get(listPosition).getSCNAME();
                String  StickerName=dataSet.get(listPosition).getSCNAME();
                StickerName=StickerName.trim();
                String NewStickerName=StickerName.replaceAll(" ","%20");
                // The tag carries the category ID, which the click handler reads as CID.
                holder.imageView.setTag(""+dataSet.get(listPosition).getSCID());

                holder.txtThemeName.setText("" + CategoryName);

                // Recycled rows may have hidden the icon, so it is shown again before the check.
                holder.download_icon.setVisibility(View.VISIBLE);

                // A category counts as downloaded when its favicon.png exists under
                // StickerSDCardPath in a folder named after it.
                if (CommonUtilities.isStickersFound(StickerName,"favicon.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    // The label is set back to "Free" in the else branch, so a recycled row does
                    // not keep "Done"; taps below rely on this text.
                    holder.free.setText("Done");
                    String path= Environment.getExternalStorageDirectory().toString();
                    File file=new File(path+ CommonUtilities.StickerSDCardPath+StickerName+"/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                }
                else
                {
                    holder.free.setText("Free");
                    // Without a local copy, the icon loads from StickerUrl/<encoded
                    // name>/favicon.png.
                    Picasso.with(mContext)
                            .load(ImageUrl.StickerUrl + NewStickerName + "/favicon.png")
                            .into(holder.imageView);

                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (holder.free.getText().toString().equals("Free")){
                                String CID=v.getTag().toString();
                                // Only direct entries of the temp folder are deleted, and
                                // File.delete leaves any non-empty subfolder in place.
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath+"temp");
                                if(dir.isDirectory())
                                {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }

                                FrameFinalImageFragment.Counter = 10;
                                // The category grid is hidden and the sticker download container
                                // is shown in its place within the same fragment layout.
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                // These calls go to static members of
                                // FrameStickersDownloadFragment, which must already hold its
                                // views.
                                FrameStickersDownloadFragment.btnDownload.setText("Free");
                                FrameStickersDownloadFragment.BindStickerDataByCategory(CID);

                            }
                            else
                            {
                                // The toast is shown on the static
                                // MagicEffectFrameActivity.activity.
                                Toast.makeText(MagicEffectFrameActivity.activity, dataSet.get(listPosition).getSCNAME()+" Downloaded", Toast.LENGTH_SHORT).show();

                            }
                        }catch(Exception e)
                        {
                            // A failing tap only logs a stack trace, so the views stay as they
                            // were.
                            e.printStackTrace();
                        } }
                });

            } catch (Exception e) {
                // A failing bind logs the error and leaves the row partly bound.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows dataSet, which BindData fills from the database.
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView,download_icon;
            TextView txtThemeName,free;


            public MyViewHolder(View itemView) {
                super(itemView);
                // Views are found once per holder and reused across binds.
                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName=(TextView)itemView.findViewById(R.id.txtThemeName);
                this.free=(TextView)itemView.findViewById(R.id.free);
            }
        }
    }
}
