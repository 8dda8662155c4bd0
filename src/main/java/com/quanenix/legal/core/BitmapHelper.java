/*
 * Wraps the global Universal Image Loader. The constructor initialises the loader once with the
 * default configuration and prepares two display option sets, and display picks one of them by
 * DrawableType. Both sets cache in memory, and ROUNDBORDER adds a rounded-corner displayer.
 */
package com.quanenix.legal.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载（Universal Image Loader）
 */
public class BitmapHelper {

	public static enum DrawableType {
		STANDARD, ROUNDBORDER
	}

	private DisplayImageOptions standardOptions;
	private DisplayImageOptions roundOptions;

	public BitmapHelper(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so only the first helper initialises it, and it
		// does so with the application context.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		standardOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public void display(String url, ImageView imageView, DrawableType type) {
		ImageLoader.getInstance().displayImage(url, imageView, getOptions(type));
	}

	public void display(String url, ImageView imageView, DrawableType type,
			SimpleImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, getOptions(type), listener);
	}

	private DisplayImageOptions getOptions(DrawableType type) {
		// Any type other than ROUNDBORDER, null included, gets the standard options.
		return type == DrawableType.ROUNDBORDER ? roundOptions : standardOptions;
	}
}
