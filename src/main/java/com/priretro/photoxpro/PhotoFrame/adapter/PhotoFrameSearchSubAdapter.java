/*
 * Shows at most 50 photo frame search results as square preview tiles, and opens the detail screen
 * when a tile is tapped. The constructor reads the screen width once, and every tile reuses that
 * size. Binding and the click handler build names from each item in the same way: spaces are
 * dropped from the category in local paths and sent as %20 in server URLs, and the .zip directory
 * name becomes a folder, a .webp file or a .jpg preview. A tap passes the stored file's path if
 * the frame is on the device, otherwise the server URL, with a Lock or Unlock mode.
 */
package com.priretro.photoxpro.PhotoFrame.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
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
import com.priretro.photoxpro.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.beans.PhotoFrameBeen;

import java.io.File;
import java.util.ArrayList;

public class PhotoFrameSearchSubAdapter extends RecyclerView.Adapter<PhotoFrameSearchSubAdapter.ViewHolder> {


    /**
     * onCreateViewHolder replaces this with the parent's context, so Picasso loads with whichever
     * context was set last.
     */
    private Context mContext;
    private ArrayList<PhotoFrameBeen> arrayList;
    /**
     * The constructor casts the given context, so a context that is not an Activity throws
     * ClassCastException there. The activity is also handed to the detail screen on every tap.
     */
    private Activity activity;
    Display display;
    int height;
    int width;
    int w;

    public PhotoFrameSearchSubAdapter(Context context, ArrayList<PhotoFrameBeen> _arrayList) {
        this.mContext = context;
        this.arrayList = _arrayList;
        this.activity = (Activity) context;
        // The tile size is fixed when the adapter is built: for a screen 1080 pixels wide, w =
        // 32400 / 100 = 324 pixels.
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        // preview tiles take 30% of the screen width
        w = (width * 30) / 100;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These field initializers run after super(itemLayoutView) has set itemView, so each view
         * is looked up once per holder.
         */
        CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
        protected TextView imageTitle = (TextView) itemView.findViewById(R.id.ThemeName);
        protected TextView ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);
        protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

        }
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a recycled holder is only reused for the
        // position it was created for. The position argument of onCreateViewHolder is really that
        // view type.
        return position;
    }

    @Override
    public PhotoFrameSearchSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_sub_adapter_layout, parent, false);
        mContext = parent.getContext();
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Any exception while binding, such as a null category or directory name, is caught
            // below and only printed, and the tile stays as far as it got.
            final PhotoFrameBeen selectedFrame = arrayList.get(position);

            // Overrides the image's XML size with a square of w by w pixels.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            holder.ThemeRating.setText(arrayList.get(position).getRatings());
            // use the downloaded preview if present, otherwise load it from the server
            if (CommonUtilities.isPFrameFileFound(selectedFrame.getCategoryName().replace(" ", ""), selectedFrame.getDirName().replaceAll(".zip", ""), selectedFrame.getDirName().replaceAll(".zip", ".webp"))) {
                // Example: category "Love Frames" with directory "Rose.zip" gives <storage
                // root><SDCardPath>PhotoFrame/LoveFrames/Rose/Rose.webp.
                String path = Environment.getExternalStorageDirectory().toString();
                // Like the existence check above, this path uses the category name with spaces
                // removed.
                File file = new File(path + CommonUtilities.SDCardPath + "PhotoFrame/" + selectedFrame.getCategoryName().replace(" ", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // The same item gives <PhotoFrames>Previews/Love%20Frames/Rose.jpg, which is a
                // JPEG preview and not the WebP kept on the device.
                Picasso.with(mContext).load(ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
            }
            // The tag always holds the server preview URL, even when the tile shows the local
            // file.
            String url = ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg");
            holder.imageView.setTag(url);


            // The listener captures this bind's position and selectedFrame. Each new bind replaces
            // it.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        String CategoryName = arrayList.get(position).getCategoryName();
                        String FileName = arrayList.get(position).getDirName();

                        CategoryName = CategoryName.replace(" ", "");
                        // The server preview URL is the image source when the frame is not stored
                        // locally.
                        final String uri = ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg");
                        // This relative folder is built from CommonUtilities.frames rather than
                        // the literal used at bind time. The .webp name is passed to the check
                        // separately.
                        String path = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                        if (CommonUtilities.isFileFound(path, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {


                            String path1 = Environment.getExternalStorageDirectory().toString();
                            // The same folder as the check, now rooted at external storage, e.g.
                            // <root><SDCardPath><frames>LoveFrames/Rose/Rose.webp.
                            File file = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + (FileName.replace(".zip", "")) + "/" + (FileName.replace(".zip", ".webp")));

                            String uri1 = file.getPath();
                            // Logged at error level under the tag "Path" on every tap of a stored
                            // frame.
                            Log.e("Path", uri1);

                            // flagged frames past the first six are locked
                            if (position > 5 && arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                // Here both the fourth and fifth arguments are the category name
                                // with spaces kept. Example: index 6 with flag "1" locks, index 5
                                // with flag "1" unlocks, and index 8 with flag "0" unlocks.
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri1, arrayList.get(position).getCategoryName(), arrayList.get(position).getCategoryName(), "Lock");
                            } else {
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri1, arrayList.get(position).getCategoryName(), arrayList.get(position).getCategoryName(), "Unlock");
                            }


                        } else {

                            // This is the same lock rule as in the stored case; only the image
                            // source differs. A null flag throws here, the catch prints it, and no
                            // screen opens.
                            if (position > 5 && arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri, arrayList.get(position).getCategoryName(), arrayList.get(position).getCategoryName(), "Lock");
                            } else {
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri, arrayList.get(position).getCategoryName(), arrayList.get(position).getCategoryName(), "Unlock");
                            }


                        }


                    } catch (Exception e) {
                        // A failed lookup or launch is only printed, so the tap does nothing.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Rows stop at 50. For example, 120 results show 50 rows and 30 results show all 30. Items
        // past index 49 are never bound.
        return arrayList.size() <= 50 ? arrayList.size() : 50;
    }
}
