/*
 * Shows a titled group of active downloads, one DownloadItemView per app with dividers between
 * them, and reports close taps to a CloseListener. setAppList reconciles appList with the incoming
 * list, caches one row per app in itemViews and wires the close area of each new row. renderItems
 * then rebuilds the container from that cache. An empty group hides itself, while a non-empty one
 * shows its title followed by the row count. setTitle should run before the first non-empty
 * render, since the title is read at that point.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppDownloadInfo;
import unnamed.CloseListener;

public class DownloadGroupView extends LinearLayout {

    public TextView titleView;
    public LinearLayout container;
    /**
     * Prefix for the heading. It is read on every render, not when set.
     */
    public String title;
    public CloseListener closeListener;

    public final List<AppDownloadInfo> appList = new ArrayList<>();
    public final Map<AppDownloadInfo, DownloadItemView> itemViews = new HashMap<>();

    public DownloadGroupView(final Context context) {
        super(context);
        initView();
    }

    public DownloadGroupView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadGroupView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DownloadGroupView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void addDividerLine(final ViewGroup layout) {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_manager_line, layout, true);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_group, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (LinearLayout) findViewById(R.id.container);
        // The horizontal inset sits on the container, so rows get only vertical margins in
        // renderItems.
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.dp_4);
        container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    /**
     * Diffs by AppDownloadInfo.equals. Kept entries keep their view and order, missing ones are dropped,
     * and new ones are appended in input order. Null or empty input empties the group and hides
     * it.
     */
    public void setAppList(final List<AppDownloadInfo> appList) {
        // Copied so the caller's list is left untouched while matches are removed from it.
        List<AppDownloadInfo> newAppList = new ArrayList<>();
        if (appList != null && !appList.isEmpty()) {
            newAppList.addAll(appList);
        }
        if (!this.appList.isEmpty()) {
            for (Iterator<AppDownloadInfo> iterator = this.appList.listIterator(); iterator.hasNext(); ) {
                AppDownloadInfo appInfo = iterator.next();
                // Each kept app is struck from the copy, leaving only new apps. For example,
                // current [A, B] and input [B, C] keep B, drop A and append C, giving [B, C].
                if (!newAppList.remove(appInfo)) {
                    itemViews.remove(appInfo);
                    iterator.remove();
                }
            }
        }
        if (!newAppList.isEmpty()) {
            for (AppDownloadInfo appInfo : newAppList) {
                DownloadItemView view = new DownloadItemView(getContext(), appInfo);
                // closeListener is read at click time, so setting it after setAppList still
                // reaches existing rows. Each row reports its own AppDownloadInfo.
                view.setOnCloseListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if(closeListener != null) {
                            closeListener.onClose(appInfo);
                        }
                    }
                });
                itemViews.put(appInfo, view);
                this.appList.add(appInfo);
            }
        }
        renderItems();
    }

    public final void updateTitle(int size) {
        // With title "Tasks" and 3 rows this sets "Tasks（3）". A null title prints as "null" in
        // front of the count.
        titleView.setText(String.format(title + "（%d）", size));
    }

    public final void renderItems() {
        container.removeAllViews();
        if(appList.isEmpty()) {
            // Hiding the whole group, not just its rows, also removes the heading when nothing is
            // listed.
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            updateTitle(appList.size());
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            for (int i = 0; i < appList.size(); i++) {
                DownloadItemView itemView = itemViews.get(appList.get(i));
                if (itemView != null) {
                    LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only top and bottom margins are set. The side inset comes from the container
                    // padding set in initView.
                    params.topMargin = verticalPadding;
                    params.bottomMargin = verticalPadding;
                    itemView.setLayoutParams(params);
                    container.addView(itemView);
                    // Dividers go only between rows, so n rows give n-1.
                    if (i < appList.size() -1) {
                        addDividerLine(container);
                    }
                }
            }
        }
    }

    public void setCloseListener(final CloseListener closeListener) {
        // Null turns off close reporting, and taps on the close area then do nothing.
        this.closeListener = closeListener;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
