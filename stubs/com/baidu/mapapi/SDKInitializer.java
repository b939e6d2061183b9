// Small stand-in for the Baidu map SDK's initialiser: this build draws no maps, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
