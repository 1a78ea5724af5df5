/*
 * Tests the no_net warning and the spinner as connectivity changes on cartoon_kuthong. The shadow
 * ConnectivityManager's active network is swapped and a CONNECTIVITY_ACTION broadcast is sent
 * after each change. A second test runs toge_inumaki with no database path set and expects the
 * spinner hidden, no adapter set, and a reason logged under "lksjdf".
 */
package com.renratia.world.life.free.bocatoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The no-connection warning, and a database that cannot be read.
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private final ConnectivityManager connectivity =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void theWarningShowsOfflineOnlyUntilTheFirstConnectedBroadcast() {
        // Saved so the default connected network can be put back later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<cartoon_kuthong> controller = Robolectric.buildActivity(cartoon_kuthong.class).setup();
        cartoon_kuthong activity = controller.get();
        View warning = activity.findViewById(R.id.no_net);
        View spinner = activity.findViewById(R.id.spin_kit);
        assertEquals(View.VISIBLE, warning.getVisibility());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // An offline broadcast still hides the spinner but must leave the warning up.
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, warning.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller.pause().resume();
        // Once a connected broadcast has hidden the warning, a later offline broadcast followed by
        // a pause and resume must not bring it back.
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void anUnreadableDatabaseHidesTheSpinnerAndLogsWhy() {
        // System properties live for the whole JVM, and Screens.database sets this one. It is
        // cleared so the read fails even after other tests.
        System.clearProperty("firebase.database");
        toge_inumaki activity = Robolectric.buildActivity(toge_inumaki.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.main_list)).getAdapter());
        // Only the first "lksjdf" line is checked, and it must name the missing property.
        assertTrue(ShadowLog.getLogsForTag("lksjdf").get(0).msg.contains("firebase.database"));
    }
}
