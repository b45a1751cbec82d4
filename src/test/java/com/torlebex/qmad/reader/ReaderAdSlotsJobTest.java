package com.torlebex.qmad.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmreader.bridge.ad.IAdLoadBridgeListener;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AdConfigManager;
import unnamed.ReaderPage;

/**
 * The reader's ad slots: opening a book asks the app's ad server for the insert-page, chapter-end
 * and bottom banner slots' configs; turning pages, the slots ask the ad networks, which have no ad,
 * and the reader goes on showing its pages without ads and without the bottom banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderAdSlotsJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    // A phone-high page leaves room for the chapter-end link ad under the chapter-end row.
    @Config(qualifiers = "w360dp-h800dp")
    public void slotsAskForAdsAndThePagesGoOnWithoutThem() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        assertTrue("the ad module's page ad manager", reader.getPageADManager() instanceof ReaderPageAdManager);
        ReaderPageAdManager ads = (ReaderPageAdManager) reader.getPageADManager();
        List<String> events = new CopyOnWriteArrayList<>();
        ads.setAdLoadListener(new IAdLoadBridgeListener() {
            @Override
            public void onAdSuccess() {
                events.add("ad");
            }

            @Override
            public void onAdError(boolean networkRetry) {
                events.add("no ad");
            }
        });

        // The slots' configs came from the ad server when the book opened.
        AdConfigManager configs = AdConfigManager.getInstance();
        assertNotNull(configs.getAdEntity("100001", Position.BOOK_IN_CHAPTER_AD));
        assertNotNull(configs.getAdEntity("100001", Position.BOOK_STOP_AD));
        assertNotNull(configs.getAdEntity("100001", Position.BOOK_BOTTOM_AD));

        // Each slot's loader asked the networks once its config came (on the ad thread, answering
        // on the main looper); none had an ad.
        awaitEvents(events, 3);
        assertEquals(3, events.size());
        assertFalse(events.contains("ad"));

        // Turning into the next chapter, its pages ask their slots again, and get no ad.
        events.clear();
        // Pages of their own (the author's words, recommendations) may stand between chapters.
        for (int i = 0; i < 3 && reader.getCurrentChapterIndex() < 2; i++) {
            reader.runAction("nextPage");
            awaitEvents(events, 1);
        }
        assertTrue("the turned pages asked for ads", events.size() >= 1);
        assertFalse(events.contains("ad"));

        // The reader goes on without ads: the next chapter's page is shown, and no bottom banner.
        assertEquals(2, reader.getCurrentChapterIndex());
        assertEquals(ReaderPage.STATUS_DONE, reader.getPresenter().getCurrentPage().getStatus());
        assertFalse(ads.isShowBottomView());
    }

    private static void awaitEvents(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Answers still on their way come in too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
