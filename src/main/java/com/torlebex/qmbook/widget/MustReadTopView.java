/*
 * Builds a header by inflating a layout into this LinearLayout, styling its tab strip with fixed
 * text sizes and normal and selected colors, and exposing the strip and a history-ranking view.
 * Callers attach a ViewPager to the strip with setViewPager and move its selection with
 * setSelectedPosition, and both forward to the strip found during inflation.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;

public class MustReadTopView extends LinearLayout {
    /**
     * 标题tabStrip
     */
    public KMTabStripLayout tabStripLayout;
    public View historyRankingTv;

    public MustReadTopView(Context context) {
        super(context);
        initView(context);
    }

    public MustReadTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MustReadTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Every constructor calls this, so both fields are set before any public method runs. The same
     * 16f value is passed for both text sizes.
     */
    public final void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.must_read_top_view, this);
        tabStripLayout = (KMTabStripLayout) contentView.findViewById(R.id.title_bar_strip_layout);
        tabStripLayout.setTextSizes(16.0f, 16.0f);
        tabStripLayout.setTabTextColor(ContextCompat.getColor(getContext(), R.color.km_ui_second_viewpager_text_color_tabstrip_title));
        tabStripLayout.setSelectedTabTextColor(ContextCompat.getColor(getContext(), R.color.km_ui_second_viewpager_text_color_tabstrip_title_selected));
        historyRankingTv = contentView.findViewById(R.id.history_ranking_tv);
    }

    /**
     * Returns the view found during inflation, so callers can attach their own click handling to
     * it.
     */
    public View getHistoryRankingTv() {
        return historyRankingTv;
    }

    /**
     * 设置tabStrip 选中位置
     */
    public void setSelectedPosition(int postion) {
        if (tabStripLayout != null) {
            tabStripLayout.setSelectedPosition(postion);
        }
    }

    /**
     * Both forwarders do nothing when the strip is null instead of throwing.
     */
    public void setViewPager(ViewPager viewpager) {
        if (tabStripLayout != null) {
            tabStripLayout.setViewPager(viewpager);
        }
    }

}
