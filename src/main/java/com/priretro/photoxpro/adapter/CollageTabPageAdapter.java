/*
 * Shows a grid-like list of collage themes, but only those whose mask list has exactly the
 * requested size. All other items stay in the list and are counted by getItemCount, but their card
 * is hidden. Each shown card gets a square preview, its title and its rating. The preview is
 * loaded from external storage when CommonUtilities finds it, and from ImageUrl.PipUrl through
 * Picasso otherwise. Tapping the preview opens DetailActivity with the local or remote preview.jpg
 * location and the theme's ids and tags.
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

public class CollageTabPageAdapter extends RecyclerView.Adapter<CollageTabPageAdapter.ViewHolder> {
    Display display;
    int height;
    int width;
    int w;
    /**
     * The required mask count: a theme is shown only when its mask list has exactly this many
     * entries.
     */
    int size;
    private Context mContext;
    private ArrayList<PipMasterBean> arrayList;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast to read the default display.
     */
    public CollageTabPageAdapter(Context context, ArrayList<PipMasterBean> _arrayList, int _size) {

        mContext = context;

        arrayList = _arrayList;

        size = _size;

        activity = (Activity) mContext;

        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // Only one dimension is derived here: 30% of the screen width, e.g. 324 px on 1080 px,
        // used for both sides of the preview.
        w = width * 30 / 100;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_sub_adapter_layout, parent, false);

        // Picasso later uses this parent context instead of the constructor's.
        mContext = parent.getContext();

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception while binding, including a null mask list, is only printed.
        try {

            // Only show themes whose mask count matches the requested collage size
            if (arrayList.get(position).getArListPipMaskBean().size() == size) {

                // Visibility is set in both branches, so a rebind of the same holder never keeps
                // the previous state.
                holder.cardView.setVisibility(View.VISIBLE);

                final PipMasterBean SelectedpipId = arrayList.get(position);
                String CategoryName = SelectedpipId.getPipCname();
                String PipName = SelectedpipId.getPipName();
                String FileName = SelectedpipId.getDefaultPreviewIcon();


                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                PipName = PipName.trim().replaceAll(" ", "%20");

                // The preview is square, w by w, e.g. 324 by 324 px.
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                holder.imageTitle.setText(SelectedpipId.getPipName());
                holder.ThemeRating.setText(SelectedpipId.getRatings());


                // The theme folder comes from the raw title text, while the URL uses the encoded
                // theme name.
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

                // The remote URL is stored as the tag even when the local file was shown.
                holder.imageView.setTag(url);

                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        try {


                            // The names are rebuilt at click time from the bean captured during
                            // binding.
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

            } else {
                // Only the card is hidden. The item still exists and is counted in getItemCount.
                holder.cardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position stops holders, and their visibility state, from moving
        // between positions.
        return position;
    }


    /**
     * Holds the card and the title, rating and preview views from home_sub_adapter_layout.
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
