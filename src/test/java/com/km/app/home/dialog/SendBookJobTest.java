package com.km.app.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torlebex.qmreader.bookinfo.DatabaseRoom;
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

import backend.BackendServer;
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
        server.stop();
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
