/*
 * Opens book detail pages through the navigator against a local backend and checks what they show
 * and where their taps lead. The cases are the facts and chapter preview, the young-mode page, a
 * removed book, the comment section, writing a first comment, the reader module's foot bar (shelf,
 * download offer, reading) and the offer for a signed-in reader without VIP. setUp resets the tap
 * clock and starts the server; tearDown turns young mode off, signs out and stops the server,
 * since the first two settings outlive a test. await polls a supplier while advancing the main
 * looper, and tap waits two seconds of looper time before clicking. openDetail and comments load a
 * page and lay its list out at 1080 by 20000 pixels so its rows exist to be found.
 */
package com.torlebex.qmbook.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalsavel.reader.home.ui.HomeActivity;
import com.torlebex.qmbook.comment.custom.BookDetailCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.view.activity.BookCommentDetailActivity;
import com.torlebex.qmbook.comment.view.activity.BookCommentPublishActivity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmreader.bookshelf.ui.BookshelfFragment;
import com.torlebex.qmreader.bookshelf.ui.ShelfScreens;
import com.torlebex.qmuser.UserSignIn;
import com.torlebex.reader.detail.BookDetailFootServiceImpl;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ReaderScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.BackendServer;
import unnamed.AppConfigManager;
import unnamed.BookNavigator;
import unnamed.NetworkStateManager;
import unnamed.UserManager;
import unnamed.VipDownloadDialog;

