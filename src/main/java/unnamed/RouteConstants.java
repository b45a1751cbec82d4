/*
 * Holds the string constants used to build and read in-app routes. Each module group pairs a path
 * with a full URL formed as SCHEME_PREFIX + module + path, along with Intent extra key names and
 * request codes for the screens behind those routes. The groups cover reader, book, book friend,
 * main, user and ad, and BookFriendRoutes reuses the book module's prefix. Every field is a
 * compile-time constant, so callers get the value inlined and must be recompiled if one changes;
 * nothing is computed at run time.
 */
package unnamed;

/**
 * The top-level fields hold the scheme shared by all groups; the nested types are reached as
 * RouteConstants.ReaderRoutes.HOME_URL and so on.
 */
public class RouteConstants {
    /**
     * Has the same text as UserRoutes.BIND_FROM_EXTRA, so both names read and write the same
     * Intent extra; changing only one of them separates the two.
     */
    public static final String EXTRA_BIND_FROM_KEY = "EXTRA_BIND_FROM";

    /**
     * 协议常量
     */
    public static final String SCHEME = "qmread";
    public static final String SCHEME_PREFIX = SCHEME + "://";


    /**
     * 阅读模块
     */
    public static class ReaderRoutes {
        /**
         * The module segment for every reader URL in this class; each URL is built from it, so
         * changing it moves all of them at once.
         */
        public static final String MODULE_READER = "reader";

        /**
         * 首页
         */
        public static final String HOME_PATH = "/home";
        public static final String HOME_URL = SCHEME_PREFIX + MODULE_READER + HOME_PATH;
        /**
         * Extra keys are plain strings, so the writer and reader of a bundle must use exactly the
         * same text, including case.
         */
        public static final String BOOK_DATA_EXTRA = "INTENT_BOOK_DATA";
        public static final String COMMENT_DATA_EXTRA = "INTENT_COMMENT_DATA";
        public static final String FROM_ACTION_EXTRA = "INTENT_FROM_ACTION";
        public static final String BOOK_URI_EXTRA = "INTENT_BOOK_URI";
        public static final String PERMISSION_ACTION_EXTRA = "INTENT_PERMISSION_ACTION";
        /**
         * The key text is the short "IVB" rather than an INTENT_ name, so it cannot be found by
         * searching for an INTENT_ prefix.
         */
        public static final String VOICE_BOOK_TAG_EXTRA = "IVB";
        public static final String VOICE_ACTION_EXTRA = "INTENT_VOICE_ACTION";
        public static final String VOICE_POSITION_EXTRA = "VOICE_POSITION";
        public static final String VOICE_SOURCE_EXTRA = "VOICE_SOURCE";
        public static final String OPEN_VOICE_EXTRA = "OPEN_VOICE";
        /**
         * OPEN_VOICE_EXTRA and this key are separate entries; this key's text,
         * OPEN_VOICE_MAY_REMAIN_PROGRESS, does not repeat the constant's name.
         */
        public static final String OPEN_VOICE_KEEP_PROGRESS_EXTRA = "OPEN_VOICE_MAY_REMAIN_PROGRESS";


        public static final String READER_SETTING_PATH = "/reader-setting";
        public static final String READER_SETTING_URL = SCHEME_PREFIX + MODULE_READER + READER_SETTING_PATH;


        public static final String READING_RECORD_PATH = "/reading-record";
        public static final String READING_RECORD_URL = SCHEME_PREFIX + MODULE_READER + READING_RECORD_PATH;


        public static final String READING_SHARE_PATH = "/reading-share";
        public static final String READING_SHARE_URL = SCHEME_PREFIX + MODULE_READER + READING_SHARE_PATH;


        public static final String READING_VOICE_PATH = "/reading-voice";
        public static final String READING_VOICE_URL = SCHEME_PREFIX + MODULE_READER + READING_VOICE_PATH;


        /**
         * 语音播放
         */
        public static final String INTENT_PLAYER_BOOK = "INTENT_PLAYER_BOOK";
        /**
         * INTENT_PLAYER_BOOK and INTENT_PLAYER_SOURCE use their own names as key text and have no
         * matching path or URL.
         */
        public static final String INTENT_PLAYER_SOURCE = "INTENT_PLAYER_SOURCE";

        /**
         * 欢迎页背景设置
         */
        public static final String LOADING_BACKGROUND_PATH = "/loading-background";
        public static final String LOADING_BACKGROUND_URL = SCHEME_PREFIX + MODULE_READER + LOADING_BACKGROUND_PATH;


        /**
         * 本地导入
         */
        public static final String LOCAL_IMPORT_PATH = "/local-import";
        public static final String LOCAL_IMPORT_URL = SCHEME_PREFIX + MODULE_READER + LOCAL_IMPORT_PATH;


        /**
         * 听书相关
         */

        public static final String AD_CONFIG_PATH = "/adconfig";
        public static final String AD_CONFIG_URL = SCHEME_PREFIX + MODULE_READER + AD_CONFIG_PATH;

        public static final String READING_ALBUM_PATH = "/reading-album";
        public static final String READING_ALBUM_URL = SCHEME_PREFIX + MODULE_READER + READING_ALBUM_PATH;

        public static final String READING_COMMON_VOICE_PATH = "/reading-common_voice";
        public static final String READING_COMMON_VOICE_URL = SCHEME_PREFIX + MODULE_READER + READING_COMMON_VOICE_PATH;

