// Stand-in for the Alipay SDK (a billing service): no payment is made; every pay answers as if the user
// cancelled it, and no Alipay account is found.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        Log.i("PayTask", "pay " + orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
