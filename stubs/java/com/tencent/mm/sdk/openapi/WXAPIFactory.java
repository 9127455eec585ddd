// Stand-in for the WeChat SDK (a billing service): makes the API object; there is no WeChat here, so nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /**
     * What sendReq answers. false: the request is not taken and nothing is paid. Nothing in the
     * app sets it; only a test may.
     */
    public static boolean sendReqResult = false;

    /**
     * appId is unused here, unlike the SDK, whose API keeps it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return sendReqResult;
            }
        };
    }
}
