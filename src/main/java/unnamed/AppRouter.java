package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torlebex.qmbook.comment.view.activity.BookCommentUpdateHistoryActivity;
import com.torlebex.qmbook.detail.view.BookCatalogActivity;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.view.ClassifyBookListActivity;
import com.torlebex.qmbook.search.view.TagBookListActivity;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.bookstore.entity.IntentSubPage;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的Router
 */
@NBSInstrumented
public class AppRouter {

    /**
     * 打开首页
     */
    public static void openHome(Context context) {
        // Same route as openHomePage, but no INTENT_HOME_PAGE extra is added, so the caller does
        // not pick a page.
        new RouteBuilder(context, "qmread://main/home-handler")
                .putBoolean("INTENT_HOME_NEED_INIT", false)
                .start();
    }

    /**
     * 打开首页的指定页面
     *
     * @param selectPage 首页页面
     */
    public static void openHomePage(Context context, int selectPage) {
        // The page index goes in as an int under INTENT_HOME_PAGE, and INTENT_HOME_NEED_INIT is
        // fixed to false, as in openHome.
        new RouteBuilder(context, "qmread://main/home-handler")
                .putInt("INTENT_HOME_PAGE", selectPage)
                .putBoolean("INTENT_HOME_NEED_INIT", false)
                .start();
    }

    /**
     * 打开首页的二级页
     *
     * @param selectPage    首页页面
     * @param secondaryPage 2级页面
     */
    public static void openHomeSecondaryPage(Context context, int selectPage, String secondaryPage) {
        // Unlike the other two home-handler methods, this one never sets INTENT_HOME_NEED_INIT, so
        // that extra is simply absent.
        RouteBuilder routeBuilder = new RouteBuilder(context, "qmread://main/home-handler");
        routeBuilder.putInt("INTENT_HOME_PAGE", selectPage)
                .putString("INTENT_HOME_SECONDARY_PAGE", secondaryPage)
                .start();
    }

    /**
     * 热门书籍
     */
    public static void openHotBooks(Context context, String from) {
        // The caller's source tag goes through unchanged as INTENT_FROM.
        new RouteBuilder(context, "qmread://book/hot-books")
                .putString("INTENT_FROM", from)
                .start();
    }

    /**
     * 反馈页
     */
    public static void openFeedback(Context context, String id) {
        new RouteBuilder(context, "qmread://user/feedback")
                .putString("id", id)
                .start();
    }

    /**
     * 搜索页
     */
    public static void openSearch(Context context, SearchHotResponse.SearchDisposeEntity entity, boolean isSearchAudio) {
        // The builder is created before the checks so that the audio flag below is always set,
        // even when the entity is left out.
        RouteBuilder mTagBookListRouteBuilder = new RouteBuilder(context, "qmread://book/search");
        // A null entity and an entity flagged as default tips are treated the same: neither is
        // attached as INTENT_BOOK_MODULE_DATA.
        if (entity != null && !entity.isDefaultTips()) {
            mTagBookListRouteBuilder.putParcelable("INTENT_BOOK_MODULE_DATA", entity);
        }
        // The audio-search flag is stored under the INTENT_CATALOG_INFO key, so the receiving
        // screen has to read it from that key.
        mTagBookListRouteBuilder.putBoolean("INTENT_CATALOG_INFO", isSearchAudio);
        mTagBookListRouteBuilder.start();
    }

    public static void openSearchDefault(Context context) {
        // Passes no entity and audio off, so the search route gets only INTENT_CATALOG_INFO =
        // false.
        openSearch(context, null, false);
    }

    /**
     * 总榜列表
     */
    public static void openRanking(Context context, String tabType) {
        // Each ranking method (this one, must-read and original-history) sends its tab type as
        // INTENT_TAB_TYPE. They differ only in the route and in the extra ids.
        new RouteBuilder(context, "qmread://book/ranking")
                .putString("INTENT_TAB_TYPE", tabType)
                .start();
    }

    /**
     * 必读榜详情
     */
    public static void openMustReadRanking(Context context, String tabType) {
        new RouteBuilder(context, "qmread://book/must-read-ranking")
                .putString("INTENT_TAB_TYPE", tabType)
                .start();
    }

