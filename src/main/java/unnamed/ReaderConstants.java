/*
 * Groups shared constant keys: preference names, status values, catalog and store keys, ranking
 * list ids, and the date format used with dated keys.
 */
package unnamed;

public class ReaderConstants {


    public interface PreferenceKeys {
        //章末提示列表
        String chapterPromptListKey = "KEY_FINAL_CHAPTER_PROMPT_LIST";
        //分类tip
        String classifyTipsFlagKey = "KEY_CLASSIFY_TIPS_FLAH";
        //必读榜日期
        String mustReadRankingDateKey = "KEY_MUST_READ_RANKING_DATE";
        //必读年榜日期
        String mustReadYearRankingDateKey = "KEY_MUST_READ_YEAR_RANKING_DATE";
        //强制跳转的推荐tab
        String forceRecommendTabKey = "KEY_FORCE_RECOMMEND_TAB";
        //是否需要展示新标签
        String needShowNewTagKey = "IS_NEED_SHOW_NEW_TAG";
        //关闭推荐类型
        String closeRecommendTypeKey = "KEY_CLOSE_RECOMMEND_TYPE";
        //关闭推荐信息
        String closeRecommendDataKey = "KEY_CLOSE_RECOMMEND_DATA";

    }

    public interface StatusCodes {
        /**
         * Status values are the consecutive integers 0, 1 and 2.
         */
        int statusFirst = 0;
        int statusSecond = 1;
        int statusThird = 2;
    }

    public interface CatalogKeys {
        String catalogInfoKey = "INTENT_CATALOG_INFO";
        /**
         * Both catalog keys hold the same string, so either one reads and writes the same entry.
         */
        String catalogInfoSecondKey = "INTENT_CATALOG_INFO";
    }

    public interface BookstoreKeys {
        String onshelfNewKey = "bookstore_onshelf_new";
        String bookstoreFinishKey = "bookstore_finish";
    }

    public interface RankingKeys {
        String topListKey = "top_list";
        String leapListKey = "leap_list";
    }

    /**
     * Four-digit year followed by two-digit month and day, with no separators.
     */
    public static final String DATE_PATTERN = "yyyyMMdd";
}
