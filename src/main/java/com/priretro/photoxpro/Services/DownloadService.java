/*
 * Fetches new catalogue data from a remote JSON endpoint and copies it into local SQLite tables,
 * as an Android service that starts this work as soon as it is created or bound. getData builds a
 * GET URL that carries the last stored id of each table, read from AppPrefs. Volley hands the JSON
 * reply to onResponse, which keeps the reply and its per-table success flags in fields.
 * startDecodingLatestData and DecodeLatestData.onPostExecute then pass control back and forth
 * through a fixed list of table names, running one background insert task for each table that has
 * data. Each task writes its rows in one transaction and, for id-keyed tables, saves the last
 * row's id back to AppPrefs so the next request sends it.
 */
package com.priretro.photoxpro.Services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work begins in onCreate and onBind, not in onStartCommand, which is not overridden, so a
 * repeated startService call on a running instance does not fetch again. The fields below are
 * shared by the request callback, the decoding chain and the background tasks, so they describe
 * only one reply at a time.
 */
public class DownloadService extends Service {


    //=================== HTTP Request Tag ==============
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Volley queue created once in onCreate; every fetch in this service is added to it.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Opened at the start of each doInBackground and closed in its finally block. It is one field
     * for the whole service, so it works only because the chain runs tasks one after another and
     * never side by side.
     */
    SQLiteDatabase myDatabase;
    /**
     * Holds the last JSON reply. startDecodingLatestData reads each table's array from it by name,
     * so a second reply that arrives mid-chain replaces the source for the tables still to come.
     */
    JSONObject response, responseAppData ;
    JsonObjectRequest jsonObjRequest;
    /**
     * Per-table flags copied from the reply. A table is decoded only when its flag is exactly the
     * string "1"; any other value, such as "0" or "true", skips that table.
     */
    String AppDataSuccess, PipMastersuccess,PipCategoryMastersuccess,PIPRatingSuccess,SliderMasterSuccess ,StickerMasterSuccess,StickerCategoryMasterSuccess,BackgroundMastersuccess , BackgroundGroupMastersuccess,BackgroundCategoryMastersuccess,PipFrameMastersuccess,PipMaskMastersuccess,TodayTrandingSuccess;

