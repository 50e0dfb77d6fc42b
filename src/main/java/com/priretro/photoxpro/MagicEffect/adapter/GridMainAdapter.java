/*
 * Builds the category rows of the magic-effect home list. Each row shows the category name, a
 * comma-separated list of up to five item names, and a horizontal strip backed by a nested
 * GridSubAdapter over that category's items. Tapping the row's "more" area starts
 * CategoryWisePreviewFragment as an activity, passing the category name as the "CName" extra. The
 * constructor needs an Activity context because it casts the context to read the display size.
 */
package com.priretro.photoxpro.MagicEffect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.MagicEffect.fragment.CategoryWisePreviewFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;

import java.util.ArrayList;

public class GridMainAdapter extends RecyclerView.Adapter<GridMainAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PhotoFrameBeans1> arrayList;
    private Activity activity;
    Display display;
    int height;
    AppPrefs appPrefs;
    int width;
    int w;
    String desc;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_home_adapter_layout,parent,false);
        // This replaces the context given to the constructor with the parent's context. mContext
        // is later used to build layout managers and to start activities.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder  {
        RecyclerView similar_theme_recyclerView;
        RelativeLayout RL_TextMore;
        TextView txtCategoryName;
        TextView txtDesc;

        public ViewHolder(View view) {
            super(view);
            similar_theme_recyclerView=(RecyclerView)itemView.findViewById(R.id.similar_theme_recyclerView);
            RL_TextMore=(RelativeLayout)itemView.findViewById(R.id.RL_TextMore);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
        }
    }
    public GridMainAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _arrayList) {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        // A ClassCastException is thrown here if the context is not an Activity.
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs=new AppPrefs(mContext);
        width = display.getWidth();
        // w is 28 percent of the screen width in pixels, using integer division: a 1080-pixel
        // screen gives 302.
        w = ((width * 28) / 100);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.txtCategoryName.setText(arrayList.get(position).getCategoryName());
            // Description lists the first five item names of the category
            desc = "";
            // Example: items "A.zip" through "G.zip" give "A,B,C,D,E". An empty item list leaves
            // desc as an empty string. Items after the fifth are skipped, but the loop still
            // visits them.
            for (int i = 0; i < arrayList.get(position).getArrayList().size(); i++) {
                if (i == 0) {
                    desc =arrayList.get(position).getArrayList().get(i).getDirName().replace(".zip","");
                }else if(i<5){
                    desc += "," + arrayList.get(position).getArrayList().get(i).getDirName().replace(".zip","");
                }
            }
            holder.txtDesc.setText(desc);
            // A new horizontal layout manager and a new adapter are created on every bind, so the
            // strip always shows the category at this position.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.similar_theme_recyclerView.setLayoutManager(linearLayoutManager);
            holder.similar_theme_recyclerView.setHasFixedSize(true);
            GridSubAdapter imageAdapter = new GridSubAdapter(mContext, arrayList.get(position).getArrayList());
            holder.similar_theme_recyclerView.setAdapter(imageAdapter);

            holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // position is captured at bind time, so the extra names the category at
                        // that index in arrayList.
                        Intent intent=new Intent(mContext, CategoryWisePreviewFragment.class);
                        intent.putExtra("CName",arrayList.get(position).getCategoryName());
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    @Override
    public long getItemId(int position) {
        // Each item's id is simply its position.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type. RecyclerView pools holders by type, so a holder
        // is never reused for a different position.
        return position;
    }
}
