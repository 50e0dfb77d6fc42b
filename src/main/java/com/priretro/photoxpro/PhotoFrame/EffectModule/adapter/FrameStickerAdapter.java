/*
 * Shows a list of downloaded stickers and turns a tap into a sticker on the image being edited.
 * Each row's file path is built from external storage, CommonUtilities.StickerSDCardPath, the
 * trimmed category name and the image name. The image loads only when
 * CommonUtilities.isStickersFound confirms the file. Tapping the cell checks the file again,
 * decodes it into a Bitmap and passes it to the static FrameFinalImageFragment.AddStickers.
 * Exceptions during binding or tapping are printed and otherwise ignored.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment.FrameFinalImageFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.File;
import java.util.ArrayList;

public class FrameStickerAdapter extends RecyclerView.Adapter<FrameStickerAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is stored by reference, so changes made to it by the caller show up here after the
     * adapter is notified.
     */
    public ArrayList<StickerBean> dataSet;

    public FrameStickerAdapter(ArrayList<StickerBean> data, Context mContext) {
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
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        try {
            String StickerCName = dataSet.get(listPosition).getSCNAME();
            final String Filename = dataSet.get(listPosition).getIMAGENAME();
            // The category name is trimmed because it becomes a folder name. A name of " Love "
            // resolves to StickerSDCardPath + "Love/" + the image name.
            StickerCName = StickerCName.trim();

            holder.imageViewIcon.setTag("" + listPosition);
            // The download icon is always hidden, whether or not the file is found.
            holder.download_icon.setVisibility(View.GONE);

            //********************************* Check file exist or not
            if (CommonUtilities.isStickersFound(StickerCName, Filename)) {

                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);

                Uri bmpUriFrame = Uri.fromFile(file);
                //************* load image.
                holder.imageViewIcon.setImageURI(bmpUriFrame);

                Log.e("File Found", " " + Filename);
            } else {
                // Clearing the drawable keeps a recycled cell from showing the previous row's
                // sticker. The toast appears on every bind of a missing file, so scrolling can
                // show it repeatedly.
                holder.imageViewIcon.setImageDrawable(null);
                Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT).show();
            }

            // The click handler looks up the bean again through the captured listPosition and
            // checks the file again, so a file deleted after binding is simply ignored.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        final String Filename = dataSet.get(listPosition).getIMAGENAME();
                        StickerCName = StickerCName.trim();

                        //********************************* Check file exist or not
                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                            String path = Environment.getExternalStorageDirectory().toString();
                            File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);

                            Uri fileuri = Uri.fromFile(file);

                            // The bitmap is decoded through the content resolver from a file Uri,
                            // using the same path the bind step displayed.
                            Bitmap mainstickerbitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri);

                            // The adapter keeps no reference to the decoded bitmap once it has
                            // been handed over here.
                            FrameFinalImageFragment.AddStickers(mainstickerbitmap);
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
        // The count always reflects the current dataSet, so adding or removing beans takes effect
        // after a notify call.
        return dataSet.size();
    }

    /**
     * Caches the views of xpro_sticker_card_row, looked up once per inflated row and reused on
     * every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;
        ProgressBar horizontalProgressBar;
        FrameLayout LL_progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            this.LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);


        }
    }
}
