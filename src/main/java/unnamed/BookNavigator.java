/*
 * Static entry points that the book pages call to leave for other screens; no method keeps state
 * or returns a result. Most methods pass their arguments straight to one AppRouter call. The
 * exceptions are openPlayer, which builds the voice route itself; openVipPage, which uses
 * ReaderPageRouter; startFindBook, which asks SearchRepository for the page's URL; and the
 * comment-report methods, which unpack the comment first. Many names are aliases of one another,
 * so several methods reach the same router call.
 */
package unnamed;

import android.content.Context;

import com.torlebex.qmbook.base.BsCommonBook;
import com.torlebex.qmreader.ReaderPageRouter;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * The book module's ways into other screens, under the names its pages use; each hands on to the
 * app's router (AppRouter), which opens the screen through its qmread:// route.
 */
public class BookNavigator {

    /**
     * Where a book opened from the book store says it came from.
     */
    public static final String FROM_BOOK_STORE = "action.fromBookStore";

    // ---- book detail ----

    public static void openBookDetail(Context context, String bookId) {
        // Every book-detail overload in this group opens the detail page with the book id only,
        // whatever other arguments it takes.
        AppRouter.openBookDetail(context, bookId);
    }

    public static void openBookDetail(Context context, String bookId, String from) {
        AppRouter.openBookDetail(context, bookId);
    }

    public static void openBookDetail(Context context, String bookId, String title, String from) {
        AppRouter.openBookDetail(context, bookId);
    }

    public static void startBookDetail(Context context, String bookId) {
        AppRouter.openBookDetail(context, bookId);
    }

    public static void openBookById(Context context, String bookId) {
        AppRouter.openBookDetail(context, bookId);
    }

    public static void openBook(Context context, String bookId) {
        AppRouter.openBookDetail(context, bookId);
    }

    // ---- reader ----

    public static void openBook(Context context, KMBook book) {
        // Without a source argument, the reader is told the book came from the book store, through
        // FROM_BOOK_STORE.
        AppRouter.openReader(context, book, FROM_BOOK_STORE);
    }

    public static void openBook(Context context, KMBook book, String from) {
        AppRouter.openReader(context, book, from);
    }

    public static void openBook(Context context, KMBook book, IntentReaderComment comment, String from) {
        // The comment is passed on with the book so the reader opens with it; openBookDetail below
        // makes the same call.
        AppRouter.openReaderWithComment(context, book, comment, from);
    }

    /**
     * Opens the reader at the book, with the comment to show if any.
     */
    public static void openBookDetail(Context context, KMBook book, IntentReaderComment comment, String from) {
        // Same router call as the four-argument openBook above: the name says detail, but the
        // target is the reader.
        AppRouter.openReaderWithComment(context, book, comment, from);
    }

    public static void openBookFromStore(Context context, KMBook book, String from) {
        // openBookFromStore and openReader make the same call; startReader below goes through the
        // router's separate startReader entry.
        AppRouter.openReader(context, book, from);
    }

    public static void openReader(Context context, KMBook book, String from) {
        AppRouter.openReader(context, book, from);
    }

    public static void startReader(Context context, KMBook book, String from) {
        AppRouter.startReader(context, book, from);
    }

    /**
     * The end page of a book, with its reward and ticket state and the time read.
     */
    public static void openBookEndWithReward(Context context, KMBook book, String rewardSwitch, String rewardCount, String ticketSwitch,
                                             String ticketCount, long readTime, int requestCode) {
        // The switches and counts are handed over as the strings the caller holds; nothing is
        // parsed or checked here.
        AppRouter.openBookEndWithReward(context, book, rewardSwitch, rewardCount, ticketSwitch, ticketCount, readTime, requestCode);
    }

    // ---- listening ----

    public static void openAlbum(Context context, String albumId) {
        // Albums open the audio book detail page by id, not the player.
        AppRouter.openAudioBookDetail(context, albumId);
    }

    // An audio book plays in the common voice screen (CommonVoiceActivityV2, route
    // reader/reading-common_voice), which takes the book under IVB_EXTRA.

