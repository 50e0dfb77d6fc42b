/*
 * Fills the horizontal strip of preview cards for one magic-effect category. Each card shows the
 * item name without ".zip" and a preview image. The image comes from a downloaded .webp file on
 * external storage when one exists; otherwise Picasso fetches a .jpg from the ImageUrl.MagicFrames
 * server. Tapping the image opens MagicEffectDetailActivity through its launch helper: downloaded
 * items get a local file path and "Unlock", while other items get the remote URL with "Lock" or
 * "Unlock" chosen by the item's flag. Card and icon sizes come from the screen width read in the
 * constructor.
 */
package com.priretro.photoxpro.MagicEffect.adapter;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.MagicEffect.fragment.MagicEffectDetailActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;

import java.io.File;
import java.util.ArrayList;

public class GridSubAdapter extends RecyclerView.Adapter<GridSubAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PhotoFrameBeans1> arrayList;
    private Activity activity;
    Display display;
    int height;
    AppPrefs appPrefs;
    int width;
    int w;
    int h;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView= LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_home_sub_adapter_layout,parent,false);
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }


    /**
     * The holder is an inner class, not a static one, so it reads the outer adapter's width when
     * sizing the icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {

        protected ImageView imageView;
        protected ImageView download_icon;
        FrameLayout LL_Progress;
        protected ImageView lock;
        CardView card_view;
        TextView txtTName;

        public ViewHolder(View view) {
            super(view);
            imageView=(ImageView)itemView.findViewById(R.id.ThemePreviewImage);
            download_icon=(ImageView)itemView.findViewById(R.id.download_icon);

            LL_Progress=(FrameLayout)itemView.findViewById(R.id.LL_Progress);
            lock=(ImageView)itemView.findViewById(R.id.lock);
            card_view=(CardView)itemView.findViewById(R.id.card_view);
            txtTName=(TextView)itemView.findViewById(R.id.txtTName);

            // The lock and download icons share one square size, 4 percent of the screen width,
            // with 1 percent margins on the left, top and right. On a 1080-pixel screen this gives
            // 43-pixel squares and 10-pixel margins.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((width * 4)/100,(width*4)/100);
            params.setMargins((width * 1)/100,(width * 1)/100,(width * 1)/100,0);
            lock.setLayoutParams(params);
            download_icon.setLayoutParams(params);
        }
    }
    public GridSubAdapter(Context mContext, ArrayList<PhotoFrameBeans1> _arrayList) {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        // A ClassCastException is thrown here if the context is not an Activity. The cast activity
        // is later passed to MagicEffectDetailActivity.launch.
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs=new AppPrefs(mContext);
        width = display.getWidth();
         // The preview image is 35 percent of the width wide and 50 percent of the width tall: 378
         // by 540 on a 1080-pixel screen.
         w = ((width * 35) / 100);
        h = ((width * 50) / 100);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {

            // The size is applied on every bind, replacing whatever size the row layout sets.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w,h));
            holder.card_view.setVisibility(View.VISIBLE);
             holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip",""));

            // path is the external storage root. path1 below leaves the root off and is what
            // isFileFound receives, while the File built below adds path in front.
            String path = Environment.getExternalStorageDirectory().toString();
            // Example: category "Love Frames" with item "Heart One.zip" gives a folder ending in
            // "LoveFrames/Heart One". Spaces are removed from the category but kept in the item
            // name.
            final String path1= CommonUtilities.SDCardPath+CommonUtilities.MagicEffect +
                    arrayList.get(position).getCategoryName().replace(" ","")+"/"+
                    arrayList.get(position).getDirName().replaceAll(".zip","");

            try {
                // Show the downloaded preview if present, otherwise load it from the server
                if (CommonUtilities.isFileFound(path1,arrayList.get(position).getDirName().replaceAll(".zip",".webp"))){
                    // A local preview means the item is already downloaded, so the download icon
                    // is hidden.
                    holder.download_icon.setVisibility(View.GONE);
                    File file = new File(path + CommonUtilities.SDCardPath+CommonUtilities.MagicEffect +arrayList.get(position).getCategoryName().replace(" ","")+"/"+ arrayList.get(position).getDirName().replaceAll(".zip","")+"/"+  arrayList.get(position).getDirName().replaceAll(".zip",".webp"));
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                }else{
                    Log.e("Path", ImageUrl.MagicFrames + CommonUtilities.Preview +arrayList.get(position).getCategoryName().replace(" ","%20")+"/"+ arrayList.get(position).getDirName().replaceAll(".zip",".jpg"));
                    // The remote URL keeps spaces as %20 in both the category and the file name:
                    // "Love%20Frames/Heart%20One.jpg" for the example above.
                    Picasso.with(mContext).load(ImageUrl.MagicFrames + CommonUtilities.Preview +arrayList.get(position).getCategoryName().replace(" ","%20")+"/"+ arrayList.get(position).getDirName().replaceAll(".zip",".jpg").replaceAll(" ","%20")).into(holder.imageView);
                }

                // The tag stores the bind-time position as a string.
                holder.imageView.setTag("" + position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // position is the index captured by the final parameter when the row
                            // was bound.
                            String CategoryName=arrayList.get(position).getCategoryName();
                            String  FileName=arrayList.get(position).getDirName();
                            // The server URL keeps the category's spaces, encoded as %20, as in the
                            // thumbnail load above; they are stripped afterwards for the local path.
                            String uri = ImageUrl.MagicFrames + CommonUtilities.Preview +CategoryName.trim().replace(" ","%20")+"/"+ FileName.replace(".zip",".jpg").replaceAll(" ","%20");
                            CategoryName=CategoryName.trim().replaceAll(" ","");

                            final String path1= CommonUtilities.SDCardPath+CommonUtilities.MagicEffect +
                                    arrayList.get(position).getCategoryName().replace(" ","")+"/"+
                                    arrayList.get(position).getDirName().replaceAll(".zip","");

                            // The downloaded check runs again at tap time, so an item downloaded
                            // after its bind opens from local storage.
                            if (CommonUtilities.isFileFound(path1,arrayList.get(position).getDirName().replaceAll(".zip",".webp"))){
                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + CommonUtilities.SDCardPath+CommonUtilities.MagicEffect+CategoryName+"/"+ FileName.replace(".zip","")+"/"+FileName.replace(".zip",".webp"));
                                String uri1 = file.getPath();
                                Log.e("Path",arrayList.get(position).getFlag());
                                // A downloaded item always opens with its local .webp path and
                                // "Unlock", whatever its flag says.
                                MagicEffectDetailActivity.launch((Activity) activity, holder.imageView, uri1, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(),"Unlock");
                            }else{
                                Log.e("Path",arrayList.get(position).getFlag());
                                // A flag of "1", compared ignoring case, opens the remote preview
                                // as "Lock". Any other flag value opens it as "Unlock".
                                if(arrayList.get(position).getFlag().equalsIgnoreCase("1")){
                                    MagicEffectDetailActivity.launch((Activity) activity, holder.imageView, uri, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(),"Lock");
                                }else{
                                    MagicEffectDetailActivity.launch((Activity) activity, holder.imageView, uri, arrayList.get(position).getID(), arrayList.get(position).getCategoryName(),"Unlock");
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e1){
                e1.printStackTrace();
            }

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
        // The count is the size of the category item list passed to the constructor.
        return arrayList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, as in GridMainAdapter, so card holders are not
        // shared between positions.
        return position;
    }


}
