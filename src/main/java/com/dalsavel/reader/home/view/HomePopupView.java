/*
 * Queues the home screen's popups through one lazily built PopupManager and shows the tab float
 * window. The ViewPager listener and updateForHomeIndex pass the visible tab index to the manager.
 * An interceptor decides, from the shared home view models, whether to cut the whole queue.
 * Startup popups, the low-storage reminder and server-sent tab popups all enter through
 * addPopupTask, so the same interceptor applies to each of them. The float window skips the queue
 * and goes through the activity's dialog helper instead. Its countdown is removed when the
 * activity stops or when the tab changes after the first delivery.
 */
package com.dalsavel.reader.home.view;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.km.app.home.dialog.SDCardAvailableDialog;
import com.km.app.marketing.popup.view.HomeTabFloatTask;
import com.km.app.marketing.popup.view.HomeTabPopupTask;
import com.km.app.marketing.popup.view.PrivacyPopupTask;
import com.dalsavel.reader.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmmodulecore.appinfo.entity.HomeTabActivityEntity;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.SDCardUtil;

import java.util.concurrent.TimeUnit;

import unnamed.AdManager2;
import unnamed.AppCacheManager;
import unnamed.DeviceConfigStore;
import unnamed.LogUtil;
import unnamed.PackageStoreManager;
import unnamed.PopupManager;

/**
 * 首页弹窗任务View
 */
public class HomePopupView extends HomeBaseView {

    /**
     * Null until getPopupManager first runs; read it through that getter so the interceptor is
     * always installed.
     */
    public PopupManager popupManager;

    public HomePopupView(BaseProjectActivity activity) {
        super(activity);
    }

