/*
 * Recolours the title and source text of a bottom single-item ad for night or day. This happens
 * when the ad becomes visible and on every EventObservable notification, with no check that the
 * view is attached. On visibility it also gives the video container a dark backdrop when a first
 * image URL is present and the item is not vertical, and a transparent one otherwise.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.ui.viewstyle.bottomcombination.BottomSingleItemAdView;
import com.torlebex.qmad2.R;

import java.util.Observable;

import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.EventObservable;
import java.util.Observer;

public class UpperBottomSingleItemView extends BottomSingleItemAdView implements Observer {
    public UpperBottomSingleItemView(@NonNull Context context) {
        super(context);
    }

    public UpperBottomSingleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperBottomSingleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAdVisible() {
        super.onAdVisible();
        // Text colours are applied before the container background; neither step depends on the
        // other.
        updateTextColors();
        if (!TextUtils.isEmpty(adViewEntity.getImageUrl1()) && !adItem.isVerticalStyle()) {
            videoContainer.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(com.torlebex.qmad.R.color.color_D9000000));
        } else {
            videoContainer.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(com.torlebex.qmad.R.color.transparent));
        }
    }

    public final void updateTextColors() {
        // Only the night-mode flag matters here; the background mode is not consulted.
        boolean isNight = BookConfigManager.getInstance().isNightMode();
        if (isNight) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.qmskin_ad_bottom_title_night));
            sourceText.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.qmskin_ad_bottom_from_night));
        } else {
            titleView.setTextColor(AppContextHolder.getContext().getResources().getColor(com.torlebex.qmad.R.color.qmskin_ad_bottom_title));
            sourceText.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.qmskin_ad_bottom_from));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification argument is ignored, so any notification re-reads night mode and
        // repaints both text views.
        updateTextColors();
    }
}
