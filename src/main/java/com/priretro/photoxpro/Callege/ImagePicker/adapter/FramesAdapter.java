/*
 * Binds a list of PipMasterBean entries into a RecyclerView grid of small preview tiles. Each
 * preview comes from a themes folder on external storage when the file is there, and otherwise
 * from a remote URL through Picasso. A tile shows a download icon until all its mask and frame
 * files exist locally, and a progress bar while the database marks it as downloading. Tapping a
 * tile asks for storage permission, shows the fragment's progress UI and, after half a second,
 * either hands the Square and Potrait beans to CollageMainFragment to build views, or queues the
 * pip id in DownloadMaster and polls its progress once a second until it reaches 100.
 */
package com.priretro.photoxpro.Callege.ImagePicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.Callege.ImagePicker.fragment.CollageMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PipFrameBean;
import com.priretro.photoxpro.beans.PipMaskBean;
import com.priretro.photoxpro.beans.PipMasterBean;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Request code sent with the permission prompt; the activity receives the user's answer under
     * this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private Activity activity;
    public static int INTENT_REQUEST_GET_IMAGES = 2;
    /**
     * Both storage permissions are requested together, even though only the write permission is
     * checked before prompting.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Opened afresh in each insertRecord call and closed in that method's finally block.
     */
    SQLiteDatabase myDatabase;

    /**
     * The prompt is asynchronous, so this returns at once and the click flow goes on whether or
     * not the user grants access.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    /**
     * Source for download state, progress, pip data, masks and frames read by bind, click and
     * polling code.
     */
    DatabaseAdapter objDb;
    private ArrayList<PipMasterBean> arrayList;
    /**
     * The list is kept by reference, so setDownloadingTrue changes the caller's beans too.
     */
    public FramesAdapter(Context mContext, ArrayList<PipMasterBean> _arrayList,Activity mActivity) {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        this.activity = mActivity;
        objDb = new DatabaseAdapter(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clg_grid_adapter_layout_small, parent, false);
        // mContext is replaced with the parent's context, which Picasso and the toast use later.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final PipMasterBean SelectedpipId = arrayList.get(position);
            String CategoryName = SelectedpipId.getPipCname();
            String PipName = SelectedpipId.getPipName();
            String FileName = "s_smallpreview.jpg";
            // Spaces become %20 only for the remote URL; the untouched names serve the local
            // paths, e.g. "Love Frames" is "Love%20Frames" in the URL but "Love Frames" in the
            // folder path.
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            PipName = PipName.trim();
            String PipNameWithSpace = PipName;
            PipName = PipName.replaceAll(" ", "%20");
            if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), PipNameWithSpace, FileName)) {
                String path = Environment.
                        getExternalStorageDirectory().toString();
                File file = new File(
                        path + CommonUtilities.SDCardPath +
                                "themes/"+SelectedpipId.getPipCname()+"/"+PipNameWithSpace+"/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                Picasso.with(mContext).load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName).into(holder.imageView);
            }
            // Because holders are recycled, visibility is set explicitly on every bind rather than
            // relying on the layout default.
            holder.download_icon.setVisibility(View.VISIBLE);
                if(CommonUtilities.isMultipleFileFound(
                        SelectedpipId.getPipCname(), PipNameWithSpace
                        , SelectedpipId.getArListPipMaskBean(),
                        SelectedpipId.getArListPipFrameBean())){
                    holder.download_icon.setVisibility(View.GONE);
                    holder.LL_progressBar.setVisibility(View.GONE);
            }
                else {
                    holder.download_icon.setVisibility(View.VISIBLE);
            }
            // The database flag decides the progress bar last, so it overrides the GONE set just
            // above when a download is active.
            if(objDb.isDownloading(SelectedpipId.getPipId())){
                holder.LL_progressBar.setVisibility(View.VISIBLE);
            }else {
                holder.LL_progressBar.setVisibility(View.GONE);
            }

            // The pip id travels on the view's tag, and the click handler reads it back from the
            // view instead of using the bound position.
            holder.imageView.setTag(""+ SelectedpipId.getPipId());
             holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    verifyStoragePermissions(activity);

                    CollageMainFragment.showProgress();
                    // The work runs 500 ms later on the main looper, after showProgress has been
                    // called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String currentPipID = v.getTag().toString();
                            // Only the in-memory bean is flagged; onBindViewHolder reads download
                            // state from objDb instead.
                            setDownloadingTrue(currentPipID);
                            PipMasterBean objPipImageBean = objDb.getPipDataByPipID(currentPipID);
                            // Masks and frames for the Square orientation alone decide whether the
                            // files are treated as present.
                            ArrayList<PipMaskBean> arListPipMaskBean = objDb.getMasks(currentPipID, "Square");
                            ArrayList<PipFrameBean> arListPipFrameBean = objDb.getAllFramesByPipID(currentPipID, "Square");

                            notifyDataSetChanged();
                            if (CommonUtilities.isMultipleFileFound(
                                    objPipImageBean.getPipCname().trim(), objPipImageBean.getPipName().trim()
                                    , arListPipMaskBean,
                                    arListPipFrameBean)) {
                                // Both orientation beans go into the fragment's static fields
                                // before view generation; SPFlag chooses square or portrait
                                // generation.
                                CollageMainFragment.objSelectedSquarePipBean = objDb.getPipImageByPipIDAndOrientation(currentPipID, "Square");
                                CollageMainFragment.objSelectedPotraitPipBean = objDb.getPipImageByPipIDAndOrientation(currentPipID, "Potrait");
                                if (CollageMainFragment.SPFlag) {
                                    CollageMainFragment.generateSquareViews2();
                                } else {
                                     CollageMainFragment.generatePotraitView();
                                }
                            } else {
                                CollageMainFragment.dismissProgress();


                                final String path = Environment.
                                         getExternalStorageDirectory().toString();
                                File file2 = new File(
                                        path + CommonUtilities.SDCardPath +"/themes/"+objPipImageBean.getPipName().replaceAll(" ", "%20").trim());
                                if(file2.exists())
                                {
                                file2.delete();
                            }
                                {
                                // When a download for this id is already flagged, only a toast is
                                // shown and no new row is inserted.
                                if (objDb.isDownloading(currentPipID)) {
                                    Toast.makeText(mContext, "Downloding is in Progress!", Toast.LENGTH_LONG).show();

                                } else {
                                    // Both branches insert the id; the service is started only
                                    // when getAllPipId returned nothing before this insert. With
                                    // an empty queue, the first tap inserts and starts
                                    // PipFrameAndMaskDownloadService, and later taps only insert.
                                    if (objDb.getAllPipId().size() > 0) {
                                        insertRecord(currentPipID);
                                    } else {
                                        insertRecord(currentPipID);
                                        activity.startService(new Intent(activity, PipFrameAndMaskDownloadService.class));
                                    }
                                }
                                // Polling starts in both cases above, including when only the
                                // toast was shown.
                                setProgress(currentPipID, holder.LL_progressBar);
                            }
                        }
                        }
                    }, 500);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are compared case-insensitively, and every matching entry is flagged, not just the
     * first.
     */
    private void setDownloadingTrue(String currentPipID) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getPipId().equalsIgnoreCase(currentPipID)) {
                arrayList.get(i).setIsDownloading("true");
            }
        }
    }

    /**
     * Each run reschedules itself one second later while getprogress is below 100; at 100 or more
     * it hides the given layout and rebinds all tiles so icons and bars refresh.
     */
    public void setProgress(final String pipId, final LinearLayout frameLayout)
    {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Poll once per second until the download reaches 100%
                if(objDb.getprogress(pipId)<100)
                {
                    setProgress(pipId,frameLayout);
                }
                else
                {
                    frameLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        }, 1000);

    }


    /**
     * Adds one DownloadMaster row holding the pip id, inside a single-statement transaction on a
     * newly opened connection.
     */
    private void insertRecord(String currentPipID)
    {
        try {
            myDatabase = activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO DownloadMaster(PipId) VALUES (?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            InsertImageMasterStatement.bindString(1, currentPipID);
            InsertImageMasterStatement.execute();

            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            // Being in finally, this log line and the close run whether or not the insert threw.
            Log.e("Insert ", "Success");
            myDatabase.close();
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the stable item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every position its own type, so a holder
        // is reused only for the same position.
        return position;
    }

    /**
     * Looks up the tile's card, preview, download icon and progress layout once when the row is
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        protected ImageView imageView;
        public ImageView download_icon;
        public LinearLayout LL_progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_progressBar = (LinearLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }
}
