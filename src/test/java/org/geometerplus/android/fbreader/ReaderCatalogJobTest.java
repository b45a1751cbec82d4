package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.BookFilePaths;
import unnamed.ChapterLoadTask;
import unnamed.ReaderPage;
import unnamed.VipDownloadDialog;

/**
 * The chapter catalogue from the reader's menu: it lists the book's chapters from the backend, and
 * a tapped chapter opens in the reader. Downloads: each chapter read (and those fetched ahead) is
 * kept on the device and marked so in the catalogue; the menu's whole-book download asks the
 * backend for the book's file and offers the ways to unlock it (no ad video here, so nothing comes).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderCatalogJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("qreader.server");
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void catalogueListsTheChaptersAndOpensTheOneTapped() {
        FBReader reader = ReaderScreens.open("100001");

        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_directory));
        // The catalogue slides in after a short delay.
        ReaderScreens.run(20);
        ListView list = reader.findViewById(R.id.reader_slide_catalog_list);
        // Every chapter but the cover.
        assertEquals(reader.getChapters().size() - 1, list.getAdapter().getCount());
        KMChapter third = (KMChapter) list.getAdapter().getItem(2);
        assertEquals(reader.getChapters().get(3).getChapterId(), third.getChapterId());

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        ReaderScreens.run(10);
        ReaderScreens.awaitPage(reader);

        assertEquals(3, reader.getCurrentChapterIndex());
        ReaderPage page = reader.getPresenter().getCurrentPage();
        assertEquals(ReaderPage.STATUS_DONE, page.getStatus());
        assertEquals(3, page.getChapterIndex());
    }

    private static String consumeLabel(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chapter_consume)).getText().toString();
    }

    @Test
    public void theChaptersReadAndNextAreDownloadedAndMarkedInTheCatalogue() {
        FBReader reader = ReaderScreens.open("100002");
        int index = reader.getCurrentChapterIndex();
        List<KMChapter> chapters = reader.getChapters();
        assertTrue(BookFilePaths.getTxtChapterFile("100002", chapters.get(index).getChapterId()).exists());

        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.book_directory));
        ReaderScreens.run(20);
        // The following chapters were fetched ahead of reading.
        assertTrue(BookFilePaths.getTxtChapterFile("100002", chapters.get(index + 1).getChapterId()).exists());
        ListView list = reader.findViewById(R.id.reader_slide_catalog_list);
        // The catalogue lists every chapter but the cover.
        assertEquals("已下载", consumeLabel(list, index - 1));
        assertEquals("已下载", consumeLabel(list, index));
    }

    @Test
    public void wholeBookDownloadAsksTheBackendAndWaitsForAnUnlock() {
        FBReader reader = ReaderScreens.open("100003");
        reader.showMenuPopup();
        ReaderScreens.idle();
        TextView button = reader.findViewById(R.id.read_title_btn_batch_download);
        String notDownloaded = reader.getString(R.string.reader_book_whole_download_un_download);
        assertEquals(notDownloaded, button.getText().toString());

        ReaderScreens.tap(button);
        ReaderScreens.run(10);
        // The offer shows only once the backend answered with the book's download.
        VipDownloadDialog offer = reader.getDialogHelper().getDialog(VipDownloadDialog.class);
        assertNotNull("the ways to unlock the download are offered", offer);
        assertTrue(offer.isShow());
        // No reward video can be had: the book is not had for free.
        ReaderScreens.tap(offer.seeVideoButton);
        ReaderScreens.run(10);
        assertEquals(notDownloaded, button.getText().toString());
        assertNotEquals(ChapterLoadTask.BOOK_DOWNLOADED, reader.getBaseBook().getBookDownloadState());
    }

    /** A downloaded book's 已下载 reads on the night bar (a light grey, not the day's dark grey). */
    @Test
    public void theDownloadedMarkReadsOnTheNightBar() throws Exception {
        FBReader reader = ReaderScreens.open("100001");
        reader.showMenuPopup();
        ReaderScreens.idle();
        ReaderScreens.tap(reader.findViewById(R.id.add_to_bookshelf));
        ReaderDBHelper.getInstance().getKMBookDBProvider()
                .updateBookDownloadState("100001", "0", ChapterLoadTask.BOOK_DOWNLOADED).subscribe();
        ReaderScreens.tap(reader.findViewById(R.id.book_brightness));
        reader.hideActivatePopup();
        ReaderScreens.run(10);
        reader.showMenuPopup();
        TextView mark = reader.findViewById(R.id.read_title_btn_batch_download);
        for (int i = 0; i < 100 && !"已下载".contentEquals(mark.getText()); i++) {
            Thread.sleep(20);
            ReaderScreens.run(1);
        }
        assertEquals("已下载", mark.getText().toString());
        int bar = ((ColorDrawable) reader.findViewById(R.id.menu_top).getBackground()).getColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(mark.getCurrentTextColor(), bar) > 3);
    }
}
