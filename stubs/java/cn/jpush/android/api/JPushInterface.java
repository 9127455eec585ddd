// Stand-in for the JPush push service SDK: keeps the device's alias and tags; no push messages arrive here.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /** The alias and tags last set. */
    public static String alias;
    public static Set<String> tags;

    /** Keeps the alias and tags, then answers gotResult(0, alias, tags) on the main thread. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags;
        // Always answers 0 and contacts nothing; the SDK registers with its servers and may answer
        // error codes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, newTags);
            }
        });
    }
}
