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
    	final QGOrderInfo skyGameGoodsBean = new  QGOrderInfo() ;
    	skyGameGoodsBean.setOrderSubject(this.goodsName);
    	skyGameGoodsBean.setProductOrderId(orderId);
        // A fixed literal is sent as the extras, and extraMsg is sent as the goods ID instead of
        // goodsId.
        skyGameGoodsBean.setExtrasParams("extra_paras");
        skyGameGoodsBean.setGoodsId(this.extraMsg);
        skyGameGoodsBean.setAmount(this.goodsPrice);//单位为分
        
        L.d("--pay-->>"+skyGameGoodsBean+"```````````````````````````````````"+(CPPManager.getInstance().roleInfo1));
        // Payment uses the role info stored on CPPManager, not the roles built by setYijieData1 or
        // setYijieData2.
        QuickGameManager.getInstance().pay(mActivity, skyGameGoodsBean, CPPManager.getInstance().roleInfo1, new QuickGameManager.QGPaymentCallback() {
			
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
	 * @param openId 
	 * @param roleId 
	 * @param roleName 
	 * @param roleLevel 
	 * @param flag
	 * @param zoneName
	 * @param vipLevel
	 * @throws Throwable
	 */
		public void setYijieData2(String openId,String roleId, String roleName,String roleLevel,String flag,String zoneName,String vipLevel ) throws Throwable {
			L.d("--setYijieData()-->>"+roleId+","+roleName+","+roleLevel+","+flag+","+zoneName+","+vipLevel);
			// Missing or zero values are replaced with placeholders so the role report never
			// carries a null or empty field; openId is not used.
			if(roleId==null||roleId.equals("0")){
				roleId="1111";
			}
			if(roleName==null||roleName.equals("")){
				roleName = "nonononono_roleName";
			}
			if(roleLevel==null||roleLevel.equals("0")){
				roleLevel = "1";
			}
			if(flag!=null&&flag.endsWith("0")){
				
			}
			if(zoneName==null||zoneName.equals("")){
				zoneName = "nonononon_zoneName";
			}
			if(vipLevel==null||vipLevel.equals("0")){
				vipLevel = "1";
			}
			//上报角色信息
			final QGRoleInfo roleInfo2 = new  QGRoleInfo();
			roleInfo2.setRoleId(roleId);
			roleInfo2.setRoleLevel(roleLevel);
			roleInfo2.setRoleName(roleName);
			roleInfo2.setServerName(zoneName);
			roleInfo2.setVipLevel(vipLevel);
			
            // Identical to setYijieData1 except that it passes false to updateRoleInfo.
            QuickGameManager.getInstance().updateRoleInfo(false, roleInfo2);
			}
		
		public void setYijieData1(String openId,String roleId, String roleName,String roleLevel,String flag,String zoneName,String vipLevel ) throws Throwable {
			L.d("--setYijieData()-->>"+roleId+","+roleName+","+roleLevel+","+flag+","+zoneName+","+vipLevel);
			if(roleId==null||roleId.equals("0")){
				roleId="1111";
			}
			if(roleName==null||roleName.equals("")){
				roleName = "nonononono_roleName";
			}
			if(roleLevel==null||roleLevel.equals("0")){
				roleLevel = "1";
			}
			if(flag!=null&&flag.endsWith("0")){
				
			}
			if(zoneName==null||zoneName.equals("")){
				zoneName = "nonononon_zoneName";
			}
			if(vipLevel==null||vipLevel.equals("0")){
				vipLevel = "1";
			}
			//上报角色信息
			final QGRoleInfo roleInfo1 = new  QGRoleInfo();
			roleInfo1.setRoleId(roleId);
			roleInfo1.setRoleLevel(roleLevel);
			roleInfo1.setRoleName(roleName);
			roleInfo1.setServerName(zoneName);
			roleInfo1.setVipLevel(vipLevel);
            // Passes true to updateRoleInfo, where setYijieData2 passes false.
            QuickGameManager.getInstance().updateRoleInfo(true, roleInfo1);
			}
 
}