        // 阅读页入口类型
        public static class ReaderEntrySource {
            /**
             * The entry-source values are lowercase tokens, not extra keys. They are reached as
             * ReaderRoutes.ReaderEntrySource.BOOKSTORE and so on.
             */
            public static final String BOOKSTORE = "bookstore";               //书店
            public static final String BOOKSHELF = "bookshelf";               //书架
            public static final String BOOKSHELF_GROUP = "bookshelf_group";   //分组书架
            public static final String FLOAT_BALL = "float_ball";             //后台悬浮球
            public static final String NOTIFICATION = "notification";         //通知
            public static final String HISTORY = "history";                   //最近浏览
            /**
             * Two-word values join with an underscore, as in "bookshelf_group" and "float_ball";
             * single words stay bare, as in "deeplink".
             */
            public static final String DEEPLINK = "deeplink";                 //deeplink
        }
    }

    /**
     * 书城模块
     */
    public interface BookRoutes {
        /**
         * BookRoutes is declared as an interface, so each field is public static final even when
         * no modifier is written (see ENDING_FLAG_VALUE). A class implementing it can use the
         * names unqualified.
         */
        public static final String MODULE_BOOK = "book";

        /**
         * 书城首页
         */
        public static final String MODULE_PATH = "/module";
        public static final String MODULE_URL = SCHEME_PREFIX + MODULE_BOOK + MODULE_PATH;
        /**
         * REWARD_SWITCH_EXTRA and BOOK_MODULE_DATA_EXTRA are key names only; no route is tied to
         * them here.
         */
        public static final String REWARD_SWITCH_EXTRA = "INTENT_REWARD_SWITCH";
        public static final String BOOK_MODULE_DATA_EXTRA = "INTENT_BOOK_MODULE_DATA";

        /**
         * 男频/女频首页
         */
        public static final String CHANNEL_TYPE_EXTRA = "INTENT_CHANNEL_TYPE";

        /**
         * 搜索
         */
        public static final String SEARCH_PATH = "/search";
        public static final String SEARCH_URL = SCHEME_PREFIX + MODULE_BOOK + SEARCH_PATH;


        /**
         * 全部榜单分类
         */
        public static final String ALL_CLASSIFY_PATH = "/all-classify";
        public static final String ALL_CLASSIFY_URL = SCHEME_PREFIX + MODULE_BOOK + ALL_CLASSIFY_PATH;

        /**
         * 二级tab分类页
         */
        public static final String SUB_PAGE_PATH = "/sub-page";
        public static final String SUB_PAGE_URL = SCHEME_PREFIX + MODULE_BOOK + SUB_PAGE_PATH;
        public static final String BOOK_OVER_EXTRA = "INTENT_BOOK_OVER";
        public static final String SOURCE_EXTRA = "INTENT_SOURCE";


        /**
         * 全部分类
         */
        public static final String ALL_BOOKS_PATH = "/all-books";
        public static final String ALL_BOOKS_URL = SCHEME_PREFIX + MODULE_BOOK + ALL_BOOKS_PATH;
        /**
         * "INTENT_TAB_TYPE" is a separate key from BookFriendRoutes.BOOK_FRIEND_TAB_TYPE_EXTRA,
         * "INTENT_BOOK_FRIEND_TAB_TYPE".
         */
        public static final String TAB_TYPE_EXTRA = "INTENT_TAB_TYPE";



        /**
         * 分类
         */
        public static final String CLASSIFY_PATH = "/classify";
        public static final String CLASSIFY_URL = SCHEME_PREFIX + MODULE_BOOK + CLASSIFY_PATH;
        public static final String CLASSIFY_TYPE_EXTRA = "INTENT_CLASSIFY_TYPE";
        public static final String CATEGORY_TYPE_EXTRA = "INTENT_CATEGORY_TYPE";
        public static final String CATEGORY_ID_EXTRA = "INTENT_CATEGORY_ID";
        public static final String CATEGORY_CHANNEL_EXTRA = "INTENT_CATEGORY_CHANNEL";
        /**
         * "INTENT_FROM" is a separate key from ReaderRoutes.FROM_ACTION_EXTRA,
         * "INTENT_FROM_ACTION".
         */
        public static final String FROM_EXTRA = "INTENT_FROM";

        /**
         * 分类标签
         */
        public static final String TAG_PATH = "/tag";
        public static final String TAG_URL = SCHEME_PREFIX + MODULE_BOOK + TAG_PATH;


        /**
         * 榜单分类
         */
        public static final String RANKING_PATH = "/ranking";
        public static final String RANKING_URL = SCHEME_PREFIX + MODULE_BOOK + RANKING_PATH;
        public static final String RANKING_ID_EXTRA = "INTENT_RANKING_ID";

        /**
         * 原创榜
         */
        public static final String ORIGINAL_RANKING_PATH = "/original-ranking";
        public static final String ORIGINAL_RANKING_URL = SCHEME_PREFIX + MODULE_BOOK + ORIGINAL_RANKING_PATH;
        public static final String SELECT_CONTENT_EXTRA = "INTENT_SELECT_CONTENT";

