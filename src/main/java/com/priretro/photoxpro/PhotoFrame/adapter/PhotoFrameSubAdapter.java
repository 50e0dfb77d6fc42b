/*
 * Shows every frame of a category as a square preview tile, and opens the detail screen when a
 * tile is tapped. The tile size is 30% of the screen width, taken once in the constructor. Binding
 * shows the stored .webp if the frame is on the device, and otherwise loads a .jpg preview from
 * the server. A tap passes the stored file path with Unlock, or the server URL with a mode set
 * only by the item's flag. Unlike the search list, this list has no cap, and it passes the item's
 * ID to the detail screen.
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

public class PhotoFrameSubAdapter extends RecyclerView.Adapter<PhotoFrameSubAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<PhotoFrameBeen> arrayList;
    /**
     * This is the constructor's context cast to Activity, which throws if it is not one. Taps use
     * it to start the detail screen.
     */
    private Activity activity;
    Display display;
    int height;
    int width;
    int w;

    public PhotoFrameSubAdapter(Context context, ArrayList<PhotoFrameBeen> _arrayList) {
        this.mContext = context;
        this.arrayList = _arrayList;
        this.activity = (Activity) context;
        // On a 720-pixel-wide screen, w is 21600 / 100 = 216 pixels.
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        // preview tiles take 30% of the screen width
        w = (width * 30) / 100;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super() has set itemView, so each lookup happens once per
         * holder.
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
        // The item id is simply the position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the position, so holders are only recycled back into the same row,
        // and onCreateViewHolder's position parameter receives that type.
        return position;
    }

    @Override
    public PhotoFrameSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // This overwrites the constructor's context with the parent's context. Picasso uses it
        // when binding.
        mContext = parent.getContext();
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Exceptions here, for example from a null directory name, are caught and printed, and
            // the row is left half bound.
            final PhotoFrameBeen selectedFrame = arrayList.get(position);

            // Forces the preview into a w-by-w square, replacing its XML layout params.
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
            holder.ThemeRating.setText(arrayList.get(position).getRatings());
            // use the downloaded preview if present, otherwise load it from the server
            if (CommonUtilities.isPFrameFileFound(selectedFrame.getCategoryName().replace(" ", ""), selectedFrame.getDirName().replaceAll(".zip", ""), selectedFrame.getDirName().replaceAll(".zip", ".webp"))) {
                String path = Environment.getExternalStorageDirectory().toString();
                // For category "Wedding Cards" and directory "Gold.zip" this is
                // <root><SDCardPath>PhotoFrame/WeddingCards/Gold/Gold.webp.
                File file = new File(path + CommonUtilities.SDCardPath + "PhotoFrame/" + selectedFrame.getCategoryName().replace(" ", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // The URL keeps the spaces as %20, e.g.
                // <PhotoFrames>Previews/Wedding%20Cards/Gold.jpg.
                Picasso.with(mContext).load(ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
            }
            String url = ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg");
            // The server URL is set as the tag whichever source is displayed.
            holder.imageView.setTag(url);


            // Each bind installs a fresh listener that holds this bind's position and
            // selectedFrame.
            holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {

                        String CategoryName = arrayList.get(position).getCategoryName();
                        String FileName = arrayList.get(position).getDirName();

                        CategoryName = CategoryName.replace(" ", "");
                        // Used only when no stored copy exists.
                        final String uri = ImageUrl.PhotoFrames + "Previews/" + selectedFrame.getCategoryName().replaceAll(" ", "%20") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".jpg");
                        // The tap checks CommonUtilities.frames rather than the "PhotoFrame/"
                        // literal used when binding, and passes the .webp file name separately.
                        String path = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                        if (CommonUtilities.isFileFound(path, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                            String path1 = Environment.getExternalStorageDirectory().toString();
                            // Absolute form of the checked path, e.g.
                            // <root><SDCardPath><frames>WeddingCards/Gold/Gold.webp.
                            File file = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + (FileName.replace(".zip", "")) + "/" + (FileName.replace(".zip", ".webp")));

                            String uri1 = file.getPath();
                            // Every tap on a stored frame logs its path at error level.
                            Log.e("Path", uri1);
                            // downloaded frames are always unlocked
                            PhotoFrameDetailActivity.launch(activity, holder.imageView, uri1, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Unlock");

                        } else {

                            // Position does not matter here: flag "1" (in any case) locks, and any
                            // other value unlocks. A null flag throws and is caught below.
                            if (arrayList.get(position).getFlag().equalsIgnoreCase("1"))
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Lock");
                            else
                                PhotoFrameDetailActivity.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(), "Unlock");
                        }


                    } catch (Exception e) {
                        // Lookup or launch failures are printed, and nothing opens.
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
        // Unlike the search list, every item gets a row.
        return arrayList.size();
    }

}
