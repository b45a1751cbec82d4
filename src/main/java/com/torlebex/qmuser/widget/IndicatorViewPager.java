/*
 * Stacks a ViewPager over a centered row of round dots. setAdapter builds one dot per page, and a
 * page-change listener on the pager recolors them. The dots match the page count at the time
 * setAdapter runs. Pages changed through getViewPager still move the highlight, because the
 * listener sits on the pager itself.
 */
package com.torlebex.qmuser.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 带圆点指示器的 ViewPager：上方是分页，下方每页一个圆点，当前页的圆点高亮；只有一页时不显示圆点
 */
public class IndicatorViewPager extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFF8A00;
    private static final int COLOR_NORMAL = 0xFFDDDDDD;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final int dotSize;

    public IndicatorViewPager(Context context) {
        this(context, null);
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Dot diameter of 6dp in pixels, for example 18 at density 3; it also sets the gap above
        // the dot row and the spacing between dots.
        dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        viewPager = new ViewPager(context);
        // Fragment pager adapters find their pages through the container's id, so the pager gets a
        // fresh one here.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height the dot row leaves.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.topMargin = dotSize;
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Clearing first keeps dots from piling up when the adapter is set again.
        indicatorLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // A null adapter counts as 0 pages, so with 0 or 1 pages the row stays empty.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(dotSize, dotSize);
                // Half a dot of margin on each side puts dots one diameter apart, for example 18px
                // apart for 18px dots.
                params.leftMargin = dotSize / 2;
                params.rightMargin = dotSize / 2;
                indicatorLayout.addView(dot, params);
            }
            // No page-selected event comes for the starting page, so it is highlighted here.
            selectDot(viewPager.getCurrentItem());
        }
    }

    private void selectDot(int position) {
        // A position past the last dot leaves every dot in the normal color.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            indicatorLayout.getChildAt(i).setBackground(drawable);
        }
    }
}
