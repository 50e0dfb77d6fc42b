/*
 * Shows one sticker category's details and sticker previews, and downloads and extracts that
 * category's zip pack to external storage. The static BindStickerDataByCategory reads the category
 * from the database, colours the header from the promo image's palette, and fills a five-column
 * grid through StickerAdapter. Tapping download starts DownloadPipFrame, which streams the zip
 * into a temp folder while reporting progress, then unzips it into a folder named after the
 * category. Widgets, the database adapter, the context and the StickerID queue live in static
 * fields, so onCreateView must run before BindStickerDataByCategory, and they always refer to the
 * most recently created view.
 */
package com.priretro.photoxpro.PhotoXPro.fragments;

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
import android.support.v7.app.AppCompatActivity;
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

public class StickersDownloadFragment extends Fragment implements View.OnClickListener,AdListener {


    /**
     * Widgets are static so that the static BindStickerDataByCategory and the task callbacks can
     * reach them; every onCreateView overwrites them with the newest view's widgets.
     */
    static TextView textProgress, textProgress1;
    static ProgressBar progressBar;
    static Toolbar toolbar;
    /**
     * The connection, buffer and streams of a download are static, so every DownloadPipFrame uses
     * the same fields instead of holding its own.
     */
    private static URL url;
    private static URLConnection urlconnection;
    private static byte[] dataArray;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static ConnectionDetector cd;
    /**
     * Content length reported by the connection, used as the denominator of the percentage;
     * URLConnection reports -1 when the length is unknown.
     */
    private static int FileSize;
    /**
     * External storage root, read once when the class loads; every sticker path is built as this
     * root plus CommonUtilities.StickerSDCardPath.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Running byte count of the current download, set back to zero once the streams have been
     * closed.
     */
    private static long totalSize = 0;
    static LinearLayout LL_ProgressBar;
    ImageView btn_cancel;
    static DatabaseAdapter databaseAdapter;
    static RecyclerView Sticker_Detail_Recycler_View;
    static ArrayList<StickerBean> arStickerBean;
    static ImageView PreviewIcon;
    static TextView txtCategoryName, txtDetail, AppName;
    public static Button btnDownload;
    RelativeLayout adViewContainer;
    static GridLayoutManager layoutManager;
    static StickerAdapter stickerAdapter;
    /**
     * Category ids of the downloads that were started, in start order; a tap appends an id, and
     * the oldest id is removed when a task finishes, fails or is cancelled.
     */
    static ArrayList<String> StickerID;
    static Context mContext;
    static FrameLayout PaletteContainer;
    static NativeAd nativeAd;
    /**
     * Last task this instance started; btn_cancel cancels only this one.
     */
    private DownloadPipFrame runningTask;



    public StickersDownloadFragment() {
    }

    /**
     * Setup order matters: FindControls must fill the static widgets before anything calls
     * BindStickerDataByCategory, and AddContainer creates the StickerID list. Any exception is
     * printed, and the partly set-up view is still returned. The native ad reports back to this
     * fragment's AdListener methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.xpro_fragment_download_container1, container, false);

        try {

            mContext = getActivity();
            ToolBarControl(rootView);
            getActivity().setTitle("Sticker Download");
            databaseAdapter = new DatabaseAdapter(getActivity());
            FindControls(rootView);
            AddContainer(rootView);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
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
     * Besides finding the ad container, this replaces StickerID with a new empty list, so any ids
     * queued under an earlier view are dropped.
     */
    private void AddContainer(View view) {

        try{
            adViewContainer = (RelativeLayout)view.findViewById(R.id.adViewContainer);
            StickerID = new ArrayList<String>();
        }catch(Exception e){

        }
    }
    private void ToolBarControl(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        PaletteContainer = (FrameLayout) view
                .findViewById(R.id.PaletteContainer);

        // The fragment's toolbar becomes the host activity's action bar, and the palette later
        // recolours it.
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

    }

    /**
     * Both the download button and the cancel icon share this fragment's onClick, which tells them
     * apart by view id.
     */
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

