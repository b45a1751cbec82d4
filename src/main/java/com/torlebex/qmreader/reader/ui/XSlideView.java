/*
 * Keeps one content view and a showing flag. addToParent() must come first: it sizes the content
 * and adds both views to the parent, with this view still GONE. show() makes the view visible and
 * animates the content from off screen on the left to zero. dismiss() clears the flag, animates
 * the content back and calls close() at the end, which hides the view, detaches it and tells the
 * listener. The flag turns repeated show() or dismiss() calls into no-ops.
 */
package com.torlebex.qmreader.reader.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel that slides in from the left edge over a dimmed layer. The content takes a share of the
 * parent's width (setSlideViewPercent); a tap on the dimmed part or dismiss() slides it out,
 * removes it from its parent and tells the close listener.
 */
public class XSlideView extends FrameLayout {
    /**
     * Duration in milliseconds, used for both the slide-in and the slide-out.
     */
    public static final long DURATION = 250;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * The content's share of the parent width; e.g. a 1080 px parent gives 864 px of content.
     */
    public float slideViewPercent = 0.8F;
    public View contentView;
    public OnCloseListener closeListener;
    public boolean showing;

    public XSlideView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.GONE);
        // Clicks that reach this layer, outside any content that consumes them, dismiss the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSlideViewPercent(float percent) {
        slideViewPercent = percent;
    }

    public void setCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Puts this panel over the whole parent with content on its left side.
     */
    public void addToParent(ViewGroup parent, View content) {
        contentView = content;
        // Before the parent is laid out its width is 0, so the screen width is used instead.
        int width = (int) (parent.getWidth() > 0 ? parent.getWidth() * slideViewPercent
                : getResources().getDisplayMetrics().widthPixels * slideViewPercent);
        addView(content, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || contentView == null) {
            return;
        }
        showing = true;
        setVisibility(View.VISIBLE);
        // The width set in addToParent; the content starts exactly its own width to the left of
        // the edge.
        int width = contentView.getLayoutParams().width;
        contentView.setTranslationX(-width);
        // The listener must be cleared: a ViewPropertyAnimator keeps the last listener set, and
        // the one from dismiss() calls close(), which would otherwise fire when this slide-in
        // ends.
        contentView.animate().translationX(0).setDuration(DURATION).setListener(null).start();
        setBackgroundColor(0x66000000);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Cleared before the animation, so a second dismiss() during the slide-out returns early.
        showing = false;
        setBackgroundColor(Color.TRANSPARENT);
        // Without content there is nothing to animate, so the panel closes at once.
        if (contentView == null) {
            close();
            return;
        }
        contentView.animate().translationX(-contentView.getLayoutParams().width).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        close();
                    }
                }).start();
    }

    /**
     * Hides and detaches at once, then tells the listener; called directly, it skips the
     * slide-out.
     */
    public final void close() {
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}
