/*
 * Starts the app the way its launcher would and prints what GameCenterActivity shows, as a manual
 * check rather than an assertion. The permission gate is passed by clicking its intro dialog and
 * granting READ_PHONE_STATE. The intent the gate then starts builds GameCenterActivity, and print
 * walks its content view.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevio.gamecenter.GameCenterActivity;
import com.ixnevio.gamecenter.IxnevioPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.TestSupport;

/**
 * Starts the app under Robolectric as its launcher would, passes the permission gate as a user
 * would, and prints what GameCenterActivity shows. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        TestSupport.startServers();
        IxnevioPermissionActivity gate = Robolectric.buildActivity(IxnevioPermissionActivity.class).setup().get();
        // The intro dialog is the latest one the gate showed; its message text is printed before
        // it is accepted.
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Permission gate: " + ((TextView) intro.findViewById(android.R.id.message)).getText());
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric shows no system permission dialog, so the permission is granted on the
        // shadow application and the gate's result callback is called directly.
        shadowOf(gate.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        gate.onRequestPermissionsResult(10003, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The gate's recorded intent carries whatever it passes on, so the next screen is built
        // from it rather than from a bare intent.
        Intent next = shadowOf(gate).getNextStartedActivity();
        GameCenterActivity game = Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
        System.out.println("GameCenterActivity shows:");
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints depth-first, two more spaces for each level; a TextView also gets its text in quotes.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
