/*
 * Holds the integer error codes the program uses and a lookup table from many of those codes to
 * the Chinese text shown for them. The codes are plain int constants grouped by numeric range.
 * ERROR_MESSAGES is filled once in the static initializer when the class is first loaded, so every
 * entry is present before any code can read the map. Many codes reuse the shared message
 * constants, so different codes often map to the same text. A lookup is a direct
 * ERROR_MESSAGES.get(code), which yields null for any code without an entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no methods or instance state; everything is static and reached through the class name.
 * Declarations do not follow numeric order (200226 sits between 200217 and 200221, and 900001
 * comes before 202203), so find a code by its value rather than by its position.
 */
public class BookErrorCodes {
    /**
     * Has no entry in ERROR_MESSAGES, so looking it up returns null; callers that show text for a
     * code must handle that case.
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * The only negative code here; like SUCCESS_CODE it has no message entry.
     */
    public static final int NEGATIVE_ERROR_CODE = -10000;

    /**
     * Sits just below the 10001 to 10010 run that has messages, but is itself unmapped, so
     * get(10000) returns null.
     */
    public static final int GENERIC_ERROR_CODE = 10000;

    /**
     * Codes 10001 to 10006 have named constants and map to their own texts. Codes 10007 to 10010
     * continue the same run in ERROR_MESSAGES only as int literals, so there is no constant to
     * refer to for them.
     */
    public static final int ERROR_CODE_10001 = 10001;

    public static final int ERROR_CODE_10002 = 10002;

    public static final int ERROR_CODE_10003 = 10003;

    public static final int ERROR_CODE_10004 = 10004;

    public static final int ERROR_CODE_10005 = 10005;

    public static final int ERROR_CODE_10006 = 10006;

    /**
     * Codes from 100000 to 100010 each get their own literal text rather than a shared message
     * constant; BOOK_NOT_FOUND_CODE and BOOK_NOT_FOUND_ALT_CODE map to identical text.
     */
    public static final int NETWORK_UNSTABLE_CODE = 100000;

    public static final int SERVER_ERROR_CODE = 100001;

    public static final int JSON_PARSE_ERROR_CODE = 100002;

    public static final int BOOK_NOT_FOUND_CODE = 100003;

    public static final int CHAPTER_FETCH_FAILED_CODE = 100004;

    public static final int EXCEPTION_CODE = 100005;

    /**
     * The one code in the 100000 to 100010 range with no ERROR_MESSAGES entry, so its lookup
     * returns null.
     */
    public static final int ERROR_CODE_100006 = 100006;

    public static final int STORAGE_FULL_CODE = 100007;

    public static final int NO_CHAPTER_LIST_CODE = 100008;

    public static final int CONTENT_FETCH_RETRY_CODE = 100009;

    public static final int BOOK_NOT_FOUND_ALT_CODE = 100010;

    /**
     * Deprecated codes keep their ERROR_MESSAGES entries (this one maps to NETWORK_ERROR_MESSAGE),
     * so lookups still return text. The annotation only makes the compiler warn where the constant
     * is referenced.
     */
    @Deprecated
    public static final int ERROR_CODE_200000 = 200000;

    /**
     * The 2001xx codes map mostly to LOAD_FAILED_MESSAGE, NETWORK_ERROR_MESSAGE or
     * SYSTEM_ERROR_MESSAGE, while 200126 and 200129 map to CHAPTER_NOT_FOUND_MESSAGE. The numbers
     * are not contiguous, so a value such as 200104 has neither a constant nor an entry.
     */
    public static final int ERROR_CODE_200100 = 200100;

    public static final int ERROR_CODE_200101 = 200101;

    public static final int ERROR_CODE_200102 = 200102;

    public static final int ERROR_CODE_200103 = 200103;

    public static final int ERROR_CODE_200105 = 200105;

    public static final int ERROR_CODE_200109 = 200109;

    public static final int ERROR_CODE_200110 = 200110;

    public static final int ERROR_CODE_200111 = 200111;