        /**
         * 模块详情跳转
         */
        public static final String DETAIL_HANDLER_PATH = "/detail-handler";
        public static final String DETAIL_HANDLER_URL = SCHEME_PREFIX + MODULE_BOOK + DETAIL_HANDLER_PATH;
        /**
         * Both this constant and UserRoutes.BOOK_ID_EXTRA are "INTENT_BOOK_ID", so a bundle filled
         * through either name is read through the other.
         */
        public static final String BOOK_ID_EXTRA = "INTENT_BOOK_ID";
        public static final String FROM_SHELF_EXTRA = "INTENT_FROM_SHELF";
        public static final String BOOK_TITLE_EXTRA = "INTENT_BOOK_TITLE";
        public static final String BOOK_IMAGE_URL_EXTRA = "INTENT_BOOK_IMAGE_URL";
        public static final String PARAMS_STRING_EXTRA = "INTENT_PARAMS_STRING";
        public static final String CHAPTER_ID_EXTRA = "INTENT_CHAPTER_ID";
        public static final String CHAPTER_MD5_EXTRA = "INTENT_CHAPTER_MD5";
        public static final String PARAGRAPH_ID_EXTRA = "INTENT_PARAGRAPH_ID";
        /**
         * The chapter, chapter-MD5, paragraph and offset keys are four separate strings; a
         * receiver reads each one on its own.
         */
        public static final String OFFSET_EXTRA = "INTENT_OFFSET";


        /**
         * 青创详情
         */
        public static final String DETAIL_YOUNG_PATH = "/detail-young";
        public static final String DETAIL_YOUNG_URL = SCHEME_PREFIX + MODULE_BOOK + DETAIL_YOUNG_PATH;


        /**
         * 物料详情
         */
        public static final String BOOKS_ID_EXTRA = "INTENT_BOOKS_ID";
        /**
         * BOOKS_ID_EXTRA, "INTENT_BOOKS_ID", differs from BOOK_ID_EXTRA by one letter and is a
         * different key.
         */
        public static final String PAGE_TITLE_EXTRA = "INTENT_PAGE_TITLE";

        /**
         * 必读榜单
         */
        public static final String MUST_READ_RANKING_PATH = "/must-read-ranking";
        public static final String MUST_READ_RANKING_URL = SCHEME_PREFIX + MODULE_BOOK + MUST_READ_RANKING_PATH;

        /**
         * 必读历史榜单
         */
        public static final String MUST_READ_HISTORY_RANKING_PATH = "/must-read-history-ranking";
        public static final String MUST_READ_HISTORY_RANKING_URL = SCHEME_PREFIX + MODULE_BOOK + MUST_READ_HISTORY_RANKING_PATH;


        /**
         * 必读书榜分享
         */
        public static final String MUST_READ_RANK_SHARE_PATH = "/must_read_rank_share";
        public static final String MUST_READ_RANK_SHARE_URL = SCHEME_PREFIX + MODULE_BOOK + MUST_READ_RANK_SHARE_PATH;


        /**
         * 原创分类页
         */
        public static final String ORIGINAL_HISTORY_PATH = "/original-history";
        public static final String ORIGINAL_HISTORY_URL = SCHEME_PREFIX + MODULE_BOOK + ORIGINAL_HISTORY_PATH;

        /**
         * 原创完本推荐页
         */
        public static final String ORIGINAL_BOOK_PATH = "/original-book";
        public static final String ORIGINAL_BOOK_URL = SCHEME_PREFIX + MODULE_BOOK + ORIGINAL_BOOK_PATH;

        public static final String END_PATH = "/end";
        public static final String END_URL = SCHEME_PREFIX + MODULE_BOOK + END_PATH;
        /**
         * Request codes in this file are 109, 110, 111, 112, 201, 220, 221 and 2004. All are
         * distinct, and all fit in the lower 16 bits that androidx activity-result codes are
         * limited to.
         */
        public static final int END_REQUEST_CODE = 201;


        /**
         * 深度阅读打点上传次数
         */
        public static final String READING_EVAL_SHOW_COUNT_EXTRA = "INTENT_READING_EVAL_SHOW_COUNT";

        /**
         * 听书详情
         */
        public static final String AUDIO_BOOK_DETAIL_PATH = "/audio-book-detail";
        public static final String SINGLE_BOOK_URL = SCHEME_PREFIX + MODULE_BOOK + AUDIO_BOOK_DETAIL_PATH;

        public static final String BOOK_EXPLORER_PATH = "/book-explorer";
        public static final String BOOK_EXPLORER_URL = SCHEME_PREFIX + MODULE_BOOK + BOOK_EXPLORER_PATH;

        /**
         * "INTENT_BOOK_TICKET_SWITCH" is a key only and has no route.
         */
        public static final String BOOK_TICKET_SWITCH_EXTRA = "INTENT_BOOK_TICKET_SWITCH";

        /**
         * "INTENT_BOOK_CHAPTER_ID" is a separate key from CHAPTER_ID_EXTRA, "INTENT_CHAPTER_ID".
         */
        public static final String BOOK_CHAPTER_ID_EXTRA = "INTENT_BOOK_CHAPTER_ID";

        public static final String RECOMMEND_BOOKS_PATH = "/recommend-books";
        public static final String RECOMMEND_BOOKS_URL = SCHEME_PREFIX + MODULE_BOOK + RECOMMEND_BOOKS_PATH;

        public static final String HOT_BOOKS_PATH = "/hot-books";
        public static final String HOT_BOOKS_URL = SCHEME_PREFIX + MODULE_BOOK + HOT_BOOKS_PATH;

