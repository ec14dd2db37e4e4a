package proj.unions.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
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
import java.util.Random;

import proj.unions.game.AppStart;
import proj.unions.game.MainActivity;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.PropertiesData;
import proj.unions.general.SuperTools;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadAPKTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void downloadsAFreshApkAndResumesAPartialOne() throws Exception {
		MainActivity activity = AppStart.create();
		byte[] apk = new byte[50000];
		new Random(1).nextBytes(apk);
		Files.write(new File(folder.getRoot(), "game-2.apk").toPath(), apk);
		JSONObject json = new JSONObject().put("newestVersion", 2).put("isUpdate", true)
				.put("apkUrl", PropertiesData.getInstance().getString("HOST_URL") + "/game-2.apk");
		File saved = new File(SuperTools.getInstance().getInstallAPKPath() + "2.apk");
		List<String> paths = new ArrayList<>();
		OnMyCallBack callback = (key, code, stuff) -> {
			if (code == 1) {
				paths.add(stuff.optString("APKPath"));
			}
		};
		UpdateServer server = AppStart.startServer(folder.getRoot());
		try {
			new DownloadAPK(activity, callback, json).run();
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

			Files.write(saved.toPath(), Arrays.copyOf(apk, 20000));
			new DownloadAPK(activity, callback, json).run();
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop();
		}
		assertEquals(Arrays.asList(saved.getPath(), saved.getPath()), paths);
	}
}
