/*
 * Test helpers that start PlatformServer on the port in the app's platform_server string, launch
 * the activity and poll the main looper until a condition holds. What the game was sent and what
 * analytics recorded are read back from the UnityPlayer and TCAgent logs. stop destroys the last
 * launched controller, which is kept statically, whatever activity it is given.
 */
package com.orange.independent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.util.concurrent.Callable;

import main.opalyer.cg.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import platform.PlatformServer;

/** Runs the app against the platform stand-in at the address of its own setting. */
class Harness {

    private static ActivityController<UnityMainAcitivity> controller;

    static PlatformServer startServer() throws Exception {
        return new PlatformServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.platform_server)).getPort());
    }

    /** Launches the activity and waits until the login has ended, either way. */
    static UnityMainAcitivity launch() throws Exception {
        controller = Robolectric.buildActivity(UnityMainAcitivity.class).setup();
        UnityMainAcitivity activity = controller.get();
        // Login ends either with StartGame sent or with the failed-login event logged.
        waitFor(() -> told("StartGame") != null || events().contains("onEvent 登陆失败"));
        return activity;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after about 500 rounds of 20 ms, roughly ten seconds; idling each round lets
        // posts from worker threads to the main thread run.
        for (int i = 0; !condition.call(); i++) {
            if (i > 500)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs work posted along with the change that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last argument the game was given for this method, null if none. */
    static String told(String method) {
        String told = null, call = "Main Camera." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            if (item.msg.startsWith(call))
                told = item.msg.substring(call.length(), item.msg.length() - 1);
        return told;
    }

    static String events() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCAgent"))
            events.append(item.msg).append('\n');
        return events.toString();
    }

    static void stop(PlatformServer server, UnityMainAcitivity activity) {
        if (server != null)
            server.http.stop(0);
        if (activity != null)
            controller.destroy();
    }
}
