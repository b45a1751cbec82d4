/*
 * Drives the share page through the same route the book menu uses and checks what a tapped channel
 * does when the network or the backend fails. Each test runs against a fresh local BackendServer
 * whose base URL reaches the app through the qreader.server system property. RxJava io and
 * computation work is forced onto the trampoline scheduler, so requests finish on the calling
 * thread. open() builds the page from the routed intent and waits out its loading, then
 * tapCopyLink() lays out the channel row and taps one channel. The stopped flag lets a test take
 * the server down itself without tearDown stopping it a second time.
 */
package com.torlebex.qmreader.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ConnectivityHelper;
import unnamed.NetworkStateManager;

/**
 * The share page's error paths, opened as the book menu opens it: offline a tapped channel says
 * so; a book info request that fails shows its message; in both the page stays open for another
 * try.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShareRulesTest {

    /**
     * The retry test replaces this with a server restarted on the same port, so tearDown stops
     * whichever instance is current.
     */
    private BackendServer server;
    /**
     * Set only by the test that stops the server and leaves it down; the retry test restarts it
     * and leaves this false.
     */
    private boolean stopped;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs scheduled work at once on the subscribing thread, so backend calls
        // complete inside the test's own steps rather than on background threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 asks for any free port; the actual address is read back through baseUrl().
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        // Skips a second stop when the test has already shut the server down.
        if (!stopped) {
            server.stop();
        }
        // Resets the scheduler handlers so the trampoline override does not carry into later tests
        // in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static BookShareActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        KMBook book = new KMBook();
        book.setBookId("100001");
        book.setBookType("0");
        // Routes the share request as the shelf would. Robolectric records the started intent
        // instead of launching it, so the activity is built from that intent next.
        ReaderPageRouterEx.shareBook(app, book, BookShareActivity.ShareSource.FROM_SHELF);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        BookShareActivity share = Robolectric.buildActivity(BookShareActivity.class, intent).setup().get();
        // Bounded wait of at most 100 steps while the page reports loading, so a request that
        // never settles returns the page still loading instead of hanging the test.
        for (int i = 0; i < 100 && share.loading; i++) {
            ReaderScreens.run(1);
        }
        return share;
    }

    private static void tapCopyLink(BookShareActivity share) {
        RecyclerView row = share.shareView.findViewById(com.km.social.R.id.recyclerview);
        // The row has no window in a test, so it is measured and laid out at a fixed 2160 by 400
        // size to make it create its child views before one is tapped.
        row.measure(View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 2160, 400);
        // Treats child i of the laid-out row as showing shareItems entry i and taps the first
        // entry of type 5. When none matches, the loop falls through to the error.
        for (int i = 0; i < share.shareView.shareItems.size(); i++) {
            if (share.shareView.shareItems.get(i).getType() == 5) {
                ReaderScreens.tap(row.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no copy-link channel");
    }

    @Test
    public void offlineTheTapSaysSo() {
        BookShareActivity share = open();
        // The manager the app reads its network state from; it outlives this test's application,
        // so its networks are put back at the end.
        ConnectivityManager cm = ConnectivityHelper.getInstance().getConnectivityManager();
        // Networks and their infos are saved as parallel arrays so the finally block can re-add
        // each network with the info it had.
        Network[] networks = cm.getAllNetworks();
        NetworkInfo[] infos = new NetworkInfo[networks.length];
        for (int i = 0; i < networks.length; i++) {
            infos[i] = cm.getNetworkInfo(networks[i]);
        }
        shadowOf(cm).clearAllNetworks();
        // With no networks and the default network inactive, the refresh below makes the app's
        // cached state report offline; the assertion checks that the refresh took effect.
        shadowOf(cm).setDefaultNetworkActive(false);
        try {
            NetworkStateManager.refreshNetworkState();
            assertFalse(NetworkStateManager.isNetworkAvailable());

            tapCopyLink(share);
            assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
            assertNull("the cached info is dropped", share.bookInfoResponse);
            assertFalse(share.isFinishing());
        } finally {
            shadowOf(cm).setDefaultNetworkActive(true);
            for (int i = 0; i < networks.length; i++) {
                shadowOf(cm).addNetwork(networks[i], infos[i]);
            }
            NetworkStateManager.refreshNetworkState();
        }
    }

    @Test
    public void aFailedBookInfoShowsItsMessage() {
        // The server is down before the page opens, so the book info request fails while the
        // network still counts as available; that keeps this path apart from the offline one.
        server.stop();
        stopped = true;
        NetworkStateManager.refreshNetworkState();
        BookShareActivity share = open();

        tapCopyLink(share);
        assertEquals("书籍信息获取失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // The loading overlay is hidden after the failure, leaving the channels usable for another
        // tap.
        assertEquals(View.GONE, share.loadingViewLayout.getVisibility());
        assertFalse(share.isFinishing());
    }

    @Test
    public void aTapAfterAFailedBookInfoAsksAgain() throws Exception {
        // The port is kept so the restarted server answers at the same base URL the system
        // property already holds.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        NetworkStateManager.refreshNetworkState();
        BookShareActivity share = open();

        // The backend is back before the user taps a channel.
        server = BackendServer.start(port);
        tapCopyLink(share);
        // Waits up to 100 steps for the repeated request to succeed, copy the link and close the
        // page.
        for (int i = 0; i < 100 && !share.isFinishing(); i++) {
            ReaderScreens.run(1);
        }
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("the link is copied", clipboard.hasPrimaryClip());
        assertTrue(share.isFinishing());
    }
}
