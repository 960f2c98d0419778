package com.orange.independent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import platform.PlatformServer;

/** The app's start here: the platform stand-in on this machine, then the activity under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PlatformServer server = Harness.startServer();
        Harness.launch();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            System.out.println("UnitySendMessage " + item.msg);
        System.out.println("MyApplication.ssoid " + com.orange.player.MyApplication.ssoid);
        server.http.stop(0);
    }
}
