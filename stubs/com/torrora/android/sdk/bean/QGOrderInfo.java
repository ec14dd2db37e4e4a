/* Stand-in for the QuickGame platform SDK's order. */
package com.torrora.android.sdk.bean;

public class QGOrderInfo {

	private String orderSubject;
	private String productOrderId;
	private String extrasParams;
	private String goodsId;
	private int amount;

	public void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "QGOrderInfo{orderSubject=" + orderSubject + ", productOrderId=" + productOrderId
				+ ", extrasParams=" + extrasParams + ", goodsId=" + goodsId + ", amount=" + amount + "}";
	}
}