    /**
     * 原创榜详情
     */
    public static void openOriginalHistory(Context context, String tabType, String rankingId, String channelType) {
        new RouteBuilder(context, "qmread://book/original-history")
                .putString("INTENT_TAB_TYPE", tabType)
                .putString("INTENT_RANKING_ID", rankingId)
                .putString("INTENT_CHANNEL_TYPE", channelType)
                .start();
    }

    /**
     * 我的等级
     */
    public static void openMyLevel(Context context) {
        // The level page URL is read from ConfigManager each time the method is called, not stored
        // here.
        new RouteBuilder(context, "qmread://main/my-level")
                .putString("url", ConfigManager.getInstance().getMyLevelUrl())
                .start();
    }

    /**
     * 阅读记录
     */
    public static void openBooksReadRecord(Context context) {
        // Opens a route that takes no extras.
        new RouteBuilder(context, "qmread://book/books-read-record")
                .start();
    }

    /**
     * 分类书单列表
     *
     * @param title
     * @param categoryId
     */
    public static void openClassifyBookList(Context context, String title, String categoryId, String from) {
        // Starts ClassifyBookListActivity directly by class instead of through a route. A failed
        // start is caught and printed inside startActivitySafely.
        Intent intent = new Intent(context, ClassifyBookListActivity.class);
        IntentBookCategory bookCategory = new IntentBookCategory();
        bookCategory.setId(categoryId);
        // Setting this to true is the only difference from the category built in openTagBookList,
        // which sets false.
        bookCategory.setBookChangTitle(true);
        bookCategory.setTitle(title);
        bookCategory.setFrom(from);
        intent.putExtra("INTENT_BOOK_MODULE_DATA", bookCategory);
        // The category object is the only extra; its title, id and source all travel inside it.
        startActivitySafely(context, intent);
    }

    /**
     * 二级频道页
     */
    public static void openSubPage(Context context, String title, String tabType, String subType) {
        // The public fields of IntentSubPage are set directly and the object is sent as one
        // parcelable.
        IntentSubPage bookSubPageEntity = new IntentSubPage();
        bookSubPageEntity.title = title;
        bookSubPageEntity.tabType = tabType;
        bookSubPageEntity.subType = subType;
        new RouteBuilder(context, "qmread://book/sub-page")
                .putParcelable("INTENT_BOOK_MODULE_DATA", bookSubPageEntity)
                .start();
    }

    /**
     * 推荐书籍列表
     */
    public static void openRecommendBooks(Context context, String bookIds, String book_id, String recommend_title, String paramsString) {
        // A null context makes this a silent no-op. openRecommendBooksByTitle opens the same route
        // but has no such check.
        if (context == null) {
            return;
        }
        // The list of ids and the single book id go in separate extras, INTENT_BOOKS_ID and
        // INTENT_BOOK_ID.
        new RouteBuilder(context, "qmread://book/recommend-books")
                .putString("INTENT_BOOKS_ID", bookIds)
                .putString("INTENT_BOOK_ID", book_id)
                .putString("INTENT_PAGE_TITLE", recommend_title)
                .putString("INTENT_PARAMS_STRING", paramsString)
                .start();
    }

    /**
     * 打开推荐书籍
     *
     * @param bookId 书籍id
     * @param title  标题
     * @param from   来源
     */
    public static void openRecommendBooksByTitle(Context context, String bookId, String title, String from) {
        // Same route as openRecommendBooks, but it sends INTENT_FROM and leaves out
        // INTENT_BOOKS_ID and INTENT_PARAMS_STRING.
        new RouteBuilder(context, "qmread://book/recommend-books")
                .putString("INTENT_PAGE_TITLE", title)
                .putString("INTENT_BOOK_ID", bookId)
                .putString("INTENT_FROM", from)
                .start();
    }

    /**
     * 书籍详情
     */
    public static void openBookDetail(Context context, String id) {
        // A null context returns before any builder is made.
        if (context == null) {
            return;
        }
        new RouteBuilder(context, "qmread://book/detail-handler")
                .putString("INTENT_BOOK_ID", id)
                .start();
    }

