// Stand-in for the WeChat SDK (a billing service): the base of the requests IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, while the SDK's BaseReq also carries transaction and openId and declares getType and
 * checkArgs.
 */
public abstract class BaseReq {
}
