package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 段评气泡: the comment-count bubble drawn after a paragraph's last word. It draws with the
 * manager's theme paints and bitmaps; a click opens the paragraph's comment list.
 */
public class ParaBubbleView extends View implements View.OnClickListener {
    /**
     * Size of the bubble bitmap, and the height of the view (the bubble plus room to touch).
     */
    public static int bitmapWidth = KMScreenUtil.dp2pxNS(22);
    public static int bitmapHeight = KMScreenUtil.dp2pxNS(18);
    public static int viewHeight = KMScreenUtil.dp2pxNS(30);
    /**
     * Gap between the paragraph's last word and the bubble.
     */
    public static int leftGap = KMScreenUtil.dp2pxNS(4);

    public ParaCommentManager manager;
    public int count;
    public boolean hot;
    public String bookId;
    public String chapterId;
    public String chapter_md5;
    public String paraId;
    public String offset;
    public ZLTextWordCursor content;
    public String paraKey;

    public ParaBubbleView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(leftGap + bitmapWidth, viewHeight);
    }

    /**
     * The text is the count, "99+" above 99, and the comment character for an always-shown
     * bubble (count -1).
     */
    public String getCountText() {
        if (count == -1) {
            return "\u8bc4";
        }
        return count > 99 ? ParaCommentManager.getMaxCountText() : String.valueOf(count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (manager == null) {
            return;
        }
        Bitmap bitmap = hot ? manager.getHotBitmap() : manager.getBubbleBitmap();
        int top = (getHeight() - bitmapHeight) / 2;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The hot bitmap keeps its own colours; the normal one takes the theme tint.
            canvas.drawBitmap(bitmap, leftGap, top, hot ? null : manager.getBubbleBgPaint());
        }
        String text = getCountText();
        Paint paint = hot ? manager.getCountPaint() : manager.getTextPaint();
        int textWidth;
        if (count == -1) {
            textWidth = manager.getCommentCharWidth();
        } else if (count > 99) {
            textWidth = manager.getMaxCountWidth();
        } else if (count > 9) {
            textWidth = manager.getDoubleDigitWidth();
        } else {
            textWidth = manager.getSingleDigitWidth();
        }
        int x = leftGap + (bitmapWidth - textWidth) / 2;
        int y = top + (bitmapHeight - manager.getBubbleHeight()) / 2 + manager.getBubbleBaseline();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void onClick(View v) {
        BridgeManager.getPageRouterBridge().startParagraphCommentListActivity(getContext(), bookId, chapterId,
                chapter_md5, paraId, "", offset, "0");
    }

    public void setManager(ParaCommentManager manager) {
        this.manager = manager;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapter_md5(String chapter_md5) {
        this.chapter_md5 = chapter_md5;
    }

    public void setParaId(String paraId) {
        this.paraId = paraId;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setContent(ZLTextWordCursor content) {
        this.content = content;
    }

    public void setParaKey(String paraKey) {
        this.paraKey = paraKey;
    }

    public String getParaKey() {
        return paraKey;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the page the bubble is free again: ParaCommentManager reuses only untagged bubbles
        // and counts only those that carry a paragraph's key.
        paraKey = null;
        setTag(null);
    }
}
