/*
 * Keeps four alternative layouts over the same rectangle: page text, an error message, a
 * chapter-end block and an ad block. drawStatus draws one of them and remembers which, and
 * handleTouch then routes touches to that same layout, so touches follow whatever was drawn last.
 * The error code and message stored by setError feed both the message and the chapter-end layouts.
 * The one Paint set up by applyPaint is shared by the text, chapter-end and fallback drawing.
 */
package com.torlebex.qmreader.reader.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.IntDef;

import com.torlebex.qmsdk.tools.SetToast;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.FBReaderScreenUtils;

import unnamed.AppContext;
import unnamed.ChapterEndLayout;
import unnamed.MessageClickHandler;
import unnamed.MessageLayout;
import unnamed.PaintHolder;
import unnamed.ReaderDimens;
import unnamed.TextPageLayout;

/**
 * 右滑前章
 */
public class PreDrawChapter {

    public static final String TAG = "PreDrawChapter";

    public int left, top, right, bottom;
    public Paint paint;

    public FBReader reader;

    public TextPageLayout textLayout;
    public MessageLayout messageLayout;
    public ChapterEndLayout chapterEndLayout;
    public AdDrawLayout adLayout;

    public static final int STATUS_TEXT = 1;
    public static final int STATUS_MESSAGE = 2;
    public static final int STATUS_CHAPTER_END = 3;
    public static final int STATUS_AD = 4;

    public int errorCode;
    public String errorMessage;

    @IntDef({STATUS_TEXT, STATUS_MESSAGE, STATUS_CHAPTER_END, STATUS_AD})
    public @interface PreDrawStatus {
    }

    /**
     * Defaults to text, so touches go to the text layout until drawStatus is first called.
     */
    public @PreDrawStatus
    int drawStatus = STATUS_TEXT;

    public Boolean showNavigationBar = true;

    public PreDrawChapter(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Screen size and PaintHolder are set up before any layout is built; AdDrawLayout reads
        // PaintHolder.initialReminderPaint while it is constructed.
        initScreenSize();

        initDisplay();

        paint = new Paint();
        textLayout = new TextPageLayout(left, top, right, bottom);
        messageLayout = new MessageLayout(left, top, right, bottom);
        chapterEndLayout = new ChapterEndLayout(left, top, right, bottom);
        adLayout = new AdDrawLayout(left, top, right, bottom);
        setMessageTouchListener();
        setAdTouchListener();
    }

    public void drawStatus(Canvas canvas, @PreDrawChapter.PreDrawStatus int drawStatus) {
        // Stored before drawing so that handleTouch targets the layout drawn here.
        this.drawStatus = drawStatus;
        switch (drawStatus) {
            case STATUS_TEXT:
                textLayout.setTextPaint(paint);
                textLayout.draw(canvas);
                break;
            case STATUS_MESSAGE:
                // Example: setError(404, "Not found") shows "Not found[404]"; if setError was
                // never called this reads "null[0]".
                messageLayout.setMessage(errorMessage + "[" + errorCode + "]");
                messageLayout.updateLayout();
                messageLayout.draw(canvas);
                break;

            case STATUS_CHAPTER_END:
                chapterEndLayout.refresh();
                chapterEndLayout.setContentPaint(paint);
                chapterEndLayout.setData(errorMessage, errorCode);
                // The flag is set by refreshVipState, so a change in VIP state shows up only on
                // the first chapter-end draw after that call.
                chapterEndLayout.setShowNavigationBar(showNavigationBar);
                chapterEndLayout.draw(canvas);
                break;
            case STATUS_AD:
                // Each ad draw puts the label on PaintHolder.reminderPaint, replacing the initial
                // reminder paint set when the ad block was built.
                adLayout.resetReminderColor();
                adLayout.draw(canvas);
                break;
            default:
                // Reached only for a status outside the four constants.
                messageLayout.setMessagePaint(paint);
                messageLayout.draw(canvas);
        }
    }


    public final void initScreenSize() {
        int screenWidth = FBReaderScreenUtils.getScreenWidth();
        int screenHeight = FBReaderScreenUtils.getScreenHeight();
        ReaderDimens.setScreenSize(screenWidth, screenHeight);
    }

    public boolean handleTouch(float px, float py) {
        switch (drawStatus) {
            case STATUS_TEXT:
                return textLayout.dispatchTouch(px, py);
            case STATUS_MESSAGE:
                return messageLayout.dispatchTouch(px, py);
            case STATUS_CHAPTER_END:
                return chapterEndLayout.dispatchTouch(px, py);
            case STATUS_AD:
                return adLayout.dispatchTouch(px, py);
            default:
                break;
        }
        return false;
    }

    public final void refreshVipState() {
        // The navigation bar is shown only to non-VIP accounts.
        showNavigationBar = !chapterEndLayout.getController().getAccount().isVip();
    }

    public void applyPaint(Paint textPaint) {
        // Only the colour is copied from the given paint; the size always comes from
        // ReaderDimens.textSize.
        paint.setColor(textPaint.getColor());
        paint.setTextSize(ReaderDimens.textSize);
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final void initDisplay() {
        PaintHolder.init(1);
    }


    public final void setAdTouchListener() {
        adLayout.setOnTouchListener(new Touchable.OnTouchListener() {
            @Override
            public boolean onTouch(float px, float py) {
                // The toast shows only once the reader field has been set, but the touch is
                // consumed either way.
                if (reader != null) {
                    SetToast.setToastStrShort(AppContext.getContext(), "点击了广告图片");
                }
                return true;
            }
        });
    }

    public final void setMessageTouchListener() {
        messageLayout.getClickArea().setOnTouchListener(new Touchable.OnTouchListener() {
            @Override
            public boolean onTouch(float px, float py) {
                MessageClickHandler.handle();
                return true;
            }
        });
    }

    public void refreshChapterEnd() {
        chapterEndLayout.refresh();
    }

}
