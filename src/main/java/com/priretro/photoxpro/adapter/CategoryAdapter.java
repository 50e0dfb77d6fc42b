/*
 * Builds one row per category, showing the category name, a promo banner and a horizontal strip of
 * that category's themes filled by a nested CategorySubAdapter. The banner is read from external
 * storage when CommonUtilities finds the promo file. Otherwise Glide downloads it from
 * ImageUrl.PromoPath, and its listener passes the decoded bitmap to saveImageToSD, which writes it
 * under a Category folder so later binds can read it from disk. Tapping the "more" area starts
 * either the collage screen or the per-category theme screen, passing the category id and name as
 * extras.
 */
package com.priretro.photoxpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.PipCategoryBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.fragments.CategoryWiseThemesActivity;
import com.priretro.photoxpro.fragments.ThemeTypeCallegeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Screen size is read once in the constructor and kept for the life of the adapter.
     */
    Display display;
    int height;
    int width;
    /**
     * Both of these are replaced on every bind, so they only ever point at the most recently bound
     * row's layout manager and sub-adapter.
     */
    LinearLayoutManager linearLayoutManager;
    CategorySubAdapter homeSubAdapter;
    int w;
    int h;
    private Context mContext;
    ArrayList<PipMasterBean> arrayList;
    private ArrayList<PipCategoryBean> pipCategoryBeanArrayList;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast to reach the window manager. Any other
     * Context makes this constructor throw ClassCastException.
     */
    public CategoryAdapter(Context context, ArrayList<PipCategoryBean> _PipCategoryBeans) {

        mContext = context;
        arrayList = new ArrayList<PipMasterBean>();

        pipCategoryBeanArrayList = _PipCategoryBeans;

        activity = (Activity) mContext;


        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // w is 30% and h is 25% of the screen width, so a 1080 px wide display gives w = 324 and h
        // = 270.
        w = width * 30 / 100;

        h = width * 25 / 100;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_category_container, parent, false);

        // Replaces the constructor's context with the parent's. Glide and both Intents in
        // onBindViewHolder use this value.
        mContext = parent.getContext();

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Any exception during binding is only printed, which can leave the row partly filled.
        try {

            String CategoryName = pipCategoryBeanArrayList.get(position).getCname();


            holder.CategoryName.setText(CategoryName);


            // Spaces are encoded after the raw name is shown: "Love Frames" becomes
            // "Love%20Frames", which names both the URL and the local folder, as the services
            // write it.
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");


            if (CommonUtilities.isCFaviconFound(CategoryName, "promo.jpg")) {
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "Category/" + CategoryName + "/promo.jpg");
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.background.setImageURI(bmpUriFrame);
            } else {
                // Logs the remote URL before the network load starts.
                Log.e("URL : ", ImageUrl.PromoPath + CategoryName + "/promo.jpg");
                Glide.with(mContext)
                        .load(ImageUrl.PromoPath + CategoryName + "/promo.jpg")
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Cache the downloaded promo image on the SD card
                                saveImageToSD(resource, "promo.jpg", pipCategoryBeanArrayList.get(position).getCname().trim().replaceAll(" ", "%20"), Bitmap.CompressFormat.JPEG);
                                // Returning false means Glide still sets the bitmap into
                                // holder.background. The save above is only a side effect.
                                return false;
                            }
                        })
                        .into(holder.background);


            }


            // A fresh horizontal LayoutManager is made for each row, because each RecyclerView
            // needs its own instance.
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.theme_recyclerView.setLayoutManager(linearLayoutManager);
            holder.theme_recyclerView.setHasFixedSize(true);
            // The category's own item list feeds the nested strip of theme cards.
            homeSubAdapter = new CategorySubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            holder.theme_recyclerView.setAdapter(homeSubAdapter);


            holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Chooses the target screen from the shown name, compared
                        // case-insensitively, so "collage" and "COLLAGE" both open the collage
                        // screen.
                        if (holder.CategoryName.getText().toString().equalsIgnoreCase("Collage")) {
                            Intent intent = new Intent(mContext, ThemeTypeCallegeActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getPip_cid());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCname());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, CategoryWiseThemesActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getPip_cid());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCname());
                            mContext.startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // This listener only logs the nested list's horizontal scroll offset.
            holder.theme_recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);


                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int x;
                    x = recyclerView.getScrollX();

                    Log.e("X : ", "" + x);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return pipCategoryBeanArrayList.size();
    }

    /**
     * Compresses the bitmap into memory first, creates the category folder if it is missing, then
     * writes the bytes to filename inside it. Returns the file path, or "" when an exception
     * reaches the outer handler. IOExceptions caught by the inner handlers are only printed, and
     * the path is still returned.
     */
    public String saveImageToSD(Bitmap bmp, String filename, String CategoryName, Bitmap.CompressFormat format) {


        String uri = "";

        try {
            FileOutputStream fos = null;
            String path = Environment.getExternalStorageDirectory().toString();


            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 is the highest setting for JPEG. The bytes stay in memory until the file
            // is open.
            bmp.compress(format, 100, bytes);

            File file = new File(path + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/");

            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(file, filename);

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);

            } catch (IOException e) {
                e.printStackTrace();
            }


            uri = file.getPath();
        } catch (Exception e) {

            Log.e("error", "SAve to disk");
            uri = "";
        }


        return uri;
    }

    /**
     * Holds the name label, banner image, "more" area and nested theme list found in
     * fragment_category_container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView CategoryName;
        protected ImageView background;
        protected RelativeLayout RL_TextMore;
        RecyclerView theme_recyclerView;


        public ViewHolder(View view) {
            super(view);

            CategoryName = (TextView) itemView.findViewById(R.id.CategoryName);
            background = (ImageView) itemView.findViewById(R.id.background);

            RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);

            theme_recyclerView = (RecyclerView) itemView.findViewById(R.id.theme_recyclerView);
        }

    }
}
