package unnamed;

/**
 * Holds only constants and declares no methods, so callers read keys as BookStorePageKeys.NAME.
 */
public interface BookStorePageKeys {

    /**
     * 书籍历史投票
     */
    String BOOK_HISTORY_VOTE = "book_history_vote";

    /**
     * 排行榜:原创风云榜
     */
    String ORIGINAL_RANKING = "original_ranking";


    /**
     * 今日热点
     */
    String TODAY_HOT = "today_hot";

    /**
     * 每日精选
     */
    String DAY_CHOICENESS = "day_choiceness";


    /**
     * 排行榜：原创历史榜
     */
    String ORIGIN_HISTORY_RANKING = "origin_history_ranking";

    /**
     * Unlike its neighbours it has no description; the value is the constant name in lowercase.
     */
    String READING_PREFERENCE = "reading_preference";

    /**
     * 听书详情页
     */
    String AUDIO_DETAIL = "audioDetail";

    /**
     * 书城首页
     */
    String BOOKSTORE = "bookstore";

    /**
     * 书城-推荐
     */
    String BOOKSTORE_RECOMMEND = "bookstore_recommend";

    /**
     * 书城-男频
     */
    String BOOKSTORE_MALE = "bookstore_male";

    /**
     * 书城-女频
     */
    String BOOKSTORE_FEMALE = "bookstore_female";

    /**
     * 书城-图书
     */
    String BOOKSTORE_TUSHU = "bookstore_tushu";

    /**
     * 书城-分类
     */
    String BOOKSTORE_CLASSIFY = "bookstore_classify";

    /**
     * 书城-分类-tag栏
     */
    String BOOKSTORE_TAG_LIST = "bookstore_tag_list";

    /**
     * 书城-分类-分类栏
     */
    String BOOKSTORE_CLASSIFY_LIST = "bookstore_classify_list";

    /**
     * 阅读器中的书籍详情页
     */
    String READER_DETAIL = "reader_detail";

    /**
     * 书城-排行
     */
    String BOOKSTORE_RANKING = "bookstore_ranking";

    /**
     * 往期列表
     */
    String PREVIOUS_LIST = "previous_list";

    /**
     * 必读榜
     */
    String MUST_READ_RANKING = "must_read_ranking";

    /**
     * 书城-完本页
     */
    String BOOKSTORE_FINISH = "bookstore_finish";

    /**
     * 书城-书籍探索
     */
    String BOOKSTORE_BOOK_EXPLORER = "bookstore_book_explorer";

    /**
     * 书城-更新
     */
    String BOOKSTORE_UPDATE = "bookstore_update";

    /**
     * 书城-新书上架
     **/
    String BOOKSTORE_ONSHELF_NEW = "bookstore_onshelf_new";

    /**
     * 书城-频道筛选类型列表
     **/
    String BOOKSTORE_CHANNEL_CATEGORY = "bookstore_channel_category";

    /**
     * 书城-独家
     **/
    String BOOKSTORE_EXCLUSIVE = "bookstore_exclusive";

    /**
     * Its value differs from BOOKSTORE's "bookstore", so the two keys are not interchangeable.
     */
    String BOOK_STORE_PAGE = "book_store_page";

    /**
     * 分类下的所有书籍
     * */
    String BOOKSTORE_ALL_BOOKS_OF_CLASSIFY = "bookstore_all_books_of_classify";
    /**
     * 排行榜tab
     */
    String RANKING_TAB = "rankingtab";

    /**
     * 书城-投票记录
     */
    String BOOKSTORE_TICKET_RECORD = "bookstore_ticket_record";

    /**
     * 书城-原创专区
     */
    String BOOKSTORE_ORIGINAL_AREA = "bookstore_original_area";

    /**
     * 年榜分享
     */
    String  SHARE_YEAR_RANK = "share_year_rank";
    /**
     * 年榜-分享按钮
     */
    String YEAR_RANK_BTN_SHARE = "year_rank_btn_share";
    /**
     * 年榜-分享按钮链接前缀
     */
    String YEAR_RANK_BTN_SHARE_URL = "freereader://year_rank_btn_share?param=";//freereader://+【page】+?+【property】

}