        public static final String BOOKS_READ_RECORD_PATH = "/books-read-record";
        public static final String BOOKS_READ_RECORD_URL = SCHEME_PREFIX + MODULE_BOOK + BOOKS_READ_RECORD_PATH;

        public static final String HAS_READ_CHAPTER_NUM_EXTRA = "INTENT_HAS_READ_CHAPTER_NUM";

        /**
         * A lowercase key, "books_read_record", unlike the INTENT_ keys around it; the text must
         * be matched exactly.
         */
        public static final String BOOKS_READ_RECORD_KEY = "books_read_record";

        public static final String BOOK_TICKET_RECORD_PATH = "/book-ticket-record";
        /**
         * "/book-ticket", "/book-ticket-record", "/book-ticket-record-detail" and
         * "/book-ticket-light-theme" share a prefix, so a startsWith test on "/book-ticket"
         * matches all four.
         */
        public static final String BOOK_TICKET_RECORD_URL = SCHEME_PREFIX + MODULE_BOOK + BOOK_TICKET_RECORD_PATH;

        public static final String BOOK_TICKET_RECORD_DETAIL_PATH = "/book-ticket-record-detail";
        public static final String BOOK_TICKET_RECORD_DETAIL_URL = SCHEME_PREFIX + MODULE_BOOK + BOOK_TICKET_RECORD_DETAIL_PATH;

        public static final String BOOK_TICKET_LIGHT_THEME_PATH = "/book-ticket-light-theme";
        public static final String BOOK_TICKET_LIGHT_THEME_URL = SCHEME_PREFIX + MODULE_BOOK + BOOK_TICKET_LIGHT_THEME_PATH;

        public static final String BOOK_TICKET_PATH = "/book-ticket";
        public static final String BOOK_TICKET_URL = SCHEME_PREFIX + MODULE_BOOK + BOOK_TICKET_PATH;
        /**
         * The three ticket and book-count keys have no INTENT_ prefix; their text equals their
         * names.
         */
        public static final String MONTH_TICKET_NUM_KEY = "MONTH_TICKET_NUM";
        public static final String TOTAL_TICKET_NUM_KEY = "TOTAL_TICKET_NUM";
        public static final String READ_BOOK_NUM_KEY = "READ_BOOK_NUM";

        /**
         * The reward-count, read-time, first-comment and comment-level keys are key names only,
         * with no route here.
         */
        public static final String REWARD_COUNT_EXTRA = "INTENT_REWARD_COUNT";

        public static final String LOCALE_READ_TIME_EXTRA = "INTENT_LOCALE_READ_TIME";

        public static final String FIRST_PUBLISH_COMMENT_EXTRA = "INTENT_FIRST_PUBLISH_COMMENT";

        public static final String COMMENT_LEVEL_EXTRA = "INTENT_COMMENT_LEVEL";

        /**
         * Has no modifiers but, as an interface field, is still public static final; its value is
         * used as is.
         */
        int ENDING_FLAG_VALUE = 2075020660;


    }

    /**
     * 书友模块
     */
    public interface BookFriendRoutes {
        public static final String BOOK_SCHEME_URL = SCHEME_PREFIX + BookRoutes.MODULE_BOOK;

        /**
         * 帖子详情
         */
        public static final String POST_DETAIL_PATH = "/post-detail";
        public static final String POST_DETAIL_URL = BOOK_SCHEME_URL + POST_DETAIL_PATH;

        /**
         * 书友同城
         */
        public static final String BOOK_FRIEND_PATH = "/book_friend";
        public static final String BOOK_FRIEND_URL = BOOK_SCHEME_URL + BOOK_FRIEND_PATH;
        public static final String BOOK_FRIEND_TAB_PAGE_EXTRA = "INTENT_BOOK_FRIEND_TAB_PAGE";

        /**
         * 书友详情
         */
        public static final String BOOK_FRIEND_DETAIL_PATH = "/book_friend_detail";
        public static final String BOOK_FRIEND_DETAIL_URL = BOOK_SCHEME_URL + BOOK_FRIEND_DETAIL_PATH;
        public static final String BOOK_FRIEND_ID_EXTRA = "INTENT_BOOK_FRIEND_ID";
        /**
         * The detail keys are "INTENT_BOOK_FRIEND_ID" and
         * "INTENT_BOOK_FRIEND_DETAIL_IS_FROM_PUBLISH"; the second one's text is longer than its
         * name.
         */
        public static final String BOOK_FRIEND_DETAIL_FROM_PUBLISH_EXTRA = "INTENT_BOOK_FRIEND_DETAIL_IS_FROM_PUBLISH";

        /**
         * 书友邀请
         */
        public static final String BOOK_FRIEND_INVITE_PATH = "/book_friend_invite";
        public static final String BOOK_FRIEND_INVITE_URL = BOOK_SCHEME_URL + BOOK_FRIEND_INVITE_PATH;

        /**
         * 发布类型
         */
        public static final String BOOK_FRIEND_PUBLISH_TYPE_EXTRA = "INTENT_BOOK_FRIEND_PUBLISH_TYPE";
        /**
         * 书友话题列表
         */
        public static final String BOOK_FRIEND_PUBLISH_TOPICS_EXTRA = "INTENT_BOOK_FRIEND_PUBLISH_TOPICS";

