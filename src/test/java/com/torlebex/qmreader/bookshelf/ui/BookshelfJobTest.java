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
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookinfo.entity.dao.BookDao;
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
import unnamed.ReaderStorage;

/**
 * The shelf, home's first tab: it lists the stored books, the one read last first; a long press
 * opens edit mode with the book selected and its menu bar at the foot, which 完成 and the back key
 * close; deleting it from the edit menu takes it off the shelf and
 * out of the store, "move" puts it into a group (BookShelfGroupActivity opens on it from the shelf),
 * and that group's own edit menu moves it back out, closing the emptied group.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The database's worker thread is started once per process; Robolectric ends the loopers of
        // the test before, so each test gets a running one.
        java.lang.reflect.Field worker = unnamed.WorkerScheduler.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        android.os.HandlerThread thread = new android.os.HandlerThread("db-worker");
        thread.start();
        worker.set(unnamed.WorkerScheduler.getInstance(), thread);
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
        // The shelf shows twice: the stored books, then with the backend's corners.
        int[] shown = {0};
        shelf.viewModel.getShelfInfoLiveData().observeForever(info -> shown[0]++);
        ShelfScreens.await(() -> shown[0] >= 2 && ShelfScreens.row(shelf.recyclerView, "Shelf Book") != null);
        View row = ShelfScreens.row(shelf.recyclerView, "Shelf Book");
        assertNotNull("book listed", row);

        // 完成 and the back key each leave edit mode, its menu gone and the shelf back.
        editShelfBook(home, shelf);
        ShelfScreens.tap(shelf.titleBar.findViewById(R.id.tb_right_text));
        assertFalse(home.popViewManager.isEditMenuShown() || shelf.adapter.isInEditMode());
        editShelfBook(home, shelf);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.popViewManager.isEditMenuShown() || shelf.adapter.isInEditMode() || home.isFinishing());

        editShelfBook(home, shelf);
        ShelfScreens.tap(home.findViewById(com.xk.qreader.R.id.bookshelf_edit_delete));
        DialogFragment confirm = (DialogFragment) shelf.getChildFragmentManager().getFragments().get(0);
        ShelfScreens.tap(confirm.getView().findViewById(R.id.common_ui_dialog_btn_tv_right));

        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Shelf Book") == null);
        assertNull(DatabaseRoom.getInstance(app).bookDao().queryBookById("100003"));
        assertNull(ShelfScreens.row(shelf.recyclerView, "Shelf Book"));
        assertFalse(shelf.adapter.isInEditMode());
        assertFalse(home.popViewManager.isEditMenuShown());
    }

    /** A long press selects the book; the edit menu is one bar at the screen's foot. */
    private static void editShelfBook(HomeActivity home, BookshelfFragment shelf) {
        ShelfScreens.row(shelf.recyclerView, "Shelf Book").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shelf.adapter.isInEditMode() && shelf.adapter.hasSelection());
        assertTrue(home.popViewManager.isEditMenuShown());
        View bar = home.findViewById(com.xk.qreader.R.id.bookshelf_edit_framelayout);
        View page = home.findViewById(android.R.id.content);
        assertEquals(page.getHeight(), bar.getBottom());
        assertTrue(bar.getHeight() < page.getHeight() / 4);
    }

    @Test
    public void sortsAndMovesABookIntoAndOutOfAGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookDao dao = DatabaseRoom.getInstance(app).bookDao();
        KMBook older = new KMBook("100001", "0", "Older Book", "Author", "", 1, "", "");
        older.setBookTimestamp(System.currentTimeMillis() - 60_000L);
        dao.insertBook(older);
        KMBook newer = new KMBook("100002", "0", "Newer Book", "Author", "", 1, "", "");
        newer.setBookTimestamp(System.currentTimeMillis());
        dao.insertBook(newer);

        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Older Book") != null);
        View first = ShelfScreens.row(shelf.recyclerView, "Newer Book");
        View second = ShelfScreens.row(shelf.recyclerView, "Older Book");
        assertTrue("read last comes first", first.getTop() < second.getTop());

        // Into a group: with no group yet, "move" asks for a new group's name.
        second.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShelfScreens.tap(home.findViewById(com.xk.qreader.R.id.bookshelf_move_group));
        assertNotNull(shelf.createGroupDialog);
        shelf.createGroupDialog.nameInput.setText("Favourites");
        ShelfScreens.tap(shelf.createGroupDialog.confirmView);
        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Favourites") != null);
        assertNull("the book left the shelf's top level", ShelfScreens.row(shelf.recyclerView, "Older Book"));
        assertFalse(home.popViewManager.isEditMenuShown());
        long groupId = dao.queryBookById("100001").getBookGroupId();
        assertTrue(groupId > 0);

        // The group opens on its own screen, listing the book.
        ShelfScreens.tap(ShelfScreens.row(shelf.recyclerView, "Favourites"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookShelfGroupActivity.class.getName(), intent.getComponent().getClassName());
        BookShelfGroupActivity group = Robolectric.buildActivity(BookShelfGroupActivity.class, intent).setup().get();
        BookShelfGroupFragment page = group.adapter.fragments.get(0);
        // The group's books load twice (stored, then with the backend's corners); each load ends edit mode.
        int[] loads = {0};
        page.viewModel.getBookshelfEntities().observeForever(books -> loads[0]++);
        ShelfScreens.await(() -> loads[0] >= 2 && page.recyclerView != null
                && ShelfScreens.row(page.recyclerView, "Older Book") != null);

        // Out of it: long press selects the book, "move" offers "move back to the shelf".
        ShelfScreens.row(page.recyclerView, "Older Book").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.inEditMode);
        ShelfScreens.tap(group.moveView);
        ShelfScreens.tap(group.groupDialog.removeFromGroupName);
        ShelfScreens.await(group::isFinishing);

        assertTrue("the emptied group closes", group.isFinishing());
        assertEquals(0L, dao.queryBookById("100001").getBookGroupId());
    }

    /** In a group's grid a long press, once lifted, leaves the book selected: no tap follows it. */
    @Test
    public void aLiftedLongPressInAGroupGridKeepsTheBookSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_GRID_MODE", true);
        try {
            KMBook book = new KMBook("100001", "0", "Older Book", "Author", "", 1, "", "");
            book.setBookTimestamp(System.currentTimeMillis());
            DatabaseRoom.getInstance(app).bookDao().insertBook(book);
            HomeActivity home = ShelfScreens.startHome(app);
            BookshelfFragment shelf = ShelfScreens.shelf(home);
            ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Older Book") != null);
            ShelfScreens.row(shelf.recyclerView, "Older Book").performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShelfScreens.tap(home.findViewById(com.xk.qreader.R.id.bookshelf_move_group));
            shelf.createGroupDialog.nameInput.setText("Favourites");
            ShelfScreens.tap(shelf.createGroupDialog.confirmView);
            ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "Favourites") != null);
            ShelfScreens.tap(ShelfScreens.row(shelf.recyclerView, "Favourites"));
            Intent intent = shadowOf(app).getNextStartedActivity();
            BookShelfGroupActivity group = Robolectric.buildActivity(BookShelfGroupActivity.class, intent).setup().get();
            BookShelfGroupFragment page = group.adapter.fragments.get(0);
            int[] loads = {0};
            page.viewModel.getBookshelfEntities().observeForever(books -> loads[0]++);
            ShelfScreens.await(() -> loads[0] >= 2 && page.recyclerView != null
                    && ShelfScreens.row(page.recyclerView, "Older Book") != null);

            ShelfScreens.pressAndLift(ShelfScreens.row(page.recyclerView, "Older Book"));
            assertTrue(group.inEditMode);
            assertEquals(1, page.adapter.getSelect().size());
            assertNull("no book opens", shadowOf(app).getNextStartedActivity());
        } finally {
            ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_GRID_MODE", false);
        }
    }
}