    public static void openAudioBook(Context context, CommonBook book) {
        // Both listen entries end in openPlayer; a BsCommonBook is accepted there because it is a
        // CommonBook subtype.
        openPlayer(context, book);
    }

    public static void openListenBook(Context context, BsCommonBook book) {
        openPlayer(context, book);
    }

    public static void openPlayer(Context context, CommonBook book) {
        // The book travels as a Serializable extra, and the voice source is fixed to "bookstore",
        // so every playback started from this class reports that source; navigate() starts the
        // screen.
        new RouteBuilder(context, RouteConstants.ReaderRoutes.READING_COMMON_VOICE_URL)
                .withSerializable(CommonVoiceActivityV2.IVB_EXTRA, book)
                .withString(CommonVoiceActivityV2.VOICE_SOURCE, "bookstore")
                .navigate();
    }

    public static void openVipPage(Context context, String from) {
        // The VIP page is the only target here reached through ReaderPageRouter rather than
        // AppRouter.
        ReaderPageRouter.openVipPage(context, from);
    }

    // ---- home and store ----

    public static void navigateToMain(Context context) {
        // Opens home without choosing a page; the three methods below pass an explicit page index
        // instead.
        AppRouter.openHome(context);
    }

    public static void startMainActivity(Context context, int page) {
        // startMainActivity, openBookStore and navigateToBookstore are aliases, and each selects
        // the home page by the index given.
        AppRouter.openHomePage(context, page);
    }

    public static void openBookStore(Context context, int page) {
        AppRouter.openHomePage(context, page);
    }

    public static void navigateToBookstore(Context context, int page) {
        AppRouter.openHomePage(context, page);
    }

    /**
     * The daily hot books page, opened from a place (HotBooksActivity.HOME_MODULE: at the start,
     * over the home screen).
     */
    public static void openModule(Context context, String from) {
        AppRouter.openHotBooks(context, from);
    }

    // ---- search ----

    public static void openSearchBook(Context context, SearchHotResponse.SearchDisposeEntity entity, boolean isSearchAudio) {
        AppRouter.openSearch(context, entity, isSearchAudio);
    }

    public static void startSearchActivity(Context context) {
        // Opens search with the router's defaults, with no hot-search entity or audio flag.
        AppRouter.openSearchDefault(context);
    }

    /**
     * The page that looks for a book the search did not find.
     */
    public static void startFindBook(Context context, String word) {
        // The URL comes from a new SearchRepository on each call and is opened in the app's web
        // view.
        AppRouter.openWebview(context, new SearchRepository().getSearchUrl());
    }

    public static void openTagBookList(Context context, String title, String tagId, String bookPreference, String from) {
        AppRouter.openTagBookList(context, title, tagId, bookPreference, from);
    }

    // ---- rankings ----

    public static void startRankingActivity(Context context, String tabType) {
        // startRankingActivity and startMoreRanking open the same ranking page for the tab type.
        AppRouter.openRanking(context, tabType);
    }

    public static void startMoreRanking(Context context, String tabType) {
        AppRouter.openRanking(context, tabType);
    }

    public static void startMustReadRanking(Context context, String tabType) {
        // The must-read ranking has its own router entry; startMustReadActivity below is an alias
        // of it.
        AppRouter.openMustReadRanking(context, tabType);
    }

    public static void startMustReadActivity(Context context, String tabType) {
        AppRouter.openMustReadRanking(context, tabType);
    }

    public static void startRecommendBooks(Context context, String bookIds, String bookId, String title, String params) {
        AppRouter.openRecommendBooks(context, bookIds, bookId, title, params);
    }

    // ---- catalog, comments, tickets, rewards ----

    public static void openCatalog(Context context, KMBook book, String catalogInfo) {
        AppRouter.openBookCatalog(context, book, catalogInfo);
    }

    public static void openBookComment(Context context, String bookId, String source, boolean autoPublish) {
        AppRouter.openCommentBook(context, bookId, source, autoPublish);
    }

