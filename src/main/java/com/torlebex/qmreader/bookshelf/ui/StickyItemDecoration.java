/*
 * Draws section headers over a RecyclerView from an OnTagListener that gives each adapter position
 * a tag name. getItemOffsets leaves a stickyHeight gap above position 0 and every sticky position,
 * and onDrawOver paints a filled bar with the upper-cased tag for each visible run of equal tags,
 * pinning the topmost header and letting the next group push it up. When the listener reports
 * isEmpty, neither offsets nor headers are produced.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;

/**
 * Sticky Item Decoration
 *
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Replaced in the constructor by the dpToPx value for 30 dp, so the literal 30 holds only
     * until construction finishes.
     */
    public int stickyHeight = 30;
    public OnTagListener tagListener;
    public final Paint backgroundPaint;
    public final Paint textPaint;

    /**
     * Sticky note callback interface
     */
    public interface OnTagListener {
        /**
         * Whether it is a sticky note
         */
        boolean isStickyPosition(int position);

        /**
         * Get sticky note content based on index
         */
        String getTagName(int position);

        /**
         * Is it empty
         */
        boolean isEmpty();
    }

    /**
     * Creates the decoration with the given tag listener
     */
    public StickyItemDecoration(OnTagListener tagListener) {
        this.tagListener = tagListener;
        // Header height in pixels, shared by the item gap and the drawn bar so the two line up.
        stickyHeight = KMScreenUtil.dpToPx(AppContextHolder.getContext(), 30.0F);

        //Initialize painting tools
        //Background
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#f5f5f5"));

        //Font
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(KMScreenUtil.spToPx(AppContextHolder.getContext(), 14.0F));
    }

    /**
     * Set offset
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (tagListener.isEmpty()) {
            return;
        }
        // Position 0 gets the gap even when isStickyPosition(0) returns false, giving the first
        // group room for its header.
        if (pos == 0 || tagListener.isStickyPosition(pos)) {
            //Header view item
            outRect.top = stickyHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (tagListener.isEmpty()) {
            return;
        }
        int count = state.getItemCount();
        int childCount = parent.getChildCount();
        int itemPos;
        int startX = parent.getPaddingLeft();
        int endX = parent.getWidth() - parent.getPaddingRight();
        //Current tag name
        String tagName = null;

        // Children are walked in order, and a header is drawn only at the first child whose tag
        // differs from the previous child's.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            int dy = KMScreenUtil.dpToPx(AppContextHolder.getContext(), 15.0F);

            itemPos = parent.getChildAdapterPosition(view);
            if (!TextUtils.equals(tagName, tagListener.getTagName(itemPos))) {
                tagName = tagListener.getTagName(itemPos);
                int viewBottom = view.getBottom();
                //Default sticky note configuration
                int bottom = Math.max(stickyHeight, view.getTop());

                if (itemPos + 1 < count) {//Next tag
                    String nextTag = tagListener.getTagName(itemPos + 1);
                    //The last item of the current tag pushes the sticky header up
                    if (!TextUtils.equals(tagName, nextTag) && viewBottom < bottom) {
                        bottom = viewBottom;
                    }
                }

                //Background
                canvas.drawRect(startX, bottom - stickyHeight, endX, bottom,
                        backgroundPaint);
                //Font
                // baseline y = bottom - (header height - text height) / 2 - font bottom
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Worked example: stickyHeight 90 with font top -40 and bottom 10 gives text
                // height 50, so baseline = bottom - 20 - 10 = bottom - 30.
                float baseLineY = bottom - (stickyHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
                // dy is the x position, 15 dp from the canvas edge, not offset by the parent's
                // left padding the way startX is.
                canvas.drawText(tagName.toUpperCase(), dy, baseLineY, textPaint);
            }
        }
    }

}
