// Stand-in for RongCloud IM's io.rong.imkit.widget.provider.CameraInputProvider (send a photo taken).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	public CameraInputProvider(RongContext context) {
		super(context);
	}
}
