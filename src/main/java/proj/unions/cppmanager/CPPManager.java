/*
 * Passes messages between the Java side of a Cocos2d-x Android game and its C++ engine. Outgoing
 * messages go through send, which hands a type string, a parameter string and a JSON string to
 * Cocos2dxHelper. Incoming messages reach recv, which returns nothing, or returnResultToCPP, which
 * answers with a string; both pick a branch by exact string equality against the constant fields.
 * One shared instance from getInstance keeps the player uuid and name taken from role messages,
 * and a roleInfo rebuilt by setYijieData. When the C++ side reports the platform manager created,
 * recv replies, then sends the login server address and then the phone info, in that order.
 */
package proj.unions.cppmanager;

import android.util.Log;

import com.kochava.base.Tracker;
import com.torrora.android.sdk.bean.QGRoleInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import proj.unions.game.MainActivity;
import proj.unions.game.ThirdLogin;
import proj.unions.game.ThirdPay;
import proj.unions.general.L;
import proj.unions.general.PropertiesData;
import proj.unions.general.SuperTools;

public class CPPManager {

	/**
	 * Message-type keys. They are matched with equals, so the C++ side must use exactly the same
	 * spelling and case, or the message falls through unhandled.
	 */
	public final String Third_Install_Apk_Zip_Dir_C2J="Third_Install_Apk_Zip_Dir_C2J";
	public final String Third_Install_Apk_Zip_Filter_C2J="Third_Install_Apk_Zip_Filter_C2J";	
	public final String Third_Test="Third_Test";
    public final String Third_ThirdPlatformManager_Has_Created_C2J="Third_ThirdPlatformManager_Has_Created_C2J";
    public final String Third_Log_Debug_C2J="Third_Log_Debug_C2J";

    public final String Third_RoleInfo_Has_Finished_C2J="Third_RoleInfo_Has_Finished_C2J";

    public final String Third_Login_UserName_C2J="Third_Login_UserName_C2J";
    public final String Third_Login_UserPassword_C2J="Third_Login_UserPassword_C2J";
    public final String Third_Login_IP_C2J="Third_Login_IP_C2J";
    public final String Third_Login_Port_C2J="Third_Login_Port_C2J";
    public final String Third_Login_UniondId_C2J="Third_Login_UniondId_C2J";
    public final String Third_GameRes_Path_C2J="Third_GameRes_Path_C2J";

    public final String Third_Show_Login_C2J="Third_Show_Login_C2J";
    public final String Third_Show_Payment_C2J="Third_Show_Payment_C2J";

    public final String Third_Mobile_Model_C2J="Third_Mobile_Model_C2J";

    public final String Third_Local_Service_C2J="Third_Local_Service_C2J";

    public final String Third_CPPPlarformManager_Has_Created_J2C="Third_CPPPlarformManager_Has_Created_J2C";
    public final String Third_Enter_Second_J2C="Third_Enter_Second_J2C";
    
    public final String Third_Exit_Game_J2C="Third_Exit_Game_J2C";

    public final String Third_Sound_StartRecord = "Third_Sound_StartRecord";
    public final String Third_Sound_StopRecord = "Third_Sound_StopRecord";
    public final String Third_Sound_PlayRecord = "Third_Sound_PlayRecord";
    public final String Third_Sound_URL_TEXT = "Third_Sound_URL_TEXT";
    public final String Third_RoleInfo_Sound_C2J = "Third_RoleInfo_Sound_C2J";

    public final String Third_Set_BackSound_C2J = "Third_Set_BackSound_C2J";

    public final String Third_Recharge_C2J = "Third_Recharge_C2J";
    public final String Third_Recharge_J2C = "Third_Recharge_J2C";

    public final String Third_SetLoginServiceAddress_J2C="Third_SetLoginServiceAddress_J2C";

    public final String Third_SavePhoneInfo_J2C="Third_SavePhoneInfo_J2C";

    public final String Third_GetPhoneNetworkType_C2J="Third_GetPhoneNetworkType_C2J";
    
