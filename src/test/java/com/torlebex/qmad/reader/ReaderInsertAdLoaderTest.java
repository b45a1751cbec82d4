package com.torlebex.qmad.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdResponseWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AdConfigManager;
import unnamed.ReaderAdLoader;

/**
 * The reader's in-chapter slot loader (what the reader ad slots rest on): with the ad server's
 * config for the position it asks the networks of the flow; none has an ad, so it tells its
 * listener of the failure (the page goes on without an ad), keeps nothing and is free to ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderInsertAdLoaderTest {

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
        RxAndroidPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void withoutAnAdTheLoaderReportsTheFailure() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdEntity> configs = new ArrayList<>();
        AdConfigManager.getInstance().addConfigListener(true, "b1",
                (AdConfigListener<AdEntity>) (position, bookId, config) -> configs.add(config), Position.BOOK_IN_CHAPTER_AD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, configs.size());
        assertNotNull("the server's config for the slot", configs.get(0));

        List<String> events = new ArrayList<>();
        ReaderAdLoader loader = new ReaderAdLoader(page);
        loader.setLoadListener(new QMAdLoadListener<AdResponseWrapper>() {
            @Override
            public void onLoadSuccess(@NonNull List<AdResponseWrapper> ads) {
                events.add("ad");
            }

            @Override
            public void onAdLoadedFail(@NonNull QMAdError error) {
                events.add("no ad");
            }
        });
        loader.initAdEntity(configs.get(0));
        // The networks are asked on the ad thread; their answers come back to the main looper.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(java.util.Collections.singletonList("no ad"), events);
        assertFalse(loader.getRequesting());
        assertFalse(loader.hasCachedAd());
    }
}
