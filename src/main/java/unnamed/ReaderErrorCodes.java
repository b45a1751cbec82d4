/*
 * Defines the reader error codes and a static table mapping each code to a message, filled once
 * when the class loads. Lookups go through MESSAGES_BY_CODE, and a code missing from the table
 * gets null from Map.get.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读器错误描述器
 * error code list
 * 100000 网络错误
 * 100001 章节列表数据不存在
 */
public class ReaderErrorCodes {
    /**
     * 网络错误
     */
    public static final int CODE_NETWORK_ERROR = 100000;

    /**
     * 章节列表获取不到
     */
    public static final int CODE_CHAPTER_LIST_MISSING = 100001;

    /**
     * 章节数据不存在
     */
    public static final int CODE_CHAPTER_DATA_MISSING = 100002;

    /**
     * 黑名单书籍
     */
    public static final int CODE_BLACKLISTED = 100003;

    /**
     * 已下架书籍
     */
    public static final int CODE_OFF_SHELF = 100004;

    public static final String networkErrorMessage = "网络错误";
    public static final String chapterListMissingMessage = "章节列表数据不存在";
    // 黑名单文字提示
    public static final String blacklistedMessage = "黑名单";
    public static final String offShelfMessage = "已下架";

    /**
     * A plain HashMap, filled by the static block below before the class can be used from outside.
     */
    public static final Map<Integer, String> MESSAGES_BY_CODE = new HashMap<Integer, String>();

    static {
        MESSAGES_BY_CODE.put(CODE_NETWORK_ERROR, networkErrorMessage);
        MESSAGES_BY_CODE.put(CODE_CHAPTER_LIST_MISSING, chapterListMissingMessage);
        // The chapter-data code reuses the chapter-list message.
        MESSAGES_BY_CODE.put(CODE_CHAPTER_DATA_MISSING, chapterListMissingMessage);
        MESSAGES_BY_CODE.put(CODE_BLACKLISTED, blacklistedMessage);
        MESSAGES_BY_CODE.put(CODE_OFF_SHELF, offShelfMessage);
    }
}
