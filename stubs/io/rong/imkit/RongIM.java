// Stand-in for RongCloud IM's io.rong.imkit.RongIM: connect succeeds for a non-empty token; conversations open the
// app's own im.ConversationListActivity; the user-info and settings calls keep what they are given.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblania.daoxila.im.ConversationListActivity;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
			new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** The user id is the token itself: the stand-in has no server to ask. */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (TextUtils.isEmpty(token)) {
			callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
		} else {
			callback.onSuccess(token);
		}
	}

	/**
	 * The listener is kept but never called, since this stub receives no messages.
	 */
	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public void startConversationList(Context context) {
		context.startActivity(new Intent(context, ConversationListActivity.class));
	}

	/**
	 * Ignores type, target and title and opens the list, where RongCloud opens the chat with
	 * targetId.
	 */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		context.startActivity(new Intent(context, ConversationListActivity.class));
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}
}
