/*
 * Marks every non-overlapping, case-sensitive occurrence of a word with HIGHLIGHT_COLOR; a null
 * text gives an empty string.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the searched word where it appears in a result's text.
 */
public class SearchWordHighlighter {
    public static final int HIGHLIGHT_COLOR = 0xFFFCA000;

    public static CharSequence highlight(String text, String word) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Without this guard, an empty word would match at the same index forever.
        if (word == null || word.isEmpty()) {
            return spannable;
        }
        int from = 0;
        int index;
        while ((index = text.indexOf(word, from)) >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the match, so "aaa" with "aa" marks only 0 to 2.
            from = index + word.length();
        }
        return spannable;
    }
}
