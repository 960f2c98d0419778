/*
 * Runs startup on a worker thread: it fetches the platform config, then logs in at the config's
 * login URL with the device id. On success, uid, token, code and ts go into GameInfo and
 * MyApplication's statics before success is reported with the uid; any failure is reported as -1.
 */
package main.opalyer.business;

import android.content.Context;
import android.text.TextUtils;

import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;

import org.json.JSONObject;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.Splash.SplashModel;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PhoneUtils;

/**
 * Loads the platform config and logs the device in as a guest.
 */
public class LoginAndInit {

    private GameInfo gameInfo;
    private Context context;

    public LoginAndInit(GameInfo gameInfo, Context context) {
        this.gameInfo = gameInfo;
        this.context = context;
    }

    /**
     * Returns the listener at once; both callbacks run on the worker thread, so a listener that
     * touches views has to post to the UI thread.
     */
    public Callback.onInitFinishListener init(final Callback.onInitFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject user = null;
                // Login is skipped when the config fails, because its URL comes from that config.
                if (!TextUtils.isEmpty(new SplashModel().getCfgInfo()))
                    user = SplashModel.post(OrgConfigPath.pathLogin, "device", PhoneUtils.getPhoneIMEI(context));
                if (user == null) {
                    listener.onFailed(new IParameter(-1, "登录失败"));
                    return;
                }
                gameInfo.userID = user.optString("uid");
                gameInfo.token = MyApplication.tokenBuyPay = user.optString("token");
                MyApplication.codeBuyPay = user.optString("code");
                MyApplication.tsByPay = user.optString("ts");
                OLog.i("--------login----", "uid " + gameInfo.userID);
                listener.onSuccess(new IParameter(0, gameInfo.userID));
            }
        }).start();
        return listener;
    }
}
