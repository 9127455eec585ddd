// Stand-in for the Alipay SDK (a billing service): takes the order string; there is no Alipay here, so nothing gets paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The resultStatus payV2 answers. "6001" (not "9000"): the order is not paid. Nothing in the
     * app sets it; only a test may.
     */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Ignores both arguments and returns at once; the SDK blocks while Alipay takes the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
