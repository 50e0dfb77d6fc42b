/*
 * Shows the finished picture from CommonUtilities.FinalBitmap over a blurred copy of itself, runs
 * a timed save animation from 0 to 100 percent, then reveals share and gallery buttons. onCreate
 * sets up the Facebook SDK and ads, binds the views, builds both images and starts startProgress,
 * which reschedules itself every 30 ms until the counter passes 100. Share sends the file path
 * found under the "FinalURI" extra, and gallery swaps this screen for GalleryView. The static
 * SingleIn depends on mContext, which is only assigned in onCreate.
 */
package com.priretro.photoxpro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.priretro.photoxpro.AnimatedCircleLoadingView;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Utils.AddOptimization;
import com.priretro.photoxpro.Utils.CommonUtilities;

import java.io.File;

public class FinalImageActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout LL_Share,LL_Gallery,LL_Share_Gallery;
    Bundle bundle;
    TextView txtProgress,txtSaving,Saving;
    AnimatedCircleLoadingView animatedCircleLoadingView;
    int width;
    /**
     * Percentage shown by startProgress; each tick raises it by one before it is displayed, so the
     * first label after "0%" is "1%".
     */
    int counter=0;
    ImageView BackImage,BlurImage;
    /**
     * Static so that SingleIn can load animations without an instance; it holds the most recently
     * created instance of this screen.
     */
    private static Context mContext;
    private static Animation animation;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        new AddOptimization(this);
        AddOptimization.loadADAudiounce();

        Display display = getWindowManager().getDefaultDisplay();
        // Screen width in pixels; only used to size the small copy that gets blurred.
        width = display.getWidth();

        bundle=getIntent().getExtras();
        BackImage=(ImageView)findViewById(R.id.BackImage);
        BlurImage=(ImageView)findViewById(R.id.BlurImage);
        LL_Share_Gallery=(LinearLayout)findViewById(R.id.LL_Share_Gallery);
        LL_Share=(LinearLayout)findViewById(R.id.LL_Share);
        LL_Gallery=(LinearLayout)findViewById(R.id.LL_Gallery);

        LL_Share.setOnClickListener(this);
        LL_Gallery.setOnClickListener(this);

        mContext=this;

        try {
            // Scales to a square 10 percent of the screen width whatever the source aspect ratio,
            // e.g. width 1080 gives 1080*10/100 = 108, so 108x108. Any exception in this block is
            // printed and both images keep their layout defaults.
            CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.FinalBitmap, width*10/100, width*10/100, false);
            BlurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1F, 20));
            BackImage.setImageBitmap(CommonUtilities.FinalBitmap);

        }catch (Exception e){
            e.printStackTrace();
        }

        txtProgress = (TextView) findViewById(R.id.txtProgress);
        txtSaving=(TextView) findViewById(R.id.txtSaving);
        Saving=(TextView) findViewById(R.id.Saving);

        txtProgress.setText("0%"+"\n"+"Saving...");
        animatedCircleLoadingView = (AnimatedCircleLoadingView) findViewById(R.id.circle_loading_view);
        animatedCircleLoadingView.setPercent(100);
        animatedCircleLoadingView.startDeterminate();

        // Starts the 30 ms tick loop; the button row stays hidden until it finishes.
        startProgress();

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.final_image_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            // Finishes the screen but still hands the item to the default handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void shareImage() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + this.getPackageName());
            // The extra's string form is used as a plain filesystem path; a missing bundle or key
            // throws, the catch below prints it and no chooser opens.
            String imagePath = bundle.get("FinalURI").toString(); //thats my image path
            File imageFileToShare = new File(imagePath);
            Uri uri = Uri.fromFile(imageFileToShare);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image!"));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void startProgress() {
        // Each call posts exactly one delayed task, and only the else branch posts the next.
        // Counters 1 to 100 update the label and reschedule, so about 101 ticks of 30 ms, roughly
        // 3 seconds, pass before the counter reaches 101.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;
                // Final tick: stops the loader, swaps the progress labels for the success text and
                // shows the share and gallery row.
                if (counter > 100) {
                    animatedCircleLoadingView.stopOk();
                    txtProgress.setVisibility(View.GONE);
                    txtSaving.setVisibility(View.GONE);
                    Saving.setVisibility(View.VISIBLE);
                    Saving.setText("Save Successfully");

                    LL_Share_Gallery.setVisibility(View.VISIBLE);
                } else {
                    txtProgress.setText(counter + "%");
                    startProgress();
                }
            }
        }, 30);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Plays the holder_bottom_fast animation on the view and makes it visible when it ends. The
     * animation is stored in a shared static, so a second call replaces it before the first one
     * ends.
     */
    public static void SingleIn(final View view){
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }
            @Override
            public void onAnimationRepeat(Animation anim) {

            }
            @Override
            public void onAnimationEnd(Animation anim) {

                // Detaches the listener, then clears the animation and makes the view visible so
                // it stays shown after the animation.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.LL_Share:
                shareImage();
                break;
            case R.id.LL_Gallery:
                // Finishing first means going back from GalleryView does not return to this
                // screen.
                finish();
                startActivity(new Intent(FinalImageActivity.this, GalleryView.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

        }
    }
}
