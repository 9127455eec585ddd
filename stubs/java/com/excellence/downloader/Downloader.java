// Stand-in for the excellence Downloader library: downloads a URL to a file on a worker thread with progress callbacks.
package com.excellence.downloader;

import android.os.Handler;
import android.os.Looper;

import com.excellence.downloader.exception.DownloadError;
import com.excellence.downloader.utils.IListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * addTask GETs the URL on its own thread and writes the body to the file. The listener hears, on
 * the main thread: onPreExecute(fileSize) once the reply headers are in, then the two
 * onProgressChange forms at most every PROGRESS_MS and once at the end, then onSuccess. A reply
 * other than 200 or an I/O failure ends with onError and the partial file deleted.
 */
public class Downloader {

    private static final long PROGRESS_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void addTask(final File file, final String url, final IListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(file, url, listener);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void download(File file, String url, final IListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                postError(listener, "HTTP " + code + " " + url);
                return;
            }
            final long fileSize = conn.getContentLengthLong();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPreExecute(fileSize);
                }
            });
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                long lastTime = System.currentTimeMillis();
                long lastSize = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= PROGRESS_MS) {
                        postProgress(listener, fileSize, downloaded, (downloaded - lastSize) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastSize = downloaded;
                    }
                }
                long now = System.currentTimeMillis();
                long elapsed = Math.max(now - lastTime, 1);
                postProgress(listener, fileSize, downloaded, (downloaded - lastSize) * 1000 / elapsed);
            } finally {
                out.close();
                in.close();
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        } catch (Exception e) {
            file.delete();
            postError(listener, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void postProgress(final IListener listener, final long fileSize, final long downloaded, final long speed) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressChange(fileSize, downloaded);
                listener.onProgressChange(fileSize, downloaded, speed);
            }
        });
    }

    private static void postError(final IListener listener, String message) {
        final DownloadError error = new DownloadError(message);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
