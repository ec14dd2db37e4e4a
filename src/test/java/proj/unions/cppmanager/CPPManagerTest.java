/*
 * Drives CPPManager as the C++ engine would. recv takes a message name, a text argument and an
 * optional JSON object, while returnResultToCPP answers queries synchronously. What goes back to
 * C++ is read from the log under Cocos2dxHelper.TAG as "name|arg|json". Platform calls come from
 * the "QuickGameManager" log and tracker events from the one under Tracker.TAG. Each test starts
 * from a fresh MainActivity through AppStart.create, directly or via inGame.
 */
package proj.unions.cppmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.kochava.base.Tracker;
import com.torrora.android.sdk.QuickGameManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import proj.unions.game.AppStart;
import proj.unions.game.MainActivity;
import proj.unions.game.ThirdLogin;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

@RunWith(RobolectricTestRunner.class)
public class CPPManagerTest {

	/**
	 * The singleton is the same object in every test.
	 */
	private final CPPManager cpp = CPPManager.getInstance();

	private static List<String> toCpp() {
		return AppStart.logs(Cocos2dxHelper.TAG);
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list.
	 */
	private static String last(List<String> msgs) {
		return msgs.get(msgs.size() - 1);
	}

	/** The app in S_Game after the platform login, as at the end of the update. */
	private static MainActivity inGame() {
		// ThirdLogin runs the platform login on the current layout; idling the main looper runs
		// what it posted, so the page is S_Game by the check.
		MainActivity activity = AppStart.create();
		ThirdLogin.create(MainActivity.getCurLayout()).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.S_Game, MainActivity.getCurPageIndex());
		return activity;
	}

	/**
	 * The engine-side login message: account is the platform uid and token joined by "#", with the
	 * fixed password "888888".
	 */
	private static String loginOf(QuickGameManager platform) {
		return "Third_NoticeLogin_J2C||{\"account\":\"" + platform.getUser().getUid() + "#" + platform.getUser().getToken()
				+ "\",\"psw\":\"888888\"}";
	}

	private static JSONObject role(String uuid, String roleName) throws Exception {
		return new JSONObject().put("serverId", 3).put("serverName", "S3").put("loginId", "22").put("uuid", uuid)
				.put("roleName", roleName).put("roleLv", 12).put("roleVipLv", 0).put("createTime", 1500000000);
	}

	@Test
	public void handshakeSendsCreatedLoginAddressAndPhoneInfoInOrder() throws Exception {
		AppStart.create();
		cpp.recv("Third_ThirdPlatformManager_Has_Created_C2J", "", null);
		List<String> sent = toCpp();
		// The handshake answers with exactly three messages in this order: created with argument
		// "2", the login server address, then the phone info JSON.
		assertEquals(3, sent.size());
		assertEquals("Third_CPPPlarformManager_Has_Created_J2C|2|{}", sent.get(0));
		assertEquals("Third_SetLoginServiceAddress_J2C||{\"IP\":\"127.0.0.1\",\"Port\":\"8001\"}", sent.get(1));
		JSONObject phone = new JSONObject(sent.get(2).substring("Third_SavePhoneInfo_J2C||".length()));
		assertEquals(1, phone.getInt("UnionId"));
		assertEquals("1", phone.getString("APKVersionCode"));
		assertTrue(phone.getBoolean("isThirdLogin"));
	}

	@Test
	public void reLoginNoticesLogInOnceAndThenAgainThroughThePlatform() {
		inGame();
		QuickGameManager platform = QuickGameManager.getInstance();
		String firstLogin = loginOf(platform);
		// The first OpenLoginUI reuses the user from inGame's login, so the only message matches
		// firstLogin and no new platform login happens.
		cpp.recv("Third_NoticeReLogin_C2J", "OpenLoginUI", null);
		assertEquals(Collections.singletonList(firstLogin), toCpp());

		// The second OpenLoginUI logs in again through the platform, giving a new uid or token,
		// and shows the Local_EntryGame toast.
		cpp.recv("Third_NoticeReLogin_C2J", "OpenLoginUI", null);
		String secondLogin = loginOf(platform);
		assertNotEquals(firstLogin, secondLogin);
		assertEquals(Arrays.asList(firstLogin, secondLogin), toCpp());
		assertEquals(Text.getKey("Local_EntryGame"), ShadowToast.getTextOfLatestToast());

		// LoginSuccess sends nothing, while LoginFailed sends a login message for the current
		// platform user.
		cpp.recv("Third_NoticeReLogin_C2J", "LoginSuccess", null);
		assertEquals(2, toCpp().size());
		cpp.recv("Third_NoticeReLogin_C2J", "LoginFailed", null);
		assertEquals(loginOf(platform), last(toCpp()));
		assertEquals(3, toCpp().size());
	}

