/*
 * Opens a share board listing the two platforms in displaylist. Choosing one starts a second share
 * action with fixed text, a link and an image, and the result listener shows a toast for success,
 * error or cancel. The Context passed in must be an Activity, because both actions cast it.
 */
package com.oblania.daoxila.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 友盟分享封装
 */
@SuppressWarnings("unused")
public class ShareUtil {
	
	/**
	 * 	分享面板中显示的平台
	 */
	private final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
			SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE
	};
	public Context context;

	/**
	 * 	直接调用分享
	 */
	public void share() {
		// shareBoardlistener and umShareListener are field initialisers, so they already exist
		// here; the cast throws ClassCastException for a non-Activity context.
		new ShareAction((Activity) context).setDisplayList(displaylist)
		.setShareboardclickCallback(shareBoardlistener)
		.open();
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Each click builds a fresh action for the chosen platform; the text, target link and
			// image are constants and are not taken from the caller.
			SysPrintUtil.pt("分享面板被点击了", "");
			UMImage image = new UMImage(context, "http://www.umeng.com/images/pic/social/integrated_3.png");
			new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener)
			.withText("hello umeng video")
			.withTargetUrl("http://www.baidu.com")
			.withMedia(image )
			.share();
		}
	};

	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * {@link UMShareListener} share succeed to call this method
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showToast(context, platform + " 分享成功!", Toast.LENGTH_SHORT);
		}

		/**
		 * {@link UMShareListener} share error to call this method
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToast(context, platform + " 分享失败!", Toast.LENGTH_SHORT);
		}

		/**
		 * {@link UMShareListener} active cancel share to call this method
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(context, platform + " 分享取消了", Toast.LENGTH_SHORT);
		}
	};

	public ShareUtil(Context context) {
		this.context = context;

	}



}
