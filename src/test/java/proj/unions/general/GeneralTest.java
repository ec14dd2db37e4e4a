/*
 * Robolectric tests of the general helpers: settings that fill a URL template, local files that
 * read empty until written, digit-only string typing, and order ids built from their fields.
 */
package proj.unions.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import proj.unions.game.AppStart;

@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

	@Test
	public void settingsFillTheirArguments() {
		AppStart.create();
		PropertiesData settings = PropertiesData.getInstance();
		// CHECK_RES_URL is filled in order with the host, lib -1, res 7, the union id and the
		// image, as the expected URL shows.
		assertEquals("http://127.0.0.1:18765/res_version.xml?lib=-1&res=7&unionId=1&image=image",
				settings.getString("CHECK_RES_URL", settings.getString("HOST_URL"), "-1", "7",
						settings.getString("UNION_ID"), settings.getString("IMAGE")));
	}

	@Test
	public void localFilesAreEmptyUntilWritten() {
		AppStart.create();
		SuperTools tools = SuperTools.getInstance();
		// A local file that was never written reads as an empty string, not null.
		assertEquals("", tools.readLocalFile("clientVersion_res"));
		tools.writeLocalFile("clientVersion_res", "1509161600");
		assertEquals("1509161600", tools.readLocalFile("clientVersion_res"));
	}

	@Test
	public void onlyDigitsAreOfTypeZero() {
		// getStringType gives 0 only for an all-digit string; the empty, signed and mixed strings
		// give something else.
		assertEquals(0, SuperTools.getStringType("1509161500"));
		assertNotEquals(0, SuperTools.getStringType(""));
		assertNotEquals(0, SuperTools.getStringType("-1"));
		assertNotEquals(0, SuperTools.getStringType("15a"));
	}

	@Test
	public void orderIdsCarryTheirFieldsAndDiffer() {
		String first = OrderIdCreator.createOrderId(3, 22, 333L, 1, 44, 2);
		String second = OrderIdCreator.createOrderId(3, 22, 333L, 1, 44, 2);
		assertTrue(first.startsWith("3_22_333_1_44_2_"));
		assertTrue(second.startsWith("3_22_333_1_44_2_"));
		// Two ids built from identical fields still differ, so the part after the shared field
		// prefix must vary between calls.
		assertNotEquals(first, second);
	}
}
