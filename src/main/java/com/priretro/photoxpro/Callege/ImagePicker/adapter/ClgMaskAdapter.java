/*
 * Lists the images of a downloaded group as thumbnails and, on tap, shows the chosen one in the
 * collage's blur view. Paths are built from the storage root, CommonUtilities.SDCardPath,
 * "backgrounds", the trimmed category and group, and the image name. Thumbnails appear only when
 * CommonUtilities.isBackgroundFound reports the group as present. A tap decodes the file into the
 * static CollageMainFragment.originalBitmap and sets imageViewBlur. Unlike the background tap, it
 * does not touch the default-background layout or the blur control.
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

public class ClgMaskAdapter extends RecyclerView.Adapter<ClgMaskAdapter.MyViewHolder> {

    /**
     * Read by position on every bind and tap; the list passed in is kept as is.
     */
    public ArrayList<BackgroundBean> dataSet;
    /**
     * Needed only on tap, for the ContentResolver.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);

        }
    }

    public ClgMaskAdapter(ArrayList<BackgroundBean> data, Context mContext) {

        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row layout is the same one the background thumbnail list uses.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_back_group_menu_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {

            // Category and group are trimmed before becoming folder names; the file name is not. "
            // Frames" with "Gold" and "m1.png" gives .../backgrounds/Frames/Gold/m1.png.
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();

            // Stores the item's BMID as a string.
            holder.imageViewIcon.setTag(dataSet.get(listPosition).getBMID() + "");
            // Presence is checked per category and group, not per file.
            if(CommonUtilities.isBackgroundFound(CategoryName,GroupName)) {

                String path = Environment.getExternalStorageDirectory().toString();
                File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(img);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                // Clears the recycled view when the group is absent.
                holder.imageViewIcon.setImageDrawable(null);
            }

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                            // The path is rebuilt on tap instead of reusing the bind-time values.
                            String CategoryName = dataSet.get(listPosition).getBCNAME();
                            String GroupName = dataSet.get(listPosition).getBGMName();
                            String FileName = dataSet.get(listPosition).getImageName();
                            CategoryName = CategoryName.trim();
                            GroupName = GroupName.trim();


                            String path = Environment.getExternalStorageDirectory().toString();
                            File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + FileName);
                            Uri bmpUriFrame = Uri.fromFile(img);

                            // Synchronous full-size decode on the UI thread. If the file is
                            // missing, the exception is caught below and originalBitmap keeps its
                            // previous value.
                            CollageMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                }
                            }, 500);
                            // Shows the decoded bitmap through the same static view that holds the
                            // blurred background.
                            CollageMainFragment.imageViewBlur.setImageBitmap(CollageMainFragment.originalBitmap);
                    }
                    catch (Exception ex)
                    {
                        // Failures are only logged; the user sees no message.
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            // A bind failure leaves the row without a click listener.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
