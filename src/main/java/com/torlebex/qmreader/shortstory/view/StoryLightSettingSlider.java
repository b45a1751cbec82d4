package com.torlebex.qmreader.shortstory.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.reader.ui.QMReaderSlider;

/**
 * Brightness slider with a line-shaped thumb. Every constructor turns off child clipping so that
 * the thumb can draw beyond its parent's bounds.
 */
public class StoryLightSettingSlider extends QMReaderSlider {

    public StoryLightSettingSlider(@NonNull Context context) {
        super(context);
        setClipChildren(false);
    }

    public StoryLightSettingSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public StoryLightSettingSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @NonNull
    @Override
    public ThumbView createThumbView(Context context, int trackHeight, int activeTrackHeight) {
        LineThumbView lineThumbView = new LineThumbView(context, trackHeight, activeTrackHeight);
        // Uses the same thumb setup as StoryFontSettingSlider.
        lineThumbView.setMargin(3);
        return lineThumbView;
    }
}
