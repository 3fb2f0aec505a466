// Stand-in for RongCloud IM's io.rong.imkit.widget.provider.ImageInputProvider (send a picture).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

	public ImageInputProvider(RongContext context) {
		super(context);
	}
}
