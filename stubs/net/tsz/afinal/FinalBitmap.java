// Stand-in for afinal's net.tsz.afinal.FinalBitmap: hands on to Universal Image Loader, image hosts mapped by ServerUrl.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.oblania.daoxila.utils.ServerUrl;

public class FinalBitmap {

	private int loadingImage;
	private int loadfailImage;

	/**
	 * Sets up the shared Universal Image Loader with its default settings, only once per process,
	 * and all loading and caching go through it rather than afinal's own loader.
	 */
	private FinalBitmap(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	/** Into an ImageView's image, or any other view's background. */
	public void display(View view, String uri) {
		ImageAware aware = view instanceof ImageView ? new ImageViewAware((ImageView) view) : new ViewAware(view) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View v) {
				v.setBackgroundDrawable(drawable);
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View v) {
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmap));
			}
		};
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(loadfailImage).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(ServerUrl.map(uri), aware, options);
	}
}
