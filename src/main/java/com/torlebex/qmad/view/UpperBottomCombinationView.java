/*
 * Keeps a bottom combination ad in step with the reader background. The styling is applied once
 * when the ad becomes visible, using EventObservable's current mode, and again on each
 * notification that arrives while the view is attached. applyBgMode updates the close views and
 * sets the view background from the ThemeColorManager entry for that mode.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.ui.viewstyle.bottomcombination.BottomCombinationAdView;

import java.util.Observable;

import unnamed.ThemeViewHelper;
import unnamed.EventObservable;
import java.util.Observer;
import unnamed.ThemeColorManager;

public class UpperBottomCombinationView extends BottomCombinationAdView implements Observer {
    public UpperBottomCombinationView(@NonNull Context context) {
        super(context);
    }

    public UpperBottomCombinationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperBottomCombinationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAdVisible() {
        super.onAdVisible();
        applyBgMode(EventObservable.getInstance().getBgMode());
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
        if (!isAttachedToWindow()) {
            return;
        }
        int bgMode = (int) arg;
        applyBgMode(bgMode);
    }

    public final void applyBgMode(int bgMode) {
        // The close views are updated with the flag fixed to false. The theme entry is looked up
        // with a fixed second argument of 1, whereas the express view passes its layout's colour
        // setting.
        ThemeViewHelper.updateCloseViews(bgMode, false, nativeCloseView, directCloseView);
        ThemeColorEntity themeColorEntity = ThemeColorManager.getInstance().getThemeColor(bgMode, 1);
        // Color.parseColor throws IllegalArgumentException if the entry's colour string cannot be
        // parsed.
        setBackgroundColor(Color.parseColor(themeColorEntity.getBottomBgColor()));
    }
}
