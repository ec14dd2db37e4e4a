package proj.unions.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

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
			out.putNextEntry(new ZipEntry("textures/a.png"));
			out.write(new byte[] {1, 2});
		}
		File dest = new File(folder.getRoot(), "game/data/res_1/");
		assertTrue(DownloadGameRes.upZipFile(zip.getPath(), dest.getPath() + "/"));
		assertArrayEquals("{}".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "ui.json").toPath()));
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(dest, "textures/a.png").toPath()));
	}
}
