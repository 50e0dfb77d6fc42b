/*
 * Downloads every sticker listed in the local database into a per-category folder on external
 * storage. onCreate reads the list and starts a DownloadPipFrame for index cnt. Each task's
 * onPostExecute then increments cnt and starts the next task, so a chain runs one download at a
 * time and stops at the end of the list. The static CategoryName, cnt and stream fields are shared
 * between the service and the tasks, and they stay consistent only because of that chaining. Files
 * that already exist, or whose path leaves the sticker folder, are skipped.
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

import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.beans.StickerBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StickerDownloadService extends Service {
    static String path = Environment.getExternalStorageDirectory().toString();
    static ArrayList<StickerBean> pipImageBeenArrayList;
    public static String CategoryName;
    public static String FileName;
    static URL url;
    static URLConnection urlconnection;
    static InputStream inputstream;
    static OutputStream outputstream;
    static long totalSize = 0;
    static byte dataArray[];
    private static int FileSize;
    static DatabaseAdapter databaseAdapter;
    AppPrefs objPref;
    static Context context;
    /**
     * Index of the next sticker in pipImageBeenArrayList; it is static and is never reset in this
     * code, so a later onCreate in the same process resumes from where the last chain stopped.
     */
    private static int cnt = 0;
    private static ConnectionDetector cd;


    public StickerDownloadService(){

    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Sticker Service", "Created");
        context = this;
        objPref = new AppPrefs(this);
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        pipImageBeenArrayList = new ArrayList<StickerBean>();
        pipImageBeenArrayList.addAll(databaseAdapter.getAllStickers());
        // With no connection or an empty sticker list nothing starts and nothing here retries
        // later, because the chain can only begin from this call.
        if (cd.isConnectingToInternet() && cnt < pipImageBeenArrayList.size()) {
            CategoryName = pipImageBeenArrayList.get(cnt).getSCNAME();
            FileName = pipImageBeenArrayList.get(cnt).getIMAGENAME();
            CategoryName = CategoryName.trim();
            // Only spaces are encoded for the URL, so "Birth Day" becomes "Birth%20Day"; the
            // folder on disk keeps the name with its spaces, where the sticker lists read it.
            CategoryName = CategoryName.replaceAll(" ", "%20");
            new DownloadPipFrame(ImageUrl.StickerUrl + CategoryName
                    + "/" + FileName, Bitmap.CompressFormat.PNG,
                    FileName).execute();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Sticker Service", "Bind");
        return null;
    }
    @Override
    public void onDestroy() {
        Log.e("Sticker Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    public static class DownloadPipFrame extends
            AsyncTask<String, String, String> {
        String MainURL = "";
        String filename;
        Bitmap.CompressFormat format;


        public DownloadPipFrame(String MainURL, Bitmap.CompressFormat format,
                                String filename) {
            super();
            this.MainURL = MainURL;
            this.format = format;
            this.filename = filename;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected String doInBackground(String... arg0) {

            File f = null;
            try {
                // Connectivity is checked again for each item; an offline item is skipped, but
                // onPostExecute still moves on, so the rest of the list is walked without
                // downloading anything.
                if (cd.isConnectingToInternet()) {

                    // Turns "%20" back into spaces to get the on-disk folder for the shared
                    // CategoryName, which still belongs to this task because the next task starts
                    // only after this one finishes.
                    f = new File(path + CommonUtilities.StickerSDCardPath
                            + CategoryName.replace("%20", " ") + "/" + filename);
                    // Skips stickers already on disk, and any whose canonical path falls outside
                    // the sticker folder, such as a name containing "../".
                    if (!f.exists() && isInStickerDir(f)) {
                        Log.e("Sticker ", "Downloading Process");
                        dataArray = new byte[1024];

                        url = new URL(MainURL);
                        urlconnection = (URLConnection) url.openConnection();
                        urlconnection.connect();
                        // The content length serves only as the progress divisor; the bytes come
                        // from a second stream opened on the URL below.
                        FileSize = urlconnection.getContentLength();
                        // input stream to read file - with 8k buffer
                        inputstream = new BufferedInputStream(url.openStream());

                        // isDirFound creates the folder and an empty target file first, and this
                        // stream writes into that file.
                        outputstream = new FileOutputStream(
                                isDirFound(filename, CategoryName.replace("%20", " ")));
                        int bytecount = 0;
                        // write bytes to file
                        while ((bytecount = inputstream.read(dataArray)) != -1) {
                            totalSize += bytecount;
                            // Percentage received so far, e.g. 51200 of 102400 bytes gives 50.
                            int progress = (int) ((totalSize * 100) / FileSize);
                            publishProgress("" + progress);

                            outputstream.write(dataArray, 0, bytecount);
                        }

                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                        // A download that yielded no bytes leaves only the empty file made by
                        // isDirFound; removing it lets the exists() check retry the sticker next
                        // time.
                        if (totalSize == 0) {
                            f.delete();
                        }
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the partial file for the same reason, so a later run
                // downloads it again instead of skipping a truncated sticker.
                if (f != null) {
                    f.delete();
                }
            }
            return MainURL;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Runs on the main thread after every task, whether it downloaded, skipped or
                // failed, so a skipped or failed sticker does not halt the chain.
                cnt++;
                if (cnt < pipImageBeenArrayList.size()) {
                    CategoryName = pipImageBeenArrayList.get(cnt).getSCNAME();
                    FileName = pipImageBeenArrayList.get(cnt).getIMAGENAME();
                    CategoryName = CategoryName.trim();
                    CategoryName = CategoryName.replaceAll(" ", "%20");
                    new DownloadPipFrame(ImageUrl.StickerUrl + CategoryName + "/" + FileName, Bitmap.CompressFormat.PNG,
                            FileName).execute();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }


        }
    }


    /**
     * True only when the file's canonical path lies below the canonical sticker folder; comparing
     * against base plus a separator stops a sibling folder whose name merely starts with the same
     * text from passing.
     */
    private static boolean isInStickerDir(File file) throws IOException {
        File base = new File(path + CommonUtilities.StickerSDCardPath).getCanonicalFile();
        return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
    }

    // Creates the category folder and an empty file in it, then returns that file's path.
    public static String isDirFound(String n, String SubDir) {
        String path = Environment.getExternalStorageDirectory().toString();

        File directory = new File(path + CommonUtilities.StickerSDCardPath + SubDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory, n);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rebuilt from the same parts as the file created above, so the returned path names that
        // file.
        File f = new File(Environment.getExternalStorageDirectory()
                + CommonUtilities.StickerSDCardPath + SubDir + "/" + n);
        String rr = f.getPath().toString();
        return rr;
    }
}
