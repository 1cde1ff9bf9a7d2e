/*
 * Tests the gate that must obtain the phone-state permission before starting the game screen. Each
 * test builds the gate and confirms the intro dialog. It then feeds a grant or denial to
 * onRequestPermissionsResult with request code 10003 and checks the dialog that follows, the
 * started activity and whether the gate finishes.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class IxnevioPermissionActivityTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private IxnevioPermissionActivity start() {
        return Robolectric.buildActivity(IxnevioPermissionActivity.class).setup().get();
    }

    /**
     * Returns the newest dialog after checking that it is showing and that its message starts with
     * the given text.
     */
    private AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(message));
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the looper so work posted by the button handler runs before the test continues.
        TestSupport.idle();
    }

    private void answer(IxnevioPermissionActivity gate, int result) {
        // The gate must have requested the phone permission before an answer is delivered for it.
        assertEquals(PHONE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);
        gate.onRequestPermissionsResult(10003, new String[] {PHONE}, new int[] {result});
    }

    @Test
    public void grantedStartsTheGameAndTheIntroShowsOnce() {
        IxnevioPermissionActivity gate = start();
        click(dialog("Để trải nghiệm tốt hơn"), DialogInterface.BUTTON_POSITIVE);
        // Grants the permission in the shadow application as well, so any later permission check
        // by the gate sees it granted.
        shadowOf(gate.getApplication()).grantPermissions(PHONE);
        answer(gate, PackageManager.PERMISSION_GRANTED);
        assertEquals(GameCenterActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // With the permission held, a new gate starts the game straight away, with no dialog step.
        IxnevioPermissionActivity again = start();
        assertEquals(GameCenterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedWithRationaleAsksAgain() {
        IxnevioPermissionActivity gate = start();
        click(dialog("Để trải nghiệm tốt hơn"), DialogInterface.BUTTON_POSITIVE);
        // With the rationale flag set, a denial leads to the explanatory dialog and another
        // request rather than to settings.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        answer(gate, PackageManager.PERMISSION_DENIED);
        click(dialog("Đây là quyền hạn cơ bản"), DialogInterface.BUTTON_POSITIVE);
        answer(gate, PackageManager.PERMISSION_DENIED);
        // Denial with a rationale available keeps the gate open.
        assertFalse(gate.isFinishing());
    }

    @Test
    public void deniedForGoodOffersTheSettingsAndCancelCloses() {
        IxnevioPermissionActivity gate = start();
        click(dialog("Để trải nghiệm tốt hơn"), DialogInterface.BUTTON_POSITIVE);
        // Without the rationale flag, a denial brings up the settings dialog, whose positive
        // button opens the app details screen for a result.
        answer(gate, PackageManager.PERMISSION_DENIED);
        click(dialog("Tới cài đặt"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gate).getNextStartedActivityForResult().intent.getAction());

        // A further denial shows the settings dialog again; its negative button shows a toast and
        // finishes the gate.
        answer(gate, PackageManager.PERMISSION_DENIED);
        click(dialog("Tới cài đặt"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Từ chối ủy quyền, đóng game", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
    }
}
