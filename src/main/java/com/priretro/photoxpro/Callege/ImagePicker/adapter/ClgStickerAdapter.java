/*
 * Lists sticker thumbnails from local storage and, on tap, adds the chosen sticker to the final
 * collage image. Each sticker's file lives at the storage root + CommonUtilities.StickerSDCardPath
 * + trimmed category + "/" + file name. The presence check, CommonUtilities.isStickersFound, takes
 * the category and the file name, unlike the group-level background check. A tap checks the file
 * again, decodes it and passes the bitmap to the static ClgFinalImageFragment.AddStickers.
 */
package com.priretro.photoxpro.Callege.ImagePicker.adapter;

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

public class ClgStickerAdapter extends RecyclerView.Adapter<ClgStickerAdapter.MyViewHolder> {

    /**
     * Read by position on each bind and tap; the caller's list is kept directly.
     */
    public ArrayList<StickerBean> dataSet;
    /**
     * Used for the toast and for the ContentResolver on tap.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon,download_icon;
        FrameLayout LL_progressBar;
         ProgressBar horizontalProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            // download_icon marks rows whose sticker file is not yet on storage.
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
        }
    }

    public ClgStickerAdapter(ArrayList<StickerBean> data, Context mContext) {

        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {

                // Only the category name is trimmed; the file name is used as given.
                String StickerCName = dataSet.get(listPosition).getSCNAME();
                String Filename = dataSet.get(listPosition).getIMAGENAME();
                StickerCName=  StickerCName.trim();
                // The tag is the adapter position as text, not an item id.
                holder.imageViewIcon.setTag(listPosition + "");
                // Reset to visible on every bind, since a recycled holder may have hidden it for a
                // found sticker.
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    // No "backgrounds" segment here: "Cute " and "s1.png" give root +
                    // StickerSDCardPath + "Cute/s1.png".
                    File img = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                    Uri bmpUriFrame = Uri.fromFile(img);
                    holder.imageViewIcon.setImageURI(bmpUriFrame);
                    // Logs each found file at error level.
                    Log.e("File Found"," "+Filename);
                } else {
                    // Shown on every bind of a missing sticker, so scrolling repeats the toast.
                    // The recycled ImageView is cleared of its old image.
                    holder.imageViewIcon.setImageDrawable(null);
                    Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT).show();

                }

            // The listener is attached even for missing stickers; the check inside decides whether
            // anything happens.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try
                    {
                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        String Filename = dataSet.get(listPosition).getIMAGENAME();
                        StickerCName = StickerCName.trim();

                        // Checked again on tap, so tapping a missing sticker does nothing.
                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                            String path = Environment.getExternalStorageDirectory().toString();
                            File img = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                            Uri fileuri = Uri.fromFile(img);
                            // The sticker is decoded at full size on the UI thread before being
                            // handed to the final-image fragment.
                            ClgFinalImageFragment.AddStickers(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        }

                    }
                    catch (Exception ex)
                    {
                        // Decode or add failures are only logged.
                        ex.printStackTrace();
                    }


                }
            });

        }
        catch (Exception ex)
        {
            // A bind failure leaves the row without a click listener.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Count follows the live list size.
        return dataSet.size();
    }
}
