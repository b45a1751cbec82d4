/*
 * Sends an exposure monitor link through AdManager2's monitor to a local loopback server and
 * checks the query that arrives. The ad id, the creative id and Build.BRAND must replace __AID__,
 * __CID__ and __BRAND__.
 */
package com.dalsavel.mobad.adlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AdManager2;

/**
 * Ad event logging: an ad's exposure monitor link is sent with the ad's id, creative id and the
 * device's brand filled into its placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMonitorJobTest {

    private HttpServer monitor;
    /**
     * The handler records only the raw query, which is undecoded and in the order sent.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);

    @Before
    public void startMonitor() throws Exception {
        monitor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        monitor.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        monitor.start();
    }

    @After
    public void stopMonitor() {
        monitor.stop(0);
    }

    @Test
    public void exposureLinkIsSentWithTheAdsValues() throws Exception {
        String link = "http://127.0.0.1:" + monitor.getAddress().getPort()
                + "/expose?aid=__AID__&cid=__CID__&brand=__BRAND__";

        // Sending is asynchronous; the test waits for the server to record the request.
        AdManager2.getMonitor().adMonitorRequest(link, "a17", "c42");

        String query = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("monitor link sent", query);
        // Exact equality means each placeholder was replaced in place, with no parameters added,
        // removed or reordered.
        assertEquals("aid=a17&cid=c42&brand=" + Build.BRAND, query);
    }
}
