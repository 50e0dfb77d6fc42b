/*
 * Follows a theme from Home's drawer to its detail screen and through the pack download run by
 * PipFrameAndMaskDownloadService. setUp starts the local content server and resets the service's
 * static storage root to this test's external storage. openTheme chains Home, a theme list and
 * DetailActivity by picking launches out of the shared start record with started(). download()
 * taps the button, runs the service by hand, and waits for the button text to leave its busy
 * label. One test then selects a photo and checks the editor intent and stored prefs; the other
 * shows that a pack absent from the server leaves nothing behind.
 */
package com.priretro.photoxpro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priretro.photoxpro.AppRun;
import com.priretro.photoxpro.PhotoXPro.activities.PhotoXProMainActivity;
import com.priretro.photoxpro.R;
import com.priretro.photoxpro.Services.PipFrameAndMaskDownloadService;
import com.priretro.photoxpro.Utils.AppPrefs;
import com.priretro.photoxpro.Utils.CommonUtilities;
import com.priretro.photoxpro.adapter.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import contentserver.ContentServer;

/** Job 3: from Home's drawer a theme list opens a theme's detail, which downloads the pack and selects it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class BrowseTest {

    /**
     * Folder where AppRun.screenshot writes the detail screen's images.
     */
    static final File SHOTS = new File("target/browse-screens");
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer(new File("stubs/content"));
        // The service keeps the storage root in a static field from its first load; a device's root
        // never changes, but Robolectric gives each test a new one.
        Field path = PipFrameAndMaskDownloadService.class.getDeclaredField("path");
        // The field is private, so it needs setAccessible; because it is static, set takes null as
        // its target.
        path.setAccessible(true);
        path.set(null, Environment.getExternalStorageDirectory().toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next started activity or service naming cls (the host's record is shared by all screens). */
    static Intent started(Activity from, Class<?> cls, boolean service) {
        Intent i;
        // Records that do not match are popped and discarded, so a second call for the same class
        // returns null unless a new start happened.
        while ((i = service ? shadowOf(from).getNextStartedService() : shadowOf(from).getNextStartedActivity()) != null) {
            // Implicit intents such as a chooser have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Home's drawer item, then the theme at the given place of the list it opens, into its detail. */
    static DetailActivity openTheme(int navItem, Class<? extends Activity> list, int position) throws Exception {
        // Every call starts a new Home, so tests do not share screens.
        Activity home = AppRun.startAtHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        Activity themes = AppRun.launch(started(home, list, false));
        RecyclerView recycler = (RecyclerView) themes.findViewById(R.id.category_theme_recyclerView);
        // position indexes attached children, so the chosen row must be laid out on screen.
        recycler.getChildAt(position).findViewById(R.id.ThemePreviewImage).performClick();
        return AppRun.launch(started(themes, DetailActivity.class, false));
    }

    /** Taps the button and runs the download service it starts until the button leaves "Please Wait ...". */
    static TextView download(DetailActivity detail) throws Exception {
        final TextView button = (TextView) detail.findViewById(R.id.DownloadNowText);
        // Precondition: the pack is not yet on the device.
        assertEquals("Download Now", button.getText().toString());
        detail.findViewById(R.id.DownloadNow).performClick();
        // The busy label is set during the click itself, before any service runs.
        assertEquals("Please Wait ...", button.getText().toString());
        Intent service = started(detail, PipFrameAndMaskDownloadService.class, true);
        assertNotNull(service);
        Robolectric.buildService(PipFrameAndMaskDownloadService.class, service).create().startCommand(0, 1);
        // The result is ignored; callers check the final button text themselves.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !button.getText().toString().equals("Please Wait ...");
            }
        }, 20000);
        return button;
    }

    static File themeFile(String path) {
        // Unpacked themes live under PhotoXPro/themes on external storage, one folder per category
        // and theme.
        return new File(Environment.getExternalStorageDirectory(), "PhotoXPro/themes/" + path);
    }

    @Test
    public void aPipThemeDownloadsUnpacksAndOpensThePipEditorWithThePickedPhoto() throws Exception {
        // Top 50 lists Sunset first.
        DetailActivity detail = openTheme(R.id.nav_Top_Fifty, TopCollectionActivity.class, 0);
        assertEquals("Sunset", ((TextView) detail.findViewById(R.id.ThemeName)).getText().toString());
        final View spinner = detail.findViewById(R.id.circular_progress_bar);
        // Waits up to 5000 ms for the spinner to be gone before the first screenshot.
        AppRun.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getVisibility() == View.GONE;
            }
        }, 5000);
        AppRun.screenshot(detail, SHOTS, "detail_before_download");

        TextView button = download(detail);
        AppRun.screenshot(detail, SHOTS, "detail_after_download");
        assertEquals("Select", button.getText().toString());
        // Both images must decode, showing the zip was unpacked into the theme's folder.
        assertNotNull(BitmapFactory.decodeFile(themeFile("Nature/Sunset/frame.png").getPath()));
        assertNotNull(BitmapFactory.decodeFile(themeFile("Nature/Sunset/mask.png").getPath()));
        // Once the download has finished, getAllPipId returns no ids.
        assertTrue(new DatabaseAdapter(detail).getAllPipId().isEmpty());

        // Select: the host's gallery hands back a photo file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid fill makes any pixel of the loaded bitmap comparable with this colour.
        bitmap.eraseColor(0xff2288ee);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri uri = Uri.fromFile(photo);

        // After the download the same button reads "Select" and starts a chooser for
        // ACTION_GET_CONTENT.
        detail.findViewById(R.id.DownloadNow).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the photo's file URI as the picker's OK result.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        Intent editor = started(detail, PhotoXProMainActivity.class, false);
        assertEquals(uri, editor.getData());
        // A width of 300 means the bitmap was kept at full size; its centre (150, 100) must keep
        // the fill colour.
        assertEquals(300, CommonUtilities.bitmap.getWidth());
        assertEquals(0xff2288ee, CommonUtilities.bitmap.getPixel(150, 100));
        // Selecting stores the theme's pip name and the PhotoXPro theme type in AppPrefs.
        assertEquals("1", new AppPrefs(detail).getPipName());
        assertEquals("PhotoXPro", new AppPrefs(detail).getThemeType());
    }

    @Test
    public void aPackMissingOnTheServerLeavesTheButtonAtDownloadNow() throws Exception {
        // The PIP list holds Sunset, Forest, Heart, Roses; Roses has no zip on the stand-in.
        DetailActivity detail = openTheme(R.id.nav_pip, ThemeTypeActivity.class, 3);
        assertEquals("Roses", ((TextView) detail.findViewById(R.id.ThemeName)).getText().toString());

        TextView button = download(detail);
        // After a failed download the button returns to "Download Now", a toast asks for a retry,
        // no folder is left, and id 4 is no longer marked as downloading.
        assertEquals("Download Now", button.getText().toString());
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(themeFile("Love/Roses").exists());
        assertFalse(new DatabaseAdapter(detail).isDownloading("4"));
    }
}
