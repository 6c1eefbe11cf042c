/*
 * Configures and drives Universal Image Loader. It builds one shared configuration with memory and
 * disk caches, and its helpers turn file paths, asset names, drawable ids and content URIs into
 * the URI schemes the loader accepts before showing them in an ImageView. The display helpers go
 * through the global ImageLoader, which must already be initialised, for example with the
 * configuration returned here.
 */
package com.obvetor.dkeducation.common.http.http;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 加载网络图片
 * 
 */
public class ImageLoaderUtils {

	private static ImageLoaderUtils instance;

	/**
	 * Synchronized lazy singleton; the instance holds no state of its own, since all settings are
	 * static.
	 */
	public synchronized static ImageLoaderUtils getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	/**
	 * Shared by every display call through defaultDisplayImageOptions; it caches decoded images in
	 * memory and on disk.
	 */
	private final static DisplayImageOptions options = new DisplayImageOptions.Builder()
																					   .cacheInMemory()
																					   .cacheOnDisc()
																					   .showStubImage(0)
																					   .build();
	private static ImageLoaderConfiguration config = null;

	/**
	 * 加载图片配置  apppath文件夹
	 */
	public static final ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		// Resolved on every call, but only the first build of config uses it.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + context.getPackageName() + "/ImageLoaderDisplayer");
		int memoryCacheSize;
		if (config == null) {
			// One sixteenth of the VM heap limit; with a 256 MB maximum that is 16 MB.
			memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 16;
			config = new ImageLoaderConfiguration.Builder(context)
												 .defaultDisplayImageOptions(options)
												 .diskCacheSize(50 * 1024 * 1024)
												 .memoryCacheSize(memoryCacheSize)
												 .diskCacheFileNameGenerator(new Md5FileNameGenerator())
												 .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
												 .tasksProcessingOrder(QueueProcessingType.LIFO)
												 .diskCache(new UnlimitedDiskCache(cacheDir))
												 .build();
		}

		return config;

	}

	/**
	 * 加载SDcard中的图片，file:// 为拼接
	 */
	public void displayFromSDCard(String filePath, ImageView imageView) {
		// file:/// + /mnt/sdcard/image.png
		String imageUri = "";
		
		if (!filePath.contains("file://")) {
			imageUri = "file://" + filePath;
		}else{
			imageUri = filePath ;
		}
		ImageLoader.getInstance().displayImage(imageUri, imageView);
	}

	/**
	 * 加载本地assets文件夹下的图片
	 * 
	 * @param imageName
	 *            ："image1.png"
	 */
	public void dispalyFromAssets(String imageName, ImageView imageView) {
		// assets://image.png
		String imageUri = "assets://" + imageName;
		ImageLoader.getInstance().displayImage(imageUri, imageView);
	}

	/**
	 * 加载本地drawable文件夹下的图片
	 * 
	 * @param drawableID
	 *            ：R.drawble.ic_launcher
	 */
	public void displayFromDrawable(int drawableID, ImageView imageView) {
		// drawable://+id
		String imageUri = "drawable://" + drawableID;
		ImageLoader.getInstance().displayImage(imageUri, imageView);
	}

	/**
	 * 加载contentProvider中的图片
	 * 
	 * @param contentProvider
	 *            ：content://media/external/audio/albumart/13
	 */
	public void displayFromContent(String contentProvider, ImageView imageView) {
		// content://media/external/audio/albumart/13
		String imageUri = contentProvider;
		ImageLoader.getInstance().displayImage(imageUri, imageView);
	}
}
