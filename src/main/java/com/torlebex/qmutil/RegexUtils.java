package com.torlebex.qmutil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text clean-up for comments, and the emoticon pattern.
 */
public class RegexUtils {

    /**
     * An emoticon as written in comment text, e.g. "[微笑]".
     */
    private static final Pattern XHD_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    public static Matcher getXHDMatcher(CharSequence source) {
        return XHD_PATTERN.matcher(source == null ? "" : source);
    }

    /**
     * Drops every blank, full-width ones included.
     */
    public static String filterSpaces(String text) {
        return text == null ? "" : text.replaceAll("[ \\t\\u3000\\u00a0]", "");
    }

    public static String filterLineBreaks(String text) {
        return text == null ? "" : text.replaceAll("[\\r\\n]", "");
    }

    /**
     * Folds runs of blanks into one.
     */
    public static String filterExtraSpaces(String text) {
        return text == null ? "" : text.replaceAll("[ \\t\\u3000\\u00a0]{2,}", " ");
    }

    /**
     * Folds runs of line breaks, blank lines included, into one.
     */
    public static String filterExtraLineBreaks(String text) {
        return text == null ? "" : text.replaceAll("(\\r?\\n[ \\t\\u3000]*){2,}", "\n");
    }
}
