/*
 * Lists the background images of a group as tappable thumbnails and, on tap, makes the chosen
 * image the collage background. Each bind builds a local path from the storage root,
 * CommonUtilities.SDCardPath, "backgrounds", the trimmed category and group names and the image
 * name. The thumbnail is shown only when CommonUtilities.isBackgroundFound reports that group as
 * present. A tap rebuilds the same path, decodes the file into the static
 * CollageMainFragment.originalBitmap and updates that fragment's static views, so those views must
 * exist before any row is tapped.
 */
package com.priretro.photoxpro.Callege.ImagePicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.BackgroundBean;

import java.io.File;
import java.util.ArrayList;

public class ClgBackgroundAdapter extends RecyclerView.Adapter<ClgBackgroundAdapter.MyViewHolder> {

    /**
     * Read by position on every bind and tap; the constructor keeps the caller's list itself, so
     * edits to it appear after the usual notify calls.
     */
    public ArrayList<BackgroundBean> dataSet;
    /**
     * Used only on tap, to reach the ContentResolver for decoding.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row and reused whenever the holder is recycled.
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);

        }
    }

    public ClgBackgroundAdapter(ArrayList<BackgroundBean> data, Context mContext) {

        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to supply layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_back_group_menu_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {

            // Category and group are trimmed because they become folder names; the file name is
            // used as given. For example, " Love " and "Hearts " with "a.png" become
            // .../backgrounds/Love/Hearts/a.png.
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();

            // Stores the item's BMID as a string.
            holder.imageViewIcon.setTag(dataSet.get(listPosition).getBMID() + "");
            // The check is per category and group, not per file, so a group marked present with a
            // missing file yields an empty image.
            if(CommonUtilities.isBackgroundFound(CategoryName,GroupName)) {

                String path = Environment.getExternalStorageDirectory().toString();
                File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(img);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                // Clears the recycled view so it does not keep a previous item's picture.
                holder.imageViewIcon.setImageDrawable(null);
            }

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {

                        String CategoryName = dataSet.get(listPosition).getBCNAME();
                        String GroupName = dataSet.get(listPosition).getBGMName();
                        String FileName = dataSet.get(listPosition).getImageName();
                        CategoryName = CategoryName.trim();
                        GroupName = GroupName.trim();


                        String path = Environment.getExternalStorageDirectory().toString();
                        File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(img);


                            // Decodes the whole file on the UI thread. A missing or unreadable
                            // file throws, the catch below swallows it, and the fragment's state
                            // stays as it was.
                            CollageMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                }
                            }, 500);
                            // originalBitmap is assigned first, so the preview and the static
                            // field hold the same bitmap.
                            CollageMainFragment.imageViewBlur.setImageBitmap(CollageMainFragment.originalBitmap);
                            // Hides the default background layout and enables the blur control
                            // only after a bitmap has been decoded.
                            CollageMainFragment.LL_DefaultBack.setVisibility(View.GONE);
                            CollageMainFragment.LL_Blur.setEnabled(true);


                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }


                }
            });

        } catch (Exception ex) {
            // A failure here, such as a null name reaching trim, leaves the row partly bound and
            // without a click listener.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
