/*
 * Calls the platform server's form-post JSON API. getCfgInfo must succeed first, since it stores
 * the login, generate, query and notify URLs in OrgConfigPath, and the other calls post to those
 * URLs. An order comes from generate: creatPayMessage copies its WeChat Pay fields into
 * WeiXinPayData and keeps the order id for QueryOrder, while getGenerateOrder returns the order
 * details. Network and parse failures become null or false rather than exceptions.
 */
package main.opalyer.Splash;

import com.orange.player.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import main.opalyer.Root.OrgLog.OLog;
import main.opalyer.business.sdk.WeiXinPayData;
import main.opalyer.cg.R;
import main.opalyer.rbrs.utils.OrgConfigPath;

/**
 * Talks to the platform server: its config, orders and their state.
 */
public class SplashModel {

    // the order that creatPayMessage made last, for QueryOrder
    private static String payOrder;

    /**
     * Returns the config as JSON text, or null if it can't be fetched; a field missing from the
     * config becomes an empty path.
     */
    public String getCfgInfo() {
        JSONObject cfg = post(MyApplication.AppContext.getString(R.string.platform_server) + "/config");
        if (cfg == null)
            return null;
        OrgConfigPath.pathLogin = cfg.optString("login");
        OrgConfigPath.pathGenerate = cfg.optString("generate");
        OrgConfigPath.pathQuery = cfg.optString("query");
        OrgConfigPath.pathNotify2 = cfg.optString("notify");
        return cfg.toString();
    }

    public String creatPayMessage(String code, String token, String ditch, String ts, String subject, String payType) {
        JSONObject json = generate(code, token, ditch, ts, subject, payType);
        try {
            if (json == null)
                return null;
            // getString throws on a missing field, so null comes back unless all eight fields are
            // present.
            WeiXinPayData.setAppid(json.getString("appid"));
            WeiXinPayData.setPartnerid(json.getString("partnerid"));
            WeiXinPayData.setPrepayid(json.getString("prepayid"));
            WeiXinPayData.setNoncestr(json.getString("noncestr"));
            WeiXinPayData.setTimestamp(json.getString("timestamp"));
            WeiXinPayData.setPackageValue(json.getString("package"));
            WeiXinPayData.setSign(json.getString("sign"));
            // Kept statically because QueryOrder takes no order and checks this one.
            payOrder = json.getString("order");
            return payOrder;
        } catch (JSONException e) {
            OLog.e("--------creatPayMessage----", e.toString());
            return null;
        }
    }

    /**
     * Gives order, price and goods_name, with other as a fourth entry when the server sent it;
     * null if any of the first three is missing.
     */
    public String[] getGenerateOrder(String code, String token, String ditch, String ts, String subject, String payType) {
        JSONObject json = generate(code, token, ditch, ts, subject, payType);
        try {
            if (json == null)
                return null;
            String[] order = {json.getString("order"), json.getString("price"), json.getString("goods_name")};
            return json.has("other") ? new String[]{order[0], order[1], order[2], json.getString("other")} : order;
        } catch (JSONException e) {
            OLog.e("--------getGenerateOrder----", e.toString());
            return null;
        }
    }

    private JSONObject generate(String code, String token, String ditch, String ts, String subject, String payType) {
        return post(OrgConfigPath.pathGenerate, "code", code, "token", token, "ditch", ditch, "ts", ts,
                "subject", subject, "paytype", payType);
    }

    /**
     * True only for a result of SUCCESS; with no order made yet, encoding the null id throws
     * inside post, so the answer is false.
     */
    public static boolean QueryOrder() {
        JSONObject json = post(OrgConfigPath.pathQuery, "order", payOrder);
        return json != null && "SUCCESS".equals(json.optString("result"));
    }

    /**
     * Posts the given names and values as a form; the server's JSON answer, null on any failure.
     */
    public static JSONObject post(String url, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Names and values alternate; only values are URL-encoded, and a trailing name without
            // a value is dropped, so ("order", "a b") gives order=a+b.
            for (int i = 0; i + 1 < params.length; i += 2)
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Writing a body makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            // The \A delimiter returns the whole body as one token; an empty body becomes "",
            // which JSONObject rejects, so post returns null.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return new JSONObject(text);
        } catch (Exception e) {
            OLog.e("--------post----", url + " " + e);
            return null;
        }
    }
}
