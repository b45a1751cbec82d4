package com.torlebex.qmutil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String and collection checks and the small text helpers shared by every module.
 */
public class TextUtil {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{2}(\\d{4}|\\*{4})\\d{4}$");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^-?\\d+$");
    private static final Pattern FLOAT_PATTERN = Pattern.compile("^-?\\d+(\\.\\d+)?$");
    private static final Pattern URI_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$");
    /**
     * A nickname may hold letters (any script), digits, "_" and "-".
     */
    private static final Pattern NICKNAME_SPECIAL_PATTERN = Pattern.compile("[^\\p{L}\\p{N}_\\-]");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when any of the strings is null or empty.
     */
    public static boolean isEmpty(String... texts) {
        if (texts == null) {
            return true;
        }
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * True when the list has items and none of them is null or empty.
     */
    public static boolean isNotEmptyStrict(Collection<String> list) {
        if (isEmpty(list)) {
            return false;
        }
        for (String item : list) {
            if (isEmpty(item)) {
                return false;
            }
        }
        return true;
    }

    public static String replaceNullString(String text) {
        return replaceNullString(text, "");
    }

    public static String replaceNullString(String text, String replacement) {
        return isEmpty(text) ? replacement : text;
    }

    public static String appendStrings(String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    public static String getString(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return String.format(format, args);
    }

    /**
     * Trims the text, including full-width spaces; null gives "".
     */
    public static String trimString(String text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        while (start < end && isBlankChar(text.charAt(start))) {
            start++;
        }
        while (end > start && isBlankChar(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /**
     * Trims the text and folds every run of line breaks and blanks inside it into one space, so
     * the text shows on one line.
     */
    public static String trimStringTwo(String text) {
        if (text == null) {
            return "";
        }
        return trimString(text).replaceAll("[\\s\\u3000]+", " ");
    }

    /**
     * Trims a book intro and drops its empty lines and the blanks that open each line.
     */
    public static String bookDetailIntroTrimString(String intro) {
        if (intro == null) {
            return "";
        }
        String[] lines = intro.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            String trimmed = trimString(line);
            if (trimmed.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(trimmed);
        }
        return builder.toString();
    }

    private static boolean isBlankChar(char c) {
        return Character.isWhitespace(c) || c == '\u3000' || c == '\u00a0';
    }

    /**
     * True for a whole number, with an optional minus sign.
     */
    public static boolean isNumer(String text) {
        return text != null && NUMBER_PATTERN.matcher(text).matches();
    }

    public static boolean isFloatNumber(String text) {
        return text != null && FLOAT_PATTERN.matcher(text).matches();
    }

    /**
     * True for an 11-digit mainland mobile number starting with 1, also as the phone pages show
     * the bound one (138****5678): their buttons wait for this on the shown number.
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE_PATTERN.matcher(text.replace(" ", "")).matches();
    }

    public static boolean isUri(String text) {
        return text != null && URI_PATTERN.matcher(text).matches();
    }

    public static boolean isNickNameSpecialChar(String nickName) {
        return nickName != null && NICKNAME_SPECIAL_PATTERN.matcher(nickName).find();
    }

    /**
     * True when the text carries no value: null, blank or the word "null".
     */
    public static boolean generateJudgment(String text) {
        return text == null || trimString(text).length() == 0 || "null".equalsIgnoreCase(trimString(text));
    }

    public static String base64Encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static Spanned fromHtml(String html) {
        String source = replaceNullString(html);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTimeStr(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on; a negative time gives "00:00".
     */
    public static String formatTimeNotNull(long millis) {
        return formatTimeStr(millis / 1000);
    }

    /**
     * A count as shown to readers: below 10,000 as it is, then in 万 with one decimal.
     */
    public static String formatNumber(String number) {
        if (!isFloatNumber(number)) {
            return replaceNullString(number);
        }
        double value = Double.parseDouble(number);
        if (Math.abs(value) < 10000) {
            return number;
        }
        String text = String.format(Locale.US, "%.1f", value / 10000);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }

    /**
     * Writes each character as a \\uXXXX escape.
     */
    public static String unicodeToHe(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() * 6);
        for (int i = 0; i < text.length(); i++) {
            builder.append(String.format("\\u%04x", (int) text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Colors every occurrence of keyword in text.
     */
    public static SpannableString lightText(String text, String keyword, int color) {
        SpannableString spannable = new SpannableString(replaceNullString(text));
        if (isEmpty(text) || isEmpty(keyword)) {
            return spannable;
        }
        int index = text.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        return spannable;
    }

    public static void setTextToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", replaceNullString(text)));
        }
    }
}
