/*
 * Previews the backgrounds of one group before they are downloaded. If the group already exists on
 * the device, each thumbnail is read from the local file. Otherwise the thumbnail is fetched from
 * the remote background URL through Picasso. Rows have no click handling here, and the download
 * icon is hidden on each bind.
 */
package com.priretro.photoxpro.NewCollage.adapter;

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

public class NewClgBackgroundDownloadAdapter extends RecyclerView.Adapter<NewClgBackgroundDownloadAdapter.MyViewHolder> {

    public ArrayList<BackgroundBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This row layout uses the sticker icon ids, so the icon view and the download badge
            // are both found by those ids.
            this.imageViewIcon= (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
        }
    }

    public NewClgBackgroundDownloadAdapter(ArrayList<BackgroundBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching, and RecyclerView adds it to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_background_download, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try{
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            // Only spaces are escaped, and only in the URL form of the names. For example, "Nature
            // Pack" becomes "Nature%20Pack", while the file name goes into the URL unchanged.
            String NewBCategoryName = CategoryName.replaceAll(" ","%20");
            String NewGroupName =GroupName.replaceAll(" ","%20");

            holder.imageViewIcon.setTag(""+dataSet.get(listPosition).getBMID());
            // The badge is reset before the branch so a recycled row cannot keep it visible.
            holder.download_icon.setVisibility(View.GONE);
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)){

                holder.download_icon.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath+ "backgrounds/"+CategoryName+"/"+GroupName+"/"+FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            }else {

                // The URL is ImageUrl.Background + category/group/file using the escaped names.
                // Picasso loads it asynchronously, so bind returns before the image appears.
                Picasso.with(mContext)
                        .load(ImageUrl.Background+NewBCategoryName+"/"+NewGroupName+"/"+ FileName)
                        .into(holder.imageViewIcon);
            }

        }catch (Exception e){
            // Any failure, such as a null name, is logged and leaves the row partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which is kept by reference.
        return dataSet.size();
    }
}
