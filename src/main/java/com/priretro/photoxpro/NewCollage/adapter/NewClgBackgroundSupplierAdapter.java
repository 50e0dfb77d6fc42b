/*
 * Lists background groups for sale or download, each with a thumbnail, a name and a price label.
 * The label text also acts as state: "Free" for price 0, the price otherwise, and "Done" once the
 * group exists locally. A click checks only that label. A "Free" row empties the temp backgrounds
 * folder, then drives other fragments through their static fields to open the download screen for
 * that group. Any other label only shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.NewCollage.Fragment.NClgBackgroundImageDownloadFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NClgSupplierFragment;
import com.priretro.photoxpro.NewCollage.Fragment.NewCollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.io.File;
import java.util.ArrayList;

public class NewClgBackgroundSupplierAdapter extends RecyclerView.Adapter<NewClgBackgroundSupplierAdapter.MyViewHolder> {

    /**
     * The group list is held by reference, so a change made by the caller is seen on the next
     * count or bind.
     */
    public ArrayList<BackgroundGroupBean> dataSet;
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, download_icon;
        TextView txtThemeName,free;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Each row holds a thumbnail, a download badge, the group name and the price or state
            // label.
            this.imageView= itemView.findViewById(R.id.country_photo);
            this.download_icon = itemView.findViewById(R.id.download_icon);
            this.txtThemeName = itemView.findViewById(R.id.txtThemeName);
            this.free = itemView.findViewById(R.id.free);
        }
    }

    public NewClgBackgroundSupplierAdapter(ArrayList<BackgroundGroupBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext=mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try{
            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            // Spaces become %20 only for the remote URL. The local path keeps the trimmed names
            // with their spaces.
            String NewBCategoryName = CategoryName.replaceAll(" ","%20");
            String NewGroupName =GroupName.replaceAll(" ","%20");
            // The group id is stored on the thumbnail as text.
            holder.imageView.setTag(""+dataSet.get(listPosition).getBGMID());
            holder.txtThemeName.setText(""+GroupName);
            // The price is compared as a string, so price 0 shows "Free" and price 25 shows "25".
            // A null price throws and skips the rest of the bind.
            if (dataSet.get(listPosition).getPrice().toString().equals("0")){holder.free.setText("Free");}else {holder.free.setText(""+dataSet.get(listPosition).getPrice().toString());}
            // The badge is made visible first so a recycled row that was "Done" does not keep it
            // hidden.
            holder.download_icon.setVisibility(View.VISIBLE);
            // An installed group overrides the price label with "Done". A later click on it falls
            // into the toast branch, even if the group was free.
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)){
                holder.download_icon.setVisibility(View.GONE);
                holder.free.setText("Done");
                String path = Environment.getExternalStorageDirectory().toString();
                // Both the local thumbnail and the remote one use the group's favicon file name.
                File file = new File(path + CommonUtilities.SDCardPath+ "backgrounds/"+CategoryName+"/"+GroupName+"/"+dataSet.get(listPosition).getFavicon());
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            }else { Picasso.with(mContext)
                    .load(ImageUrl.Background+NewBCategoryName+"/"+NewGroupName+"/"+ dataSet.get(listPosition).getFavicon())
                    .into(holder.imageView);
            }
            // Behaviour depends on the label text set in bind, not on the price field. Changing
            // the label strings changes which rows open the download screen.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (holder.free.getText().toString().equals("Free")) {
                            // The tag is read, but its value is not kept.
                            v.getTag().toString();
                            // Clear the temporary backgrounds folder
                            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                            // Only direct children are deleted. File.delete fails on a non-empty
                            // subdirectory, so such a subdirectory would remain.
                            if (direct.isDirectory()) {
                                String[] children = direct.list();
                                for (String aChildren : children) {
                                    new File(direct, aChildren).delete();
                                }
                            }
                            // These static fields belong to other fragments and must already be
                            // set. A null there throws, the catch below logs it, and any earlier
                            // steps in this block are not undone.
                            NewCollageMainFragment.Counter = 7;
                            NClgSupplierFragment.RL_SupplierMainFragment.setVisibility(View.GONE);
                            NClgSupplierFragment.BackGroundFragment.setVisibility(View.VISIBLE);
                            NClgBackgroundImageDownloadFragment.btnDownload.setText("Free");
                            // The download screen gets the trimmed group name, the same form used
                            // to build paths.
                            NClgBackgroundImageDownloadFragment.BindStickerDataByCategory(dataSet.get(listPosition).getBGMName().trim());
                        }else {
                            // The toast names the category, not the group.
                            Toast.makeText(mContext, dataSet.get(listPosition).getBCNAME()+ " Downloaded", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });

        }catch (Exception e){
            // A failure during bind is logged, and the row may keep values from its previous item.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the shared group list.
        return dataSet.size();
    }
}
