/*
 * Binds picture-in-picture entries to thumbnail rows, showing a preview from external storage when
 * it exists and otherwise loading it from the server with Picasso. Tapping a row applies the entry
 * when both its frame and mask files are stored locally; otherwise the tap queues the entry by
 * inserting its id into the DownloadMaster table and starts the download service when no ids were
 * queued yet. A Handler reads the entry's progress from the database once a second until it
 * reaches 100, then hides the overlay and rebinds the list. dataSet and mContext are static, so
 * each new adapter replaces the list and context that all instances read.
 */
package com.priretro.photoxpro.PhotoXPro.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.PhotoXPro.fragments.XProMainFragment;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PipMasterBean;

import java.io.File;
import java.util.ArrayList;

public class PipBottomAdapter extends RecyclerView.Adapter<PipBottomAdapter.MyViewHolder> {

    /**
     * Static: getItemCount and every bind read whichever list the most recent constructor stored.
     */
    public static ArrayList<PipMasterBean> dataSet;
    private static Context mContext;
    /**
     * Assigned by insertRecord and closed again in its finally block, so it is not kept open
     * between inserts.
     */
    SQLiteDatabase myDatabase;
    /**
     * Source of the download flag and the progress value that onBindViewHolder and setProgress
     * read.
     */
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;

    public PipBottomAdapter(ArrayList<PipMasterBean> data, Context con) {
        this.dataSet = data;
        this.mContext = con;
        databaseAdapter = new DatabaseAdapter(mContext);
        appPrefs = new AppPrefs(mContext);

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView download_icon;
        ProgressBar horizontalProgressBar, progressBar;
        FrameLayout LL_progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_progressBar = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            this.horizontalProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_pip_pip_card_row, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        try {
            PipMasterBean SelectedpipId = dataSet.get(listPosition);
            String CategoryName = SelectedpipId.getPipCname();
            String PipName = SelectedpipId.getPipName();
            String FileName = SelectedpipId.getDefaultPreviewIcon();


            // Spaces become %20 so the category can sit in the server URL; for example "Love
            // Frames" becomes "Love%20Frames".
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            // Trimmed name for local file lookups, URL-encoded name for the server
            String pipName = PipName.trim();
            PipName = pipName.replaceAll(" ", "%20");

            // Rows are recycled, so the icon is made visible on every bind and hidden again only
            // when both the frame and the mask exist locally.
            holder.download_icon.setVisibility(View.VISIBLE);

            if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName, SelectedpipId.getPipFrame())) {
                if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName, SelectedpipId.getPipMask())) {
                    holder.download_icon.setVisibility(View.GONE);
                    holder.LL_progressBar.setVisibility(View.GONE);
                }

            }

            // The preview is checked separately from the frame and mask, so a stored preview can
            // show while the download icon is still visible.
            if (CommonUtilities.isFileFound(SelectedpipId.getPipCname(), pipName.toString(), FileName)) {
                String path = Environment.getExternalStorageDirectory().toString();
                // Local layout is storage root + SDCardPath + "themes/" + category + "/" + trimmed
                // name + "/" + preview file.
                File file = new File(path + CommonUtilities.SDCardPath + "themes/" + SelectedpipId.getPipCname() + "/" + pipName + "/" + FileName);
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);


            } else {
                // The remote path mirrors the local one but uses the %20-encoded category and
                // name.
                Picasso.with(mContext).load(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName).into(holder.imageView);
            }

            // The overlay follows the database flag rather than the row's earlier state, so a row
            // rebound during a download still shows its overlay.
            if (databaseAdapter.isDownloading(SelectedpipId.getPipId())) {

                holder.LL_progressBar.setVisibility(View.VISIBLE);
            } else {


                holder.LL_progressBar.setVisibility(View.GONE);

            }
            // The click handler reads the id back from this tag, not from the bean.
            holder.imageView.setTag("" + SelectedpipId.getPipId());


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        String pipId = v.getTag().toString();
                        String PipName = SelectedpipId.getPipName().trim();
                        // Files are checked again on each tap, so a row whose download has
                        // finished applies directly without a rebind.
                        if (CommonUtilities.isFileFound(SelectedpipId.getPipCname().trim(), PipName, SelectedpipId.getPipFrame())
                                && CommonUtilities.isFileFound(SelectedpipId.getPipCname().trim(), PipName, SelectedpipId.getPipMask())) {
                            // The id and theme type are saved to prefs before doMasking runs with
                            // the same id.
                            appPrefs.setPipName(SelectedpipId.getPipId());
                            appPrefs.setThemeType(SelectedpipId.getThemeType());
                            XProMainFragment.doMasking(pipId);
                        } else {


                            // An id already marked as downloading is not inserted twice; the tap
                            // only shows a toast.
                            if (!databaseAdapter.isDownloading(pipId)) {
                                // Both branches insert the id and show the overlay, but the
                                // service is started only when getAllPipId returned no ids before
                                // this insert.
                                if (databaseAdapter.getAllPipId().size() > 0) {


                                    insertRecord(pipId);

                                    holder.LL_progressBar.setVisibility(View.VISIBLE);


                                } else {

                                    insertRecord(pipId);
                                    Log.e("Download Services", "Services Start");
                                    holder.LL_progressBar.setVisibility(View.VISIBLE);
                                    mContext.startService(new Intent(mContext, PipFrameAndMaskDownloadService.class));

                                }

                            } else {

                                Toast.makeText(mContext, "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                            }
                            // Every tap that reaches here, including one made during a running
                            // download, starts its own one-second polling chain.
                            setProgress(pipId, holder.progressBar, holder.LL_progressBar);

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
        // Counts the shared static list, not a per-instance copy.
        return dataSet.size();
    }

    /**
     * Inserts one DownloadMaster row in a transaction, then sets the id's download status to
     * "true" and 0 through DatabaseAdapter; the database is closed in finally whether or not the
     * insert succeeded.
     */
    private void insertRecord(String currentPipID) {
        try {
            myDatabase = mContext.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
                    Context.MODE_PRIVATE, null);

            String InsertImageMasterQuery = "INSERT INTO DownloadMaster(PipId) VALUES (?);";

            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
            myDatabase.beginTransaction();


            InsertImageMasterStatement.clearBindings();


            InsertImageMasterStatement.bindString(1, currentPipID);

            InsertImageMasterStatement.execute();
            // Marking the transaction successful before endTransaction is what makes the insert
            // commit.
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
            databaseAdapter.updateDwonloadStatus(currentPipID, "true", 0);
            Log.e("Downloading", "Loading From Server");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            myDatabase.close();
        }


    }

    /**
     * The Handler attaches to the calling thread's looper, here the UI thread from onClick, so the
     * checks and view changes run there. Each run either schedules the next check 1000 ms later or
     * stops: progress 40 schedules another check, while progress 100 hides the overlay and calls
     * notifyDataSetChanged, so every row rebinds and its download icon is re-evaluated.
     */
    public void setProgress(final String pipId, final ProgressBar progressBar, final FrameLayout frameLayout) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()

        {
            @Override
            public void run() {

                if (databaseAdapter.getprogress(pipId) < 100) {
                    setProgress(pipId, progressBar, frameLayout);
                } else {


                    frameLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();

                }
            }
        }, 1000);
    }
}