    public final String Third_GetPhoneNetworkIsConn_C2J="Third_GetPhoneNetworkIsConn_C2J";

    public final String Third_UnionId_J2C="Third_UnionId_J2C";

    public final String Third_PopAd_C2J="Third_PopAd_C2J";

    public final String Third_NoticeBackBtnEvent_C2J="Third_NoticeBackBtnEvent_C2J";

    public final String Third_APK_Account_C2J="Third_APK_Account_C2J";

    public final String Third_APK_Password_C2J="Third_APK_Password_C2J";
    
    public final String Third_NoticeReLogin_C2J="Third_NoticeReLogin_C2J";
    
    public final String Third_NoticeReLogin_J2C="Third_NoticeReLogin_J2C";
    
    public final String Third_NoticeLogin_J2C="Third_NoticeLogin_J2C";
    
    public final String Third_OperateLoginBtn_J2C="Third_OperateLoginBtn_J2C";
    
    public final String Third_NoticeGameStatus_C2J="Third_NoticeGameStatus_C2J";
    
    public final String Third_PlayerStatus_C2J="Third_PlayerStatus_C2J";

    public final String Third_UseAndroidHttp_C2J="Third_UseAndroidHttp_C2J";

    public final String Third_InputWhiteList_C2J="Third_InputWhiteList_C2J";
    /**
     * Name of the local file read by returnResultToCPP when it is asked for
     * "Third_international_ver".
     */
    public final String InternationalVer = "internationalVer";
    public static String internationalVer = "0";
    /**
     * Static and starting empty; whatever value it holds when sendPhoneInfo runs is sent to C++ as
     * ResType.
     */
    public static String resType = "";

    /**
     * Static counter of OpenLoginUI requests, starting at 0. Only the first request passes true to
     * ThirdLogin.fromOpenLoginUI.
     */
    private static int loginCount;
    /**
     * Filled by a Third_RoleInfo_Sound_C2J message and returned by getUuid and getName; both stay
     * empty strings until such a message parses.
     */
    private String playerUuid = "";
    private String playerName = "";
    /**
     * Set to true when the C++ side reports its platform manager created, and never reset here.
     */
    private boolean isInitCPPManager = false;
	
	private static CPPManager mCPPManager;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CPPManager getInstance()
	{
		if(mCPPManager==null)
		{
			mCPPManager=new CPPManager();
		}
		return 	mCPPManager;
	}

	
	/**
	 * Forwards the three values unchanged. Callers pass either an empty string or a JSONObject
	 * serialised with toString as eventJson.
	 */
	public void send(String msgType,String eventParam,String eventJson)
	{
		Cocos2dxHelper.sendMsgToCPlusPlus(msgType, eventParam, eventJson);
	}
	
