// Stand-in for Umeng's com.umeng.socialize.bean.SHARE_MEDIA, each platform with the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"),
	WEIXIN_CIRCLE("com.tencent.mm"),
	QQ("com.tencent.mobileqq"),
	SINA("com.sina.weibo");

	public final String appPackage;

	SHARE_MEDIA(String appPackage) {
		this.appPackage = appPackage;
	}
}
