/*
 * Parameterized over the three gallery screens, each paired with the action bar title it must
 * show. Each test writes a database through Screens.database, opens the screen, then sends a
 * CONNECTIVITY_ACTION broadcast, which is what starts the list loading. The first test compares
 * the finished grid with the database's URLs. The second checks that a screen destroyed mid-load
 * never gets an adapter.
 */
package com.renratia.world.life.free.bocatoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

// Browsing on each of the three screens, whose code is separate.
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Class<? extends AppCompatActivity> screen;
    private final String title;

    public BrowseTest(Class<? extends AppCompatActivity> screen, String title) {
        this.screen = screen;
        this.title = title;
    }

    /**
     * The pattern {1} names each run after its title.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {cartoon_kuthong.class, "Cartoon Wallpapers"},
                {mikasa_ackeman.class, "Mikasa Ackeman Wallpapers"},
                {toge_inumaki.class, "Cool Wallpapers"}});
    }

    @Test
    public void aConnectedBroadcastLoadsTheNodesImagesIntoTheGridInOrder() throws Exception {
        List<String> urls = Screens.database(folder.getRoot());
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        View spinner = activity.findViewById(R.id.spin_kit);
        assertEquals(title, activity.getSupportActionBar().getTitle());
        // Before the broadcast nothing has loaded, so the spinner must still be showing.
        assertEquals(View.VISIBLE, spinner.getVisibility());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<ImageView> cells = Screens.loadedCells(activity.findViewById(R.id.main_list), urls.size());

        // The cell tags, set by loadImage, hold each cell's URL, so comparing them to the database
        // list checks both contents and order.
        assertEquals(urls, cells.stream().map(cell -> (String) cell.getTag()).collect(Collectors.toList()));
        // Screens.database writes images of 1x2, 2x2 and 3x2 pixels, so every loaded drawable is 2
        // pixels high.
        for (ImageView cell : cells) assertEquals(2, cell.getDrawable().getIntrinsicHeight());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_net).getVisibility());
    }

    @Test
    public void aScreenLeftWhileItsListLoadsIsNotUpdatedAfterward() throws Exception {
        Screens.database(folder.getRoot());
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(screen).setup();
        RecyclerView grid = controller.get().findViewById(R.id.main_list);

        controller.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs a single main-looper task, so loading has begun but not finished when the screen is
        // destroyed. Idling afterwards drains any late callbacks, and those must not set an
        // adapter.
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(grid.getAdapter());
    }
}
