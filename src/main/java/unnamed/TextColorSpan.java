/*
 * Colours text and can make it fake-bold. It also keeps a user id, a book id, a chapter id and a
 * type with the span; the shown code only stores these four values.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 文字颜色（可加粗），并记下这段文字所属的用户、书和章节
 */
public class TextColorSpan extends CharacterStyle implements UpdateAppearance {

    @ColorInt
    private final int color;
    private final boolean bold;
    private String uid;
    private String bookId;
    private String chapterId;
    private int type;

    public TextColorSpan(@ColorInt int color, boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    /**
     * This runs each time the text is drawn. It changes only the paint, not the layout, as
     * UpdateAppearance marks.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(color);
        // setFakeBoldText(false) also clears any fake bold already set on the paint.
        paint.setFakeBoldText(bold);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
