package com.km.app.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dalsavel.reader.R;
import com.dalsavel.reader.home.ui.HomeActivity;
import com.km.app.home.view.LoadingActivity;
import com.km.app.home.viewmodel.LoadingPrivacyViewModel;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmuser.view.bonus.LoginGuidePopupTask;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmapp.app.view.DeskMenuClearActivity;
import com.torlebex.qmsdk.app.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppContextHolder;
import unnamed.DeviceConfigStore;
import unnamed.NetworkStateManager;
import unnamed.SendBookHelper;

/**
 * The send-book popup as the launch asks for it: the server's present book is offered over the
 * screen in front, and "read" puts it on the shelf and opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class SendBookJobTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void onALaterStartThePopupShowsOnHome() {
        // Terms agreed, guide seen, the app opened earlier today; the present book comes at once,
        // while the launcher finishes.
        new LoadingPrivacyViewModel().loadPrivacyState();
        DeviceConfigStore.getInstance().setFirstGuideKm(AppContextHolder.getContext(), false);
        DeviceConfigStore.getInstance().saveOpenAppDate(AppContextHolder.getContext());
        // The login guide popup (user part) was shown once already.
        LoginGuidePopupTask.saveRedBonusRemindCount();
        NetworkStateManager.refreshNetworkState();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertTrue(loading.isFinishing());
        assertNull(loading.getDialogHelper().getDialog(SendBookDialog.class));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the young-mode prompt that pops up first on a new install.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // One popup a tab visit: the next comes up as the user moves to the shelf.
        ((ViewGroup) home.findViewById(R.id.home_activity_navigation_bar)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SendBookDialog dialog = home.findPopTask(SendBookDialog.class);
        assertNotNull("send-book popup on home", dialog);
        assertTrue(dialog.isShow());
    }

    @Test
    public void presentBookShowsAndReadPutsItOnTheShelf() throws Exception {
        DeskMenuClearActivity front = Robolectric.buildActivity(DeskMenuClearActivity.class).setup().get();
        assertEquals(front, AppManager.getInstance().getCurrentActivity());
        // The phone is online, as the start's network monitor finds it.
        NetworkStateManager.refreshNetworkState();
        SendBookHelper.getInstance().showSendBookDialog();
        SendBookDialog dialog = null;
        // The present book comes from the server on a background thread.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (SendBookDialog) front.getDialogHelper().getDialog(SendBookDialog.class);
        }
        assertNotNull("send-book popup shown", dialog);
        assertEquals(android.view.View.VISIBLE, dialog.getDialogView().getVisibility());
        KMBook book = (KMBook) dialog.mData;
        assertNotNull(book.getBookId());

        dialog.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals(book.getBookId(), ((KMBook) reader.getSerializableExtra("INTENT_BOOK_DATA")).getBookId());
        DatabaseRoom db = DatabaseRoom.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && db.bookDao().queryBookById(book.getBookId()) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the book is on the shelf", db.bookDao().queryBookById(book.getBookId()));
    }
}