        Sticker_Detail_Recycler_View = (RecyclerView)view.findViewById(R.id.Sticker_Detail_Recycler_View);
        btnDownload.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    /**
     * Preconditions: onCreateView has run, and the category has at least one sticker, because the
     * first bean supplies the name, detail, price and id; an empty result makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static void BindStickerDataByCategory(String CID){

         layoutManager = new GridLayoutManager(mContext,5);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<StickerBean>();
        arStickerBean.addAll(databaseAdapter.getStickersByCategory(CID));


        // Every queued id is compared with CID, and the last one decides whether the progress bar
        // is visible. For example, with queue ["5","7"] and CID "7", "5" hides the bar and shows a
        // toast, then "7" shows it again. With an empty queue the bar and button are left
        // unchanged.
        for(int i=0;i<StickerID.size();i++){

            if(CID.equals(StickerID.get(i))){
            LL_ProgressBar.setVisibility(View.VISIBLE);
            btnDownload.setText("Please Wait ...");
            }
            else{
                LL_ProgressBar.setVisibility(View.GONE);
                btnDownload.setText("Please Wait ...");
                Toast.makeText(FacebookSdk.getApplicationContext(),"Other Sticker Downloading in Progress",Toast.LENGTH_SHORT).show();
            }
        }



        txtCategoryName.setText(arStickerBean.get(0).getSCNAME());
        txtDetail.setText(arStickerBean.get(0).getSDetail());


        // The local zip name is the trimmed header text with every space removed, so " Love Birds
        // " gives "LoveBirds.zip", the same name onClick passes to DownloadPipFrame.
        String categoryName = txtCategoryName.getText().toString();
        categoryName = categoryName.trim();
        String CategoryName = categoryName.replaceAll(" ","");

        File file = new File(path + CommonUtilities.StickerSDCardPath + "temp/" + CategoryName + ".zip");
        // An existing zip only causes the promo URL to be logged; the promo image is loaded in
        // either case.
        if (file.exists()) {
            Log.e("URL ", ImageUrl.StickerUrl + arStickerBean.get(0).getSCNAME().trim().replaceAll(" ","%20") + "/promo.jpg");
        }

                // Spaces in the remote folder become %20, so "Love Birds" gives StickerUrl +
                // "Love%20Birds/promo.jpg".
                String url = ImageUrl.StickerUrl + arStickerBean.get(0).getSCNAME().trim().replaceAll(" ","%20") + "/promo.jpg";

                // Picasso loads asynchronously; onSuccess runs after the image has been set, so
                // PreviewIcon's drawable is the loaded bitmap, which the BitmapDrawable cast
                // relies on.
                Picasso.with(mContext).load(url).into(PreviewIcon, new Callback() {

                    @Override
                    public void onSuccess() {

                        Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                        Palette palette = Palette.from(bitmap).generate();
                        // The dark muted swatch is null when the palette finds none, and in that
                        // case every colour stays as it was.
                        Palette.Swatch vibrant = palette.getDarkMutedSwatch();
                        if (vibrant != null) {

                            PaletteContainer.setBackgroundColor(vibrant.getRgb());
                            toolbar.setBackgroundColor(vibrant.getRgb());
                            txtCategoryName.setTextColor(Color.WHITE);
                            txtDetail.setTextColor(vibrant.getBodyTextColor());
                            AppName.setTextColor(vibrant.getBodyTextColor());
                            textProgress1.setTextColor(vibrant.getBodyTextColor());
                            textProgress.setTextColor(vibrant.getBodyTextColor());
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            }
                            btnDownload.setBackgroundColor(vibrant.getTitleTextColor());

                            // setStatusBarColor exists only from Lollipop on, and mContext must be
                            // an AppCompatActivity for the cast; any failure here is ignored.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

        // A price of "0" marks a free category. Otherwise the label becomes the price, so "1.99"
        // shows "$ 1.99", which replaces any "Please Wait ..." set by the loop above.
        if(arStickerBean.get(0).getPrice().equals("0")){
            btnDownload.setVisibility(View.VISIBLE);
        }else
        {
            btnDownload.setText("$ " + arStickerBean.get(0).getPrice());
        }
        // The adapter shares the same list object as the header fields.
        stickerAdapter = new StickerAdapter(arStickerBean,mContext);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);

    }

    @Override
    public void onClick(View v) {


        // Once the label reads "Completed" (any letter case), taps on download do nothing.
        if (v.getId() == R.id.btnDownload) {
            if(!btnDownload.getText().toString().equalsIgnoreCase("Completed")){
            btnDownload.setText("Please Wait ...");

                StickerID.add(arStickerBean.get(0).getSCID());
                // The name comes from the header text that BindStickerDataByCategory filled in, so
                // the download is for the category shown on screen.
                String categoryName = txtCategoryName.getText().toString();
                categoryName = categoryName.trim();
                String CategoryName = categoryName.replaceAll(" ","%20");
                // The first argument is the remote URL with %20 in both the folder and the file
                // name. The second is the local zip name without spaces, and the third is the
                // extraction folder name, with its spaces, where the sticker lists read it.
                runningTask = new DownloadPipFrame(ImageUrl.StickerUrl + CategoryName + "/" + CategoryName + ".zip", categoryName.replace(" ","")+".zip",categoryName);
                runningTask.execute();
         }
        }
        else if (v.getId() == R.id.btn_cancel) {

            // cancel(true) makes doInBackground stop at its next chunk check, and onCancelled then
            // runs instead of onPostExecute; the call is skipped when this instance has not
            // started a download.
            if (runningTask != null) runningTask.cancel(true);

        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * The ad is rendered only when its placement id equals the text of
     * CommonUtilities.BF_Native_MEDIUM; any other placement is ignored. The rendered 120-high view
     * replaces whatever the container held before.
     */
    @Override
    public void onAdLoaded(Ad ad) {

        if(ad.getPlacementId().equals(""+CommonUtilities.BF_Native_MEDIUM)){
            View adView = NativeAdView.render(getActivity(),nativeAd,NativeAdView.Type.HEIGHT_120);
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
     * Inner class, so it can call getActivity. onPreExecute, onProgressUpdate, onPostExecute and
     * onCancelled run on the UI thread, and doInBackground runs on a worker. All inputs come
     * through the constructor, and the execute arguments are unused.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String MainURL;
        String filename;
        String CategoryName;

        public DownloadPipFrame(String url, String _filename,String categoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The ConnectionDetector is built on the UI thread before the background work starts,
            // and the bar is reset to 0%.
            cd = new ConnectionDetector(getActivity());
            progressBar.setProgress(0);
            textProgress.setText(progressBar.getProgress() + "%");
            LL_ProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {


                // When offline nothing is fetched, and onPostExecute then reports failure unless
                // the zip is already on disk.
                if (cd.isConnectingToInternet()) {


                    File file = new File(path + CommonUtilities.StickerSDCardPath + "/temp/" + filename);
                    // A zip that already exists is reused without downloading, and onPostExecute
                    // simply extracts it.
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");

                        dataArray = new byte[1024];
                        url = new URL(this.MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename));

                        int counter;
                        while ((counter = inputstream.read(dataArray)) != -1) {

                            // Cancellation is checked before each chunk is written; breaking out
                            // still closes both streams, and the partial file is then deleted.
                            if (isCancelled())
                                break;

                            totalSize += counter;
                            // totalSize is a long, so totalSize * 100 cannot overflow for large
                            // files. For 512000 of 1024000 bytes the text "50" is published and
                            // parsed back in onProgressUpdate.
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, counter);

                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        if (isCancelled()) file.delete();
                        totalSize = 0;

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The partial zip is deleted because a file that is present skips the download
                // next time and would be extracted as if it were complete.
                new File(path + CommonUtilities.StickerSDCardPath + "/temp/" + filename).delete();
            }

            return this.MainURL;
        }

        @Override
        protected void onCancelled() {

            Toast.makeText(FacebookSdk.getApplicationContext(),"asynctack cancelled.....",Toast.LENGTH_SHORT).show();
            btnDownload.setText("Fail To Download");
            LL_ProgressBar.setVisibility(View.GONE);
            StickerID.remove(0);
            super.onCancelled();

        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // A value that cannot be parsed is printed and the bar keeps its old position.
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

                File file = new File(path + CommonUtilities.StickerSDCardPath + "temp/" + filename);
                if(file.exists()){
                    // The files are extracted into a per-category folder named with its spaces, for
                    // example "Love Birds/".
                    unzip(file,path + CommonUtilities.StickerSDCardPath + CategoryName + "/");
                    btnDownload.setText("Completed");
                    LL_ProgressBar.setVisibility(View.GONE);
                }else
                {
                    btnDownload.setText("Fail To Download");
                    LL_ProgressBar.setVisibility(View.GONE);
                }
                StickerID.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
                new File(path + CommonUtilities.StickerSDCardPath + "temp/" + filename).delete();
                btnDownload.setText("Fail To Download");
                LL_ProgressBar.setVisibility(View.GONE);
                // The size check keeps remove(0) from throwing when the queue is already empty.
                if (!StickerID.isEmpty()) StickerID.remove(0);
            }
        }
    }



