/*
 * A text view that drives the attach and detach of the WrapDraweeSpans in its text. setText swaps
 * the tracked spans, window attach and detach start and stop their loading, and invalidateDrawable
 * turns an update from any of their drawables into a redraw of the whole view.
 */
package com.torlebex.qmres.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 能显示 WrapDraweeSpan 的 TextView：挂到窗口时让文字中的这些图片开始加载，离开窗口时停止，
 * 图片加载完成时刷新自身。
 */
public class WrapDraweeTextView extends AppCompatTextView {
    private WrapDraweeSpan[] draweeSpans = new WrapDraweeSpan[0];
    private boolean attached;

    public WrapDraweeTextView(Context context) {
        super(context);
    }

    public WrapDraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapDraweeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Old spans are detached before the text is replaced, so their images stop loading and
        // drop their callback to this view.
        detachSpans();
        super.setText(text, type);
        // Spans are read back from getText rather than from the argument, since the text actually
        // shown may be a different object.
        CharSequence current = getText();
        if (current instanceof Spanned) {
            draweeSpans = ((Spanned) current).getSpans(0, current.length(), WrapDraweeSpan.class);
        } else {
            draweeSpans = new WrapDraweeSpan[0];
        }
        // Spans are attached only while the view is in a window; otherwise onAttachedToWindow does
        // it later.
        if (attached) {
            attachSpans();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        attachSpans();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        detachSpans();
        super.onDetachedFromWindow();
    }

    private void attachSpans() {
        for (WrapDraweeSpan span : draweeSpans) {
            span.onAttach(this);
        }
    }

    private void detachSpans() {
        // Called from setText during the super constructor, before the field is assigned.
        if (draweeSpans == null) {
            return;
        }
        for (WrapDraweeSpan span : draweeSpans) {
            span.onDetach();
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (draweeSpans != null) {
            for (WrapDraweeSpan span : draweeSpans) {
                if (span.owns(drawable)) {
                    // The span drawables are not the view's own, so the default handling would not
                    // redraw for them; a full invalidate repaints the text instead.
                    invalidate();
                    return;
                }
            }
        }
        super.invalidateDrawable(drawable);
    }

    public WrapDraweeSpan[] getDraweeSpans() {
        return draweeSpans;
    }
}
