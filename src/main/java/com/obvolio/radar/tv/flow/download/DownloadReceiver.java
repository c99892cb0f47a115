/*
 * Handles a DownloadManager broadcast by looking up the download id it carries and showing a saved
 * toast when that download's status is successful. Any other status shows nothing. Query or column
 * errors are logged rather than thrown, and the cursor is closed in every case. The two public
 * static helpers show the saved and save-failed toasts and can be called from other classes too.
 */
package com.obvolio.radar.tv.flow.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;

/**
 * 下载完成后会调用这个广播接收器
 */
public class DownloadReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // -1 is the fallback when the intent carries no id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The slots hold bytes so far, total bytes and status; only the status is checked below.
        int[] bytesAndStatus = new int[] { -1, -1, 0 };
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;

        try
        {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            // A null or empty cursor means no matching download row, and nothing is shown.
            if (cursor != null && cursor.moveToFirst())
            {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if(bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL)
                {
                	showSavedToast(context);
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.error("debug_log", "DownloadReceiver,onReceive: ", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public static void showSavedToast(Context context)
    {
        String message = context.getString(R.string.common_toast_saved);
        ToastUtil2.createToast(context, message, true);
    }
    public static void showSaveFailedToast(Context context)
    {
        String message = context.getString(R.string.flow_videoToast_saveFailed);
        ToastUtil2.createToast(context, message, true);
    }
}
