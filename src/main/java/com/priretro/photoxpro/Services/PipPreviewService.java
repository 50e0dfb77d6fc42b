/*
 * Walks the pip list from the database and fetches each pip's preview image over HTTP, chaining
 * one AsyncTask per entry. onCreate loads all pip records into a static list and starts the task
 * for index cnt. Each task's onPostExecute advances cnt and starts the next one whether or not its
 * own download succeeded. Files already on disk are skipped without a network call, so a run only
 * fetches what is missing.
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
import com.priretro.photoxpro.beans.PipMasterBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Service that downloads each pip's default preview icon in the order getAllPipMaster returns
 * them, one after another, into themes/<category>/<pip name>/ where the theme lists look for it.
 */
public class PipPreviewService extends Service {
    private static ConnectionDetector cd;
    /**
     * Replaced on each onCreate; tasks read it by the static index cnt.
     */
    private static ArrayList<PipMasterBean> pipMasterBeansArrayList;
    private static DatabaseAdapter databaseAdapter;
    private static String path = Environment.getExternalStorageDirectory().toString();
    private static Context context;
    private static byte[] dataArray;
    private static int FileSize;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static URL url;
    private static URLConnection urlconnection;
    private static long totalSize = 0;
    /**
     * Static index into the list, kept across service instances; it is never reset, so after a
     * full pass a later onCreate starts nothing.
     */
    private static int cnt = 0;

    /**
     * Starts the chain at index cnt when online. For category "Love", pip "Red Heart" and icon
     * "a.jpg" the URL is PipUrl + "Love/Red%20Heart/a.jpg", and the local folder is "Love/Red
     * Heart".
     */
    public void onCreate() {
        super.onCreate();
        Log.e("Preview Service", "Created");
        context = this;
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        pipMasterBeansArrayList = new ArrayList<>();
        pipMasterBeansArrayList.addAll(databaseAdapter.getAllPipMaster());
        if (cd.isConnectingToInternet() && cnt < pipMasterBeansArrayList.size()) {
            String CategoryName = pipMasterBeansArrayList.get(cnt).getPipCname();
            String PipName = pipMasterBeansArrayList.get(cnt).getPipName();
            String FileName = pipMasterBeansArrayList.get(cnt).getDefaultPreviewIcon();
            CategoryName = CategoryName.trim().replaceAll(" ", "%20");
            PipName = PipName.trim().replaceAll(" ", "%20");

            // The format is picked by substring: any name containing "jpg" gets JPEG, and all
            // others get PNG.
            if (FileName.contains("jpg")) {
                // The folder is the encoded category and the raw pip name, as the lists check it.
                new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, CategoryName + "/" + pipMasterBeansArrayList.get(cnt).getPipName()).execute();
            } else {
                new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, CategoryName + "/" + pipMasterBeansArrayList.get(cnt).getPipName()).execute();
            }

        }

    }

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
     * CategoryName here already holds "category/pip", so mkdirs creates both folder levels. An
     * empty file is created before returning its path, and a failure to create it is only printed.
     */
    public static String isDirFound(String CategoryName, String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + CategoryName);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(file2, filename);
        try {
            file3.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + filename);
        return file.getPath().toString();
    }

    /**
     * Static nested class, so it reaches the service only through the static fields set in
     * onCreate.
     */
    public static class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;

        Bitmap.CompressFormat format;
        String filename;
        String CategoryName;

        public DownloadPipFrame(String Url, Bitmap.CompressFormat jpeg, String file, String Cname) {
            this.MainURL = Url;
            this.format = jpeg;
            this.filename = file;
            this.CategoryName = Cname;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Copies the image in 1 KB reads to themes/<category>/<pip>/<filename> unless that file
         * exists. Progress is computed as bytes times 100 over Content-Length, then ignored by
         * onProgressUpdate. The URL is returned whether the copy worked or not.
         */
        protected String doInBackground(String... params) {
            File partial = null;
            try {
                if (cd.isConnectingToInternet()) {
                    File file = new File(path+ CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/" + filename);
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        Log.e("URl", MainURL);
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(CategoryName, filename));
                        // Set only once the output is open, so the catch block closes and deletes
                        // the file only when writing had begun.
                        partial = file;
                        int read;
                        while ((read = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + read;
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, read);
                        }
                        outputstream.flush();
                        outputstream.close();
                        // Cleared after a successful close, so an error in inputstream.close keeps
                        // the finished file.
                        partial = null;
                        inputstream.close();
                        totalSize = 0;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (partial != null) {
                    try {
                        outputstream.close();
                    } catch (IOException ignored) {
                    }
                    partial.delete();
                }

            }
            return this.MainURL;
        }

        protected void onProgressUpdate(String... progress) {

        }

        /**
         * Advances the shared index and starts the next task. Once cnt reaches the list size
         * nothing more is started. An exception here is only printed, which ends the chain.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Move on to the next preview in the list
                cnt++;
                if (cnt < pipMasterBeansArrayList.size()) {
                    String CategoryName = pipMasterBeansArrayList.get(cnt).getPipCname();
                    String FileName = pipMasterBeansArrayList.get(cnt).getDefaultPreviewIcon();
                    String PipName = pipMasterBeansArrayList.get(cnt).getPipName();
                    CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                    PipName = PipName.trim().replaceAll(" ", "%20");
                    if (FileName.contains("jpg")) {
                        new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, CategoryName + "/" + pipMasterBeansArrayList.get(cnt).getPipName()).execute();
                    } else {
                        new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + FileName, Bitmap.CompressFormat.PNG, FileName, CategoryName + "/" + pipMasterBeansArrayList.get(cnt).getPipName()).execute();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();

            }
        }
    }
}