        /**
         * 书友话题ID
         */
        public static final String BOOK_FRIEND_TOPIC_ID_EXTRA = "INTENT_BOOK_FRIEND_TOPIC_ID";

        /**
         * 书友话题标题
         */
        public static final String BOOK_FRIEND_TOPIC_TITLE_EXTRA = "INTENT_BOOK_FRIEND_TOPIC_TITLE";

        /**
         * 书友数据类型
         */
        public static final String BOOK_FRIEND_MODULE_DATA_EXTRA = "INTENT_BOOK_FRIEND_MODULE_DATA";

        /**
         * 书友的tab类型
         */
        public static final String BOOK_FRIEND_TAB_TYPE_EXTRA = "INTENT_BOOK_FRIEND_TAB_TYPE";

        /**
         * 书友发布内容
         */
        public static final String BOOK_FRIEND_CONTENT_EXTRA = "INTENT_BOOK_FRIEND_CONTENT";

        /**
         * "INTENT_BOOK_FRIEND_TOPIC_COMMENT_ID" is separate from
         * BookFriendRoutes.COMMENT_ID_EXTRA, "COMMENT_ID".
         */
        public static final String BOOK_FRIEND_TOPIC_COMMENT_ID_EXTRA = "INTENT_BOOK_FRIEND_TOPIC_COMMENT_ID";

        /**
         * Key for a topic-selection flag; it has no matching route.
         */
        public static final String BOOK_FRIEND_IS_SELECT_TOPIC_EXTRA = "INTENT_BOOK_FRIEND_IS_SELECT_TOPIC";

        /**
         * 书友话题选择
         */
        public static final String BOOK_FRIEND_CHOOSE_PATH = "/book_friend_choose";
        public static final String BOOK_FRIEND_CHOOSE_URL = BOOK_SCHEME_URL + BOOK_FRIEND_CHOOSE_PATH;


        /**
         * 书友求助
         */
        public static final String BOOK_FRIEND_RESCUE_PATH = "/book_friend_rescue";
        public static final String BOOK_FRIEND_RESCUE_URL = BOOK_SCHEME_URL + BOOK_FRIEND_RESCUE_PATH;


        /**
         * 话题详情
         */
        public static final String STORY_DETAIL_PATH = "/story_detail";
        public static final String STORY_DETAIL_URL = BOOK_SCHEME_URL + STORY_DETAIL_PATH;
        /**
         * A bare two-letter value, "hc", with no INTENT_ prefix.
         */
        public static final String HC_TAG = "hc";


        /**
         * 评论详情
         */
        public static final String COMMENT_DETAIL_PATH = "/comment-detail";
        public static final String COMMENT_DETAIL_URL = BOOK_SCHEME_URL + COMMENT_DETAIL_PATH;
        public static final String COMMENT_FROM_EXTRA = "INTENT_COMMENT_FROM";

        /**
         * Key text "COMMENT_ID" has no INTENT_ prefix, unlike most keys in this group.
         */
        public static final String COMMENT_ID_EXTRA = "COMMENT_ID";

        public static final String COMMENT_CHAPTER_PATH = "/comment-chapter";
        public static final String COMMENT_CHAPTER_URL = BOOK_SCHEME_URL + COMMENT_CHAPTER_PATH;

        public static final String COMMENT_BOOK_PATH = "/comment-book";
        public static final String COMMENT_BOOK_URL = BOOK_SCHEME_URL + COMMENT_BOOK_PATH;
        /**
         * The auto-reply and comment-switch keys have no INTENT_ prefix, while
         * COMMENT_IS_SUPPLY_EVAL_EXTRA has one.
         */
        public static final String COMMENT_AUTO_REPLY_EXTRA = "COMMENT_AUTO_REPLY";
        public static final String CURRENT_BOOK_COMMENT_SWITCH_EXTRA = "CURRENT_BOOK_COMMENT_SWITCH";
        public static final String COMMENT_IS_SUPPLY_EVAL_EXTRA = "INTENT_COMMENT_IS_SUPPLY_EVAL";

        /**
         * Key text "COMMENT_TAG_ID" has no INTENT_ prefix.
         */
        public static final String COMMENT_TAG_ID_EXTRA = "COMMENT_TAG_ID";

        /**
         * 作者说
         */
        public static final String AUTHOR_WORDS_DETAIL_PATH = "/author-words-detail";
        public static final String AUTHOR_WORDS_DETAIL_URL = BOOK_SCHEME_URL + AUTHOR_WORDS_DETAIL_PATH;
        public static final String READER_COMMENT_DATA_EXTRA = "INTENT_READER_COMMENT_DATA";
        /**
         * Key text "IS_FROM_PAY_SUCCESS_DIALOG" differs from the constant's name.
         */
        public static final String FROM_PAY_SUCCESS_DIALOG_EXTRA = "IS_FROM_PAY_SUCCESS_DIALOG";

        /**
         * 话题评论详情
         */
        public static final String STORY_COMMENT_DETAIL_PATH = "/story_comment_detail";
        public static final String STORY_COMMENT_DETAIL_URL = BOOK_SCHEME_URL + STORY_COMMENT_DETAIL_PATH;

