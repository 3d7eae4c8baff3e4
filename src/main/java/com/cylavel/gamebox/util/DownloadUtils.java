/*
 * Starts one DownloadManager request per call and polls its row on the main thread, passing
 * progress to the listener. getInstance builds a new object each time, each with its own handler.
 * The poll reschedules itself every 500 ms while the status is neither successful nor failed. On
 * success it calls success() once; on failure it removes the download without calling the
 * listener.
 */
package com.cylavel.gamebox.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads an APK with Android's DownloadManager into the public Downloads folder as
 * gamename + ".apk", and reports it every 500 ms until it ends. A failed download is removed.
 */
public class DownloadUtils {
    private final DownloadManager downloadmanager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface DownloadNotifyProgressListener {
        void progress(int progress);

        void success();
    }

    private DownloadUtils(Context context) {
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadUtils getInstance(Context context) {
        return new DownloadUtils(context);
    }

    public void startDownload(String url, String gamename, String gid, final DownloadNotifyProgressListener listener) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(gamename);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, gamename + ".apk");
        // The id returned here is the only link between this request and the poll that follows.
        final long downloadId = downloadmanager.enqueue(request);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor c = downloadmanager.query(new DownloadManager.Query().setFilterById(downloadId));
                // If the row cannot be found, for example after the download was removed, polling
                // stops without calling the listener.
                if (c == null || !c.moveToFirst()) {
                    return;
                }
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long size = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long downloaded = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The cursor is closed before the listener runs, so each poll frees it.
                c.close();
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    listener.success();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadmanager.remove(downloadId);
                } else {
                    // Pending, running and paused downloads all land here. Example: 500 of 2000
                    // bytes gives (int)(100.0 * 500 / 2000) = 25.
                    listener.progress((int) (100.0 * downloaded / size));
                    mHandler.postDelayed(this, 500);
                }
            }
        });
    }
}
