/*
 * Colours the tip text of an inserted group ad after each updateView and on each EventObservable
 * notification while attached. The colour follows the same three-way rule as the continue-reading
 * tip in UpperAdContainerViewGroup: night mode first, then any background mode other than 0 or -1,
 * then the parchment colour.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.ui.groupad.InsertGroupAdView;

import java.util.Observable;

import unnamed.BookConfigManager;
import unnamed.EventObservable;
import java.util.Observer;

public class UpperInsertGroupAdView extends InsertGroupAdView implements Observer {
    public UpperInsertGroupAdView(@NonNull Context context) {
        super(context);
    }

    public UpperInsertGroupAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperInsertGroupAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView() {
        super.updateView();
        updateTextColor();
    }

    public final void updateTextColor() {
        boolean isNight = BookConfigManager.getInstance().isNightMode();
        if (isNight) {
            tipTextView.setTextColor(getContext().getResources().getColor(R.color.color_8cffffff));
        } else if (EventObservable.getInstance().getBgMode() != 0 && EventObservable.getInstance().getBgMode() != -1) {
            tipTextView.setTextColor(getContext().getResources().getColor(R.color.color_80000000));
        } else {
            tipTextView.setTextColor(getContext().getResources().getColor(R.color.color_9940290c));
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
    public void update(Observable observable, Object o) {
        if (!isAttachedToWindow()) {
            return;
        }
        // The notification argument is not used; the colour is recomputed from the shared state.
        updateTextColor();
    }
}
