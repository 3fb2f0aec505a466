// Stand-in for RongCloud IM's io.rong.imlib.RongIMClient: the callback types RongIM uses.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

	public interface ConnectCallback {

		void onTokenIncorrect();

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		TOKEN_EMPTY
	}

	public interface OnReceiveMessageListener {

		boolean onReceived(Message message, int left);
	}
}
