/*
 * Uses the same row layout and behaviour as MagicSupplierAdapter but loads no native ads. Each row
 * shows a category name and a horizontal MagicSupplierSubAdapter of that category's frames. Its
 * title opens MagicFrameMoreFragment with the category ID and name. The row count is fixed at five
 * rather than taken from the list.
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.adapter;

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

import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment.MagicFrameMoreFragment;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.R;

import java.util.ArrayList;

public class MagicSupplierDetailAdapter extends RecyclerView.Adapter<MagicSupplierDetailAdapter.ViewHolder> {


    /**
     * Overwritten on each bind; it holds only the last row's sub-adapter.
     */
    MagicSupplierSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private ArrayList<PhotoFrameBeans1> pipCategoryBeanArrayList;

    public MagicSupplierDetailAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _PipCategoryBeans) {
        super();
        this.mContext = mContext;
        this.pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public MagicSupplierDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_adapter_layout, parent, false);
        MagicSupplierDetailAdapter.ViewHolder viewHolder = new MagicSupplierDetailAdapter.ViewHolder(rowView);
        // The context is swapped for the parent's context, and later binds use it.
        mContext = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MagicSupplierDetailAdapter.ViewHolder holder, final int position) {
        try {
            // This adapter always hides the ad container.
            holder.adViewContainer.setVisibility(View.GONE);
            holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            // Each bind creates a new layout manager and sub-adapter for the row, so a recycled
            // holder never shows another row's frames.
            imageAdapter = new MagicSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            holder.recyclerView.setAdapter(imageAdapter);
            holder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        // "CID" carries the category ID and "CName" its display name.
                        bundle.putString("CID", pipCategoryBeanArrayList.get(position).getID());
                        bundle.putString("CName", pipCategoryBeanArrayList.get(position).getCategoryName());

                        MagicFrameMoreFragment mainFragment = new MagicFrameMoreFragment();
                        FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                        fragmentManager.beginTransaction()

                                .replace(R.id.MainContainer, mainFragment)
                                .addToBackStack(null)
                                .commit();
                        // commit() only schedules the transaction, so the arguments are set before
                        // the fragment is created.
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
        // Always five rows, whatever the list length. With fewer than five beans, get throws
        // during bind, the catch prints it and that row is left unbound. Beans past the fifth are
        // never shown.
        return 5;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is already set for these lookups.
         */
        protected TextView categoryname = (TextView) itemView.findViewById(R.id.CategoryName), categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline), txtMainTitle;
        protected RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        public ViewHolder(View view) {
            super(view);
            txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        }
    }
}