	@Test
	public void gameAndPlayerStatusReportTheRole() throws Exception {
		MainActivity activity = inGame();
		// entryGame sends the tracker event "maincity" and logs an updateRoleInfo call with false;
		// roleVipLv 0 shows up as vipLevel=1.
		cpp.recv("Third_NoticeGameStatus_C2J", "entryGame", role("r1", "Hero"));
		assertEquals("sendEvent maincity", last(AppStart.logs(Tracker.TAG)));
		assertEquals("updateRoleInfo false QGRoleInfo{roleId=r1, roleLevel=12, roleName=Hero, serverName=S3, vipLevel=1}",
				last(AppStart.logs("QuickGameManager")));
		assertNotNull(cpp.roleInfo);

		// With uuid "0" and an empty name the report flag is true, and fixed placeholders replace
		// the id and name.
		cpp.recv("Third_PlayerStatus_C2J", "createName", role("0", ""));
		assertEquals("updateRoleInfo true QGRoleInfo{roleId=1111, roleLevel=12, roleName=nonononono_roleName, serverName=S3, vipLevel=1}",
				last(AppStart.logs("QuickGameManager")));
		cpp.recv("Third_PlayerStatus_C2J", "upgradeRoleLv", role("r1", "Hero").put("roleLv", 13));
		assertTrue(last(AppStart.logs("QuickGameManager")).startsWith("updateRoleInfo false QGRoleInfo{roleId=r1, roleLevel=13"));
		int reports = AppStart.logs("QuickGameManager").size();
		// A role without createTime gives no platform report, so the report count stays as it was.
		JSONObject incomplete = role("r1", "Hero");
		incomplete.remove("createTime");
		cpp.recv("Third_PlayerStatus_C2J", "upgradeRoleLv", incomplete);
		assertEquals(reports, AppStart.logs("QuickGameManager").size());

		// showLoadResBg takes the Java UI off the game view
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, frame.getChildCount());
		cpp.recv("Third_NoticeGameStatus_C2J", "showLoadResBg", role("r1", "Hero"));
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void whiteListIsReplacedByEachMessage() throws Exception {
		AppStart.create();
		// The list text is split on "#" with the trailing empty piece dropped, so "a#b#" gives [a,
		// b]; the two times come from the JSON.
		cpp.recv("Third_InputWhiteList_C2J", "a#b#", new JSONObject().put("hideGameUITime", 3).put("showGameUITime", 5));
		assertFalse(Cocos2dxGLSurfaceView.isAllUse);
		assertEquals(Arrays.asList("a", "b"), Cocos2dxGLSurfaceView.mLocalWhiteList);
		assertEquals(3, Cocos2dxGLSurfaceView.hideGameUITime);
		assertEquals(5, Cocos2dxGLSurfaceView.showGameUITime);

		// "All" turns on isAllUse and empties the list; a JSON without the times leaves
		// hideGameUITime at 3.
		cpp.recv("Third_InputWhiteList_C2J", "All", new JSONObject());
		assertTrue(Cocos2dxGLSurfaceView.isAllUse);
		assertTrue(Cocos2dxGLSurfaceView.mLocalWhiteList.isEmpty());
		assertEquals(3, Cocos2dxGLSurfaceView.hideGameUITime);
	}

