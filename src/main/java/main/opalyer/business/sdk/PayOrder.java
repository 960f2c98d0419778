/*
 * Builds an Alipay order string on the client, signs it with an RSA private key from
 * MyApplication's parameter object, and runs the Alipay PayTask on a new thread. aliPay makes a
 * JSON body and a two-decimal price, has getOrderInfo join the quoted key=value fields, appends
 * the URL-encoded signature and sign type, then passes the result to PayTask. On status 9000 it
 * writes the flower count to a file and calls onSuccess; on 8000 it only shows a toast; anything
 * else calls onFailed. check asks whether an Alipay account exists and returns the answer through
 * a Handler message. Both threads cast the stored context to Activity.
 */
package main.opalyer.business.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import main.box.logical.LSign;
import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.business.payorder.MyUtils;
import main.opalyer.cg.R;
import main.opalyer.rbrs.utils.MyToast;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {

    private Context context;

    public PayOrder(Context context){
        this.context = context;
    }

    public void aliPay( Callback.OnPayFinishListener  onPayFinishListener,int flower ,int what){
        // 订单
        String subject = "鲜花充值";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gindex", "937807");
            jsonObject.put("vid", 0);
            // The flower count goes into the body and also becomes the price below, so one flower
            // costs one unit of currency.
            jsonObject.put("amountcg", flower);
            jsonObject.put("gname", MyApplication.AppContext.getResources().getString(R.string.app_name));
            jsonObject.put("ditchSort", "170054");
        }catch (JSONException e){

        }

        String body = jsonObject.toString();
        // For example flower 6 gives "6.00", while 0 gives ".00" because the integer part has no
        // required digit.
        DecimalFormat df=new DecimalFormat("#.00");
        String dOut = df.format(flower);
        String orderInfo = getOrderInfo(subject,body,dOut);
        OLog.i("-------orderInfo---","orderInfo "+orderInfo);

        // The signature covers exactly orderInfo, so no field may change after this call.
        String sign = sign(orderInfo);
        try {
            /**
             * 对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity)context);
                // 调用支付接口，获取支付结果
                String  result = alipay.pay(payInfo);
                PayResult payResult = new PayResult(result);

                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    OLog.i("--------pay----","支付成功");
                    // The hash of the current time in milliseconds is written next to the flower
                    // count in comm.chengguang under PathBase.
                    String md5Flower = LSign.getFileMD5(System.currentTimeMillis()+"");
                    MyUtils.writeFlowers(OrgConfigPath.PathBase+"/comm.chengguang",flower,md5Flower);
                    // This class reports success as -100001 and failure as 200001, codes different
                    // from the payorder class.
                    IParameter iParameter = new  IParameter(-100001,"支付成功");
                    onPayFinishListener.onSuccess(iParameter);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        OLog.i("--------pay----","支付结果确认中");
                        // A pending result calls neither listener method, so the caller receives
                        // no callback.
                        MyToast.showToast(MyApplication.AppContext, "支付结果确认中");
                    } else {
                        OLog.i("--------pay----","支付失败");
                        IParameter iParameter = new  IParameter(200001,"支付失败");
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        onPayFinishListener.onFailed(iParameter);
                    }
                }
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts a Message whose what is the given value and whose obj is a Boolean telling whether an
     * Alipay account exists; the handler's looper decides which thread receives it.
     */
    public void check(final Handler handler,final int what) {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((Activity)context);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = what;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject , String body , String price ) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" +((MyApplication)MyApplication.AppContext.getApplicationContext()).
                parameter.PARTNER+ "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + ((MyApplication)MyApplication.AppContext.getApplicationContext()).
                parameter.SELLER+ "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        OLog.i("--------getOrderInfo---","price "+price);
        // price arrives already formatted, such as "6.00", and is written as given.
        orderInfo += "&total_fee=" + "\"" + price+ "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + OrgConfigPath.pathNotify2 + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"1c\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is inserted as given, wrapped in double quotes, and fields are joined with &.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     *
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        // MMddHHmmss gives ten digits of the current local time.
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // Keeps the ten time digits and the first five characters of the random int's text, a
        // minus sign included when the int is negative.
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // SignUtils signs with the RSA_PRIVATE value held by the application's parameter object.
        return SignUtils.sign(content, ((MyApplication)MyApplication.AppContext.getApplicationContext()).
                parameter.RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public String getSignType() {
        // Must match the key type used in sign, since it is sent along with the signature.
        return "sign_type=\"RSA\"";
    }

}
