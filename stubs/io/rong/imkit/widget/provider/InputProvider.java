// Stand-in for RongCloud IM's io.rong.imkit.widget.provider.InputProvider.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class InputProvider {

	public static class ExtendProvider {

		public ExtendProvider(RongContext context) {}
	}
}
