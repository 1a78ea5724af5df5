/*
 * Tests toge_inumaki's ad handling only through what it leaves behind. The "Counter" preferences
 * are read directly. Banner requests are counted as "Ads" log lines starting with "Banner".
 * Interstitial loads are counted as "AppLovinSdk" log lines, one per failed load. Time is moved by
 * idling the main looper forward to a chosen uptime.
 */
package com.renratia.world.life.free.bocatoca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

// The banner's daily limit in the "Counter" store, and the AppLovin retry back-off.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The same store the activity reads. Robolectric resets app state between tests, so each test
     * starts with it empty.
     */
    private final SharedPreferences counter =
            RuntimeEnvironment.getApplication().getSharedPreferences("Counter", Context.MODE_PRIVATE);

    private static long bannerRequests() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("Banner")).count();
    }

    private static int appLovinLoadsAt(long uptime) {
        // Advances the looper clock by the gap up to the target uptime and runs every task due by
        // then. It then returns how many loads have been logged so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
        return ShadowLog.getLogsForTag("AppLovinSdk").size();
    }

    @Test
    public void twoOpeningsWithinTheDayStopTheBannerRequest() {
        Robolectric.buildActivity(toge_inumaki.class).setup();
        assertEquals(1, bannerRequests());

        // Count 2 with an expiry an hour ahead: the second opening must neither request a banner
        // nor change the count.
        counter.edit().putInt("count", 2).putLong("Expireddate", System.currentTimeMillis() + 3_600_000).commit();
        Robolectric.buildActivity(toge_inumaki.class).setup();
        assertEquals(1, bannerRequests());
        assertEquals(2, counter.getInt("count", 0));
    }

    @Test
    public void anExpiredStoreIsClearedAtStart() {
        // Expiry one millisecond in the past, so the start must remove every key, not only reset
        // the count.
        counter.edit().putInt("count", 2).putLong("Expireddate", System.currentTimeMillis() - 1).commit();
        Robolectric.buildActivity(toge_inumaki.class).setup();
        assertEquals(0, counter.getAll().size());
    }

    @Test
    public void aFailedAppLovinLoadIsRetriedAfterTwoThenFourSeconds() {
        long start = SystemClock.uptimeMillis();
        Robolectric.buildActivity(toge_inumaki.class).create();
        // The first load fails at once. A retry follows 2000 ms later and, after that one fails,
        // another 4000 ms after it. Loads 2 and 3 therefore land exactly at 2000 and 6000, and the
        // 1999 and 5999 checks pin the edges.
        assertEquals(1, appLovinLoadsAt(start + 1999));
        assertEquals(2, appLovinLoadsAt(start + 2000));
        assertEquals(2, appLovinLoadsAt(start + 5999));
        assertEquals(3, appLovinLoadsAt(start + 6000));
    }
}
