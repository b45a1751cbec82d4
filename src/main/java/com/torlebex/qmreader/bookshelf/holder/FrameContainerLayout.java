/*
 * A FrameLayout that remembers the last value passed to setVisibility, reports each call to an
 * optional AdVisibilityListener, and logs whether the value is VISIBLE.
 */
package com.torlebex.qmreader.bookshelf.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.LogCat;

public class FrameContainerLayout extends FrameLayout {

    public FrameContainerLayout(@NonNull Context context) {
        super(context);
    }

    public FrameContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdVisibilityListener visibilityListener;
    /**
     * Stays -1 until the overridden setVisibility first runs; -1 is none of the View visibility
     * constants.
     */
    public int lastVisibility = -1;
    @Override
    public void setVisibility(int visibility) {
        // The parent view is updated before the value is recorded and the listener is told, so the
        // listener sees the state already applied.
        super.setVisibility(visibility);
        lastVisibility = visibility;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
        LogCat.d("devuser-->visible: " + (visibility == View.VISIBLE));
    }

    public void setVisibilityListener(AdVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public interface AdVisibilityListener {
        void onVisibilityChanged(int visible);
    }

    /**
     * Returns the last argument given to setVisibility, or -1 if there has been none, rather than
     * what getVisibility reports.
     */
    public int getMVisibility() {
        return lastVisibility;
    }

}
