/*
 * Binds a list of photo-frame entries to grid cells, each holding a square preview sized to 30% of
 * the screen width. A cell shows the frame's local .webp preview when that file exists on external
 * storage, and otherwise loads the remote .jpg preview through Picasso. Tapping a preview puts a
 * FrameDetailFragment into the host activity's MainContainer and passes it the item ID, category
 * and image in a Bundle. The image is the local path with "Unlock" when the file exists; otherwise
 * it is the remote URL, with "Lock" when the item's flag is "1" and "Unlock" for any other flag.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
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
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.FrameDetailFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.io.File;
import java.util.ArrayList;

public class FrameSupplierSubAdapter extends RecyclerView.Adapter<FrameSupplierSubAdapter.ViewHolder> {

    private ArrayList<PhotoFrameBeen> arrayList;
    private Context mContext;
    private Activity activity;
    Display display;
    int height, width, w;

    /**
     * The context must be an Activity, because the constructor casts it to read the display size.
     */
    public FrameSupplierSubAdapter(Context mContext, ArrayList<PhotoFrameBeen> _arrayList) {

        this.mContext = mContext;
        this.arrayList = _arrayList;
        this.activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        // Display sizes are in pixels and are read once, so the cell size stays fixed for the
        // adapter's lifetime.
        height = display.getHeight();
        width = display.getWidth();
        // Integer arithmetic, for example a width of 1080 gives (1080 * 30) / 100 = 324 pixels per
        // side.
        w = ((width * 30) / 100);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // mContext is swapped for the parent's context, which is the context Picasso uses when
        // binding.
        this.mContext = parent.getContext();
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final PhotoFrameBeen SelectedpipId = arrayList.get(position);
            // LinearLayout params make the preview a w by w square, so this layout type must match
            // the image's parent in the row layout.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            holder.ThemeRating.setText(arrayList.get(position).getRatings());
            // The local preview lives at category (spaces removed) / dir name without ".zip" / dir
            // name with ".webp", for example "Love Frames" and "heart.zip" give
            // LoveFrames/heart/heart.webp.
            if (CommonUtilities.isPFrameFileFound(SelectedpipId.getCategoryName().replace(" ", ""), SelectedpipId.getDirName().replaceAll(".zip", ""), SelectedpipId.getDirName().replaceAll(".zip", ".webp"))) {
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "PhotoFrame/" + SelectedpipId.getCategoryName().replace(" ", "") + "/" + SelectedpipId.getDirName().replaceAll(".zip", "") + "/" + SelectedpipId.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // The remote preview encodes spaces as %20 and swaps ".zip" for ".jpg", for
                // example Previews/Love%20Frames/heart.jpg.
                Picasso.with(mContext).load(ImageUrl.PhotoFrames + "Previews/"+SelectedpipId.getCategoryName().replaceAll(" ", "%20")+"/"+SelectedpipId.getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
            }

            String url=ImageUrl.PhotoFrames+ "Previews/"+ SelectedpipId.getCategoryName().replaceAll(" ", "%20")+ "/"+ SelectedpipId.getDirName().replaceAll(".zip", ".jpg");
            // The tag holds the same remote URL whether the local or the remote image was shown.
            holder.imageView.setTag(url);

            // The listener keeps the bound position and reads the list again at click time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String CategoryName = arrayList.get(position).getCategoryName();
                        String FileName = arrayList.get(position).getDirName();
                        // Spaces are removed for the local file path, matching the path checked
                        // below.
                        CategoryName = CategoryName.trim().replace(" ", "");
                        String similiar=ImageUrl.PhotoFrames+ "Previews/"+ SelectedpipId.getCategoryName().replaceAll(" ", "%20")+ "/"+ SelectedpipId.getDirName().replaceAll(".zip", ".jpg");
                        // The path is relative, built from SDCardPath and CommonUtilities.frames;
                        // isFileFound receives it with the .webp file name.
                        String path = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                        if (CommonUtilities.isFileFound(path, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                            String path1 = Environment.getExternalStorageDirectory().toString();
                            // The absolute file is rebuilt from the external storage root with the
                            // trimmed category, and its path is handed on as EXTRA_IMAGE.
                            File file = new File(path1+CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + FileName.replace(".zip", "")+"/"+FileName.replace(".zip", ".webp"));

                            String imgPath=file.getPath();
                            Log.e("Path",imgPath);

                            Bundle bundle=new Bundle();
                            // The key "position" carries the item's ID, not its list index.
                            bundle.putString("position",arrayList.get(position).getID());
                            bundle.putString("CID",arrayList.get(position).getCategoryName());
                            bundle.putString("themetype","Unlock");
                            bundle.putString("EXTRA_IMAGE",imgPath);

                            FrameDetailFragment mainFragment = new FrameDetailFragment();
                            // The fragment manager comes from the static
                            // MagicEffectFrameActivity.activity, so that activity must be set
                            // before any tap.
                            FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                            // Adding to the back stack lets Back return to this list.
                            fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                            mainFragment.setArguments(bundle);
                        } else {
                            // When no local file exists, the flag decides the theme type: "1"
                            // means "Lock" and any other value means "Unlock", and both pass the
                            // remote URL.
                            if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {

                                Bundle bundle=new Bundle();
                                bundle.putString("position",arrayList.get(position).getID());
                                bundle.putString("CID",arrayList.get(position).getCategoryName());
                                bundle.putString("themetype","Lock");
                                bundle.putString("EXTRA_IMAGE",similiar);

                                FrameDetailFragment mainFragment = new FrameDetailFragment();
                                FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                                mainFragment.setArguments(bundle);

                            } else {

                                Bundle bundle=new Bundle();
                                bundle.putString("position",arrayList.get(position).getID());
                                bundle.putString("CID",arrayList.get(position).getCategoryName());
                                bundle.putString("themetype","Unlock");
                                bundle.putString("EXTRA_IMAGE",similiar);

                                FrameDetailFragment mainFragment = new FrameDetailFragment();
                                FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                                mainFragment.setArguments(bundle);
                            }

                        }

                    } catch (Exception e1) {
                        // A failing tap only logs a stack trace, so nothing opens.
                        e1.printStackTrace();
                    }
                }

            });
        } catch (Exception e2) {
            // A failing bind logs the error and leaves the row partly bound.
            e2.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the list index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView imageTitle, ThemeRating;
        protected ImageView imageView;
        /**
         * This field initializer runs after super(view), so itemView is already set.
         */
        CardView cardView = (CardView) itemView.findViewById(R.id.card_view);

        public ViewHolder(View view) {
            super(view);
            imageTitle = (TextView) itemView.findViewById(R.id.ThemeName);
            ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);
            imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
        }
    }
}
