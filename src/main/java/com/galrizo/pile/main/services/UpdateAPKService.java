/*
 * A started service: onStartCommand turns the url extra into a local file and queues a download
 * with a listener. When the download succeeds, the listener checks the APK with
 * TabMainActivity.isSignedLikeThisApp, then either deletes it or launches the package installer.
 * Success, error and cancel all end with stopSelf, so one service run covers one download.
 * Progress callbacks are ignored.
 */
package com.galrizo.pile.main.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.excellence.downloader.Downloader;
import com.excellence.downloader.exception.DownloadError;
import com.excellence.downloader.utils.IListener;
import com.galrizo.pile.base.FileUtil;
import com.galrizo.pile.base.LogUtil;
import com.galrizo.pile.main.activity.TabMainActivity;

import java.io.File;

/**
 * Downloads the APK at the "url" extra in the background, hands it to the installer and stops.
 */
public class UpdateAPKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        // The file name is the URL's last path segment; for example, a URL ending in /app-2.apk
        // saves as app-2.apk in the place FileUtil.getFile returns.
        final File file = FileUtil.getFile(this, Uri.parse(url).getLastPathSegment());
        Downloader.addTask(file, url, new IListener() {
            @Override
            public void onPreExecute(long fileSize) {
            }

            @Override
            public void onProgressChange(long fileSize, long downloadSize) {
            }

            @Override
            public void onProgressChange(long fileSize, long downloadSize, long speed) {
            }

            @Override
            public void onError(DownloadError error) {
                LogUtil.e("error#############" + JSON.toJSONString(error));
                stopSelf();
            }

            @Override
            public void onCancel() {
                stopSelf();
            }

            @Override
            public void onSuccess() {
                // A file that fails the package and signature comparison is deleted and never
                // handed to the installer.
                if (!TabMainActivity.isSignedLikeThisApp(UpdateAPKService.this, file)) {
                    LogUtil.e("apk package or signature mismatch#############" + file.getAbsolutePath());
                    file.delete();
                    stopSelf();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from a Service context
                // rather than an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(UpdateAPKService.this, "com.galrizo.pile.fileprovider", file);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(install);
                stopSelf();
            }
        });
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed mid-download.
        return START_NOT_STICKY;
    }
}
