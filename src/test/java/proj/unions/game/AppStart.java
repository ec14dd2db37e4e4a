package proj.unions.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import proj.unions.cppmanager.CPPManager;
import proj.unions.general.PropertiesData;
import updateserver.UpdateServer;

/**
 * The app's start on Robolectric, its Android host here (README: mvn -q test -Dtest=AppStart).
 * Outside the default test run; the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Relative to the working directory, so the tests must run from the project root.
	 */
	public static final File SERVER_FILES = new File("stubs/updateserver/files");

	/** Builds and resumes MainActivity. */
	public static MainActivity create() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The update server stand-in on HOST_URL's port, serving root. */
	public static UpdateServer startServer(File root) throws Exception {
		// Listens on HOST_URL's port, so the app's update requests reach it with no change to its
		// settings.
		return new UpdateServer(URI.create(PropertiesData.getInstance().getString("HOST_URL")).getPort(), root);
	}

	/** Answers the last permission request as a user tapping Allow (or Deny) would. */
	public static void answerPermissions(MainActivity activity, boolean allow) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// One result per requested permission, all with the same answer.
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; ++i) {
			results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		// Granting in the shadow as well keeps later permission checks in line with the answer.
		if (allow) {
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		}
		// The activity is called directly, as the system would after the dialog.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** Runs the main looper until done or timeoutMs, noting each page reached; true when done. */
	public static boolean runUntil(BooleanSupplier done, long timeoutMs, List<Integer> pages) throws InterruptedException {
		// A wall-clock limit, because the update runs on other threads; the sleep gives them time
		// between looper runs.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			int page = MainActivity.getCurPageIndex();
			// A page is noted only when it differs from the last one noted, so the list shows
			// changes rather than every poll.
			if (pages.isEmpty() || pages.get(pages.size() - 1) != page) {
				pages.add(page);
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		// False once the time is up; startToGame does not check this result.
		return false;
	}

	/** The dialog shown last, once the main looper has run. */
	public static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog and runs what it posts. */
	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under tag, e.g. Cocos2dxHelper.TAG for what reached C++. */
	public static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** From the start to S_Game: permissions allowed, the update run, the platform login. */
	public static MainActivity startToGame(List<Integer> pages) throws Exception {
		MainActivity activity = create();
		pages.add(MainActivity.getCurPageIndex());
		UpdateServer server = startServer(SERVER_FILES);
		try {
			answerPermissions(activity, true);
			runUntil(() -> MainActivity.getCurPageIndex() == MainActivity.S_Game, 30000, pages);
		} finally {
			server.stop();
		}
		return activity;
	}

	@Test
	public void start() throws Exception {
		List<Integer> pages = new ArrayList<>();
		startToGame(pages);
		// the engine's first calls, as C++ makes them once it runs
		CPPManager.getInstance().recv("Third_ThirdPlatformManager_Has_Created_C2J", "", null);
		CPPManager.getInstance().recv("Third_NoticeReLogin_C2J", "OpenLoginUI", null);
		System.out.println("pages reached (1 permission, 3 update, 4 game): " + pages);
		for (String msg : logs(Cocos2dxHelper.TAG)) {
			System.out.println("to C++: " + msg);
		}
	}
}
