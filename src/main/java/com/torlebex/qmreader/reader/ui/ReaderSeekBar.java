/*
 * An AppCompatSeekBar that adds no behavior of its own: each constructor forwards to the
 * superclass, and implementing ReadProgressSeekBar lets it be passed where that type is expected.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.ReadProgressSeekBar;

public class ReaderSeekBar extends AppCompatSeekBar implements ReadProgressSeekBar {

    public ReaderSeekBar(Context context) {
        super(context);
    }

    public ReaderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
