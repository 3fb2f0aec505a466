// Stand-in for Umeng's com.umeng.socialize.UMShareAPI: sign-in answers with the account of the system properties
// daoxila.umeng.uid / daoxila.umeng.name / daoxila.umeng.icon, or is cancelled when daoxila.umeng.uid is unset.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		try {
			activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener);
	}

	/**
	 * Answers the listener at once, inside the call, rather than after the platform app replies.
	 */
	private void answer(SHARE_MEDIA platform, UMAuthListener listener) {
		String uid = System.getProperty("daoxila.umeng.uid");
		if (uid == null) {
			listener.onCancel(platform, 0);
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("openid", uid);
		data.put("screen_name", System.getProperty("daoxila.umeng.name", uid));
		data.put("profile_image_url", System.getProperty("daoxila.umeng.icon", ""));
		listener.onComplete(platform, 0, data);
	}

	/**
	 * Empty here, whereas Umeng passes the platform app's reply on to the pending listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
