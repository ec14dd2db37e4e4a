/*
 * Robolectric tests of the app's start sequence: one full run from the permission request through
 * the resource update and login to the game page, and three runs where the update server's answers
 * leave nothing to fetch. The full run records the pages it passes through, then checks the files
 * the update left behind, the local version markers, the signed-in user and the view tree. The
 * other three share assertReachesGameWithoutDownloads, which serves a chosen folder, answers the
 * permission request and waits for the game page. After that wait it checks that neither the
 * engine library nor the data folder was written.
 */
package proj.unions.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrora.android.sdk.QuickGameManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import proj.unions.general.SuperTools;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SuperTools tools = SuperTools.getInstance();

	@Test
	public void startUpdatesLogsInAndEntersTheGame() throws Exception {
		List<Integer> pages = new ArrayList<>();
		// startToGame fills pages with the pages it passes through, and they are compared below
		// with the expected three, in order.
		MainActivity activity = AppStart.startToGame(pages);

		assertEquals(Arrays.asList(MainActivity.S_RequestPermisson, MainActivity.S_UpdateRes, MainActivity.S_Game), pages);
		assertTrue(new File(tools.getSystemPath() + "libcocos2dcpp.so").isFile());
		assertTrue(new File(tools.getAPKPath() + "data/ui/textures/button.txt").isFile());
		assertTrue(new File(tools.getAPKPath() + "data/sound/effects/click.txt").isFile());
		assertFalse(new File(tools.getAPKPath() + "data/res1509161600_ui_ui").exists());
		// Both markers must end at 1509161600, the same value currentVersionsGoStraightToTheLogin
		// writes to mean that nothing needs fetching.
		assertEquals("1509161600", tools.readLocalFile("clientVersion_lib"));
		assertEquals("1509161600", tools.readLocalFile("clientVersion_res"));
		// getUser is non-null once a login has run, so this shows the start got past sign-in.
		assertTrue(QuickGameManager.getInstance().getUser() != null);
		// the engine's view is the content, with the Java UI laid over it
		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout frame = (FrameLayout) content.getChildAt(0);
		assertEquals(2, frame.getChildCount());
		// In a FrameLayout later children are drawn on top, so child 1 must be the container of
		// the current page's layout, and child 0 is left to the engine's view.
		assertSame(MainActivity.getCurLayout().getParent(), frame.getChildAt(1));
		// each page left is taken off: the game page alone stays over the engine's view
		ViewGroup root = (ViewGroup) frame.getChildAt(1);
		// The count is polled through runUntil with a limit of 2000 rather than read once, so a
		// removal that is still pending is waited for.
		assertTrue(AppStart.runUntil(() -> root.getChildCount() == 1, 2000, new ArrayList<>()));
	}

	@Test
	public void currentVersionsGoStraightToTheLogin() throws Exception {
		MainActivity activity = AppStart.create();
		// Both markers are written after create and before the server starts, so the check sees
		// local versions already at 1509161600.
		tools.writeLocalFile("clientVersion_lib", "1509161600");
		tools.writeLocalFile("clientVersion_res", "1509161600");
		assertReachesGameWithoutDownloads(activity, AppStart.SERVER_FILES);
	}

	@Test
	public void missingResourceCheckGoesStraightToTheLogin() throws Exception {
		MainActivity activity = AppStart.create();
		// Only apk_version.xml is served here, and res_version.xml is absent from the folder; the
		// start must still reach the game.
		Files.copy(new File(AppStart.SERVER_FILES, "apk_version.xml").toPath(), new File(folder.getRoot(), "apk_version.xml").toPath());
		assertReachesGameWithoutDownloads(activity, folder.getRoot());
	}

	@Test
	public void aResourceCheckWithoutNeedUpdateGoesStraightToTheLogin() throws Exception {
		MainActivity activity = AppStart.create();
		Files.copy(new File(AppStart.SERVER_FILES, "apk_version.xml").toPath(), new File(folder.getRoot(), "apk_version.xml").toPath());
		// This res_version.xml has a newestVersion but no needUpdate attribute, and that must not
		// start any download.
		Files.write(new File(folder.getRoot(), "res_version.xml").toPath(), "<update newestVersion=\"1509161600,1509161600\"/>".getBytes("UTF-8"));
		assertReachesGameWithoutDownloads(activity, folder.getRoot());
	}

	/**
	 * Serves root, answers the permission request with true, and waits up to 20000 for the game
	 * page; the server is stopped in finally even when the wait fails. Neither the engine library
	 * nor the data folder may exist afterwards, which shows that nothing was downloaded or
	 * unpacked.
	 */
	private void assertReachesGameWithoutDownloads(MainActivity activity, File root) throws Exception {
		UpdateServer server = AppStart.startServer(root);
		try {
			AppStart.answerPermissions(activity, true);
			assertTrue(AppStart.runUntil(() -> MainActivity.getCurPageIndex() == MainActivity.S_Game, 20000, new ArrayList<>()));
		} finally {
			server.stop();
		}
		assertFalse(new File(tools.getSystemPath() + "libcocos2dcpp.so").exists());
		assertFalse(new File(tools.getAPKPath() + "data").exists());
	}
}
