/*
 * Wraps Universal Image Loader. Each display method adds the URI scheme the library recognises for
 * that kind of source and hands the result to the library's global ImageLoader. getLoaderConfig
 * builds the loader configuration once per process and caches it in a static field. The library
 * needs that configuration passed to ImageLoader.init before any display call.
 */
package d.p.a.d.api.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Description  ImageLoader工具类
 */
public class ImageLoaderHelper {


    public static ImageLoaderHelper instance;

    /**
     * Images are cached both in memory and on disk. These options are shared by every display call
     * through the configuration.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(0).build();

    public static ImageLoaderConfiguration loaderConfig = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /**
     * 显示资源中的图片， url格式："drawable://" + drawableId
     *
     * @param drawableId
     * @param imageView
     */
    public void displayResource(int drawableId, ImageView imageView) {
        ImageLoader.getInstance().displayImage("drawable://" + drawableId, imageView);
    }

    /**
     * 显示asset中的图片， url格式："assets://" + assetsPath
     *
     * @param assetsPath
     * @param imageView
     */
    public void displayAsset(String assetsPath, ImageView imageView) {
        ImageLoader.getInstance().displayImage("assets://" + assetsPath, imageView);
    }

    /**
     * 显示本地文件中的图片， url格式："file://" + fullPath
     *
     * @param fullPath
     * @param imageView
     */
    public void displayFile(String fullPath, ImageView imageView) {
        String url = fullPath.contains("file://") ? fullPath : "file://" + fullPath;
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 显示ContentProvider中的图片， url格式："content://" + name + path
     *
     * @param path referencing the data, e.g. media/3
     * @param imageView
     */
    public void displayContent(String path, ImageView imageView) {

        ImageLoader.getInstance().displayImage("content://" + path, imageView);
    }

    public static final ImageLoaderConfiguration getLoaderConfig(Context context) {
        String pkName = context.getPackageName();
        // Resolved on every call, but used only when the configuration is first built.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/" + pkName + "/ImageLoaderDisplayer");
        // The first call fixes the configuration, and later calls return it whatever context they
        // pass.
        if (loaderConfig == null) {
            // The memory cache gets a sixteenth of the heap limit; for example, 256 MB gives 16
            // MB.
            int memClass = (int) Runtime.getRuntime().maxMemory();
            int memCacheSize = memClass / 16;

            // The disk cache is capped at 50 MB. When a builder setting is given twice, the later
            // call is the one kept. LIFO order loads the most recently requested image first.
            loaderConfig = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(displayOptions).diskCacheSize(50 * 1024 * 1024) // 手机sd内存大小50M
                    .memoryCacheSize(memCacheSize).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new UnlimitedDiskCache(cacheDir)).build();
        }
        return loaderConfig;
    }
}