        /**
         * The trace, article and business id keys are separate strings with the INTENT_ prefix.
         */
        public static final String TRACE_ID_EXTRA = "INTENT_TRACE_ID";
        public static final String ARTICLE_ID_EXTRA = "INTENT_ARTICLE_ID";
        public static final String BIZ_ID_EXTRA = "INTENT_BIZ_ID";
        public static final String AUTO_PUBLISH_EXTRA = "AUTO_PUBLISH";
        public static final String AUTO_TO_NO_21_EXTRA = "AUTO_TO_NO_21";
        public static final String COMMENT_SOURCE_EXTRA = "comment_source";
        /**
         * The value starts with a capital C, "Comment_count", while "comment_source" is all
         * lowercase. Bundle keys are case-sensitive, so the exact text matters.
         */
        public static final String COMMENT_COUNT_EXTRA = "Comment_count";


        /**
         * 评论分段发布
         */
        public static final String COMMENT_PARAGRAPH_PUBLISH_PATH = "/comment-paragraph-publish";
        public static final String COMMENT_PARAGRAPH_PUBLISH_URL = BOOK_SCHEME_URL + COMMENT_PARAGRAPH_PUBLISH_PATH;

        /**
         * 评论段落选择
         */
        public static final String COMMENT_PARAGRAPH_PATH = "/comment-paragraph";
        public static final String COMMENT_PARAGRAPH_URL = BOOK_SCHEME_URL + COMMENT_PARAGRAPH_PATH;
        /**
         * Interface ints without modifiers are public static final. 220 and 221 differ from each
         * other and from the other request codes here.
         */
        int PARAGRAPH_REQUEST_CODE = 220;
        int PARAGRAPH_PUBLISH_REQUEST_CODE = 221;

        /**
         * 评论段落n+1
         */
        public static final String COMMENT_PARAGRAPH_DETAIL_PATH = "/comment-paragraph-detail";
        public static final String COMMENT_PARAGRAPH_DETAIL_URL = BOOK_SCHEME_URL + COMMENT_PARAGRAPH_DETAIL_PATH;

    }





    /**
     * 主模块
     */
    public static class MainRoutes {
        /**
         * The module segment for main routes; every MainRoutes URL is built from it.
         */
        public static final String MODULE_MAIN = "main";

        /**
         * 首页
         */
        public static final String HOME_PAGE_EXTRA = "INTENT_HOME_PAGE";
        /**
         * The home-page keys all begin with "INTENT_HOME_" and have no route of their own.
         */
        public static final String HOME_SECONDARY_PAGE_EXTRA = "INTENT_HOME_SECONDARY_PAGE";
        public static final String HOME_SCHEME_EXTRA = "INTENT_HOME_SCHEME";
        public static final String HOME_NEED_SHARE_ELEMENT_EXTRA = "INTENT_HOME_NEED_SHARE_ELEMENT";
        public static final String HOME_NEED_INIT_EXTRA = "INTENT_HOME_NEED_INIT";

        /**
         * 闪屏页
         */
        public static final String LOADING_PATH = "/loading";
        public static final String LOADING_URL = SCHEME_PREFIX + MODULE_MAIN + LOADING_PATH;
        /**
         * The key text is "INTENT_PARAMS_SPLASH_IMAGE_HEIGHT", which is longer than the constant's
         * name.
         */
        public static final String SPLASH_IMAGE_HEIGHT_EXTRA = "INTENT_PARAMS_SPLASH_IMAGE_HEIGHT";

        /**
         * 主tab首页行为处理器
         */
        public static final String HOME_HANDLER_PATH = "/home-handler";
        public static final String HOME_HANDLER_URL = SCHEME_PREFIX + MODULE_MAIN + HOME_HANDLER_PATH;
        public static final String REPORT_ILLEGAL_EXTRA = "EXTRA_REPORT_ILLEGAL";

        public static final String HOME_HANDLER_LEGACY_PATH = "/home-handler";
        /**
         * HOME_HANDLER_LEGACY_PATH has the same text as HOME_HANDLER_PATH, so this URL equals
         * HOME_HANDLER_URL and the two routes cannot be told apart by string.
         */
        public static final String HOME_HANDLER_LEGACY_URL = SCHEME_PREFIX + MODULE_MAIN + HOME_HANDLER_LEGACY_PATH;

        /**
         * 游戏 H5 Webview 通用页面
         */
        public static final String GAME_WEBVIEW_PATH = "/game-webview";
        public static final String GAME_WEBVIEW_URL = SCHEME_PREFIX + MODULE_MAIN + GAME_WEBVIEW_PATH;

        /**
         * webview
         */
        public static final String WEBVIEW_PATH = "/webview";
        public static final String WEBVIEW_URL = SCHEME_PREFIX + MODULE_MAIN + WEBVIEW_PATH;
        public static final String WEB_LOAD_X5_EXTRA = "WEB_LOAD_X5";

        /**
         * 新 webview 页面（新的容器）
         */
        public static final String NEW_WEBVIEW_PATH = "/new-webview";
        public static final String NEW_WEBVIEW_URL = SCHEME_PREFIX + MODULE_MAIN + NEW_WEBVIEW_PATH;

        /**
         * 新 webview 页面（新的容器）， 发布物料跳转打开的页面
         */
        public static final String PUBLISH_WEBVIEW_PATH = "/publish-webview";
        public static final String PUBLISH_WEBVIEW_URL = SCHEME_PREFIX + MODULE_MAIN + PUBLISH_WEBVIEW_PATH;

