// Small stand-in for the WeChat SDK's pay request (payment service, not rebuilt): the fields Wx_Pay fills.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	/** The type of a pay request and of its answer. */
	public static final int TYPE = 5;
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, extData;

	@Override
	public int getType() {
		return TYPE;
	}
}
