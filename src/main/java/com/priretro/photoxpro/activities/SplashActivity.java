/*
 * Syncs a remote content catalogue into the local SQLite database behind a splash screen, then
 * opens HomeActivity. onCreate resets shared lists and starts a background BASEKey task and
 * SettingService. Online, it either goes home at once when objDb.getPIPMasterSize() is not 0, or
 * sends one GET whose query string carries the last stored id of each table. The saved response is
 * then worked through one section at a time: startDecodingLatestData picks a section, a
 * DecodeLatestData task inserts its rows off the main thread, and that task's onPostExecute names
 * the next section until the last one calls callHome. The response field and the per-section flag
 * fields are shared state read by every step, so the sections must run one after another in this
 * fixed order.
 */
package com.priretro.photoxpro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Services.DownloadService;
import com.priretro.photoxpro.Services.PipCategoryPreviewService;
import com.priretro.photoxpro.Services.PipCategoryPromoService;
import com.priretro.photoxpro.Services.PipPreviewService;
import com.priretro.photoxpro.Services.SliderImageService;
import com.priretro.photoxpro.Services.StickerDownloadService;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.BASEKey;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.Utils.ImageUrl;
import com.priretro.photoxpro.adapter.DatabaseAdapter;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.exit.services.SettingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    ConnectionDetector cd;
    JsonObjectRequest jsonObjRequest;
    DatabaseAdapter objDb;
    AppPrefs objPref;
    /**
     * The whole server payload, set in onResponse before the chain starts; each later step pulls
     * its own array from it by key.
     */
    JSONObject response;
    JSONObject responseAppData;
    Bitmap bitmap;
    String AppDataSuccess;
    /**
     * Opened anew by each DecodeLatestData run and closed in its finally block. It is null until
     * the first run opens it.
     */
    SQLiteDatabase myDatabase;
    int counter = 1;
    Handler mHandler;
    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String name = "";
    public static String email = "";
    ImageView imgBlur, imgFrame;
    ImageView imgSticker1, imgSticker2;
    ProgressDialog dia;
    private ProgressDialog mProgress;
    /**
     * Tag set on the catalogue request; Volley's RequestQueue can match queued requests by this
     * tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * One queue per activity instance, created in onCreate before getData can add to it.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Per-section flags copied from the response as strings; a section is inserted only when its
     * flag equals "1".
     */
    String PipMastersuccess, PipCategoryMastersuccess, PIPRatingSuccess,
            SliderMasterSuccess, StickerCategoryMasterSuccess,
            StickerMasterSuccess, BackgroundCategoryMastersuccess,
            BackgroundGroupMastersuccess, BackgroundMastersuccess,
            PipFrameMastersuccess, PipMaskMastersuccess, TodayTrandingSuccess;
    /**
     * Arrays pulled from the response, one per section. The two category arrays have no flag field
     * and are read whatever the payload says.
     */
    JSONArray jsonPipMaster, jsonPipCategoryMaster, jsonPIPRatingMaster,
            jsonSliderMaster, jsonStickerCategory, jsonStickerMaster,
            jsonBackgroundCategoryMaster, jsonBackgroundGroupMaster,
            jsonBackgroundMaster, jsonPipFrameMaster, jsonPipMaskMaster, jsonPhotoFrames, jsonMagicEffectsCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();


        // Shown for the whole sync and never hidden here; the splash is replaced rather than
        // updated when the work ends.
        ProgressBar Progress_status_text = (ProgressBar) findViewById(R.id.Progress_status_text);
        Progress_status_text.setVisibility(View.VISIBLE);

        // The adapter and prefs are needed by both the sync chain and callHome, so they are
        // created before any network or database work starts.
        objDb = new DatabaseAdapter(this);
        objPref = new AppPrefs(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        cd = new ConnectionDetector(this);


        // Initialisation Of All Apps in Array
        try {

            // Static lists in Common are replaced with empty ones on every launch; any exception
            // is ignored so the splash still continues.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

        } catch (Exception ex) {
        }

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        df.format(c.getTime());

        // CIPHER TO DH KEY AGREEMENT RUN
        BASE_AGREEMENT_CIPHER obj = new BASE_AGREEMENT_CIPHER();
        // With AsyncTask's default serial executor, this task finishes before any DecodeLatestData
        // task queued later begins.
        obj.execute();

        // Started whatever the connectivity result is.
        startService(new Intent(this, SettingService.class));
        try {

            // Only this check picks the path: online goes to getData2, offline shows a dialog
            // whose confirm button still leads to callHome.
            if (cd.isConnectingToInternet()) {
                getData2();
                Log.e("Service", "Started from splash");

            } else {
                alertDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Picks between a full catalogue fetch and going straight home. When getPIPMasterSize()
     * returns 0, the first-time flag is set to "false" and getData sends the request. Any other
     * count starts DownloadService and calls callHome at once, so no catalogue request is made on
     * that launch.
     */
    private void getData2() {

        if (objDb.getPIPMasterSize() == 0) {
            // Set before the request is sent, so the flag is already "false" even if the request
            // never completes.
            objPref.setIsFirstTimeLoading("false");
            getData();
        } else {
            Log.e("Service", "Started from splash");
            startService(new Intent(this, DownloadService.class));
            callHome();
        }

    }


    /**
     * Builds the GET URL from ImageUrl.Url plus eleven id parameters, each holding the last id
     * stored in AppPrefs for one table, then queues it. An unset id is sent as 0. Example: with
     * only a stored pip id of "42", the URL carries pipid=42&PipCID=0&pipratingid=0 and zeros for
     * the remaining eight id parameters, then the token parameter.
     */
    private void getData() {
        String Server_URL = ImageUrl.Url;

        // Both "" and a single space count as unset; any other value is appended exactly as
        // stored, without encoding.
        if (!objPref.getLastpipId().equals("") && !objPref.getLastpipId().equals(" ")) {
            Server_URL += "pipid=" + objPref.getLastpipId();
        } else {
            Server_URL += "pipid=0";
        }
        if (!objPref.getLastPipCId().equals("") && !objPref.getLastPipCId().equals(" ")) {
            Server_URL += "&PipCID=" + objPref.getLastPipCId();
        } else {
            Server_URL += "&PipCID=0";
        }
        if (!objPref.getLastpipratingid().equals("") && !objPref.getLastpipratingid().equals(" ")) {
            Server_URL += "&pipratingid=" + objPref.getLastpipratingid();
        } else {
            Server_URL += "&pipratingid=0";
        }
        if (!objPref.getLastsliderid().equals("") && !objPref.getLastsliderid().equals(" ")) {
            Server_URL += "&sliderid=" + objPref.getLastsliderid();
        } else {
            Server_URL += "&sliderid=0";
        }
        if (!objPref.getLastSCId().equals("") && !objPref.getLastSCId().equals(" ")) {
            Server_URL += "&scid=" + objPref.getLastSCId();
        } else {
            Server_URL += "&scid=0";
        }
        if (!objPref.getSetLastStickerId().equals("") && !objPref.getSetLastStickerId().equals(" ")) {
            Server_URL += "&smid=" + objPref.getSetLastStickerId();
        } else {
            Server_URL += "&smid=0";
        }
        if (!objPref.getLastBCID().equals("") && !objPref.getLastBCID().equals(" ")) {
            Server_URL += "&bcid=" + objPref.getLastBCID();
        } else {
            Server_URL += "&bcid=0";
        }
        if (!objPref.getLastBGMID().equals("") && !objPref.getLastBGMID().equals(" ")) {
            Server_URL += "&bgmid=" + objPref.getLastBGMID();
        } else {
            Server_URL += "&bgmid=0";
        }
        if (!objPref.getLastBMID().equals("") && !objPref.getLastBMID().equals(" ")) {
            Server_URL += "&bmid=" + objPref.getLastBMID();
        } else {
            Server_URL += "&bmid=0";
        }
        if (!objPref.getLast_maskid().equals("") && !objPref.getLast_maskid().equals(" ")) {
            Server_URL += "&last_maskid=" + objPref.getLast_maskid();
        } else {
            Server_URL += "&last_maskid=0";
        }
        if (!objPref.getLast_frameid().equals("") && !objPref.getLast_frameid().equals(" ")) {
            Server_URL += "&last_frameid=" + objPref.getLast_frameid();
        } else {
            Server_URL += "&last_frameid=0";
        }


        // Appended last, after every id parameter, with a fixed value.
        Server_URL += "&oauth_tocken=YOUR_OAUTH_TOKEN";

        Uri.Builder builder = Uri.parse(Server_URL).buildUpon();
        // Volley delivers both listeners on the main thread, which is why onResponse can call
        // startDecodingLatestData and execute AsyncTasks directly.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response1) {
                        try {


                            // Kept in the field because every later step of the chain reads its
                            // own array from it.
                            response = response1;
                            // JSONObject.getString throws when a key is missing, so a payload
                            // lacking any flag lands in the catch below and goes home with
                            // whatever is already stored.
                            PipMastersuccess = response.getString("PipMastersuccess");
                            PipCategoryMastersuccess = response.getString("PipCategoryMastersuccess");
                            PIPRatingSuccess = response.getString("PIPRatingSuccess");
                            SliderMasterSuccess = response.getString("SliderMasterSuccess");
                            StickerCategoryMasterSuccess = response.getString("StickerCategoryMasterSuccess");
                            StickerMasterSuccess = response.getString("StickerMasterSuccess");
                            BackgroundCategoryMastersuccess = response.getString("BackgroundCategoryMastersuccess");
                            BackgroundGroupMastersuccess = response.getString("BackgroundGroupMastersuccess");
                            BackgroundMastersuccess = response.getString("BackgroundMastersuccess");
                            PipFrameMastersuccess = response.getString("PipFrameMastersuccess");
                            PipMaskMastersuccess = response.getString("PipMaskMastersuccess");
                            // These two arrays have no success flag; their steps run whenever the
                            // chain reaches them.
                            jsonPhotoFrames = response.getJSONArray("PhotoFramesCategories");
                            jsonMagicEffectsCategories = response.getJSONArray("MagicEffectsCategories");
                            // Starts the chain at the first section; every later section is
                            // reached from here or from a task's onPostExecute.
                            startDecodingLatestData("PipMaster");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Going home on a parse failure keeps the splash from waiting on a
                            // chain that never started.
                            callHome();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (volleyError instanceof NetworkError) {

                } else if (volleyError instanceof ServerError) {

                } else if (volleyError instanceof AuthFailureError) {

                } else if (volleyError instanceof ParseError) {

                } else if (volleyError instanceof NoConnectionError) {

                } else if (volleyError instanceof TimeoutError) {

                }
            }
        });

        // The first attempt waits up to 30000 ms. With Volley's defaults of one retry and backoff
        // multiplier 1, the retry waits 60000 ms, so about 90 s can pass before the error listener
        // runs.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag goes on before the request is queued, so it is set for the request's whole time
        // in the queue.
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);

    }

    /**
     * Dispatches one section of the saved response. If the section's flag is "1", its array goes
     * to a new DecodeLatestData task whose onPostExecute calls back here with the next name;
     * otherwise this method recurses straight to the next section. The order is PipMaster,
     * PipCategoryMaster, PIPRatings, SliderMaster, StickerCategoryMaster, StickerMaster,
     * BackgroundCategoryMaster, BackgroundGroupMaster, BackgroundMaster, PipFrameMaster,
     * PipMaskMaster, PhotoFramesCategories, MagicEffectsCategories. Example: with only
     * StickerMasterSuccess "1", five recursions reach StickerMaster, one task runs, then recursion
     * skips to PhotoFramesCategories.
     */
    public void startDecodingLatestData(String type) {

        try {
            if (type.equalsIgnoreCase("PipMaster")) {
                // The flags are Strings, so toString returns the same value; only the exact text
                // "1" counts, and "true" or " 1" skips the section.
                if (PipMastersuccess.toString().equals("1")) {
                    jsonPipMaster = response.getJSONArray("PipMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonPipMaster, type);
                    task.execute();
                } else {
                    // Skipping recurses synchronously, so a run of flagless sections is passed in
                    // one call stack on the main thread without starting any task.
                    startDecodingLatestData("PipCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                if (PipCategoryMastersuccess.toString().equals("1")) {
                    jsonPipCategoryMaster = response.getJSONArray("PipCategoryMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonPipCategoryMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("PIPRatings");
                }
            } else if (type.equalsIgnoreCase("PIPRatings")) {
                if (PIPRatingSuccess.toString().equals("1")) {
                    jsonPIPRatingMaster = response.getJSONArray("PIPRatings");
                    DecodeLatestData task = new DecodeLatestData(jsonPIPRatingMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("SliderMaster");
                }
            } else if (type.equalsIgnoreCase("SliderMaster")) {
                if (SliderMasterSuccess.toString().equals("1")) {
                    jsonSliderMaster = response.getJSONArray("SliderMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonSliderMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("StickerCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("StickerCategoryMaster")) {
                if (StickerCategoryMasterSuccess.toString().equals("1")) {
                    jsonStickerCategory = response.getJSONArray("StickerCategoryMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonStickerCategory, type);
                    task.execute();
                } else {
                    startDecodingLatestData("StickerMaster");
                }
            } else if (type.equalsIgnoreCase("StickerMaster")) {
                if (StickerMasterSuccess.toString().equals("1")) {
                    jsonStickerMaster = response.getJSONArray("StickerMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonStickerMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("BackgroundCategoryMaster");
                }
            } else if (type.equalsIgnoreCase("BackgroundCategoryMaster")) {
                if (BackgroundCategoryMastersuccess.toString().equals("1")) {
                    jsonBackgroundCategoryMaster = response.getJSONArray("BackgroundCategoryMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonBackgroundCategoryMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("BackgroundGroupMaster");
                }
            } else if (type.equalsIgnoreCase("BackgroundGroupMaster")) {
                if (BackgroundGroupMastersuccess.toString().equals("1")) {
                    jsonBackgroundGroupMaster = response.getJSONArray("BackgroundGroupMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonBackgroundGroupMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("BackgroundMaster");
                }
            } else if (type.equalsIgnoreCase("BackgroundMaster")) {
                if (BackgroundMastersuccess.toString().equals("1")) {
                    jsonBackgroundMaster = response.getJSONArray("BackgroundMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonBackgroundMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("PipFrameMaster");
                }
            } else if (type.equalsIgnoreCase("PipFrameMaster")) {
                if (PipFrameMastersuccess.toString().equals("1")) {
                    jsonPipFrameMaster = response.getJSONArray("PipFrameMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonPipFrameMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("PipMaskMaster");
                }
            } else if (type.equalsIgnoreCase("PipMaskMaster")) {
                if (PipMaskMastersuccess.toString().equals("1")) {
                    jsonPipMaskMaster = response.getJSONArray("PipMaskMaster");
                    DecodeLatestData task = new DecodeLatestData(jsonPipMaskMaster, type);
                    task.execute();
                } else {
                    startDecodingLatestData("PhotoFramesCategories");
                }
            } else if (type.equalsIgnoreCase("PhotoFramesCategories")) {
                // Re-reads the array already taken in onResponse. With no flag check here, this
                // section always starts a task, and so does the next one.
                jsonPhotoFrames = response.getJSONArray("PhotoFramesCategories");
                DecodeLatestData task = new DecodeLatestData(jsonPhotoFrames, type);
                task.execute();
            } else if (type.equalsIgnoreCase("MagicEffectsCategories")) {
                jsonMagicEffectsCategories = response.getJSONArray("MagicEffectsCategories");
                DecodeLatestData task = new DecodeLatestData(jsonMagicEffectsCategories, type);
                task.execute();
            } else {
                // Reached only for a name outside the thirteen handled above; every name this
                // class passes in is handled.
                Log.e("Call Home", "Call Home 2");
                callHome();
            }

        } catch (Exception e) {
            // An exception here is only printed; this method then neither starts a task nor calls
            // callHome.
            e.printStackTrace();
        }
    }


    /**
     * Decoding Json Data After getting latest data from server
     * called at background Thread
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArr holds the section's rows. jsonArrSub is reassigned per category to that
         * category's Theme array in the two category sections.
         */
        JSONArray jsonArr, jsonArrSub;
        /**
         * Selects the branch both in doInBackground and in onPostExecute, so both places must use
         * the same spelling of each section name.
         */
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Close any earlier handle before opening a fresh one
                try {
                    // On the first run myDatabase is still null; the resulting exception is
                    // swallowed by the empty catch, so the run just goes on to open a handle.
                    if (myDatabase.isOpen()) {
                        myDatabase.close();

                    }
                } catch (Exception exc) {
                }
                // Mode 0 is Context.MODE_PRIVATE; the file name comes from DatabaseAdapter so both
                // use the same database.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
                if (type.equalsIgnoreCase("PipMaster")) {
                    if (PipMastersuccess.toString().equals("1")) {
                        // Fifteen columns and fifteen placeholders; positions 13 and 14 take fixed
                        // values, not JSON fields.
                        String InsertImageMasterQuery = "INSERT INTO PipMaster(PipId, PipFrame, PipMask, PipName, PipDescription, " +
                                "DefaultPreviewIcon, Price, Pip_Cid, Tags, InsertedDate, Version, DownloadCounter, IsDownloading, DownloadingProgress, ThemeType) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        // Left open here on purpose: setTransactionSuccessful and endTransaction
                        // after the if-chain close it for every branch.
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                // Resets all parameters so no value from the previous row can
                                // carry over when a bind is skipped.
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
                                // New rows start with IsDownloading "false" and
                                // DownloadingProgress "0"; the server sends neither value.
                                InsertImageMasterStatement.bindString(13, "false");
                                InsertImageMasterStatement.bindString(14, "0");
                                InsertImageMasterStatement.bindString(15, jObj.getString("ThemeType").toString());
                                InsertImageMasterStatement.execute();
                            }
                            // The saved id is the last element's, whatever its value, and becomes
                            // the next pipid. Rows 7, 8, 9 save "9". An empty array makes
                            // getJSONObject(-1) throw into the catch below, so nothing is saved.
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            objPref.setLastpipId(jObj.getString("PipId"));
                            Log.e("PIP ID ", " :: " + objPref.getLastpipId());
                        } catch (Exception e) {
                            // Only printed; rows executed before the failure stay in the open
                            // transaction and are still committed by the shared tail.
                            e.printStackTrace();
                        }
                    }
                } else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                    if (PipCategoryMastersuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO PipCategoryMaster(pip_cid, cname, shortdesc, promopath, priority," +
                                " smallpreview, favicon, tagline) VALUES (?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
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
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the PipCID parameter of the next getData request.
                            objPref.setLastPipCId(jObj.getString("pip_cid"));
                            Log.e("pip cid ", " :: " + objPref.getLastPipCId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equalsIgnoreCase("PIPRatings")) {
                    if (PIPRatingSuccess.toString().equals("1")) {
                        // The same pattern with three columns; each rating row carries its own
                        // PRID and the PIPID it refers to.
                        String InsertImageMasterQuery = "INSERT INTO PIPRatings(PRID, PIPID, Ratings) VALUES (?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("PRID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("PIPID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("Ratings").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the pipratingid parameter of the next request.
                            objPref.setLastpipratingid(jObj.getString("PRID"));
                            Log.e("Rating_ID ", " :: " + objPref.getLastpipratingid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equalsIgnoreCase("SliderMaster")) {
                    if (SliderMasterSuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO SliderMaster(SliderID, SliderName, SliderPath, CID, Priority, Status) VALUES (?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("SliderID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("SliderName").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("SliderPath").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("CID").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("Priority").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("Status").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the sliderid parameter of the next request.
                            objPref.setLastsliderid(jObj.getString("SliderID"));
                            Log.e("SliderID ", " :: " + objPref.getLastsliderid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type.equalsIgnoreCase("StickerCategoryMaster")) {
                    if (StickerCategoryMasterSuccess.toString().equals("1")) {
                        String InsertSubEffectMasterQuery = "INSERT INTO StickerCategoryMaster(SCID, SCNAME, ShortDesc,Price) VALUES (?,?,?,?);";
                        SQLiteStatement InsertSubEffectMasterStatement = myDatabase.compileStatement(InsertSubEffectMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertSubEffectMasterStatement.clearBindings();
                                InsertSubEffectMasterStatement.bindString(1, jObj.getString("SCID").toString());
                                InsertSubEffectMasterStatement.bindString(2, jObj.getString("SCNAME").toString());
                                InsertSubEffectMasterStatement.bindString(3, jObj.getString("ShortDesc").toString());
                                InsertSubEffectMasterStatement.bindString(4, jObj.getString("Price").toString());

                                InsertSubEffectMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the scid parameter. From this section on the catch is empty,
                            // so a failure leaves no trace in the log.
                            objPref.setLastSCId(jObj.getString("SCID"));
                            Log.e("SCID ", " :: " + objPref.getLastSCId());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("StickerMaster")) {
                    if (StickerMasterSuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO StickerMaster(SMID, SCID, SNAME, IMAGENAME) VALUES (?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("SMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("SCID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("SNAME").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("IMAGENAME").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the smid parameter of the next request.
                            objPref.setSetLastStickerId(jObj.getString("SMID"));
                            Log.e("Sticker Id ", " :: " + objPref.getSetLastStickerId());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("BackgroundCategoryMaster")) {
                    if (BackgroundCategoryMastersuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO BackgroundCategoryMaster(BCID, BCNAME, Favicon) VALUES (?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("BCID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("BCNAME").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("Favicon").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the bcid parameter of the next request.
                            objPref.setLastBCID(jObj.getString("BCID"));
                            Log.e("BC Id ", " :: " + objPref.getLastBCID());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("BackgroundGroupMaster")) {
                    if (BackgroundGroupMastersuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO BackgroundGroupMaster(BGMID, BCID, BGMName," +
                                " Price, PromoImage, ShortDesc, Favicon) VALUES (?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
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
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the bgmid parameter of the next request.
                            objPref.setLastBGMID(jObj.getString("BGMID"));
                            Log.e("BGM Id ", " :: " + objPref.getLastBGMID());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("BackgroundMaster")) {
                    if (BackgroundMastersuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO BackgroundMaster(BMID, BGMID, BackgroundName, ImageName)" +
                                " VALUES (?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("BMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("BGMID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("BackgroundName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("ImageName").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the bmid parameter of the next request.
                            objPref.setLastBMID(jObj.getString("BMID"));
                            Log.e("BM Id ", " :: " + objPref.getLastBMID());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("PipFrameMaster")) {
                    if (PipFrameMastersuccess.toString().equals("1")) {
                        String InsertImageMasterQuery = "INSERT INTO PipFrameMaster(PFID, PIPID, FrameName, FrameType, " +
                                "DefaultBackground) VALUES (?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("PFID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("PIPID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("FrameName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("FrameType").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("DefaultBackground").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the last_frameid parameter of the next request.
                            objPref.setLast_frameid(jObj.getString("PFID"));
                            Log.e("PFID ", " :: " + objPref.getLast_frameid());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("PipMaskMaster")) {
                    if (PipMaskMastersuccess.toString().equals("1")) {
                        // Thirteen columns and thirteen placeholders; the size and margin fields
                        // are stored as text like every other value.
                        String InsertImageMasterQuery = "INSERT INTO PipMaskMaster(PMID, PIPID, MaskName, MaskType, FilterID, FilterFileName, BlurValue, Width, Height, ML, MR, MT, MB) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("PMID").toString());
                                InsertImageMasterStatement.bindString(2, jObj.getString("PIPID").toString());
                                InsertImageMasterStatement.bindString(3, jObj.getString("MaskName").toString());
                                InsertImageMasterStatement.bindString(4, jObj.getString("MaskType").toString());
                                InsertImageMasterStatement.bindString(5, jObj.getString("FilterID").toString());
                                InsertImageMasterStatement.bindString(6, jObj.getString("FilterFileName").toString());
                                InsertImageMasterStatement.bindString(7, jObj.getString("BlurValue").toString());
                                InsertImageMasterStatement.bindString(8, jObj.getString("Width").toString());
                                InsertImageMasterStatement.bindString(9, jObj.getString("Height").toString());
                                InsertImageMasterStatement.bindString(10, jObj.getString("ML").toString());
                                InsertImageMasterStatement.bindString(11, jObj.getString("MR").toString());
                                InsertImageMasterStatement.bindString(12, jObj.getString("MT").toString());
                                InsertImageMasterStatement.bindString(13, jObj.getString("MB").toString());
                                InsertImageMasterStatement.execute();
                            }
                            JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                            // Becomes the last_maskid parameter of the next request.
                            objPref.setLast_maskid(jObj.getString("PMID"));
                            Log.e("PMID ", " :: " + objPref.getLast_maskid());
                        } catch (Exception e) {
                        }
                    }
                } else if (type.equalsIgnoreCase("PhotoFramesCategories")) {
                    // Syncs by category, not by id. For each category object the local row count
                    // for that name is compared with the size of its Theme array, and only on a
                    // mismatch are that category's rows deleted and rewritten. Example: 8 local
                    // rows against 10 themes deletes the 8 and inserts 10; equal counts leave the
                    // category untouched even if the names differ.
                    String InsertImageMasterQuery = "INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // A missing Theme key throws into the empty catch below, ending the
                            // loop; categories handled earlier stay changed and are committed.
                            jsonArrSub = jObj.getJSONArray("Theme");

                            // The count and the delete get this task's open handle, so they act on
                            // the same connection inside the open transaction.
                            if (objDb.getNoOfRecordByCategory("PhotoFrameMaster", jObj.getString("PhotoFramesCategories").toString(), myDatabase) != jsonArrSub.length()) {
                                objDb.DeleteAllRecordByCategory("PhotoFrameMaster", jObj.getString("PhotoFramesCategories").toString(), myDatabase);

                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < jsonArrSub.length(); j++) {
                                    JSONObject jObjSub = jsonArrSub.getJSONObject(j);
                                    // Themes at index 0 to 5 get LockFlag "0" and later ones "1";
                                    // DownloadFlag is "false" for all. Example: 8 themes store
                                    // indices 6 and 7 with "1" and the other six with "0".
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFramesCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObjSub.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "1");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J", j + "");
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFramesCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObjSub.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        // Only logs the last category; no id is saved for this section, so every
                        // run sends no id for it and compares the server's full list again.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFrames ", " :: " + jObj.getString("PhotoFramesCategories"));

                    } catch (Exception e) {
                    }
                } else if (type.equalsIgnoreCase("MagicEffectsCategories")) {
                    // Same count-compare, delete and reinsert scheme as the photo frames, applied
                    // to MagicEffectMaster and keyed by MagicEffectsCategories.
                    String InsertImageMasterQuery = "INSERT INTO MagicEffectMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrSub = jObj.getJSONArray("Theme");

                            if (objDb.getNoOfRecordByCategory("MagicEffectMaster", jObj.getString("MagicEffectsCategories").toString(), myDatabase) != jsonArrSub.length()) {
                                objDb.DeleteAllRecordByCategory("MagicEffectMaster", jObj.getString("MagicEffectsCategories").toString(), myDatabase);

                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < jsonArrSub.length(); j++) {
                                    JSONObject jObjSub = jsonArrSub.getJSONObject(j);
                                    // Same split as the photo frames: index 6 and above get
                                    // LockFlag "1", indices 0 to 5 get "0".
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffectsCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObjSub.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "1");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J", j + "");
                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffectsCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObjSub.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("MagicEffect ", " :: " + jObj.getString("MagicEffectsCategories"));

                    } catch (Exception e) {
                    }
                }
                // Commits whatever the branch executed. The inner catches mean a bad row usually
                // still reaches this point, so a partly inserted section is kept.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Success");
                // Runs on both paths, so every task opens its own handle and leaves none open for
                // the next.
                myDatabase.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (type.equalsIgnoreCase("PipMaster")) {
                startDecodingLatestData("PipCategoryMaster");
            } else if (type.equalsIgnoreCase("PipCategoryMaster")) {
                startDecodingLatestData("PIPRatings");
            } else if (type.equalsIgnoreCase("PIPRatings")) {
                startDecodingLatestData("SliderMaster");
            } else if (type.equalsIgnoreCase("SliderMaster")) {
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
            } else if (type.equalsIgnoreCase("PhotoFramesCategories")) {
                startDecodingLatestData("MagicEffectsCategories");
            }
             else if (type.equalsIgnoreCase("MagicEffectsCategories")) {
                Log.e("Call Home", "Call Home 3");
                callHome();
            } else {
                Log.e("Call Home", "Call Home 4");
                callHome();
            }
        }
    }

    /**
     * Runs one BASEKey call with the application context off the main thread; its return value is
     * not used and failures are only printed.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    /**
     * Last step of every path that reaches home: onResponse's catch, the end of the chain,
     * getData2 with existing data and the offline dialog. It starts five image services without
     * waiting on them, then after 500 ms fills three static lists from the database and replaces
     * this activity with HomeActivity.
     */
    public void callHome() {
        // The catalogue's images are cached for the screens that read them: slider, category
        // previews and promos, theme previews and stickers of the rows stored so far.
        startService(new Intent(this, SliderImageService.class));
        startService(new Intent(this, PipCategoryPreviewService.class));
        startService(new Intent(this, PipCategoryPromoService.class));
        startService(new Intent(this, PipPreviewService.class));
        startService(new Intent(this, StickerDownloadService.class));
        // new Handler() binds to the calling thread's looper. Every caller here runs on the main
        // thread, so the Runnable and its database reads run there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each list is recreated before it is filled, so a later start does not repeat rows.
                CommonUtilities.ArrayListPipName = new ArrayList<>();
                CommonUtilities.ArrayListPipName.addAll(objDb.getAllPipName());
                CommonUtilities.pipCategoryBeanArrayList = new ArrayList<>();
                CommonUtilities.pipCategoryBeanArrayList.addAll(objDb.getPipCategoryWithPipMaster());
                CommonUtilities.photoFrameadapterArrayList = new ArrayList<>();
                CommonUtilities.photoFrameadapterArrayList.addAll(objDb.getAllPhotoFrame());
                Intent i = new Intent(SplashActivity.this, HomeActivity.class);

                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from HomeActivity does
                // not return here.
                finish();
                // Called right after startActivity and finish so the slide animation replaces the
                // default transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500);
    }

    /**
     * Offline path. The only button closes the dialog and calls callHome, so the app goes on with
     * whatever the database already holds.
     */
    public void alertDialog() {

        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        callHome();
                    }
                }).show();


    }

    /**
     * Shows a modal "Loading ..." dialog that Back and outside taps cannot close; dia is the only
     * reference through which it can be dismissed.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * The same modal loading UI built with SweetAlertDialog's progress type and a green bar; the
     * dialog is not stored in any field.
     */
    public void ProgressDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