	@Test
	public void rechargeMakesAnOrderAndPaysThroughThePlatform() throws Exception {
		AppStart.create();
		JSONObject order = new JSONObject().put("serverId", "1").put("loginId", "22").put("uuid", "333")
				.put("roleName", "Hero").put("roleLv", 12).put("itemId", "44").put("itemName", "Gems")
				.put("itemPrice", 6).put("itemNum", 2).put("extraMsg", "gems_6").put("paymentType", "card");
		cpp.recv("Third_Recharge_C2J", "", order);
		String pay = last(AppStart.logs("QuickGameManager"));
		// The product order id begins with serverId, loginId, uuid, a 1, itemId and itemNum joined
		// by "_" (1_22_333_1_44_2_), and itemPrice 6 shows up as amount=600.
		assertTrue(pay, pay.startsWith("pay QGOrderInfo{orderSubject=Gems, productOrderId=1_22_333_1_44_2_"));
		assertTrue(pay, pay.contains("extrasParams=extra_paras, goodsId=gems_6, amount=600}"));
		assertTrue(pay, pay.endsWith(" unpaid"));

		// Without paymentType no pay is made: the last platform log is still the first order's.
		order.remove("paymentType");
		cpp.recv("Third_Recharge_C2J", "", order);
		assertEquals(pay, last(AppStart.logs("QuickGameManager")));
	}

	@Test
	public void backButtonAsksToExit() {
		AppStart.create();
		cpp.recv("Third_NoticeBackBtnEvent_C2J", "", null);
		assertEquals(Text.getKey("Local_ExitGame"), shadowOf(AppStart.latestDialog()).getMessage().toString());
	}

	@Test
	public void answersTheEnginesQueries() {
		MainActivity activity = AppStart.create();
		activity.getSharedPreferences("login_data", 0).edit().putString("name", "n1").putString("pw", "p1").commit();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the type query answers "-1" and the connection query "false".
		shadowOf(cm).setActiveNetworkInfo(null);

		assertEquals(activity.getApplicationInfo().sourceDir, cpp.returnResultToCPP("Third_Install_Apk_Zip_Dir_C2J", "", ""));
		assertEquals("pkm", cpp.returnResultToCPP("Third_Install_Apk_Zip_Filter_C2J", "", ""));
		assertEquals(MainActivity.gAccount, cpp.returnResultToCPP("Third_APK_Account_C2J", "", ""));
		assertEquals("888888", cpp.returnResultToCPP("Third_APK_Password_C2J", "", ""));
		assertEquals("n1", cpp.returnResultToCPP("Third_Login_UserName_C2J", "", ""));
		assertEquals("p1", cpp.returnResultToCPP("Third_Login_UserPassword_C2J", "", ""));
		assertEquals(SuperTools.getInstance().getAPKPath(), cpp.returnResultToCPP("Third_GameRes_Path_C2J", "", ""));
		assertEquals("2", cpp.returnResultToCPP("Third_international_ver", "", ""));
		assertEquals("-1", cpp.returnResultToCPP("Third_GetPhoneNetworkType_C2J", "", ""));
		assertEquals("false", cpp.returnResultToCPP("Third_GetPhoneNetworkIsConn_C2J", "", ""));
		assertEquals("", cpp.returnResultToCPP("Third_Login_IP_C2J", "", ""));
	}

	@Test
	public void javaSideMessagesReachTheEngine() {
		AppStart.create();
		cpp.noticeLoginGame("7#tok");
		cpp.setLoginBtnStatus(true);
		cpp.setPlayBgSound(false);
		cpp.sendSoundInfoToCpp("room1", "http://voice/1", "hello");
		cpp.sendRechargeResult();
		QuickGameManager.getInstance().logout();
		// The relogin notice from the platform logout is posted to the main looper, so the looper
		// is run before the log is read; that notice comes last.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(
				"Third_NoticeLogin_J2C||{\"account\":\"7#tok\",\"psw\":\"888888\"}",
				"Third_OperateLoginBtn_J2C|true|",
				"Third_Set_BackSound_C2J|false|",
				"Third_Sound_URL_TEXT|http://voice/1|{\"RoomExt\":\"room1\",\"voiceUrl\":\"http:\\/\\/voice\\/1\",\"readText\":\"hello\"}",
				"Third_Recharge_J2C||",
				"Third_NoticeReLogin_J2C||"), toCpp());
	}
}
