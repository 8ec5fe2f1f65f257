/*
 * Adapts Glide to the banner library's ImageLoader, so each banner slide loads its path (a URL,
 * resource or any type Glide accepts) into the given ImageView, showing the home_banner mipmap
 * while loading and when loading fails.
 */
package a.util;

import a.law12348.GlideApp;
import a.law12348.R;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Glide 封装的UI组件ImageLoader
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * Glide 封装的UI组件ImageLoader
     *
     * @param context   Android上下文，推荐使用ApplicationContext
     * @param path      图片加载地址
     * @param imageView ImageView控件
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The application context ties the request to the app's lifecycle rather than to the
        // calling activity's.
        GlideApp.with(context.getApplicationContext())
                .load(path)
                .placeholder(R.mipmap.home_banner)
                .error(R.mipmap.home_banner)
                .into(imageView);
    }

}
