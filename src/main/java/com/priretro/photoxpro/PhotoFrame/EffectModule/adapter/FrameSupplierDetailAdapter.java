/*
 * Builds a list of frame category rows like FrameSupplierAdapter but never shows ads: each row
 * shows its category name, fills a horizontal RecyclerView with FrameSupplierSubAdapter, and on a
 * title tap opens PhotoFrameMoreFragment with the category id and name. Navigation goes through
 * the static MagicEffectFrameActivity.activity, so that activity must already exist.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.MainFragment.PhotoFrameMoreFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.util.ArrayList;

public class FrameSupplierDetailAdapter extends RecyclerView.Adapter<FrameSupplierDetailAdapter.ViewHolder> {

    /**
     * These two fields are overwritten on every bind and end up holding only the last bound row's
     * child adapter and layout manager.
     */
    FrameSupplierSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;


    public FrameSupplierDetailAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans) {
        this.mContext = mContext;
        pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View rowView;

        // create a new view
        rowView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.frame_adapter_layout, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(rowView);

        // The parent's context replaces the one given to the constructor and is used for the
        // layout managers and child adapters.
        mContext = viewGroup.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            // The ad container is always hidden because this adapter never loads ads.
            holder.adViewContainer.setVisibility(View.GONE);
            holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            // Each row's child adapter wraps the bean's own item list.
            imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            holder.recyclerView.setAdapter(imageAdapter);

            holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                        bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                        PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                        FragmentManager fragmentManager = MagicEffectFrameActivity.activity.getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                        // The arguments are set after commit, which only schedules the
                        // transaction, so the fragment has them before it is created.
                        mainFragment.setArguments(bundle);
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
        // The adapter always reports five rows, whatever the list size. If the list holds fewer,
        // get throws for the extra positions, the catch prints it and those rows stay unbound;
        // entries beyond the fifth are never shown.
        return 5;
    }


    /**
     * Caches the row views of frame_adapter_layout, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView categoryname, categoryTagline, txtMainTitle;
        protected RecyclerView recyclerView;
        RelativeLayout adViewContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            this.categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
            this.categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
            this.txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);

            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
            this.adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);


        }

    }
}
