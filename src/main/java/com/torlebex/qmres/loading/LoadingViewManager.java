/*
 * Keeps one overlay at a time over an Activity's content frame. addLoadingView removes any earlier
 * overlay, inflates a new one and keeps it only through a static weak reference. removeLoadingView
 * detaches whatever view that reference still points to. Calls with a non-Activity context, a
 * finishing Activity, or a content view that is not a ViewGroup do nothing.
 */
package com.torlebex.qmres.loading;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlebex.qmres.R;

import java.lang.ref.WeakReference;

/**
 * 全局加载遮罩：同一时间最多一个，盖在页面内容之上，直到 removeLoadingView。
 */
public class LoadingViewManager {
    /**
     * Weak, so this static field alone does not keep a detached overlay, or the Activity context
     * it holds, alive. Once the view is collected, getLoadingView returns null and removal does
     * nothing.
     */
    private static WeakReference<View> loadingViewRef;

    private LoadingViewManager() {
    }

    /**
     * 在页面上显示加载遮罩（可点遮罩取消）
     */
    public static void addLoadingView(Context context) {
        // The empty message hides the text view, leaving only the spinner.
        addLoadingView(context, "", true);
    }

    /**
     * 在页面上显示加载遮罩；已有的遮罩先移除
     *
     * @param message    提示文字，空时只显示转圈
     * @param cancelable 点遮罩是否移除它
     */
    public static void addLoadingView(Context context, String message, boolean cancelable) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        // Runs before inflating so only one overlay is referenced at a time. It also detaches an
        // overlay that is still attached to a different Activity.
        removeLoadingView();
        View loadingView = LayoutInflater.from(activity).inflate(R.layout.km_ui_loading_view_manager,
                (ViewGroup) content, false);
        TextView messageView = loadingView.findViewById(R.id.km_ui_loading_text);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        if (cancelable) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLoadingView();
                }
            });
        } else {
            // Still clickable, so taps don't reach the page below.
            loadingView.setClickable(true);
        }
        ((ViewGroup) content).addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stored after addView, so the reference only points at an overlay that has been attached.
        loadingViewRef = new WeakReference<>(loadingView);
    }

    public static void removeLoadingView() {
        View loadingView = getLoadingView();
        // The reference is cleared before detaching, so it is gone even when the view has no
        // parent.
        loadingViewRef = null;
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    public static boolean hasLoadingView() {
        View loadingView = getLoadingView();
        // A view that is still referenced but already detached counts as absent.
        return loadingView != null && loadingView.getParent() != null;
    }

    public static View getLoadingView() {
        return loadingViewRef == null ? null : loadingViewRef.get();
    }
}
