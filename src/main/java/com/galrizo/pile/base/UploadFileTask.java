/*
 * Background upload of picture files: doInBackground takes file paths, sends each in turn through
 * upload(), and posts one Message per path to the caller's handler, in path order. Each message
 * carries the caller's uploadTag so the handler can tell batches apart, and on success also the
 * server's reply text. upload() is the shared HTTP step, also used by UploadHeadTask; it reads the
 * stored user, whose id goes in a header.
 */
package com.galrizo.pile.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads picture files to the server, one POST of raw bytes each. For each file the handler gets
 * what=1 with "uploadTag" and "result" (the reply JSON), or what=-1 with "uploadTag" on failure.
 */
public class UploadFileTask extends AsyncTask<String, Void, Void> {

    private Handler handler;
    /**
     * Echoed in every message so the handler can match results to the upload that started them.
     */
    private Long uploadTag;

    public UploadFileTask(Activity activity, Handler handler, Long uploadTag) {
        this.handler = handler;
        this.uploadTag = uploadTag;
    }

    @Override
    protected Void doInBackground(String... paths) {
        // Paths go one after another on the task's background thread; a failure on one path does
        // not stop the rest, and with no paths no message is sent.
        for (String path : paths) {
            // A fresh Message and Bundle per file, since each sent message is handed over to the
            // handler's queue.
            Message msg = new Message();
            Bundle data = new Bundle();
            // Put before the try so failure messages carry the tag too.
            data.putLong("uploadTag", uploadTag);
            try {
                // BASE_URL ends in "/", so the path joins without a slash of its own.
                String result = upload(Const.BASE_URL + "v1/upload/img", new File(path));
                msg.what = 1;
                data.putString("result", result);
            } catch (Exception e) {
                LogUtil.e("upload error: " + e);
                msg.what = -1;
            }
            // After the try so both outcomes reach the handler.
            msg.setData(data);
            handler.sendMessage(msg);
        }
        return null;
    }

    /**
     * POSTs the file's bytes with the user id and file name as headers and returns the reply text.
     * A reply other than HTTP 200 is an error.
     */
    static String upload(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Gives up connecting after 10 s and waiting for data after 30 s.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("userid", Tool.getUser().get_id());
        conn.setRequestProperty("filename", file.getName());
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        // Sets Content-Length from the file size and streams the body instead of buffering it; the
        // bytes written must total exactly this length.
        conn.setFixedLengthStreamingMode(file.length());
        OutputStream out = conn.getOutputStream();
        InputStream in = new FileInputStream(file);
        // 8 KB buffer, reused below for reading the reply.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        // Waits for the server's reply once the body is sent.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            // Any code other than 200, e.g. 201 or 500, becomes an exception, which the callers
            // turn into what=-1.
            throw new Exception("HTTP " + code);
        }
        InputStream reply = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while ((n = reply.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        reply.close();
        conn.disconnect();
        // The reply bytes are decoded as UTF-8.
        return bytes.toString("UTF-8");
    }
}
