/*
 * Downloads each slider image listed in the database into the app's Slider folder, one at a time
 * in list order. onCreate loads the list and starts the task at the static index cnt. Each task's
 * onPostExecute advances cnt and starts the next one, whether or not the last download worked.
 * Images already on disk are not fetched again.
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
import com.priretro.photoxpro.beans.SliderBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SliderImageService extends Service {
    private static ConnectionDetector cd;
    /**
     * Replaced on each onCreate; tasks read it through cnt.
     */
    private static ArrayList<SliderBean> sliberBeansArrayList;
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
     * Static position in the list that survives across service instances and is never reset, so a
     * later instance in the same process starts nothing, as the sibling services do.
     */
    private static int cnt = 0;

    /**
     * Starts the first pending download when online. A slider path such as "s1.jpg" becomes
     * ImageUrl.Slider + "s1.jpg" and is saved under the same name.
     */
    public void onCreate() {
        super.onCreate();
        Log.e("Slider Service", "Created");
        context = this;
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        sliberBeansArrayList = new ArrayList<>();
        sliberBeansArrayList.addAll(databaseAdapter.getAllSliderImage());
        if (cd.isConnectingToInternet() && cnt < sliberBeansArrayList.size()) {
            String FileName = sliberBeansArrayList.get(cnt).getSliderPath();
            // Any path containing "jpg" gets JPEG; all others get PNG.
            if (FileName.contains("jpg")) {
                new DownloadPipFrame(ImageUrl.Slider + FileName, Bitmap.CompressFormat.JPEG, FileName).execute();
            } else {
                new DownloadPipFrame(ImageUrl.Slider + FileName, Bitmap.CompressFormat.PNG, FileName).execute();
            }

        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Slider Service", "Bind");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Slider Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Creates the Slider folder and an empty target file, then returns the target's path.
     * SDCardPath and "Slider/" are joined with no separator added between them.
     */
    public static String isDirFound(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + "Slider/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(file2, filename);
        try {
            file3.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Slider/" + filename);
        return file.getPath().toString();
    }

    /**
     * Static nested class that uses the service's static fields for its connection, streams and
     * list.
     */
    public static class DownloadPipFrame extends AsyncTask<String, String, String> {


        String MainURL;

        Bitmap.CompressFormat format;
        String filename;

        public DownloadPipFrame(String Url, Bitmap.CompressFormat jpeg, String file) {
            this.MainURL = Url;
            this.format = jpeg;
            this.filename = file;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Copies the image in 1 KB reads unless the file exists, computing percentages the same
         * way as the other services. The URL is returned in every case so that onPostExecute moves
         * on.
         */
        protected String doInBackground(String... params) {
            try {

                if (cd.isConnectingToInternet()) {
                    File file = new File(path+ CommonUtilities.SDCardPath + "Slider/" + filename);
                    if (!file.exists()) {
                        Log.e("Slider ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename));
                        int read;
                        while ((read = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + read;
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, read);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Reset so the next image's percentage starts from zero.
                        totalSize = 0;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A partly written image is removed so that a later run downloads it again.
                new File(path + CommonUtilities.SDCardPath + "Slider/" + filename).delete();
            }
            return this.MainURL;
        }

        protected void onProgressUpdate(String... progress) {

        }

        /**
         * Advances the shared index and starts the next image until the list is used up. An
         * exception is only printed, which ends the chain.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Move on to the next slider image in the list
                cnt++;
                if (cnt < sliberBeansArrayList.size()) {
                    String FileName = sliberBeansArrayList.get(cnt).getSliderPath();
                    if (FileName.contains("jpg")) {
                        new DownloadPipFrame(ImageUrl.Slider + FileName, Bitmap.CompressFormat.JPEG, FileName).execute();
                    } else {
                        new DownloadPipFrame(ImageUrl.Slider + FileName, Bitmap.CompressFormat.PNG, FileName).execute();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();

            }
        }
    }
}
