/*
 * Shows background images of one group as thumbnails read from local storage, and a tap installs
 * the chosen image as the collage background. Each bind and each click rebuild the same file path
 * from the item's category, group and file name under external storage. The click decodes that
 * file into NewCollageMainFragment's static originalBitmap and then updates that fragment's static
 * views. That fragment must have set those static fields before a tap, or the handler throws and
 * the exception is swallowed.
 */
package com.priretro.photoxpro.NewCollage.adapter;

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

import com.priretro.photoxpro.NewCollage.Fragment.NewCollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.BackgroundBean;

import java.io.File;
import java.util.ArrayList;

public class NewClgBackgroundAdapter extends RecyclerView.Adapter<NewClgBackgroundAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference. Later changes to it show up in getItemCount and in
     * the next bind or click, which reads the item at a fixed index.
     */
    public ArrayList<BackgroundBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The preview view is looked up once per inflated row, and each later bind of a
            // recycled row reuses it.
            this.imageViewIcon= (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
        }
    }

    public NewClgBackgroundAdapter(ArrayList<BackgroundBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the row's XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_back_group_menu_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try{
            // Category and group are trimmed before being used in the path, but the file name is
            // not. For example, " Nature ", "Sky" and "a.jpg" give <external
            // storage><SDCardPath>backgrounds/Nature/Sky/a.jpg.
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();

            // The item's id is stored on the view as text, so id 12 becomes "12".
            holder.imageViewIcon.setTag(""+dataSet.get(listPosition).getBMID());
            // The check looks only at category and group, not at the single file. When the group
            // is missing, the image is cleared so a recycled row does not keep the previous item's
            // picture.
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)){
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath+ "backgrounds/"+CategoryName+"/"+GroupName+"/"+FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                holder.imageViewIcon.setImageDrawable(null);
            }

            // listPosition is captured when the row is bound. If the list changes without a
            // rebind, a click acts on whatever item now sits at that index.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Perform action on click
                    try {
                        // The names are read again at click time, so the path reflects the item at
                        // that index when the tap happens.
                        String CategoryName = dataSet.get(listPosition).getBCNAME();
                        String GroupName = dataSet.get(listPosition).getBGMName();
                        String FileName = dataSet.get(listPosition).getImageName();

                        CategoryName = CategoryName.trim();
                        GroupName = GroupName.trim();
                        String path = Environment.getExternalStorageDirectory().toString();

                        File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);

                        // The full-size image is decoded on the UI thread. If the file is missing,
                        // getBitmap throws before the assignment, so originalBitmap and the
                        // fragment views stay as they were.
                        NewCollageMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 500);
                        // This must follow the decode so the blur view shows the new bitmap. The
                        // default-background layout is then hidden and the blur control is
                        // enabled.
                        NewCollageMainFragment.imageViewBlur.setImageBitmap(NewCollageMainFragment.originalBitmap);
                        NewCollageMainFragment.LL_DefaultBack.setVisibility(View.GONE);
                        NewCollageMainFragment.LL_Blur.setEnabled(true);
                    }catch (Exception e){
                        // Decode or view errors are only logged, and the tap has no visible
                        // effect.
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            // A null name makes trim throw, so this bind skips the tag, the image and the click
            // listener.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return dataSet.size();
    }
}
