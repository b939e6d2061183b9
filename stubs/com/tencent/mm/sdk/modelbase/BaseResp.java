// Small stand-in for the WeChat SDK's response class (payment service, not rebuilt):
// errCode 0 means done, anything else failed or cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
