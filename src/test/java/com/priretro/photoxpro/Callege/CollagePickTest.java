/*
 * Checks that when one of three picked photos cannot be decoded, the collage flow shows the
 * "Cannot Retrieve Selected Image" toast and never starts CollageActivity. It reuses CollageTest's
 * helpers. It writes three photos, spoils the second one and downloads the Trio theme. It then
 * picks all three photos in the picker and hands the picker's result back to the detail page
 * itself.
 */
package com.priretro.photoxpro.Callege;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.Callege.ImagePicker.ImagePickerActivity;
import com.priretro.photoxpro.Callege.ImagePicker.activities.CollageActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.fragments.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 5, in a JVM of its own (the app keeps storage paths in statics): a picked photo that can't be read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollagePickTest {

    ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Serves the content under stubs/content for the theme download; it is stopped after each
        // test so the next test can start its own.
        server = AppRun.startServer(new File("stubs/content"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhotoThatCannotBeReadKeepsTheOthersOutOfTheWrongMasks() throws Exception {
        CollageTest.writePhotos(3);
        // photo1.png is the second photo writePhotos wrote; its PNG bytes are replaced with plain
        // text, so it can no longer be decoded as an image.
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo1.png");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes());
        out.close();
        // Writing the file reset its modified time to now; putting it back one minute earlier (the
        // i * 60000 that writePhotos gave photo1) keeps it second in the picker's newest-first
        // order.
        broken.setLastModified(System.currentTimeMillis() - 60000L);
        DetailActivity detail = CollageTest.downloadTrio();

        detail.findViewById(R.id.DownloadNow).performClick();
        Intent pick = CollageTest.waitStarted(detail, ImagePickerActivity.class);
        ImagePickerActivity picker = AppRun.launch(pick);
        CollageTest.idle(500);
        // Taps positions 0, 1 and 2, so the broken photo at position 1 is among the three picked.
        for (int i = 0; i < 3; i++) {
            CollageTest.click((RecyclerView) picker.findViewById(R.id.pickerRecycler), i, 0);
        }
        picker.findViewById(R.id.btnPickerDone).performClick();
        // Robolectric does not pass a finished activity's result back by itself; this hands the
        // picker's result intent to the detail page as the answer to the pick intent.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Idles for up to 20000 ms until the latest toast is the error text; idleUntil gives false
        // on timeout, which fails the assertion.
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Cannot Retrieve Selected Image".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 20000));
        Intent next;
        // Drains every activity the detail page has started so far; none of them may be the
        // collage screen.
        while ((next = shadowOf(detail).getNextStartedActivity()) != null) {
            assertNotEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
