/*
 * Downloads the small preview image of each PiP category stored in the local database, one at a
 * time, into a per-category folder on external storage. onCreate loads the category list and
 * starts the first DownloadPipFrame task. Each task's onPostExecute advances the shared static
 * index cnt and starts the task for the next category, so downloads run strictly in sequence until
 * the list ends. The service, its tasks and isDirFound share static fields for the connection
 * checker, the list, the index, the streams and the byte counter.
 */
package com.priretro.photoxpro.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.PipCategoryBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PipCategoryPreviewService extends Service {

    /**
     * These are static so the static nested task can reach them, and onCreate must set them before
     * any task runs.
     */
    private static Context context;
    private static ConnectionDetector cd;
    private static DatabaseAdapter databaseAdapter;
    private static ArrayList<PipCategoryBean> pipCategoryBeansArrayList;
    private static long totalSize = 0;
    private static URL url;
    private static URLConnection urlconnection;
    private static int FileSize;
    private static byte[] dataArray;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    /**
     * Index of the category being handled; being static, it keeps its value across service
     * instances in the same process, so a new onCreate continues from that index rather than from
     * zero.
     */
    private static int cnt = 0;
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Preview Service", "Created");
        context = this;
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        pipCategoryBeansArrayList = new ArrayList<>();
        pipCategoryBeansArrayList.addAll(databaseAdapter.getAllPipCategoryMaster());
        // The chain starts only when online and the index is in range, so an empty list starts
        // nothing; when offline no task runs, and since only onPostExecute advances cnt, this
        // instance tries no later category.
        if (cd.isConnectingToInternet() && cnt < pipCategoryBeansArrayList.size()) {
            String CategoryName = pipCategoryBeansArrayList.get(cnt).getCname();
            String FileName = pipCategoryBeansArrayList.get(cnt).getSmallpreview();
            // For example " Love Frames" becomes "Love%20Frames", and this encoded name is used
            // both in the URL and as the local folder name.
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            // Any file name containing "jpg" anywhere gets JPEG; every other name, such as
            // "a.png", gets PNG.
            if (FileName.contains("jpg")) {
                new DownloadPipFrame(ImageUrl.SmallPreview + CategoryName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, CategoryName).execute();
            } else {
                new DownloadPipFrame(ImageUrl.SmallPreview + CategoryName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, CategoryName).execute();
            }

        }
    }

    public PipCategoryPreviewService() {
    }

    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Preview Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Preview Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Downloads one file from MainURL into its category folder; it holds no reference to the
     * service and reads shared state from the static fields.
     */
    public static class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;
        String CategoryName;
        String filename;
        Bitmap.CompressFormat format;

        public DownloadPipFrame(String url, Bitmap.CompressFormat _format, String _filename, String _CategoryName) {
            this.MainURL = url;
            this.format = _format;
            this.filename = _filename;
            this.CategoryName = _CategoryName;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Checked again because this task may run long after onCreate; when offline the
                // task writes nothing, yet onPostExecute still moves the chain on.
                if (cd.isConnectingToInternet()) {
                    File f = new File(path + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename);
                    // An existing file is never downloaded again.
                    if (!f.exists()) {

                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The content length from this first connection is the divisor for the
                        // progress percentage, while the bytes themselves come through a second
                        // stream from url.openStream.
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        // isDirFound creates the folder and an empty file before the stream opens
                        // that file for writing.
                        outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                        int data;
                        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of
                        // the stream.
                        while ((data = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + data;
                            // totalSize is a long, so totalSize * 100 does not overflow on large
                            // files; 2048 of 4096 bytes gives 204800 / 4096 = 50.
                            this.publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, data);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Reset so the next file's percentage counts from zero.
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Remove the empty or partial file so a later run downloads it again
                new File(path + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename).delete();
            }
            // The URL is returned whether the download succeeded, was skipped or failed.
            return MainURL;
        }

        /**
         * Runs on the main thread after doInBackground in every case, so one failed download does
         * not stop the chain.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Move on to the next category's preview
                cnt++;
                // When cnt reaches the list size, the last task starts nothing more.
                if (cnt < pipCategoryBeansArrayList.size()) {
                    String categoryName = pipCategoryBeansArrayList.get(cnt).getCname();
                    String FileName = pipCategoryBeansArrayList.get(cnt).getSmallpreview();
                    categoryName = categoryName.trim().replaceAll(" ", "%20");
                    if (FileName.contains("jpg")) {
                        new DownloadPipFrame(ImageUrl.SmallPreview + categoryName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, categoryName).execute();

                    } else {
                        new DownloadPipFrame(ImageUrl.SmallPreview + categoryName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, categoryName).execute();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates the category folder and an empty target file, then returns its path.
     */
    public static String isDirFound(String CategoryName, String filename) {
        // mkdirs creates any missing parent folders, and createNewFile leaves an existing file as
        // it is; a failure here is only printed, and the path is returned either way.
        String sdcard = Environment.getExternalStorageDirectory().toString();
        File file = new File(sdcard + CommonUtilities.SDCardPath + "/Category/" + CategoryName);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, filename);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rebuilds the same path from the external storage directory and returns it as a string.
        file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename);
        return file.getPath().toString();
    }
}
