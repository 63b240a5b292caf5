package jp.melviria.tracking.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import jp.melviria.tracking.android.code.MetaData;
import jp.melviria.tracking.android.utils.MetaDataProxy;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/** The host's part for the tracking tests: the tracking-server stand-in that the SDK's setting points at. */
public abstract class TrackingHost {
    protected Application app;
    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so that the SDK may read phone state for device ids.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = new TrackingServer();
        // Each test gets a new server, stopped after the test, and the SDK's server URL is pointed
        // at it.
        MetaDataProxy.putString(app, MetaData.ServerUrl, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Counts per path how many requests this test has taken. JUnit builds a new instance for each
     * test, so the counts start at zero in each test.
     */
    private final Map<String, Integer> taken = new HashMap<String, Integer>();

    /** The next request to that path that this test has not taken yet. */
    protected TrackingServer.Request await(String path) throws InterruptedException {
        // The nth await of a path gives that path's nth request. For example, two awaits of
        // "event" give its first and then its second request.
        int index = taken.containsKey(path) ? taken.get(path) : 0;
        taken.put(path, index + 1);
        // Waits up to 10 s; on timeout the error lists every request seen, to show what arrived
        // instead.
        TrackingServer.Request request = server.await(path, index, 10000);
        if (request == null) throw new AssertionError("no request to " + path + ": " + server.getRequests());
        return request;
    }

    /** The next activity started within timeoutMillis (the browser, say), or null. */
    protected Intent browser(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent started;
        // Polls every 20 ms and gives null once the time is up.
        while ((started = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return started;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
