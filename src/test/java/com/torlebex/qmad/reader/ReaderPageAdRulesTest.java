package com.torlebex.qmad.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmreader.bridge.ad.IAdLoadBridgeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.PageTurnSpeedTracker;

/**
 * The insert-page slot's rule: a page asks for an ad every interval_page pages of the slot's
 * policy (3 in the ad server's config), an ad page between chapters always asks, and nothing asks
 * while the reader shows no ads. The fast-read rule's window holds the last four page turns.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPageAdRulesTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void pagesAskAtTheConfiguredInterval() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderPageAdManager ads = new ReaderPageAdManager(page);
        List<String> asks = new CopyOnWriteArrayList<>();
        ads.setAdLoadListener(new IAdLoadBridgeListener() {
            @Override
            public void onAdSuccess() {
                asks.add("ad");
            }

            @Override
            public void onAdError(boolean networkRetry) {
                asks.add("no ad");
            }
        });
        ads.loadReaderAdConfig("b1");
        // The three slots' first asks, once their configs came.
        await(asks, 3);
        asks.clear();

        // A page that asks sets its loader asking at once (on the main looper); the networks'
        // "no ad" follows.
        boolean[] expected = {true, false, false, true, false, false, true};
        for (int index = 1; index <= expected.length; index++) {
            assertEquals("page " + index, expected[index - 1], asks(ads, index, false, asks));
        }
        // An ad page between chapters asks whatever the interval.
        assertTrue(asks(ads, 8, true, asks));

        // With the reader's ads off, no page asks.
        ads.unDisplayAd();
        assertFalse(asks(ads, 20, true, asks));
    }

    @Test
    public void aSlowTurnIsRecordedOnceInTheFourPageWindow() throws Exception {
        PageTurnSpeedTracker tracker = new PageTurnSpeedTracker();
        tracker.setAdEntity(new AdEntity());
        for (int index = 0; index < 5; index++) {
            Thread.sleep(5);
            assertFalse(tracker.onPageTurn(index));
        }

        assertEquals(4, new HashSet<>(tracker.pageTimestamps).size());
    }

    private static boolean asks(ReaderPageAdManager ads, int index, boolean betweenChapters, List<String> asks)
            throws InterruptedException {
        ads.buildPage(index, "", true, betweenChapters, false);
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = ads.insertLoader.getRequesting();
        if (asked) {
            await(asks, 1);
            assertEquals(java.util.Collections.singletonList("no ad"), asks);
            asks.clear();
        }
        return asked;
    }

    private static void await(List<String> asks, int count) throws InterruptedException {
        for (int i = 0; i < 200 && asks.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
