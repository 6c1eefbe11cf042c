package d.p.a.d.api.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import d.n.a.a.a.c.b;
import d.n.a.b.c_2;
import d.n.a.b.d_2;
import d.n.a.b.e_2;
import d.n.a.c.f_2;

import java.io.File;

/**
 * Description  ImageLoader工具类
 */
public class ImageLoaderHelper {


    public static ImageLoaderHelper instance;

    public static final c_2 displayOptions = new c_2.a().b().c().e(0).a();

    public static e_2 loaderConfig = null;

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
        d_2.m().a("drawable://" + drawableId, imageView);
    }

    /**
     * 显示asset中的图片， url格式："assets://" + assetsPath
     *
     * @param assetsPath
     * @param imageView
     */
    public void displayAsset(String assetsPath, ImageView imageView) {
        d_2.m().a("assets://" + assetsPath, imageView);
    }

    /**
     * 显示本地文件中的图片， url格式："file://" + fullPath
     *
     * @param fullPath
     * @param imageView
     */
    public void displayFile(String fullPath, ImageView imageView) {
        String url = fullPath.contains("file://") ? fullPath : "file://" + fullPath;
        d_2.m().a(url, imageView);
    }

    /**
     * 显示ContentProvider中的图片， url格式："content://" + name + path
     *
     * @param path referencing the data, e.g. media/3
     * @param imageView
     */
    public void displayContent(String path, ImageView imageView) {

        d_2.m().a("content://" + path, imageView);
    }

    public static final e_2 getLoaderConfig(Context context) {
        String pkName = context.getPackageName();
        File cacheDir = f_2.b(context, "/Android/data/" + pkName + "/ImageLoaderDisplayer");
        if (loaderConfig == null) {
            int memClass = (int) Runtime.getRuntime().maxMemory();
            int memCacheSize = memClass / 16;

            loaderConfig = new e_2.a(context).a(displayOptions).d(50 * 1024 * 1024) // 手机sd内存大小50M
                    .e(memCacheSize).b(new d.n.a.a.a.c.c_2()).b(new b()).a(QueueProcessingType.LIFO)
                    .b(new d.n.a.a.a.b.c_2(cacheDir)).a();
        }
        return loaderConfig;
    }
}