    public static void openUserHomeChecked(Context context, String userId, String bookId) {
        // One non-empty id is enough. For example, userId "" with bookId "7" still opens the page,
        // and only both empty (or null) goes to the toast.
        if (TextUtil.isNotEmpty(userId) || TextUtil.isNotEmpty(bookId)) {
            new RouteBuilder(context, "qmread://user/home")
                    .putString("KEY_USER_ID", userId)
                    .putString("INTENT_BOOK_ID", bookId)
                    .start();
        } else {
            // This toast uses the application context from AppContextHolder, not the context that
            // was passed in.
            SetToast.setToastStrShort(AppContextHolder.getContext(), "服务器数据异常");
        }
    }

    /**
     * 单本书关闭广告页
     */
    public static void openSingleCloseAd(Context context, String bookId, String from, String imgUrl) {
        // Only the book id is required; from and imgUrl are sent even when they are empty.
        if (TextUtil.isNotEmpty(bookId)) {
            new RouteBuilder(context, "qmread://user/single-close-ad")
                    .putString("INTENT_CLOSE_AD_BOOK_ID", bookId)
                    .putString("INTENT_CLOSE_AD_SINGLE_FROM", from)
                    .putString("INTENT_SINGLE_BOOK_URL", imgUrl)
                    .start();
        } else {
            // The error toast here is shown on the caller's context.
            SetToast.setToastStrShort(context, "书籍信息错误");
        }
    }

    /**
     * 打开用户个人页面
     *
     * @param context
     * @param userId  用户id
     * @param bookId  书籍id
     */
    public static void openUserHome(Context context, String userId, String bookId) {
        // Opens the same route as openUserHomeChecked, but without the emptiness check or the
        // toast.
        new RouteBuilder(context, "qmread://user/home")
                .putString("KEY_USER_ID", userId)
                .putString("INTENT_BOOK_ID", bookId)
                .start();
    }


    /**
     * 阅读专辑页
     */
    public static void openReadingAlbum(Context context, CommonBook book) {
        // The book goes in as a Serializable under "IVB", and the voice source is always the fixed
        // string "bookstore".
        new RouteBuilder(context, "qmread://reader/reading-album")
                .putSerializable("IVB", book)
                .putString("VOICE_SOURCE", "bookstore")
                .start();
    }

    /**
     * 打开听书详情页
     *
     * @param context
     * @param albumId
     */
    public static void openAudioBookDetail(Context context, String albumId) {
        // The album id is sent under the same INTENT_BOOK_ID key that the book routes use.
        new RouteBuilder(context, "qmread://book/audio-book-detail")
                .putString("INTENT_BOOK_ID", albumId)
                .start();
    }

    /**
     * 作者的话详情
     *
     * @param bookId
     * @param commentId
     * @param chapterId
     * @param autoReply
     */
    public static void openAuthorWordsDetail(Context context, String bookId, String commentId, String chapterId, boolean autoReply) {
        // autoReply is sent as a boolean under COMMENT_AUTO_REPLY, next to the three id strings.
        new RouteBuilder(context, "qmread://book/author-words-detail")
                .putString("COMMENT_ID", commentId)
                .putString("INTENT_BOOK_ID", bookId)
                .putString("INTENT_CHAPTER_ID", chapterId)
                .putBoolean("COMMENT_AUTO_REPLY", autoReply)
                .start();
    }

    /**
     * 打开网页
     *
     * @param context
     * @param url
     */
    public static void openWebview(Context context, String url) {
        // The URL is sent as given, under the plain key "url".
        new RouteBuilder(context, "qmread://main/webview")
                .putString("url", url)
                .start();
    }

    /**
     * 打开网页，有来源时拼接from参数
     */
    public static void openWebviewWithFrom(Context context, String from) {
        // The base web URL comes from ConfigManager and depends on the given context.
        String url = ConfigManager.getInstance().getWebviewUrl(context);
        // The source is added only when both parts are non-empty, always with "&". For example,
        // "p?a=1" with from "shelf" gives "p?a=1&from=shelf". With either part empty the base URL
        // is sent unchanged, even if it is empty or null.
        String fullUrl = TextUtil.isNotEmpty(url) && TextUtil.isNotEmpty(from) ? url + "&from=" + from : url;
        new RouteBuilder(context, "qmread://main/webview").putString("url", fullUrl).start();
    }

