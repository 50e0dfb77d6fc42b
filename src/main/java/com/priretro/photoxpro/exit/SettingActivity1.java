/*
 * A single-grid version of the same screen. When ConnectionDetector reports a connection, it fills
 * one three-column RecyclerView from Common.commonAllAppsArrayList through AllAppsAdapter and
 * finishes HomeActivity through its static field. Offline, a warning dialog's confirm button
 * closes the screen and starts SettingService instead. Back and the btnYes and btnNo handlers
 * either just close the screen or close it and relaunch HomeActivity; which one happens depends on
 * the "Exit Dialog" extra or on the button pressed.
 */
package com.priretro.photoxpro.exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.ConnectionDetector;
import com.priretro.photoxpro.activities.HomeActivity;
import com.priretro.photoxpro.exit.adapter.AllAppsAdapter;
import com.priretro.photoxpro.exit.services.Common;
import com.priretro.photoxpro.exit.services.SettingService;

public class SettingActivity1 extends AppCompatActivity implements View.OnClickListener {

    RecyclerView horizontal_recycler_view;

    /**
     * This is separate from SettingActivity.displayWidth. It holds the pixel width of the default
     * display from the last time this screen was created.
     */
    public static int displayWidth;
    Display display;

    ConnectionDetector cd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity1);
        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();

        cd = new ConnectionDetector(SettingActivity1.this);
        if (cd.isConnectingToInternet()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                }
            }, 0);
            // The grid is filled before HomeActivity is finished. With an empty shared list no
            // adapter is set, and the grid stays blank.
            AllAppsData();
            // HomeActivity is finished here, which is why back without the Exit extra, and No,
            // start it again.
            HomeActivity.activity.finish();
        } else {
            // On the offline path the grid is not filled and HomeActivity stays open. The only
            // button is confirm, which dismisses the dialog, closes this screen and starts
            // SettingService.
            new SweetAlertDialog(SettingActivity1.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Network / Internet Problem !")
                    .setContentText("Themes might not work properly!")
                    .setConfirmText("Continue!")
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            finish();
                            startService(new Intent(SettingActivity1.this, SettingService.class));
                        }
                    })
                    .show();
        }





    }

    /**
     * Uses AllAppsAdapter rather than the AllAppsAdapter1 of SettingActivity. The vertical
     * three-column layout manager is set even when the list is empty.
     */
    private void AllAppsData() {

        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        horizontal_recycler_view.setLayoutManager(gridLayoutManager);
        if (Common.commonAllAppsArrayList.size() > 0) {
            AllAppsAdapter doubleAdapter = new AllAppsAdapter(Common.commonAllAppsArrayList, this);
            horizontal_recycler_view.setAdapter(doubleAdapter);
        }
    }

    /**
     * Without the "Exit Dialog" extra, back returns to the home screen.
     */
    @Override
    public void onBackPressed() {
        try {
            // Calling equals on the constant keeps a missing extra from throwing. With "Exit", the
            // screen only closes and HomeActivity is not restarted.
            if ("Exit".equals(getIntent().getStringExtra("Exit Dialog")))
            {

                finish();
            }
            else{
                finish();
                // overridePendingTransition is called right after startActivity so that right_in
                // and left_out apply to this switch.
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
        // Matches the btnYes and btnNo ids. Yes just closes the screen; No closes it and returns
        // to HomeActivity with the same slide animation as back.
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
