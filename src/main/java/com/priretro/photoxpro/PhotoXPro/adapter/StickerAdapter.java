/*
 * Shows stickers that are already stored on external storage, one row per StickerBean, with no
 * download path: a row whose file is missing is blanked and a toast is raised. Tapping a row
 * checks the file again, decodes it to a bitmap through the content resolver and hands it to
 * XProFinalImageFragment.AddStickers. Failures during binding or clicking are caught and printed,
 * so a bad entry leaves its row as far as binding had set it.
 */
package com.priretro.photoxpro.PhotoXPro.adapter;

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

import com.priretro.photoxpro.PhotoXPro.fragments.XProFinalImageFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

    public ArrayList<StickerBean> dataSet;
    private Context mContext;

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        ProgressBar horizontalProgressBar;
        ImageView download_icon;
        FrameLayout LL_progressBar;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            this.download_icon = (ImageView)itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar= (ProgressBar)itemView.findViewById(R.id.progressBar2);
        }
    }

    public StickerAdapter(ArrayList<StickerBean> data, Context con) {
        this.dataSet = data;
        this.mContext=con;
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
            String StickerCName = dataSet.get(listPosition).getSCNAME();
            String Filename = dataSet.get(listPosition).getIMAGENAME();


            StickerCName = StickerCName.trim();
            // Rows are tagged with their list position, not with a sticker id.
            holder.imageViewIcon.setTag("" + listPosition);

            // The download icon is hidden on every bind, whether or not the sticker file exists.
            holder.download_icon.setVisibility(View.GONE);


            if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                holder.download_icon.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory().toString();
                // Local layout is storage root + StickerSDCardPath + trimmed category + "/" + file
                // name.
                File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);

                Log.e("File Found", " " + Filename);
            } else {
                // Clearing the drawable stops a recycled row from keeping the previous sticker's
                // image.
                holder.imageViewIcon.setImageDrawable(null);
                // Shown on every bind of a missing sticker, so scrolling past such rows raises it
                // repeatedly.
                Toast.makeText(mContext, "New Theme Updated", Toast.LENGTH_SHORT).show();

            }



            // The listener keeps the bind-time position and reads dataSet at that index when
            // tapped, so it sees whatever entry sits there at click time.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String StickerCName = dataSet.get(listPosition).getSCNAME();
                        String Filename = dataSet.get(listPosition).getIMAGENAME();
                        StickerCName = StickerCName.trim();
                        // A tap on a sticker whose file is missing does nothing.
                        if (CommonUtilities.isStickersFound(StickerCName, Filename)) {

                            String path = Environment.getExternalStorageDirectory().toString();
                            File file = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                            Uri fileuri = Uri.fromFile(file);
                            // getBitmap decodes the full image on the UI thread; an unreadable
                            // file throws and is caught below.
                            XProFinalImageFragment.AddStickers(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));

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
}
