// Stand-in for the FBReader text engine's character classes (org.geometerplus.zlibrary): which
// signs are Chinese (full-width) punctuation, half-width signs and the like, for end-of-line
// spacing.
package org.geometerplus.zlibrary.text.util;

public final class ZLCharacterUtil {
    private ZLCharacterUtil() {
    }

    public static boolean isLetter(char ch) {
        return Character.isLetter(ch);
    }

    /**
     * Chinese full-width punctuation: ，。、；：“”‘’（）《》「」『』【】…—
     */
    public static boolean isChineseUnicodeSymbol(char ch) {
        return "，。、；：“”‘’（）《》「」『』【】〈〉…—～".indexOf(ch) >= 0;
    }

    /**
     * Full-width ? and ! (？ ！).
     */
    public static boolean isUnicodeQuestionMark(char ch) {
        return ch == '？' || ch == '！';
    }

    /**
     * Half-width ASCII punctuation.
     */
    public static boolean isSingleByteSymbol(char ch) {
        return ch < 0x80 && !Character.isLetterOrDigit(ch) && !Character.isWhitespace(ch);
    }

    /**
     * Other full-width forms (U+FF00..U+FFEF) that are not letters or digits.
     */
    public static boolean isDoubleByteSymbol(char ch) {
        return ch >= 0xFF00 && ch <= 0xFFEF && !Character.isLetterOrDigit(ch);
    }
}
