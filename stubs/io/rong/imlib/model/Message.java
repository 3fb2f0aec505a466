// Stand-in for RongCloud IM's io.rong.imlib.model.Message.
package io.rong.imlib.model;

public class Message {

	private String targetId;

	public String getTargetId() {
		return targetId;
	}
}
