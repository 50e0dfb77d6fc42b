/*
 * Shows one sticker category's preview, details and sticker grid, and downloads that category's
 * zip archive in the background, unpacking it into a local folder; a native ad is placed above the
 * content. onCreateView finds the views and stores them in static fields, which the static
 * BindStickerDataByCategory later fills from the database, so that method must only run after the
 * view exists. A click on the download button starts DownloadPipFrame, which streams the zip into
 * a temp folder while publishing progress, then unzips it in onPostExecute. StickerID holds the
 * category ids whose downloads were started, and every finished, failed or cancelled task removes
 * its first entry.
 */
package com.priretro.photoxpro.PhotoFrame.EffectModule.fragment.FilterFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.priretro.photoxpro.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves as the click listener for both the download and cancel buttons and as the ad listener for
 * its own native ad.
 */
public class FrameStickersDownloadFragment extends Fragment implements View.OnClickListener, AdListener{

    /**
     * These views and data are static so the static BindStickerDataByCategory can reach them; each
     * onCreateView overwrites them, so they always refer to the most recently created view.
     */
    static DatabaseAdapter databaseAdapter;
    static Context mContext;
    static ArrayList<StickerBean> arStickerBean;
    public static Button btnDownload;
    static NativeAd nativeAd;
    static Toolbar toolbar;
    /**
     * Category ids with a download in flight; entries are appended on a download click and removed
     * from the front when a task ends.
     */
    static ArrayList<String> StickerID;

    static TextView txtCategoryName;
    static TextView txtDetail;
    static ImageView PreviewIcon;
    static TextView AppName;
    static StickerAdapter stickerAdapter;
    static FrameLayout PaletteContainer;

    static RecyclerView Sticker_Detail_Recycler_View;
    static LinearLayout LL_ProgressBar;
    static TextView textProgress, textProgress1;
    ImageView btn_cancel;
    /**
     * Only the most recently started task is kept, so the cancel button can only stop that one.
     */
    private DownloadPipFrame runningTask;
    static ProgressBar progressBar;

    private static ConnectionDetector cd;
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    private static OutputStream outputstream;

    /**
     * Download state shared with the background thread: the expected length from the connection,
     * the bytes read so far, and the 1 KB read buffer.
     */
    private static int FileSize;
    private static long totalSize = 0;
    private static byte[] dataArray;
    /**
     * Captured once when the class loads and reused for every download, unzip and existence check.
     */
    private static String path = (Environment.getExternalStorageDirectory()
            .toString());

    RelativeLayout adViewContainer;

