/*
 * Binds background thumbnails in a RecyclerView. When CommonUtilities reports a thumbnail stored
 * locally, it is shown from the local backgrounds folder; otherwise Picasso fetches it from the
 * ImageUrl.Background server path. Rows only display images, and no click handling is attached.
 */
package com.priretro.photoxpro.PhotoXPro.adapter;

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

public class BackgrounDownloaddAdapter extends RecyclerView.Adapter<BackgrounDownloaddAdapter.MyViewHolder> {



    /**
     * Held by reference, so a change made to this list reaches the screen only after the adapter
     * is notified.
     */
    public ArrayList<BackgroundBean> dataSet;

    private Context mContext;



    public  class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageViewIcon;
        ImageView download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
           this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
        }
    }

    public BackgrounDownloaddAdapter(ArrayList<BackgroundBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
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
            // Category and group names are trimmed before use. The local path keeps their inner
            // spaces, while the URL encodes them; for example, "Nature Pics" becomes
            // "Nature%20Pics". FileName is neither trimmed nor encoded.
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();

            String NewBCategoryName = CategoryName.replaceAll(" ", "%20");
            String NewGroupName = GroupName.replaceAll(" ", "%20");



            // Stores the BMID as a string tag on the view; for example, 12 becomes "12".
            holder.imageViewIcon.setTag(""+dataSet.get(listPosition).getBMID());

            // The download icon is hidden on every row, whether the image comes from local storage
            // or the server.
            holder.download_icon.setVisibility(View.GONE);
            if(CommonUtilities.isBackgroundFaviconFound(CategoryName,GroupName,""+FileName)) {

                holder.download_icon.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/"+CategoryName+"/"+GroupName+"/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);

            }else {
                Picasso.with(mContext).load(ImageUrl.Background + NewBCategoryName + "/" + NewGroupName + "/" + FileName).into(holder.imageViewIcon);
            }



        } catch (Exception e) {
            // Any failure, such as a null name, is printed. The row then keeps whatever image its
            // recycled view already showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
