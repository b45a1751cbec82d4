// Stand-in for the native line-break library's binding (libunibreak): marks where a line may break
// in a run of text. The native library can't load on the JVM; the break opportunities come from the
// platform's line BreakIterator for the language instead.
package org.vimgadgets.linebreak;

import android.content.Context;

import java.text.BreakIterator;
import java.util.Locale;

public class LineBreaker {
    /** A line must break after this char. */
    public static final byte MUSTBREAK = 0;
    /** A line may break after this char. */
    public static final byte ALLOWBREAK = 1;
    /** A line may not break after this char. */
    public static final byte NOBREAK = 2;

    private final Locale locale;

    public LineBreaker(Context context, String lang) {
        this.locale = lang == null ? Locale.getDefault() : new Locale(lang);
    }

    /**
     * Fills breaks[i] for each char data[offset + i] (i < length, as far as breaks reaches): whether a
     * line may break after it.
     */
    public void setLineBreaks(char[] data, int offset, int length, byte[] breaks) {
        int n = Math.min(length, breaks.length);
        for (int i = 0; i < n; i++) {
            breaks[i] = NOBREAK;
        }
        BreakIterator iterator = BreakIterator.getLineInstance(locale);
        iterator.setText(new String(data, offset, length));
        for (int end = iterator.next(); end != BreakIterator.DONE; end = iterator.next()) {
            if (end - 1 < n && end > 0) {
                breaks[end - 1] = end == length ? MUSTBREAK : ALLOWBREAK;
            }
        }
    }
}