    public static final int ERROR_CODE_200117 = 200117;

    @Deprecated
    public static final int ERROR_CODE_200118 = 200118;

    public static final int ERROR_CODE_200119 = 200119;

    public static final int ERROR_CODE_200120 = 200120;

    public static final int ERROR_CODE_200121 = 200121;

    public static final int ERROR_CODE_200122 = 200122;

    public static final int ERROR_CODE_200123 = 200123;

    public static final int ERROR_CODE_200124 = 200124;

    public static final int ERROR_CODE_200125 = 200125;

    public static final int ERROR_CODE_200126 = 200126;

    public static final int ERROR_CODE_200127 = 200127;

    public static final int ERROR_CODE_200128 = 200128;

    public static final int ERROR_CODE_200129 = 200129;

    /**
     * In the 2002xx block, 200201, 200202 and 200221 to 200225 share OUT_OF_MEMORY_MESSAGE, 200227
     * uses FILE_MISSING_MESSAGE, and 200217 uses BOOK_OFFLINE_MESSAGE. The rest map to network or
     * load-failed text.
     */
    public static final int ERROR_CODE_200201 = 200201;

    public static final int ERROR_CODE_200202 = 200202;

    public static final int ERROR_CODE_200207 = 200207;

    public static final int ERROR_CODE_200208 = 200208;

    @Deprecated
    public static final int ERROR_CODE_200209 = 200209;

    @Deprecated
    public static final int ERROR_CODE_200210 = 200210;

    @Deprecated
    public static final int ERROR_CODE_200218 = 200218;

    @Deprecated
    public static final int ERROR_CODE_200219 = 200219;

    @Deprecated
    public static final int ERROR_CODE_200220 = 200220;

    @Deprecated
    public static final int ERROR_CODE_200211 = 200211;

    @Deprecated
    public static final int ERROR_CODE_200212 = 200212;

    public static final int ERROR_CODE_200213 = 200213;

    @Deprecated
    public static final int ERROR_CODE_200214 = 200214;

    @Deprecated
    public static final int ERROR_CODE_200215 = 200215;

    public static final int ERROR_CODE_200217 = 200217;

    @Deprecated
    public static final int ERROR_CODE_200226 = 200226;

    public static final int ERROR_CODE_200221 = 200221;

    public static final int ERROR_CODE_200222 = 200222;

    public static final int ERROR_CODE_200223 = 200223;

    public static final int ERROR_CODE_200224 = 200224;

    public static final int ERROR_CODE_200225 = 200225;

    public static final int ERROR_CODE_200227 = 200227;

    /**
     * The 2008xx codes map only to LOAD_FAILED_MESSAGE or NETWORK_ERROR_MESSAGE; the deprecated
     * 200802, 200809 and 200813 are the ones mapped to network text.
     */
    public static final int ERROR_CODE_200801 = 200801;

    @Deprecated
    public static final int ERROR_CODE_200802 = 200802;

    public static final int ERROR_CODE_200805 = 200805;

    @Deprecated
    public static final int ERROR_CODE_200809 = 200809;

    public static final int ERROR_CODE_200810 = 200810;

    public static final int ERROR_CODE_200811 = 200811;

    public static final int ERROR_CODE_200812 = 200812;

    @Deprecated
    public static final int ERROR_CODE_200813 = 200813;

    public static final int ERROR_CODE_200806 = 200806;

    /**
     * 201003 and 201004 share SYSTEM_ERROR_MESSAGE, 201005 is the only code mapped to
     * PARSE_FAILED_MESSAGE, and 201201 to 201204 all map to OPEN_BOOK_FAILED_MESSAGE.
     */
    public static final int ERROR_CODE_201001 = 201001;

    public static final int ERROR_CODE_201002 = 201002;

    public static final int ERROR_CODE_201003 = 201003;

    public static final int ERROR_CODE_201004 = 201004;

    public static final int ERROR_CODE_201005 = 201005;

    public static final int ERROR_CODE_201006 = 201006;

