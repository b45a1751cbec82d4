/*
 * Routes in-app bookstore URIs. handleUri switches on the URI authority and, for each known value,
 * does one of three things: builds page arguments from the optional BsUriMatcherJson and starts a
 * RouteBuilder route, calls an AppRouter helper, or hands a rebuilt URI to the JS control
 * listener. The constructor fixes the Context used for every navigation, the newTask flag read by
 * the book-detail case, and the listener used by the year-rank share case. handleUri returns false
 * only when the authority is null or not listed. Every listed authority returns true, even when
 * null JSON or empty fields mean nothing was opened.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.scheme.BsUriMatcherJson;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmservice.bookstore.entity.IntentSubPage;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Binds AuthorityHandler to BsUriMatcherJson, so the third argument of handleUri is typed as that
 * class and, per its annotation, may be null.
 */
public class BookstoreUriHandler extends AuthorityHandler<BsUriMatcherJson> {

    /**
     *Android context
     */
    public final Context context;
    /**
     * When true, the book-detail route started by reader_detail gets FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when an activity is started from a non-Activity context.
     */
    public final boolean newTask;

    public final boolean fromWebView;

    public final boolean loadByX5;

    public final boolean backEnable;

    /**
     * Read only by share_year_rank when is_top is "1". It receives action code 0 and the rebuilt
     * share URI.
     */
    public final JsBridge.JsControlListener jsControlListener;

