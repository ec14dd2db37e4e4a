/*
 * Robolectric tests of the APK version check, each run against a local update server fed one
 * apk_version.xml. A newer APK must show the new-version dialog, whose negative button opens the
 * APK URL. A current client, an entry with isUpdate false, or one with no newestVersion must call
 * back with a key and code that join to "yes0". A missing file must end in an error dialog whose
 * message ends in Error:404.
 */
package proj.unions.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import proj.unions.game.AppStart;
import proj.unions.game.MainActivity;
import proj.unions.general.Text;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CheckAPKVersionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each callback's key and code, joined as one string; it stays empty when the check stops at a
	 * dialog.
	 */
	private final List<String> answers = new ArrayList<>();

	/** Runs the check against a server whose apk_version.xml is apkXml (none when null). */
	private MainActivity check(String apkXml) throws Exception {
		MainActivity activity = AppStart.create();
		if (apkXml != null) {
			Files.write(new File(folder.getRoot(), "apk_version.xml").toPath(), apkXml.getBytes("UTF-8"));
		}
		UpdateServer server = AppStart.startServer(folder.getRoot());
		try {
			// The check's run is called directly on the test thread, and the server is stopped in
			// finally once it returns.
			new CheckAPKVersion(activity, (key, code, stuff) -> answers.add(key + code)).run();
		} finally {
			server.stop();
		}
		// Clears what the check itself started, so a later getNextStartedActivity sees only what
		// the dialog's button starts.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	@Test
	public void aNewerApkOffersItsDownload() throws Exception {
		String url = "http://127.0.0.1:18765/android/game-2.apk";
		MainActivity activity = check("<update newestVersion=\"2\" clientVersion=\"1\" isUpdate=\"true\">"
				+ "<file type=\"apk\" url=\"" + url + "\"/></update>");
		AlertDialog dialog = AppStart.latestDialog();
		assertEquals(Text.getKey("New_APK_Version"), shadowOf(dialog).getMessage().toString());
		// The negative button is the one expected to start the download Intent for the APK URL.
		AppStart.click(dialog, AlertDialog.BUTTON_NEGATIVE);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url, download.getDataString());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void aCurrentClientGoesOn() throws Exception {
		check("<update newestVersion=\"1\" clientVersion=\"1\" isUpdate=\"false\"/>");
		assertNull(AppStart.latestDialog());
		assertEquals(List.of("yes0"), answers);
	}

	@Test
	public void anApkThatIsNoUpdateOrHasNoVersionGoesOn() throws Exception {
		check("<update newestVersion=\"3\" clientVersion=\"1\" isUpdate=\"false\">"
				+ "<file type=\"apk\" url=\"http://127.0.0.1:18765/android/game-3.apk\"/></update>");
		// A second check in the same test: isUpdate is true but newestVersion is absent, and it
		// must go on like the first, which gives two "yes0" entries.
		check("<update clientVersion=\"1\" isUpdate=\"true\">"
				+ "<file type=\"apk\" url=\"http://127.0.0.1:18765/android/game-3.apk\"/></update>");
		assertNull(AppStart.latestDialog());
		assertEquals(List.of("yes0", "yes0"), answers);
	}

	@Test
	public void aServerErrorShowsTheErrorDialog() throws Exception {
		check(null);
		// With no apk_version.xml the server answers 404, and the error dialog's message ends with
		// that code.
		assertTrue(shadowOf(AppStart.latestDialog()).getMessage().toString().endsWith("Error:404"));
		assertTrue(answers.isEmpty());
	}
}
