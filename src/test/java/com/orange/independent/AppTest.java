/*
 * Robolectric tests of app startup, exit and the calls between game and app, run against a local
 * PlatformServer when a test starts one and with nothing listening otherwise. A successful login
 * shows as the StartGame message the game receives, a failed one as the exit prompt. tearDown
 * stops whatever server and activity the test started.
 */
package com.orange.independent;

import static com.orange.independent.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.orange.player.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private PlatformServer server;
    private UnityMainAcitivity activity;

    @After
    public void tearDown() {
        stop(server, activity);
    }

    private void assertExitDialogShows() {
        // The exit prompt is the newest AlertDialog, recognised by its title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出本作品？", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void loginAtTheServerStartsTheGame() throws Exception {
        server = startServer();
        activity = launch();
        // A fresh login starts the game with zero flowers.
        assertTrue(told("StartGame").startsWith("{\"flowerNum\":0,"));
        // The server's record for the issued token holds the device's ssoid as its second entry.
        assertEquals(MyApplication.ssoid, server.users.get(MyApplication.tokenBuyPay)[1]);
        assertFalse(MyApplication.codeBuyPay.isEmpty());
    }

    @Test
    public void destroyedActivityLeavesTheBus() throws Exception {
        UnityMainAcitivity destroyed = launch();
        stop(null, destroyed);
        // Destroying the activity has to unregister it, or EventBus would keep holding it and
        // calling it.
        assertFalse(EventBus.getDefault().isRegistered(destroyed));
    }

    @Test
    public void serverDownShowsStartScreenAndExitDialog() throws Exception {
        // No server is started, so the config request fails.
        activity = launch();
        assertNull(told("StartGame"));
        // The content view is a lone TextView holding the app's start text.
        assertEquals("橙光鲜花", ((TextView) shadowOf(activity).getContentView()).getText().toString());
        assertExitDialogShows();
    }

    @Test
    public void refusedLoginShowsExitDialog() throws Exception {
        server = startServer();
        // Replacing the /login handler with one that replies null makes login fail while the
        // config still loads.
        server.http.createContext("/login", exchange -> PlatformServer.reply(exchange, null));
        activity = launch();
        assertNull(told("StartGame"));
        assertExitDialogShows();
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        activity = launch();
        // Back first sends the game OrgMenuClose with an empty argument, then shows the exit
        // prompt.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("", told("OrgMenuClose"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses; the positive one kills the process, which
        // ShadowProcess records instead.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gameCallbacks() throws Exception {
        activity = launch();
        activity.UnityToAndRoidShare("/sdcard/shot.png");
        waitFor(() -> "Share ".equals(ShadowToast.getTextOfLatestToast()));

        // With READ_PHONE_STATE granted, the shadowed device id becomes both ssoid and deviceId.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        activity.UnityToAndroidLoadStart();
        assertEquals("860000000000001", MyApplication.ssoid);
        assertEquals("860000000000001", MyApplication.deviceId);

        // jar: URLs are read from inside the APK, and a missing plain path gives an empty array
        // rather than an error.
        assertEquals("flowers\n", new String(activity.getFileBytes("jar:file:///data/app/base.apk!/assets/test.txt"), "UTF-8"));
        assertEquals(0, activity.getFileBytes("/data/test.txt").length);
    }

    @Test
    public void analyticsHearLoginAndPay() throws Exception {
        server = startServer();
        activity = launch();
        // The pause and the purchase should reach TCAgent, as should the resume and login events
        // from launch.
        activity.onPause();
        activity.userGoToPayBuyUnity("6");
        waitFor(() -> events().contains("onEvent 购买鲜花"));
        assertTrue(events().contains("onEvent 登陆成功，启动游戏\n"));
        assertTrue(events().contains("onResume UnityMainAcitivity\n"));
        assertTrue(events().contains("onPause UnityMainAcitivity\n"));
    }
}
