/*
 * Keeps process-wide login and payment state in static fields that other classes read and write,
 * and publishes the application as a context for code that has none.
 */
package com.orange.player;

import android.app.Application;
import android.content.Context;
import android.os.Process;

public class MyApplication extends Application {

    public static Context AppContext;
    public static String ssoid = "";
    public static String deviceId = "";
    public static String tokenBuyPay = "";
    public static String codeBuyPay = "";
    public static String tsByPay = "";
    // WeChat open platform app id
    public static String APPID = "wx0000000000000000";

    public Parameter parameter = new Parameter();

    public static class Parameter {
        public String PARTNER;
        public String SELLER;
        public String RSA_PRIVATE;
        public String RSA_PUBLIC;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SplashModel.getCfgInfo reads the server address through this context, so it needs
        // onCreate to have run first.
        AppContext = this;
    }

    public void exit() {
        Process.killProcess(Process.myPid());
    }
}
