/*
 * Checks ad event reporting against a local HTTP server standing in for an ad network, which
 * records each request's path and raw query in a queue. The first test sends a click and a play
 * report through AdEventUtil and checks the macros filled and that nothing extra is sent. The
 * second builds event parameters twice from one slot to show that each report's values stay
 * separate.
 */
package com.dalsavel.mobad.adlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.dalsavel.mobad.util.AdEventUtil;
import com.sun.net.httpserver.HttpServer;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AdEventStatistic;

/**
 * Ad event logging to the ad networks' own links: a click is sent with the macros the network's
 * rules fill (partner "7" takes the press point under __POS_DOWN_*__), a play event with the play
 * time, each link once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventLogJobTest {

    private HttpServer dsp;
    /**
     * Holds at most 8 recorded requests; add throws if more arrive, which would fail the handler.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(8);

    @Before
    public void startDsp() throws Exception {
        // Bound to loopback on port 0, so the system picks a free port and the test reads it back.
        dsp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records the path and raw, undecoded query, then answers 200 with length -1, which means
        // no body.
        dsp.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        dsp.start();
    }

    @After
    public void stopDsp() {
        dsp.stop(0);
    }

    @Test
    public void clickAndPlayLinksAreSentWithTheNetworksMacros() throws Exception {
        String base = "http://127.0.0.1:" + dsp.getAddress().getPort();
        ThirdMonitorMacroBean bean = new ThirdMonitorMacroBean("7");
        bean.setDownX(120);
        bean.setDownY(340);
        bean.setPlayDuration("15");

        AdEventUtil.reportEventToDspServer("adclick", bean,
                Arrays.asList(base + "/click?x=__POS_DOWN_X__&y=__POS_DOWN_Y__", ""));
        // Reporting is asynchronous, so the test waits up to 10 s for the request.
        String click = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("click link sent", click);
        // The ad SDK's net layer adds its own token after the link's query.
        assertTrue(click, click.startsWith("/click?x=120&y=340"));

        AdEventUtil.reportEventToDspServer("adplay100", bean, Arrays.asList(base + "/play?d=__DURATION__&ts=__TS__"));
        String play = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("play link sent", play);
        // __DURATION__ takes the bean's play duration, 15, and __TS__ must have been replaced by
        // some value.
        assertTrue(play, play.startsWith("/play?d=15&ts=") && !play.contains("__TS__"));
        // Waits a further 500 ms to prove that no link is sent twice and that the empty link is
        // not sent at all.
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aSlotsReportsDoNotChangeItsOwnEvents() {
        QMAdBaseSlot slot = QMAdBaseSlot.Builder.getBuilder().setAdUnitId("u1").setEvent("rate", "50").build();

        // The failure report carries its error code under adecode but not the slot's rate event;
        // the play report carries rate but no adecode. Building one report leaves no trace in the
        // other.
        HashMap<String, String> fail = AdEventStatistic.buildEventParams("adreqfail", slot, "3001");
        HashMap<String, String> play = AdEventStatistic.buildEventParams("adplay", slot, null);

        assertEquals("3001", fail.get("adecode"));
        assertEquals(null, fail.get("rate"));
        assertEquals("50", play.get("rate"));
        assertEquals(null, play.get("adecode"));
    }
}
