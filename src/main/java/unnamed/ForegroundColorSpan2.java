package unnamed;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour span that also says whether the text is underlined.
 */
public class ForegroundColorSpan2 extends ForegroundColorSpan {
    public final boolean underline;

    public ForegroundColorSpan2(int color, boolean underline) {
        super(color);
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(underline);
    }
}