    /**
     * Supplies per-category counts and deletes for the photo frame and magic effect tables, run on
     * the connection each task opens.
     */
    DatabaseAdapter objDb;
    /**
     * Holds the last id saved for each table; getData reads these and the tasks overwrite them
     * after a batch.
     */
    AppPrefs objPref;
    /**
     * Builds the preference helper, the database helper and the request queue before calling
     * getData, because getData reads objPref and adds to mVolleyQueue; calling it earlier would
     * reach null fields.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service","Created");
        objPref =new AppPrefs(DownloadService.this);
        objDb = new DatabaseAdapter(DownloadService.this);
        // One queue per service instance, backed by Volley's default cache and network threads.
        mVolleyQueue = Volley.newRequestQueue(this);
        getData();

    }

    /**
     * Returns null, so no client gets an interface to call, but a bind still triggers a fresh
     * fetch. If that fetch overlaps the one started in onCreate, both replies write the same
     * response and flag fields.
     */
    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        Log.e("Service","Bind");
        getData();
        return null;
    }

    /**
     * stopSelf is called after super.onDestroy, when the service is already being torn down.
     * Queued requests and running tasks are not cancelled here.
     */
    @Override
    public void onDestroy() {
        Log.e("Service","Destroyed");
        super.onDestroy();
        stopSelf();
    }

    /**
     * Arrays taken from the reply just before each task starts. Each task keeps its own reference
     * in jsonArr, so reassigning these fields does not change a task that is already running.
     */
    JSONArray jsonPIPRatingMaster;
    JSONArray jsonSliderMaster,jsonBackgroundGroupMaster,jsonBackgroundMaster,jsonBackgroundCategoryMaster,jsonStickerMaster,jsonStickerCategory,jsonPhotoFrames ,jsonMagicEffectsCategories,jsonPipMaster,jsonPipCategoryMaster,jsonPipFrameMaster,jsonPipMaskMaster;
    /**
     * Builds the query string in a fixed order: pipid, PipCID, pipratingid, sliderid, scid, smid,
     * bcid, bgmid, bmid, last_maskid, last_frameid, then oauth_tocken. Each value is the stored
     * last id, or 0 when the stored value is empty or a single space. For example, with a stored
     * pip id of "42" and nothing else stored, the URL continues "pipid=42&PipCID=0&pipratingid=0"
     * and so on to the end.
     */
    private void getData() {
        String url;

        // The first parameter is appended with no separator, so ImageUrl.Url must already end
        // where a query can begin.
        url = ImageUrl.Url;
        // The same empty-or-space test repeats for every id below. Any other string, even a
        // non-numeric one, is sent unchanged.
        if(objPref.getLastpipId().equals("") || objPref.getLastpipId().equals(" ")){
            url = url +"pipid=0";
        }else {
            url = url +"pipid="+objPref.getLastpipId();
        }

        if(objPref.getLastPipCId().equals("") || objPref.getLastPipCId().equals(" ")){
            url = url +"&PipCID=0";
        }else {
            url = url +"&PipCID="+objPref.getLastPipCId();
        }


        if(objPref.getLastpipratingid().equals("") || objPref.getLastpipratingid().equals(" ")){
            url = url +"&pipratingid=0";
        }else {
            url = url +"&pipratingid="+objPref.getLastpipratingid();
        }
        if(objPref.getLastsliderid().equals("") || objPref.getLastsliderid().equals(" ")){
            url = url +"&sliderid=0";
        }else {
            url = url +"&sliderid="+objPref.getLastsliderid();
        }
        // scid comes from getLastSCId, which the StickerCategoryMaster task writes. smid comes
        // from getSetLastStickerId, which the StickerMaster task writes.
        if(objPref.getLastSCId().equals("") || objPref.getLastSCId().equals(" ")){
            url = url +"&scid=0";
        }else {
            url = url +"&scid="+objPref.getLastSCId();
        }
        if(objPref.getSetLastStickerId().equals("") || objPref.getSetLastStickerId().equals(" ")){
            url = url +"&smid=0";
        }else {
            url = url +"&smid="+objPref.getSetLastStickerId();
        }
        if(objPref.getLastBCID().equals("") || objPref.getLastBCID().equals(" ")){
            url = url +"&bcid=0";
        }else {
            url = url +"&bcid="+objPref.getLastBCID();
        }
        if(objPref.getLastBGMID().equals("") || objPref.getLastBGMID().equals(" ")){
            url = url +"&bgmid=0";
        }else {
            url = url +"&bgmid="+objPref.getLastBGMID();
        }
        if(objPref.getLastBMID().equals("")|| objPref.getLastBMID().equals(" ")){
            url = url +"&bmid=0";
        }else {
            url = url +"&bmid="+objPref.getLastBMID();
        }
        if(objPref.getLast_maskid().equals("") || objPref.getLast_maskid().equals(" ")){
            url = url +"&last_maskid=0";
        }else {
            url = url +"&last_maskid="+objPref.getLast_maskid();
        }
        if(objPref.getLast_frameid().equals("") || objPref.getLast_frameid().equals(" ")){
            url = url +"&last_frameid=0";
        }else {
            url = url +"&last_frameid="+objPref.getLast_frameid();
        }

        // No parameters are appended through the builder, so the request goes out with the string
        // exactly as it was concatenated above.
        Uri.Builder builder = Uri.parse(url+"&oauth_tocken=YOUR_OAUTH_TOKEN").buildUpon();

        // GET with no request body. Volley delivers both listeners on the main thread by default.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject _response) {
                // Every getString and getJSONArray here throws JSONException when its key is
                // missing. The catch then prints the trace and the chain never starts, so no table
                // is written and stopSelf is not reached from this reply.
                try {
                    // Kept in a field because startDecodingLatestData runs later, from
                    // onPostExecute calls, and reads each table's array from it at that point.
                    response = _response;
                    // getString coerces values, so a numeric 1 in the JSON arrives as the string
                    // "1" and still passes the check in startDecodingLatestData.
                    PipMastersuccess = response.getString("PipMastersuccess");
                    PipCategoryMastersuccess =response.getString("PipCategoryMastersuccess");
                    PIPRatingSuccess =response.getString("PIPRatingSuccess");
                    SliderMasterSuccess =response.getString("SliderMasterSuccess");
                    StickerCategoryMasterSuccess =response.getString("StickerCategoryMasterSuccess");
                    StickerMasterSuccess =response.getString("StickerMasterSuccess");
                    BackgroundCategoryMastersuccess =response.getString("BackgroundCategoryMastersuccess");
                    BackgroundGroupMastersuccess =response.getString("BackgroundGroupMastersuccess");
                    BackgroundMastersuccess =response.getString("BackgroundMastersuccess");
                    PipFrameMastersuccess =response.getString("PipFrameMastersuccess");
                    PipMaskMastersuccess =response.getString("PipMaskMastersuccess");
                    // These two arrays have no flag. They are read here and read again by name
                    // when the chain reaches them.
                    jsonPhotoFrames =  response.getJSONArray("PhotoFramesCategories");
                    jsonMagicEffectsCategories = response.getJSONArray("MagicEffectsCategories");

                    // Starts the chain at its first table. Later tables are reached from
                    // onPostExecute or from the skip branches in startDecodingLatestData.
                    startDecodingLatestData("PipMaster");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Each error type is matched but every branch is empty, so a failed request writes
                // nothing, leaves the stored ids unchanged and does not stop the service.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }

            }
        });
        // 30000 ms timeout with 1 retry. With the default backoff multiplier of 1, the retry's
        // timeout grows to 60000 ms, so one request can take about 90 seconds before
        // onErrorResponse runs.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets every request from this service be cancelled together through the queue's
        // cancelAll; nothing here calls it.
        jsonObjRequest.setTag(TAG_REQUEST);
        // The request runs asynchronously, so getData returns before any reply arrives.
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * Drives the fixed table order: PipMaster, PipCategoryMaster, PIPRatings, SliderMaster,
     * StickerCategoryMaster, StickerMaster, BackgroundCategoryMaster, BackgroundGroupMaster,
     * BackgroundMaster, PipFrameMaster, PipMaskMaster, PhotoFramesCategories,
     * MagicEffectsCategories. A table whose flag is not "1" recurses straight into the next name.
     * Otherwise one async task is started, and its onPostExecute continues the chain, so only one
     * task writes to the database at a time. The order of this chain and the order in
     * onPostExecute must stay in step.
     */
    public void startDecodingLatestData(String type) {
        // One try covers every branch. A null flag or response (the chain entered before any
        // reply) or a missing array key is printed, and the chain stops at that table without
        // stopSelf.
        try {


            // Names match ignoring case, so "pipmaster" selects the same branch.
            if (type.equalsIgnoreCase("PipMaster")) {
                // When the flag is "1", the task is started and this call returns at once. The
                // next table is reached only when that task's onPostExecute runs.
                if (PipMastersuccess.toString().equals("1")) {
                    jsonPipMaster = response.getJSONArray("PipMaster");
                    new DecodeLatestData(jsonPipMaster, type).execute();
                } else {
                    // Skipping recurses on the same thread. When every flag is "0", the calls nest
                    // all the way down to PhotoFramesCategories, which always starts a task.
                    startDecodingLatestData("PipCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                if (PipCategoryMastersuccess.toString().equals("1")) {
                    // If the flag is "1" but the array key is missing, getJSONArray throws and the
                    // catch below ends the chain at this table.
                    jsonPipCategoryMaster = response.getJSONArray("PipCategoryMaster");
                    new DecodeLatestData(jsonPipCategoryMaster, type).execute();
                } else {
                    startDecodingLatestData("PIPRatings");
                }
            } else if (type.equalsIgnoreCase("PIPRatings")) {
                if (PIPRatingSuccess.toString().equals("1")) {
                    jsonPIPRatingMaster = response.getJSONArray("PIPRatings");
                    new DecodeLatestData(jsonPIPRatingMaster, type).execute();
                } else {
                    startDecodingLatestData("SliderMaster");
                }

            } else if (type.equalsIgnoreCase("SliderMaster")) {
                if (SliderMasterSuccess.toString().equals("1")) {
                    jsonSliderMaster = response.getJSONArray("SliderMaster");
                    new DecodeLatestData(jsonSliderMaster, type).execute();
                } else {
                    startDecodingLatestData("StickerCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("StickerCategoryMaster")) {
                if (StickerCategoryMasterSuccess.toString().equals("1")) {
                    jsonStickerCategory = response.getJSONArray("StickerCategoryMaster");
                    new DecodeLatestData(jsonStickerCategory, type).execute();
                }else{
                    startDecodingLatestData("StickerMaster");
                }
            } else if (type.equalsIgnoreCase("StickerMaster")) {
                if (StickerMasterSuccess.toString().equals("1")) {
                    jsonStickerMaster = response.getJSONArray("StickerMaster");
                    new DecodeLatestData(jsonStickerMaster, type).execute();
                }else{
                    startDecodingLatestData("BackgroundCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("BackgroundCategoryMaster")) {
                if (BackgroundCategoryMastersuccess.toString().equals("1")) {
                    jsonBackgroundCategoryMaster = response.getJSONArray("BackgroundCategoryMaster");
                    new DecodeLatestData(jsonBackgroundCategoryMaster, type).execute();
                }else{
                    startDecodingLatestData("BackgroundGroupMaster");
                }

            } else if (type.equalsIgnoreCase("BackgroundGroupMaster")) {
                if (BackgroundGroupMastersuccess.toString().equals("1")) {
                    jsonBackgroundGroupMaster = response.getJSONArray("BackgroundGroupMaster");
                    new DecodeLatestData(jsonBackgroundGroupMaster, type).execute();
                }else{
                    startDecodingLatestData("BackgroundMaster");
                }
            } else if (type.equalsIgnoreCase("BackgroundMaster")) {
                if (BackgroundMastersuccess.toString().equals("1")) {
                    jsonBackgroundMaster = response.getJSONArray("BackgroundMaster");
                    new DecodeLatestData(jsonBackgroundMaster, type).execute();
                }else{
                    startDecodingLatestData("PipFrameMaster");
                }
            } else if (type.equalsIgnoreCase("PipFrameMaster")) {
                if (PipFrameMastersuccess.toString().equals("1")) {
                    jsonPipFrameMaster = response.getJSONArray("PipFrameMaster");
                    new DecodeLatestData(jsonPipFrameMaster, type).execute();
                }else{
                    startDecodingLatestData("PipMaskMaster");
                }
            } else if (type.equalsIgnoreCase("PipMaskMaster")) {
                if (PipMaskMastersuccess.toString().equals("1")) {
                    jsonPipMaskMaster = response.getJSONArray("PipMaskMaster");
                    new DecodeLatestData(jsonPipMaskMaster, type).execute();
                }else{
                    startDecodingLatestData("PhotoFramesCategories");
                }

            } else if (type.equalsIgnoreCase("PhotoFramesCategories")) {
                    // Photo frame and magic effect categories have no success flag, so they are
                    // decoded on every run that reaches them.
                    jsonPhotoFrames = response.getJSONArray("PhotoFramesCategories");
                    new DecodeLatestData(jsonPhotoFrames, type).execute();
            }
            else if (type.equalsIgnoreCase("MagicEffectsCategories")) {
                // Last task started from here; its onPostExecute is the step that stops the
                // service.
                jsonMagicEffectsCategories = response.getJSONArray("MagicEffectsCategories");
                new DecodeLatestData(jsonMagicEffectsCategories, type).execute();
            }
            else {
                // A name outside the list stops the service at once.
                Log.e("Call Home","Call Home 2");
                stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts one table's rows on a background thread. The constructor takes the array and the
     * table name, and doInBackground picks the INSERT by that name. An AsyncTask instance can be
     * executed only once, so the chain creates a new one for each table.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArr holds the rows for this table. jsonArrSub holds one category's Theme list in the
         * two category tables.
         */
        JSONArray jsonArr,jsonArrSub;
        String type;
        /**
         * Compiled once per run and reused for every row, with clearBindings before each row so no
         * value carries over from the previous one.
         */
        SQLiteStatement InsertImageMasterStatement;
        String InsertImageMasterQuery;

        public DecodeLatestData(JSONArray response, String type) {

            // The array is kept by reference and read later on the background thread.
            jsonArr = response;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... param) {
            try {

                // Opened afresh for each task and closed in finally, so no two tasks share an open
                // handle, even though myDatabase is a single field of the service.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

                // Each id-keyed table below follows the same pattern: check the flag again,
                // compile the INSERT, begin a transaction, bind every field as text in column
                // order, execute once per row, then store the last row's id in AppPrefs.
                if (type.equalsIgnoreCase("PipMaster")) {
                    if (PipMastersuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO PipMaster(PipId, PipFrame, PipMask, PipName, PipDescription, DefaultPreviewIcon, Price, Pip_Cid, Tags, InsertedDate, Version, DownloadCounter, IsDownloading, DownloadingProgress, ThemeType) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                        // The transaction begins only inside the flag check. It is committed by
                        // setTransactionSuccessful and endTransaction after all the branches, not
                        // inside this one.
                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            // Every value goes through bindString, so all columns receive text
                            // whatever the JSON type; for example a JSON number 7 is stored as
                            // "7".
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                // Resetting before each row means a bind left out for a row leaves
                                // that placeholder null rather than the previous row's value.
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("PipId").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("PipFrame").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("PipMask").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("PipName").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("PipDescription").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("DefaultPreviewIcon").toString());
                                InsertImageMasterStatement.bindString(7, jObj.getString("Price").toString());
                                InsertImageMasterStatement.bindString(8, jObj.getString("Pip_Cid").toString());
                                InsertImageMasterStatement.bindString(9, jObj.getString("Tags").toString());
                                InsertImageMasterStatement.bindString(10, jObj.getString("InsertedDate").toString());
                                InsertImageMasterStatement.bindString(11, jObj.getString("Version").toString());
                                InsertImageMasterStatement.bindString(12, jObj.getString("DownloadCounter").toString());
                                // A new row always starts as not downloading, with progress "0",
                                // whatever the server sends.
                                InsertImageMasterStatement.bindString(13, "false");
                                InsertImageMasterStatement.bindString(14, "0");

                                InsertImageMasterStatement.bindString(15, jObj.getString("ThemeType").toString());

                                // Runs this row's INSERT inside the open transaction. A constraint
                                // failure throws and ends the loop at this row.
                                InsertImageMasterStatement.execute();

                            }

                            // The last element's PipId becomes the pipid sent on the next fetch.
                            // With an empty array, index -1 throws, the catch runs and the stored
                            // id stays as it was. A row that fails earlier also skips this update,
                            // while the rows inserted before it are still committed below.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastpipId(jObj.getString("PipId"));

                            Log.e("PIP ID "," :: "+objPref.getLastpipId());

                        } catch (Exception e) {
                            // Caught here so the code after the branches still commits the rows
                            // already inserted.
                            e.printStackTrace();
                        }
                    }
                }
                else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                    if (PipCategoryMastersuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO PipCategoryMaster(pip_cid, cname, shortdesc, promopath, priority, smallpreview, favicon, tagline) VALUES (?,?,?,?,?,?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();

                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("pip_cid").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("cname").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("shortdesc").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("promopath").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("priority").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("smallpreview").toString());
                                InsertImageMasterStatement.bindString(7, jObj.getString("favicon").toString());
                                InsertImageMasterStatement.bindString(8, jObj.getString("tagline").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // Same last-row rule: pip_cid of the final element becomes the PipCID
                            // sent next time.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastPipCId(jObj.getString("pip_cid"));

                            Log.e("pip cid "," :: "+objPref.getLastPipCId());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (type.equalsIgnoreCase("PIPRatings")) {
                    if (PIPRatingSuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO PIPRatings(PRID, PIPID, Ratings) VALUES (?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();

                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("PRID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("PIPID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("Ratings").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // PRID of the final rating row becomes pipratingid for the next
                            // request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastpipratingid(jObj.getString("PRID"));

                            Log.e("Rating_ID "," :: "+objPref.getLastpipratingid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                else if (type.equalsIgnoreCase("SliderMaster")) {
                    if (SliderMasterSuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO SliderMaster(SliderID, SliderName, SliderPath, CID, Priority, Status) VALUES (?,?,?,?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("SliderID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("SliderName").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("SliderPath").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("CID").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("Priority").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("Status").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // SliderID of the final row becomes sliderid for the next request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastsliderid(jObj.getString("SliderID"));

                            Log.e("SliderID "," :: "+objPref.getLastsliderid());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (type.equalsIgnoreCase("StickerCategoryMaster")) {
                    if (StickerCategoryMasterSuccess.toString().equals("1")) {

                        // Uses a local statement instead of the InsertImageMasterStatement field;
                        // the clear, bind and execute steps are the same as in the other branches.
                        String InsertSubEffectMasterQuery = "INSERT INTO StickerCategoryMaster(SCID, SCNAME, ShortDesc,Price) VALUES (?,?,?,?);";

                        SQLiteStatement InsertSubEffectMasterStatement = myDatabase.compileStatement(InsertSubEffectMasterQuery);
                        myDatabase.beginTransaction();

                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertSubEffectMasterStatement.clearBindings();
                                InsertSubEffectMasterStatement.bindString(1, jObj.getString("SCID").toString());
                                InsertSubEffectMasterStatement.bindString(2, jObj.getString("SCNAME").toString());
                                InsertSubEffectMasterStatement.bindString(3, jObj.getString("ShortDesc").toString());
                                InsertSubEffectMasterStatement.bindString(4, jObj.getString("Price").toString());
                                InsertSubEffectMasterStatement.execute();

                            }

                            // SCID of the last category row becomes scid. Exceptions in this and
                            // the following id-keyed branches are caught without logging; earlier
                            // rows still commit and the watermark is not updated.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastSCId(jObj.getString("SCID"));
                            Log.e("SCID "," :: "+objPref.getLastSCId());
                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("StickerMaster")) {
                    if (StickerMasterSuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO StickerMaster(SMID, SCID, SNAME, IMAGENAME) VALUES (?,?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("SMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("SCID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("SNAME").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("IMAGENAME").toString());
                                InsertImageMasterStatement.execute();

                            }

                            // SMID of the last sticker row becomes smid for the next request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setSetLastStickerId(jObj.getString("SMID"));
                            Log.e("Sticker Id "," :: "+objPref.getSetLastStickerId());
                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("BackgroundCategoryMaster")) {
                    if (BackgroundCategoryMastersuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO BackgroundCategoryMaster(BCID, BCNAME, Favicon) VALUES (?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("BCID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("BCNAME").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("Favicon").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // BCID of the last row becomes bcid for the next request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastBCID(jObj.getString("BCID"));
                            Log.e("BC Id "," :: "+objPref.getLastBCID());

                        } catch (Exception e) {

                        }
                    }
                }

                else if (type.equalsIgnoreCase("BackgroundGroupMaster")) {
                    if (BackgroundGroupMastersuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO BackgroundGroupMaster(BGMID, BCID, BGMName, Price, PromoImage, ShortDesc, Favicon) VALUES (?,?,?,?,?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("BGMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("BCID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("BGMName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("Price").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("PromoImage").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("ShortDesc").toString());
                                InsertImageMasterStatement.bindString(7, jObj.getString("Favicon").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // BGMID of the last row becomes bgmid for the next request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastBGMID(jObj.getString("BGMID"));
                            Log.e("BGM Id "," :: "+objPref.getLastBGMID());

                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("BackgroundMaster")) {
                    if (BackgroundMastersuccess.toString().equals("1")) {

                        InsertImageMasterQuery = "INSERT INTO BackgroundMaster(BMID, BGMID, BackgroundName, ImageName) VALUES (?,?,?,?);";

                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();


                        try {
                            JSONObject jObj;
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("BMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("BGMID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("BackgroundName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("ImageName").toString());

                                InsertImageMasterStatement.execute();

                            }

                            // BMID of the last row becomes bmid for the next request.
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastBMID(jObj.getString("BMID"));
                            Log.e("BM Id "," :: "+objPref.getLastBMID());

                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("PipFrameMaster")) {
                    if (PipFrameMastersuccess.toString().equals("1")) {
                        InsertImageMasterQuery = "INSERT INTO PipFrameMaster(PFID, PIPID, FrameName, FrameType, DefaultBackground) VALUES (?,?,?,?,?);";
                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            JSONObject jObj;
                            // keys must list the JSON names in the same order as the INSERT
                            // columns, because position k binds to placeholder k+1. For example,
                            // keys[0] "PFID" goes to ?1, the PFID column, and keys[4]
                            // "DefaultBackground" goes to ?5. A new column has to be added in the
                            // same place in both.
                            String[] keys = {"PFID", "PIPID", "FrameName", "FrameType", "DefaultBackground"};
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                for (int k = 0; k < keys.length; k++) {
                                    InsertImageMasterStatement.bindString(k + 1, jObj.getString(keys[k]));
                                }
                                InsertImageMasterStatement.execute();
                            }
                            // The frame watermark is PFID of the last row, and it is sent back as
                            // "last_frameid".
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLast_frameid(jObj.getString("PFID"));
                            Log.e("PFID "," :: "+objPref.getLast_frameid());
                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("PipMaskMaster")) {
                    if (PipMaskMastersuccess.toString().equals("1")) {
                        InsertImageMasterQuery = "INSERT INTO PipMaskMaster(PMID, PIPID, MaskName, MaskType, FilterID, FilterFileName, BlurValue, Width, Height, ML, MR, MT, MB) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            JSONObject jObj;
                            // The thirteen keys map in order onto the thirteen placeholders; for
                            // example "ML" at index 9 binds to ?10, the ML column.
                            String[] keys = {"PMID", "PIPID", "MaskName", "MaskType", "FilterID", "FilterFileName", "BlurValue", "Width", "Height", "ML", "MR", "MT", "MB"};
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                for (int k = 0; k < keys.length; k++) {
                                    InsertImageMasterStatement.bindString(k + 1, jObj.getString(keys[k]));
                                }
                                InsertImageMasterStatement.execute();
                            }
                            // The mask watermark is PMID of the last row, and it is sent back as
                            // "last_maskid".
                            jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLast_maskid(jObj.getString("PMID"));
                            Log.e("PMID "," :: "+objPref.getLast_maskid());
                        } catch (Exception e) {

                        }
                    }
                }
                else if (type.equalsIgnoreCase("PhotoFramesCategories")) {

                    // Category tables are keyed by category name rather than by id and keep no
                    // watermark. Instead, each category's Theme list is compared with what is
                    // already stored.
                    InsertImageMasterQuery = "INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";


                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    // As in the other branches, the commit comes after the branch ends. It also
                    // covers the deletes run through objDb, which are given myDatabase, the
                    // connection holding this transaction.
                    myDatabase.beginTransaction();

                    try {

                        JSONObject jObj;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);

                            InsertImageMasterStatement.clearBindings();

                            // A category object with no Theme array throws here, which ends the
                            // loop for every later category in this reply.
                            jsonArrSub = jObj.getJSONArray("Theme");

                            // Re-insert the category only when its stored count differs from the server's
                            if (objDb.getNoOfRecordByCategory("PhotoFrameMaster",jObj.getString("PhotoFramesCategories").toString(),myDatabase) != jsonArrSub.length()) {
                                // Equal counts leave the category untouched, even if its entries
                                // changed. A different count, for example 8 stored against 10
                                // sent, deletes all 8 and inserts the 10 again.
                                objDb.DeleteAllRecordByCategory("PhotoFrameMaster",jObj.getString("PhotoFramesCategories").toString(),myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                // Entries are counted from 0, so with 10 entries, j from 0 to 5
                                // gets LockFlag "0" and j from 6 to 9 gets "1".
                                for (int j = 0; j < jsonArrSub.length(); j++) {
                                    JSONObject object = jsonArrSub.getJSONObject(j);
                                    // The first six entries are unlocked, the rest are locked
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFramesCategories").toString());
                                        InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                        // DownloadFlag starts as "false" for every entry, locked
                                        // or not.
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "1");

                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J", "" + j);

                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFramesCategories").toString());
                                        InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "0");

                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }


                        // Only logs the last category's name and stores no watermark. With an
                        // empty array this throws into the catch below, which leaves nothing to
                        // undo.
                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFrames "," :: "+jObj.getString("PhotoFramesCategories"));

                    }
                    catch (Exception e) {

                    }
                }

                else if (type.equalsIgnoreCase("MagicEffectsCategories")) {

                    // Same flow as PhotoFramesCategories, against MagicEffectMaster and the
                    // MagicEffectsCategories key: a count check per category, delete and reinsert
                    // on a mismatch, the first six entries unlocked.
                    InsertImageMasterQuery = "INSERT INTO MagicEffectMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";


                    InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {

                        JSONObject jObj;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jObj = jsonArr.getJSONObject(i);

                            InsertImageMasterStatement.clearBindings();

                            jsonArrSub = jObj.getJSONArray("Theme");

                            if (objDb.getNoOfRecordByCategory("MagicEffectMaster",jObj.getString("MagicEffectsCategories").toString(),myDatabase) != jsonArrSub.length()) {
                                objDb.DeleteAllRecordByCategory("MagicEffectMaster",jObj.getString("MagicEffectsCategories").toString(),myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < jsonArrSub.length(); j++) {
                                    JSONObject object = jsonArrSub.getJSONObject(j);

                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffectsCategories").toString());
                                        InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "1");

                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J", "" + j);

                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffectsCategories").toString());
                                        InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "0");

                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }

                        jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("MagicEffect "," :: "+jObj.getString("MagicEffectsCategories"));
                    } catch (Exception e) {

                    }
                }


                // Commits whatever the branch inserted, including rows before a failed one, since
                // the branches catch their own exceptions. If an exception escapes a branch, the
                // commit is skipped, the outer catch prints it and finally still closes the
                // database.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                // Logs "Success" in every case, so this line does not show whether any rows were
                // written.
                Log.e("Insert ", "Success");

                myDatabase.close();
            }
            // The result is always null; onPostExecute chooses the next step only from type.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground whether or not it succeeded, so a failing
         * table does not stop the later tables from being tried.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("PipMaster")) {
                startDecodingLatestData("PipCategoryMaster");
            } else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                startDecodingLatestData("PIPRatings");
            } else if (type.equalsIgnoreCase("PIPRatings")){
                startDecodingLatestData("SliderMaster");
            }else if (type.equalsIgnoreCase("SliderMaster")) {
                startDecodingLatestData("StickerCategoryMaster");
            } else if (type.equalsIgnoreCase("StickerCategoryMaster")) {
                startDecodingLatestData("StickerMaster");
            } else if (type.equalsIgnoreCase("StickerMaster")) {
                startDecodingLatestData("BackgroundCategoryMaster");
            } else if (type.equalsIgnoreCase("BackgroundCategoryMaster")) {
                startDecodingLatestData("BackgroundGroupMaster");
            } else if (type.equalsIgnoreCase("BackgroundGroupMaster")) {
               startDecodingLatestData("BackgroundMaster");
            } else if (type.equalsIgnoreCase("BackgroundMaster")) {
                startDecodingLatestData("PipFrameMaster");
            } else if (type.equalsIgnoreCase("PipFrameMaster")) {
                startDecodingLatestData("PipMaskMaster");
            } else if (type.equalsIgnoreCase("PipMaskMaster")) {
                startDecodingLatestData("PhotoFramesCategories");
            }
            else if (type.equalsIgnoreCase("PhotoFramesCategories")) {
                // After photo frames the magic effects table always follows, since it has no flag
                // to skip it.
                startDecodingLatestData("MagicEffectsCategories");
            }
            else if (type.equalsIgnoreCase("MagicEffectsCategories")){
                // Normal end of the chain: every table has been tried, so the service stops
                // itself.
                Log.e("Call Home","Call Home 3");
                stopSelf();

            }
            else {
                // Any other name also stops the service, in the same way as the last branch of
                // startDecodingLatestData.
                Log.e("Call Home","Call Home 4");
                stopSelf();
            }
        }   // End of onPostExecute
    }    // End of DecodeLatestData class

}
