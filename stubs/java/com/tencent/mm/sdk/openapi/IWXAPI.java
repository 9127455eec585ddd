// Stand-in for the WeChat SDK (a billing service): the API object requests go through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Returns whether the request was taken; this stand-in pays nothing. */
    boolean sendReq(BaseReq req);
}
