/*
 * Feeds one category's horizontal strip of theme cards, each showing the theme name, its rating
 * and a preview icon. The icon comes from external storage when CommonUtilities.isFileFound
 * reports a local copy, and otherwise from ImageUrl.PipUrl through Picasso. Tapping the icon
 * launches DetailActivity with a local or remote preview.jpg path plus the theme's ids and tags.
 * The card at index 1 also fills its ad container through CustomNativeAdd, while the other cards
 * hide it. Card sizes come from the screen width measured once in the constructor, and the context
 * passed in must be an Activity.
 */
package com.priretro.photoxpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.DetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeSubAdapter extends RecyclerView.Adapter<HomeSubAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Caller's list, used as given. The item count and every bind read it by position.
     */
    private ArrayList<PipMasterBean> arrayList;
    private Activity activity;
    Display display;
	int  height,width,w,h;
    /**
     * Casting the context to Activity means any other context type throws ClassCastException here.
     * Sizes are fixed once from the display width: w is 30% for the square preview icon and h is
     * 40% for the ad unit. On a 1080-pixel-wide screen, integer arithmetic gives w = 324 and h =
     * 432.
     */
    public HomeSubAdapter(Context mContext, ArrayList<PipMasterBean> _arrayList) {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        activity = (Activity) mContext;
        display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
		w=width*30/100;
		h=width*40/100;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sub_adapter_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(rowView);
        // Replaces the constructor's context with the parent's. CustomNativeAdd and Picasso use
        // this one, while ad inflation and DetailActivity use the Activity stored at construction.
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder   {

       CardView cardView;
        protected TextView imageTitle,ThemeRating;
        protected ImageView imageView;
        /**
         * Present in every card layout; only the card at index 1 shows it.
         */
        RelativeLayout adViewContainer;


        public ViewHolder(View view) {
            super(view);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
            adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
            imageTitle = (TextView) itemView.findViewById(R.id.ThemeName);
            ThemeRating = (TextView)itemView.findViewById(R.id.ThemeRating);
            imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

        }


    }
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // index it was created for. A holder bound at index 1 therefore never appears at another
        // index.
        int viewType = 0;

        viewType=position;
        return viewType;
    }
    /**
     * Loads a native ad and, when it arrives, inflates netive_add into the given container and
     * fills in its fields. The container is cleared first, so repeated calls show only the latest
     * ad.
     */
    public void CustomNativeAdd(final RelativeLayout native_ad_container){

        // A new ad object on each call, held only by its listener, so each bind of index 1 starts
        // a separate request.
        final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BF_Native_KEY);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd != null) {
                    // Clears any earlier view registration for this ad before
                    // registerViewForInteraction below attaches the new container.
                    nativeAd.unregisterView();
                }

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflate the Ad view.
                CardView adView = (CardView) inflater.inflate(R.layout.netive_add, native_ad_container, false);
                native_ad_container.removeAllViews();
                native_ad_container.addView(adView);

                LinearLayout native_ad_unit = (LinearLayout) adView.findViewById(R.id.native_ad_unit);
				// Sizes the ad unit h by h+15 pixels; with the 1080-wide example that is 432 by
				// 447.
				native_ad_unit.setLayoutParams(new FrameLayout.LayoutParams(h,h+15));
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);


                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // Fetches the icon image and sets it on the view, so the icon may appear after the
                // rest of the ad.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Lets the media view show the ad's main creative.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                // The AdChoices container sits inside the freshly inflated card, so one icon is
                // added per loaded ad.
                adChoicesContainer.addView(adChoicesView);



                // The ad is registered on the whole container, with only the title and the
                // call-to-action button listed as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(native_ad_container, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The listener is attached before loading starts, so the load result reaches it.
        nativeAd.loadAd();


    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Index 1 doubles as an ad slot: the card shows the theme at that index and also
            // requests an ad into its own container.
            if (position == 1) {

                holder.adViewContainer.setVisibility(View.VISIBLE);
                CustomNativeAdd(holder.adViewContainer);
                final PipMasterBean SelectedpipId = (PipMasterBean) arrayList.get(position);
                String CategoryName = SelectedpipId.getPipCname();
                String PipName = SelectedpipId.getPipName();
                String FileName = SelectedpipId.getDefaultPreviewIcon();
                // Spaces become %20 so the names can serve as URL path segments; for example,
                // "Love Frames" becomes "Love%20Frames". The local check and path below use this
                // encoded category name together with the plain title text.
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                PipName = PipName.trim().replaceAll(" ", "%20");
				// Square icon of w by w, e.g. 324 by 324 on a 1080-wide screen.
				holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                holder.imageTitle.setText(SelectedpipId.getPipName());
                holder.ThemeRating.setText(SelectedpipId.getRatings());
                // A local copy takes precedence over a download. The local path is external
                // storage plus CommonUtilities.SDCardPath, then themes/, the encoded category, the
                // title and the file name.
                if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), FileName)) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/" + FileName);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {

                    // Picasso downloads the icon from PipUrl followed by category/name/file and
                    // sets it into the ImageView.
                    Picasso.with(mContext).load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName).into(holder.imageView);
                }
                String url = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName;
                // The remote icon URL is stored as the view's tag whether or not the local copy
                // was shown.
                holder.imageView.setTag(url);
                //  set click listener on `ImageView`

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String CategoryName = SelectedpipId.getPipCname();
                            String PipName = SelectedpipId.getPipName();
                            String FileName = SelectedpipId.getDefaultPreviewIcon();
                            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            String uri = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/preview.jpg";
                            // Prefers a local preview.jpg and passes its file path; otherwise the
                            // remote URL is passed. Any failure, such as a null name, is printed
                            // and no screen opens.
                            if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), "preview.jpg")) {

                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/preview.jpg");
                                String uri1 = file.getPath();
                                Log.e("Path", uri1);
                                // The ImageView is passed along with the path, the theme id, the
                                // category id and the tags.
                                DetailActivity.launch(activity, holder.imageView, uri1, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());

                            } else {

                                DetailActivity.launch(activity, holder.imageView, uri, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

            } else {
                // All other cards hide the container. Since each index has its own view type,
                // these holders never carried an ad.
                holder.adViewContainer.setVisibility(View.GONE);
                // From here the binding matches index 1 step for step, without the ad request.
                final PipMasterBean SelectedpipId = (PipMasterBean) arrayList.get(position);
                String CategoryName = SelectedpipId.getPipCname();
                String PipName = SelectedpipId.getPipName();
                String FileName = SelectedpipId.getDefaultPreviewIcon();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                PipName = PipName.trim().replaceAll(" ", "%20");
				holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                holder.imageTitle.setText(SelectedpipId.getPipName());
                holder.ThemeRating.setText(SelectedpipId.getRatings());
                if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), FileName)) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/" + FileName);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {

                    Picasso.with(mContext).load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName).into(holder.imageView);
                }
                String url = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName;
                holder.imageView.setTag(url);
                //  set click listener on `ImageView`

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String CategoryName = SelectedpipId.getPipCname();
                            String PipName = SelectedpipId.getPipName();
                            String FileName = SelectedpipId.getDefaultPreviewIcon();
                            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            String uri = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/preview.jpg";
                            if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), "preview.jpg")) {

                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/preview.jpg");
                                String uri1 = file.getPath();
                                Log.e("Path", uri1);
                                DetailActivity.launch(activity, holder.imageView, uri1, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());

                            } else {

                                DetailActivity.launch(activity, holder.imageView, uri, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });

            }
        }
        catch (Exception e)
        {
            // Any exception, such as a null name reaching trim, is printed and the card keeps
            // whatever was set up to that point.
            e.printStackTrace();
        }


        }

    @Override
    public int getItemCount() {
        // A null list throws; an empty one shows no cards.
        return arrayList.size();
    }
}
