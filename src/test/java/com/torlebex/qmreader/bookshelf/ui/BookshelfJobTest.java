package com.torlebex.qmreader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader2.R;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.PageRouter;

/**
 * The shelf, home's first tab: it lists the stored books; a long press opens edit mode with the
 * book selected, and deleting it from the edit menu takes it off the shelf and out of the store.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        ShelfScreens.freshDatabase();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void listsEditsAndDeletesABook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KMBook book = new KMBook("100003", "0", "Shelf Book", "Author", "", 1, "", "");
        book.setBookTimestamp(System.currentTimeMillis());
        DatabaseRoom.getInstance(app).bookDao().insertBook(book);

        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        assertNotNull(shelf);
        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Shelf Book") != null);
        View row = ShelfScreens.row(shelf.recyclerView, "Shelf Book");
        assertNotNull("book listed", row);

        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.adapter.isInEditMode());
        assertTrue(shelf.adapter.hasSelection());

        ShelfScreens.tap(home.findViewById(com.xk.qreader.R.id.bookshelf_edit_delete));
        DialogFragment confirm = (DialogFragment) shelf.getChildFragmentManager().getFragments().get(0);
        ShelfScreens.tap(confirm.getView().findViewById(R.id.common_ui_dialog_btn_tv_right));

        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Shelf Book") == null);
        assertNull(DatabaseRoom.getInstance(app).bookDao().queryBookById("100003"));
        assertNull(ShelfScreens.row(shelf.recyclerView, "Shelf Book"));
        assertFalse(shelf.adapter.isInEditMode());
    }
}
