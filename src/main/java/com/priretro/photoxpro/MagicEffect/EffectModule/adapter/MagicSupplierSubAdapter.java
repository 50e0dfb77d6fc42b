/*
 * Shows one category's frames as a horizontal strip of preview cards and opens MagicDetailFragment
 * for the tapped frame. Each bean's category name and zip-named dirName yield both a local path
 * under external storage and a remote preview URL under ImageUrl.MagicFrames. Binding shows the
 * local .webp when it is found; otherwise Picasso fetches the remote .jpg. On click, a downloaded
 * frame passes its local path as "Unlock", a frame flagged "1" passes the remote URL as "Lock",
 * and any other frame passes the remote URL as "Unlock".
 */
package com.priretro.photoxpro.MagicEffect.EffectModule.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.MagicEffect.EffectModule.activities.MagicEffectActivity;
import com.priretro.photoxpro.MagicEffect.EffectModule.fragment.MainFragment.MagicDetailFragment;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;

import java.io.File;
import java.util.ArrayList;

public class MagicSupplierSubAdapter extends RecyclerView.Adapter<MagicSupplierSubAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PhotoFrameBeans1> arrayList;
    private Activity activity;
    Display display;
    int height;
    int width;
    int w, h;

    public MagicSupplierSubAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _arrayList) {
        super();
        this.mContext = mContext;
        this.arrayList = _arrayList;
        // The context must be an Activity because it is cast to read the display; any other
        // context throws ClassCastException from the constructor, outside any catch.
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        // Card width is 35% and height 50% of the screen width; with integer math a
        // 1080-pixel-wide screen gives 378 x 540.
        w = width * 35 / 100;
        h = width * 50 / 100;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // From here on the parent's context replaces the constructor's; Picasso loads use it.
        mContext = parent.getContext();

        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(MagicSupplierSubAdapter.ViewHolder holder, final int position) {
        try {
            final PhotoFrameBeans1 SelectedpipId = arrayList.get(position);

            // Fresh layout params on every bind force each card to w by h whatever size the layout
            // file declares.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));

            holder.ThemeRating.setText(arrayList.get(position).getRatings());

            // Example: category "Love Frames" with dirName "heart.zip" checks folder "LoveFrames",
            // subfolder "heart" and file "heart.webp".
            if (CommonUtilities.isMFrameFileFound(SelectedpipId.getCategoryName().replace(" ", ""), SelectedpipId.getDirName().replaceAll(".zip", ""), SelectedpipId.getDirName().replaceAll(".zip", ".webp"))) {
                String path = Environment.getExternalStorageDirectory().toString();
                File file = new File(path + CommonUtilities.SDCardPath + "MagicEffect/" + SelectedpipId.getCategoryName().replace(" ", "") + "/" + SelectedpipId.getDirName().replaceAll(".zip", "") + "/" + SelectedpipId.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // The remote preview keeps the category's spaces as %20, so the same example loads
                // ImageUrl.MagicFrames + "Previews/Love%20Frames/heart.jpg".
                Picasso.with(mContext).load(ImageUrl.MagicFrames + "Previews/" + SelectedpipId.getCategoryName().replaceAll(" ", "%20") + "/" + SelectedpipId.getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);

            }
            String url = ImageUrl.MagicFrames + "Previews/" + SelectedpipId.getCategoryName().replaceAll(" ", "%20") + "/" + SelectedpipId.getDirName().replaceAll(".zip", ".jpg");
            // The remote preview URL is stored as the image view's tag, whichever source was
            // displayed.
            holder.imageView.setTag(url);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Values are read again at click time, using the position captured at
                        // bind.
                        String CategoryName = arrayList.get(position).getCategoryName();
                        String FileName = arrayList.get(position).getDirName();

                        // The category name has its spaces removed and is then used in a local
                        // file path below, matching the existence check above.
                        CategoryName = CategoryName.trim().replace(" ", "");
                        // This remote preview URL is passed on in both branches where no local
                        // file is found.
                        String uri = ImageUrl.MagicFrames + "Previews/" + SelectedpipId.getCategoryName().replaceAll(" ", "%20") + "/" + SelectedpipId.getDirName().replaceAll(".zip", ".jpg");

                        // The path is relative (it has no external storage root) and is given to
                        // isFileFound together with the .webp file name.
                        String Originalpath = CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                        if (CommonUtilities.isFileFound(Originalpath, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) == true) {
                            String path = Environment.getExternalStorageDirectory().toString();
                            // Absolute path of the downloaded preview; for the example it ends in
                            // MagicEffect + "LoveFrames/heart/heart.webp".
                            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.MagicEffect + CategoryName + "/" + FileName.replace(".zip", "") + "/" + FileName.replace(".zip", ".webp"));
                            String uri1 = file.getPath();

                            Log.e("Path", uri1);

                            Bundle bundle = new Bundle();
                            // "position" carries the frame ID, and "CID" carries the category name
                            // with its spaces kept, unlike in the paths above.
                            bundle.putString("position", arrayList.get(position).getID());
                            bundle.putString("CID", arrayList.get(position).getCategoryName());
                            // A downloaded frame always opens as "Unlock" with its local file
                            // path, whatever its flag.
                            bundle.putString("themetype", "Unlock");
                            bundle.putString("EXTRA_IMAGE", uri1);

                            MagicDetailFragment mainFragment = new MagicDetailFragment();
                            FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()

                                    .replace(R.id.MainContainer, mainFragment)
                                    .addToBackStack(null)
                                    .commit();
                            // commit() only schedules the transaction, so the bundle is attached
                            // before the fragment is created.
                            mainFragment.setArguments(bundle);

                        } else if (arrayList.get(position).getFlag().equalsIgnoreCase("1") == true) {
                            Bundle bundle = new Bundle();
                            bundle.putString("position", arrayList.get(position).getID());
                            bundle.putString("CID", arrayList.get(position).getCategoryName());
                            bundle.putString("themetype", "Lock");
                            bundle.putString("EXTRA_IMAGE", uri);

                            MagicDetailFragment mainFragment = new MagicDetailFragment();
                            FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()

                                    .replace(R.id.MainContainer, mainFragment)
                                    .addToBackStack(null)
                                    .commit();
                            mainFragment.setArguments(bundle);
                        } else {
                            // Any other flag value opens the frame as "Unlock", still with the
                            // remote preview URL because nothing is on disk.
                            Bundle bundle = new Bundle();
                            bundle.putString("position", arrayList.get(position).getID());
                            bundle.putString("CID", arrayList.get(position).getCategoryName());
                            bundle.putString("themetype", "Unlock");
                            bundle.putString("EXTRA_IMAGE", uri);

                            MagicDetailFragment mainFragment = new MagicDetailFragment();
                            FragmentManager fragmentManager = MagicEffectActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction()

                                    .replace(R.id.MainContainer, mainFragment)
                                    .addToBackStack(null)
                                    .commit();
                            mainFragment.setArguments(bundle);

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
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position it was created for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is set when these lookups execute.
         */
        protected TextView imageTitle = (TextView) itemView.findViewById(R.id.ThemeName), ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);
        protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

        CardView cardView = (CardView) itemView.findViewById(R.id.card_view);

        public ViewHolder(View view) {
            super(view);
        }
    }


}
