/*
 * Shows sticker thumbnails read from external storage and passes the tapped one to the editing
 * screen. Each row is bound from a StickerBean. Its trimmed category name and its image name form
 * a path under CommonUtilities.StickerSDCardPath. The click handler builds the same path again,
 * decodes the file into a bitmap and hands it to the static MagicFinalImageFragment.AddStickers.
 * Any exception during binding or loading is printed and otherwise swallowed.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.adapter;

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

import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.FilterFragment.MagicFinalImageFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.File;
import java.util.ArrayList;

public class MagicStickerAdapter extends RecyclerView.Adapter<MagicStickerAdapter.MyViewHolder> {

    /**
     * Public list that backs the adapter; getItemCount reads its size on every call, so whoever
     * changes it must also notify the adapter.
     */
    public ArrayList<StickerBean> dataSet;
    private Context mContext;

    public MagicStickerAdapter(ArrayList<StickerBean> data, Context mContext) {
        dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {
            String StickerCName = dataSet.get(listPosition).getSCNAME();
            final String Filename = dataSet.get(listPosition).getIMAGENAME();

            // The name is trimmed because it becomes a directory in the file path; a null name
            // throws here and the catch below abandons the whole bind.
            StickerCName = StickerCName.trim();

            // The tag holds the row position as a string.
            holder.imageViewIcon.setTag("" + listPosition);

            // The download icon is hidden on every bind, whether or not the sticker file exists.
            holder.download_icon.setVisibility(View.GONE);

            if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                holder.download_icon.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().toString();
                // Example: category " Fun " and file "a.png" become the external storage root +
                // StickerSDCardPath + "Fun/a.png".
                File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);

                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);

                Log.e("File Found", " " + Filename);
            } else {
                // Clearing the image keeps a recycled holder from still showing an earlier row's
                // sticker; the toast appears each time such a row is bound.
                holder.imageViewIcon.setImageDrawable(null);
                Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT).show();
            }


            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Bean values are read again at click time, using the position captured
                        // when the row was bound.
                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        String Filename = dataSet.get(listPosition).getIMAGENAME();

                        StickerCName = StickerCName.trim();

                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                            String path = Environment.getExternalStorageDirectory().toString();

                            File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                            Uri fileuri = Uri.fromFile(file);
                            // getBitmap decodes the full file through the content resolver during
                            // the click; if it fails, the trace is printed and no sticker is
                            // added.
                            MagicFinalImageFragment.AddStickers(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));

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
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;
        FrameLayout LL_progressBar;
        ProgressBar horizontalProgressBar;

        /**
         * Looks up the row's views once so that binding does not search the layout again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
        }
    }
}
