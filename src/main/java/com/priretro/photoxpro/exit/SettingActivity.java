/*
 * Shows the entries of the shared Common.commonAllAppsArrayList in two RecyclerViews, a vertical
 * list and a three-column grid, but only when ConnectionDetector reports a connection. In that
 * case it also finishes HomeActivity through its static field. Offline, it shows a warning dialog
 * whose confirm button closes this screen and starts SettingService. An intent extra "Exit Dialog"
 * set to "Exit" reveals an ExitMenu whose Yes button just closes the screen. No, and back without
 * that extra, close it and relaunch HomeActivity with a slide animation.
 */
package com.priretro.photoxpro.exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.exit.adapter.AllAppsAdapter1;
import com.priretro.photoxpro.exit.adapter.WithoutBannerAdapter;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.exit.services.SettingService;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView AllApps_recycler_view;
    RecyclerView horizontal_recycler_view;
    WithoutBannerAdapter horizontalAdapter;
    /**
     * Static, so the width written in onCreate stays readable from any class after this screen has
     * been created; each later creation overwrites it.
     */
    public static int displayWidth;
    Display display;
    ConnectionDetector cd;
    LinearLayout ExitMenu;
    TextView btnYes,btnNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        display = getWindowManager().getDefaultDisplay();
        // Width of the default display in pixels, read once when the screen is created.
        displayWidth = display.getWidth();
        cd = new ConnectionDetector(SettingActivity.this);
        if (cd.isConnectingToInternet()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                }
            }, 0);
            // Both loaders bind an adapter only when the shared list has items, so with an empty
            // list the views stay blank.
            AllAppWithoutBanner();
            AllAppsData();
            // HomeActivity is closed here, which is why leaving this screen through back or No
            // starts it again with a new Intent.
            HomeActivity.activity.finish();
        } else {
            // On the offline path neither list is bound and HomeActivity is left open. The dialog
            // has no cancel button; confirming dismisses it, finishes this screen and starts
            // SettingService.
            new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Network / Internet Problem !")
                    .setContentText("Themes might not work properly!")
                    .setConfirmText("Continue!")
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            finish();
                            startService(new Intent(SettingActivity.this, SettingService.class));
                        }
                    })
                    .show();
        }

        // These lookups run after either branch, so the buttons get their listeners even while the
        // warning dialog is showing.
        ExitMenu= (LinearLayout) findViewById(R.id.ExitMenu);
        btnYes= (TextView) findViewById(R.id.btnYes);
        btnNo= (TextView) findViewById(R.id.btnNo);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);


        // When the extra is absent, getStringExtra returns null and the equals call throws. The
        // catch logs the exception, and ExitMenu keeps the visibility set in the layout.
        try {
            if (getIntent().getStringExtra("Exit Dialog").equals("Exit"))
            {
                ExitMenu.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception E)
        {
            E.printStackTrace();
        }
    }

    private void AllAppsData() {

        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        // Three equal columns scrolling vertically; the layout manager is set even when the list
        // is empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        horizontal_recycler_view.setLayoutManager(gridLayoutManager);
        if (Common.commonAllAppsArrayList.size() > 0) {
            AllAppsAdapter1 doubleAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList, this);
            horizontal_recycler_view.setAdapter(doubleAdapter);
        }
    }

    private void AllAppWithoutBanner() {
        AllApps_recycler_view = (RecyclerView) findViewById(R.id.AllApps_recycler_view);
        // Unlike AllAppsData, this sets the layout manager only inside the size check, so an empty
        // list leaves this RecyclerView with neither a manager nor an adapter.
        if (Common.commonAllAppsArrayList.size() > 0) {
            horizontalAdapter = new WithoutBannerAdapter(Common.commonAllAppsArrayList, SettingActivity.this);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(SettingActivity.this, LinearLayoutManager.VERTICAL, false);
            AllApps_recycler_view.setLayoutManager(gridLayoutManager);
            AllApps_recycler_view.setAdapter(horizontalAdapter);
        }
    }

    /**
     * With the "Exit" extra, back closes this screen. Otherwise it closes it and reopens
     * HomeActivity with a slide animation. Without the extra, back takes the second path.
     */
    @Override
    public void onBackPressed() {
        try {
            // Calling equals on the constant keeps a missing extra from throwing, so that case
            // simply falls through to the else branch.
            if ("Exit".equals(getIntent().getStringExtra("Exit Dialog")))
            {
                ExitMenu.setVisibility(View.VISIBLE);
                finish();

            }
            else{
                finish();
                // The relaunch is needed because onCreate finished HomeActivity on the online
                // path. The override replaces the default animation for this switch with right_in
                // and left_out.
                startActivity(new Intent(this,HomeActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
        catch (Exception E)
        {
            E.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Yes acts like back with the Exit extra and just closes the screen. No acts like back
        // without the extra and returns to HomeActivity.
        switch (view.getId()) {
            case R.id.btnYes:
                finish();
                break;
            case R.id.btnNo:
                finish();
                startActivity(new Intent(this,HomeActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }

    }
}
