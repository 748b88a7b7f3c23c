// Stand-in for the Alipay SDK pay task (billing, not served by any registry): answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    /** Only test code may set this (e.g. to a resultStatus={9000} answer); main code never does. */
    public static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
