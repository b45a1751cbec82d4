package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * How a book's facts show in a book list row.
 */
public class BookDisplayUtil {

    /**
     * A word count as shown: up to 9999 as "N字", then in 万 with one decimal ("12.3万字"). Text
     * that is no number is shown as it came; none shows "".
     */
    public static String formatWords(String wordsNum) {
        if (TextUtils.isEmpty(wordsNum)) {
            return "";
        }
        long words;
        try {
            words = Long.parseLong(wordsNum.trim());
        } catch (NumberFormatException e) {
            return wordsNum;
        }
        if (words < 10000) {
            return words + "字";
        }
        return String.format(java.util.Locale.CHINA, "%.1f万字", words / 10000f);
    }

    /**
     * Shows the first two of the book's tags (comma separated) in the two tag views; the row of
     * tags is hidden when there are none.
     */
    public static void bindPtags(String ptags, TextView first, TextView second, View tagsLayout) {
        String[] tags = TextUtils.isEmpty(ptags) ? new String[0] : ptags.split(",");
        String one = tags.length > 0 ? tags[0].trim() : "";
        String two = tags.length > 1 ? tags[1].trim() : "";
        bindTag(first, one);
        bindTag(second, two);
        if (tagsLayout != null) {
            tagsLayout.setVisibility(TextUtils.isEmpty(one) && TextUtils.isEmpty(two) ? View.GONE : View.VISIBLE);
        }
    }

    private static void bindTag(TextView view, String tag) {
        if (view == null) {
            return;
        }
        view.setText(tag);
        view.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
    }
}
