/*
 * Works through a queue of pip ids kept in the database. For each id it downloads a zip archive
 * into themes/temp, unpacks the archive into a themes/<category>/ folder, then deletes the
 * archive. onCreate reads the queue and starts the first DownloadPipFrame, and each task's
 * onPostExecute removes the finished id, rereads the queue and starts the next task, so tasks run
 * one after another. While bytes arrive, percentages are written to the database for the current
 * id through updateDwonloadStatus. When the queue runs out, or post-processing throws, every
 * record is deleted and the service stops itself.
 */
package com.priretro.photoxpro.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import com.priretro.photoxpro.beans.PipMasterBean;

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

public class PipFrameAndMaskDownloadService extends Service {
    private static ConnectionDetector cd;
    private static DatabaseAdapter databaseAdapter;
    /**
     * Root of external storage, read once when the class loads; every local path here is built as
     * path + SDCardPath + "/themes/...".
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    private static Context context;
    AppPrefs appPrefs;
    /**
     * Last percentage from onProgressUpdate; onPostExecute writes it back with status "false", so
     * a finished item keeps its final value.
     */
    public static int currentProgress;
    String flag;
    /**
     * Id of the item being downloaded. onProgressUpdate and onPostExecute read it, and
     * onPostExecute moves it to the next queued id.
     */
    String Pipid;
    /**
     * Working copy of the queued ids, refilled from the database after each download so it
     * reflects the deletion just made.
     */
    ArrayList<String> arrayList;
    /**
     * Buffer, connection and streams are static scratch state holding whatever the running task is
     * using.
     */
    private static byte[] dataArray;
    private static int FileSize;
    private static InputStream inputstream;
    private static OutputStream outputstream;
    private static URL url;
    private static URLConnection urlconnection;
    /**
     * Byte count of the running download; reset to 0 when a download finishes or fails.
     */
    private static long totalSize = 0;
    /**
     * Record of the first queued id, used only to build the first URL in onCreate.
     */
    PipMasterBean objCurrentPip;

