/*
 * Robolectric tests of the Alipay purchase through the game activity, plus PayResult parsing, the
 * account check and the result dialog. buyWithAlipay launches the activity, asks for 6 flowers and
 * clicks the chooser's first item; the tests then wait until the game's UnityPlayer log shows the
 * outcome. Tests that declare ShadowPayTask get its chosen status back from PayTask.pay; the one
 * test without it expects a failed payment.
 */
package com.orange.independent;

import static com.orange.independent.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import main.opalyer.business.sdk.PayOrder;
import main.opalyer.cg.R;
import main.opalyer.rbrs.utils.FileUtils;
import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.PayResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    /** Alipay as if the player paid, or as the test says. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Read at each pay call, so a test sets it before buying: the paid test uses 9000, the
         * pending test 8000.
         */
        static String status = "9000";

        @Implementation
        protected String pay(String orderInfo) {
            // Builds the key={value} layout that PayResult parses, with an empty memo and result.
            return "resultStatus={" + status + "};memo={};result={}";
        }
    }

    private UnityMainAcitivity activity;

    @After
    public void tearDown() {
        stop(null, activity);
    }

    private void buyWithAlipay() throws Exception {
        activity = launch();
        activity.userGoToPayBuyUnity("6");
        // Runs queued main-thread work so the pay-method chooser is showing before its first item,
        // Alipay, is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private static ImageView payResult() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The result dialog's content frame holds its image as the first child.
        return (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void unpaidOrderIsSignedAndFails() throws Exception {
        buyWithAlipay();
        waitFor(() -> told("userPayOverForUnity") != null);
        // The game is told 0 flowers, and the player sees a failure toast and the failure image.
        assertEquals("0", told("userPayOverForUnity"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.buyfail, shadowOf(payResult().getDrawable()).getCreatedFromResId());

        // The order string logged under PayTask, without its leading "pay ".
        String payInfo = ShadowLog.getLogsForTag("PayTask").get(0).msg.substring("pay ".length());
        int at = payInfo.indexOf("&sign=\"");
        // Everything before &sign=" is the signed text; the quoted signature after it is
        // URL-encoded Base64.
        String orderInfo = payInfo.substring(0, at);
        assertTrue(orderInfo.startsWith("partner=\"2088000000000000\"&seller_id=\"seller@example.com\""));
        assertTrue(orderInfo.contains("\"gname\":\"橙光鲜花\""));
        // A 6-flower purchase appears as a total_fee of 6.00.
        assertTrue(orderInfo.contains("&total_fee=\"6.00\""));
        // The signature must verify with R.string.RSA_PUBLIC, so the configured private key has to
        // pair with it.
        Signature rsa = Signature.getInstance("SHA1WithRSA");
        rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(activity.getString(R.string.RSA_PUBLIC), Base64.DEFAULT))));
        rsa.update(orderInfo.getBytes("UTF-8"));
        // at + 7 skips the seven characters of &sign=", and the value runs to the next quote.
        String sign = URLDecoder.decode(payInfo.substring(at + 7, payInfo.indexOf('"', at + 7)), "UTF-8");
        assertTrue(rsa.verify(Base64.decode(sign, Base64.DEFAULT)));
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void paidOrderWritesFlowers() throws Exception {
        ShadowPayTask.status = "9000";
        buyWithAlipay();
        waitFor(() -> told("userPayOverForUnity") != null);
        assertEquals("6", told("userPayOverForUnity"));
        assertEquals(R.drawable.buysuess, shadowOf(payResult().getDrawable()).getCreatedFromResId());
        String flowers = FileUtils.readFile2String(new File(OrgConfigPath.PathBase + "/comm.chengguang"), "UTF-8");
        // The count and a 32-hex-digit MD5 on two lines, the layout MyUtils.writeFlowers writes.
        assertTrue(flowers, flowers.matches("6\n[0-9a-f]{32}"));
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void pendingPaymentOnlyTellsThePlayer() throws Exception {
        ShadowPayTask.status = "8000";
        buyWithAlipay();
        // Status 8000 only brings up the toast; told stays null because the game is sent no
        // result.
        waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(told("userPayOverForUnity"));
    }

    @Test
    public void payResultParsing() {
        PayResult result = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", result.getResult());
        // Keys are found in any order, and a key absent from the text reads as null.
        result = new PayResult("memo={a};result={b};resultStatus={4000}");
        assertEquals("4000", result.getResultStatus());
        assertEquals("b", result.getResult());
        assertNull(new PayResult("").getResultStatus());
    }

    @Test
    public void accountCheckAnswersTheHandler() throws Exception {
        activity = launch();
        final Message[] got = new Message[1];
        new PayOrder(activity).check(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because a Message is recycled, and its fields cleared, once handleMessage
                // returns.
                got[0] = Message.obtain(msg);
            }
        }, 7);
        waitFor(() -> got[0] != null);
        // check answers by sending the handler the what code it was given.
        assertEquals(7, got[0].what);
        assertEquals(Boolean.FALSE, got[0].obj);
    }

    @Test
    public void payResultDialogShowsFullScreenUntilTapped() throws Exception {
        activity = launch();
        new PayResultDialog(activity, PayResultDialog.TYPE_SUCCESS).show();
        ImageView image = payResult();
        assertEquals(R.drawable.buysuess, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The dialog window is as wide as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
        // A tap on the image dismisses the dialog.
        image.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
