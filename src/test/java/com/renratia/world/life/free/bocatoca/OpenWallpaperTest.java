/*
 * Checks the tap path on mikasa_ackeman and the detail screen. Taps are counted in the static
 * Apdapter_Load_Image.count, which all screens share. An odd tap starts View_Image_Detail at once.
 * An even tap starts it only from an ad callback once the looper runs, and calling onAdHidden
 * directly must open that same URL again.
 */
package com.renratia.world.life.free.bocatoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// A tap opens the wallpaper, at once or after the ad path; the detail screen shows it.
@RunWith(RobolectricTestRunner.class)
public class OpenWallpaperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void assertOpens(String url, Intent started) {
        assertEquals(View_Image_Detail.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("image_url"));
    }

    @Test
    public void oddTapsOpenAtOnceAndEvenTapsOpenFromTheAdCallbacks() throws Exception {
        // count is static and outlives earlier tests, so without this reset the first tap here
        // could be an even one.
        Apdapter_Load_Image.count = 0;
        List<String> urls = Screens.database(folder.getRoot());
        mikasa_ackeman activity = Robolectric.buildActivity(mikasa_ackeman.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<ImageView> cells = Screens.loadedCells(activity.findViewById(R.id.main_list), urls.size());
        // Drops anything started while the screen was set up, so the next started activity is the
        // tap's.
        shadowOf(activity).clearNextStartedActivities();

        cells.get(0).performClick();
        assertOpens(urls.get(0), shadowOf(activity).getNextStartedActivity());

        cells.get(1).performClick();
        // The second tap starts nothing at once; the detail screen opens only after the posted ad
        // callbacks run.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpens(urls.get(1), shadowOf(activity).getNextStartedActivity());

        activity.onAdHidden(null);
        assertOpens(urls.get(1), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDetailScreenShowsTheImageAtItsUrl() throws Exception {
        // A 3x5 image, so width and height differ and reading them swapped would fail.
        Intent intent = new Intent().putExtra("image_url", Screens.image(folder.getRoot(), 3, 5));
        View_Image_Detail activity = Robolectric.buildActivity(View_Image_Detail.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.detail_image);

        assertTrue(Screens.idleUntil(() -> image.getDrawable() != null));
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(5, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }
}