    public static final int ERROR_CODE_201201 = 201201;

    public static final int ERROR_CODE_201202 = 201202;

    public static final int ERROR_CODE_201203 = 201203;

    public static final int ERROR_CODE_201204 = 201204;

    public static final int ERROR_CODE_201501 = 201501;

    /**
     * 900001 and 900002 both map to LOAD_FAILED_MESSAGE.
     */
    public static final int ERROR_CODE_900001 = 900001;

    public static final int ERROR_CODE_900002 = 900002;

    /**
     * Of the 2022xx codes, 202203 and 202208 show NETWORK_ERROR_MESSAGE. 202206 and 202209 repeat
     * the literal text used for UNKNOWN_ERROR_CODE rather than referring to that entry.
     */
    public static final int ERROR_CODE_202203 = 202203;

    public static final int ERROR_CODE_202206 = 202206;

    /**
     * 202207 has no ERROR_MESSAGES entry, so its lookup returns null.
     */
    public static final int ERROR_CODE_202207 = 202207;

    public static final int ERROR_CODE_202208 = 202208;

    public static final int ERROR_CODE_202209 = 202209;

    /**
     * 203001 and 203002 are the only codes using LAYOUT_ERROR_MESSAGE and
     * BOOK_OUT_OF_BOUNDS_MESSAGE, in that order.
     */
    public static final int ERROR_CODE_203001 = 203001;

    public static final int ERROR_CODE_203002 = 203002;

    /**
     * 203101 maps to CHAPTER_NOT_FOUND_MESSAGE, 203102 and 203103 to READ_FAILED_MESSAGE, and
     * 203104 to OUT_OF_MEMORY_MESSAGE.
     */
    public static final int ERROR_CODE_203101 = 203101;

    public static final int ERROR_CODE_203102 = 203102;

    public static final int ERROR_CODE_203103 = 203103;

    public static final int ERROR_CODE_203104 = 203104;

    /**
     * Has its own entry in ERROR_MESSAGES, but a code with no entry does not fall back to it; such
     * a lookup returns null instead.
     */
    public static final int UNKNOWN_ERROR_CODE = 999999;

    /**
     * These are the user-facing texts shared by many codes in the map below. Changing one changes
     * the message for every code that points at it.
     */
    public static final String NETWORK_ERROR_MESSAGE = "网络异常";

    public static final String SYSTEM_ERROR_MESSAGE = "系统错误，请重启手机后再试";

    public static final String LOAD_FAILED_MESSAGE = "加载失败";

    public static final String OUT_OF_MEMORY_MESSAGE = "内存不足";

    public static final String FILE_MISSING_MESSAGE = "文件丢失，请重新下载";

    public static final String CHAPTER_INVALID_MESSAGE = "章节无效";

    public static final String READ_FAILED_MESSAGE = "读取失败";

    public static final String PARSE_FAILED_MESSAGE = "解析失败";

    public static final String CONTENT_FETCH_FAILED_MESSAGE = "获取内容失败";

    public static final String COVER_FETCH_FAILED_MESSAGE = "获取封面内容失败";

    public static final String INSUFFICIENT_BALANCE_MESSAGE = "余额不足，请充值";

    public static final String PURCHASE_REQUIRED_MESSAGE = "需要购买，请点击购买";

    public static final String CHAPTER_NOT_FOUND_MESSAGE = "章节内容不存在";

    public static final String CHAPTER_HAS_UPDATE_MESSAGE = "章节有更新";

    public static final String CHAPTER_UPDATED_MESSAGE = "章节已更新";

    public static final String OPEN_BOOK_FAILED_MESSAGE = "打开书籍失败";

    public static final String BOOK_OFFLINE_MESSAGE = "该书已下架";

    public static final String LAYOUT_ERROR_MESSAGE = "排版异常";

    public static final String BOOK_OUT_OF_BOUNDS_MESSAGE = "书籍超出边界";

