/*
 * Lists apps whose downloads finished under a fixed installed-apps title, one
 * DownloadCompleteItemView per app, with divider lines between them. setAppList reconciles appList
 * with the incoming list and caches one row view per app in itemViews. renderItems then rebuilds
 * the container from those cached views. With no apps the clear button is hidden and the empty
 * notice is shown, and the reverse with apps. The caller supplies the clear action and the
 * empty-state image.
 */
package com.torlebex.qmad.qmsdk.download.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class DownloadCompleteGroupView extends LinearLayout {
    public TextView clearButton;
    public LinearLayout container;

    /**
     * Display order. Every entry has a row in itemViews, and setAppList changes the two together.
     */
    public final List<AppDownloadInfo> appList = new ArrayList<>();
    public final Map<AppDownloadInfo, DownloadCompleteItemView> itemViews = new HashMap<>();
    public View emptyNoticeView;
    public ImageView emptyImageView;

    public DownloadCompleteGroupView(final Context context) {
        super(context);
        initView();
    }

    public DownloadCompleteGroupView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownloadCompleteGroupView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DownloadCompleteGroupView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflated with attachToRoot true, so each call appends one more divider to the given layout.
     */
    public final void addDividerLine(final ViewGroup layout) {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_manager_line, layout, true);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_download_group, this, true);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.app_manager_group_already_install_title);

        clearButton = (TextView) findViewById(R.id.tv_clear);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

        container = (LinearLayout) findViewById(R.id.container);

        emptyNoticeView = (View) findViewById(R.id.empty_notice_view);
        // Visible from the start because the list stays empty until setAppList runs.
        emptyNoticeView.setVisibility(VISIBLE);
        emptyImageView = (ImageView) findViewById(R.id.empty_task_img);
    }

    /**
     * Diffs against the current list using AppDownloadInfo.equals. Kept entries keep their view and
     * position, missing ones are dropped, and new ones are appended in input order. Null or empty
     * input clears everything.
     */
    public void setAppList(final List<AppDownloadInfo> appList) {
        // Works on a copy, so the caller's list is never modified while matches are struck out.
        List<AppDownloadInfo> newAppList = new ArrayList<>();
        if (appList != null && !appList.isEmpty()) {
            newAppList.addAll(appList);
        }
        if (!this.appList.isEmpty()) {
            for (Iterator<AppDownloadInfo> iterator = this.appList.listIterator(); iterator.hasNext(); ) {
                AppDownloadInfo appInfo = iterator.next();
                // remove strikes each match from the copy, leaving only new apps. For example,
                // current [A, B, C] and input [C, D, A] keep A and C, drop B, and leave [D] to
                // append, giving [A, C, D].
                if (!newAppList.remove(appInfo)) {
                    itemViews.remove(appInfo);
                    iterator.remove();
                }
            }
        }
        if (!newAppList.isEmpty()) {
            for (AppDownloadInfo appInfo : newAppList) {
                // Only new apps get a fresh row. Kept apps reuse theirs.
                DownloadCompleteItemView view = new DownloadCompleteItemView(getContext(), appInfo);
                itemViews.put(appInfo, view);
                this.appList.add(appInfo);
            }
        }
        renderItems();
    }

    public final void renderItems() {
        // Rows are detached and re-added on every render, so the on-screen order follows appList.
        container.removeAllViews();
        if (appList.isEmpty()) {
            clearButton.setVisibility(View.GONE);
            emptyNoticeView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            emptyNoticeView.setVisibility(View.GONE);
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.dp_12);
            for (int i = 0; i < appList.size(); i++) {
                DownloadCompleteItemView itemView = itemViews.get(appList.get(i));
                if (itemView != null) {
                    LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = verticalPadding;
                    params.bottomMargin = verticalPadding;
                    params.leftMargin = verticalPadding;
                    params.rightMargin = verticalPadding;
                    itemView.setLayoutParams(params);
                    container.addView(itemView);
                    // A divider follows each row except the last, so three rows give two dividers.
                    if (i < appList.size() -1) {
                        addDividerLine(container);
                    }
                }
            }
        }
    }

    public void setEmptyTaskImgRes(int resId) {
        // Ids of zero or less are ignored and the current image stays.
        if (resId > 0) {
            emptyImageView.setImageResource(resId);
        }
    }

    public void setOnClearListener(final OnClickListener clearListener) {
        // Replaces the listener set in initView.
        clearButton.setOnClickListener(clearListener);
    }
}