    public BookstoreUriHandler(Context mContext, boolean isNewTask, boolean fromWebView, boolean loadByX5, boolean backEnable,
                               JsBridge.JsControlListener jsControlListener) {
        this.context = mContext;
        this.newTask = isNewTask;
        this.fromWebView = fromWebView;
        this.loadByX5 = loadByX5;
        this.backEnable = backEnable;
        this.jsControlListener = jsControlListener;
    }

    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull RouteResult result, @Nullable BsUriMatcherJson matcherJson) {
        // Only the authority picks the case; path and query are not read here. Page arguments come
        // from matcherJson, plus result.param in one case.
        String mainHost = uri.getAuthority();
        if (mainHost == null) {
            return false;
        }
        switch (mainHost) {
            case "bookstore_all_books_of_classify":
                // Needs a non-empty type, which becomes the category id. over, words and sort are
                // all fixed to "-99", and need-category is fixed to "0".
                if (matcherJson != null && !TextUtil.isEmpty(matcherJson.type)) {
                    IntentBookCategory category = new IntentBookCategory();
                    category.setId(matcherJson.type);
                    category.setTab(matcherJson.tab);
                    category.setOver("-99");
                    category.setWords("-99");
                    category.setSort("-99");
                    category.setCategory_id(matcherJson.second_category_id);
                    category.setNeedCategory("0");
                    category.setTitle(TextUtil.replaceNullString(matcherJson.title, ""));
                    new RouteBuilder(context, "qmread://book/all-books").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                }
                break;
            case "book_store_page"://tab类型二级页面(e.g. 男生频道，女生频道。。。)
                // Both id and type must be non-empty. id is copied into tabType and type into
                // subType.
                if (matcherJson != null && !TextUtil.isEmpty(matcherJson.id) && !TextUtil.isEmpty(matcherJson.type)) {
                    IntentSubPage page = new IntentSubPage();
                    page.title = matcherJson.title;
                    page.tabType = matcherJson.id;
                    page.subType = matcherJson.type;
                    new RouteBuilder(context, "qmread://book/sub-page").putObject("INTENT_BOOK_MODULE_DATA", page).start();
                }
                break;
            case "bookstore_channel_category": //频道分类页
                // Builds one IntentBookCategory from the JSON, then picks a route by tab: new and
                // finish go to the all-books page, rank goes to a ranking page, and anything else
                // goes to the classify page.
                if (matcherJson != null) {
                    String type = matcherJson.type;//频道：boy（男生）、girl（女生）
                    String categoryId = matcherJson.id;
                    String status = matcherJson.over;
                    String sort = matcherJson.second_category_id;
                    String tab = matcherJson.tab;//new、finish、rank、
                    String name = matcherJson.title;
                    // Nothing opens unless both id and title are non-empty, whatever the tab.
                    if (!TextUtil.isEmpty(categoryId) && !TextUtil.isEmpty(name)) {
                        IntentBookCategory category = new IntentBookCategory("bookstore_channel_category", categoryId, type, name, status, sort, tab);
                        if ("new".equals(tab) || "finish".equals(tab)) {//全部新书、全部完结
                            category.setWords("-99");
                            category.setSort("-99");
                            category.setNeedCategory("0");
                            // Example: tab=new with type=girl gives id "506", tab "2" and title
                            // 全部新书. tab=finish with type=boy gives id "505", tab "1". Any type
                            // other than boy, including null, maps to tab "2".
                            category.setId("new".equals(tab) ? "506" : "505");
                            if ("boy".equals(type)) {
                                category.setTab("1");
                            } else {
                                category.setTab("2");
                            }
                            category.setTitle("new".equals(tab) ? "全部新书" : "全部完结");
                            // The incoming id is kept as the category id after setId replaced the
                            // main id above.
                            category.setCategory_id(matcherJson.id);
                            new RouteBuilder(context, "qmread://book/all-books").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                        } else if ("rank".equals(tab)) {//排行榜
                            // Unlike the new/finish branch, a type that is neither boy nor girl
                            // leaves the tab type empty rather than "2".
                            String tabType = "";
                            if ("boy".equals(matcherJson.type)) {
                                tabType = "1";
                            } else if ("girl".equals(matcherJson.type)) {
                                tabType = "2";
                            }
                            // The channel type is the same type field, defaulting to hot_list when
                            // empty. Example: type=boy gives tab type "1" and channel type boy,
                            // which is not must_read_list, so the ranking route opens.
                            String channelType = TextUtils.isEmpty(matcherJson.type) ? "hot_list" : matcherJson.type;
                            if ("must_read_list".equals(channelType)) {
                                new RouteBuilder(context, "qmread://book/must-read-ranking")
                                        .putString("INTENT_TAB_TYPE", tabType)
                                        .putString("INTENT_CATEGORY_TYPE", matcherJson.category_type)
                                        .putString("INTENT_CATEGORY_ID", matcherJson.category_id)
                                        .putString("INTENT_CHANNEL_TYPE", channelType)
                                        .start();
                            } else {
                                new RouteBuilder(context, "qmread://book/ranking")
                                        .putString("INTENT_TAB_TYPE", tabType)
                                        .putString("INTENT_CATEGORY_TYPE", matcherJson.category_type)
                                        .putString("INTENT_CATEGORY_ID", matcherJson.category_id)
                                        .putString("INTENT_CHANNEL_TYPE", channelType)
                                        .start();
                            }
                        } else {
                            // Only this fallback branch forwards from. Status, sort and tab keep
                            // whatever the seven-argument constructor set from the locals above.
                            category.setFrom(matcherJson.from);
                            new RouteBuilder(context, "qmread://book/classify").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                        }
                    }
                }
                break;
            case "bookstore_classify_list": //书城分类一级子类列表
                // Requires a non-empty id. over, words and type pass through replaceNullString
                // with "-99" as the default, need_category with "1" and title with an empty
                // string. type is stored as the sort.
                if (matcherJson != null && !TextUtil.isEmpty(matcherJson.id)) {
                    IntentBookCategory category = new IntentBookCategory();
                    category.setId(matcherJson.id);
                    category.setOver(TextUtil.replaceNullString(matcherJson.over, "-99"));
                    category.setWords(TextUtil.replaceNullString(matcherJson.words, "-99"));
                    category.setSort(TextUtil.replaceNullString(matcherJson.type, "-99"));
                    category.setNeedCategory(TextUtil.replaceNullString(matcherJson.need_category, "1"));
                    category.setTitle(TextUtil.replaceNullString(matcherJson.title, ""));
                    category.setFrom(matcherJson.from);
                    new RouteBuilder(context, "qmread://book/classify").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                }
                break;
            case "bookstore_tag_list": //书城分类二级标签列表
                // Same defaults as the classify list, plus setBookChangTitle(false) and from
                // defaulting to an empty string.
                if (matcherJson != null && !TextUtil.isEmpty(matcherJson.id)) {
                    IntentBookCategory category = new IntentBookCategory();
                    category.setId(matcherJson.id);
                    category.setOver(TextUtil.replaceNullString(matcherJson.over, "-99"));
                    category.setWords(TextUtil.replaceNullString(matcherJson.words, "-99"));
                    category.setSort(TextUtil.replaceNullString(matcherJson.type, "-99"));
                    category.setNeedCategory(TextUtil.replaceNullString(matcherJson.need_category, "1"));
                    category.setBookChangTitle(false);
                    category.setTitle(TextUtil.replaceNullString(matcherJson.title, ""));
                    category.setFrom(TextUtil.replaceNullString(matcherJson.from, ""));
                    // read_preference wins when both preferences are non-empty. If neither is, no
                    // preference is set on the category.
                    if (TextUtil.isNotEmpty(matcherJson.read_preference)) {
                        category.setBookPreference(matcherJson.read_preference);
                    } else if (TextUtil.isNotEmpty(matcherJson.book_preference)) {
                        category.setBookPreference(matcherJson.book_preference);
                    }
                    new RouteBuilder(context, "qmread://book/tag").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                }
                break;
            case "bookstore": //跳转到书城
                // These four authorities need no JSON. Each passes index 1 to AppRouter, and the
                // secondary pages are told apart by girl, boy or pick.
                AppRouter.openHomePage(context, 1);
                break;
            case "bookstore_female": //跳转到女生频道
                AppRouter.openHomeSecondaryPage(context, 1, "girl");
                break;
            case "bookstore_male": //跳转到男生频道
                AppRouter.openHomeSecondaryPage(context, 1, "boy");
                break;
            case "bookstore_recommend"://跳转到荐书
                AppRouter.openHomeSecondaryPage(context, 1, "pick");
                break;
            case "bookstore_classify": //跳转到分类页
                // Without JSON the tab type is an empty string. With JSON it is type, which may
                // itself be null.
                String bookClassifyPageType = matcherJson != null ? matcherJson.type : "";
                new RouteBuilder(context, "qmread://book/all-classify").putString("INTENT_TAB_TYPE", bookClassifyPageType).start();
                break;
            case "bookstore_ranking": //书城排行榜
                // Defaults are empty strings, replaced by gender, type, category_id and
                // category_type when JSON is present. Example: type=must_read_list opens the
                // must-read page with only gender as tab type, so the category values are not
                // passed on.
                String bookRankingPageType = "";
                String channelType = "";
                String categoryId = "";
                String categoryType = "";
                if (matcherJson != null) {
                    bookRankingPageType = matcherJson.gender;
                    channelType = matcherJson.type;
                    categoryId = matcherJson.category_id;
                    categoryType = matcherJson.category_type;
                }
                if ("must_read_list".equals(channelType)) {
                    new RouteBuilder(context, "qmread://book/must-read-ranking").putString("INTENT_TAB_TYPE", bookRankingPageType).start();
                } else {
                    new RouteBuilder(context, "qmread://book/ranking")
                            .putString("INTENT_TAB_TYPE", bookRankingPageType)
                            .putString("INTENT_CATEGORY_TYPE", categoryType)
                            .putString("INTENT_CATEGORY_ID", categoryId)
                            .putString("INTENT_CHANNEL_TYPE", channelType)
                            .start();
                }
                break;
            case "bookstore_update": //书城更新
                String bookUpdatePageType = matcherJson != null ? matcherJson.gender : "";
                // bookstore_update, bookstore_exclusive, bookstore_finish and
                // bookstore_onshelf_new share one pattern: the module route gets an
                // IntentBookCategory whose page type is the authority string itself and whose tab
                // is gender, or empty without JSON.
                IntentBookCategory bookUpdateCategory = new IntentBookCategory();
                bookUpdateCategory.setPageType("bookstore_update");
                bookUpdateCategory.setTab(bookUpdatePageType);
                new RouteBuilder(context, "qmread://book/module").putObject("INTENT_BOOK_MODULE_DATA", bookUpdateCategory).start();
                break;
            case "bookstore_exclusive": //跳转书城独家
                String bookExclusivePageType = matcherJson != null ? matcherJson.gender : "";
                IntentBookCategory bookExclusiveCategory = new IntentBookCategory();
                bookExclusiveCategory.setPageType("bookstore_exclusive");
                bookExclusiveCategory.setTab(bookExclusivePageType);
                new RouteBuilder(context, "qmread://book/module").putObject("INTENT_BOOK_MODULE_DATA", bookExclusiveCategory).start();
                break;
            case "bookstore_original_area": //书城原创区
                String originalAreaType = matcherJson != null ? matcherJson.gender : "";
                // Unlike the module pages, gender goes straight in as the tab type string, not
                // inside an IntentBookCategory.
                new RouteBuilder(context, "qmread://book/original-book").putString("INTENT_TAB_TYPE", originalAreaType).start();
                break;
            case "bookstore_finish": //完结
                String bookFinishPageType = matcherJson != null ? matcherJson.gender : "";
                IntentBookCategory bookFinishCategory = new IntentBookCategory();
                bookFinishCategory.setPageType("bookstore_finish");
                bookFinishCategory.setTab(bookFinishPageType);
                new RouteBuilder(context, "qmread://book/module").putObject("INTENT_BOOK_MODULE_DATA", bookFinishCategory).start();
                break;
            // Requires a non-empty url. The click is reported before the network check, so it is
            // counted even when the share page does not open.
            case "year_rank_btn_share":
                if (matcherJson != null) {
                    String bookNum = matcherJson.read_num;
                    String url = matcherJson.url;
                    if (TextUtil.isNotEmpty(url)) {
                        EventReporter.reportClick("mustread-year_navibar_share_click");
                        // The early return still reports the URI as handled; the user only sees
                        // the toast.
                        if (!NetworkStateManager.isNetworkAvailable()) {
                            SetToast.setToastStrShort(context, "网络异常，请检查网络后重试");
                            return true;
                        }
                        new RouteBuilder(context, "qmread://book/must_read_rank_share")
                                .putString("INTENT_BOOK_IMAGE_URL", url)
                                .putString("READ_BOOK_NUM", bookNum)
                                .start();
                    }
                }
                break;
            case "share_year_rank"://分享上榜详情
                if (matcherJson != null) {
                    String bookNum = matcherJson.read_num;
                    String bookImageUrl = matcherJson.url;
                    String isTop = matcherJson.is_top;
                    // Any is_top other than "1", including null, opens the share page directly
                    // with url and read_num.
                    if (!"1".equals(isTop)) {
                        new RouteBuilder(context, "qmread://book/must_read_rank_share")
                                .putString("INTENT_BOOK_IMAGE_URL", bookImageUrl)
                                .putString("READ_BOOK_NUM", bookNum)
                                .start();
                    } else {
                        String yearRankShareUri = "freereader://year_rank_btn_share" + "?param=" + result.param;
                        // The year_rank_btn_share URI is rebuilt with the incoming result.param
                        // appended as its param query value.
                        jsControlListener.onAction(0, yearRankShareUri);
                    }
                }
                break;
            case "previous_list":
                // There are no braces, so the if guards only the builder chain that follows; a
                // null JSON falls through to break and still returns true.
                if (matcherJson != null)
                    new RouteBuilder(context, "qmread://book/must-read-history-ranking")
                            .putString("INTENT_TAB_TYPE", matcherJson.gender)
                            .putString("INTENT_RANKING_ID", matcherJson.id)
                            .start();
                break;
            case "must_read_ranking":
                // Same unbraced guard as previous_list; only gender is passed.
                if (matcherJson != null)
                    new RouteBuilder(context, "qmread://book/must-read-ranking")
                            .putString("INTENT_TAB_TYPE", matcherJson.gender)
                            .start();
                break;
            case "bookstore_onshelf_new": //新上架首页
                String bookOnShelfGender = matcherJson != null ? matcherJson.gender : "";
                IntentBookCategory bookOnShelfCategory = new IntentBookCategory();
                bookOnShelfCategory.setPageType("bookstore_onshelf_new");
                bookOnShelfCategory.setTab(bookOnShelfGender);
                new RouteBuilder(context, "qmread://book/module").putObject("INTENT_BOOK_MODULE_DATA", bookOnShelfCategory).start();
                break;
            case "bookstore_book_explorer": //书库首页
                String bookExplorerPageType = matcherJson != null ? matcherJson.gender : "";
                new RouteBuilder(context, "qmread://book/book-explorer").putString("INTENT_TAB_TYPE", bookExplorerPageType).start();
                break;
            case "bookstore_ticket_record": //书城-投票榜单记录
                // Opens the vote-record page only after the login check. The check emits booleans,
                // the filter drops false, and the consumer rechecks for null before starting the
                // route. Errors go to the empty error consumer, so a failed check ends without any
                // navigation. handleUri returns true once the subscription is made, whatever the
                // later outcome.
                LoginDialogHelper.checkLoginStatusAndHandle(context, true)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(@NonNull Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean != null && aBoolean) {
                                    new RouteBuilder(context, "qmread://book/book-ticket-record").start();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            case "audioDetail":
                // Needs a non-empty id, which is passed as the audio book id.
                if (matcherJson != null && TextUtil.isNotEmpty(matcherJson.id)) {
                    AppRouter.openAudioBookDetail(context, matcherJson.id);
                }
                break;
            case "reading_preference":
                //阅读爱好
                new RouteBuilder(context, "qmread://user/reader-like").start();
                break;
            case "book_history_vote"://新书猜榜
                new RouteBuilder(context, "qmread://book/books-read-record").start();
                break;
            case "reader_detail"://书籍详情
                if (matcherJson != null && !TextUtil.isEmpty(matcherJson.id)) {

                    // 书籍类型为 0 且用户群不为 0 时跳转到首页，否则跳转到详情页
                    String userGroup = ConfigManager.getInstance().getUserGroup(AppContextHolder.getContext());
                    // Example: type "0" with user group "2" opens the home page. Type "1", or any
                    // type with user group "0", opens the detail handler. A null user group counts
                    // as not "0".
                    boolean bookTypeText = "0".equals(matcherJson.type);
                    boolean voiceUserGroup = !"0".equals(userGroup);
                    if (bookTypeText && voiceUserGroup) {
                        AppRouter.openHomePage(context, 1);
                    } else {
                        RouteBuilder routeBuilder = new RouteBuilder(context, "qmread://book/detail-handler").putString("INTENT_BOOK_ID", matcherJson.id);
                        if (newTask) {
                            routeBuilder.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        routeBuilder.start();
                    }
                }
                break;
            case "day_choiceness":
                //每日精选
                String title = "每日精选";
                String from = "BOOK_STORE";
                String bookId = "";
                // Each default survives unless the JSON value is non-empty, so empty strings do
                // not override it. The ranking cases below, by contrast, copy values as they are.
                if (matcherJson != null) {
                    title = TextUtil.isNotEmpty(matcherJson.title) ? matcherJson.title : title;
                    from = TextUtil.isNotEmpty(matcherJson.from) ? matcherJson.from : from;
                    bookId = TextUtil.isNotEmpty(matcherJson.id) ? matcherJson.id : bookId;
                }

                new RouteBuilder(context, "qmread://book/recommend-books")
                        .putString("INTENT_PAGE_TITLE", title)
                        .putString("INTENT_FROM", from)
                        .putString("INTENT_BOOK_ID", bookId)
                        .start();
                break;
            case "today_hot":
                //今日热搜
                new RouteBuilder(context, "qmread://book/hot-books").start();
                break;
            case "origin_history_ranking":
                //历史精选
                String historyGender = "";
                String historyRankingId = "";
                String historyChannelType = "";
                String historyTitle = "";
                // Defaults are empty strings, but present JSON values are copied without checks,
                // so a missing field passes null to putString.
                if (matcherJson != null) {
                    historyGender = matcherJson.gender;
                    historyRankingId = matcherJson.id;
                    historyChannelType = matcherJson.type;
                    historyTitle = matcherJson.title;
                }
                new RouteBuilder(context, "qmread://book/original-history")
                        .putString("INTENT_TAB_TYPE", historyGender)
                        .putString("INTENT_RANKING_ID", historyRankingId)
                        .putString("INTENT_CHANNEL_TYPE", historyChannelType)
                        .putString("INTENT_PAGE_TITLE", historyTitle)
                        .start();
                break;
            case "original_ranking":
                //总榜
                String originRankingGender = "";
                String originRankingType = "";
                // Same rule as origin_history_ranking: gender and type are copied unchecked when
                // JSON is present.
                if (matcherJson != null) {
                    originRankingGender = matcherJson.gender;
                    originRankingType = matcherJson.type;
                }
                new RouteBuilder(context, "qmread://book/original-ranking")
                        .putString("INTENT_TAB_TYPE", originRankingGender)
                        .putString("INTENT_CHANNEL_TYPE", originRankingType)
                        .start();
                break;
            // Together with a null authority, this is the only path that reports the URI as
            // unhandled.
            default:
                return false;
        }
        return true;
    }

}
