/*
 * Tests the storage permission flow on the three screens, which request READ and WRITE external
 * storage when set up. A denial with request code 123 leads one of two ways. A permanent denial
 * starts EasyPermissions' AppSettingsDialog for a result, and that dialog returns after each
 * result until the permissions are really granted. A denial with a rationale shows a rationale
 * dialog instead, and its No answer finishes the screen.
 */
package com.renratia.world.life.free.bocatoca;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

// The storage permissions, asked on resume, again after a denial, else through settings.
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Takes the next activity started for a result and checks that it is EasyPermissions' settings
     * holder with its default request code. The returned record is what lets a test send a result
     * back to it.
     */
    private static IntentForResult nextSettingsDialog(Activity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, started.requestCode);
        return started;
    }

    @Test
    public void aPermanentDenialShowsTheSettingsDialogUntilThePermissionsAreGranted() {
        // The screens' code is separate, so each one is checked in turn within the same test.
        for (Class<? extends Activity> screen : Arrays.asList(cartoon_kuthong.class, mikasa_ackeman.class, toge_inumaki.class)) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertArrayEquals(STORAGE, shadowOf(opened).getLastRequestedPermission().requestedPermissions);
            // Clears the starts made during setup, so only the denial's follow-up is read.
            shadowOf(opened).clearNextStartedActivities();

            // No rationale flag is set, so the denial counts as permanent and the screen must
            // answer with the settings dialog.
            opened.onRequestPermissionsResult(123, STORAGE, DENIED);
            IntentForResult settings = nextSettingsDialog(opened);

            // The settings screen gives back RESULT_CANCELED whether or not the user granted there.
            shadowOf(opened).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            settings = nextSettingsDialog(opened);
            shadowOf(opened.getApplication()).grantPermissions(STORAGE);
            shadowOf(opened).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            // With the permissions granted, the returned result must not start the dialog again.
            // The message names the screen that failed.
            assertEquals(screen.getName(), null, shadowOf(opened).getNextStartedActivityForResult());
            // Denied again so the next screen in the loop starts without them, since grants on the
            // shadow application last for the whole test.
            shadowOf(opened.getApplication()).denyPermissions(STORAGE);
        }
    }

    @Test
    public void aDenialAsksAgainAndADeclinedRationaleClosesTheScreen() {
        mikasa_ackeman activity = Robolectric.buildActivity(mikasa_ackeman.class).setup().get();
        for (String permission : STORAGE) {
            // With a rationale flagged for both permissions the denial is not permanent, so no
            // settings dialog may start and a rationale dialog shows instead.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(123, STORAGE, DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
