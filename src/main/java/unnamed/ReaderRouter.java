package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.ui.BookShelfGroupActivity;
import com.torlebex.qmreader.bookshelf.ui.LocalImportActivity;
import com.torlebex.qmreader.bookshelf.ui.ReadingRecordActivity;
import com.torlebex.qmreader.bridge.user.IntentCommentBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

public class ReaderRouter {
    /**
     * Any exception from startActivity, such as ActivityNotFoundException, is printed and dropped,
     * so callers get no sign of failure.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBookShelfGroup(Context context, KMBookGroup kmBookGroup) {
        Intent intent = new Intent(context, BookShelfGroupActivity.class);
        intent.putExtra("bookShelfGroupData", kmBookGroup);
        // Launches only when the package manager resolves the explicit intent; otherwise nothing
        // happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        }
    }

    public static void openLocalImport(Context context) {
        Intent intent = new Intent(context, LocalImportActivity.class);
        // Unlike its neighbours, this skips the resolveActivity check and relies on
        // startActivitySafely alone.
        startActivitySafely(context, intent);
    }

    public static void openReadingRecord(Context context) {
        Intent intent = new Intent(context, ReadingRecordActivity.class);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        }
    }

    public static void openWebview(Context context, String uri) {
        new RouteBuilder(context, "qmread://main/webview").withString("url", uri).navigate();
    }

    public static void openWebviewWithParams(Context context) {
        // Query flags are appended with a leading ampersand, so the reward URL is expected to
        // already carry a query. With push enabled, no pending update and nothing playing, the
        // added suffix is &speech_mode=0&open_push=1&brand_color=1.
        String readHint = "0";
        if (PermissionUtil.isPushEnabled(context)) {
            readHint = "1";
        }
        String url = AppConfigStore.getInstance().getCoinRewardUrl(ReaderApplicationLike.getContext());

        // The update flag is one-shot: when it is stored as 1, &update=1 is added and the flag is
        // reset to 0 at once, so only this opening sees it.
        if(SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).getInt("KEY_UPDATE_USER_READER_COIN", 0) == 1){
            url += "&update=1";
            SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).putInt("KEY_UPDATE_USER_READER_COIN", 0);
        }
        // Sends 1 while VoiceStatusManager reports a book playing, else 0.
        url += "&speech_mode="+ (VoiceStatusManager.getInstance().isKMBookPlaying() ? 1 : 0);
        url += "&open_push=" + readHint;
        String brandColor = "1";
        url += "&brand_color=" + brandColor;

        openNewWebview(context, url);
    }

    public static void openSingleCloseAd(Context context, String bookId, String from, String bookUrl) {
        // An empty book id shows a short toast instead of navigating; from and bookUrl are passed
        // as they are, even when empty.
        if (TextUtil.isNotEmpty(bookId)) {
            new RouteBuilder(context, "qmread://user/single-close-ad").withString("INTENT_CLOSE_AD_BOOK_ID", bookId)
                    .withString("INTENT_CLOSE_AD_SINGLE_FROM", from)
                    .withString("INTENT_SINGLE_BOOK_URL", bookUrl).navigate();
        } else {
            SetToast.setToastStrShort(context, "书籍信息错误");
        }
    }

    public static void openBookSearch(Context context) {
        new RouteBuilder(context, "qmread://book/search").navigate();
    }

    public static void openStatisticsWebview(Context context, String from) {
        String url = AppConfigStore.getInstance().getVipPayUrl(context);
        // The query from=<from> is added only for a non-empty from. If appending throws, url stays
        // as the plain configured address.
        if(!TextUtils.isEmpty(from)){
            try {
                url = ReaderUtil.appendQueryWithAmpersand(url, "from=" + from);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        openWebview(context, url);
    }



    public static void openUserHome(Context context, String userId, String bookId) {
        // Either id is enough to navigate. When both are empty, a toast is shown through the
        // application context rather than the given context.
        if (TextUtil.isNotEmpty(userId) || TextUtil.isNotEmpty(bookId)) {
            new RouteBuilder(context, "qmread://user/home").withString("KEY_USER_ID", userId)
                    .withString("INTENT_BOOK_ID", bookId).navigate();
        } else {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(),"服务器数据异常");
        }
    }

    /**
     * 举报页面
     * @param context
     * @param extra 举报参数
     */
    public static void openReportIllegal(Context context, String extra, int type) {
        String s = AppConfigStore.getInstance().getReportUrl(ReaderApplicationLike.getContext());
        // For example, type 2 gives the main base URL, then the configured report path, then
        // ?type=2. The extra argument travels separately under EXTRA_REPORT_ILLEGAL.
        String url = UrlHelper.getBaseUrl(context, "main") + s + "?type=" + type;
        new RouteBuilder(context, "qmread://main/report")
                .withString("url", url)
                .withString("EXTRA_REPORT_ILLEGAL", extra)
                .navigate();
    }

