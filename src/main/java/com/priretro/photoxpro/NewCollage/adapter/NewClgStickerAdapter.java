/*
 * Shows the stickers of a category as thumbnails read from local storage and adds a tapped sticker
 * to the final collage image. Each bind checks that single sticker file. A found file is displayed
 * and its download badge hidden. A missing file gets an empty image, a visible badge and a toast.
 * A tap checks the file again, decodes it into a bitmap and passes it to ClgFinalImageFragment's
 * static AddStickers.
 */
package com.priretro.photoxpro.NewCollage.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgFinalImageFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.File;
import java.util.ArrayList;

public class NewClgStickerAdapter extends RecyclerView.Adapter<NewClgStickerAdapter.MyViewHolder> {

    /**
     * The list is held by reference and is read by index both at bind and at click time.
     */
    public ArrayList<StickerBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;
        FrameLayout LL_progressBar;
        ProgressBar horizontalProgressBar;

        /**
         * The row also holds a progress frame and a progress bar, found by id alongside the icon
         * and the badge.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon= (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
        }
    }

    public NewClgStickerAdapter(ArrayList<StickerBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The sticker card row is inflated unattached, and RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try{
            String StickerCName = dataSet.get(listPosition).getSCNAME();
            String Filename = dataSet.get(listPosition).getIMAGENAME();
            // Only the category is trimmed, and the file name is used as stored.
            StickerCName = StickerCName.trim();
            //========Set Sticker=============

            holder.imageViewIcon.setTag(""+listPosition);
            // The badge is shown first so a recycled row does not keep a hidden state from a found
            // sticker.
            holder.download_icon.setVisibility(View.VISIBLE);
            // Unlike the background check, this call takes the file name, so presence is decided
            // per sticker rather than per group.
            if (CommonUtilities.isStickersFound(StickerCName, Filename)){
                holder.download_icon.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().toString();
                // The path is StickerSDCardPath + category + "/" + file. For example, " Hearts "
                // and "h1.png" give <external storage><StickerSDCardPath>Hearts/h1.png.
                File file = new File(path + CommonUtilities.StickerSDCardPath+ ""+StickerCName+"/"+Filename);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
                Log.e("File Found", " " + Filename);
            }else {
                holder.imageViewIcon.setImageDrawable(null);
                // The toast runs on every bind of a missing sticker, so scrolling back to such
                // rows shows it again.
                Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT).show();
            }

            // The listener captures the bound index and looks the item up again when tapped.
            holder.imageViewIcon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        String Filename = dataSet.get(listPosition).getIMAGENAME();
                        StickerCName = StickerCName.trim();
                        // The file is checked again at tap time. If it is gone since the bind, the
                        // tap does nothing.
                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                            String path = Environment.getExternalStorageDirectory().toString();
                            File file = new File(path + CommonUtilities.StickerSDCardPath + "" + StickerCName + "/" + Filename);
                            Uri fileuri = Uri.fromFile(file);
                            // The full bitmap is decoded on the UI thread and handed straight to
                            // the static method, so ClgFinalImageFragment must be ready to take
                            // it.
                            ClgFinalImageFragment.AddStickers(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        }
                    } catch (Exception e) {
                        // A decode failure or an error inside AddStickers is only logged.
                        e.printStackTrace();
                    }
                }
                });
        }catch (Exception e){
            // A null category name throws at trim, and the row is left without this bind's image
            // or listener.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the sticker list passed to the constructor.
        return dataSet.size();
    }
}