    /**
     * 打开问题反馈
     */
    public static void openIssues(Context context, String id, boolean isNewTask) {
        RouteBuilder intent = new RouteBuilder(context, "qmread://user/issues");
        // The flag is added only on request. Android requires FLAG_ACTIVITY_NEW_TASK when an
        // activity is started from a context that is not an Activity.
        if(isNewTask){
            intent.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The issue id is sent under the ISSUE_POSITION key.
        intent.putString("ISSUE_POSITION", id).start();
    }

    /**
     * 打开登录
     * @param context
     */
    public static void openLogin(Context context, boolean needSuccessToast) {
        // The login screen gets KEY_LOGIN_SUCCESS_TOAST set to the caller's choice.
        new RouteBuilder(context, "qmread://user/login").putBoolean("KEY_LOGIN_SUCCESS_TOAST", needSuccessToast).start();
    }


    /**
     * 网络诊断
     *
     * @param context
     * @param from 来源
     */
    public static void openNetDiagnosis(Context context, String from) {
        // The source is sent under EXTRA_BIND_FROM, the same key the reward and ticket routes use
        // for their source.
        new RouteBuilder(context, "qmread://user/net-diagnosis").putString("EXTRA_BIND_FROM", from).start();
    }


    /**
     * 打开网页
     *
     * @param url
     * @param needFinished
     */
    public static void openWebviewFinishHome(Context context, String url, boolean needFinished) {
        // Same webview route as openWebview, plus the INTENT_WEB_FINISH_HOME flag.
        new RouteBuilder(context, "qmread://main/webview")
                .putString("url", url)
                .putBoolean("INTENT_WEB_FINISH_HOME", needFinished)
                .start();
    }


    /**
     * 目录
     *
     * @param bookEntity
     */
    public static void openBookCatalog(Context context, KMBook bookEntity, String catalogInfo) {
        // Opens BookCatalogActivity by class. The book and the catalog info string go in as plain
        // Intent extras.
        Intent intent_book_catalog = new Intent(context, BookCatalogActivity.class);  //打开目录页面
        intent_book_catalog.putExtra("INTENT_BOOK_DATA", bookEntity);
        intent_book_catalog.putExtra("INTENT_CATALOG_INFO", catalogInfo);
        // The BookIdEvent is posted only for a non-null book, and before the activity starts. A
        // null book still opens the catalog, with a null extra.
        if (bookEntity != null) {
            EventBus3.post(new BookIdEvent(bookEntity.getBookId()));
        }
        startActivitySafely(context, intent_book_catalog);
    }


    /**
     * 书籍打赏
     * @param bookId
     * @param currentBookCommentSwitch
     * @param from
     * @param requestCode
     */
    public static void openBookReward(Context context, @NonNull String bookId, String currentBookCommentSwitch, @NonNull String from, int requestCode) {
        // A restrict state of 1 ends the call silently, with no toast. The state is read through
        // the application context, not the given one.
        if (AppConfigManager.getInstance().getRestrictState(AppContextHolder.getContext()) == 1) {
            return;
        }

        // The request code is set on the builder. openBookRewardNoCode opens the same route
        // without one.
        new RouteBuilder(context, "qmread://user/book-reward")
                .putString("EXTRA_BIND_FROM", from)
                .putString("CURRENT_BOOK_COMMENT_SWITCH", currentBookCommentSwitch)
                .putString("INTENT_BOOK_ID", bookId)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * 书籍打赏
     *
     * @param from
     * @param bookId
     * @param currentBookCommentSwitch
     */
    public static void openBookRewardNoCode(Context context, String from, String bookId, String currentBookCommentSwitch) {
        // Same route and extras as openBookReward, but with no request code and no restrict-state
        // check.
        new RouteBuilder(context, "qmread://user/book-reward")
                .putString("EXTRA_BIND_FROM", from)
                .putString("CURRENT_BOOK_COMMENT_SWITCH", currentBookCommentSwitch)
                .putString("INTENT_BOOK_ID", bookId)
                .start();
    }

    /**
     * 书籍打赏
     *
     * @param from
     * @param bookId
     * @param currentBookCommentSwitch
     * @param requestCode
     */
    public static void openBookRewardWithCode(Context context, String from, String bookId, String currentBookCommentSwitch, int requestCode) {
        // Same as openBookReward except that the restrict state is not checked and the parameters
        // come in the order (from, bookId, switch).
        new RouteBuilder(context, "qmread://user/book-reward")
                .putString("EXTRA_BIND_FROM", from)
                .putString("CURRENT_BOOK_COMMENT_SWITCH", currentBookCommentSwitch)
                .putString("INTENT_BOOK_ID", bookId)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * 打开书籍月票页
     *
     * @param entity BookTicketIntentEntity
     */
    public static void openBookTicket(Context context, BookTicketIntentEntity entity, boolean isAdapterDark) {
        // A null entity returns before the restrict state is read.
        if (entity == null) {
            return;
        }
        if(AppConfigManager.getInstance().getRestrictState(AppContextHolder.getContext()) == 1) {
            return;
        }

        // The flag picks the theme: true opens "book-ticket" and false opens
        // "book-ticket-light-theme". Every extra, including the request code, is read from the
        // entity.
        new RouteBuilder(context, isAdapterDark ? "qmread://book/book-ticket" : "qmread://book/book-ticket-light-theme")
                .putString("EXTRA_BIND_FROM", entity.getFrom())
                .putString("INTENT_BOOK_TICKET_SWITCH", entity.getBookTicketSwitch())
                .putLong("INTENT_LOCALE_READ_TIME", entity.getLocaleReadTime())
                .putString("INTENT_BOOK_ID", entity.getBookId())
                .putString("INTENT_CATEGORY_CHANNEL", entity.getCategoryChannel())
                .putString("INTENT_BOOK_IMAGE_URL", entity.getImageUrl())
                .putString("INTENT_BOOK_TITLE", entity.getTitle())
                .setRequestCode(entity.getRequestCode())
                .start();
    }

    /**
     * 月票记录详情
     */
    public static void openBookTicketRecordDetail(Context context, String bookId, String bookTitle, String bookImageUrl, String categoryChannel, String bookTicketSwitch) {
        // The request code is fixed to JUMP_FROM_TICKET_RANK whatever the caller is.
        new RouteBuilder(context, "qmread://book/book-ticket-record-detail")
                .putString("INTENT_BOOK_ID", bookId)
                .putString("INTENT_BOOK_TITLE", bookTitle)
                .putString("INTENT_BOOK_IMAGE_URL", bookImageUrl)
                .putString("INTENT_CATEGORY_CHANNEL", categoryChannel)
                .putString("INTENT_BOOK_TICKET_SWITCH", bookTicketSwitch)
                .setRequestCode(RequestCodeConstant.BookTicketConstant.JUMP_FROM_TICKET_RANK)
                .start();
    }


    /**
     * 打开书评页面
     *
     * @param bookId
     * @param source
     */
    public static void openCommentBook(Context context, String bookId, String source, boolean autoPublish) {
        // The source goes under the lowercase key "comment_source", and AUTO_PUBLISH carries the
        // auto-publish flag.
        new RouteBuilder(context, "qmread://book/comment-book")
                .putString("INTENT_BOOK_ID", bookId)
                .putString("comment_source", source)
                .putBoolean("AUTO_PUBLISH", autoPublish)
                .start();
    }

    /**
     * 打开章评页面
     *
     * @param bookId
     * @param bookTitle
     */
    public static void openCommentChapter(Context context, String bookId, String chapterId, String bookTitle, boolean hasComment, int requestCode) {
        // The four chapter-comment values are packed into one IntentReaderComment parcelable
        // instead of separate extras.
        IntentReaderComment intentReaderComment = new IntentReaderComment();
        intentReaderComment.setBookId(bookId);
        intentReaderComment.setBookTitle(bookTitle);
        intentReaderComment.setChapterId(chapterId);
        intentReaderComment.setHasComment(hasComment);
        new RouteBuilder(context, "qmread://book/comment-chapter")
                .putParcelable("INTENT_READER_COMMENT_DATA", intentReaderComment)
                .setRequestCode(requestCode)
                .start();
    }

    /**
     * 举报页 (H5页面)
     */
    public static void openReport(Context context, String reportInfo, String shortUrl, int reportType) {
        // The URL is the "main" base URL, then shortUrl, then "?type=" and the type. For example,
        // base "B/", shortUrl "r" and type 4 give "B/r?type=4". The reported item goes separately
        // as EXTRA_REPORT_ILLEGAL.
        String reportUrl = UrlHelper.getBaseUrl(context, "main") + shortUrl + "?type=" + reportType;
        new RouteBuilder(context, "qmread://main/report")
                .putString("url", reportUrl)
                .putString("EXTRA_REPORT_ILLEGAL", reportInfo)
                .start();
    }

    /**
     * 举报评论
     */
    public static void reportComment(String topicId, String topicCommentId, String replyId, String content, Context context, int reportType) {
        // If a JSONException is thrown, the catch block ignores it, so no report page opens and
        // nothing is logged.
        try {
            JSONObject jsonObject = new JSONObject();
            // Each id and the content pass through TextUtil.replaceNullString before they are put
            // into the JSON.
            jsonObject.put("topic_id", TextUtil.replaceNullString(topicId));
            jsonObject.put("topic_comment_id", TextUtil.replaceNullString(topicCommentId));
            jsonObject.put("reply_id", TextUtil.replaceNullString(replyId));
            jsonObject.put("comment_content", TextUtil.replaceNullString(content));

            String reportUrl = ConfigManager.getInstance().getReportShortUrl(context);
            // The JSON string is made through the instrumentation wrapper's toString, then sent as
            // the report info.
            openReport(context, NBSJSONObjectInstrumentation.toString(jsonObject), reportUrl, reportType);
        } catch (JSONException e) {
        }
    }

    /**
     * 举报书评
     */
    public static void reportBookComment(String book_id, String chapter_id, String comment_id, String reply_id, String content, Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", TextUtil.replaceNullString(book_id, ""));
            // The chapter_id key is added only for a non-empty id, so a book-level report has no
            // chapter_id key at all.
            if (TextUtil.isNotEmpty(chapter_id)) {
                jsonObject.put("chapter_id", chapter_id);
            }
            jsonObject.put("comment_id", TextUtil.replaceNullString(comment_id, ""));
            jsonObject.put("reply_id", TextUtil.replaceNullString(reply_id, ""));
            jsonObject.put("comment_content", TextUtil.replaceNullString(content, ""));

            String reportUrl = ConfigManager.getInstance().getReportShortUrl(context);
            // This overload always sends report type 4. The overload below takes the type as a
            // parameter.
            openReport(context, NBSJSONObjectInstrumentation.toString(jsonObject), reportUrl, 4);
        } catch (JSONException e) {
        }
    }

    /**
     * 举报书评，指定举报类型
     */
    public static void reportBookComment(String book_id, String chapter_id, String comment_id, String reply_id, String content, Context context, int reportType) {
        // The body matches the overload above; only the report type passed to openReport differs.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", TextUtil.replaceNullString(book_id, ""));
            if (TextUtil.isNotEmpty(chapter_id)) {
                jsonObject.put("chapter_id", chapter_id);
            }
            jsonObject.put("comment_id", TextUtil.replaceNullString(comment_id, ""));
            jsonObject.put("reply_id", TextUtil.replaceNullString(reply_id, ""));
            jsonObject.put("comment_content", TextUtil.replaceNullString(content, ""));

            String reportUrl = ConfigManager.getInstance().getReportShortUrl(context);
            openReport(context, NBSJSONObjectInstrumentation.toString(jsonObject), reportUrl, reportType);
        } catch (JSONException e) {
        }
    }

    /**
     * 打开书籍书评追评
     *
     * @param context
     * @param bookId    书籍id
     * @param commentId 追评对应的commentId
     */
    public static void openCommentUpdateHistory(Context context, String bookId, String commentId) {
        // Opens BookCommentUpdateHistoryActivity by class, with the book and comment ids as Intent
        // extras.
        Intent intent = new Intent(context, BookCommentUpdateHistoryActivity.class);
        intent.putExtra("INTENT_BOOK_ID", bookId);
        intent.putExtra("COMMENT_ID", commentId);
        // The BookCommentRepository event is posted before the activity is started, carrying the
        // same two ids.
        EventBus3.post(new BookCommentRepository(bookId, commentId));
        startActivitySafely(context, intent);
    }

    /**
     * 书籍结束页
     */
    public static void openBookEnd(Context context, KMBook book) {
        // A null context or a null book means nothing is opened.
        if (context != null && book != null) {
            // The title, last chapter id and book-over type are all read from the KMBook.
            new RouteBuilder(context, "qmread://book/end")
                    .putString("INTENT_BOOK_ID", book.getBookId())
                    .putString("INTENT_BOOK_TITLE", book.getBookName())
                    .putString("INTENT_BOOK_CHAPTER_ID", book.getBookLastChapterId())
                    .putInt("INTENT_BOOK_OVER", book.getBookOverType())
                    .start();
        }
    }

    /**
     * 书籍结束页，带打赏和月票信息
     */
    public static void openBookEndWithReward(Context context, KMBook book, String rewardSwitch, String rewardCount, String ticketSwitch,
            String ticketCount, long localeReadTime, int requestCode) {
        // Uses the same null checks as openBookEnd. The ticket count is sent under
        // MONTH_TICKET_NUM, and the request code is set on the builder.
        if (context != null && book != null) {
            new RouteBuilder(context, "qmread://book/end")
                    .putString("INTENT_REWARD_SWITCH", rewardSwitch)
                    .putString("INTENT_REWARD_COUNT", rewardCount)
                    .putString("INTENT_BOOK_ID", book.getBookId())
                    .putString("INTENT_BOOK_TITLE", book.getBookName())
                    .putString("INTENT_BOOK_CHAPTER_ID", book.getBookLastChapterId())
                    .putString("MONTH_TICKET_NUM", ticketCount)
                    .putString("INTENT_BOOK_TICKET_SWITCH", ticketSwitch)
                    .putLong("INTENT_LOCALE_READ_TIME", localeReadTime)
                    .putString("INTENT_CATEGORY_CHANNEL", book.getCategoryChannel())
                    .putString("INTENT_BOOK_IMAGE_URL", book.getBookImageLink())
                    .putInt("INTENT_BOOK_OVER", book.getBookOverType())
                    .setRequestCode(requestCode)
                    .start();
        }
    }

    /**
     * 标签书籍列表
     *
     * @param context activity ctx
     * @param title   标题
     * @param tagId   标签id
     * @param from    来源
     */
    public static void openTagBookListDefault(Context context, String title, String tagId, String from) {
        // Calls openTagBookList with an empty string for book preference.
        openTagBookList(context, title, tagId, "", from);
    }

    /**
     * 打开标签书籍列表
     *
     * @param context        ctx
     * @param title          标题
     * @param tag_id         标签id
     * @param book_preference
     * @param from           来源
     */
    public static void openTagBookList(Context context, String title, String tag_id, String book_preference, String from) {
        // Opens TagBookListActivity with a category whose change-title flag is false, unlike
        // openClassifyBookList.
        Intent intent = new Intent(context, TagBookListActivity.class);  //打开标签书籍列表页面
        IntentBookCategory bookCategory = new IntentBookCategory();
        bookCategory.setId(tag_id);
        bookCategory.setBookChangTitle(false);
        bookCategory.setTitle(title);
        bookCategory.setBookPreference(book_preference);
        bookCategory.setFrom(from);
        intent.putExtra("INTENT_BOOK_MODULE_DATA", bookCategory);
        startActivitySafely(context, intent);
    }

    /**
     * 打开标签书籍列表
     *
     * @param context       ctx
     * @param tagId         标签id
     * @param over          书籍状态
     * @param words         书籍字数
     * @param sort          排序
     * @param title         标题
     * @param needCategory
     */
    public static void openTagBookListWithCategory(Context context, String tagId, String over, String words, String sort, String title, String needCategory) {
        Intent intent = new Intent(context, TagBookListActivity.class);  //打开标签书籍列表页面
        // The id and the filters (over, words, sort, needCategory) come from buildBookCategory.
        // The title and flag are added here afterwards.
        IntentBookCategory bookCategory = buildBookCategory(tagId, over, words, sort, needCategory);
        bookCategory.setBookChangTitle(false);
        bookCategory.setTitle(title); //标题
        intent.putExtra("INTENT_BOOK_MODULE_DATA", bookCategory);
        startActivitySafely(context, intent);
    }

    /**
     * Sets only the id and the four filter values. Callers set the title and flags; source and
     * preference are left unset.
     */
    public static IntentBookCategory buildBookCategory(String tagId, String over, String words, String sort, String needCategory) {
        IntentBookCategory bookCategory = new IntentBookCategory();
        bookCategory.setId(tagId);
        bookCategory.setOver(over);
        bookCategory.setWords(words);
        bookCategory.setSort(sort);
        bookCategory.setNeedCategory(needCategory);
        return bookCategory;
    }

    /**
     * Any Exception from startActivityForResult is printed and the method returns normally, so the
     * caller cannot tell whether the start worked.
     */
    public static void startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
        try {
            context.startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Every explicit-Intent launch in this class goes through this method. Any Exception is
     * printed and then dropped.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * A null reader service makes this a silent no-op.
     */
    public static void openReaderWithComment(Context context, KMBook kmBook, IntentReaderComment intentReaderComment, String fromWhere) {
        ReaderBookShelfService readerBookShelfService = UriRouter.getReaderService();
        if (readerBookShelfService != null) {
            // If setup is done, the reader starts at once. Otherwise the init dialog is shown, and
            // the reader starts only when its callback fires.
            if (readerBookShelfService.readerInitFinish(context)) {
                //进入阅读器
                startReaderWithComment(context, kmBook, intentReaderComment, fromWhere);
            } else {
                //等待阅读器初始化完成后再进入
                readerBookShelfService.showReaderInitDialog(context, new ReaderInitCallback() {
                    // The callback uses the method's parameters as captured when it was created,
                    // and later starts the reader with them.
                    @Override
                    public void onInitFinish() {
                        //进入阅读器
                        startReaderWithComment(context, kmBook, intentReaderComment, fromWhere);
                    }
                });
            }
        }
    }


    /**
     * Follows the same service check and init-wait as openReaderWithComment, but without comment
     * data.
     */
    public static void openReader(Context context, KMBook kmBook, String fromWhere) {
        ReaderBookShelfService readerBookShelfService = UriRouter.getReaderService();
        if (readerBookShelfService != null) {
            if (readerBookShelfService.readerInitFinish(context)) {
                //进入阅读器
                startReader(context, kmBook, fromWhere);
            } else {
                //等待阅读器初始化完成后再进入
                readerBookShelfService.showReaderInitDialog(context, new ReaderInitCallback() {
                    @Override
                    public void onInitFinish() {
                        //进入阅读器
                        startReader(context, kmBook, fromWhere);
                    }
                });
            }
        }
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP, Android reuses a reader already at the top of the task
     * instead of making a new one. This method skips the init check, so callers that need it go
     * through openReaderWithComment.
     */
    public static void startReaderWithComment(Context context, KMBook kmBook, IntentReaderComment intentReaderComment, String fromWhere) {
        new RouteBuilder(context, "qmread://reader/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putSerializable("INTENT_BOOK_DATA", kmBook)
                .putParcelable("INTENT_COMMENT_DATA", intentReaderComment)
                .putString("INTENT_FROM_ACTION", fromWhere)
                .start();
    }

    /**
     * Same as startReaderWithComment but without INTENT_COMMENT_DATA.
     */
    public static void startReader(Context context, KMBook kmBook, String fromWhere) {
        new RouteBuilder(context, "qmread://reader/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putSerializable("INTENT_BOOK_DATA", kmBook)
                .putString("INTENT_FROM_ACTION", fromWhere)
                .start();
    }

    /**
     * 打开登录
     *
     * @param context
     */
    public static void openLoginPage(Context context) {
        // The login route without the success-toast flag that openLogin sets.
        new RouteBuilder(context, "qmread://user/login").start();
    }

    /**
     * 打开登录弹窗
     *
     * @param isFromReadingEval 是否是阅读评测
     */
    public static void showLoginDialog(Context context, String loginTipTitle, int gravity, boolean isFromReadingEval) {
        // The dialog is not routed through a RouteBuilder; the login service launches it.
        UriRouter.getLoginService().startLoginDialogActivity(context, loginTipTitle, gravity, isFromReadingEval);
    }

    /**
     * 打开登录弹窗
     *
     * @param isFromReadingEval 是否是阅读评测
     */
    public static void showLoginDialogDark(Context context, String loginTipTitle, int gravity, boolean isFromReadingEval, boolean supportDark) {
        // Same as showLoginDialog, plus the supportDark flag passed to the login service.
        UriRouter.getLoginService().startLoginDialogActivity(context, loginTipTitle, gravity, isFromReadingEval, supportDark);
    }

    public static void openBindPhone(Context context) {
        // Opens a route that takes no extras.
        new RouteBuilder(context, "qmread://user/bind-phone")
                .start();
    }

    /**
     * 我的点赞
     * @param context
     */
    public static void openReaderLike(Context context) {
        // Opens a route that takes no extras.
        new RouteBuilder(context, "qmread://user/reader-like").start();
    }
}
