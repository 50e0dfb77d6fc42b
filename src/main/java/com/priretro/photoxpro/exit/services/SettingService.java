package com.priretro.photoxpro.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the more-apps list from Common.AppListURL, fills Common's lists and stops itself.
 */
public class SettingService extends Service {

    RequestQueue mVolleyQueue;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mVolleyQueue = Volley.newRequestQueue(this);
        getAppList();
        return START_NOT_STICKY;
    }

    private void getAppList() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Common.AppListURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray data = response.getJSONArray("data");
                            Common.allAppsArrayList.clear();
                            Common.withBannersArrayList.clear();
                            Common.withoutBannersArrayList.clear();
                            Common.commonAllAppsArrayList.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject app = data.getJSONObject(i);
                                AppBean appBean = new AppBean(app.optString("package_name"), app.optString("app_name"),
                                        app.optString("icon"), app.optString("promo_banner"), app.optString("short_discription"));
                                // Apps with a promo banner feed the promo dialogs, the rest the plain lists.
                                if (appBean.getPromoBanner().trim().length() > 0) {
                                    Common.withBannersArrayList.add(appBean);
                                } else {
                                    Common.withoutBannersArrayList.add(appBean);
                                }
                                Common.allAppsArrayList.add(appBean);
                                Common.commonAllAppsArrayList.add(appBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SettingService", "app list failed: " + error);
                stopSelf();
            }
        });
        mVolleyQueue.add(request);
    }
}
