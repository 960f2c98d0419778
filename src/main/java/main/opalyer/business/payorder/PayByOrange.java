/*
 * Asks the player to choose Alipay or WeChat Pay, then starts the chosen flow, which reports back
 * through the caller's listener. The Alipay path hands off to sdk.PayOrder, then shows a
 * full-screen result dialog on the UI thread before forwarding success or failure. The WeChat path
 * waits for PayOrder.startPay to report success, builds a PayReq from WeiXinPayData and sends it
 * to the WeChat app; from that path only failures reach the listener here.
 */
package main.opalyer.business.payorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.orange.independent.PayResultDialog;
import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import main.opalyer.business.sdk.WeiXinPayData;

/**
 * Lets the player buy flowers through Alipay or WeChat Pay.
 */
public class PayByOrange {

    // the platform's pay type for WeChat Pay orders
    public static String payChannelType = "13";

    /**
     * Passed to sdk.PayOrder.aliPay as its last argument to select Alipay.
     */
    private static final int ALIPAY = 1;

    public void pay(final Activity activity, final int flower, final Callback.OnPayFinishListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("选择支付方式")
                .setItems(new String[]{"支付宝", "微信支付"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is Alipay; any other index, here only item 1, goes to WeChat Pay.
                        if (which == 0)
                            aliPay(activity, flower, listener);
                        else
                            weiXinPay(activity, flower, listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the chooser is reported as a failure with code -1 and an
                        // empty message.
                        listener.onFailed(new IParameter(-1, ""));
                    }
                })
                .show();
    }

    private void aliPay(final Activity activity, int flower, final Callback.OnPayFinishListener listener) {
        new main.opalyer.business.sdk.PayOrder(activity).aliPay(new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                // The result dialog is queued before the caller hears of the outcome.
                showResult(activity, PayResultDialog.TYPE_SUCCESS);
                listener.onSuccess(iParameter);
            }

            @Override
            public void onFailed(IParameter iParameter) {
                showResult(activity, PayResultDialog.TYPE_FAIL);
                listener.onFailed(iParameter);
            }
        }, flower, ALIPAY);
    }

    /**
     * runOnUiThread lets this be called from any thread; on the UI thread it shows the dialog at
     * once.
     */
    private void showResult(final Activity activity, final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PayResultDialog(activity, type).show();
            }
        });
    }

    private void weiXinPay(final Activity activity, int flower, final Callback.OnPayFinishListener listener) {
        // String.valueOf turns the count into the text amount startPay takes, so 6 becomes "6".
        new PayOrder().startPay(String.valueOf(flower), new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                // Copies the server's signed prepay fields into the WeChat request unchanged.
                PayReq req = new PayReq();
                req.appId = WeiXinPayData.getAppid();
                req.partnerId = WeiXinPayData.getPartnerid();
                req.prepayId = WeiXinPayData.getPrepayid();
                req.nonceStr = WeiXinPayData.getNoncestr();
                req.timeStamp = WeiXinPayData.getTimestamp();
                req.packageValue = WeiXinPayData.getPackageValue();
                req.sign = WeiXinPayData.getSign();
                // sendReq only hands the request to the WeChat app; its outcome is not passed to
                // this listener.
                WXAPIFactory.createWXAPI(activity, MyApplication.APPID).sendReq(req);
            }

            @Override
            public void onFailed(IParameter iParameter) {
                listener.onFailed(iParameter);
            }
        });
    }
}
