/*
 * Tests SplashLoadAdManager, a singleton shared by every test in the class, through a listener
 * that records error codes and counts timeouts. The load helper starts a load and runs the main
 * looper so posted callbacks reach the listener. Local HTTP servers stand in for image and video
 * hosts: one holds requests to force image timeouts, another records which files the prefetch
 * fetches.
 */
package com.dalsavel.mobad.core.ssp.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsavel.mobad.ads.KMSplashAd;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashAdvConfig;
import com.dalsavel.mobad.response.SplashConfigData;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torlebex.qmsdk.tools.encryption.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The own ad SDK's splash picks a material from the splash config; with none to show it reports an
 * error, which lets the launch go on without an ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashLoadAdManagerTest {

    /**
     * Error codes in arrival order, so a test can check which load produced which error.
     */
    private final List<Integer> errors = new ArrayList<>();
    private int timeouts;

    private final SplashAdListener listener = new SplashAdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onSplashAdLoad(KMSplashAd splashAd) {
        }

        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        @Override
        public void onTimeout() {
            timeouts++;
        }
    };

    /**
     * The error or timeout is posted to the main looper, so the looper runs before the test reads
     * the results.
     */
    private void load(SplashConfigData config) {
        SplashLoadAdManager.getInstance(RuntimeEnvironment.getApplication()).loadSplashAd(config, listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a config of the given splash type whose ad screen id is screenId and whose materials
     * are those passed in.
     */
    private static SplashConfigData config(int splashType, String screenId, MaterialData... materials) {
        SplashAdvConfig advConfig = new SplashAdvConfig("1", "0", "0");
        advConfig.setAdv_screen_id(screenId);
        List<MaterialData> list = new ArrayList<>();
        Collections.addAll(list, materials);
        return new SplashConfigData(list, advConfig, splashType);
    }

    @Test
    public void configWithoutMaterialReportsNoAd() {
        load(config(0, ""));

        assertEquals(Collections.singletonList(SplashLoadAdManager.SPLASH_MATERIAL_DATA_NULL), errors);
    }

    @Test
    public void unmatchedScreenIdDoesNotShowTheEarlierMaterial() {
        MaterialData imageWithoutFile = new Gson().fromJson(
                "{\"id\":\"a\",\"show_material_type\":\"1\",\"images\":[]}", MaterialData.class);
        // The first load selects the image material that has no images and reports an empty image.
        // The second load asks for screen "b", which no material's id matches, so it must report
        // no data. The singleton must not reuse the material it picked earlier.
        load(config(0, "", imageWithoutFile));
        load(config(1, "b", imageWithoutFile));

        assertEquals(SplashLoadAdManager.SPLASH_IMAGE_MATERIAL_EMPTY, (int) errors.get(0));
        assertEquals(SplashLoadAdManager.SPLASH_MATERIAL_DATA_NULL, (int) errors.get(1));
    }

    @Test
    public void anErrorPostedBeforeTheListenerIsCancelledIsDropped() {
        SplashLoadAdManager manager = SplashLoadAdManager.getInstance(RuntimeEnvironment.getApplication());
        manager.loadSplashAd(config(0, ""), listener);
        // The error was posted but has not run yet; after cancelling, running the looper must
        // deliver nothing.
        manager.cancelListener();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void eachLoadReportsItsOwnImageTimeout() throws Exception {
        // Each request blocks until the latch opens, so no image download ever completes.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        // A cached thread pool gives each held request its own thread. With the default executor
        // one blocked handler would stall the next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            for (String name : new String[]{"/first.jpg", "/second.jpg"}) {
                MaterialData image = new Gson().fromJson("{\"id\":\"a\",\"show_material_type\":\"1\",\"images\":[{\"image_url\":\"http://127.0.0.1:"
                        + server.getAddress().getPort() + name + "\"}]}", MaterialData.class);
                load(config(0, "", image));
                // Two seconds of looper time pass the image timeout for each load, so each load
                // reports its own timeout and the count is 2.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }

            assertEquals(2, timeouts);
        } finally {
            // Opens the latch so the held handler threads return before the server stops.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void prefetchGoesPastAnImageMaterialWithoutVideos() throws Exception {
        BlockingQueue<String> fetched = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            // Answers with a one-byte body, so every fetch succeeds.
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write(1);
            exchange.close();
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            String shown = host + "/a.jpg";
            // The shown image already has a file at the cache path, km_ad_image in the cache
            // folder named by the MD5 of the URL. The prefetch's first request is therefore for a
            // video.
            File cached = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "km_ad_image"), MD5Util.string2MD5(shown));
            cached.getParentFile().mkdirs();
            cached.createNewFile();
            // Material a is shown; b is an image with no images; c is a video with an empty image
            // list; d is a video with no image list at all. Prefetch must get past b and reach
            // both videos.
            SplashConfigData config = new Gson().fromJson("{\"splashType\":1,\"torlebex_auto_download_material\":\"1\","
                    + "\"torlebex_adv_config\":{\"adv_screen_id\":\"a\"},\"torlebex_adv_material\":["
                    + "{\"id\":\"a\",\"show_material_type\":\"1\",\"images\":[{\"image_url\":\"" + shown + "\"}]},"
                    + "{\"id\":\"b\",\"show_material_type\":\"1\",\"images\":[]},"
                    + "{\"id\":\"c\",\"show_material_type\":\"2\",\"images\":[],\"videos\":[{\"video_url\":\"" + host + "/c.mp4\"}]},"
                    + "{\"id\":\"d\",\"show_material_type\":\"2\",\"videos\":[{\"video_url\":\"" + host + "/d.mp4\"}]}]}",
                    SplashConfigData.class);
            load(config);

            // Expects /c.mp4 first and then /d.mp4, with no request for /a.jpg in between.
            assertEquals("/c.mp4", fetched.poll(10, TimeUnit.SECONDS));
            // A video material without an image list does not stop the prefetch either.
            assertEquals("/d.mp4", fetched.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
