/*
 * Uploads one head picture through UploadFileTask.upload() to the head endpoint and sends the
 * caller's handler a single message. Unlike UploadFileTask it judges the reply itself and passes
 * on no reply text, only the outcome and the tag.
 */
package com.galrizo.pile.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * Uploads the user's new head picture; the server keeps it as the user's headimgurl. The handler
 * gets what=1 when the reply's status is true, otherwise what=-1, both with "uploadTag".
 */
public class UploadHeadTask extends AsyncTask<String, Void, Void> {

    private Handler handler;
    private long uploadTag;

    public UploadHeadTask(Activity activity, Handler handler, long uploadTag) {
        this.handler = handler;
        this.uploadTag = uploadTag;
    }

    @Override
    protected Void doInBackground(String... paths) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putLong("uploadTag", uploadTag);
        try {
            // Only the first path is used; with no path at all, the index error is caught below
            // and gives what=-1.
            String result = UploadFileTask.upload(Const.BASE_URL + "v1/upload/head", new File(paths[0]));
            // A reply that is not JSON throws here and also ends as -1; a missing status reads as
            // false.
            msg.what = JSON.parseObject(result).getBooleanValue("status") ? 1 : -1;
        } catch (Exception e) {
            LogUtil.e("upload error: " + e);
            msg.what = -1;
        }
        msg.setData(data);
        handler.sendMessage(msg);
        return null;
    }
}
