package com.torlebex.qmres.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.KMRecyclerView;

/**
 * A list with a fast-scroll thumb on its right edge: dragging the thumb scrolls the list to the
 * same share of its length. The thumb is bound when the list is attached, unless
 * needBindScroller() says the list binds it later itself (bindScroller()).
 */
public class FastScrollRecyclerView extends KMRecyclerView {

    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF thumbRect = new RectF();
    public float thumbWidth;
    public float thumbHeight;
    public boolean scrollerBound;
    public boolean dragging;

    public FastScrollRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 4 * density;
        thumbHeight = 40 * density;
        thumbPaint.setColor(Color.parseColor("#66000000"));
    }

    /**
     * Whether the thumb is bound as soon as the list is attached.
     */
    public boolean needBindScroller() {
        return true;
    }

    /**
     * Shows the thumb and lets it be dragged.
     */
    public void bindScroller() {
        scrollerBound = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needBindScroller()) {
            bindScroller();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollerBound) {
            invalidate();
        }
    }

    /**
     * The thumb is shown only when the content is longer than the list.
     */
    public final boolean hasThumb() {
        return scrollerBound && computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    public final void updateThumbRect() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float share = range <= 0 ? 0 : (float) computeVerticalScrollOffset() / range;
        float top = share * (getHeight() - thumbHeight);
        thumbRect.set(getWidth() - thumbWidth * 2, top, getWidth() - thumbWidth, top + thumbHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hasThumb()) {
            updateThumbRect();
            canvas.drawRoundRect(thumbRect, thumbWidth / 2, thumbWidth / 2, thumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (hasThumb() && e.getAction() == MotionEvent.ACTION_DOWN && e.getX() >= getWidth() - thumbWidth * 6) {
            updateThumbRect();
            if (e.getY() >= thumbRect.top - thumbHeight && e.getY() <= thumbRect.bottom + thumbHeight) {
                dragging = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                scrollToShare(e.getY() / Math.max(1, getHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Scrolls to the item at the share (0-1) of the list.
     */
    public final void scrollToShare(float share) {
        RecyclerView.Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int position = Math.round(Math.max(0f, Math.min(1f, share)) * (adapter.getItemCount() - 1));
        scrollToPosition(position);
    }
}
