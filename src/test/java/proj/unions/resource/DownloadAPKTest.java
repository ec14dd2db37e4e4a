/*
 * Robolectric tests of the APK download, which fetches apkUrl and saves it under the install path
 * as the newestVersion with .apk added. The first test serves a 50000-byte random file through the
 * update server and downloads it whole. It then cuts the saved file to 20000 bytes and downloads
 * again, expecting the full bytes and the saved path in the code-1 callbacks. The second test uses
 * a bare server that ignores Range and answers 200 with the whole body, so the partial file must
 * be replaced from the start.
 */
package proj.unions.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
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
		// A fixed seed gives the same bytes on every run, so a failure repeats.
		new Random(1).nextBytes(apk);
		Files.write(new File(folder.getRoot(), "game-2.apk").toPath(), apk);
		JSONObject json = new JSONObject().put("newestVersion", 2).put("isUpdate", true)
				.put("apkUrl", PropertiesData.getInstance().getString("HOST_URL") + "/game-2.apk");
		// newestVersion 2 gives the name 2.apk under getInstallAPKPath.
		File saved = new File(SuperTools.getInstance().getInstallAPKPath() + "2.apk");
		List<String> paths = new ArrayList<>();
		// Callback code 1 carries the saved file's path as APKPath in its JSON; other codes are
		// ignored here.
		OnMyCallBack callback = (key, code, stuff) -> {
			if (code == 1) {
				paths.add(stuff.optString("APKPath"));
			}
		};
		UpdateServer server = AppStart.startServer(folder.getRoot());
		try {
			new DownloadAPK(activity, callback, json).run();
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

			// This keeps the first 20000 of 50000 bytes, so the second run has 30000 left and must
			// still end with the identical file.
			Files.write(saved.toPath(), Arrays.copyOf(apk, 20000));
			new DownloadAPK(activity, callback, json).run();
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop();
		}
		// There are two code-1 callbacks in all, both naming the saved file.
		assertEquals(Arrays.asList(saved.getPath(), saved.getPath()), paths);
	}

	@Test
	public void aResumeAnsweredWithTheWholeApkSavesItFromTheStart() throws Exception {
		MainActivity activity = AppStart.create();
		byte[] apk = new byte[50000];
		new Random(2).nextBytes(apk);
		// a server that ignores Range and answers 200 with the whole file
		String host = URI.create(PropertiesData.getInstance().getString("HOST_URL")).getHost();
		// Port 0 takes a free port, which is read back below to build apkUrl.
		HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
		server.createContext("/", exchange -> {
			// Every request, whatever its Range header, gets status 200 and the full 50000 bytes.
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		JSONObject json = new JSONObject().put("newestVersion", 2).put("isUpdate", true)
				.put("apkUrl", "http://" + host + ":" + server.getAddress().getPort() + "/game-2.apk");
		File saved = new File(SuperTools.getInstance().getInstallAPKPath() + "2.apk");
		// Appending the 200 body to this 20000-byte file would make 70000 bytes, while the
		// assertion below needs exactly the 50000 served.
		Files.write(saved.toPath(), Arrays.copyOf(apk, 20000));
		try {
			new DownloadAPK(activity, (key, code, stuff) -> { }, json).run();
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}
}
