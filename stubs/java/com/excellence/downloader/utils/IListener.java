// Stand-in for the excellence Downloader library: the download callbacks, all called on the main thread.
package com.excellence.downloader.utils;

import com.excellence.downloader.exception.DownloadError;

public interface IListener {
    /** fileSize is the Content-Length, -1 when the server sends none. */
    void onPreExecute(long fileSize);

    void onProgressChange(long fileSize, long downloadedSize);

    /** speed in bytes per second since the previous report. */
    void onProgressChange(long fileSize, long downloadedSize, long speed);

    void onCancel();

    void onError(DownloadError error);

    void onSuccess();
}
