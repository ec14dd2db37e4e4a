/*
 * Walks MainActivity's first pages. Refused permissions show a dialog: its negative button opens
 * the app details settings and its positive one ends the game. A restart asks for the permissions
 * again, and the back key asks before finishing. A language choice is saved and leads to the
 * permission page, and the picture page moves on to the update page.
 */
package proj.unions.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;

import proj.unions.general.SuperTools;
import proj.unions.general.Text;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void refusedPermissionsAskToOpenTheAppDetailsAndAskAgainOnRestart() {
		MainActivity activity = AppStart.create();
		AppStart.answerPermissions(activity, false);
		AlertDialog dialog = AppStart.latestDialog();
		assertEquals(Text.getKey("Local_OpenAppDetails"), shadowOf(dialog).getMessage().toString());

		// Clears earlier starts so the next started activity is the one the click makes.
		shadowOf(activity).clearNextStartedActivities();
		AppStart.click(dialog, AlertDialog.BUTTON_NEGATIVE);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		// The details intent names this app through a package: URI.
		assertEquals("package:" + activity.getPackageName(), details.getDataString());

		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		activity.onRestart();
		// onRestart issues a new permission request and keeps the permission page.
		assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
		assertEquals(MainActivity.S_RequestPermisson, MainActivity.getCurPageIndex());
	}

	@Test
	public void cancellingThePermissionDialogEndsTheGame() {
		MainActivity activity = AppStart.create();
		AppStart.answerPermissions(activity, false);
		AppStart.click(AppStart.latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Ending here both finishes the activity and kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyAsksBeforeEndingTheGame() {
		MainActivity activity = AppStart.create();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = AppStart.latestDialog();
		assertEquals(Text.getKey("Local_ExitGame"), shadowOf(dialog).getMessage().toString());
		// On the exit dialog the positive button keeps playing; the negative one, below, finishes
		// the activity.
		AppStart.click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppStart.click(AppStart.latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLanguageChoiceIsKeptAndOpensThePermissionPage() throws Exception {
		AppStart.create();
		// Switching to S_SelectVer shows the language list dialog.
		MainActivity.switchStatus(MainActivity.S_SelectVer);
		AlertDialog dialog = AppStart.latestDialog();
		assertEquals(MainActivity.S_SelectVer, MainActivity.getCurPageIndex());
		shadowOf(dialog).clickOnItem(1);
		// one task at a time: the permission page's request, still open from the start, ends at once
		for (int i = 0; i < 10 && MainActivity.getCurPageIndex() == MainActivity.S_SelectVer; ++i) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(MainActivity.S_RequestPermisson, MainActivity.getCurPageIndex());
		// Item index 1 is saved as the text "1" in the local file internationalVer.
		assertEquals("1", SuperTools.getInstance().readLocalFile("internationalVer"));
	}

	@Test
	public void thePicturePageOpensTheUpdatePageAfterItsDelay() throws Exception {
		MainActivity activity = AppStart.create();
		// ShowPicture is started by hand on the current layout; its delayed switch to S_UpdateRes
		// is waited for in real time through runUntil.
		new ShowPicture().onCreate(activity, MainActivity.getCurLayout(), null);
		assertTrue(AppStart.runUntil(() -> MainActivity.getCurPageIndex() == MainActivity.S_UpdateRes, 5000, new ArrayList<>()));
		// with no update server the update stops at its error dialog, before the next test
		assertTrue(AppStart.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000, new ArrayList<>()));
	}
}
