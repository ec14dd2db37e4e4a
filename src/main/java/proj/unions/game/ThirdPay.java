package proj.unions.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;

import proj.unions.cppmanager.CPPManager;
import proj.unions.general.L;
import proj.unions.general.OrderIdCreator;
import proj.unions.general.SuperTools;

/**
 * 第三方支付
 * 
 * @file ThirdPay.java
 */
public class ThirdPay
{
	private static Activity mActivity;

	private int serverId;   //商品所属区服ID
	private int loginId; //购买者ID
	private long uuid; //购买者ID 
	private String orderId;//订单ID
	private int goodsId;  //商品ID
	private int unionId;//厂商ID，运营商标识
	private String cId;//商品在运营商里面的ID标识
	private String goodsName;//商品名称
	private int goodsPrice;//商品单价，以“分”为单位
	private int goodsNum;//购买商品数量
	private String extraMsg;//扩展自定义消息
	private String nickName;//购买角色名
	private int level;//购买者等级
	
	
	public static ThirdPay create(){
		mActivity = SuperTools.getInstance().getCurActivity();
		return new ThirdPay();
	}
	/**
	 * 用浏览器打开指定链接
	 * 
	 * @function
	 * @return void
	 */
	public void openUrl(String url){
		Activity activity = SuperTools.getInstance().getCurActivity();
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
		
	}
	/**
	 * 正常付费流程，生成订单后拉起支付
	 * @param goodsId            商品ID
	 * @param goodsName          物品名字
	 * @param goodsPrice         物品价格
	 * @param goodsNum           物品数量
	 * @param extraMsg           传给支付的商品ID
	 * @param cId                产品iD
	 */
	public void run (
		  String serverId
		, String loginId
		, String uuid    
		, String nickName
		, int level
		, String goodsId 
		, String goodsName
		, int goodsPrice
		, int goodsNum
		, String extraMsg
		, String cId
		,String unionId)
	{
		/* String转int */
		this.serverId = Integer.parseInt(serverId);
		this.loginId = Integer.parseInt(loginId);
		this.uuid = Long.parseLong(uuid);
		this.goodsId  = Integer.parseInt(goodsId);
		this.goodsName = goodsName;
		// The incoming price is multiplied by 100 to get the amount in fen, e.g. 6 becomes 600.
		this.goodsPrice = goodsPrice*100;
		this.goodsNum = goodsNum;
		this.extraMsg = extraMsg;
		this.nickName = nickName;
		this.level = level;
		// Any numeric string that fails to parse throws NumberFormatException here, before an
		// order is created or payment starts.
		this.unionId =  Integer.parseInt(unionId);
		
		L.d("--run()-->serverId="+this.serverId+",uuid="+this.uuid+",goodsId="+this.goodsId+",goodsName="+this.goodsName+",goodsNum="+this.goodsNum+",extraMsg="+this.extraMsg+",roleName"+nickName+",level="+level);
		L.d("=========paychadserverId = "+this.serverId+"loginId = "+this.loginId+"uuid = "+this.uuid+"goodsId = "+this.goodsId+"itemNum = "+this.goodsNum);
		/* 生成订单 */
    	 String orderId = OrderIdCreator.createOrderId( this.serverId,this.loginId, this.uuid,this.unionId , this.goodsId, this.goodsNum );

		/* 设置购买内容 */
    	final QGOrderInfo orderInfo = new  QGOrderInfo() ;
    	orderInfo.setOrderSubject(this.goodsName);
    	orderInfo.setProductOrderId(orderId);
        // A fixed literal is sent as the extras, and extraMsg is sent as the goods ID instead of
        // goodsId.
        orderInfo.setExtrasParams("extra_paras");
        orderInfo.setGoodsId(this.extraMsg);
        orderInfo.setAmount(this.goodsPrice);//单位为分
        
        L.d("--pay-->>"+orderInfo+"```````````````````````````````````"+(CPPManager.getInstance().roleInfo));
        // Payment uses the role info stored on CPPManager, not the roles built by
        // setYijieDataOnCreateRole or setYijieDataOnUpdateRole.
        QuickGameManager.getInstance().pay(mActivity, orderInfo, CPPManager.getInstance().roleInfo, new QuickGameManager.QGPaymentCallback() {
			
			@Override
			public void onPaySuccess(String orderId, String retMsg) {
				 
			}
			
			@Override
			public void onPayFailed(String orderId, String retMsg) {
				
			}
			
			@Override
			public void onPayCancel(String orderId, String retMsg) {
				
			}
		});
	}
	/**
	 * set the role info if pay
	 * @param event 
	 * @param roleId 
	 * @param roleName 
	 * @param roleLevel 
	 * @param zoneId
	 * @param zoneName
	 * @param vipLevel
	 * @throws Throwable
	 */
		public void setYijieDataOnUpdateRole(String event,String roleId, String roleName,String roleLevel,String zoneId,String zoneName,String vipLevel ) throws Throwable {
			L.d("--setYijieData()-->>"+roleId+","+roleName+","+roleLevel+","+zoneId+","+zoneName+","+vipLevel);
			// Missing or zero values are replaced with placeholders so the role report never
			// carries a null or empty field; event is not used.
			if(roleId==null||roleId.equals("0")){
				roleId="1111";
			}
			if(roleName==null||roleName.equals("")){
				roleName = "nonononono_roleName";
			}
			if(roleLevel==null||roleLevel.equals("0")){
				roleLevel = "1";
			}
			if(zoneId!=null&&zoneId.endsWith("0")){
				
			}
			if(zoneName==null||zoneName.equals("")){
				zoneName = "nonononon_zoneName";
			}
			if(vipLevel==null||vipLevel.equals("0")){
				vipLevel = "1";
			}
			//上报角色信息
			final QGRoleInfo roleInfo = new  QGRoleInfo();
			roleInfo.setRoleId(roleId);
			roleInfo.setRoleLevel(roleLevel);
			roleInfo.setRoleName(roleName);
			roleInfo.setServerName(zoneName);
			roleInfo.setVipLevel(vipLevel);
			
            // Identical to setYijieDataOnCreateRole except that it passes false to updateRoleInfo.
            QuickGameManager.getInstance().updateRoleInfo(false, roleInfo);
			}
		
		public void setYijieDataOnCreateRole(String event,String roleId, String roleName,String roleLevel,String zoneId,String zoneName,String vipLevel ) throws Throwable {
			L.d("--setYijieData()-->>"+roleId+","+roleName+","+roleLevel+","+zoneId+","+zoneName+","+vipLevel);
			if(roleId==null||roleId.equals("0")){
				roleId="1111";
			}
			if(roleName==null||roleName.equals("")){
				roleName = "nonononono_roleName";
			}
			if(roleLevel==null||roleLevel.equals("0")){
				roleLevel = "1";
			}
			if(zoneId!=null&&zoneId.endsWith("0")){
				
			}
			if(zoneName==null||zoneName.equals("")){
				zoneName = "nonononon_zoneName";
			}
			if(vipLevel==null||vipLevel.equals("0")){
				vipLevel = "1";
			}
			//上报角色信息
			final QGRoleInfo roleInfo = new  QGRoleInfo();
			roleInfo.setRoleId(roleId);
			roleInfo.setRoleLevel(roleLevel);
			roleInfo.setRoleName(roleName);
			roleInfo.setServerName(zoneName);
			roleInfo.setVipLevel(vipLevel);
            // Passes true to updateRoleInfo, where setYijieDataOnUpdateRole passes false.
            QuickGameManager.getInstance().updateRoleInfo(true, roleInfo);
			}
 
}
