/*
 * Resolves where downloaded videos are stored: a video_data folder under the public Movies
 * directory, created on demand, with file names passed through FileNameUtil.toCacheFileName. Both
 * methods return null when external storage isn't mounted or the folder can't be created.
 */
package com.obvolio.radar.tv.flow.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvolio.radar.tv.flow.convert.FileNameUtil;

import java.io.File;

public class VideoStorage
{
    /**
     * 获取外部存储中的视频目录，不可用时返回 null
     */
    private static File getVideoDirectory(Context context)
    {
        File videoDir = null;
        String state = "";
        try
        {
            state = Environment.getExternalStorageState();
        }
        catch (NullPointerException e) // 忽略，按未挂载处理
        {
        }
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            File extramovies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            videoDir = new File(extramovies, "video_data");
            // Only a missing path triggers mkdirs; an existing path is returned as found.
            if (!videoDir.exists()) // 检查有效性
            {
                if (!videoDir.mkdirs())
                {
                    Log.w("DownloadHelper", "Unable to create external cache directory");
                    videoDir = null;
                }
            }
        }
        return videoDir;
    }

    /**
     * 获取视频缓存文件地址
     */
    public static File getVideoFile(Context context, String filename)
    {
        // Callers must handle null, which is returned whenever getVideoDirectory fails.
        File result = null;
        File videodir = getVideoDirectory(context);
        if (videodir != null)
        {
            String finalcache = FileNameUtil.toCacheFileName(filename);
            result = new File(videodir, finalcache);
        }
        return result;
    }
}
