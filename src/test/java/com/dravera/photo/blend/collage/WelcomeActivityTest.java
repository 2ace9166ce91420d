/*
 * Robolectric tests for the welcome screen: a policy dialog that must be agreed to once, a collage
 * button guarded by a storage permission request with code 113, and buttons that start view, store
 * and share intents. Each test opens a fresh screen through welcome() and checks what
 * Robolectric's shadows recorded: the latest dialog, the next started activity and the last
 * permission request. Acceptance is read back from shared preferences, so these tests depend on
 * the preference file name and the key the activity writes.
 */
package com.dravera.photo.blend.collage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.dravera.photo.blend.collage.AppFlow.STORAGE;
import static com.dravera.photo.blend.collage.AppFlow.app;
import static com.dravera.photo.blend.collage.AppFlow.click;
import static com.dravera.photo.blend.collage.AppFlow.next;
import static com.dravera.photo.blend.collage.AppFlow.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Returns false when the key is absent, so a screen that was never agreed to counts as not
     * accepted.
     */
    private static boolean policyAccepted() {
        return app().getSharedPreferences("myPref", 0).getBoolean("policyAccepted", false);
    }

    @Test
    public void policyDialogShowsUntilAgreedAndOpensThePolicy() {
        WelcomeActivity welcome = welcome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The policy link must start a view intent while the dialog stays open, before any
        // agreement.
        dialog.findViewById(R.id.GDPR_PolicyTextView).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(welcome).getNextStartedActivity().getAction());

        dialog.findViewById(R.id.agreeAndContinue).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(policyAccepted());

        // After acceptance, opening the screen again must show no new dialog, so the latest dialog
        // is still the one from before.
        welcome();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesDialogAndScreenWithoutAccepting() {
        WelcomeActivity welcome = welcome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the dialog must close both the dialog and the activity and leave the flag unset,
        // so the policy is asked for again on the next launch.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(welcome.isFinishing());
        assertFalse(policyAccepted());
    }

    @Test
    public void collageOpensWithStoragePermissions() {
        // With both storage permissions granted up front, a tap opens the collage screen directly.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_collage);
        assertNotNull(next(welcome, MasterActivity.class));
    }

    @Test
    public void collageAsksForPermissionsAndHandlesTheAnswer() {
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_collage);
        // Without grants, the tap only requests permissions. Started activities are then cleared,
        // so a later null reflects just the permission results.
        assertEquals(113, shadowOf(welcome).getLastRequestedPermission().requestCode);
        shadowOf(welcome).clearNextStartedActivities();

        // an interrupted request has no results, and counts as refused
        for (int[] refused : new int[][]{{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}, {}}) {
            // The reset makes each round check a dialog shown by that round's result. For example,
            // {DENIED, GRANTED} holds one refusal, so the whole request counts as refused.
            ShadowDialog.reset();
            welcome.onRequestPermissionsResult(113, STORAGE, refused);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        }

        // The collage screen opens only when every entry is granted.
        welcome.onRequestPermissionsResult(113, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(next(welcome, MasterActivity.class));
    }

    @Test
    public void rationaleShowsAfterARefusalAndItsOkAsksAgain() {
        WelcomeActivity welcome = welcome();
        // With a rationale due for the second storage permission, the tap must show an explanation
        // dialog instead of requesting, so no request is recorded yet.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        click(welcome, R.id.btn_collage);
        assertNull(shadowOf(welcome).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the OK click before the repeated request
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(113, shadowOf(welcome).getLastRequestedPermission().requestCode);
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_moreapps);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix of the developer store page is checked, not the identifier after it.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void shareSendsTheAppsNameAndStorePage() {
        WelcomeActivity welcome = welcome();
        click(welcome, R.id.btn_share);
        Intent chooser = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the send intent sits nested in the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app().getString(R.string.app_name)));
        assertTrue(text.contains("details?id=com.dravera.photo.blend.collage"));
    }
}
