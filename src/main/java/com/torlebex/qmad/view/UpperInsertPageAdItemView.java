/*
 * Themes an insert-page ad item view and keeps it in step with theme changes. initViews looks up
 * the ad container after the parent's setup. onAdBound applies the theme mode currently held by
 * EventObservable. While the view is attached it is registered as an observer, and each update
 * reapplies the theme with the mode passed as the argument. applyTheme reads one colour set from
 * ThemeColorManager and the night-mode flag from BookConfigManager, then colours the cover, title,
 * detail text and container.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.ui.viewstyle.insertcombination.InsertPageAdItemView;

import java.util.Arrays;
import java.util.Observable;

import unnamed.BookConfigManager;
import unnamed.EventObservable;
import unnamed.NightModeViewHelper;
import unnamed.ThemeColorManager;
import java.util.Observer;

public class UpperInsertPageAdItemView extends InsertPageAdItemView implements Observer {
    public View adContainer;

    public UpperInsertPageAdItemView(@NonNull Context context) {
        super(context);
    }

    public UpperInsertPageAdItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperInsertPageAdItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Placed after super.initViews() so the parent's setup runs first; if the layout has no
        // such id the field stays null, which applyTheme checks for.
        adContainer = contentView.findViewById(R.id.rl_ad_container);
    }

    public final void applyTheme(int themeMode) {
        // The second argument is always 1 here, and every colour string taken from this entity
        // goes through Color.parseColor, which throws on a malformed value.
        ThemeColorEntity colorTheme = ThemeColorManager.getInstance().getThemeColor(themeMode, 1);

        boolean isNightMode = BookConfigManager.getInstance().isNightMode();
        NightModeViewHelper.setNightMode(coverImage, isNightMode);
        if (titleView != null) {
            titleView.setTextColor(Color.parseColor(colorTheme.getTitleColor()));
        }
        if (detailTextView != null) {
            // Picks the night or day variant of the same colour resource; that one colour is used
            // both for the text and for the background shape below.
            int detailTextColorRes = isNightMode ? com.torlebex.qmad2.R.color.qmskin_text_red_night
                    : com.torlebex.qmad2.R.color.qmskin_text_red_day;
            int detailTextColor = ContextCompat.getColor(getContext(), detailTextColorRes);

            detailTextView.setTextColor(detailTextColor);

            // Eight values are four corners times an x and a y radius, and each gets the same 30dp
            // size.
            float[] outerRadii = new float[8];
            Arrays.fill(outerRadii, getResources().getDimensionPixelSize(R.dimen.dp_30));
            int strokeWidth = getResources().getDimensionPixelOffset(com.torlebex.qmad2.R.dimen.dp_1);
            // The inner rect insets the shape by strokeWidth on each side, so with the FILL paint
            // the drawable is a ring of that width in the detail colour, for example a 1dp border
            // around an empty middle.
            RoundRectShape roundRectShape = new RoundRectShape(outerRadii, new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth), outerRadii);
            ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
            drawable.getPaint().setColor(detailTextColor);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            drawable.getPaint().setStrokeWidth(strokeWidth);
            detailTextView.setBackground(drawable);
        }
        if (adContainer != null) {
            adContainer.setBackgroundColor(Color.parseColor(colorTheme.getContainerBgColor()));
        }
    }

    @Override
    public void onAdBound() {
        super.onAdBound();
        // Reading the mode from the shared observable lets a freshly bound ad match the current
        // theme before any change notification arrives.
        applyTheme(EventObservable.getInstance().getThemeMode());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and removing on detach ties the registration to the window, so the
        // shared observable does not keep a reference to a detached view.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications that arrive after detach are ignored; arg is cast to Integer, so a null or
        // non-Integer argument would throw.
        if (!isAttachedToWindow()) {
            return;
        }
        applyTheme((Integer) arg);
    }
}
