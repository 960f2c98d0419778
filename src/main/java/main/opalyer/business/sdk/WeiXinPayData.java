/*
 * Keeps the fields of one WeChat payment request in static variables behind getters and setters,
 * so every caller shares a single set of values. Whatever was set last is what any reader sees,
 * and nothing here clears the values between payments.
 */
package main.opalyer.business.sdk;

public class WeiXinPayData {

    public static String getAppid() {
        return appid;
    }

    public static void setAppid(String appid) {
        WeiXinPayData.appid = appid;
    }

    public static String getPartnerid() {
        return partnerid;
    }

    public static void setPartnerid(String partnerid) {
        WeiXinPayData.partnerid = partnerid;
    }

    public static String getPrepayid() {
        return prepayid;
    }

    public static void setPrepayid(String prepayid) {
        WeiXinPayData.prepayid = prepayid;
    }

    public static String getNoncestr() {
        return noncestr;
    }

    public static void setNoncestr(String noncestr) {
        WeiXinPayData.noncestr = noncestr;
    }

    public static String getSign() {
        return Sign;
    }

    public static void setSign(String sign) {
        Sign = sign;
    }

    public static String getPackageValue() {
        return packageValue;
    }

    public static void setPackageValue(String packageValue) {
        WeiXinPayData.packageValue = packageValue;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(String timestamp) {
        WeiXinPayData.timestamp = timestamp;
    }

    /**
     * All fields stay null until their setter runs.
     */
    private static String appid ;
    private static String partnerid ;
    private static String prepayid ;
    private static String noncestr ;
    private static String timestamp ;
    /**
     * The capitalised Sign is read and written through getSign and setSign.
     */
    private static String Sign;
    private static String packageValue;
}
