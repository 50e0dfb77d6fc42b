package com.priretro.photoxpro.exit.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The more-apps list shared between screens. SettingService fills the lists from AppListURL;
 * SplashActivity replaces them with empty lists on every launch.
 */
public class Common {

    /**
     * JSON list of apps: {"data":[{"package_name","app_name","icon","promo_banner","short_discription"}]}.
     */
    public static String AppListURL = "http://content-host.example/photoeditormaterials/moreapps/applist.json";
    /**
     * Base address of the icons and promo banners named in the list; keeps its trailing slash.
     */
    public static String PreviewURL = "http://content-host.example/photoeditormaterials/moreapps/";

    // Every app of the list.
    public static ArrayList<AppBean> allAppsArrayList = new ArrayList<>();
    // Apps that have a promo banner.
    public static ArrayList<AppBean> withBannersArrayList = new ArrayList<>();
    // Apps without a promo banner.
    public static ArrayList<AppBean> withoutBannersArrayList = new ArrayList<>();
    // Every app of the list; the one the screens' adapters show.
    public static ArrayList<AppBean> commonAllAppsArrayList = new ArrayList<>();

    private static RequestQueue requestQueue;

    /**
     * Reports a tap on an app to the list server: a GET of the list address with the package as
     * "download" parameter. The answer is not read.
     */
    public static void getDataSetDown(Context context, String packageName) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.GET, AppListURL + "?download=" + Uri.encode(packageName),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Common", "download report failed: " + error);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Opens the app's store page; the web page when no store app is installed.
     */
    public static void getApp(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
