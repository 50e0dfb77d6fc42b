/*
 * Downloads the promo image of each PiP category listed in the local database into a per-category
 * folder on external storage, one file after another. onCreate reads every category and starts a
 * task for the first; each task's onPostExecute increments the static index and starts the task
 * for the next category, ending when the index reaches the list size. Existing files are skipped,
 * and a failed download has its partial file deleted. Connectivity, the category list, the index,
 * the streams and the byte counter are static fields shared by the service, its tasks and
 * isDirFound.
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

public class PipCategoryPromoService extends Service {
    /**
     * Static so the static nested task can use them; onCreate fills them before the first task
     * starts.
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
     * Shared across service instances in the process, so restarting the service resumes at the
     * current index instead of the first category.
     */
    private static int cnt = 0;
    private static String path = Environment.getExternalStorageDirectory().toString();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Promo Service", "Created");
        context = this;
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        pipCategoryBeansArrayList = new ArrayList<>();
        pipCategoryBeansArrayList.addAll(databaseAdapter.getAllPipCategoryMaster());
        // Starts the chain only when online and the index is within the list; with an empty list
        // or no connection no task starts.
        if (cd.isConnectingToInternet() && cnt < pipCategoryBeansArrayList.size()) {
            String CategoryName = pipCategoryBeansArrayList.get(cnt).getCname();
            String FileName = pipCategoryBeansArrayList.get(cnt).getPromopath();
            // Spaces become "%20", so "Pip Art" becomes "Pip%20Art" in both the promo URL and the
            // local folder name.
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            // A name containing "jpg" anywhere selects JPEG; all others, such as "b.png", select
            // PNG.
            if (FileName.contains("jpg")) {
                new DownloadPipFrame(ImageUrl.PromoPath + CategoryName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, CategoryName).execute();
            } else {
                new DownloadPipFrame(ImageUrl.PromoPath + CategoryName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, CategoryName).execute();
            }

        }
    }

    public PipCategoryPromoService() {
    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Promo Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Promo Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Fetches one promo file; every value besides its own four fields comes from the service's
     * static fields.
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
                // Tested again per task because the network may change between downloads; when
                // offline nothing is written, but onPostExecute still advances to the next
                // category.
                if (cd.isConnectingToInternet()) {
                    File f = new File(path + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename);
                    // An existing file is skipped; a download that fails midway removes its
                    // partial file so it is fetched again later.
                    if (!f.exists()) {

                        Log.e("Promo ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        // The reported length is only the divisor for progress; the data is read
                        // through a new stream from url.openStream.
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        // isDirFound makes the folder and an empty file, and the output stream
                        // then writes into that file.
                        outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                        int data;
                        // Reads up to 1024 bytes at a time and writes exactly the count read,
                        // until read returns -1.
                        while ((data = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + data;
                            // The long product avoids int overflow; after 1024 of a 2048-byte file
                            // it gives 102400 / 2048 = 50.
                            this.publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, data);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Cleared so the next file's progress starts at zero.
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reset here as well, so an aborted download does not carry its byte count into
                // the next file's percentage.
                totalSize = 0;
                try {
                    // Both streams are closed before the delete so that no open handle remains on
                    // the partial file.
                    if (outputstream != null) outputstream.close();
                    if (inputstream != null) inputstream.close();
                } catch (IOException ignored) {
                }
                new File(path + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename).delete();
            }
            return MainURL;
        }

        /**
         * Runs on the main thread after each doInBackground, whatever its outcome, so the sequence
         * continues past failures.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Move on to the next category's promo image
                cnt++;
                // Stops after the last category, when cnt equals the list size.
                if (cnt < pipCategoryBeansArrayList.size()) {
                    String categoryName = pipCategoryBeansArrayList.get(cnt).getCname();
                    String FileName = pipCategoryBeansArrayList.get(cnt).getPromopath();
                    categoryName = categoryName.trim().replaceAll(" ", "%20");
                    if (FileName.contains("jpg")) {
                        new DownloadPipFrame(ImageUrl.PromoPath + categoryName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, categoryName).execute();

                    } else {
                        new DownloadPipFrame(ImageUrl.PromoPath + categoryName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, categoryName).execute();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the category folder if missing and then the empty target file; a createNewFile error
     * is only printed, and the path is still returned to the caller.
     */
    public static String isDirFound(String CategoryName, String filename) {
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
        // Builds the same path again from the external storage directory and returns it as a
        // string.
        file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/Category/" + CategoryName + "/" + filename);
        return file.getPath().toString();
    }
}
