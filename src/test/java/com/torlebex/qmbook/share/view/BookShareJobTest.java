/*
 * Opens a book's detail page against a local BackendServer and waits for the book to load. It then
 * taps the share button and checks the share dialog's channel types and the toast shown after a
 * tap on the first channel. setUp resets the tap clock, publishes the server URL, refreshes
 * network state and runs the start-up task, all before any activity is built. await polls a
 * supplier while advancing the main looper.
 */
package com.torlebex.qmbook.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.BookDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;
import unnamed.ShareChannelItem;
import unnamed.AppInitTask;
import unnamed.BookNavigator;
import unnamed.NetworkStateManager;

/**
 * The book share panel as the book detail page's share button opens it: the four share channels
 * show; with no WeChat on the device a tapped WeChat channel says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShareJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        NetworkStateManager.refreshNetworkState();
        // The launch screen's start-up step that sets up the share SDK.
        new AppInitTask(MainApplication.getInstance()).run();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDetailsShareButtonOpensTheChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.openBookDetail(app, "100001");
        Intent intent = shadowOf(app).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The detail's book LiveData stays null until the backend answers; if it never fills,
        // await returns null and the next assertion reports it.
        BookDetailResponse.DataBean.BookBean book = await(() -> detail.viewModel.getBookLiveData().getValue());
        assertNotNull("detail loaded", book);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.ll_share_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast's text is the failure message, so a toast shown in place of the dialog
        // appears in the report.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), detail.getDialogHelper().isDialogShow(ShareDialog.class));
        ShareDialog dialog = detail.getDialogHelper().getDialog(ShareDialog.class);
        List<Integer> channels = new ArrayList<>();
        for (ShareChannelItem item : dialog.shareView.shareItems) {
            channels.add(item.getType());
        }
        // Channel types are compared as plain integers in display order.
        assertEquals(List.of(0, 1, 3, 4), channels);

        RecyclerView row = dialog.shareView.findViewById(com.km.social.R.id.recyclerview);
        // Under Robolectric the dialog's RecyclerView has no size until it is measured and laid
        // out; without children, getChildAt(0) would return null.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 400);
        row.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the not-installed-WeChat string, which means the first channel's
        // tap found no WeChat.
        assertEquals(app.getString(R.string.km_social_text_share_no_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 100 times; each miss sleeps 50 ms of real time and advances the main looper 100
     * ms, so about 5 s real and 10 s of looper time in all. The final call's value is returned
     * even when null, so callers must assert on it.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found.get();
    }
}
