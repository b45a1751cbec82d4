/*
 * Loading view for the rank page that paints a white background, or #333333 when the theme's
 * darkModeKMButtonStyle attribute is true. setEmptyViewListener connects the empty-state button to
 * a caller's listener and sets up the network-diagnosis button.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;

import unnamed.ColorUtil;

public class BookStoreRankLoadingView extends BookStoreLoadingView {
    public BookStoreRankLoadingView(@NonNull Context context) {
        super(context);
        applyBackgroundStyle(context);
    }

    public BookStoreRankLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundStyle(context);
    }

    public BookStoreRankLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackgroundStyle(context);
    }

    @Override
    public void onInitViews() {
        // In light mode this runs twice: once from the parent constructor through initLoadingView
        // and again from applyBackgroundStyle.
        setBackgroundColor(Color.WHITE);
    }

    public final void applyBackgroundStyle(@NonNull Context context) {
        // Reads one boolean from the theme, defaulting to false when the attribute is not set, and
        // recycles the TypedArray right after.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.darkModeKMButtonStyle});
        boolean darkMode = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // In dark mode the white set earlier by onInitViews is painted over with #333333.
        if (darkMode) {
            setBackgroundColor(Color.parseColor("#333333"));
        } else {
            onInitViews();
        }
    }

    public void setEmptyViewListener(View.OnClickListener listener) {
        KMMainEmptyDataView emptyDataView = getEmptyDataView();
        if (emptyDataView == null) {
            return;
        }

        // The diagnosis button is passed to ColorUtil.bindNetDiagnosisButton with the runtime
        // class's simple name, so a subclass passes its own name.
        ColorUtil.bindNetDiagnosisButton(emptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());

        Button button = emptyDataView.getEmptyDataButton();
        // The listener is attached only when both the empty view and its button exist; otherwise
        // the call does nothing.
        if (button == null) {
            return;
        }
        button.setOnClickListener(listener);
    }
}
