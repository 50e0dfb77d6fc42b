/*
 * When the process starts, stores the application context and this instance in static fields, then
 * calls createDatabase on a DatabaseAdapter.
 */
package com.priretro.photoxpro;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

public class GlobalApplication extends Application {

	private RequestQueue mRequestQueue;

	private static GlobalApplication mInstance;
	
	private static Context mContext;
	
	DatabaseAdapter objDb;

	@Override
	public void onCreate() {
		super.onCreate();
		// Any exception during this setup is printed and swallowed, so the app keeps starting even
		// if database setup fails.
		try 
		{
			mContext = getApplicationContext();
			mInstance = this;
			
			objDb = new DatabaseAdapter(getApplicationContext());
			objDb.createDatabase();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	
}
