/*
 * Shows a three-column grid of sticker categories read from the local database, above a banner ad.
 * onCreateView inflates the layout, stores the grid, the two swappable containers, a
 * DatabaseAdapter and the context in static fields, and starts the banner load. The static
 * BindData later reads those fields, so it only works after onCreateView has run. Each cell shows
 * the category's favicon.png from external storage and the label "Done" when isStickersFound
 * reports it present; otherwise it loads the icon from ImageUrl.StickerUrl and shows "Free".
 * Tapping a "Free" cell empties the temp sticker folder, hides this list, shows BackGroundFragment
 * and has StickersDownloadFragment bind that category's stickers.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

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
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.PhotoXPro.activities.PhotoXProMainActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.io.File;
import java.util.ArrayList;

public class XProStickerSupplierFragment extends Fragment {
    /**
     * These static fields are shared by the instance method onCreateView, which assigns them, and
     * the static BindData and adapter click handler, which read them; until a view has been
     * created they are null.
     */
    static RecyclerView background_category_recycler;
    public static RelativeLayout RL_SupplierMainFragment;
    public static FrameLayout BackGroundFragment;
    static GridLayoutManager gridLayoutManager;
    static ArrayList<StickerCategoryBean> backgroundGroupBeans;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    static DatabaseAdapter databaseAdapter;
    static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.xpro_fragment_sticker_supplier, container, false);
        try {
            // The activity is kept statically so the static BindData can build its layout manager
            // and adapter without an instance.
            mContext = getActivity();
            // The status bar colour is only set on API 21 and above, and the empty catch lets the
            // rest of the setup run even if this step throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception ex) {
                }
            }
            // The toolbar is installed as the support action bar of PhotoXProMainActivity.activity
            // before the title is set.
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            RL_SupplierMainFragment = (RelativeLayout) rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = (FrameLayout) rootView.findViewById(R.id.BackGroundFragment);
            databaseAdapter = new DatabaseAdapter(getActivity());
            // AddContainer catches its own exceptions, so an ad setup failure is logged there and
            // does not skip anything in this block.
            AddContainer(rootView);
        } catch (Exception ex) {
            // On any failure the inflated view is still returned, but static fields assigned after
            // the failing step keep their previous values.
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
     * A Facebook banner is loaded into adViewContainer; if it fails for the BG_BANNER_ON_HOME
     * placement, an AdMob smart banner is requested instead and swapped in once it loads.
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
                    // This local AdMob view shadows the outer Facebook adView, so the onAdLoaded
                    // below adds the AdMob view.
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
                                // The container is cleared before adding, so a repeated load
                                // callback leaves one banner rather than a stack.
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
                // On Facebook success the view is added directly, without clearing the container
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
        // The listener is attached before loading starts, so both the success and the error
        // callbacks reach it.
        adView.loadAd();
    }

    private void ToolBarControl(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((PhotoXProMainActivity) PhotoXProMainActivity.activity).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    public static void BindData() {
        // Three columns per row, so for example seven categories fill rows of 3, 3 and 1.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        background_category_recycler.setLayoutManager(gridLayoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());
        // Each call builds a fresh list and a new adapter, replacing any previous grid contents
        // rather than appending to them.
        backgroundGroupBeans = new ArrayList<>();
        backgroundGroupBeans.addAll(databaseAdapter.getAllCategory());
        stickerCategoryAdapter = new StickerCategoryAdapter(backgroundGroupBeans, mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }


    /**
     * Binds each StickerCategoryBean to an xpro_supplier_list cell and routes taps either to the
     * download screen or to a toast.
     */
    public static class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;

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

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);
            StickerCategoryAdapter.MyViewHolder myViewHolder = new StickerCategoryAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerCategoryAdapter.MyViewHolder holder, final int listPosition) {
            try {
                // The untrimmed name is used for display, the trimmed name for the local path, and
                // a copy with spaces as %20 for the URL; " Love Hearts " becomes "Love Hearts" on
                // disk and "Love%20Hearts" in the URL.
                final String CategoryName = dataSet.get(listPosition).getSCNAME();
                String StickerName = dataSet.get(listPosition).getSCNAME();
                StickerName=StickerName.trim();
                String NewStickerName = StickerName.replaceAll(" ", "%20");
                // The category ID is stored as a string tag on the image and read back in onClick
                // to choose which stickers to bind.
                holder.imageView.setTag(""+dataSet.get(listPosition).getSCID());
                holder.txtThemeName.setText("" + CategoryName);
                // Visibility is reset on every bind because holders are recycled, and a holder
                // last bound to a downloaded category would still have the icon hidden.
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isStickersFound(StickerName, "favicon.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    holder.free.setText("Done");
                    String path = Environment.getExternalStorageDirectory().toString();
                    // The local icon path is external storage root + StickerSDCardPath + trimmed
                    // name + "/favicon.png", matching the name passed to isStickersFound.
                    File file = new File(path + CommonUtilities.StickerSDCardPath + StickerName + "/favicon.png");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    holder.free.setText("Free");
                    // Categories not found locally get their icon from the remote folder of the
                    // same name.
                    Picasso.with(mContext).load(ImageUrl.StickerUrl + NewStickerName + "/favicon.png").into(holder.imageView);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The downloaded state is decided from the label text set during
                            // binding, so the "Free" and "Done" strings must match it exactly.
                            if (holder.free.getText().toString().equals("Free")) {
                                String CID = v.getTag().toString();
                                // Only the direct entries of the temp folder are deleted, clearing
                                // what a previous category download left before a new one starts.
                                File dir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath+"temp");
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (String aChildren : children) {
                                        new File(dir, aChildren).delete();
                                    }
                                }
                                XProFinalImageFragment.Counter = 10;
                                // This list is hidden and the container for the download screen is
                                // shown in place, within the same fragment layout.
                                RL_SupplierMainFragment.setVisibility(View.GONE);
                                BackGroundFragment.setVisibility(View.VISIBLE);
                                StickersDownloadFragment.btnDownload.setText("Free");
                                // This relies on StickersDownloadFragment's static button and data
                                // already being set up; if they are not, the exception is caught
                                // and logged below.
                                StickersDownloadFragment.BindStickerDataByCategory(CID);
                            } else {
                                Toast.makeText(mContext, "" + dataSet.get(listPosition).getSCNAME() + " Downloaded", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list passed to the constructor, so items added to
            // that list later only show after a notify call.
            return dataSet.size();
        }
    }
}
