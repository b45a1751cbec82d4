/*
 * A button whose background is always replaced by a KMADRoundButtonDrawable built from the XML
 * attributes and default style. Each of the three constructors funnels into one shared init step,
 * passing null attributes and a zero style when none are given.
 */
package com.dalsavel.mobad.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class KMADRoundButton extends AppCompatButton {
    public KMADRoundButton(Context context) {
        super(context);
        init(context, (AttributeSet) null, 0);
    }

    public KMADRoundButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public KMADRoundButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        KMADRoundButtonDrawable drawable = KMADRoundButtonDrawable.fromAttributeSet(context, attributeSet, defStyleAttr);
        // Padding is read before the background changes because setting a background drawable can
        // replace the view's padding with the drawable's own; reapplying these four values keeps
        // the padding from the layout or style.
        int[] padding = {
                getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()


        };
        setBackground(drawable);
        setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
}
