/*
 * Replaces a plain colour background from XML with a GradientDrawable of the same colour, and
 * keeps its corner radius at half the view height to give round ends. Any other kind of
 * background, or none, is left as it is and never rounded.
 */
package com.torlebex.qmres.roundDrawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background colour is drawn with round ends (a pill as high as the frame).
 */
public class RoundFrameLayout extends FrameLayout {

    private GradientDrawable roundBackground;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor converts the background; a background set later through
        // setBackground is not rounded.
        if (getBackground() instanceof ColorDrawable) {
            roundBackground = new GradientDrawable();
            roundBackground.setColor(((ColorDrawable) getBackground()).getColor());
            setBackground(roundBackground);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (roundBackground != null) {
            // Example: a height of 48 px gives a radius of 24, so the short sides become
            // semicircles.
            roundBackground.setCornerRadius(h / 2f);
        }
    }
}
