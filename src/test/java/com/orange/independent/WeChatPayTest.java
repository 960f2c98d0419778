/*
 * Robolectric tests that drive the app's flower purchase against a local PlatformServer and check
 * what the user sees, what the server stored and the value that told reports for
 * userPayOverForUnity. Each test gets a fresh server and launched activity from setUp, and
 * tearDown hands both to stop. The WeChat tests share buyWithWeChat, which starts a purchase of 6,
 * picks the second dialog item, takes the activity the WXAPIFactory stub started and rebuilds
 * WXPayEntryActivity from it with a chosen errCode. The other tests call PayOrder directly and
 * read its callback through Outcome.
 */
package com.orange.independent;

import static com.orange.independent.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.orange.player.MyApplication;
import com.orange.player.listener.Callback;
import com.orange.player.listener.IParameter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import main.opalyer.Splash.SplashModel;
import main.opalyer.business.payorder.PayOrder;
import main.opalyer.business.sdk.WeiXinPayData;
import main.opalyer.cg.R;
import main.opalyer.cg.wxapi.WXPayEntryActivity;
import main.opalyer.rbrs.utils.OrgConfigPath;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    private PlatformServer server;
    private UnityMainAcitivity activity;

    /**
     * Records whichever callback PayOrder fires. The fields are volatile so that a value set on
     * another thread is visible to the waitFor loop that polls them.
     */
    static class Outcome implements Callback.OnPayFinishListener {
        volatile IParameter success, failed;

        public void onSuccess(IParameter iParameter) {
            success = iParameter;
        }

        public void onFailed(IParameter iParameter) {
            failed = iParameter;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        activity = launch();
    }

    @After
    public void tearDown() {
        stop(server, activity);
    }

    /** Buys 6 flowers with WeChat Pay; the result screen that WeChat opens, with this errCode. */
    private WXPayEntryActivity buyWithWeChat(int errCode) throws Exception {
        activity.userGoToPayBuyUnity("6");
        // Runs the tasks queued on the main looper so the pay dialog exists before
        // getLatestAlertDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Polls instead of checking once, because the activity start can come after the click has
        // returned.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The stub's intent already carries -2, so that case is left as it is. Any other code
        // overwrites the extra that handleIntent later reads.
        if (errCode != -2)
            intent.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and its result text is already set.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    /**
     * The result text that WXPayEntryActivity shows for the errCode it was given.
     */
    private static String shown(WXPayEntryActivity result) {
        return ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString();
    }

    @Test
    public void cancelledPaymentBuysNothing() throws Exception {
        WXPayEntryActivity result = buyWithWeChat(-2);
        // The server's prepayid is "wx" plus the order id, so dropping two characters gives the
        // key of orders. For example, "wx100002" becomes "100002", which must map to the signed-in
        // ssoid.
        assertEquals(MyApplication.ssoid, server.orders.get(WeiXinPayData.getPrepayid().substring(2)));
        assertEquals("Sign=WXPay", WeiXinPayData.getPackageValue());
        assertEquals("取消订单", shown(result));
        result.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> told("userPayOverForUnity") != null);
        assertEquals("0", told("userPayOverForUnity"));
    }

    @Test
    public void paidOrderBuysFlowers() throws Exception {
        // HttpServer sends a request to the context with the longest matching path, so /query now
        // answers SUCCESS here instead of the default handler's NOTPAY.
        server.http.createContext("/query", exchange -> PlatformServer.reply(exchange, "{\"result\":\"SUCCESS\"}"));
        WXPayEntryActivity result = buyWithWeChat(0);
        assertEquals("支付成功", shown(result));
        // QueryOrder is checked only after something has been logged under this tag.
        waitFor(() -> !ShadowLog.getLogsForTag("-----------支付").isEmpty());
        assertTrue(SplashModel.QueryOrder());
        result.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> told("userPayOverForUnity") != null);
        // A paid order reports the bought amount, 6, where the cancelled and failed cases report
        // "0".
        assertEquals("6", told("userPayOverForUnity"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPaymentAndBackBuyNothing() throws Exception {
        WXPayEntryActivity result = buyWithWeChat(-1);
        assertEquals("支付失败-1", shown(result));
        // Leaves through the back key instead of bt_sure; the expected report is the same "0" as
        // for a cancel.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> told("userPayOverForUnity") != null);
        assertEquals("0", told("userPayOverForUnity"));
    }

    @Test
    public void refusedOrderBuysNothing() throws Exception {
        // The test expects a token that /login never issued to make /order find no user and answer
        // 403, so no WeChat activity starts and orders stays empty.
        MyApplication.tokenBuyPay = "bad";
        activity.userGoToPayBuyUnity("6");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> told("userPayOverForUnity") != null);
        assertEquals("0", told("userPayOverForUnity"));
        assertEquals("订单创建失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void platformAlipayOrder() throws Exception {
        PayOrder payOrder = new PayOrder();
        Outcome outcome = new Outcome();
        payOrder.startPayAlplay("6", outcome);
        waitFor(() -> outcome.success != null);
        // On success the callback's msg is the order id that PayOrder also keeps, and the server
        // must have stored that id for the signed-in user.
        assertEquals(20001, outcome.success.code);
        assertEquals(payOrder.getOrder(), outcome.success.msg);
        assertEquals(MyApplication.ssoid, server.orders.get(outcome.success.msg));
    }

    @Test
    public void noOrderWithoutServer() throws Exception {
        // stop(0) shuts the HTTP server down without waiting. The field is then nulled, so
        // tearDown is handed null instead of the stopped server.
        server.http.stop(0);
        server = null;
        Outcome order = new Outcome();
        new PayOrder().startPayAlplay("6", order);
        // With nothing listening, startPayAlplay must end in onFailed; only the failure's presence
        // is checked here, not its message.
        waitFor(() -> order.failed != null);
        OrgConfigPath.pathGenerate = "";
        Outcome config = new Outcome();
        // startPay runs after pathGenerate is cleared and must also fail, with the same
        // order-failed text the refused-order test shows as a toast.
        new PayOrder().startPay("6", config);
        waitFor(() -> config.failed != null);
        assertEquals("订单创建失败", config.failed.msg);
    }
}
