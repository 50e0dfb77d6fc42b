/*
 * Shows the details of one background group and lets the user download and unpack that group's
 * zip. onCreateView inflates the layout, stores the context and views in static fields and starts
 * a native ad load. BindStickerDataByCategory must run after that: it reads the group's rows from
 * the database, fills the header, colours the screen from the promo image and sets the grid
 * adapter. The download button starts a DownloadPipFrame task, which streams the zip into a temp
 * folder off the main thread and reports percent progress. When the task completes, it unpacks the
 * zip with unzip into a folder for the category. The static fields are shared by every instance of
 * the fragment and by the task.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.support.v7.app.AppCompatActivity;
import com.priretro.photoxpro.PhotoXPro.adapter.BackgrounDownloaddAdapter;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.BackgroundBean;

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

public class BackgoundImageDownloadFragment extends Fragment implements View.OnClickListener, AdListener {

    /**
     * Static so that the static BindStickerDataByCategory can reach it. It is set in onCreateView
     * and replaced each time a new view is created.
     */
    static Context mContext;
    static NativeAd nativeAd;
    /**
     * Download state for DownloadPipFrame, held statically: the content length reported by the
     * server, the 1024-byte read buffer, both streams and the connection.
     */
    private static int FileSize;
    private static byte[] dataArray;
    private static OutputStream outputstream;
    private static URL url;
    private static URLConnection urlconnection;
    private static InputStream inputstream;
    /**
     * Root of external storage, read once when the class loads. Every temp and target path below
     * is built from it plus CommonUtilities.SDCardPath.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Running byte count of the current download, used as the numerator of the percent shown.
     */
    private static long totalSize = 0;
    /**
     * Created in onPreExecute and read in doInBackground, so it is set before any network work
     * begins.
     */
    private static ConnectionDetector cd;

    static DatabaseAdapter databaseAdapter;
    /**
     * Rows of the current group. Index 0 supplies the header texts, the promo image path and the
     * price. onClick needs this list filled by BindStickerDataByCategory first.
     */
    static ArrayList<BackgroundBean> arStickerBean;
    static BackgrounDownloaddAdapter backgroundAdapter;
    static GridLayoutManager layoutManager;

    // Download progress views
    static ProgressBar progressBar;
    static TextView textProgress;
    static TextView textProgress1;
    ImageView btn_cancel;
    LinearLayout LL_ProgressBar;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    long downloadvalue;
    /**
     * Kept so the cancel button can stop the running task. It is null until the first download
     * click.
     */
    DownloadPipFrame downloadTask;

    static ImageView PreviewIcon;
    static TextView txtCategoryName;
    static TextView AppName;
    static TextView txtDetail;
    static RecyclerView Sticker_Detail_Recycler_View;
    public static Button btnDownload;

    static Toolbar toolbar;
    RelativeLayout adViewContainer;

    static FrameLayout PaletteContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.xpro_fragment_download_container1, container, false);
        // Any exception during setup, including the cast of the activity in ToolBarControl, is
        // printed. The inflated view is still returned, possibly with some fields left unset.
        try {
            mContext = getActivity();

            ToolBarControl(rootView);

            getActivity().setTitle("Background Download");

            databaseAdapter = new DatabaseAdapter(getActivity());
            FindControls(rootView);

            adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            // Registers the test device id from CommonUtilities with the ad SDK before the native
            // ad is requested. The ad SDK then calls back onAdLoaded or onError on this fragment.
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            nativeAd = new NativeAd(getActivity(), CommonUtilities.BF_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Stores the view references in the fields and routes both the download and the cancel clicks
     * to onClick.
     */
    private void FindControls(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        textProgress = (TextView) rootView.findViewById(R.id.textProgress);
        textProgress1 = (TextView) rootView.findViewById(R.id.textProgress1);

        btn_cancel = (ImageView) rootView.findViewById(R.id.btn_cancel);
        LL_ProgressBar = (LinearLayout) rootView.findViewById(R.id.LL_ProgressBar);

        PreviewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
        AppName = (TextView) rootView.findViewById(R.id.AppName);
        txtDetail = (TextView) rootView.findViewById(R.id.txtDetail);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        Sticker_Detail_Recycler_View = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);

        PaletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);

        btnDownload.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Requires the host activity to be an AppCompatActivity, since it is cast in order to install
     * the toolbar as the action bar.
     */
    private void ToolBarControl(View rootView) {
        //Toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    // Creates the temp download directory if needed and returns the file path inside it
    public static String isDirFound(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + "backgrounds/temp/");

        if (!file2.exists())
            file2.mkdirs();
        // The returned path is built the same way as the folder above. For example, filename
        // Blue%20Sky.zip gives the storage root + SDCardPath + backgrounds/temp/Blue%20Sky.zip.
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "backgrounds/temp/" + filename;
    }

    /**
     * Must be called after onCreateView, since it uses the static context, database adapter and
     * views. It loads every background of group BDCID and lays them out three per row. Header
     * text, promo image and price come from the first row, so an empty result makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static void BindStickerDataByCategory(String BDCID) {
        layoutManager = new GridLayoutManager(mContext, 3);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());

        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getAllBackgroundsByGroupId(BDCID));
        txtCategoryName.setText(arStickerBean.get(0).getBGMName());
        txtDetail.setText(arStickerBean.get(0).getShortDesc());


        // Spaces become %20 in the URL. For example, BCNAME Nature Pack and BGMName Blue Sky give
        // ImageUrl.Background + Nature%20Pack/Blue%20Sky/promo.jpg.
        Picasso.with(mContext).load(ImageUrl.Background
                + arStickerBean.get(0).getBCNAME().trim().replaceAll(" ", "%20")
                + "/"
                + arStickerBean.get(0).getBGMName().trim().replaceAll(" ", "%20")
                + "/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {

                // Runs after Picasso has set the image, so the drawable is read back as a bitmap
                // and sampled by Palette on the main thread.
                Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                Palette palette = Palette.from(bitmap).generate();

                // Only the dark muted swatch is used. If the image yields none, no colours change.
                Palette.Swatch vibrant = palette.getDarkMutedSwatch();

                if (vibrant != null) {
                    PaletteContainer.setBackgroundColor(vibrant.getRgb());
                    toolbar.setBackgroundColor(vibrant.getRgb());

                    txtCategoryName.setTextColor(Color.WHITE);
                    txtDetail.setTextColor(vibrant.getBodyTextColor());
                    AppName.setTextColor(vibrant.getBodyTextColor());
                    btnDownload.setBackgroundColor(vibrant.getTitleTextColor());

                    textProgress1.setTextColor(vibrant.getBodyTextColor());
                    textProgress.setTextColor(vibrant.getBodyTextColor());

                    if (Build.VERSION.SDK_INT >= 21) {

                    }
                    btnDownload.setBackgroundColor(vibrant.getTitleTextColor());

                    // The status bar colour call exists only from API 21, hence the check. Any
                    // failure here, such as the context not being an AppCompatActivity, is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = ((AppCompatActivity) mContext).getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(vibrant.getRgb());
                        } catch (Exception e) {
                        }
                    }
                }

            }

            @Override
            public void onError() {

            }
        });

        // A free item (price "0") keeps the button visible with its layout text. Any other price
        // replaces the label; for example, 1.99 shows $ 1.99.
        if (arStickerBean.get(0).getPrice().equals("0"))
            btnDownload.setVisibility(View.VISIBLE);
        else
            btnDownload.setText("$ " + arStickerBean.get(0).getPrice());

        backgroundAdapter = new BackgrounDownloaddAdapter(arStickerBean, mContext);
        Sticker_Detail_Recycler_View.setAdapter(backgroundAdapter);
    }

    @Override
    public void onClick(View v) {

        // Once the button reads Completed, further clicks do nothing, so a finished group is not
        // downloaded again. Any other label, including Fail To Download or Please Wait ..., starts
        // a new task.
        if (v.getId() == R.id.btnDownload) {
            if (!btnDownload.getText().toString().equalsIgnoreCase("Completed")) {

                btnDownload.setText("Please Wait ...");

                // The group folder name comes from the header text, which
                // BindStickerDataByCategory set to BGMName.
                String GroupName = txtCategoryName.getText().toString();
                String BGroupName = GroupName.trim().replaceAll(" ", "%20");
                String CategoryName = arStickerBean.get(0).getBCNAME().trim().replaceAll(" ", "");

                // With the example names, the URL ends in Nature%20Pack/Blue%20Sky/Blue%20Sky.zip
                // and the temp file is Blue%20Sky.zip. The category folder is NaturePack, since
                // spaces are stripped there rather than encoded.
                downloadTask = new DownloadPipFrame(ImageUrl.Background + arStickerBean.get(0).getBCNAME().trim().replaceAll(" ", "%20") + "/" + BGroupName + "/" + BGroupName + ".zip", BGroupName + ".zip", CategoryName.replace(" ", ""));
                downloadTask.execute();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // This cancels the download task that was started from the download button.
            if (downloadTask != null)
                downloadTask.cancel(true);
        }
    }

    // Downloads the background zip into the temp folder and unpacks it
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String filename;
        String MainURL;
        String CategoryName;

        /**
         * The URL is fetched as given. The file name keeps any %20 and names the temp zip.
         * categoryName picks the folder the zip is unpacked into.
         */
        public DownloadPipFrame(String Url, String _filename, String categoryName) {

            MainURL = Url;
            filename = _filename;
            CategoryName = categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, resetting the bar to 0% and showing
            // the progress row.
            cd = new ConnectionDetector(getActivity());

            progressBar.setProgress(0);
            textProgress.setText(progressBar.getProgress() + "%");
            LL_ProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Open a stream from the URL
            try {
                // Without a connection nothing is fetched. onPostExecute then finds a zip only if
                // an earlier run left one in temp.
                if (cd.isConnectingToInternet()) {
                    File Preview = new File(path + CommonUtilities.SDCardPath + "backgrounds/temp/" + filename);

                    // An existing zip in temp counts as already downloaded and the network step is
                    // skipped. A partial file left by a cancelled or failed run is removed, so it
                    // is downloaded again.
                    if (!Preview.exists()) {

                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];

                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        // This connection is used only to read the content length. The body is
                        // read through a second connection opened by openStream.
                        urlconnection.connect();

                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename));

                        while (true) {
                            int readCount = inputstream.read(dataArray);

                            if (readCount == -1)
                                break;
                            // The cancel check comes after a read but before the write, so the
                            // chunk just read is dropped. The partial file is closed and then
                            // removed.
                            if (isCancelled())
                                break;
                            // totalSize is static and shared by all downloads. It is reset after
                            // a download finishes its loop or fails with an exception.
                            totalSize += readCount;
                            // Worked example: 512000 bytes read of a 2048000-byte file gives
                            // 512000*100/2048000 = 25. totalSize is a long, so the product does
                            // not overflow an int.
                            int dd = (int) ((totalSize * 100) / FileSize);

                            // publishProgress hands the string to onProgressUpdate, which
                            // AsyncTask runs on the main thread.
                            publishProgress("" + dd);
                            outputstream.write(dataArray, 0, readCount);
                        }


                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                        totalSize = 0;
                        // When the loop ended because of cancellation, the partial zip is deleted
                        // here, after the streams are closed.
                        if (isCancelled())
                            Preview.delete();
                    }

                }
            } catch (Exception e) {
                // Any failure, from connecting to writing, closes the output if it is open and
                // deletes the temp zip, so the next run starts from scratch.
                e.printStackTrace();
                try {
                    if (outputstream != null)
                        outputstream.close();
                } catch (IOException ignored) {
                }
                new File(path + CommonUtilities.SDCardPath + "backgrounds/temp/" + filename).delete();
                totalSize = 0;
            }

            return MainURL;
        }

        /**
         * Once cancel has been called, AsyncTask runs this on the main thread instead of
         * onPostExecute, so a cancelled task never unzips.
         */
        protected void onCancelled() {

            Toast.makeText(FacebookSdk.getApplicationContext(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            // The partial zip is gone, so the screen shows what a missing zip shows after a run.
            btnDownload.setText("Fail To Download");
            LL_ProgressBar.setVisibility(View.GONE);
            super.onCancelled();
        }

        /**
         * Receives the percent strings sent by publishProgress. A non-numeric value is caught and
         * printed.
         */
        protected void onProgressUpdate(String... progress) {
            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                textProgress.setText(progressBar.getProgress() + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The outcome depends on whether the temp zip exists, not on the result string. If
                // it exists, it is unpacked into backgrounds/<category>/<group name>/, for example
                // backgrounds/NaturePack/Blue Sky/.
                File Preview = new File(path + CommonUtilities.SDCardPath + "backgrounds/temp/" + filename);
                if (Preview.exists()) {
                    String groupName = txtCategoryName.getText().toString();
                    groupName = groupName.trim();
                    unzip(Preview, path + CommonUtilities.SDCardPath + "backgrounds/" + CategoryName + "/" + groupName + "/");
                    btnDownload.setText("Completed");
                    LL_ProgressBar.setVisibility(View.GONE);
                } else {
                    btnDownload.setText("Fail To Download");
                    LL_ProgressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // If unzip throws, the label and the progress row stay as they were, so the button
                // still shows Please Wait ...
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts every entry of the zip under dirPath, creating folders as needed and overwriting
     * existing files. It throws IOException on any read or write error, and files already
     * extracted stay in place.
     */
    public static void unzip(File zipFileName, String dirPath) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical form resolves .. segments and links. An entry such as ../x.jpg
            // therefore resolves outside targetPath and is rejected below.
            String targetPath = new File(dirPath).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(dirPath, ze.getName());
                // Reject entries that would be written outside the target directory
                String entryPath = file.getCanonicalPath();
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // For a file entry, the parent folder is created too, since a zip need not list
                // directory entries before the files inside them.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the whole archive.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closing the outer stream also closes the buffered and file streams it wraps, even
            // when an entry fails.
            zis.close();
        }
    }

    /**
     * Ad load failures are ignored, which leaves the container empty.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        // Only an ad whose placement id equals the string form of BF_Native_MEDIUM is rendered. It
        // is shown with the HEIGHT_120 template and replaces anything already in adViewContainer;
        // any other loaded ad is not shown.
        if (ad.getPlacementId().equals("" + CommonUtilities.BF_Native_MEDIUM)) {
            try {
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_120);
                Log.e("Native Ad", "Loaded");
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
