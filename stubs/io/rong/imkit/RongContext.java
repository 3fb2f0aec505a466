// Stand-in for RongCloud IM's io.rong.imkit.RongContext.
package io.rong.imkit;

public class RongContext {

	private static final RongContext INSTANCE = new RongContext();

	public static RongContext getInstance() {
		return INSTANCE;
	}
}