	/**
	 * Dispatches on msgType, which must be non-null; unknown types are ignored. Branches that read
	 * json need it non-null. Only the game-status and player-status branches catch every
	 * Throwable, so only there does a null json or a missing key just print a stack trace.
	 */
	public void recv(String msgType,String eventParam,JSONObject json)
	{
		// The reply carries parameter "2" and an empty object "{}". The login address and phone
		// info follow straight after it.
		if(msgType.equals(Third_ThirdPlatformManager_Has_Created_C2J))
		{
			isInitCPPManager = true;
			JSONObject sendJson = new JSONObject();
			send(Third_CPPPlarformManager_Has_Created_J2C,"2",sendJson.toString());
			sendLoginAddress();
            sendPhoneInfo();
		}
		else if(msgType.equals(Third_RoleInfo_Has_Finished_C2J))
		{
			L.d( "role data:" + eventParam);
		}
		else if(msgType.equals(Third_Log_Debug_C2J))
		{
			L.d("debug:" + eventParam);
		}
		else if(msgType.equals(Third_Sound_StartRecord) || msgType.equals(Third_Sound_StopRecord)
                || msgType.equals(Third_Sound_PlayRecord))
		{
			// sound recording events are ignored here
		}
        else if (msgType.equals(Third_RoleInfo_Sound_C2J)) {
            L.d("debug:" + eventParam);
            try {
                // eventParam itself is parsed as JSON here, not json. The uuid is stored before
                // the name is read, so a payload without "name" leaves a new uuid beside the old
                // name.
                JSONObject obj = new JSONObject(eventParam);
                playerUuid = obj.getString("uuid");
                playerName = obj.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (msgType.equals(Third_Recharge_C2J)) {
            recharge(eventParam, json);
        }
        else if (msgType.equals(Third_PopAd_C2J)) {
        }
        else if (msgType.equals(Third_NoticeBackBtnEvent_C2J)) {
            MainActivity.exitGame();
        }
        else if (msgType.equals(Third_NoticeReLogin_C2J)) {
            L.d("===from login eventParam:" + eventParam);
            // First OpenLoginUI: loginCount is 0, so fromOpenLoginUI(true) is called and the count
            // becomes 1. Every later OpenLoginUI calls it with false. Parameter values not listed
            // here are ignored.
            if (eventParam.equals("OpenLoginUI")) {
                if (loginCount <= 0) {
                    ThirdLogin.fromOpenLoginUI(true);
                } else {
                    ThirdLogin.fromOpenLoginUI(false);
                }
                loginCount++;
            } else if (eventParam.equals("CloseLoginUI")) {
                ThirdLogin.fromCloseLoginUI();
            } else if (eventParam.equals("ClickLoginBtn")) {
                ThirdLogin.fromClickLoginBtn();
            } else if (eventParam.equals("LoginSuccess")) {
                ThirdLogin.fromLoginStatus(true);
            } else if (eventParam.equals("LoginFailed")) {
                ThirdLogin.fromLoginStatus(false);
            }
        }
        else if (msgType.equals(Third_NoticeGameStatus_C2J)) {
            L.d("==================GameStatus:" + eventParam);
            try {
                // All eight keys are read before anything is acted on, so one missing key, even
                // loginId or createTime, skips the whole branch.
                int serverId = json.getInt("serverId");
                String roleServerName = json.getString("serverName");
                String loginId = json.getString("loginId");
                String roleUuid = json.getString("uuid");
                String roleName = json.getString("roleName");
                int roleLevel = json.getInt("roleLv");
                int roleVIPLevel = json.getInt("roleVipLv");
                int roleCreateTime = json.getInt("createTime");
                String SDKType = "tongji";
                // Role uuid "0" skips the roleInfo rebuild, but the entryGame and showLoadResBg
                // actions below still run.
                if (!roleUuid.equals("0")) {
                    setYijieData(SDKType, roleUuid, roleName,
                            String.valueOf(roleLevel),
                            String.valueOf(serverId), roleServerName,
                            String.valueOf(roleVIPLevel));
                    L.d("-->>yanyan" + roleUuid + roleName + String.valueOf(roleLevel) + String.valueOf(serverId) + roleServerName + String.valueOf(roleVIPLevel));
                }
                if (eventParam.equals("entryGame")) {
                    // On entryGame, a tracker event named "maincity" is sent and the role is
                    // reported with action "enterServer".
                    Tracker.sendEvent(new Tracker.Event("maincity"));
                    ThirdPay.create().setYijieDataOnUpdateRole("enterServer", roleUuid,
                            roleName,
                            String.valueOf(roleLevel),
                            String.valueOf(serverId), roleServerName,
                            String.valueOf(roleVIPLevel));
                    L.d("-->>" + roleUuid + roleName + String.valueOf(roleLevel) + String.valueOf(serverId) + roleServerName + String.valueOf(roleVIPLevel));
                } else if (eventParam.equals("showLoadResBg")) {
                    // On showLoadResBg, MainActivity.closeOverUi is called; any other eventParam
                    // does nothing beyond the roleInfo step above.
                    MainActivity.closeOverUi();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if (msgType.equals(Third_PlayerStatus_C2J)) {
            L.d("==================GPlayerStatus:" + eventParam);
            try {
                // Reads the same eight keys as the game-status branch, so a missing one skips both
                // actions.
                int serverId = json.getInt("serverId");
                String roleServerName = json.getString("serverName");
                String loginId = json.getString("loginId");
                String roleUuid = json.getString("uuid");
                String roleName = json.getString("roleName");
                int roleLevel = json.getInt("roleLv");
                int roleVIPLevel = json.getInt("roleVipLv");
                int roleCreateTime = json.getInt("createTime");
                // upgradeRoleLv reports a level-up and createName reports role creation; other
                // values are ignored.
                if (eventParam.equals("upgradeRoleLv")) {
                    ThirdPay.create().setYijieDataOnUpdateRole("levelUp", roleUuid,
                            roleName,
                            String.valueOf(roleLevel),
                            String.valueOf(serverId), roleServerName,
                            String.valueOf(roleVIPLevel));
                   L.d("levelUp");
                } else if (eventParam.equals("createName")) {
                    ThirdPay.create().setYijieDataOnCreateRole("createrole", roleUuid,
                            roleName,
                            String.valueOf(roleLevel),
                            String.valueOf(serverId), roleServerName,
                            String.valueOf(roleVIPLevel));
                   L.d("createrole");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if (msgType.equals(Third_InputWhiteList_C2J)) {
            // The flag and the list are reset first, so nothing from an earlier message carries
            // over.
            Cocos2dxGLSurfaceView.isAllUse = false;
            Cocos2dxGLSurfaceView.mLocalWhiteList.clear();
            // "All" allows everything and leaves the list empty.
            if (eventParam.equals("All")) {
                Cocos2dxGLSurfaceView.isAllUse = true;
            } else {
                // Split on '#': "a#b#c" gives three entries, and "a#b#" gives two because split
                // drops trailing empty strings. An empty eventParam adds one empty-string entry.
                String[] strArr = eventParam.split("#");
                for (int i = 0; i < strArr.length; ++i) {
                    Cocos2dxGLSurfaceView.mLocalWhiteList.add(strArr[i]);
                }
            }
            // Each time value is overwritten only if its key is present; otherwise the previous
            // value stays.
            try {
                if (json.has("hideGameUITime")) {
                    Cocos2dxGLSurfaceView.hideGameUITime = json.getInt("hideGameUITime");
                }
                if (json.has("showGameUITime")) {
                    Cocos2dxGLSurfaceView.showGameUITime = json.getInt("showGameUITime");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(msgType.equals("showKefu")) {
        	
        	
        }
        else if(msgType.equals("yaoQing")) {
        	
        	
        }
	}

	
	/**
	 * Asks the C++ side synchronously and returns its string answer unchanged.
	 */
	public String getResultFromCPP(String msgType,String eventParam,String eventJson)
	{
		return Cocos2dxHelper.getResultFromCPP(msgType, eventParam, eventJson);
	}
	
	/**
	 * Answers C++ queries. Unmatched types, and the Test, IP, Port and UnionId branches, return
	 * the empty string.
	 */
	public String returnResultToCPP(String msgType,String eventParam,String eventJson)
	{
		String toCppValue = "";
		if(msgType.equals(Third_Test))
		{
		}
		else if(msgType.equals(Third_Install_Apk_Zip_Dir_C2J))
		{
			// Path of the installed APK file.
			toCppValue =SuperTools.getInstance().getCurActivity().getApplicationInfo().sourceDir;
		}
		else if(msgType.equals(Third_Install_Apk_Zip_Filter_C2J))
		{
			toCppValue = "pkm";
		}
		else if(msgType.equals(Third_APK_Account_C2J))
		{
			toCppValue = MainActivity.gAccount;
			L.d("==========_APK_Account_C2J");
		}
		else if(msgType.equals(Third_APK_Password_C2J))
		{
			toCppValue = MainActivity.gPassword;
		}
		else if(msgType.equals(Third_Login_IP_C2J))
		{
		}
		else if(msgType.equals(Third_Login_Port_C2J))
		{
		}
		else if(msgType.equals(Third_Login_UserName_C2J))
		{
            // Reads the private "login_data" preferences (mode 0); a missing key gives the empty
            // string.
            toCppValue = SuperTools.getInstance().getCurActivity().getSharedPreferences("login_data", 0).getString("name", "");
		}
		else if(msgType.equals(Third_Login_UserPassword_C2J))
		{
            toCppValue = SuperTools.getInstance().getCurActivity().getSharedPreferences("login_data", 0).getString("pw", "");
		}
        else if(msgType.equals(Third_Login_UniondId_C2J))
        {
        }
        else if(msgType.equals(Third_GameRes_Path_C2J))
        {
            toCppValue = SuperTools.getInstance().getAPKPath();
        }
		else if(msgType.equals("Third_international_ver")) {
			toCppValue = SuperTools.getInstance().readLocalFile(InternationalVer);
			L.d("==========Third_international_ver : " + toCppValue);
			
		}
        else if (msgType.equals(Third_GetPhoneNetworkType_C2J)) {
            // Network type and connection state are turned into strings with String.valueOf before
            // they are returned.
            toCppValue = String.valueOf(SuperTools.getInstance().getPhoneNetworkType());
        }
        else if (msgType.equals(Third_GetPhoneNetworkIsConn_C2J)) {
            toCppValue = String.valueOf(SuperTools.getInstance().getPhoneIsConnected());
        }
		return toCppValue;
	}

    /**
     * voiceUrl is sent both as the parameter and inside the JSON. A failure is logged with roomExt
     * as the log tag.
     */
    public void sendSoundInfoToCpp(String roomExt, String voiceUrl, String readText) {
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("RoomExt", roomExt);
            postObj.put("voiceUrl", voiceUrl);
            postObj.put("readText", readText);
            send(Third_Sound_URL_TEXT, voiceUrl, postObj.toString());
        } catch (Exception e) {
            Log.d(roomExt, "send sendSoundInfoToCpp failed");
        }
    }

    public String getUuid() {
        return playerUuid;
    }

    public String getName() {
        return playerName;
    }


    /**
     * Reads the purchase fields from userData, not from obj; any missing key ends the method
     * without starting a payment. The value passed on as serverName comes from the "loginId" key.
     * The union id comes from the properties file.
     */
    private void recharge(String obj, JSONObject userData) {
        try {
            String serverId = userData.getString("serverId");
            String serverName = userData.getString("loginId");
            String roleId = userData.getString("uuid");
            String roleName = userData.getString("roleName");
            int roleLevel = userData.getInt("roleLv");
            String productId = userData.getString("itemId");
            String productName = userData.getString("itemName");
            int productPrice = userData.getInt("itemPrice");
            Log.d("GAME", "---从C++传过来的金额->" + productPrice);
            // itemNum is read after the price log line, so a payload missing it still logs the
            // price before aborting.
            int buyNum = userData.getInt("itemNum");
            String cOrderId = userData.getString("extraMsg");
            String payType = userData.getString("paymentType");
            String unionId = PropertiesData.getInstance().getString("UNION_ID");
            Log.d("GAME", "---从C++传过来的金额 *100->" + userData);
            ThirdPay.create().run(serverId, serverName, roleId, roleName, roleLevel, productId, productName,
                    productPrice, buyNum, cOrderId, payType, unionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter and an empty JSON string as the recharge result.
     */
    public void sendRechargeResult()
    {
        send(Third_Recharge_J2C, "", "");
    }

    public void noticeGameReLogin()
    {
        send(Third_NoticeReLogin_J2C, "", "");
    }
    
    /**
     * Sends roleId as "account" together with a fixed "psw" string.
     */
    public void noticeLoginGame(String roleId)
    {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("account", roleId);
            sendObj.put("psw", "888888");
            send(Third_NoticeLogin_J2C, "", sendObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
	
	/**
	 * Null until setYijieData first runs; each call replaces it with a new object.
	 */
	public QGRoleInfo roleInfo  ;
	/**
	 * Replaces missing or zero values with fixed defaults before filling roleInfo. zoneId uses
	 * endsWith, so "10" or "20" also become "1111", and power is stored as the role level.
	 * Declared to throw Throwable, so recv calls it only inside a catch of Throwable.
	 */
	public void setYijieData(String SDKType ,String roleid, String roleName, String power, String zoneId, String zoneName, String vipLevel) throws Throwable {
		L.d("--setYijieData()-->>"+roleid+","
		+roleName+","+power+","+zoneId+","
				+zoneName+","+vipLevel);
	    if (roleid == null||roleid.equals("0")) {
	    	roleid = "1111";
		}
	    if (roleName == null||roleName.equals("")) {
	    	roleName = "nonononono_roleName";
		}
	    if (power == null || power.equals("0")) {
	    	power = "1";
		}
	    if (zoneId == null|| zoneId.endsWith("0")) {
	    	zoneId = "1111";
		}
	    if (zoneName == null || zoneName.equals("")) {
	    	zoneName = "nonononon_zoneName";
		}
	    if (vipLevel == null || vipLevel.equals("0")) {
	    	vipLevel = "1";
		}

	    roleInfo = new QGRoleInfo();
		roleInfo.setRoleId(roleid);
	    roleInfo.setRoleLevel(power);
	    roleInfo.setRoleName(roleName);
	    roleInfo.setServerName(zoneName);
	    roleInfo.setVipLevel(vipLevel);
	}
    
    /**
     * Sends the visibility as the text "true" or "false" in the parameter.
     */
    public void setLoginBtnStatus(boolean isVisible)
    {
    	send(Third_OperateLoginBtn_J2C, String.valueOf(isVisible), "");
    }

    public void sendLoginAddress()
    {
        // IP and port are read from the properties file and sent as strings under "IP" and "Port".
        String loginServiceIP = PropertiesData.getInstance().getString("LOGIN_SERVER_IP");
        String loginServicePort = PropertiesData.getInstance().getString("LOGIN_SERVER_PORT");
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("IP", loginServiceIP);
            sendObj.put("Port", loginServicePort);

            send(Third_SetLoginServiceAddress_J2C, "", sendObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendPhoneInfo()
    {
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("MODEL", SuperTools.getInstance().getModel());
            postObj.put("IMEI", SuperTools.getInstance().getIMEI());
            // UNION_ID is parsed with Integer.valueOf. A non-numeric value throws
            // NumberFormatException, which the JSONException catch below does not stop, so it
            // reaches the caller.
            postObj.put("UnionId", Integer.valueOf(PropertiesData.getInstance().getString("UNION_ID")));
            String LibVersion = SuperTools.getInstance().readLocalFile("clientVersion_lib");
            String ResVersion = SuperTools.getInstance().readLocalFile("clientVersion_res");
            postObj.put("LibVersion", LibVersion);
            postObj.put("ResVersion", ResVersion);
            postObj.put("APKVersionCode", SuperTools.getInstance().getVersionCode());
            postObj.put("APKVersionName", SuperTools.getInstance().getVersionName());
            // Both flags are fixed: third-party login is on and the UI login button is hidden.
            postObj.put("isThirdLogin", true);
            postObj.put("isShowUILoginBtn", false);
            postObj.put("ResType", resType);
            L.d("=====eventJson:" + postObj.toString());
            send(Third_SavePhoneInfo_J2C, "", postObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts the flag to "true" or "false" and sends it through the shared instance as the
     * parameter, with empty JSON.
     */
    public void setPlayBgSound(boolean isPlay) {
        String isPlayString = "false";
        if (isPlay){
            isPlayString = "true";
        }
        CPPManager.getInstance().send(Third_Set_BackSound_C2J, isPlayString, "");
    }

}
