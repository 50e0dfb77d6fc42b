/*
 * Shows a group's background images before download: each row uses the local file when the group
 * is on storage and otherwise loads it from the server with Picasso. Both sources are built from
 * the same trimmed category and group names and the image name. Rows have no click handling.
 */
package com.priretro.photoxpro.Callege.ImagePicker.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.BackgroundBean;

import java.io.File;
import java.util.ArrayList;

public class ClgBackgroundDownloadAdapter extends RecyclerView.Adapter<ClgBackgroundDownloadAdapter.MyViewHolder> {

    public ArrayList<BackgroundBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * download_icon is hidden on every bind, in both branches.
         */
        ImageView imageViewIcon,download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

        }
    }

    public ClgBackgroundDownloadAdapter(ArrayList<BackgroundBean> data, Context mContext) {

        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_background_download, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {

            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            // Spaces are encoded as %20 only for the URL; the local path uses the plain trimmed
            // names. For example, "Summer Beach" becomes "Summer%20Beach". The file name is not
            // encoded.
            String NewBCategoryName=CategoryName.replaceAll(" ", "%20");
            String NewGroupName=GroupName.replaceAll(" ", "%20");

            // Stores the item's BMID as a string.
            holder.imageViewIcon.setTag(dataSet.get(listPosition).getBMID() + "");
            holder.download_icon.setVisibility(View.GONE);
            if(CommonUtilities.isBackgroundFound(CategoryName,GroupName)) {

                holder.download_icon.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().toString();
                // Local layout: storage root + SDCardPath + "backgrounds/" + category + "/" +
                // group + "/" + file.
                File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(img);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            }
            else
            {
                // URL is ImageUrl.Background + encoded category + "/" + encoded group + "/" +
                // file. Picasso loads asynchronously and replaces an earlier request made into the
                // same view.
                Picasso.with(mContext).load(ImageUrl.Background+""+NewBCategoryName+"/"+NewGroupName+"/"+FileName).into(holder.imageViewIcon);
            }

        } catch (Exception ex) {
            // A bind failure is only logged, so the row may keep a recycled image.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
