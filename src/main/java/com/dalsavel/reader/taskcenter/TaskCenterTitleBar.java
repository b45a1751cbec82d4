package com.dalsavel.reader.taskcenter;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import com.dalsavel.reader.webview.ui.WebViewTitleBar;

/**
 * 任务中心标题栏
 * <p>
 * The web pages' title bar, whose background fills in the page's colour as the page scrolls.
 */
public class TaskCenterTitleBar extends WebViewTitleBar {

    public TaskCenterTitleBar(Context context) {
        super(context);
    }

    /**
     * Fills the bar with color at the opacity alpha (0 transparent to 1 opaque).
     */
    public void updateBackground(int color, float alpha) {
        int opacity = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        getmRoot().setBackgroundColor(ColorUtils.setAlphaComponent(color, opacity));
    }
}
