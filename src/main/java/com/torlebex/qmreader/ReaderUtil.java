/*
 * Static helpers for the reader module: splitting and padding clock values, screen size in dp,
 * stepping paragraph indexes, month and day keys, read-coin switches in a shared-preferences
 * cache, URL query joining, duration text, Fresco image loading that resizes its view, number
 * parsing, clickable hint text and thin wrappers over shelf, VIP and settings services. The one
 * piece of shared state kept here is the floating-operation record: a JSON map stored under
 * SHELF_FLOAT_OPERATION_KEY in bookshelf storage, mapping each operation id to "yyyyMMdd==count".
 * shouldShowOperation only reads that map. recordLeftTimes seeds today's count when isFirstIn is
 * true and decrements it on later calls, and each write replaces the whole stored map.
 */
package com.torlebex.qmreader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.torlebex.qmreader.bookshelf.model.repository.BookshelfRecordRepository;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;
import com.torlebex.qmreader.voice.view.VoiceActivity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.SingleBookVipManager;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmsdk.tools.encryption.EncryptionUtil;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ThemeManager;
import unnamed.ClickGuard;
import unnamed.CloudSyncSwitch;
import unnamed.ConfigManager;
import unnamed.VoiceStatusManager;
import unnamed.ReaderStorage;
import unnamed.ImageLoadCallback;
import com.torlebex.qmres.span.CustomMovementMethod;
import unnamed.GsonProvider2;
import unnamed.TextColorSpan;
import unnamed.PermissionUtil;
import unnamed.ShelfAddHelper;
import unnamed.PreferenceFactory;
import unnamed.KMPreferences;

/**
 * Holds only static methods and static final constants, so no instance of it is ever needed.
 */
@SuppressWarnings("unused")
public class ReaderUtil {
    /**
     * Time units shared by the clock getters below: a day is 86 400 seconds, or 86 400 000 ms. The
     * long literal 1000L makes the day constant a long, matching the millisecond arguments it is
     * compared with.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final long MILLIS_PER_DAY = SECONDS_PER_DAY * 1000L;
    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;


    /**
     * 获取分
     *
     * @param time m
     * @return 分
     */
    public static String getMinutesString(long time) {
        // Clamps the input to the range 0 to MILLIS_PER_DAY - 1. The same clamp appears in the
        // seconds and hours getters, so the hours value derived from the same input never goes
        // above 23.
        if (time > MILLIS_PER_DAY - 1) {
            time = MILLIS_PER_DAY - 1;
        }
        if (time < 0) {
            time = 0;
        }
        // Worked example: 5 430 000 ms (1 h 30 min 30 s) % 3 599 999 = 1 830 001, and 1 830 001 /
        // 60 000 = 30, so the result is "30".
        long minutes = (time % (MILLIS_PER_HOUR - 1)) / MILLIS_PER_MINUTE;
        // Pads to two digits, so 7 minutes becomes "07" and 30 stays "30".
        if (minutes <= 9) {
            return "0" + minutes;
        } else {
            return minutes + "";
        }
    }

