/*
 * Checks that starting MusicApp starts NetworkService, and that the service answers each
 * connectivity broadcast with a "com.network.state.action" broadcast. That broadcast's
 * network_state is 1 for Wi-Fi, 2 for mobile and -1 with no active network. reportedState sends
 * CONNECTIVITY_ACTION, runs the main looper so the receiver fires, then reads the last broadcast
 * the app sent.
 */
package com.zalnolin.yinyuehui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalnolin.yinyuehui.TestSupport;
import com.zalnolin.yinyuehui.base.MusicApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest extends TestSupport {

    private static int reportedState(MusicApp app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The shadow records every broadcast, including the one just sent, so the action is
        // checked to be sure this is the service's reply.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.network.state.action", last.getAction());
        // The default of 0 keeps a missing extra apart from each expected value, including -1.
        return last.getIntExtra("network_state", 0);
    }

    @Test
    public void appStartStartsItAndItReportsConnectivity() {
        MusicApp app = MusicApp.getInstance();
        // The start recorded while the app was being created is reused, so the service is built
        // with the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), started.getComponent().getClassName());
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class, started).create();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, reportedState(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, reportedState(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, reportedState(app));
        service.destroy();
    }
}
