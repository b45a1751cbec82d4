package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ReaderPage;

/**
 * The chapter catalogue from the reader's menu: it lists the book's chapters from the backend, and
 * a tapped chapter opens in the reader.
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
}