    /**
     * 获取时间戳
     *
     * @return return 时间戳: ms
     */
    public static long getServerTimeMillis() {
        // A server time of 0 from the user bridge is treated as unknown, and the device clock is
        // used instead.
        long time = BridgeManager.getAppUserBridge().getServerTime();
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * 获取dp
     *
     * @return point x dp, y dp
     */
    public static Point getScreenSizeDp() {
        // Converts the default display's pixel size to dp by dividing by density, and the int cast
        // truncates. For example, 1080 x 2340 px at density 3.0 gives a Point of (360, 780).
        WindowManager wm = (WindowManager) ReaderApplicationLike.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        int heightPixels = (int) (metrics.heightPixels / density);
        return new Point((int) (widthPixels / density), heightPixels);

    }

    /**
     * 获取秒
     *
     * @param time m
     * @return 秒
     */
    public static String getSecondsString(long time) {
        if (time > MILLIS_PER_DAY - 1) {
            time = MILLIS_PER_DAY - 1;
        }
        if (time < 0) {
            time = 0;
        }
        // Worked example: 5 430 000 ms % 3 599 999 = 1 830 001, then % 59 999 = 30 031, then /
        // 1000 = 30, so the result is "30". Values from 0 to 9 are padded with a leading "0".
        long seconds = ((time % (MILLIS_PER_HOUR - 1)) % (MILLIS_PER_MINUTE - 1)) / 1000;
        if (seconds <= 9) {
            return "0" + seconds;
        } else {
            return seconds + "";
        }
    }

    /**
     * 获取时
     *
     * @param time m
     * @return 时
     */
    public static String getHoursString(long time) {
        if (time > MILLIS_PER_DAY - 1) {
            time = MILLIS_PER_DAY - 1;
        }
        if (time < 0) {
            time = 0;
        }
        // Integer division by 3 600 000. After the clamp the largest input is 86 399 999, which
        // gives 23, so the result runs from "00" to "23".
        long hours = time / MILLIS_PER_HOUR;
        if (hours <= 9) {
            return "0" + hours;
        } else {
            return hours + "";
        }
    }

    /**
     * Returns a clone whose paragraph index is one lower, never below "0". The new index is set on
     * the clone, not on the book that was passed in. For example, "5" becomes "4", and "1" or "-3"
     * becomes "0". If the index does not parse as an int, the clone keeps the original string
     * unchanged.
     */
    public static KMBook getPreviousParagraphBook(KMBook book) {
        String paragraphIndex = book.getParagraphIndex();
        try {
            int tempIndex = Integer.parseInt(paragraphIndex);
            //保证索引只会减到0，不会成为负数
            paragraphIndex = tempIndex <= 1 ? "0" : ((tempIndex - 1) + "");
        } catch (Exception ignored) {
        }
        KMBook clone = book.clone();
        clone.setParagraphIndex(paragraphIndex);
        return clone;
    }

    /**
     * Unlike getPreviousParagraphBook, this floors at "-1": "3" becomes "2" and "0" becomes "-1".
     * Null or non-numeric input makes parseInt throw, and the caught exception leaves the result
     * as "".
     */
    public static String decrementParagraphIndex(String oldParagraphIndex) {
        String paragraphIndex = "";
        try {
            int tempIndex = Integer.parseInt(oldParagraphIndex);
            //索引最小减到-1
            paragraphIndex = tempIndex <= 0 ? "-1" : ((tempIndex - 1) + "");
        } catch (Exception ignored) {
        }
        return paragraphIndex;
    }

    /**
     * Any value of -1 or below becomes "0", and anything else is raised by one, so "4" becomes
     * "5". Null or non-numeric input returns "".
     */
    public static String incrementParagraphIndex(String oldParagraphIndex) {
        String sIndex = "";
        try {
            int temp = Integer.parseInt(oldParagraphIndex);
            sIndex = temp <= -1 ? "0" : ((temp + 1) + "");
        } catch (Exception ignored) {
        }
        return sIndex;
    }

    /**
     * Formats the current month as "yyyyMM" in the default locale and timezone, and compares it
     * with the stored string. A missing stored value counts as a change, and so does any stored
     * value from a different month.
     */
    public static boolean isMonthChanged(String oldMonthString) {
        String newMonthString = (new SimpleDateFormat("yyyyMM")).format(new Date());
        //本地未存储过月份
        if (TextUtil.isEmpty(oldMonthString)) {
            return true;
        }
        //当前日期有效，且新旧一致
        if (TextUtil.isNotEmpty(newMonthString) && newMonthString.equals(oldMonthString)) {
            return false;
        }
        //当前日期无效或新旧不一致
        return true;
    }

    /**
     * Treats the device as a tablet when the shorter screen side is at least 600 dp. For example,
     * 1200 x 1920 px at density 2.0 gives 600 x 960 dp, so the result is true. Orientation does
     * not matter because the smaller side is used.
     */
    public static boolean isTabletScreen() {
        WindowManager wm = (WindowManager) ReaderApplicationLike.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float density = metrics.density;
        int widthDp = (int) (widthPixels / density);
        int heightPixels = (int) (metrics.heightPixels / density);
        return (widthDp > heightPixels ? heightPixels : widthDp) >= 600;

    }

    public static long getTimeDifference(String time1, String time2) {
        return -1;
    }

    /**
     * An empty old key always counts as the same key. Otherwise both keys must split on "=" into
     * exactly two parts with equal first parts: "x=1" and "x=2" give true, while "x=1" and "y=1"
     * give false.
     */
    public static boolean isSameTimeStampKey(String oldKey, String newKey) {
        if (TextUtil.isEmpty(oldKey)) {
            return true;
        }
        String[] oldTime = oldKey.split("=");
        String[] newTime = newKey.split("=");
        return oldTime.length == 2 && newTime.length == 2 && oldTime[0].equals(newTime[0]);
    }

    /**
     * 判断键前缀是否相等
     * @param top 前缀
     * @param equalsString 用来对比
     */
    public static boolean matchesKeyPrefix(String top, String equalsString) {
        // Returns true only when top contains "==" and the text before the first "==" equals
        // equalsString. recordLeftTimes uses this to check whether a stored "yyyyMMdd==count"
        // record was written today. A record starting with "==" has an empty first part, so it
        // never matches a non-empty string.
        if(TextUtil.isEmpty(top) || TextUtil.isEmpty(equalsString)){
            return false;
        }
        //包含分割符号
        if (top.contains("==")) {
            //分割
            String[] keys = top.split("==");
            if(TextUtil.isNotEmpty(keys)){
                return keys[0].equals(equalsString);
            }
        }
        return false;
    }

    /**
     * 重置阶梯读币开关
     */
    public static void resetReadCoinSwitches() {
        // Only the switch for the current login state is reset to 0, and the other one keeps its
        // value. The cache is fetched with mode 1, the same store that the switch reader and
        // writer below use.
        if (CloudSyncSwitch.isLogin()) {
            BridgeManager.getSpCacheBridge()
                    .getSpCache(ReaderApplicationLike.getContext(), 1).saveInt("KEY_READ_COIN_LOGIN_SWITCH", 0);
        } else {
            BridgeManager.getSpCacheBridge()
                    .getSpCache(ReaderApplicationLike.getContext(), 1).saveInt("KEY_READ_COIN_UN_LOGIN_SWITCH", 0);
        }
    }

    /**
     * 从本地读取阶梯读币用户控制开关
     *
     * @return true 开关已打开
     */
    public static boolean isReadCoinLoginSwitchOn() {
        // Only a stored value of exactly 1 counts as on. A missing key reads as 0, so a switch
        // that was never saved is off.
        int sign = 0;
        if (CloudSyncSwitch.isLogin()) {
            sign = BridgeManager.getSpCacheBridge()
                    .getSpCache(ReaderApplicationLike.getContext(), 1)
                    .getInt("KEY_READ_COIN_LOGIN_SWITCH", 0);
        } else {
            sign = BridgeManager.getSpCacheBridge()
                    .getSpCache(ReaderApplicationLike.getContext(), 1)
                    .getInt("KEY_READ_COIN_UN_LOGIN_SWITCH", 0);
        }
        return sign == 1;
    }

    /**
     * 存储读币状态开关
     *
     * @param readCoinLoginSwitch   登录用户读币状态开关
     * @param readCoinUnLoginSwitch 未登录用户读币状态开关
     * @param readCoinRetryMax      本地最大重试次数
     */
    public static void saveReadCoinSwitches(int readCoinLoginSwitch, int readCoinUnLoginSwitch, int readCoinRetryMax) {
        // All three values go through one editor, so they are written together. apply() persists
        // asynchronously, but later reads through the same SharedPreferences already see the new
        // values.
        SharedPreferences.Editor edit = BridgeManager.getSpCacheBridge()
                .getSpCache(ReaderApplicationLike.getContext(), 1).getEditor();
        edit.putInt("KEY_READ_COIN_LOGIN_SWITCH", readCoinLoginSwitch);
        edit.putInt("KEY_READ_COIN_UN_LOGIN_SWITCH", readCoinUnLoginSwitch);
        edit.putInt("KEY_READ_COIN_RETRY_MAX", readCoinRetryMax);
        edit.apply();
    }

    //region 书架浮标操作查重处理
    /*
     * 1. 记录到存储中的字符串，记录以下信息：日期， 弹窗剩余次数 比如 20200805==-1
     * 2. 若 次数不是0 就弹浮标
     */

    public static boolean shouldShowOperation(String operationID) {
        // An empty id never shows the operation.
        if (TextUtil.isEmpty(operationID)) {
            return false;
        }
        HashMap<String, String> operationInfoMap = loadOperationMap();
        // When there is no stored record for this id, the method falls through to true, so an
        // operation that has never been recorded is shown.
        if (!TextUtil.isEmpty(operationInfoMap) && !TextUtil.isEmpty(operationInfoMap.get(operationID))) {
            String strLocalDate = getFirstKeyPart(operationInfoMap.get(operationID));
            //没有日期记录或记录的是今天
            if (TextUtil.isEmpty(strLocalDate) || strLocalDate.equals(getTodayDateString())) {
                String countValue = getSecondKeyPart(operationInfoMap.get(operationID));
                //当剩余次数为 -1 表示无限制
                if ("-1".equals(countValue)) {
                    return true;
                }
                if ("0".equals(countValue)) {
                    return false;
                }
                // Any other count that TextUtil.isNumer accepts, such as "2", means shows are
                // still left. Text that is not a number hides the operation.
                if (TextUtil.isNumer(countValue)) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 键值记录算法，记录格式 yyyyMMdd==leftTimes，leftTimes 表示今天剩余次数
     *
     * @param operationId 操作id
     * @param operation   剩余次数
     * @param isFirstIn   是否使用传入的剩余次数
     */
    public static void recordLeftTimes(String operationId, String operation, boolean isFirstIn) {
        if (TextUtil.isEmpty(operationId)) {
            return;
        }
        boolean isToday;
        String strLocalDate = getFirstKeyPart(operationId);
        if (TextUtil.isEmpty(strLocalDate)) {
            isToday = false;
        } else {
            isToday = strLocalDate.equals(getTodayDateString());
        }
        // A fresh map is loaded from storage on each call, changed in place and written back whole
        // by saveOperationMap.
        HashMap<String, String> operationInfoMap = loadOperationMap();
        // On a first entry the passed count is written only when the id has no record for today.
        // Repeated first entries on the same day therefore do not reset a count that has already
        // been decremented. For example, today's "D==3" stays as it is, while a record from an
        // earlier day is replaced by "today==5" when operation is "5".
        if (isFirstIn) {
            //获取记录信息
            //1、若不包括此操作id，或者包括，但是记录的时间不是今天的，设置为今天的剩余次数
            if (TextUtil.isEmpty(operationInfoMap.get(operationId))
                    || !matchesKeyPrefix(operationInfoMap.get(operationId), getTodayDateString())) {
                operationInfoMap.put(operationId, getTodayDateString() + "==" + operation);
            }
            //2、对于其他情况，不更新记录
        } else {
            // Any other call rewrites the record with today's date and the recorded count minus
            // one, so "today==3" becomes "today==2". getRecordedValue returns "-1" for a missing
            // record or one from another day, and decrementCountString keeps "-1" and "0" as they
            // are, so an unlimited count stays unlimited and zero never goes negative.
            operationInfoMap.put(operationId, getTodayDateString() + "==" + decrementCountString(getRecordedValue(operationId)));
        }
        //保存至存储
        saveOperationMap(operationInfoMap);
    }

    //减去这个次数
    public static String decrementCountString(String countString) {
        // "-1" means unlimited and "0" means exhausted, so both are returned unchanged, along with
        // empty input. Text that is not a number is logged and also returned unchanged, while "3"
        // becomes "2".
        if (TextUtil.isEmpty(countString) || "-1".equals(countString) || "0".equals(countString)) {
            return countString;
        }
        try {
            int count = Integer.parseInt(countString);
            count--;
            return String.valueOf(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countString;
    }

    /**
     * 存入操作map
     *
     * @param recordMap 操作map
     */
    @NonNull
    public static void saveOperationMap(Map<String, String> recordMap) {
        TextUtil.isEmpty(recordMap);
        try {
            // Serializes the whole map to JSON and overwrites the single string under
            // SHELF_FLOAT_OPERATION_KEY. Exceptions are logged and not rethrown.
            Gson gson = GsonProvider2.getInstance().getGson();
            String map = gson.toJson(recordMap);
            ReaderStorage.getBookshelfStorage().putString("SHELF_FLOAT_OPERATION_KEY", map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从存储读取map
     *
     * @return map
     */
    @NonNull
    public static HashMap<String, String> loadOperationMap() {
        // A missing or empty stored string gives a new empty map that the caller can fill and
        // save.
        String recordLeftTimes = ReaderStorage.getBookshelfStorage().getString("SHELF_FLOAT_OPERATION_KEY", "");
        if (TextUtil.isEmpty(recordLeftTimes)) {
            return new HashMap<>();
        }
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            // The map is parsed with the raw HashMap class, so Gson builds the values from the
            // JSON. Because the map is saved as string-to-string, the values come back as strings.
            HashMap<String, String> map = gson.fromJson(recordLeftTimes, HashMap.class);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Returns the count part only when the id's record is dated today. A missing id, a missing
     * record or a record from another day returns "-1", the value shouldShowOperation treats as
     * unlimited.
     */
    public static String getRecordedValue(String operationId) {
        if (TextUtil.isEmpty(operationId)) {
            return "-1";
        }
        if (TextUtil.isEmpty(loadOperationMap().get(operationId))) {
            return "-1";
        }
        try {
            // Storage is read a second time here. A record such as "today==" splits into a single
            // part, so keys[1] throws. The exception is caught and the method falls back to "-1".
            String[] keys = loadOperationMap().get(operationId).split("==");
            if (TextUtil.isNotEmpty(keys) && keys[0].equals(getTodayDateString())) {
                return keys[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    public static String getTodayDateString() {
        // The eight-digit "yyyyMMdd" string in the default locale and timezone. It is the date
        // part written into and compared against every operation record.
        return TextUtil.replaceNullString((new SimpleDateFormat("yyyyMMdd")).format(new Date()));
    }

    @Deprecated
    public static String getYearMonthDayString() {
        Calendar calendar = Calendar.getInstance();
        return TextUtil.appendStrings(String.valueOf(calendar.get(Calendar.YEAR)),
                String.valueOf(calendar.get(Calendar.MONTH)), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Returns the text before the first "==", or "" for empty input. A key with no separator comes
     * back whole, so "abc" returns "abc".
     */
    public static String getFirstKeyPart(String key) {
        if (TextUtil.isEmpty(key)) {
            return "";
        }
        //分割
        String[] keys = key.split("==");
        if (TextUtil.isNotEmpty(keys) && keys.length > 0) {
            return keys[0];
        }
        return "";
    }

    /**
     * Returns the text between the first and second "==", so "D==3" gives "3". It returns "" when
     * there is no separator or the input is empty.
     */
    public static String getSecondKeyPart(String key) {
        if (TextUtil.isEmpty(key)) {
            return "";
        }
        //分割
        String[] keys = key.split("==");
        if (TextUtil.isNotEmpty(keys) && keys.length > 1) {
            return keys[1];
        }
        return "";
    }

    /**
     * Empty or non-numeric input gives -1, which callers cannot tell apart from a real "-1".
     */
    public static int parseIntOrMinusOne(String number) {
        if (TextUtil.isEmpty(number)) {
            return -1;
        }
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    //endregion

    /**
     * 拼接url上面的参数
     *
     * @param url   链接
     * @param query 参数
     * @return 拼接后
     */
    public static String appendQueryWithAmpersand(String url, String query) throws URISyntaxException {
        // Parses the URL, joins the new query to any existing one with "&" and rebuilds it with
        // the five-argument URI constructor. That constructor quotes characters that are not legal
        // in a URI. For example, an existing query "a=1" plus "b=2" becomes "a=1&b=2", and a URL
        // with no query simply gets "b=2". A URL that does not parse throws URISyntaxException.
        URI uri = new URI(url);
        String oldQuery = uri.getQuery();
        String newQuery = oldQuery == null ? query : oldQuery + "&" + query;
        return new URI(uri.getScheme(),
                uri.getAuthority(),
                uri.getPath(),
                newQuery,
                uri.getFragment()).toString();
    }

    /**
     * 拼接url上面的参数
     *
     * @param url   链接
     * @param query 参数
     * @return 拼接后
     */
    public static String appendQueryWithQuestion(String url, String query) throws URISyntaxException {
        // Same rebuild as appendQueryWithAmpersand, but the join character is "?": an existing
        // query "a=1" plus "b=2" becomes "a=1?b=2". A URL with no query just gets "b=2".
        URI uri = new URI(url);
        String oldQuery = uri.getQuery();
        String newQuery = oldQuery == null ? query : oldQuery + "?" + query;
        return new URI(uri.getScheme(),
                uri.getAuthority(),
                uri.getPath(),
                newQuery,
                uri.getFragment()).toString();
    }

    /**
     * 剩余时长
     *
     * @param time 总毫秒
     * @return x天x小时x分钟
     */
    public static String formatDuration(long time) {
        // Positive input is split into days, hours and minutes, and leftover seconds are dropped.
        // Zero or negative input returns the fixed text "00:00:00".
        if (time > 0) {
            String strH = "";
            String strM = "";
            String strD = "";
            long h, m, s;
            // Worked example: 90 061 000 ms gives 25 total hours, which is d = 1 and h = 1. Then
            // 90 061 000 % 3 600 000 = 61 000, which is 61 s, so m = 1 and s = 1. The result is
            // "1天1小时1分钟".
            h = time / 1000 / 60 / 60; //总小时
            //天
            long d = h / 24; //总天数
            h = h % 24; //小时
            long times = time % (60 * 60 * 1000);//去掉时
            long ms = times / 1000;
            m = ms / 60;
            s = ms % 60;
            if (s != 0) {
                if (m == 60) {
                    h += 1;
                    m = 0;
                }
            } else if (h == 0 && m == 0) {
                m = 1;
            }
            if (d > 0) {
                strD = String.format(Locale.CHINA, "%d天", d);
            }
            // The hours part is shown whenever there is at least one day, even if it is zero, as
            // in "1天0小时5分钟". The minutes part is always shown.
            if (d > 0 || h > 0) {
                strH = String.format(Locale.CHINA, "%d小时", h);
            }
            strM = String.format(Locale.CHINA, "%d分钟", m);
            return strD + strH + strM;
        }
        return "00:00:00";
    }

    public static ImageDecodeOptions buildDecodeOptions(Uri uri,boolean isArgb8888) {
        // ARGB_8888 uses 4 bytes per pixel and keeps alpha. RGB_565 uses 2 bytes per pixel and has
        // no alpha channel.
        if (isArgb8888) {
            return ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build();
        } else {
            return ImageDecodeOptions.newBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * 加载图片宽度自适应
     *
     * @param draweeView  view
     * @param url         url
     * @param targetWidth 目标高
     */
    public static void loadImageFitWidth(final DraweeView draweeView, String url, final int targetWidth,
                                         boolean isArgb8888) {
        // Fresco's DraweeView is an ImageView. The view's layout params are captured here and
        // changed later in the load callback, so the view needs layout params before this is
        // called.
        final ViewGroup.LayoutParams layoutParams = ((ImageView) draweeView).getLayoutParams();

        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = null;
        if (uri != null) {
            // A URI without a path returns before any controller is set, so the view keeps
            // whatever it showed before.
            if (uri.getPath() == null) {
                return;
            }

            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(buildDecodeOptions(uri,isArgb8888))
                    .build();
        }
        // When the final image arrives, the view's height is set to targetWidth and its width is
        // scaled by the image's aspect ratio. For example, a 400 x 200 image (w x h) with a value
        // of 100 gets height 100 and width 100 * 400 / 200 = 200. Intermediate images are ignored,
        // and a failure is only logged, so the view keeps its size.
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int h = imageInfo.getHeight();
                int w = imageInfo.getWidth();
                layoutParams.height = targetWidth;
                layoutParams.width = (int) ((targetWidth * w) / (float) h);
                ((ImageView) draweeView).setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        // Any exception while building or attaching the controller is swallowed, and the view
        // keeps its previous controller.
        try {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(imageRequest)
                    .setUri(Uri.parse(url))
                    .build();
            draweeView.setController(controller);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载图片高度自适应
     *
     * @param draweeView   view
     * @param url          url
     * @param targetHeight 目标宽
     */
    public static void loadImageFitHeight(final DraweeView draweeView, String url, final int targetHeight,
                                          final ImageLoadCallback callback, boolean isArgb8888) {
        // Same flow as loadImageFitWidth, but width is fixed and height is scaled. When the early
        // return on a path-less URI happens, the callback is never called.
        final ViewGroup.LayoutParams layoutParams = ((ImageView) draweeView).getLayoutParams();

        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = null;
        if (uri != null) {
            if (uri.getPath() == null) {
                return;
            }

            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(buildDecodeOptions(uri,isArgb8888))
                    .build();
        }

        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int h = imageInfo.getHeight();
                int w = imageInfo.getWidth();
                // Example: a 400 x 200 image (w x h) with targetHeight 100 gets width 100 and
                // height 100 * 200 / 400 = 50. The callback then receives (100, 50, true).
                layoutParams.width = targetHeight;
                layoutParams.height = (int) ((targetHeight * h) / (float) w);
                ((ImageView) draweeView).setLayoutParams(layoutParams);
                if (callback != null) {
                    callback.onImageLoaded(layoutParams.width, layoutParams.height, true);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the callback gets (0, 0, false), so callers can tell a failed load
                // from a measured one.
                if (callback != null) {
                    callback.onImageLoaded(0, 0, false);
                }
                throwable.printStackTrace();
            }
        };

        try {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setImageRequest(imageRequest)
                    .setUri(Uri.parse(url))
                    .build();
            draweeView.setController(controller);
        } catch (Exception ignored) {
        }
    }

    /**
     * 解析Int数据，错误默认返回-1
     */
    public static int parseIntOrMinusOneAlt(String number) {
        // Same rule as parseIntOrMinusOne: empty or unparseable input gives -1.
        if (TextUtil.isEmpty(number)) {
            return -1;
        }
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 列表 转 百分比累计占比map
     *
     */
    @Nullable
    public static Map<Integer, OperationLinkBridge> buildPercentMap(List<OperationLinkBridge> linkArr) {
        // Builds a cumulative-percent map: each entry's key is the running total of show_percent
        // up to and including it. For example, percents 20, 30 and 50 give keys 20, 50 and 100. An
        // entry with 0 percent shares its key with the entry before it and replaces that entry in
        // the map.
        if (TextUtil.isEmpty(linkArr)) {
            return null;
        }
        Map<Integer, OperationLinkBridge> operationMap = new HashMap<>();
        int key = 0;
        for (OperationLinkBridge data : linkArr) {
            key += data.getShow_percent();
            operationMap.put(key, data);
        }
        // An empty list, or a list whose percents add up to 0, returns null instead of a map.
        if (key == 0) {
            return null;
        }
        return operationMap;
    }

    /**
     * 解析Int数据，错误返回默认值
     */
    public static int parseIntOrDefault(String string, int defaultValue) {
        // Empty input returns the default straight away. A parse failure is logged and also
        // returns the default.
        int result = defaultValue;
        if (TextUtil.isEmpty(string)) {
            return result;
        }
        try {
            result = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getEndOfDayMillis() {
        // Moves the current local time to 23:59:59.999 of the same day in the default timezone,
        // and returns it as epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    public static long parseLongOrDefault(String string, long defaultValue) {
        // Long version of parseIntOrDefault, with the same empty and parse-failure rules.
        long result = defaultValue;
        if (TextUtil.isEmpty(string)) {
            return result;
        }
        try {
            result = Long.parseLong(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * View 设置水波纹前面背景
     *
     * @param view    v
     * @param bgResId 背景 id
     */
    public static void setForegroundResource(View view, int bgResId) {
        // A resource id of 0 or below is replaced by a default: the dialog shadow colour in night
        // mode, or transparent otherwise.
        if (ThemeManager.getInstance().isNightMode()) {
            bgResId = bgResId > 0 ? bgResId : R.color.km_ui_dialog_background_shadow;
        } else {
            bgResId = bgResId > 0 ? bgResId : R.color.transparent;
        }
        // View.setForeground exists from API 23 (M). Below that only FrameLayout supports a
        // foreground, so other views are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(ReaderApplicationLike.getContext().getResources().getDrawable(bgResId));
        } else {
            if (view instanceof FrameLayout) {
                ((FrameLayout) view).setForeground(ReaderApplicationLike.getContext().getResources().getDrawable(bgResId));
            }
        }
    }

    public static boolean hasAgreedPrivacy() {
        // Delegates to the user bridge with the application context.
        return BridgeManager.getAppUserBridge().agreePrivacy(ReaderApplicationLike.getContext());
    }

    public static boolean isBookVip(String bookId) {
        // A new SingleVipViewModel is built on every call.
        SingleVipViewModel singleVipViewModel = new SingleVipViewModel();
        return singleVipViewModel.isSingleBookVip(bookId);
    }

    public static boolean isFloatEqual(float num, float equals) {
        // Absolute tolerance of 1e-6, inclusive: 0.1f and 0.1000005f count as equal.
        return (Math.abs(num - equals) <= 0.000001);
    }

    public static Observable<Boolean> addBooksToShelf(List<KMBook> book) {
        // Each of these shelf helpers makes a new repository or ShelfAddHelper per call and
        // returns or runs its work directly.
        BookshelfRecordRepository bookshelfRecordRepository = new BookshelfRecordRepository();
        return bookshelfRecordRepository.addBookToShelfWithGroupName(book);
    }

    public static Observable<Boolean> addAudioBooksToShelf(List<AudioBook> book) {
        BookshelfRecordRepository bookshelfRecordRepository = new BookshelfRecordRepository();
        return bookshelfRecordRepository.addAudioBookToShelfWithGroupName(book);
    }

    public static void reportShelfAddition(boolean needReportToServer, KMBook kmBook, boolean isWholeDown) {
        ShelfAddHelper goBookshelfHelper = new ShelfAddHelper();
        goBookshelfHelper.reportShelfAddition(needReportToServer, kmBook, isWholeDown);
    }

    public static boolean hasStoragePermission(Context activity) {
        // Both external-storage permissions are passed to PermissionUtil together.
        return PermissionUtil.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static Observable<Boolean> addBookToShelfObservable(boolean needReportToServer, KMBook kmBook, boolean isWholeDown) {
        ShelfAddHelper goBookshelfHelper = new ShelfAddHelper();
        return goBookshelfHelper.addBookToShelf(needReportToServer, kmBook, isWholeDown);
    }

    public static void setNoNetworkHint(final TextView textView, final String fromSource) {
        if (textView == null) {
            return;
        }
        String noNetworkHint = "仍无法连接？";
        // The prefix "仍无法连接？" stays plain text. startIndex marks where it ends, so only the
        // appended "点击查看其他解决方案>" gets the click and colour spans.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(noNetworkHint);
        int startIndex = spannableString.length();
        String formSource = "点击查看其他解决方案>";
        spannableString.append(formSource);
        int endIndex = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String source = fromSource;
                // Clicks that ClickGuard reports as too fast are dropped, so a quick double tap
                // opens the network diagnosis page only once.
                if (!ClickGuard.isFastClick()) {
                    BridgeManager.getPageRouterBridge().startNetDiagnosisActivity(widget.getContext(), source);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link draws no underline and uses a transparent colour; the visible colour
                // comes from the TextColorSpan on the same range.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(ReaderApplicationLike.getContext(), R.color.transparent));
            }
        }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The visible link colour comes from this span on the same range, because the
        // ClickableSpan paints its own colour transparent.
        spannableString.setSpan(new TextColorSpan(ContextCompat.getColor(textView.getContext(), R.color.standard_font_fca000), false), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A movement method must be set for the ClickableSpan to receive touches.
        textView.setMovementMethod(CustomMovementMethod.getInstance());
        // The colour shown behind the link while it is pressed.
        textView.setHighlightColor(ContextCompat.getColor(textView.getContext(), com.torlebex.qmres.R.color.standard_bg_f5f5f5));
        textView.setText(spannableString);
    }

    public static boolean isAlbumStatisticEnabled() {
        // Only a stored "1" turns this on. A missing key reads as "0".
        return "1".equals(ReaderStorage.getCommonStorage().getString("ALBUM_STATISTIC_AB", "0"));
    }

    public static Spanned fromHtmlSafe(String htmlText) {
        // Any Throwable from parsing is caught and turned into empty text, so callers always
        // receive a non-null Spanned.
        try {
            return Html.fromHtml(htmlText);
        } catch (Throwable e) {
            return new SpannableString("");
        }
    }

    public static boolean isVipUser() {
        return VoiceStatusManager.getInstance().isVip();
    }

    public static KMBook getVipBook() {
        // Returns the static field on SingleBookVipManager as it is, without copying it.
        return SingleBookVipManager.lastBook;
    }

    public static float getDimenRatio(Context context) {
        // Divides the pixel size of sp_10 by the pixel size of dp_10. For example, 33 px and 30 px
        // give 1.1, the extra scale that the sp resource gets over the dp one.
        float spSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        float dpSize = context.getResources().getDimensionPixelOffset(R.dimen.sp_10);
        return dpSize / spSize;
    }

    public static String encryptContent(String originalContent) {
        String encryptContent = "";
        // Empty input returns "". Other input goes through EncryptionUtil.encryptKaiser and then
        // TextUtil.unicodeToHe, in that order.
        if (!TextUtil.isEmpty(originalContent)) {
            encryptContent = EncryptionUtil.encryptKaiser(originalContent, false);
            encryptContent = TextUtil.unicodeToHe(encryptContent);
        }
        return encryptContent;
    }

    public static boolean isAbFlagOne() {
        // Only an A/B flag value of exactly 1 returns true.
        return 1 == ConfigManager.getInstance().getAbFlag();
    }

    /**
     * 既不是阅读页也不是听书页时返回 true
     */
    public static boolean isReaderOrVoiceActivity(@NonNull Activity activity) {
        // Returns true when the activity is neither FBReader nor one of the players.
        return !(activity instanceof FBReader || activity instanceof CommonVoiceActivityV2 || activity instanceof VoiceActivity);

    }

    public static int getBackgroundIndex() {
        // Reads the "bg_index" setting from the application's KMPreferences, falling back to
        // ReaderConstants.Settings.DEFAULT_BG_INDEX when it has not been set.
        KMPreferences preferences = PreferenceFactory.getInstance().getPreferences(ReaderApplicationLike.getContext());
        return preferences.getInt("bg_index", com.torlebex.qmreader.reader.model.ReaderConstants.Settings.DEFAULT_BG_INDEX);
    }
}
