/*
 * Receives the WeChat pay result that the Tencent SDK delivers to this activity, shows it on a
 * result screen and reports it through EventBus. onCreate and onNewIntent pass the intent to
 * handleIntent, which calls onResp to set the text and the result field. The OK button and the
 * back key each post a MessageCenter with id PAYFAIL and result as payload. On success, result
 * changes only after a background QueryOrder call returns true, so a tap before that check
 * finishes still posts "FAIL".
 */
package main.opalyer.cg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.player.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Splash.SplashModel;
import main.opalyer.business.MessageCenter;
import main.opalyer.cg.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{



    private Button bt_sure;
    /**
     * Starts as "FAIL" and becomes MessageCenter.PAYFAIL, whose value is "SUCCESS", only after the
     * order query confirms payment.
     */
    private String result = "FAIL";
    private IWXAPI api;
    private TextView tv_show_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        tv_show_result = findViewById(R.id.tv_pay_result);
        bt_sure  = findViewById(R.id.bt_sure);
        api = WXAPIFactory.createWXAPI(this,MyApplication.APPID);

        // Runs after the views are found because the resulting onResp call writes to
        // tv_show_result.
        api.handleIntent(getIntent(), this);

        bt_sure.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageCenter(MessageCenter.PAYFAIL,result));
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat delivers a new result to this running
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        OLog.e("-------------------->", String.valueOf(resp.getType()));
        OLog.e("-----------b", "3");
        OLog.e("-------------------->", String.valueOf(resp.errCode));

        // Responses of any other type are ignored and leave result unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0){
                tv_show_result.setText("支付成功");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // result is written from this worker thread and read on the UI thread when
                        // the message is posted.
                        if (SplashModel.QueryOrder()){
                            OLog.e("-----------支付", "后台为TRUE");
                            result = MessageCenter.PAYFAIL;
                        }else{
                            OLog.e("-----------支付", "后台为false");
                        }
                    }
                }).start();

            }
            else if (resp.errCode == -1){
                tv_show_result.setText("支付失败"+"-1");
                result = "FAIL";
                Toast.makeText(this,"-1",Toast.LENGTH_SHORT).show();
                OLog.e("-----------支付","支付失败"+"-1");
            } else {
                OLog.e("-----------支付", "取消订单");
                tv_show_result.setText("取消订单");
                result = "FAIL";
                Toast.makeText(this,"-2",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Posts the same message as the OK button, and each back press posts again; super is
            // not called for this key.
            EventBus.getDefault().post(new MessageCenter(MessageCenter.PAYFAIL,result));
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