    public static void startChapterComment(Context context, String bookId, String chapterId, String bookTitle,
                                           boolean hasComment, int requestCode) {
        AppRouter.openCommentChapter(context, bookId, chapterId, bookTitle, hasComment, requestCode);
    }

    public static void openCommentEditRecord(Context context, String bookId, String commentId) {
        // openCommentEditRecord, openEditRecord and startCommentEditRecordActivity all open a
        // comment's edit history by book id and comment id.
        AppRouter.openCommentUpdateHistory(context, bookId, commentId);
    }

    public static void openEditRecord(Context context, String bookId, String commentId) {
        AppRouter.openCommentUpdateHistory(context, bookId, commentId);
    }

    public static void startCommentEditRecordActivity(Context context, String bookId, String commentId) {
        AppRouter.openCommentUpdateHistory(context, bookId, commentId);
    }

    public static void openReport(Context context, String reportInfo, String shortUrl, int reportType) {
        // This report takes the report text, short URL and type already built; the overload below
        // builds its arguments from a comment entity.
        AppRouter.openReport(context, reportInfo, shortUrl, reportType);
    }

    /**
     * Reports a comment or reply.
     */
    public static void openReport(Context context, BaseBookCommentEntity comment) {
        // A null comment opens nothing, so the three alias methods below also do nothing for null.
        if (comment == null) {
            return;
        }
        // The router gets the comment's book, chapter, comment and reply ids plus its text, with
        // the context last, unlike the other calls in this class.
        AppRouter.reportBookComment(comment.getBook_id(), comment.getChapter_id(), comment.getComment_id(),
                comment.getBiz_replyId(), comment.getContent(), context);
    }

    public static void openReportPage(Context context, BaseBookCommentEntity comment) {
        // openReportPage, startReportActivity and startReportPage only delegate to the comment
        // overload of openReport.
        openReport(context, comment);
    }

    public static void startReportActivity(Context context, BaseBookCommentEntity comment) {
        openReport(context, comment);
    }

    public static void startReportPage(Context context, BaseBookCommentEntity comment) {
        openReport(context, comment);
    }

    public static void openBookTicket(Context context, BookTicketIntentEntity entity, boolean isAdapterDark) {
        AppRouter.openBookTicket(context, entity, isAdapterDark);
    }

    public static void openReward(Context context, String from, String bookId, String commentSwitch, int requestCode) {
        // The two reward entries take the same values in different orders, and both reorder them
        // to the router's (from, bookId, commentSwitch, requestCode).
        AppRouter.openBookRewardWithCode(context, from, bookId, commentSwitch, requestCode);
    }

    public static void startRewardPage(Context context, String bookId, String commentSwitch, String from, int requestCode) {
        AppRouter.openBookRewardWithCode(context, from, bookId, commentSwitch, requestCode);
    }

    // ---- users and login ----

    public static void openPersonalPage(Context context, String userId, String bookId) {
        // openPersonalPage and startAuthorPage both open a user's home page; the author variant
        // only names its user id authorUid.
        AppRouter.openUserHome(context, userId, bookId);
    }

    public static void startAuthorPage(Context context, String authorUid, String bookId) {
        AppRouter.openUserHome(context, authorUid, bookId);
    }

    public static void openLogin(Context context) {
        // openLogin and startLoginActivity open the login page; the two tip methods below show a
        // login dialog instead.
        AppRouter.openLoginPage(context);
    }

    public static void startLoginActivity(Context context) {
        AppRouter.openLoginPage(context);
    }

    public static void openLoginTip(Context context, String title, int gravity, boolean isFromReadingEval) {
        // The dialog gets its title, gravity and reading-evaluation flag unchanged from either
        // alias.
        AppRouter.showLoginDialog(context, title, gravity, isFromReadingEval);
    }

    public static void showLoginTip(Context context, String title, int gravity, boolean isFromReadingEval) {
        AppRouter.showLoginDialog(context, title, gravity, isFromReadingEval);
    }

    // ---- web ----

    public static void openWebUrl(Context context, String url) {
        // The URL is opened in the app's web view as given; startFindBook also ends in this router
        // call.
        AppRouter.openWebview(context, url);
    }
}