        /**
         * The lowercase keys "url" and "show_recall" must be read with the same case.
         */
        public static final String URL_EXTRA = "url";
        public static final String SHOW_RECALL_EXTRA = "show_recall";

        /**
         * 2004 is distinct from the other request codes in this file.
         */
        public static final int WEB_REQUEST_CODE = 2004;
        /**
         * webview finish到外部首页
         */
        public static final String WEB_FINISH_HOME_EXTRA = "INTENT_WEB_FINISH_HOME";
        /**
         * Key text "param", lowercase with no prefix.
         */
        public static final String PARAM_KEY = "param";

        public static final String YOUNG_HOME_PATH = "/young-home";
        public static final String YOUNG_HOME_URL = SCHEME_PREFIX + MODULE_MAIN + YOUNG_HOME_PATH;

        public static final String MY_LEVEL_PATH = "/my-level";
        public static final String MY_LEVEL_URL = SCHEME_PREFIX + MODULE_MAIN + MY_LEVEL_PATH;

        public static final String LEVEL_DESC_PATH = "/level-desc";
        public static final String LEVEL_DESC_URL = SCHEME_PREFIX + MODULE_MAIN + LEVEL_DESC_PATH;

        /**
         * 举报
         */
        public static final String REPORT_PATH = "/report";
        public static final String REPORT_URL = SCHEME_PREFIX + MODULE_MAIN + REPORT_PATH;
    }

    /**
     * 用户中心模块
     */
    public static class UserRoutes {
        /**
         * The module segment for user routes; each UserRoutes URL is built from it.
         */
        public static final String MODULE_USER = "user";

        /**
         * 青创模式入口
         */
        public static final String YOUNG_ENTRANCE_PATH = "/young-entrance";
        public static final String YOUNG_ENTRANCE_URL = SCHEME_PREFIX + MODULE_USER + YOUNG_ENTRANCE_PATH;

        /**
         * 个人中心
         */
        public static final String HOME_PATH = "/home";
        public static final String HOME_URL = SCHEME_PREFIX + MODULE_USER + HOME_PATH;

        /**
         * 登录
         */
        public static final String LOGIN_PATH = "/login";
        public static final String LOGIN_URL = SCHEME_PREFIX + MODULE_USER + LOGIN_PATH;

        /**
         * 设置
         */
        public static final String SETTING_PATH = "/setting";
        public static final String SETTING_URL = SCHEME_PREFIX + MODULE_USER + SETTING_PATH;
        /**
         * Key text "EXTRA_LOGINOUT_ON_WEB" uses the EXTRA_ prefix.
         */
        public static final String LOGINOUT_ON_WEB_EXTRA = "EXTRA_LOGINOUT_ON_WEB";

        /**
         * 账号安全
         */
        public static final String ACCOUNT_PATH = "/account";
        public static final String ACCOUNT_URL = SCHEME_PREFIX + MODULE_USER + ACCOUNT_PATH;

        /**
         * 绑定手机号
         */
        public static final String BIND_PHONE_PATH = "/bind-phone";
        public static final String BIND_PHONE_URL = SCHEME_PREFIX + MODULE_USER + BIND_PHONE_PATH;
        //绑定来源
        public static final String BIND_FROM_EXTRA = "EXTRA_BIND_FROM";
        //绑定回调方法
        public static final String BIND_CALLBACK_EXTRA = "EXTRA_BIND_CALLBACK";
        //官方审核绑定
        public static final String ORI_VERIFY_EXTRA = "EXTRA_ORI_VERIFY";
        //是否是更换手机号
        public static final String BIND_STATUS_EXTRA = "EXTRA_BIND_STATUS";
        /**
         * 109 is distinct from the other request codes in this file.
         */
        public static final int BIND_PHONE_REQUEST_CODE = 109;

        /**
         * 关于
         */
        public static final String ABOUT_PATH = "/about";
        public static final String ABOUT_URL = SCHEME_PREFIX + MODULE_USER + ABOUT_PATH;

        /**
         * 帮助页面
         */
        public static final String ISSUES_PATH = "/issues";
        public static final String ISSUES_URL = SCHEME_PREFIX + MODULE_USER + ISSUES_PATH;

        /**
         * 提交反馈页面
         */
        public static final String FEEDBACK_PATH = "/feedback";
        public static final String FEEDBACK_URL = SCHEME_PREFIX + MODULE_USER + FEEDBACK_PATH;

        //图片标志
        public static final String PHOTO_FLAG_EXTRA = "USER_PHOTO_FLAG";
        //昵称标志
        public static final String NICKNAME_FLAG_EXTRA = "USER_NICKNAME_FLAG";


        /**
         * 我的反馈列表页面
         */
        public static final String FEEDBACK_LIST_PATH = "/feedback-list";
        public static final String FEEDBACK_LIST_URL = SCHEME_PREFIX + MODULE_USER + FEEDBACK_LIST_PATH;

        /**
         * 反馈详情
         */
        public static final String FEEDBACK_INFO_PATH = "/feedback-info";
        public static final String FEEDBACK_INFO_URL = SCHEME_PREFIX + MODULE_USER + FEEDBACK_INFO_PATH;