    public static void openHomePage(Context context, Integer page) {
        // page is boxed and may be null. INTENT_HOME_NEED_INIT is always sent as false, just as in
        // openHomeNoInit.
        new RouteBuilder(context, "qmread://main/home-handler").withSerializable("INTENT_HOME_PAGE", page)
                .withBoolean("INTENT_HOME_NEED_INIT", false)
                .navigate();
    }

    public static void openHomeNoInit(Context context) {
        new RouteBuilder(context, "qmread://main/home-handler")
                .withBoolean("INTENT_HOME_NEED_INIT", false)
                .navigate();
    }

    /**
     * 打开阅读页
     * @param activity
     * @param bookDetailEntity 书籍信息
     */
    public static boolean tryOpenReader(
            Context activity, KMBook bookDetailEntity, String from,
            boolean isClearTask, IntentCommentBridge commentBridge) {
        // Returns false without opening anything when no checker is registered or the checker
        // reports the reader as not ready, leaving the caller to decide what to do.
        ReaderInitChecker initChecker = AdManager2.getReaderInitChecker();
        if (initChecker != null && initChecker.readerInitFinish(activity)) {
            openReader(activity, bookDetailEntity, from, isClearTask, commentBridge);
            return true;
        }
        return false;
    }

    public static void openReader(
            Context activity, KMBook bookDetailEntity, String from, boolean isClearTask,
            IntentCommentBridge commentBridge) {
        // SINGLE_TOP reuses a reader already on top. isClearTask starts it in a new, cleared task.
        RouteBuilder routeBuilder = new RouteBuilder(activity, "qmread://reader/home")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withSerializable("INTENT_BOOK_DATA", bookDetailEntity)
                .withString("INTENT_FROM_ACTION", from)
                .withParcelable("INTENT_COMMENT_DATA", commentBridge);
        if (isClearTask) {
            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        routeBuilder.navigate();

    }

    /**
     * 打开阅读器
     */
    public static void openReaderPage(Context activity, CommonBook commonBook, String from) {
        ReaderPageRouterEx.openReaderPage(activity, commonBook, from);
    }

    /**
     * 打开阅读器
     */
    public static boolean tryOpenReaderPage(final Context activity, KMBook bookDetailEntity, String from, boolean isClearTask) {
        // Like the other reader helpers around it, this passes its arguments to ReaderPageRouterEx
        // unchanged and returns its answer.
        return ReaderPageRouterEx.tryOpenReaderPage(activity, bookDetailEntity, from, isClearTask);
    }

    public static boolean tryOpenReaderWithToast(final Context activity, KMBook bookDetailEntity, String from, boolean isClearTask, boolean showToast) {
        return ReaderPageRouterEx.tryOpenReaderWithToast(activity, bookDetailEntity, from, isClearTask, showToast);
    }

    /**
     * 打开阅读页
     * @param activity
     * @param bookDetailEntity 书籍信息
     */
    public static boolean tryOpenReaderForm(Context activity, KMBook bookDetailEntity, String from, boolean isClearTask) {
        return ReaderPageRouterEx.tryOpenReaderForm(activity, bookDetailEntity, from, isClearTask);
    }

    public static void openLoginDefault(Context activity) {
        // A context that is not an Activity, such as the application, gets FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when starting an activity from outside an activity.
        openLogin(activity, !(activity instanceof Activity));
    }

    public static void openLogin(Context activity, boolean clearTask) {
        // A null context is ignored silently.
        if (activity == null) {
            return;
        }
        RouteBuilder routeBuilder = new RouteBuilder(activity, "qmread://user/login");
        if (clearTask) {
            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routeBuilder.navigate();
    }

    public static void openCloseAd(Context context, String bookId, String from, String bookUrl) {
        // Exceptions from building or navigating are swallowed. Unlike openSingleCloseAd, this
        // does not check for an empty book id.
        try {
            new RouteBuilder(context, "qmread://user/close-ad").withString("INTENT_CLOSE_AD_BOOK_ID", bookId)
                    .withString("INTENT_CLOSE_AD_SINGLE_FROM", from)
                    .withString("INTENT_SINGLE_BOOK_URL", bookUrl).navigate();
        } catch (Exception e) {

        }
    }

    public static void openNetDiagnosis(Context context, String from) {
        new RouteBuilder(context, "qmread://user/net-diagnosis").withString("EXTRA_BIND_FROM", from).navigate();
    }

    /**
     * Opens an audio book of the shelf or the history in the album player; from names the page it
     * was opened from.
     */
    public static void openAudioBook(Context context, CommonBook book, String from) {
        new RouteBuilder(context, RouteConstants.ReaderRoutes.READING_COMMON_VOICE_URL)
                .withSerializable(com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2.IVB_EXTRA, book)
                .withString(com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2.VOICE_SOURCE, from).navigate();
    }

    public static void openAudioBookDetail(Context context, String albumId) {
        new RouteBuilder(context, "qmread://book/audio-book-detail").withString("INTENT_BOOK_ID", albumId).navigate();
    }

    public static void openBookDetail(Context context, String id) {
        new RouteBuilder(context, "qmread://book/detail-handler").withString("INTENT_BOOK_ID", id).navigate();
    }

    public static void openBookDetail(Context context, String id, boolean fromShelf) {
        new RouteBuilder(context, "qmread://book/detail-handler").withString("INTENT_BOOK_ID", id)
                .withBoolean("INTENT_FROM_SHELF", fromShelf).navigate();
    }

    public static void openBookEnd(Context context, KMBook book) {
        // If either argument is null, nothing opens. Otherwise the book's id, title, last chapter
        // id and getBookOverType value go as separate extras.
        if (context != null && book != null) {
            new RouteBuilder(context, "qmread://book/end").withString("INTENT_BOOK_ID", book.getBookId())
                    .withString("INTENT_BOOK_TITLE", book.getBookName())
                    .withString("INTENT_BOOK_CHAPTER_ID", book.getBookLastChapterId())
                    .withInt("INTENT_BOOK_OVER", book.getBookOverType()).navigate();
        }
    }

    public static void openNewWebview(Context context, String uri) {
        new RouteBuilder(context, "qmread://main/new-webview").withString("url", uri).navigate();
    }

    public static void openCommentDetail(Context context, String bookId, String commentId, String chapterId) {
        new RouteBuilder(context, "qmread://book/comment-detail").withString("COMMENT_ID", commentId)
                .withString("INTENT_BOOK_ID", bookId)
                .withString("INTENT_CHAPTER_ID", chapterId).navigate();
    }

    public static void openCommentParagraphDefault(Context context,String bookId, String chapterId, String chapterMd5,
                                                   String paragraphId, String offset, String selectContent, int requestCode
    ) {
        // Same as openCommentParagraph, with checkCommentId set to an empty string.
        openCommentParagraph(context, bookId, chapterId, chapterMd5, paragraphId, offset, selectContent, requestCode, "");
    }

    public static void openCommentParagraph(Context context,String bookId, String chapterId, String chapterMd5,
                                              String paragraphId, String offset, String selectContent, int requestCode,
                                            String checkCommentId) {
        // All the location and selection inputs travel in one parcelable IntentReaderComment, and
        // requestCode is handed to the route builder for the launch.
        IntentReaderComment intentReaderComment = new IntentReaderComment();
        intentReaderComment.setBookId(bookId);
        intentReaderComment.setChapterId(chapterId);
        intentReaderComment.setChapterMd5(chapterMd5);
        intentReaderComment.setParagraphId(paragraphId);
        intentReaderComment.setOffset(offset);
        intentReaderComment.setSelectContent(selectContent);
        intentReaderComment.setCheckCommentId(checkCommentId);

        new RouteBuilder(context, "qmread://book/comment-paragraph")
                .withParcelable("INTENT_READER_COMMENT_DATA", intentReaderComment)
                .withRequestCode(requestCode).navigate();
    }

    public static void openCommentPublish(Context context, String bookId,
                                          String chapterId, String chapterMd5,
                                          String paragraphId, String count,
                                          String offset, String selectContent, int requestCode) {
        // Builds the same entity as openCommentParagraph, but with the comment count and without
        // checkCommentId, and routes to the publish page.
        IntentReaderComment intentReaderComment = new IntentReaderComment();
        intentReaderComment.setBookId(bookId);
        intentReaderComment.setChapterId(chapterId);
        intentReaderComment.setChapterMd5(chapterMd5);
        intentReaderComment.setParagraphId(paragraphId);
        intentReaderComment.setCommentCount(count);
        intentReaderComment.setOffset(offset);
        intentReaderComment.setSelectContent(selectContent);
        new RouteBuilder(context, "qmread://book/comment-paragraph-publish")
                .withParcelable("INTENT_READER_COMMENT_DATA", intentReaderComment)
                .withRequestCode(requestCode).navigate();
    }

}
