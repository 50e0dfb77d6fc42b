/*
 * Lists background groups with a thumbnail, name and a status label of "Free", a price or "Done".
 * Tapping a free group opens it in the download panel. The thumbnail comes from local storage when
 * CommonUtilities.isBackgroundFound reports the group as present, and from the server otherwise.
 * The click handler branches on the label text set during bind, so the label also acts as the
 * row's state. A tap drives static views and methods of ClgSupplierFragment,
 * ClgBackgroundImageDownloadFragment and CollageMainFragment, which must all be initialised by
 * then.
 */
package com.priretro.photoxpro.Callege.ImagePicker.adapter;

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
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgBackgroundImageDownloadFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.ClgSupplierFragment;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.io.File;
import java.util.ArrayList;

public class ClgBackgroundSupplierAdapter extends RecyclerView.Adapter<ClgBackgroundSupplierAdapter.MyViewHolder> {

    public ArrayList<BackgroundGroupBean> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView download_icon;
        /**
         * free holds the status label read back by the click handler.
         */
        TextView txtThemeName,free;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
            this.free = (TextView) itemView.findViewById(R.id.free);

        }
    }

    public ClgBackgroundSupplierAdapter(ArrayList<BackgroundGroupBean> data, Context mContext) {

        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_supplier_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {

            String CategoryName = dataSet.get(listPosition).getBCNAME();
            String GroupName = dataSet.get(listPosition).getBGMName();
            CategoryName=CategoryName.trim();
            GroupName=GroupName.trim();
            // %20 encoding applies only to the server URL; local paths use the plain trimmed
            // names.
            String NewBCategoryName=CategoryName.replaceAll(" ", "%20");
            String NewGroupName=GroupName.replaceAll(" ", "%20");

            // The click handler reads this tag back, so a row must be bound before it is tapped.
            holder.imageView.setTag(dataSet.get(listPosition).getBGMID() + "");
            holder.txtThemeName.setText(""+GroupName);

            // Price is compared as text: "0" shows "Free" and "49" shows "49". A downloaded group
            // later overrides either label with "Done".
            if(dataSet.get(listPosition).getPrice().toString().equals("0"))
                holder.free.setText("Free");
            else
                holder.free.setText(""+dataSet.get(listPosition).getPrice().toString());

            // Reset to visible on every bind because a recycled holder may come from a downloaded
            // group whose icon was hidden.
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isBackgroundFound(CategoryName, GroupName)) {

                holder.download_icon.setVisibility(View.GONE);
                holder.free.setText("Done");
                String path = Environment.getExternalStorageDirectory().toString();
                // The group thumbnail is the favicon file inside the local group folder.
                File img = new File(path + CommonUtilities.SDCardPath + "backgrounds" + "/" + CategoryName + "/" + GroupName + "/" + dataSet.get(listPosition).getFavicon());
                Uri bmpUriFrame = Uri.fromFile(img);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // Same folder layout on the server, under ImageUrl.Background.
                Picasso.with(mContext).load(ImageUrl.Background + NewBCategoryName + "/" + NewGroupName + "/" + dataSet.get(listPosition).getFavicon()).into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Only rows labelled "Free" open the panel. Priced and "Done" rows both
                        // fall through to the toast.
                        if (holder.free.getText().toString().equals("Free")) {
                                        v.getTag().toString();
                                        // Clear the temporary download folder before showing the group
                                        File direct =new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                                        // Only files directly inside temp are deleted; subfolders
                                        // are left in place.
                                        if (direct.isDirectory())
                                            for (String aChildren : direct.list()) new File(direct, aChildren).delete();

                                        CollageMainFragment.Counter=7;

                                        // Hides the group list, shows the background panel, resets
                                        // its button label and loads the tapped group's images by
                                        // trimmed group name.
                                        ClgSupplierFragment.RL_SupplierMainFragment.setVisibility(View.GONE);
                                        ClgSupplierFragment.BackGroundFragment.setVisibility(View.VISIBLE);
                                        ClgBackgroundImageDownloadFragment.btnDownload.setText("Download");
                                        ClgBackgroundImageDownloadFragment.BindStickerDataByCategory(dataSet.get(listPosition).getBGMName().trim());
                        } else {
                            // The message uses the untrimmed category name, not the group name.
                            Toast.makeText(mContext, ""+dataSet.get(listPosition).getBCNAME()+" Downloaded", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
        catch (Exception ex)
        {
            // A bind failure is only logged, leaving the row without a click listener.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
