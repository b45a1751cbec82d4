/*
 * A pull-to-refresh header that shows one line of text, optionally with an up arrow, and lets the
 * refresh kernel draw its background. Background settings can arrive before or after
 * onInitialized. The setters store the drawable id or colour and push it to the kernel if one is
 * already held. onInitialized then applies what was stored, preferring the drawable over the
 * colour.
 */
package com.torlebex.qmreader.shortstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.swipe.simple.api.RefreshHeader;
import com.torlebex.qmres.swipe.simple.api.RefreshKernel;
import com.torlebex.qmres.swipe.simple.api.RefreshLayout;
import com.torlebex.qmres.swipe.simple.simple.SimpleComponent;

public class ShortStoryHeader extends SimpleComponent implements RefreshHeader {

    public int backgroundDrawableId;
    public int primaryColor;
    public TextView headerTextView;
    public RefreshKernel refreshKernel;

    public ShortStoryHeader(Context context) {
        this(context, null);
    }

    public ShortStoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public void updateHeader(String headViewText, @ColorInt int textColor, boolean isShowArrow) {
        if (headerTextView != null) {
            headerTextView.setText(headViewText);
            headerTextView.setTextColor(textColor);
            // The arrow goes in the right-hand compound slot, and passing 0 there removes any
            // arrow set earlier.
            headerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, (isShowArrow ? R.drawable.reader_short_story_up_arrow : 0), 0);
        }
    }

    public final void init(Context context) {
        View.inflate(context, R.layout.km_ui_layout_qm_header_short_story, this);
        headerTextView = findViewById(R.id.tv_short_story_header);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
        refreshKernel = kernel;
        // A drawable id of 0 means none was set, so the stored primary colour is drawn instead;
        // that colour is also 0 if setPrimaryColors never ran.
        if (backgroundDrawableId != 0) {
            kernel.requestDrawBackgroundDrawableFor(this, backgroundDrawableId);
        } else {
            kernel.requestDrawBackgroundFor(this, primaryColor);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    @Override
    @Deprecated
    public void setHeaderBackground(@DrawableRes int drawableRes) {
        // Id 0 is ignored rather than clearing the background.
        if (drawableRes != 0) {
            backgroundDrawableId = drawableRes;
            if (refreshKernel != null) {
                refreshKernel.requestDrawBackgroundDrawableFor(this, drawableRes);
            }
        }
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // Only the first colour is used, and an empty call changes nothing.
        if (colors.length > 0) {
            primaryColor = colors[0];
            if (refreshKernel != null) {
                refreshKernel.requestDrawBackgroundFor(this, colors[0]);
            }
        }
    }
}
