/*
 * Sets up the bottom bar wrapper and its spacer, chooses the starting tab and runs the young-mode
 * check at most once for each instance. A negative stored tab means none has been chosen yet, so
 * restoreTab falls back to the bookstore (index 1) and marks it first-opened when the device
 * config store reports the first opening of the day. checkYoungMode reads firstOpenBookstore when
 * it is called, so that value only counts if restoreTab ran first. lastTabIndex is static and so
 * shared by every instance.
 */
package com.dalsavel.reader.home.view;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.km.app.home.view.HomeYoungActivity;
import com.km.widget.KMNavigationBarDecorView;
import com.dalsavel.reader.R;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.BaseAppTask;
import unnamed.DeviceConfigStore;
import unnamed.YoungModeCheckTask;
import unnamed.TaskChain;

/**
 * 首页主视图组件
 * <p>
 * 负责首页的核心功能管理，包括：
 * - 底部导航栏的显示/隐藏控制
 * - Tab状态的恢复
 * - 青少年模式检查任务的执行控制（一次）
 * - 每天首次打开时落地到书城
 * <p>
 * 主要特点：
 * - 使用静态变量lastTabIndex保存当前的Tab
 * - 与DeviceConfigStore配合判断是否每天首次打开
 */
public class HomeMainView extends HomeBaseView {
    /** 底部导航栏容器 */
    public KMNavigationBarDecorView navigationBarDecorView;
    /** 底部导航栏下方的占位View */
    public Space spaceView;
    /** 记录上次访问的Tab索引 */
    public static int lastTabIndex = 1;
    /** 书架是否有内容 */
    public boolean hasBookshelfContent;

    /**
     * 构造函数
     *
     * @param baseProjectActivity 父Activity实例
     */
    public HomeMainView(BaseProjectActivity baseProjectActivity) {
        super(baseProjectActivity);
    }

    /**
     * 控制底部导航栏的显示/隐藏
     *
     * @param visible 可见性 (View.VISIBLE 或 View.GONE)
     */
    public void setTabDecVisible(int visible) {
        // The null check lets this be called before initView without failing.
        if (navigationBarDecorView != null) {
            logValue("controlTabDecVisible", visible == View.VISIBLE ? "VISIBLE" : "GONE");
            navigationBarDecorView.setVisibility(visible);
        }
    }

    public void initView(View root) {
        navigationBarDecorView = (KMNavigationBarDecorView) root.findViewById(R.id.home_activity_navigation_bar_wrapper);
        ((KMNavigationBarDecorView) navigationBarDecorView).init();
        spaceView = root.findViewById(R.id.space_view);
    }

    /** 标记青少年模式检查是否已执行，防止重复执行 */
    public boolean youngModeShown = false;


    /**
     * 检查青少年模式
     * <p>
     * 使用TaskChain依次执行：
     * 1. 关闭HomeYoungActivity
     * 2. 青少年模式检查任务
     * <p>
     * 确保只执行一次
     */
    public void checkYoungMode() {
        if (!youngModeShown) {
            // The flag is set before the chain starts, so a second call, even a re-entrant one,
            // never builds another chain.
            youngModeShown = true;
            new TaskChain().addTask(new BaseAppTask() {
                @Override
                public void run() {
                    // Any open HomeYoungActivity is finished first; the check task runs after it
                    // in the chain.
                    AppManager.getInstance().finishActivitiesByClass(HomeYoungActivity.class);
                }
            }).addTask(new YoungModeCheckTask(getSelfContext(), firstOpenBookstore)).start();
        }
    }

    /** 标记是否是首次打开书城Tab（每日首次） */
    public boolean firstOpenBookstore;

    /**
     * 恢复上次访问的Tab
     * <p>
     * 处理逻辑：
     * - 如果当前Tab有效，恢复到之前的Tab
     * - 否则进入书城Tab（index=1）
     * - 判断是否是每天第一次打开书城
     */
    public void restoreTab() {
        // Both flags are reset first, so returning to a stored tab is never treated as the daily
        // first open.
        getViewModel().setFirstOpenBookstore(false);
        firstOpenBookstore = false;
        //如果当前tab有效就恢复之前的tab
        if (getViewModel().getCurrentTab() >= 0) {
            logValue("回到之前的tab", String.valueOf(getViewModel().getCurrentTab()));
        } else {
            logValue("新 tab", String.valueOf(getViewModel().getCurrentTab()));
            // The bookshelf data state is copied into the intent params, and the tab is marked as
            // not restored.
            hasBookshelfContent = getIntentParams().hasBookshelfData();
            getIntentParams().setBookshelfHasData(hasBookshelfContent);
            getIntentParams().setTabRestored(false);
            // Both branches pick tab 1; they differ only in whether the first-open flags are set.
            if (DeviceConfigStore.getInstance().isFirstOpenToday(MainApplication.getContext())) {
                log("每天第一次打开书城");
                //每天第一次打开固定落地到书城
                getViewModel().setCurrentTab(1);
                getViewModel().setFirstOpenBookstore(true);
                firstOpenBookstore = true;
            } else {
                //否则默认加载书城tab
                getViewModel().setCurrentTab(1);
            }
        }
        // Whichever tab was kept or chosen above is recorded in the static field.
        lastTabIndex = getViewModel().getCurrentTab();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
        // The spacer's bottom margin is read again from the resources for the new configuration,
        // and the params are set back so the change is applied.
        params.bottomMargin = getSelfContext().getResources().getDimensionPixelOffset(R.dimen.dp_4);
        spaceView.setLayoutParams(params);
    }

    public boolean isFirstOpenBookstore() {
        return firstOpenBookstore;
    }
}
