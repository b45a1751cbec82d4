/*
 * Runs the ad settings screen against a local backend and sends io-scheduled Rx work through the
 * trampoline scheduler, so network answers arrive before the looper is idled. The second test
 * replaces the backend with a one-path JDK HttpServer to give a fixed answer.
 */
package com.torlebex.qmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.xk.qreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.DeviceConfigStore;

/**
 * The ad settings screen: it opens with the ad server's texts, and turning on "no personalised
 * ads" turns the device's personalised ads off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The qreader.server property carries the server address, so the screen's requests go to
        // this backend.
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        // Trampoline runs io-scheduled work on the calling thread instead of a pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the scheduler handler so later test classes get normal schedulers again.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty("qreader.server");
        server.stop();
    }

    @Test
    public void noPersonalisedAdsSwitchIsStored() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // openAdSettings only starts the activity, so the screen is built separately from the
        // captured intent.
        AdSettingActivity.openAdSettings(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AdSettingActivity.class.getName(), intent.getComponent().getClassName());

        AdSettingActivity settings = Robolectric.buildActivity(AdSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A click flips the switch from its starting state, and that flip is expected to turn
        // personalised ads off.
        settings.findViewById(R.id.sb_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(DeviceConfigStore.getInstance().isPersonalizedAdOpen());
    }

    /**
     * An ad server answer without texts ({"data":null}) leaves the page on the retry view.
     */
    @Test
    public void answerWithoutTextsShowsTheRetryView() throws Exception {
        // Port 0 makes the system pick a free loopback port.
        HttpServer adServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path is served; the JDK server answers 404 to any other path.
        adServer.createContext("/v1/ad-text/index", exchange -> {
            byte[] body = "{\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client does not keep waiting for more
            // body.
            exchange.close();
        });
        adServer.start();
        try {
            // Overrides the address set in setUp, which tearDown clears afterwards.
            System.setProperty("qreader.server", "http://127.0.0.1:" + adServer.getAddress().getPort());
            AdSettingActivity settings = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.VISIBLE, settings.getLoadStatusLayout().getEmptyDataView().getVisibility());
        } finally {
            // The finally block stops the server even when the assertion fails, freeing its port.
            adServer.stop(0);
        }
    }
}