/**
 * A book's detail as the store opens it: the backend's facts and chapter count show, the first
 * chapter's preview shows and its "next chapter" opens the reader; the foot bar puts the book on
 * the shelf and opens the reader, and the whole-book download stays locked for a free reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the tap clock shared with other book tests before each test.
        com.torlebex.qmbook.BookTestClock.resetTapClock();
        server = BackendServer.start(0);
        System.setProperty("qreader.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        // Young mode is a device setting, and left on it would send later tests to the young
        // detail page.
        AppConfigManager.getInstance().device().setYoungModel(RuntimeEnvironment.getApplication(), 0);
        UserManager.getInstance().clearUserInfo(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /**
     * Returns the first non-null value in up to 100 tries. Each miss sleeps 50 ms of real time for
     * work on other threads and runs 100 ms of main-looper time, so it waits about 5 s at most.
     * After the last try it calls get() once more, which may still be null for the caller's
     * assertNotNull to report.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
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

    static void tap(View view) {
        // Advances two seconds before the click so the tap is spaced from any earlier one, then
        // idles so whatever the click posted runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBookAndOpensTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BookNavigator.openBookDetail(app, "100001");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();

        // getValue stays null until the detail request returns, and await waits that out.
        BookDetailResponse.DataBean.BookBean book = await(() -> detail.viewModel.getBookLiveData().getValue());
        assertNotNull("detail loaded", book);
        assertEquals("雾港灯塔", book.getTitle());
        // The chapter line is backend text starting with 共; only that prefix is checked.
        assertTrue(book.getChapter_list_desc(), book.getChapter_list_desc().startsWith("共"));
        assertNotNull(await(() -> detail.viewModel.getMapEntitiesLiveData().getValue()));

        // The first chapter's preview ends in "next chapter", which opens the reader there (the
        // first tap unfolds a preview that is folded).
        Intent reader = null;
        // Allows up to three rounds, because a first tap may only unfold a folded preview; the
        // next round lays out again and taps the row that is now visible.
        for (int i = 0; i < 3 && reader == null; i++) {
            // Exact 1080 by 20000 specs give the RecyclerView room to bind its rows, so
            // findViewById can reach the chapter row.
            detail.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            detail.recyclerView.layout(0, 0, 1080, 20000);
            View next = detail.recyclerView.findViewById(com.torlebex.qmbook.R.id.book_detail_chapter_next_ll);
            assertNotNull("next chapter shown", next);
            tap(next);
            // A null here means the tap only unfolded the preview, and the loop tries again.
            reader = await(() -> shadowOf(app).getNextStartedActivity());
        }
        assertNotNull("reader opened", reader);
        assertTrue(reader.getComponent().getClassName(), reader.getComponent().getClassName().endsWith("FBReader"));
    }

    @Test
    public void youngModeOpensTheYoungDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A value of 1 turns young mode on, and the navigator then picks the young detail
        // activity, as the next assertion checks.
        AppConfigManager.getInstance().device().setYoungModel(app, 1);
        BookNavigator.openBookDetail(app, "100002");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BookDetailYoungActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailYoungActivity young = Robolectric.buildActivity(BookDetailYoungActivity.class, intent).setup().get();
        BookDetailResponse.DataBean.BookBean book = await(() -> young.viewModel.getBookLiveData().getValue());
        assertNotNull("detail loaded", book);
        assertEquals("星河拾荒者", book.getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        // The young page's catalog status must show the same chapter line the backend sent.
        assertEquals(book.getChapter_list_desc(), young.infoView.catalogView.statusTv.getText().toString());
    }

    @Test
    public void aBookNoLongerInTheStoreShowsTheRemovedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend holds no book with id 999999.
        BookNavigator.openBookDetail(app, "999999");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Integer state = await(() -> detail.viewModel.getStateLiveData().getValue());
        // Pins the exact state value, then checks that the empty view shows the
        // book_detail_obtained string.
        assertEquals(Integer.valueOf(261), state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.torlebex.qmbook.R.string.book_detail_obtained),
                detail.getLoadStatusLayout().getEmptyDataView().getEmptyDataTextView().getText().toString());
    }

    /** The detail page of the book, as the store opens it, with its book loaded. */
    private static BookDetailActivity openDetail(Application app, String bookId) throws InterruptedException {
        // The phone is online, as the start's network monitor finds it.
        NetworkStateManager.refreshNetworkState();
        BookNavigator.openBookDetail(app, bookId);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for the book before returning, then idles so the rows built from it are posted.
        assertNotNull("detail loaded", await(() -> detail.viewModel.getBookLiveData().getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The detail's comment section, laid out on a phone's width. */
    private static BookDetailCommentView comments(BookDetailActivity detail) {
        detail.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        detail.recyclerView.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's commentView can be null until its row is bound, which callers assert
        // against.
        return detail.bookDetailAdapter.commentView;
    }

    @Test
    public void theCommentSectionShowsTheBooksComments() throws Exception {
        BookDetailCommentView section = comments(openDetail(RuntimeEnvironment.getApplication(), "100001"));
        assertNotNull("comment section shown", section);
        List<String> contents = new ArrayList<>();
        for (BookCommentDetailEntity comment : section.commentItem.getData()) {
            contents.add(comment.getContent());
        }
        assertEquals(List.of("开头的雾夜写得很有画面感，值班日志这个线索埋得好。", "节奏稍慢，但老周的失踪一直吊着胃口。"), contents);
        // The tab title carries the count of the two comments listed above.
        assertEquals("全部评论 2", ((TextView) section.findViewById(com.torlebex.qmbook.R.id.tv_comment_tab_title)).getText().toString());
        // The section keeps the book's order: it offers no 最热/最新 switch that would not re-sort it.
        assertFalse(section.findViewById(com.torlebex.qmbook.R.id.tv_comment_sort_new).isShown());
        // A tap on a comment's text opens the comment's detail with its replies.
        tap(section.findViewById(com.torlebex.qmbook.R.id.comment_content));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookCommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page opened belongs to the first listed comment, whose id is passed as
        // COMMENT_ID.
        assertEquals(section.commentItem.getData().get(0).getComment_id(), detail.getStringExtra("COMMENT_ID"));
    }

    @Test
    public void writeACommentOnABookWithoutCommentsOpensThePublishPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Publishing needs a signed-in reader. Book 100002 has no comments, so the section shows
        // its publish prompt instead of a list.
        UserSignIn.signIn("13800003131");
        BookDetailActivity detail = openDetail(app, "100002");
        tap(comments(detail).findViewById(com.torlebex.qmbook.R.id.tv_no_comment_publish));
        // The comment rules show the first time; agreeing goes on to the publish page.
        tap(detail.findViewById(com.torlebex.qmbook.R.id.dialog_right));
        // The publish page is started from the detail activity, so its own shadow holds the
        // intent, not the application's.
        Intent publish = shadowOf(detail).getNextStartedActivity();
        assertNotNull("publish page opened", publish);
        assertEquals(BookCommentPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("100002", publish.getStringExtra("INTENT_BOOK_ID"));
    }

    @Test
    public void footBarShelvesTheBookOpensTheReaderAndOffersTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from an empty shelf database, so the shelf row checked at the end can only come
        // from this test's tap.
        ShelfScreens.freshDatabase();
        BookDetailActivity detail = openDetail(app, "100003");
        // The reader module's detail service gave the page its foot bar and download button.
        BookDetailFootServiceImpl foot = (BookDetailFootServiceImpl) detail.helper;
        // The service's foot view must hang in the page's footView container.
        assertEquals(detail.footView, foot.footView.getParent());

        tap(detail.findViewById(com.torlebex.qmreader2.R.id.book_detail_foot_ll_add_book));
        String added = app.getString(com.torlebex.qmreader2.R.string.book_detail_added_book2);
        // Waits until the add button's text changes to the added string; the supplier returns null
        // until then.
        assertNotNull("added", await(() -> added.contentEquals(foot.footView.addBookText.getText()) ? added : null));

        // A free reader is offered VIP or a video for the whole book; nothing downloads yet.
        tap(foot.downloadView);
        // Waits for the VIP download dialog to show, which is the offer a free reader gets.
        assertNotNull("download offer", await(() -> detail.getDialogHelper().isDialogShow(VipDownloadDialog.class) ? true : null));
        assertFalse(foot.downloadView.downloading || foot.downloadView.downloaded);
        // Closes the dialog so it doesn't cover the read button tapped next.
        detail.getDialogHelper().dismissAllDialog();

        // Reading starts at the book's first chapter (after the cover).
        tap(foot.footView.freeReadButton);
        Intent reading = await(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("reader opened", reading);
        FBReader reader = Robolectric.buildActivity(FBReader.class, reading).setup().get();
        // Waits until the reader has a page before its book and chapter are read.
        ReaderScreens.awaitPage(reader);
        assertEquals("100003", reader.getBaseBook().getBookId());
        assertEquals(1, reader.getCurrentChapterIndex());

        // A new home screen reads the shelf from the database, so the row proves the add was
        // stored.
        HomeActivity home = ShelfScreens.startHome(app);
        BookshelfFragment shelf = ShelfScreens.shelf(home);
        assertNotNull(shelf);
        assertNotNull("shown on the shelf", await(() -> ShelfScreens.row(shelf.recyclerView, "青瓷记")));
    }

    /**
     * Signing in makes no VIP: the whole-book download is offered as to any free reader, and the
     * video that does not come downloads nothing.
     */
    @Test
    public void aSignedInReaderWithoutVipGetsNoFreeDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSignIn.signIn("13800001919");
        BookDetailActivity detail = openDetail(app, "100002");
        BookDetailFootServiceImpl foot = (BookDetailFootServiceImpl) detail.helper;

        tap(foot.downloadView);
        // Yields the dialog itself once it shows, so its video button can be tapped.
        VipDownloadDialog offer = await(() -> detail.getDialogHelper().isDialogShow(VipDownloadDialog.class)
                ? detail.getDialogHelper().getDialog(VipDownloadDialog.class) : null);
        assertNotNull("download offer", offer);
        tap(offer.seeVideoButton);
        // The video never completes, so neither download flag may be set.
        assertFalse(foot.downloadView.downloading || foot.downloadView.downloaded);
        // The download label must still show the not-downloaded text.
        assertEquals(app.getString(com.torlebex.qmreader2.R.string.reader_book_whole_download_un_download),
                foot.downloadView.downloadText.getText().toString());
    }
}
