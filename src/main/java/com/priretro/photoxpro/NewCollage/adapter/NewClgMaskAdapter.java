/*
 * Shows background images of a group as thumbnails from local storage for the older collage
 * screen. A tap decodes the chosen file into CollageMainFragment's static originalBitmap and shows
 * it in that fragment's blur view. Bind and click build the same path from the item's trimmed
 * category, trimmed group and file name. This works like the background adapter, but it writes to
 * CollageMainFragment and changes no other views.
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

import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.beans.BackgroundBean;

import java.io.File;
import java.util.ArrayList;

public class NewClgMaskAdapter extends RecyclerView.Adapter<NewClgMaskAdapter.MyViewHolder> {

    /**
     * The list is shared by reference with the caller, and clicks read it by index at tap time.
     */
    public ArrayList<BackgroundBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The layout is the same row used for background groups, so it has the same preview
            // id.
            this.imageViewIcon= (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
        }
    }

    public NewClgMaskAdapter(ArrayList<BackgroundBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, and RecyclerView adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_back_group_menu_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try{
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            // The file name is used as given, while category and group are trimmed. " Masks ",
            // "Set1" and "m.png" give backgrounds/Masks/Set1/m.png.
            String FileName = dataSet.get(listPosition).getImageName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();

            // The item id is kept on the view as text.
            holder.imageViewIcon.setTag(""+dataSet.get(listPosition).getBMID());
            // Presence is checked per group. When the group is absent, the image is cleared so the
            // recycled row shows nothing rather than an old item.
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)){
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath+ "backgrounds/"+CategoryName+"/"+GroupName+"/"+FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageViewIcon.setImageURI(bmpUriFrame);
            } else {
                holder.imageViewIcon.setImageDrawable(null);
            }

            // The click uses the index fixed at bind time, so it acts on whatever item occupies
            // that slot when tapped.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Perform action on click
                    try {
                        // Names are read again from the list at tap time instead of reusing the
                        // bind values.
                        String CategoryName = dataSet.get(listPosition).getBCNAME();
                        String GroupName = dataSet.get(listPosition).getBGMName();
                        String FileName = dataSet.get(listPosition).getImageName();

                        CategoryName = CategoryName.trim();
                        GroupName = GroupName.trim();
                        String path = Environment.getExternalStorageDirectory().toString();

                        File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);

                        // The decode runs on the UI thread. If the file is missing, the exception
                        // is thrown before the static field is replaced.
                        CollageMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 500);
                        // This must run after the decode so the blur view shows the new bitmap. It
                        // needs CollageMainFragment's static view to be set, or the call throws
                        // and is logged.
                        CollageMainFragment.imageViewBlur.setImageBitmap(CollageMainFragment.originalBitmap);

                    }catch (Exception e){
                        // A failed decode or view update is logged, and nothing changes on screen.
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            // A bind failure, for example a null name, leaves the row without a listener from this
            // bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the live size of the shared list.
        return dataSet.size();
    }
}
