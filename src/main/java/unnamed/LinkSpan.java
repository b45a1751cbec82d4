/*
 * A clickable text span that paints its range in color, either as a background or as the text
 * color, and removes any text shadow. On click it routes by type: TYPE_BOOK opens book detail for
 * uid, and TYPE_CHAPTER reports event (when non-empty) and then opens a chapter using bookId, uid
 * and chapterId.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmutil.TextUtil;

/**
 * the custom spannable of link in text
 */
@NBSInstrumented
public class LinkSpan extends ClickableSpan {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_CHAPTER = 2;

    /**
     * Defaults to TYPE_BOOK. Any value other than 1 or 2 makes a click do nothing beyond the
     * instrumentation calls.
     */
    public int type = TYPE_BOOK;
    public boolean background;
    @ColorInt
    public int color;
    public String event;
    /**
     * 链接跳转用的 uid
     */
    @NonNull
    public String uid;
    public String bookId;
    public String chapterId;

    public LinkSpan(@ColorInt int color, boolean isBackground) {
        this.background = isBackground;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        switch (type) {
            case TYPE_BOOK:
                // Passes uid as the book argument and an empty string as the third argument.
                // bookId and chapterId are not used on this path.
                BookRouter.openBookDetail(widget.getContext(), uid, "");
                break;
            case TYPE_CHAPTER:
                if (!TextUtil.isEmpty(event)) {
                    AdEventStatistic.reportOnClick(event);
                }
                // getBookId turns a null bookId into an empty string, whereas chapterId is passed
                // as is, so it may be null.
                BookRouter.openChapter(widget.getContext(), getBookId(), uid, getChapterId());
                break;
            default:
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The flag set in the constructor picks exactly one paint channel. The other channel keeps
        // whatever the TextPaint already has.
        if (background) {
            ds.bgColor = color;
        } else {
            ds.setColor(color);
        }

        ds.clearShadowLayer();
    }

    public String getBookId() {
        return TextUtil.replaceNullString(bookId, "");
    }

    public String getChapterId() {
        return chapterId;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