    /**
     * Sets up the shared helpers, then starts the first download when the device is online. Spaces
     * become %20 for the URL: pip "Red Heart" in category "Love" gives PipUrl +
     * "Love/Red%20Heart/Red%20Heart.zip". The task gets the encoded pip name as its archive name
     * and the raw category as its unzip folder. Any exception is only printed, and the service
     * then stays up with no task.
     */
    public void onCreate() {
        super.onCreate();
        Log.e("Preview Service", "Created");
        context = this;
        cd = new ConnectionDetector(context);
        databaseAdapter = new DatabaseAdapter(context);
        appPrefs = new AppPrefs(context);

        arrayList = new ArrayList<>();

        try {
            arrayList.addAll(databaseAdapter.getAllPipId());
            if (arrayList.size() > 0) {
                Pipid = arrayList.get(0);
            }
            objCurrentPip = databaseAdapter.getPipDataByPipID(Pipid);
            if (cd.isConnectingToInternet()) {
                String CategoryName = objCurrentPip.getPipCname();
                String PipName = objCurrentPip.getPipName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                PipName = PipName.trim().replaceAll(" ", "%20");
                new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + PipName + ".zip", PipName, objCurrentPip.getPipCname()).execute();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not meant for binding: returning null lets clients only start the service.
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
     * Creates themes/temp under the app folder if it is missing and returns the full path for
     * filename inside it.
     */
    public static String isDirFound(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + "/themes/" + "temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + "temp/" + filename;

    }

    /**
     * One archive download. The constructor takes the URL, the local archive name and the raw
     * category used as the unzip folder. execute is called with no arguments, and the URL comes
     * back as the result.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;

        String filename;
        String CategoryName;

        public DownloadPipFrame(String Url, String file, String Cname) {
            this.MainURL = Url;
            this.filename = file;
            this.CategoryName = Cname;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Streams the archive to themes/temp/<filename> in 1 KB reads. The network is skipped when
         * that file already exists, and onPostExecute then unzips the existing file. Progress is
         * bytes so far times 100 over Content-Length, so 51200 of 204800 bytes gives 25. On any
         * exception the streams are closed, the counter is reset and the partial file is deleted.
         */
        protected String doInBackground(String... params) {
            try {
                if (cd.isConnectingToInternet()) {
                    File file = new File(path+ CommonUtilities.SDCardPath + "/themes/" + "temp/" + filename);
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        // The URL is opened a second time for the body; the first connection only
                        // supplies the content length.
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename));
                        int read;
                        while ((read = inputstream.read(dataArray)) != -1) {
                            // totalSize is static, so it must go back to 0 after each file or the
                            // next percentage would start from the old count.
                            totalSize = totalSize + read;
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, read);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                totalSize = 0;
                try {
                    if (outputstream != null) outputstream.close();
                    if (inputstream != null) inputstream.close();
                } catch (IOException ignored) {
                }
                new File(path+ CommonUtilities.SDCardPath + "/themes/" + "temp/" + filename).delete();
            }
            return this.MainURL;
        }

        /**
         * Runs on the main thread; status "true" marks the current id as downloading along with
         * its percentage.
         */
        protected void onProgressUpdate(String... progress) {

            currentProgress = Integer.parseInt(progress[0]);
            databaseAdapter.updateDwonloadStatus(Pipid, "true", currentProgress);
        }

        /**
         * Runs after every attempt, successful or not. After a failed download the archive is
         * gone, so unzip throws and the catch block clears all records and stops the service,
         * which ends the whole queue.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The finished id is removed from the database; the queue is then rebuilt from
                // whatever the database still lists.
                databaseAdapter.deleteAllRecordByPipID(Pipid);

                arrayList.clear();
                arrayList.addAll(databaseAdapter.getAllPipId());

                File objZipfile=new File(path+ CommonUtilities.SDCardPath + "/themes/" + "temp/" + filename);
               // Unpacks into themes/<raw category>/, while the archive itself was saved under the
               // encoded pip name.
               unzip(objZipfile,path+ CommonUtilities.SDCardPath + "/themes/" + CategoryName + "/");
                objZipfile.delete();
                databaseAdapter.updateDwonloadStatus(Pipid, "false", currentProgress);
                // Start the next queued download, or stop once the queue is empty
                if (arrayList.size() > 0) {
                    Pipid = arrayList.get(0);
                    PipMasterBean objPipImageBean = databaseAdapter.getPipDataByPipID(Pipid);
                    if (cd.isConnectingToInternet()) {
                        String CategoryName = objPipImageBean.getPipCname();
                        String PipName = objPipImageBean.getPipName();

                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");
                        new DownloadPipFrame(ImageUrl.PipUrl + CategoryName + "/" + PipName + "/" + PipName + ".zip", PipName, objPipImageBean.getPipCname()).execute();

                    }

                } else {
                    Log.e("Test D", "Services Stop");
                    // The queue is empty here, so any leftover rows are cleared before the service
                    // stops.
                    databaseAdapter.deleteAllRecord();
                    stopSelf();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // The id was already deleted at the top of the try if that step ran, so this
                // status update may touch no row.
                databaseAdapter.updateDwonloadStatus(Pipid, "false", currentProgress);
                databaseAdapter.deleteAllRecord();

                try {
                    File f = new File(path + CommonUtilities.SDCardPath + "/themes/" + "temp/" + filename);
                    f.delete();
                } catch (Exception e) {
                }
                stopSelf();
            }
        }
    }



    /**
     * Extracts each entry of zipFile under targetDirectory, creating parent folders and
     * overwriting existing files through an 8 KB buffer. Entry names are resolved to canonical
     * paths, and any that land outside the target, such as "../x.png", are skipped. Throws
     * FileNotFoundException when a folder cannot be made and passes on read errors; both streams
     * are closed in finally blocks.
     */
    public static void unzip(final File zipFile, final String targetDirectory) throws IOException {
        final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            final byte[] buffer = new byte[8192];
            final String targetPath = new File(targetDirectory).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                final File file = new File(targetDirectory, ze.getName());
                // Skip entries that would resolve outside the target directory
                final String filePath = file.getCanonicalPath();
                // The separator is appended so that a sibling such as ".../themes/Love2" does not
                // pass as inside ".../themes/Love".
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    continue;
                final File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                final FileOutputStream fout = new FileOutputStream(file);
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
}
