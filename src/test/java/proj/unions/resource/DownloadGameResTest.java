/*
 * Robolectric tests of game resource downloading. One unzips a pack whose entries sit at the
 * archive root into a folder that does not exist yet. The other runs a download that cannot reach
 * any server and must end in the network error dialog.
 */
package proj.unions.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import proj.unions.game.AppStart;
import proj.unions.general.PropertiesData;
import proj.unions.general.Text;

@RunWith(RobolectricTestRunner.class)
public class DownloadGameResTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aZipWithARootFileUnzipsIntoANewFolder() throws Exception {
		File zip = new File(folder.getRoot(), "res_1.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("ui.json"));
			out.write("{}".getBytes("UTF-8"));
			// A nested entry, so its textures folder must be created under the destination too.
			out.putNextEntry(new ZipEntry("textures/a.png"));
			out.write(new byte[] {1, 2});
		}
		// dest does not exist yet, and File drops the trailing slash, so one is added back for
		// upZipFile, which must create the folders itself.
		File dest = new File(folder.getRoot(), "game/data/res_1/");
		assertTrue(DownloadGameRes.upZipFile(zip.getPath(), dest.getPath() + "/"));
		assertArrayEquals("{}".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "ui.json").toPath()));
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(dest, "textures/a.png").toPath()));
	}

	@Test
	public void aDownloadThatKeepsFailingEndsInTheErrorDialog() throws Exception {
		// no update server runs: every try is refused
		String url = PropertiesData.getInstance().getString("HOST_URL") + "/android/res1509161600/image/ui/ui.zip";
		// needUpdate_res is true and soUrl points at a host with no server, so every fetch fails.
		JSONObject json = new JSONObject().put("newestVersion_res", 1509161600).put("soUrl", url).put("needUpdate_res", true);
		// The download runs on its own thread, so join(20000) can bound it and isAlive can show
		// whether it ended instead of hanging.
		Thread update = new Thread(new DownloadGameRes(AppStart.create(), (key, code, stuff) -> { }, json));
		update.start();
		update.join(20000);
		assertFalse(update.isAlive());
		// The message must start with the Net_CallManager_ErrorNetD text and may carry more after
		// it.
		assertTrue(shadowOf(AppStart.latestDialog()).getMessage().toString().startsWith(Text.getKey("Net_CallManager_ErrorNetD")));
	}
}