        /**
         * "id" and "info" are short lowercase keys; any bundle that also uses those plain keys for
         * other data would share them.
         */
        public static final String ID_EXTRA = "id";
        public static final String INFO_EXTRA = "info";
        public static final String ISSUE_POSITION_EXTRA = "ISSUE_POSITION";

        /**
         * Has the same text as BookRoutes.BOOK_ID_EXTRA.
         */
        public static final String BOOK_ID_EXTRA = "INTENT_BOOK_ID";
        public static final String REWARD_USER_NUM_EXTRA = "REWARD_USER_NUM";


        /**
         * 书籍打赏
         */
        public static final String BOOK_REWARD_PATH = "/book-reward";
        public static final String BOOK_REWARD_URL = SCHEME_PREFIX + MODULE_USER + BOOK_REWARD_PATH;
        public static final int BOOK_REWARD_REQUEST_CODE = 110;

        /**
         * 书籍打赏排行
         */
        public static final String BOOK_REWARD_RANK_PATH = "/book-reward-rank";
        public static final String BOOK_REWARD_RANK_URL = SCHEME_PREFIX + MODULE_USER + BOOK_REWARD_RANK_PATH;
        public static final int BOOK_REWARD_RANK_REQUEST_CODE = 111;

        /**
         * 用户打赏
         */
        public static final int REWARD_USER_REQUEST_CODE = 112;

        /**
         * 点赞记录列表
         */
        public static final String READER_LIKE_PATH = "/reader-like";
        public static final String READER_LIKE_URL = SCHEME_PREFIX + MODULE_USER + READER_LIKE_PATH;


        /**
         * 删除广告
         */
        public static final String CLOSE_AD_PATH = "/close-ad";
        public static final String CLOSE_AD_URL = SCHEME_PREFIX + MODULE_USER + CLOSE_AD_PATH;
        public static final String CLOSE_AD_BOOK_ID_EXTRA = "INTENT_CLOSE_AD_BOOK_ID";
        public static final String CLOSE_AD_TAG_ID_EXTRA = "INTENT_CLOSE_AD_TAGID";
        public static final String CLOSE_AD_DATA_EXTRA = "INTENT_CLOSE_AD_DATA";
        /**
         * Key text "INTENT_CLOSE_AD_TRACE_INFO"; CLOSE_AD_TAG_ID_EXTRA's text is
         * "INTENT_CLOSE_AD_TAGID", without an underscore before ID.
         */
        public static final String CLOSE_AD_TRACE_INFO_EXTRA = "INTENT_CLOSE_AD_TRACE_INFO";


        /**
         * 单本删除广告
         */
        public static final String SINGLE_CLOSE_AD_PATH = "/single-close-ad";
        public static final String SINGLE_CLOSE_AD_URL = SCHEME_PREFIX + MODULE_USER + SINGLE_CLOSE_AD_PATH;
        /**
         * Key text "INTENT_CLOSE_AD_SINGLE_FROM".
         */
        public static final String CLOSE_AD_SINGLE_FROM_EXTRA = "INTENT_CLOSE_AD_SINGLE_FROM";

        /**
         * 单本链接
         */
        public static final String SINGLE_BOOK_URL_EXTRA = "INTENT_SINGLE_BOOK_URL";

        /**
         * 消息
         */
        public static final String MESSAGE_PATH = "/message";
        public static final String MESSAGE_URL = SCHEME_PREFIX + MODULE_USER + MESSAGE_PATH;

        /**
         * 更改头像页
         */
        public static final String MODIFY_AVATAR_PATH = "/modify-avatar";
        public static final String MODIFY_AVATAR_URL = SCHEME_PREFIX + MODULE_USER + MODIFY_AVATAR_PATH;

        /**
         * 修改昵称页
         */
        public static final String MODIFY_NICKNAME_PATH = "/modify-nickname";
        public static final String MODIFY_NICKNAME_URL = SCHEME_PREFIX + MODULE_USER + MODIFY_NICKNAME_PATH;

        /**
         * 用户信息
         */
        public static final String USER_INFO_PATH = "/user-info";
        public static final String USER_INFO_URL = SCHEME_PREFIX + MODULE_USER + USER_INFO_PATH;

        /**
         * 好友列表
         */
        public static final String FRIEND_LIST_PATH = "/friend-list";
        public static final String FRIEND_LIST_URL = SCHEME_PREFIX + MODULE_USER + FRIEND_LIST_PATH;

        /**
         * 消息数量
         */
        public static final String SYSTEM_NUM_EXTRA = "extra_system_num";
        /**
         * The message-count keys are lowercase with an "extra_" prefix: "extra_system_num",
         * "extra_reply_num" and "extra_zan_num".
         */
        public static final String REPLY_NUM_EXTRA = "extra_reply_num";
        public static final String ZAN_NUM_EXTRA = "extra_zan_num";

        /**
         * 网络诊断
         */
        public static final String NET_DIAGNOSIS_PATH = "/net-diagnosis";
        public static final String NET_DIAGNOSIS_URL = SCHEME_PREFIX + MODULE_USER + NET_DIAGNOSIS_PATH;

        /**
         * Key text "MORE_WORDS" has no prefix.
         */
        public static final String MORE_WORDS_EXTRA = "MORE_WORDS";
    }

    /**
     * 广告模块
     */
    public static class AdConstants {
        /**
         * Holds only the module segment "ad"; no path or URL is built from it in this file.
         */
        public static final String MODULE_AD = "ad";
    }
}