    /**
     * 监听ViewPager切换
     */
    public void bindViewPager(View rootView) {
        ViewPager multiTabFragment = rootView.findViewById(R.id.cvp_fragment);
        multiTabFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Passes the newly selected page index to the manager; the calls before and after
                // only bracket it for instrumentation.
                getPopupManager().switchTab(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 弹窗管理器初始化
     */
    public PopupManager getPopupManager() {
        // Created once on first use; every method here reaches the manager through this getter, so
        // none sees it without the interceptor.
        if (popupManager == null) {
            popupManager = new PopupManager();
            popupManager.setInterceptor(new PopupManager.Interceptor2() {
                @Override
                public boolean intercept() {
                    // Returning true cuts the popup queue. That happens only on the day's first
                    // open, for a user with KEY_APP_ON_UPDATED equal to 1 or reported new by the
                    // home view model, when tab 1 is current and has been shown exactly once. For
                    // example, index 1 with a count of 2 returns false.
                    int homeIndex = getHomeMainViewModel().getCurrentIndex();
                    int onUpdate = AppCacheManager.getObjectStore().getInt("KEY_APP_ON_UPDATED", 0);
                    boolean dailyFirstOpen = DeviceConfigStore.getInstance().isDailyFirstOpenApp(getActivity());
                    LogUtil.d("YMPT", String.format("homeIndex=%1s, newInstall=%2s, dailyFirstOpen=%3s", homeIndex, onUpdate, dailyFirstOpen));
                    // If the flag is 1 but this is not the day's first open, the else-if is tried
                    // and fails its own first-open check, giving false.
                    if (onUpdate == 1 && dailyFirstOpen) {
                        int bookStoreShowCount = getHomeMainViewModel().getSecondTabShowCount();
                        LogUtil.d("YMPT", String.format("bookStoreShowCount=%1s", bookStoreShowCount));
                        if (homeIndex == 1 && bookStoreShowCount == 1) {
                            LogUtil.d("YMPT", "新安装用户，首次打开，第一次进入书城，直接截断弹窗队列，不弹任何弹窗");
                            return true;
                        }
                    } else if (getHomeViewModel().isNewUser() && dailyFirstOpen) {
                        int bookStoreShowCount = getHomeMainViewModel().getSecondTabShowCount();
                        LogUtil.d("YMPT", String.format("bookStoreShowCount=%1s", bookStoreShowCount));
                        if (homeIndex == 1 && bookStoreShowCount == 1) {
                            LogUtil.d("YMPT", "新安装用户，首次打开，第一次进入书城，直接截断弹窗队列，不弹任何弹窗");
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return popupManager;
    }

    /**
     * 浮窗关闭
     */
    public final void dismissFloatTask() {
        HomeTabFloatTask dialog = getActivity().getDialogHelper().getDialog(HomeTabFloatTask.class);
        if (dialog != null && dialog.isShow()) {
            dialog.removeCountdown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissFloatTask();
    }

    /**
     * 加入初始弹窗任务
     */
    public void showStartupPopups() {
        // Enqueued in this order: privacy prompt, then the user service's startup task, then the
        // low-storage reminder.
        PrivacyPopupTask.show(getPopupManager(), getActivity());
        AdManager2.getUserService().addUserInitPopupTask(getPopupManager(), getActivity());
        addLowStoragePopup();
    }

    /**
     * Low storage (under 40 MB free, the reader's own limit): the reminder that opens the storage
     * settings, unless "no reminder for 7 days" was ticked less than 7 days ago (ticking stores the
     * time, unticking stores it negated).
     */
    public final void addLowStoragePopup() {
        if (!SDCardUtil.isSDCardAvailable(40)) {
            return;
        }
        long noRemindSince = PackageStoreManager.getInstance().getStore(getActivity(), "com.xk.qreader")
                .getLongValue("KEY_NO_REMINDERS_7_DAYS", 0L);
        // A stored time of 0, which is also the default when none is stored, or any negative time
        // never suppresses the reminder. Otherwise it stays off for 7 days: a time stored 3 days
        // ago returns here, and one stored 8 days ago falls through and queues the dialog.
        if (noRemindSince > 0 && System.currentTimeMillis() - noRemindSince < TimeUnit.DAYS.toMillis(7)) {
            return;
        }
        addPopupTask(new SDCardAvailableDialog(getActivity()));
    }

    /**
     * 处理当前弹窗的返回事件
     *
     * @return 有当前弹窗时返回true
     */
    public boolean tryShowPopup() {
        // Returns true whenever a popup is current, whether that popup consumed the back press
        // itself or was dismissed here; false leaves back handling to the caller.
        if (getPopupManager().hasCurrentTask()) {
            if (getPopupManager().interceptBack()) {
                return true;
            }
            getPopupManager().dismissCurrent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加弹窗任务
     */
    public void addPopupTask(PopupTaskDialog<?> task) {
        getPopupManager().enqueue(task);
    }

    /**
     * 获取弹窗任务
     */
    public <T extends PopupTaskDialog<?>> T getPopupTask(Class<T> taskClass) {
        return getPopupManager().findTask(taskClass);
    }

    public void updateForHomeIndex() {
        // Resyncs the manager with the view model's recorded tab, which is -1 before any tab has
        // been recorded.
        getPopupManager().switchTab(getHomeMainViewModel().getCurrentIndex());
    }


    public void observeHomeTabData() {
        // 首次回调忽略，之后切换tab时关闭浮窗
        getHomeMainViewModel().getHomeIndexLiveData().observe(getActivity(), new Observer<Integer>() {
            // False until the first callback, which only sets it. LiveData delivers any value
            // already set when observation starts, so that delivery does not touch the float
            // window.
            public boolean first;

            @Override
            public void onChanged(Integer integer) {
                if (!first) {
                    first = true;
                    return;
                }
                dismissFloatTask();
            }
        });

        // 初始化tab浮窗弹窗
        getHomeViewModel().getHomeTabActivityLiveData().observe(getActivity(), new Observer<HomeTabActivityEntity>() {
            @Override
            public void onChanged(HomeTabActivityEntity homeTabActivityEntity) {
                if (homeTabActivityEntity != null) {
                    // With neither floats nor popups, the cached popup and float info is dropped.
                    if (TextUtil.isEmpty(homeTabActivityEntity.floats) && TextUtil.isEmpty(homeTabActivityEntity.popups)) {
                        AppCacheManager.getAppObjectCache().remove("KEY_POPUPES_INFO"); //删除弹窗缓存
                        AppCacheManager.getAppObjectCache().remove("KEY_TAB_FLOAT_INFO"); //删除浮窗缓存
                    }

                    // 浮窗
                    if (TextUtil.isNotEmpty(homeTabActivityEntity.floats)) {
                        // Registers the float dialog before fetching it; a null result skips the
                        // loop.
                        getActivity().getDialogHelper().addDialog(HomeTabFloatTask.class);
                        HomeTabFloatTask dialog = getActivity().getDialogHelper().getDialog(HomeTabFloatTask.class);
                        if (dialog != null) {
                            // 找到第一个可展示的浮窗并展示
                            for (HomeTabActivityEntity.PopupEntity popup : homeTabActivityEntity.floats) {
                                // Each entry is loaded into the same dialog in turn, and the first
                                // one passing canShowDialog is shown; if none passes, nothing is
                                // shown and the dialog keeps the last entry's data.
                                dialog.setData(popup);
                                if (dialog.canShowDialog()) {
                                    dialog.showDialog();
                                    dialog.setDismissListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            getActivity().getDialogHelper().removeDialog(HomeTabFloatTask.class);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }

                    // 弹窗
                    if (TextUtil.isNotEmpty(homeTabActivityEntity.popups)) {
                        // The whole popups list goes into one task, queued through the manager so
                        // the interceptor can still cut it.
                        HomeTabPopupTask popupTask = new HomeTabPopupTask(getActivity());
                        popupTask.setData(homeTabActivityEntity.popups);
                        addPopupTask(popupTask);
                    }
                }
            }
        });
    }

}
