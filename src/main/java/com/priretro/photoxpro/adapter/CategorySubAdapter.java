/*
 * Binds one card per theme in a horizontal strip: title, rating and a preview image whose size
 * comes from the screen width. The preview is read from a themes folder on external storage when
 * CommonUtilities reports the file. Otherwise Picasso loads it from ImageUrl.PipUrl. Tapping the
 * image opens DetailActivity with the image view, the location of preview.jpg (local path when
 * present, URL otherwise), and the theme's id, category id and tags.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.DetailActivity;

import java.io.File;
import java.util.ArrayList;

public class CategorySubAdapter extends RecyclerView.Adapter<CategorySubAdapter.ViewHolder> {
    Display display;
    int height;
    int width;
    int w;
    int h;
    private Context mContext;
    private ArrayList<PipMasterBean> arrayList;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast to read the default display.
     */
    public CategorySubAdapter(Context context, ArrayList<PipMasterBean> _arrayList) {

        mContext = context;

        arrayList = _arrayList;


        activity = (Activity) mContext;

        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // The image box is 30% by 25% of the screen width, e.g. 324 by 270 px on a 1080 px wide
        // screen.
        w = width * 30 / 100;


        h = width * 25 / 100;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_sub_adapter_layout, parent, false);

        // The context used later by Picasso is the parent's, replacing the one given to the
        // constructor.
        mContext = parent.getContext();

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            // Only the first card gets a left margin of 35% of the width, e.g. 378 px on a 1080 px
            // screen. The new params replace the inflated ones. Because getItemViewType returns
            // the position, this holder is never reused for another position, so the margin does
            // not leak to other cards.
            if (position == 0) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (width * 35 / 100);
                holder.itemView.setLayoutParams(layoutParams);


            }

            final PipMasterBean SelectedpipId = arrayList.get(position);
            String CategoryName = SelectedpipId.getPipCname();
            String PipName = SelectedpipId.getPipName();
            String FileName = SelectedpipId.getDefaultPreviewIcon();


            // Spaces become %20 so the names work in the URL and in the local folder path.
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            PipName = PipName.trim().replaceAll(" ", "%20");

            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            holder.imageTitle.setText(SelectedpipId.getPipName());
            holder.ThemeRating.setText(SelectedpipId.getRatings());


            // The local path uses the encoded category but the raw title text as the theme folder,
            // while the remote URL uses the encoded theme name.
            if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), FileName)) {
                String path = Environment.getExternalStorageDirectory().toString();

                File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);

            } else {

                Picasso.with(mContext)
                        .load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName)
                        .into(holder.imageView);

            }

            String url = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName;
            // The remote preview URL is stored as the view's tag whether or not a local file was
            // used.
            holder.imageView.setTag(url);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        // The names are rebuilt from the captured bean at click time, so they
                        // match whatever the bean holds when the user taps.
                        String CategoryName = SelectedpipId.getPipCname();
                        String PipName = SelectedpipId.getPipName();
                        SelectedpipId.getDefaultPreviewIcon();

                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");
                        String url = ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + "preview.jpg";

                        // Prefer the locally cached preview when it exists
                        if (CommonUtilities.isFileFound(CategoryName, holder.imageTitle.getText().toString(), "preview.jpg")) {
                            String path = Environment.getExternalStorageDirectory().toString();

                            File file = new File(path + CommonUtilities.SDCardPath + "themes/" + CategoryName + "/" + holder.imageTitle.getText().toString() + "/" + "preview.jpg");
                            url = file.getPath();

                            Log.e("Path", url);
                            DetailActivity.launch(activity, holder.imageView, url, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());
                        } else {
                            DetailActivity.launch(activity, holder.imageView, url, SelectedpipId.getPipId(), SelectedpipId.getPip_Cid(), SelectedpipId.getTags());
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
        return arrayList.size();
    }


    /**
     * Ids are plain positions, so they are not stable if items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, which keeps holders from being recycled between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds the card and the title, rating and preview views from category_sub_adapter_layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        protected TextView imageTitle, ThemeRating;
        protected ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imageTitle = (TextView) itemView.findViewById(R.id.ThemeName);
            ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);
            imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

        }

    }
}
