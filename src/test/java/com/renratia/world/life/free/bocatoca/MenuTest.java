/*
 * Drives cartoon_kuthong's options menu through Robolectric's shadow activity and checks what each
 * item starts. Exit opens an AlertDialog whose answer decides whether the screen finishes. Rate
 * us, More apps and Share each start one intent, read back in turn with getNextStartedActivity.
 */
package com.renratia.world.life.free.bocatoca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The menu's Exit, Rate us, More apps and Share.
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Built fresh for every test, since JUnit makes a new instance per test method.
     */
    private final cartoon_kuthong activity = Robolectric.buildActivity(cartoon_kuthong.class).setup().get();

    /**
     * Opens the Exit dialog, clicks the given button and idles the looper so the click's effects
     * run. Either answer must dismiss the dialog.
     */
    private void answerExit(int button) {
        shadowOf(activity).clickMenuItem(R.id.nav_exit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitClosesTheScreenOnlyOnYes() {
        // No comes first, so the same activity can be asked again and must finish only on Yes.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateMoreAndShareOpenTheStore() {
        shadowOf(activity).clickMenuItem(R.id.nav_rate_us);
        assertEquals("market://details?id=com.renratia.world.life.free.bocatoca",
                shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.nav_more);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the action and the q query parameter are checked, not the rest of the More apps
        // URI.
        assertEquals("pub:Sample Studio", more.getData().getQueryParameter("q"));

        shadowOf(activity).clickMenuItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the send intent in EXTRA_INTENT, so the action and text are read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.renratia.world.life.free.bocatoca",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