    /**
     * Keyed by the int codes above, autoboxed to Integer. As a plain HashMap, its iteration order
     * does not follow the order in which entries are added.
     */
    public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<>();
    static {
        // Each put stores one code. If a code were put twice, HashMap would keep only the later
        // text, so the order of these lines would decide which message wins.
        ERROR_MESSAGES.put(NETWORK_UNSTABLE_CODE, "当前网络不稳定，请重新尝试！");

        ERROR_MESSAGES.put(SERVER_ERROR_CODE, "服务器返回错误");

        ERROR_MESSAGES.put(JSON_PARSE_ERROR_CODE, "json解析错误");

        ERROR_MESSAGES.put(BOOK_NOT_FOUND_CODE, "小说不存在");

        ERROR_MESSAGES.put(BOOK_NOT_FOUND_ALT_CODE, "小说不存在");

        ERROR_MESSAGES.put(CHAPTER_FETCH_FAILED_CODE, "章节获取失败");

        ERROR_MESSAGES.put(EXCEPTION_CODE, "异常错误");

        ERROR_MESSAGES.put(STORAGE_FULL_CODE, "存储卡空间不足");

        ERROR_MESSAGES.put(NO_CHAPTER_LIST_CODE, "无章节列表");

        ERROR_MESSAGES.put(CONTENT_FETCH_RETRY_CODE, "内容获取失败，请重试");

        ERROR_MESSAGES.put(UNKNOWN_ERROR_CODE, "未知错误");

        ERROR_MESSAGES.put(ERROR_CODE_10001, "系统错误");

        ERROR_MESSAGES.put(ERROR_CODE_10002, "IP限制");

        ERROR_MESSAGES.put(ERROR_CODE_10003, "非法请求");

        ERROR_MESSAGES.put(ERROR_CODE_10004, "请求方式错误");

        ERROR_MESSAGES.put(ERROR_CODE_10005, "不合法的书籍");

        ERROR_MESSAGES.put(ERROR_CODE_10006, "不合法的章节");

        ERROR_MESSAGES.put(10007, "不合法的内容");

        ERROR_MESSAGES.put(10008, "不合法的2345用户");

        ERROR_MESSAGES.put(10009, "购买失败");

        ERROR_MESSAGES.put(10010, "未购买");

        // Deprecated codes are registered as well, and several are grouped here ahead of the
        // 2001xx entries, so the order of lines in the map does not follow the order of the
        // constants.
        ERROR_MESSAGES.put(ERROR_CODE_200000, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200215, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200813, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200100, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200101, SYSTEM_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200102, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200103, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200105, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200109, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200120, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200121, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200122, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200123, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200110, SYSTEM_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200111, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200117, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200125, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200124, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200126, CHAPTER_NOT_FOUND_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200129, CHAPTER_NOT_FOUND_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200201, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200202, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200221, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200222, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200223, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200224, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200225, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200227, FILE_MISSING_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200207, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200208, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200209, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200210, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200218, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200219, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200220, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200211, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200212, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200226, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200214, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200217, BOOK_OFFLINE_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200801, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200802, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200805, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200809, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200811, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201001, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201002, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201003, SYSTEM_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201004, SYSTEM_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201005, PARSE_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201006, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201201, OPEN_BOOK_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201202, OPEN_BOOK_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201203, OPEN_BOOK_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201204, OPEN_BOOK_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_201501, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_900001, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_900002, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_203101, CHAPTER_NOT_FOUND_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_203102, READ_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_203103, READ_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_203104, OUT_OF_MEMORY_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200118, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200119, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200127, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200128, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200213, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200810, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200812, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_200806, LOAD_FAILED_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_202208, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_202203, NETWORK_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_202206, "未知错误");

        ERROR_MESSAGES.put(ERROR_CODE_202209, "未知错误");

        ERROR_MESSAGES.put(ERROR_CODE_203001, LAYOUT_ERROR_MESSAGE);

        ERROR_MESSAGES.put(ERROR_CODE_203002, BOOK_OUT_OF_BOUNDS_MESSAGE);
    }
}
