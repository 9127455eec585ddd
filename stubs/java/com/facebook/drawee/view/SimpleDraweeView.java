// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads its picture from a URI in the background.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * setImageURI clears the picture, then reads http(s) URLs over the network, file URIs from disk
 * and other URIs (content, android.resource) through the ContentResolver, on a worker thread.
 * The bitmap is set on the main thread if the view still shows that URI by then (rows get
 * reused). A null or empty URI just clears it; a picture that cannot be read leaves it empty.
 */
public class SimpleDraweeView extends ImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        setImageDrawable(null);
        if (uri == null || uri.toString().isEmpty()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri == mUri && bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private Bitmap load(Uri uri) {
        try {
            String scheme = uri.getScheme();
            InputStream in;
            HttpURLConnection conn = null;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                in = conn.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = getContext().getContentResolver().openInputStream(uri);
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
