/*
 * Binds photo frame category rows with the same layout as the main frame adapter, but never shows
 * ads. Each row shows the category name, a horizontal PhotoFrameSubAdapter strip of that
 * category's items, and a title tap. The tap opens CategoryWisePhotoFrameActivity with "CID" and
 * "CName". The row count is fixed, so only the first five categories of the list are shown.
 */
package com.priretro.photoxpro.PhotoFrame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretro.photoxpro.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.util.ArrayList;

public class PhotoFrameDetailAdapter extends RecyclerView.Adapter<PhotoFrameDetailAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;

    /**
     * Overwritten on each bind, so they keep only the last row's manager and sub adapter.
     */
    LinearLayoutManager linearLayoutManager;
    PhotoFrameSubAdapter imageAdapter;

    public PhotoFrameDetailAdapter(Context context, ArrayList<PhotoFrameBeen> itemList) {
        mContext = context;
        pipCategoryBeanArrayList = itemList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
        protected TextView categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
        protected TextView txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        protected RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        public ViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public PhotoFrameDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View rowView = mInflater.inflate(R.layout.frame_adapter_layout, parent, false);
        PhotoFrameDetailAdapter.ViewHolder viewHolder = new PhotoFrameDetailAdapter.ViewHolder(rowView);
        // The parent's context replaces the one passed in, and is used for the sub adapters and
        // the started activity.
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PhotoFrameDetailAdapter.ViewHolder holder, final int position) {
        try {
            // The shared row layout contains an ad container; it is always hidden here.
            holder.adViewContainer.setVisibility(View.GONE);
            holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            holder.recyclerView.setAdapter(imageAdapter);

            // The click reads the list at tap time, using the position captured when the row was
            // bound.
            holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(mContext, CategoryWisePhotoFrameActivity.class);
                        intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getID());
                        intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCategoryName());
                        mContext.startActivity(intent);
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
        // Always five rows, so bind reads list positions 0 to 4 whatever the list's size.
        return 5;
    }
}
