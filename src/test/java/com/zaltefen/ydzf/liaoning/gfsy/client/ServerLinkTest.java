/*
 * Runs the app's socket client code against a fresh LocalServer for each test. The tests cover the
 * push connection's login request, how push messages become notifications, that failed connects
 * release file handles, that the sync client sends queued requests and then closes, and that the
 * alarm receiver opens no second connection while one is live.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.MinaTimeClient;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.SocketRemoteConnect;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.SocketRemoteConnectHander;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;
import com.zaltefen.ydzf.liaoning.gfsy.push.ReceiveMessageActivity;
import com.zaltefen.ydzf.liaoning.gfsy.service.BroadcastReceiverHelper;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;
import com.zaltefen.ydzf.liaoning.gfsy.service.UploadPOIService;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ServerLinkTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // These static maps outlive each test; clearing them keeps an earlier test's connectors
        // and sessions out of this one.
        ConnectorSession.IoConnectorMap.clear();
        ConnectorSession.IoSessionMap.clear();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls up to 100 times 50 ms, about 5 seconds, then asserts the exact value, so overshooting
     * also fails.
     */
    private static void await(AtomicInteger counter, int value) throws InterruptedException {
        for (int i = 0; i < 100 && counter.get() < value; i++) {
            Thread.sleep(50);
        }
        assertEquals(value, counter.get());
    }

    @Test
    public void pushConnectionSendsTheLoggedInUser() throws Exception {
        CoreService.__userName = "officer7";
        // The request is read from the server's queue, so this passes only after the connect,
        // encrypt and send path has run; poll waits up to 5 seconds.
        SocketRemoteConnect.forceReConnection();
        assertEquals("[{\"SYNC_ACT\":\"AIS-9001000100000001\",\"SYNC_USER\":\"officer7\"}]",
                server.requests.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void pushMessagePostsNotificationThatOpensTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // messageReceived is called directly with a null session, so no socket is involved.
        SocketRemoteConnectHander handler = new SocketRemoteConnectHander();
        // A status-only message and text that is not JSON must both post nothing.
        handler.messageReceived(null, "{\"AIS-STATUS\":\"AIS-9001000100000003\"}");
        handler.messageReceived(null, "not json");
        assertEquals(0, nm.size());

        handler.messageReceived(null,
                "{\"AIS-STATUS\":\"AIS-9001000100000005\",\"AIS-RECORD\":{\"TITLE\":\"检查通知\",\"SUB_TITLE\":\"明日九点\"}}");
        handler.messageReceived(null,
                "{\"AIS-STATUS\":\"AIS-9001000100000005\",\"AIS-RECORD\":{\"TITLE\":\"新通知\",\"SUB_TITLE\":\"后天\"}}");
        // Notification order is not fixed, so the test checks whichever one carries the expected
        // title.
        Notification notification = nm.getAllNotifications().get(0);
        if (!"检查通知".equals(shadowOf(notification).getContentTitle())) notification = nm.getAllNotifications().get(1);
        assertEquals("检查通知", shadowOf(notification).getContentTitle());
        assertEquals("明日九点", shadowOf(notification).getContentText());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReceiveMessageActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from the saved intent checks that its MESSAGE extra is in the form
        // ReceiveMessageActivity parses.
        ReceiveMessageActivity activity = Robolectric.buildActivity(ReceiveMessageActivity.class, intent).setup().get();
        assertEquals("检查通知", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("明日九点", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
    }

    /**
     * Counts the process's open file descriptors through /proc/self/fd, so it needs a Linux /proc.
     */
    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void unreachableServerReleasesTheConnectorsHandles() throws Exception {
        server.close();
        // A first failed attempt loads what the failure path needs before the files are counted.
        SocketRemoteConnect.forceReConnection();
        Thread.sleep(500);
        int before = openFiles();
        for (int i = 0; i < 3; i++) {
            SocketRemoteConnect.forceReConnection();
        }
        // Handles may close asynchronously after a failed connect, so the count gets up to 5
        // seconds to fall back.
        for (int i = 0; i < 100 && openFiles() > before; i++) {
            Thread.sleep(50);
        }
        assertTrue(openFiles() + " open, " + before + " before", openFiles() <= before);
    }

    @Test
    public void syncClientDeliversQueuedRequestsAndCloses() throws Exception {
        CoreService.__userName = "officer7";
        // The first request gets no reply, yet the second must still arrive and the session must
        // close afterwards.
        server.quietFor = 1;
        // Runs the upload step on this thread so its request is queued before connectAndSync.
        new UploadPOIService().run();
        MinaTimeClient.getInstanceConnection().connectAndSync();
        assertEquals("[{\"SYNC_ACT\":\"AIS-9001000100000003\",\"SYNC_USER\":\"HBC\"}]", server.requests.poll(5, TimeUnit.SECONDS));
        assertEquals("[{\"SYNC_ACT\":\"AIS-9001000100000001\",\"SYNC_USER\":\"officer7\"}]", server.requests.poll(5, TimeUnit.SECONDS));
        await(server.closed, 1);
    }

    @Test
    public void alarmReconnectsOnlyWithoutLiveConnection() throws Exception {
        // The receiver is called directly, not through a broadcast, so the action only has to
        // reach onReceive.
        Intent alarm = new Intent("hahaha");
        new BroadcastReceiverHelper().onReceive(RuntimeEnvironment.getApplication(), alarm);
        assertTrue(server.requests.poll(5, TimeUnit.SECONDS) != null);
        new BroadcastReceiverHelper().onReceive(RuntimeEnvironment.getApplication(), alarm);
        // The second call must find the live session: after a second of waiting, exactly one
        // session may have been opened.
        Thread.sleep(1000);
        assertEquals(1, server.opened.get());
    }
}