    /**
     * Creates the temp folder if it is missing and returns the full target path, for example root
     * + StickerSDCardPath + "/temp/LoveBirds.zip". The result of mkdirs is not checked, so a
     * failure only shows up when FileOutputStream opens the path.
     */
    public static String isDirFound(String filename) {
        String path;
        path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + CommonUtilities.StickerSDCardPath + "/temp/");
        if (!file.exists())
            file.mkdirs();
        return Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath + "/temp/" + filename;
    }
    /**
     * Writes each entry under _location, creating folders as needed and overwriting files that
     * already exist.
     */
    public static void unzip(File _zipFile, String _location) throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry ze = null;
            // Canonical form resolves ".." and symbolic links, so the base and each entry path are
            // compared in the same form.
            String basePath = new File(_location).getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {

                String path = _location;
                File unzipFile = new File(path, ze.getName());
                String entryPath = unzipFile.getCanonicalPath();
                // The separator suffix stops a sibling folder such as "Love Birds2" from passing
                // the prefix test for "Love Birds". An entry that resolves outside the target
                // aborts the whole extraction with IOException, and files already written stay on
                // disk.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }

                // directory entries are created themselves, file entries need their parent directory
                File dir = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (!ze.isDirectory()) {
                    FileOutputStream out = new FileOutputStream(unzipFile);
                    try {
                        int read;

                        // zin.read returns -1 at the end of the current entry, not at the end of
                        // the archive; getNextEntry then moves on to the next entry.
                        while (-1 != (read = zin.read(buffer))) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the buffered and file streams it wraps.
            zin.close();
        }
    }

    /**
     * Static nested adapter that shows each sticker from the extracted category folder when it is
     * present, and otherwise from the server.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public ArrayList<StickerBean> dataSet;
        private Context mContext;


        public StickerAdapter(ArrayList<StickerBean> data,Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {


            ImageView imageViewIcon,download_icon;



            public MyViewHolder(View itemView) {
                super(itemView);

                imageViewIcon = (ImageView)itemView.findViewById(R.id.imgStickerIcon);
                download_icon = (ImageView)itemView.findViewById(R.id.download_icon);

            }
        }

        @Override
        public MyViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new StickerAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerAdapter.MyViewHolder holder, final int listPosition) {

            try {

                final String StickerCName = dataSet.get(listPosition).getSCNAME();
                final String Filename = dataSet.get(listPosition).getIMAGENAME();
                String categoryName = StickerCName.trim();
                final String NewStickerName = categoryName.replaceAll(" ","%20");

                // The tag holds the position as a string, for example "3".
                holder.imageViewIcon.setTag("" + listPosition);
                holder.download_icon.setVisibility(View.GONE);
                // The local path is root + StickerSDCardPath + trimmed category name + "/" + file
                // name, matching the folder that onPostExecute extracts into.
                if(CommonUtilities.isStickersFound(categoryName,Filename)){
                    holder.download_icon.setVisibility(View.GONE);
                    String path;
                    path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.StickerSDCardPath + categoryName + "/" + Filename);
                    Uri myUri = Uri.fromFile(file);
                    holder.imageViewIcon.setImageURI(myUri);
                    Log.e("File Found"," "+Filename);
                }
                else {

                    // Spaces become %20 in the remote URL, so "Love Birds" with file "a.png" gives
                    // StickerUrl + "Love%20Birds/a.png"; Picasso fills the holder's view
                    // asynchronously.
                    Picasso.with(mContext).load(ImageUrl.StickerUrl + NewStickerName + "/" + Filename).into(holder.imageViewIcon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The size follows the shared list passed in, so this is zero for an empty category.
            return dataSet.size();
        }
    }
}