    static GridLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container1, container, false);

        // Any exception during setup is printed and swallowed, and the view is still returned,
        // possibly only partly wired.
        try {
            // Must be set before BindStickerDataByCategory, which builds its grid layout manager
            // from this context.
            mContext = getActivity();
            // Depends on MagicEffectFrameActivity.activity already being set, since the toolbar is
            // installed as that activity's action bar.
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Download");

            // Created before any call to BindStickerDataByCategory, which queries it for the
            // category's stickers.
            databaseAdapter = new DatabaseAdapter(getActivity());
            FindControls(rootView);
            AddContainer(rootView);


            // initializing Facebook Sdk
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            // The ad loads asynchronously; the result arrives later through onAdLoaded or onError
            // on this fragment.
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            nativeAd = new NativeAd(getActivity(), CommonUtilities.BF_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void AddContainer(View view) {
        try {

            adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            // Recreated on every view creation, so ids queued before that are dropped.
            StickerID = new ArrayList<>();
        } catch (Exception ex) {

        }
    }

    private void ToolBarControl(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        PaletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);
        MagicEffectFrameActivity.activity.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    private void FindControls(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textProgress = (TextView) view.findViewById(R.id.textProgress);
        textProgress1 = (TextView) view.findViewById(R.id.textProgress1);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        LL_ProgressBar = (LinearLayout) view.findViewById(R.id.LL_ProgressBar);
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        txtDetail = (TextView) view.findViewById(R.id.txtDetail);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        // Both buttons are routed to onClick, which tells them apart by view id.
        btnDownload.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Fills the detail screen for category CID: a five-column grid of its stickers, its name and
     * detail text from the first sticker record, a promo image that also drives the colour scheme,
     * and the download button's label. The category must contain at least one sticker, because
     * every field is read from index 0.
     */
    public static void BindStickerDataByCategory(String CID) {
        layoutManager = new GridLayoutManager(mContext, 5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickersByCategory(CID));

        // Each queued id is compared with CID; a match shows the progress panel, any other id
        // hides it and toasts that another download is running. With an empty queue nothing
        // changes here.
        for (int i = 0; i < StickerID.size(); i++) {
            if (CID.equals(StickerID.get(i))) {
                LL_ProgressBar.setVisibility(View.VISIBLE);
                btnDownload.setText("Please Wait ...");
            } else {
                LL_ProgressBar.setVisibility(View.GONE);
                btnDownload.setText("Please Wait ...");
                Toast.makeText(FacebookSdk.getApplicationContext(), "Other Sticker Downloading in Progress", Toast.LENGTH_SHORT).show();
            }
        }

        // The category name shown here is also read back by onClick to build the download URL and
        // file names.
        txtCategoryName.setText(arStickerBean.get(0).getSCNAME());
        txtDetail.setText(arStickerBean.get(0).getSDetail());


        String categoryName = txtCategoryName.getText().toString();
        // Spaces are removed so the name matches the zip file name onClick passes to the task,
        // e.g. "Love Birds" becomes "LoveBirds.zip".
        String CategoryName = categoryName.trim().replaceAll(" ", "");

        File file = new File(path + CommonUtilities.StickerSDCardPath + "temp/" + CategoryName + ".zip");

        // The existence of the downloaded zip only triggers a log line; it does not change the
        // button or the grid.
        if (file.exists()) {
            Log.e("URL ", ImageUrl.StickerUrl + arStickerBean.get(0).getSCNAME().trim().replaceAll(" ", "%20") + "/promo.jpg");
        }

        // Loads the promo image from the category's remote folder, with spaces in the name encoded
        // as %20; the callback recolours the screen from the loaded image.
        Picasso.with(mContext).load(ImageUrl.StickerUrl + arStickerBean.get(0).getSCNAME().trim().replaceAll(" ", "%20") + "/promo.jpg").into(PreviewIcon
                , new Callback() {
                    @Override
                    public void onSuccess() {

                        // Reads back the bitmap of the drawable Picasso has just placed into the
                        // preview.
                        Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                        Palette palette = Palette.from(bitmap).generate();
                        // The dark muted swatch is null when the palette finds no such colour, and
                        // then every colour keeps its layout default.
                        Palette.Swatch vibrant = palette.getDarkMutedSwatch();
                        if (vibrant != null) {
                            PaletteContainer.setBackgroundColor(vibrant.getRgb());
                            toolbar.setBackgroundColor(vibrant.getRgb());
                            txtCategoryName.setTextColor(Color.WHITE);
                            txtDetail.setTextColor(vibrant.getBodyTextColor());
                            AppName.setTextColor(vibrant.getBodyTextColor());
                            textProgress1.setTextColor(vibrant.getBodyTextColor());
                            textProgress.setTextColor(vibrant.getBodyTextColor());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            }
                            // The download button takes the swatch's title text colour as its
                            // background.
                            btnDownload.setBackgroundColor(vibrant.getTitleTextColor());
                            // Status bar colouring needs API 21 or later; any failure there is
                            // ignored so the rest of the recolouring still stands.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    Window window = MagicEffectFrameActivity.activity.getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setStatusBarColor(vibrant.getRgb());
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {


                    }
                });

        // A price of "0" keeps the button visible with its current label; any other price replaces
        // the label with it, e.g. "1.99" becomes "$ 1.99".
        if (arStickerBean.get(0).getPrice().equals("0")) {
            btnDownload.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setText("$ " + arStickerBean.get(0).getPrice());
        }

        stickerAdapter = new StickerAdapter(arStickerBean, mContext);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDownload) {
            // Once a download has finished the label reads "Completed", and further clicks start
            // nothing.
            if (!btnDownload.getText().toString().equalsIgnoreCase("Completed")) {
                btnDownload.setText("Please Wait ...");
                // The id is queued before the task starts so BindStickerDataByCategory can tell
                // this category's download is in flight.
                StickerID.add(arStickerBean.get(0).getSCID());
                String categoryName = txtCategoryName.getText().toString();
                categoryName = categoryName.trim();
                // The URL uses the %20 form of the name, the local zip the name with spaces
                // removed, and the folder the name with its spaces, where the sticker lists read it.
                String CategoryName = categoryName.replaceAll(" ", "%20");
                runningTask = new FrameStickersDownloadFragment.DownloadPipFrame(
                        ImageUrl.StickerUrl + CategoryName + "/" + CategoryName + ".zip",
                        categoryName.replace(" ", "") + ".zip",
                        categoryName
                );
                // Runs the download off the UI thread; the progress, result and cancel callbacks
                // come back on the UI thread.
                runningTask.execute();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (runningTask != null) {
                // cancel(true) makes isCancelled true, which stops the read loop, and AsyncTask
                // then calls onCancelled in place of onPostExecute.
                runningTask.cancel(true);
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad view is only rendered when the loaded ad's placement id matches
        // CommonUtilities.BF_Native_MEDIUM; otherwise the container stays empty.
        if (ad.getPlacementId().equals("" + CommonUtilities.BF_Native_MEDIUM)) {
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_120);
            Log.e("Native Ad", "Loaded");
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Downloads one category zip to the temp folder and unpacks it when done. It is an inner class
     * so it can reach getActivity and the fragment's static views.
     */
    public class DownloadPipFrame extends
            AsyncTask<String, String, String> {
        String filename;
        String MainURL;
        String CategoryName;

        public DownloadPipFrame(String url, String _filename,
                                String categoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connection detector is built on the UI thread before doInBackground uses it.
            cd = new ConnectionDetector(getActivity());
            progressBar.setProgress(0);
            textProgress.setText(progressBar.getProgress() + "%");
            LL_ProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Without a connection nothing is downloaded; onPostExecute then reports success
                // or failure purely by whether the zip file already exists.
                if (cd.isConnectingToInternet()) {
                    File f = new File(path + CommonUtilities.StickerSDCardPath
                            + "/temp/" + filename);
                    // An existing zip is not downloaded again, so onPostExecute just unzips it.
                    if (f.exists()) {
                    } else {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];

                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();

                        // The content length is the divisor for the progress percentage.
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());

                        outputstream = new FileOutputStream(isDirFound(filename));

                        int readByte = 0;

                        do {
                            readByte = inputstream.read(dataArray);

                            // Stops at end of stream or as soon as cancel is requested, before the
                            // partial buffer is written.
                            if (readByte == -1 || isCancelled()) {
                                break;
                            }
                            totalSize += readByte;

                            // totalSize is a long multiplied by 100 before dividing, so large
                            // files do not overflow; e.g. 512000 of 1024000 bytes gives 50.
                            publishProgress("" + (int) ((totalSize * 100)
                                    / FileSize));
                            outputstream.write(dataArray, 0, readByte);

                        } while (readByte != -1);

                        // finish Download
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // A cancelled download leaves only a partial file, which is deleted so a
                        // later check does not take it for a finished zip.
                        if (isCancelled()) {
                            f.delete();
                        }
                        // totalSize is static, so it is reset here for the next download.
                        totalSize = 0;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure deletes the partly written zip so the next attempt downloads it
                // afresh.
                new File(path + CommonUtilities.StickerSDCardPath + "/temp/" + filename).delete();
            }
            // The result is not used for the success decision; onPostExecute checks the file on
            // disk instead.
            return MainURL;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel, resets the button label and hides the
            // progress panel.
            Toast.makeText(FacebookSdk.getApplicationContext(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            btnDownload.setText("Fail To Download");
            LL_ProgressBar.setVisibility(View.GONE);
            // Removes the front entry of the queue, matching the id added when this download was
            // clicked.
            StickerID.remove(0);
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                // setting progress percentage
                progressBar.setProgress(Integer.parseInt(values[0]));

                textProgress.setText(progressBar.getProgress() + "%");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                // The zip's presence decides the outcome: present means unzip and mark
                // "Completed", absent means "Fail To Download".
                File f = new File(path + CommonUtilities.StickerSDCardPath
                        + "temp/" + filename);

                if (f.exists()) {
                    // Extracts into a folder named after the category with its spaces, the folder
                    // the sticker grid checks for local files.
                    unzip(f, path + CommonUtilities.StickerSDCardPath
                            + CategoryName + "/");
                    btnDownload.setText("Completed");
                    LL_ProgressBar.setVisibility(View.GONE);
                } else {
                    btnDownload.setText("Fail To Download");
                    LL_ProgressBar.setVisibility(View.GONE);
                }
                // The queue entry is removed on success and on a missing file alike.
                StickerID.remove(0);
            } catch (Exception ex) {
                ex.printStackTrace();
                new File(path + CommonUtilities.StickerSDCardPath + "temp/" + filename).delete();
                btnDownload.setText("Fail To Download");
                LL_ProgressBar.setVisibility(View.GONE);
                // On an exception the entry may already be gone, so the queue is only shortened
                // when non-empty.
                if (!StickerID.isEmpty()) {
                    StickerID.remove(0);
                }
            }
        }
    }

    /**
     * Makes sure the temp folder exists, creating any missing parents, and returns the full path
     * for the given file name inside it.
     */
    public static String isDirFound(String filename) {
        String path = (Environment.getExternalStorageDirectory().toString());
        File file = new File(path + CommonUtilities.StickerSDCardPath
                + "/temp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return Environment.getExternalStorageDirectory()
                + CommonUtilities.StickerSDCardPath + "/temp/" + filename;
    }

    /**
     * Extracts every entry of zipfile under directory, creating folders as needed and overwriting
     * existing files; both streams are closed even when an entry fails.
     */
    public static void unzip(File zipfile, String directory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipfile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical base path is compared with each entry's canonical path, so an entry
            // such as "../a.png" that resolves outside directory throws an IOException and ends
            // the extraction.
            String basePath = new File(directory).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(directory, ze.getName());
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(basePath)
                        && !filePath.startsWith(basePath + File.separator))
                    throw new IOException(
                            "Zip entry outside target directory: "
                                    + ze.getName());
                // A directory entry needs its own folder, a file entry needs its parent folder;
                // failure to create either throws.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException(
                            "Failed to ensure directory: "
                                    + dir.getAbsolutePath());
                // Directory entries have no content, so after the folder check nothing is written
                // for them.
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Grid adapter for one category's stickers: each cell shows the sticker from local storage
     * when it has been unpacked, otherwise loads it from the remote category folder.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public ArrayList<StickerBean> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon;
            ImageView download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }

        public StickerAdapter(ArrayList<StickerBean> data, Context _context) {
            this.dataSet = data;
            this.mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            try {
                String StickerCName = dataSet.get(listPosition).getSCNAME();
                String Filename = dataSet.get(listPosition).getIMAGENAME();
                StickerCName = StickerCName.trim();
                String NewStickerName = StickerCName.replaceAll(" ", "%20");
                // The cell position is stored as a string tag on the image view.
                holder.imageViewIcon.setTag("" + listPosition);
                // The download marker is hidden for every cell, whether the sticker is local or
                // remote.
                holder.download_icon.setVisibility(View.GONE);
                // Decided per sticker via CommonUtilities.isStickersFound with the trimmed
                // category name and the image file name.
                if (CommonUtilities.isStickersFound(StickerCName, Filename)) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = (Environment.getExternalStorageDirectory().toString());
                    // Built from the trimmed name with its spaces kept, matching the folder name
                    // unzip extracted into.
                    File f = new File(path + CommonUtilities.StickerSDCardPath + StickerCName + "/" + Filename);
                    Uri bmpUriFrame = Uri.fromFile(f);
                    holder.imageViewIcon.setImageURI(bmpUriFrame);
                    Log.e("File Found", " " + Filename);

                } else {
                    // Remote stickers use the %20 form of the category name in the URL path, like
                    // the promo image and the zip.
                    Picasso.with(mContext).load(ImageUrl.StickerUrl + NewStickerName + "/" + Filename).into(holder.imageViewIcon);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }
}
