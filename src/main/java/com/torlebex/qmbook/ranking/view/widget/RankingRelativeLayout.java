/*
 * A RelativeLayout whose background color tracks touch and selection in one of two modes chosen by
 * mustRead. In mustRead mode, pressing shows normalColor, release or cancel turns it transparent,
 * and selection never shows selectedColor. Otherwise touches leave the background alone, and
 * setSelected switches it between selectedColor and transparent.
 */
package com.torlebex.qmbook.ranking.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;

public class RankingRelativeLayout extends RelativeLayout {
    public boolean mustRead = false;
    public int normalColor;
    public int transparentColor;
    public int selectedColor;

    public RankingRelativeLayout(Context context) {
        super(context);
        initColors(context);
    }

    public RankingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public RankingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    public final void initColors(Context context) {
        normalColor = ContextCompat.getColor(context, R.color.color_dddddd);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);
        selectedColor = ContextCompat.getColor(context, R.color.white);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as moves, leave the background as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mustRead) {
                    setBackgroundColor(normalColor);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mustRead) {
                    setBackgroundColor(transparentColor);
                }
                break;
        }
        // The superclass still handles the event, so normal click handling is kept.
        return super.onTouchEvent(event);
    }

    public void setMustRead(boolean mustRead) {
        this.mustRead = mustRead;
        // Turning mustRead off does not change the background until the next setSelected call.
        if (mustRead) {
            setBackgroundColor(transparentColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The background goes transparent both when the view is unselected and whenever mustRead
        // is on.
        if (!mustRead && selected) {
            setBackgroundColor(selectedColor);
        } else {
            setBackgroundColor(transparentColor);
        }
    }
}
