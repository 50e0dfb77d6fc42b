/*
 * Lists the backgrounds of a group as tappable previews and loads the chosen one into the main
 * editing screen. A preview is shown from the local backgrounds folder only when CommonUtilities
 * finds the category and group. Tapping decodes that file and writes it directly into
 * XProMainFragment's static bitmap, blur view and blur controls, resetting blur to level 1.
 */
package com.priretro.photoxpro.PhotoXPro.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priretro.photoxpro.PhotoXPro.fragments.XProMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.BackgroundBean;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {




    public ArrayList<BackgroundBean> dataSet;

    private Context mContext;



    public  class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView imageViewIcon;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);

        }
    }

    public BackgroundAdapter(ArrayList<BackgroundBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_back_group_menu_list, parent, false);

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
            holder.imageViewIcon.setTag("" + dataSet.get(listPosition).getBMID());
            // The local file is shown only when isBackgroundFound returns true for the trimmed
            // category and group.
            if(CommonUtilities.isBackgroundFound(CategoryName,GroupName)) {

                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/"+CategoryName+"/"+GroupName+"/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                // Clearing the image stops a recycled view from still showing the previous row's
                // background.
                holder.imageViewIcon.setImageDrawable(null);
            }
            // The listener uses the listPosition captured at bind time. It re-reads and re-trims
            // the names from dataSet rather than reusing the values above.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   try {
                       String CategoryName = dataSet.get(listPosition).getBCNAME();
                       String GroupName = dataSet.get(listPosition).getBGMName();
                       String FileName = dataSet.get(listPosition).getImageName();
                       CategoryName = CategoryName.trim();
                       GroupName = GroupName.trim();
                       String path = Environment.getExternalStorageDirectory().toString();
                       File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/"+CategoryName+"/"+GroupName+"/" + FileName);
                       Uri bmpUriFrame = Uri.fromFile(file);
                       // Decodes the full file through the content resolver. If this throws, for
                       // example because the file is missing, the exception is printed and no
                       // editor state changes, since every assignment comes after this call.
                       XProMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),bmpUriFrame);
                       XProMainFragment.imgBlurView.setImageBitmap(XProMainFragment.originalBitmap);
                       XProMainFragment.LL_Blur.setEnabled(true);
                       // Blur is reset in three places at once: the shared BlurProgress, the label
                       // and the seek bar. This keeps all three at 1 for the newly picked image.
                       CommonUtilities.BlurProgress = 1;
                       XProMainFragment.txtProgressValue.setText("1");
                       XProMainFragment.blur_SeakBar.setProgress(1);
                   }catch (Exception e){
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
        // Counts the list given to the constructor, read again on every call.
        return dataSet.size();
    }
}
