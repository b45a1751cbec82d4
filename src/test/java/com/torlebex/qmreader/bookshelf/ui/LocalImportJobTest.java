/*
 * Drives local import end to end under Robolectric. A text file is written to app storage, the
 * shelf menu's third entry starts the import page, the page's document picker is answered with
 * that file, and the book database is then checked for the new shelf book. Each test starts from a
 * fresh database and runs RxJava io and computation work inline, so ShelfScreens.await only has to
 * pump the main looper. The later tests reopen the imported book from a new home and check its
 * chapters, page turns and a bookmark kept across a reopen.
 */
package com.torlebex.qmreader.bookshelf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader2.R;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.BookFilePaths;
import unnamed.ReaderPage;

/**
 * Local import as the shelf menu opens it: the file picked in the system picker becomes a shelf book.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalImportJobTest {

    @Before
    public void setUp() {
        // Closes and drops the static database and the helpers holding it, so the store seen here
        // holds only what this test adds and is not one an earlier test left closed.
        ShelfScreens.freshDatabase();
        // Trampoline runs scheduled work at once on the subscribing thread; without it import and
        // database work would run on pool threads and the assertions could run before it ends.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the handlers so the inline schedulers do not carry over into other test classes
        // in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Imports the file through the shelf menu's import page and its system picker. */
    private static LocalImportActivity importThroughTheShelf(HomeActivity home, BookshelfFragment shelf, File txt) throws Exception {
        // Each ShelfScreens.tap first advances the main clock by a second, because the screens
        // drop taps that come too fast.
        ShelfScreens.tap(shelf.titleBar.findViewById(R.id.tb_nav_more));
        // The shelf menu: manage, grid, import.
        ViewGroup menu = shelf.bookshelfMenu.container;
        // Index 2 is the import entry, after manage and grid; reordering the menu breaks this
        // index.
        ShelfScreens.tap(menu.getChildAt(2));
        // Robolectric does not launch started activities itself, so the intent home started is
        // taken from its shadow and built into the import page by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        LocalImportActivity activity = Robolectric.buildActivity(LocalImportActivity.class, intent).setup().get();
        // Lets the page post its picker request before the request is read below.
        shadowOf(Looper.getMainLooper()).idle();

        // The page opens the system document picker for a result; the test reads that request and
        // answers it itself.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A file URI stands for the picked document; the storage permissions granted in textFile
        // let the page read it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        // The page finishes once it is done, so finishing is the signal to check the database;
        // await gives up after 400 rounds of a 50 ms sleep and 100 ms of looper time without
        // failing.
        ShelfScreens.await(() -> activity.isFinishing());
        return activity;
    }

    private static File textFile(Application app) throws Exception {
        // The file name without its .txt extension is the book name the tests expect.
        File txt = new File(app.getFilesDir(), "My Story.txt");
        // Two chapter heading lines with one text line each, written as UTF-8; the reader tests
        // expect exactly these two headings.
        Files.write(txt.toPath(), "第一章 开始\n很久以前。\n第二章 后来\n结束了。\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return txt;
    }

    @Test
    public void importsThePickedTextFileIntoTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = textFile(app);
        HomeActivity home = ShelfScreens.startHome(app);
        LocalImportActivity activity = importThroughTheShelf(home, ShelfScreens.shelf(home), txt);

        // One picked file must give exactly one book, named after the file.
        List<KMBook> books = DatabaseRoom.getInstance(app).bookDao().queryAllBooks();
        assertEquals(1, books.size());
        assertEquals("My Story", books.get(0).getBookName());
        assertTrue(activity.isFinishing());
    }

    /** A chapter longer than one read block keeps its line breaks where the blocks meet. */
    @Test
    public void aLongChapterKeepsItsLinesApart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = new File(app.getFilesDir(), "Long Story.txt");
        StringBuilder text = new StringBuilder("第一章 开始\n");
        // 600 body lines make the first chapter longer than one read block, so a line has to be
        // carried across a block boundary.
        for (int i = 0; i < 600; i++) {
            text.append("这是第").append(i).append("行，故事一直在讲下去，讲了很久很久。\n");
        }
        text.append("第二章 后来\n结束了。\n");
        Files.write(txt.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = ShelfScreens.startHome(app);
        importThroughTheShelf(home, ShelfScreens.shelf(home), txt);

        String bookId = DatabaseRoom.getInstance(app).bookDao().queryAllBooks().get(0).getBookId();
        // The chapter file is read back as GB18030, the charset the test expects the importer to
        // write; chapter id 1 names the first chapter's file.
        String chapter = new String(Files.readAllBytes(BookFilePaths.getTxtChapterFile(bookId, "1").toPath()), Charset.forName("GB18030"));
        // A line break lost where two blocks meet would merge two lines and give fewer than 600.
        assertEquals(600, chapter.trim().split("\n").length);
    }

    /**
     * The import page, recreated (a turn) while its picker shows, opens no second picker and
     * imports the file picked.
     */
    @Test
    public void aRecreatedImportPageWaitsForThePickerItOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = textFile(app);
        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        // Same route as importThroughTheShelf, but a controller is kept below so the page can be
        // recreated.
        ShelfScreens.tap(shelf.titleBar.findViewById(R.id.tb_nav_more));
        ShelfScreens.tap(shelf.bookshelfMenu.container.getChildAt(2));
        ActivityController<LocalImportActivity> controller =
                Robolectric.buildActivity(LocalImportActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker request of the first instance; its result is delivered after the recreate, as
        // the system would deliver it.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;

        // Recreate stands for a configuration change, such as a turn of the screen, while the
        // picker is showing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        LocalImportActivity activity = controller.get();
        // Drains every result request the recreated page made and fails if any of them is a second
        // document picker.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("no second picker", Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        }
        // The first picker's result reaches the new instance, which must still import the file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        ShelfScreens.await(() -> activity.isFinishing());
        assertEquals("My Story", DatabaseRoom.getInstance(app).bookDao().queryAllBooks().get(0).getBookName());
    }

    /** Taps the imported book on the shelf of a home started again; the reader comes up. */
    private static ActivityController<FBReader> openFromShelf(Application app) throws Exception {
        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        // The shelf fills its rows asynchronously, so this waits until the row titled My Story is
        // laid out.
        ShelfScreens.await(() -> ShelfScreens.row(shelf.recyclerView, "My Story") != null);
        // Empties the application's queue of started intents so that the intent read after the tap
        // belongs to the book.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // The import page's picker, started earlier.
        }
        ShelfScreens.tap(ShelfScreens.row(shelf.recyclerView, "My Story"));
        // Starting the reader can follow asynchronous work, hence the wait with peek before the
        // intent is taken.
        ShelfScreens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the reader opens", intent);
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, intent).setup();
        // Waits until the reader has a page, so chapter and page status can be read.
        ReaderScreens.awaitPage(controller.get());
        return controller;
    }

    @Test
    public void anImportedBookOpensAtItsFirstChapterAndTurnsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = textFile(app);
        HomeActivity home = ShelfScreens.startHome(app);
        importThroughTheShelf(home, ShelfScreens.shelf(home), txt);
        FBReader reader = openFromShelf(app).get();

        // An imported book opens at its first chapter.
        assertEquals("第一章 开始", reader.getCurrentChapter().getChapterName());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        // Turns at most four pages, stopping early once the second chapter shows, with
        // ReaderScreens.run(20) between turns.
        for (int i = 0; i < 4 && !"第二章 后来".equals(reader.getCurrentChapter().getChapterName()); i++) {
            reader.runAction("nextPage");
            ReaderScreens.run(20);
        }
        assertEquals("第二章 后来", reader.getCurrentChapter().getChapterName());
        // The second chapter's page must reach STATUS_DONE as well, not only the first one's.
        assertEquals(ReaderPage.STATUS_DONE, reader.getPresenter().getCurrentPage().getStatus());
    }

    @Test
    public void anImportedBookReopensWhereItWasLeftWithItsBookmark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File txt = textFile(app);
        HomeActivity home = ShelfScreens.startHome(app);
        importThroughTheShelf(home, ShelfScreens.shelf(home), txt);
        ActivityController<FBReader> first = openFromShelf(app);
        for (int i = 0; i < 4 && !"第二章 后来".equals(first.get().getCurrentChapter().getChapterName()); i++) {
            first.get().runAction("nextPage");
            ReaderScreens.run(20);
        }
        // A bookmark added on the page, through the more menu.
        first.get().showMenuPopup();
        // Lets the menu popup settle before its more button is looked up.
        ReaderScreens.idle();
        ReaderScreens.tap(first.get().findViewById(R.id.read_title_more));
        ReaderScreens.tap(first.get().findViewById(R.id.add_bookmark));
        // The reader is finished and driven through pause, stop and destroy, so whatever it does
        // on leaving has run before the book is opened again.
        first.get().finish();
        first.pause().stop().destroy();

        // A new home and shelf open the book again; it must come back at the second chapter.
        FBReader again = openFromShelf(app).get();
        assertEquals("第二章 后来", again.getCurrentChapter().getChapterName());
        assertEquals(ReaderPage.STATUS_DONE, again.getPresenter().getCurrentPage().getStatus());
        // isSameBookmark on the reopened reader checks that the bookmark added on that page
        // matches where it reopened.
        assertTrue(again.getFBReaderApp().isSameBookmark());
    }
}
