/*
 * Lists background groups with a name, a price label and a favicon, using the local favicon and
 * the label "Done" when it is stored and the server image otherwise. The label text is the state
 * the click handler reads: only a row showing "Free" opens. Opening clears the temporary
 * backgrounds folder, sets XProMainFragment.Counter, swaps the supplier fragment's panels and asks
 * BackgoundImageDownloadFragment to bind that group's images. Every other row only raises a toast.
 * The tap writes static fields of other fragments directly, so their views must already exist when
 * a row is tapped.
 */
package com.priretro.photoxpro.PhotoXPro.adapter;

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
import com.priretro.photoxpro.PhotoXPro.fragments.BackgoundImageDownloadFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProMainFragment;
import com.priretro.photoxpro.PhotoXPro.fragments.XProSupplierFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.BackgroundGroupBean;

import java.io.File;
import java.util.ArrayList;

public class XProBackgroundSupplierAdapter extends RecyclerView.Adapter<XProBackgroundSupplierAdapter.MyViewHolder> {

    public ArrayList<BackgroundGroupBean> dataSet;
    private Context mContext;

    public XProBackgroundSupplierAdapter(ArrayList<BackgroundGroupBean> data, Context con) {
        this.dataSet = data;
        this.mContext = con;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, download_icon;
        TextView txtThemeName, free;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
            this.free = (TextView) itemView.findViewById(R.id.free);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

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
            CategoryName = CategoryName.trim();
            GroupName = GroupName.trim();
            // Encoded copies are used only in the server URL; the trimmed names build the local
            // path and the displayed name.
            String NewBCategoryName = CategoryName.replaceAll(" ", "%20");
            String NewGroupName = GroupName.replaceAll(" ", "%20");

            // Rows are tagged with the group id.
            holder.imageView.setTag("" + dataSet.get(listPosition).getBGMID());
            holder.txtThemeName.setText("" + GroupName);
            // Price is compared as text, so only exactly "0" shows "Free"; "0.00" or "10" is shown
            // as given.
            if (dataSet.get(listPosition).getPrice().toString().equals("0")) {
                holder.free.setText("Free");
            } else {
                holder.free.setText("" + dataSet.get(listPosition).getPrice().toString());
            }


            holder.download_icon.setVisibility(View.VISIBLE);


            // A stored favicon overrides the price label with "Done", so a free group whose
            // favicon is local no longer opens on tap.
            if (CommonUtilities.isBackgroundFaviconFound(CategoryName, GroupName, dataSet.get(listPosition).getFavicon())) {

                holder.download_icon.setVisibility(View.GONE);
                holder.free.setText("Done");
                String path = Environment.getExternalStorageDirectory().toString();
                // Local layout is storage root + SDCardPath + "backgrounds/" + category + "/" +
                // group + "/" + favicon.
                File file = new File(path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + GroupName + "/" + dataSet.get(listPosition).getFavicon());
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);

            } else {
                // Picasso fetches the favicon from the Background base URL with %20-encoded
                // category and group names.
                Picasso.with(mContext).load(ImageUrl.Background + NewBCategoryName + "/" + NewGroupName + "/" + dataSet.get(listPosition).getFavicon()).into(holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The label set during binding decides the action, so "Free" is reached
                        // only for price "0" with no local favicon.
                        if (holder.free.getText().toString().equals("Free")) {
                            v.getTag().toString();
                            // Clear the temporary background folder before opening the group
                            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp");
                            // The directory check skips a missing folder; only entries directly
                            // inside temp are deleted.
                            if (direct.isDirectory()) {
                                String[] children = direct.list();
                                for (String aChildren : children) {
                                    new File(direct, aChildren).delete();
                                }
                            }
                            XProMainFragment.Counter = 7;
                            // The supplier list panel is hidden and the background panel shown
                            // within the same XProSupplierFragment.
                            XProSupplierFragment.RL_SupplierMainFragment.setVisibility(View.GONE);

                            XProSupplierFragment.BackGroundFragment.setVisibility(View.VISIBLE);
                            // The download button is labelled "Free" before the group's images are
                            // bound by trimmed group name.
                            BackgoundImageDownloadFragment.btnDownload.setText("Free");
                            BackgoundImageDownloadFragment.BindStickerDataByCategory(dataSet.get(listPosition).getBGMName().trim());

                        } else {
                            // The toast names the category, not the group.
                            Toast.makeText(mContext, "" + dataSet.get(listPosition).getBCNAME() + " Downloaded", Toast.LENGTH_SHORT).show();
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
