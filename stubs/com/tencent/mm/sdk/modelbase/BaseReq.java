// Small stand-in for the WeChat SDK's request base class (payment service, not rebuilt).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** The kind of request; the answer carries the same type. */
	public abstract int getType();
}
