package com.torlebex.qmbook.tab.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A title of a CommonNavigator. The navigator tells it when its page is selected or deselected,
 * and while the pager scrolls how far its page enters (0 to 1) or leaves (0 to 1). The subclasses
 * draw the title; the content bounds (relative to the navigator's title row) place the
 * indicator under it.
 */
public class CommonPagerTitleView extends FrameLayout {

    /**
     * Text sizes (sp) used when a tab gives none.
     */
    public float defaultNormalSize = 16f;
    public float defaultSelectedSize = 22f;

    /**
     * Title colours; 0 keeps the title's own colour.
     */
    public int normalTextColor;
    public int selectedTextColor;

    public View contentView;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void onSelected(int index, int totalCount) {
    }

    public void onDeselected(int index, int totalCount) {
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * Replaces the content; null params fill the title.
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        removeAllViews();
        contentView = view;
        if (view != null) {
            addView(view, params != null ? params
                    : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public int getNormalDefaultColor() {
        return Color.parseColor("#666666");
    }

    public int getSelectedDefaultColor() {
        return Color.parseColor("#222222");
    }

    public int getContentLeft() {
        return getLeft() + (contentView != null ? contentView.getLeft() : 0);
    }

    public int getContentTop() {
        return getTop() + (contentView != null ? contentView.getTop() : 0);
    }

    public int getContentRight() {
        return contentView != null ? getLeft() + contentView.getRight() : getRight();
    }

    public int getContentBottom() {
        return contentView != null ? getTop() + contentView.getBottom() : getBottom();
    }
}
