// Small stand-in for the ShareSDK framework: sharing goes through the platform's chooser
// (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * initSDK is empty in this stub and sets nothing up, unlike ShareSDK, whose initSDK prepares the
 * framework.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
