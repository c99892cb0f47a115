/*
 * Measures and clears this app's cache. Constructing a CacheCleaner starts a size request right
 * away through the hidden PackageManager.getPackageSizeInfo, reached by reflection. The answer
 * arrives later in CacheSizeObserver, which passes the formatted cache size to the listener given
 * to the constructor. clearCache works on its own and deletes the whole cache directory tree.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.io.File;
import java.lang.reflect.Method;

public class CacheCleaner {

    class CacheSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean b) {
            if (stats != null) {
                String cache = "";
                cache = "应用程序大小: " + FileUtil.formatSize(stats.codeSize);

                cache += "\n数据大小: " + FileUtil.formatSize(stats.dataSize);

                cache += "\n缓存大小: " + FileUtil.formatSize(stats.cacheSize);

                // Only the cache size reaches the listener; the code and data sizes go to the log
                // alone.
                listener.onCacheSizeComputed(FileUtil.formatSize(stats.cacheSize));
                LogUtil.d("debug_log", TAG + "-->缓存大小=" + cache);
            }
        }
    }

    public interface CacheSizeListener {
        void onCacheSizeComputed(String cacheSize);
    }

    private static final String TAG = CacheCleaner.class.getName();

    private Context context;

    private CacheSizeListener listener;

    /**
     * 开始计算缓存大小
     */
    public CacheCleaner(Context context, CacheSizeListener listener) {
        this.context = context;
        // The listener is stored before the request starts because the observer reads it when the
        // result comes back.
        this.listener = listener;
        //计算应用程序的缓存
        requestPackageSize(context, context.getPackageName());
    }

    /**
     * 清空应用的缓存目录
     */
    public void clearCache() {
        File dir = context.getCacheDir();

        if (dir != null && dir.isDirectory()) {
            deleteRecursively(dir);
        }
    }

    /**
     * Deletes children depth-first and then the given file itself, so the cache directory is
     * removed too; the return value reports only whether that last delete succeeded.
     */
    private boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (file.delete());
    }


    /**
     * 请求获取指定app的大小
     */
    public void requestPackageSize(Context context, String packageName) {

        LogUtil.d("debug_log", TAG + "-->App  package name =" + packageName);

        if (packageName != null) {

            //获取PackageManager管理对象
            PackageManager pm = context.getPackageManager();

            // 通过反射将方法暴露出来
            try {
                Method mGetSizeMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                mGetSizeMethod.invoke(pm, packageName, new CacheSizeObserver());
            } catch (Exception e) {
                // If the hidden method is missing or the call fails, the exception is printed and
                // the listener is never called.
                e.printStackTrace();
            }
        }

    }

}
