/*
 * Configures the app-wide Glide instance: memory, bitmap-pool and disk cache sizes, default
 * request options, and an OkHttp-backed network loader. Glide calls applyOptions and
 * registerComponents while it initializes itself. clearMemoryCache is a separate static helper
 * that empties the in-memory cache on demand.
 */
package com.wellalio.education.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.wellalio.education.R;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * The annotation lets Glide's annotation processor find this module and generate the code that
 * applies it.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // One tenth of the maximum heap in bytes, used for both the bitmap pool and the memory
        // cache; a 512 MiB heap gives about 51 MiB for each.
        int memoryCacheSize=(int)(Runtime.getRuntime().maxMemory())/10;
        //设置图片池
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        //设置内存缓存
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        //自定义缓存大小
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir can return null when external storage is unavailable; the resulting
        // exception is caught and Glide keeps its default disk cache.
        try {
            // 200 * 1024 * 1024 = 209,715,200 bytes, kept in a "glide" subfolder of the external
            // cache.
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(),"glide",200*1024*1024));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置Glide加载图片的默认选项
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .dontAnimate()
                        .placeholder(R.mipmap.ic_picture_loading)
                        .error(R.mipmap.ic_picture_loadfailed)
                        .priority(Priority.HIGH)
        );

    }
    //清理内存
    public static void clearMemoryCache(Context context){
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();//清理内存缓存
    }


    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Routes GlideUrl loads through the app's shared OkHttpClient instance instead of Glide's
        // default HTTP stack.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
