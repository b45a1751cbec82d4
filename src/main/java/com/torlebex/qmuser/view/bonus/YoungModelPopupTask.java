/*
 * Offers teen mode through a popup that waits in the home screen's popup queue. When its turn
 * comes, execute() either shows the dialog or passes control on with showNextPopup(). The choice
 * depends on the current home tab, a one-per-process flag, a new-user flag and show counters in a
 * cached teen config. Each showDialog() call adds one to the current tab's counter and to the
 * total, then saves the config. The button and back-key handlers dismiss the dialog and log click
 * events named after the tab.
 */
package com.torlebex.qmuser.view.bonus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmmodulecore.appinfo.entity.DailyConfigResponse;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppConfigStore;
import unnamed.DeviceConfigStore;
import unnamed.LoginNavigator;
import unnamed.PopupManager;
import unnamed.PopupTaskManager;
import unnamed.StatisticsEventTracker;

public class YoungModelPopupTask extends PopupTaskDialog<Object> {

    /**
     * 青少年模式弹窗是否已展示
     */
    private static boolean mIsYoungShowed = false;

    /**
     * Loaded lazily by getTeenConfig() and then cached; showDialog() changes its counters in place
     * before saving it.
     */
    private DailyConfigResponse.TeenBean teenConfig;

    /**
     * Reuses an instance already registered with PopupTaskManager when there is one, otherwise
     * builds a new one; either way it is enqueued.
     */
    public static void addToPopup(PopupManager popManager, Activity context) {
        YoungModelPopupTask youngModelPopupTask = PopupTaskManager.getInstance().getPopTask(YoungModelPopupTask.class);
        if(youngModelPopupTask == null){
            youngModelPopupTask = new YoungModelPopupTask(context);
        }
        popManager.enqueue(youngModelPopupTask);
    }

    public YoungModelPopupTask(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.young_model_home_dialog_layout, null);
        findView(mDialogView);
        return mDialogView;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE - 2000;
    }

    private void findView(View dialogView) {
        View open = dialogView.findViewById(R.id.young_dialog_open);
        Button close = (KMMainButton) dialogView.findViewById(R.id.young_dialog_close);
        ImageView closeImg = (ImageView) dialogView.findViewById(R.id.young_dialog_close_img);
        // Dismisses the dialog first, then opens teen mode; the click event is logged only on tabs
        // 0, 1 and 4, where getPrefix() is non-empty.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                LoginNavigator.openTeenMode(context);
                if (TextUtil.isNotEmpty(getPrefix())) {
                    StatisticsEventTracker.trackClick(String.format("%s_teensmode_open_click", getPrefix()));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                if (TextUtil.isNotEmpty(getPrefix())) {
                    StatisticsEventTracker.trackClick(String.format("%s_teensmode_gotit_click", getPrefix()));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Shared by the close icon and the background view, so both dismiss the dialog and log the
        // close event.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                closeEvent();
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        closeImg.setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.view_bg).setOnClickListener(onClickListener);
        // 消费点击事件，不做处理
        dialogView.findViewById(R.id.bottom_view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void closeEvent(){
        if(TextUtil.isNotEmpty(getPrefix())) {
            StatisticsEventTracker.trackClick(String.format("%s_teensmode_close_click", getPrefix()));
        }
    }

    @Override
    public void execute() {
        // Tab 4 is the "my" tab. On the first app open of the day, when that tab has been shown
        // exactly once, the popup is skipped without touching any counters.
        int currentTab = PopupTaskManager.getInstance().currentHomeTabIndex();
        if (!mIsYoungShowed && 4 == currentTab) {
            boolean isDailyFirstOpen = DeviceConfigStore.getInstance().isDailyFirstOpenApp(mContext);
            int mineTabShowCount = PopupTaskManager.getInstance().getMineTabShowCount((FragmentActivity) mContext);
            if (isDailyFirstOpen && mineTabShowCount == 1) {
                showNextPopup();
                return;
            }
        }
        // Only tabs 0 and 1 qualify outright; tab 4 also needs at least one used day.
        boolean canShow = 0 == currentTab || 1 == currentTab || isMineTabCanShow(currentTab);
        if (mIsYoungShowed || !canShow) {
            showNextPopup();
            return;
        }

        // Because of short-circuiting, the new-user flag is consumed only on tab 1. There it shows
        // the dialog without checking the teen-mode flag or the count limits.
        if (currentTab == 1 &&
                AppConfigStore.getInstance().consumeTeenDialogNewUserFirst()) {
            LogCat.d(String.format("YMPT, first execute on %1s", "bs"));
            showDialog();
            mIsYoungShowed = true;
            return;
        }

        boolean isYoung = AppConfigStore.getInstance().isYoungModel();
        boolean isTotalCount = isTotalCountLimit();
        boolean isTabCount = isTabCountLimit(currentTab);

        LogCat.d(String.format("YMPT, not first open app %1s，%2s,%3s", isYoung, isTotalCount, isTabCount));
        // Otherwise the dialog shows only if the teen-mode flag is on and neither the total limit
        // nor this tab's limit is reached.
        if (isYoung && !isTotalCount && !isTabCount){
            LogCat.d(String.format("YMPT, not first open app %1s", "and count enough"));
            showDialog();
            mIsYoungShowed = true;
        }else {
            showNextPopup();
        }
    }

    private boolean isTotalCountLimit() {
        // The limit counts as reached once shows equal the allowed number. For example,
        // total_times 3 against teenager_times 3 blocks the dialog.
        return getTeenConfig().getTotal_times() >= getTeenConfig().getTeenager_times();
    }

    public boolean isMineTabCanShow(int homeCurrentIndex) {
        // A value of 0 used days keeps the dialog off tab 4, even when that tab is current.
        int usedDays = DeviceConfigStore.getInstance().getUsedDays(context);
        return homeCurrentIndex == 4 && usedDays != 0;
    }

    /**
     * Never returns null: it falls back to an empty TeenBean. The first result is cached, so later
     * changes to the stored config are not seen by this instance.
     */
    public DailyConfigResponse.TeenBean getTeenConfig() {
        if (null == teenConfig) {
            teenConfig = AppConfigStore.getInstance().getTeenDialogConfig();
            if(null == teenConfig){
                teenConfig = new DailyConfigResponse.TeenBean();
            }
        }
        return teenConfig;
    }

    @Override
    public boolean interceptOnKeyBack() {
        // Logs the close event before the default back-key handling.
        closeEvent();
        return super.interceptOnKeyBack();
    }

    /**
     * Maps tabs 0, 1 and 4 to event prefixes; any other tab gives an empty string, which
     * suppresses the click events.
     */
    private String getPrefix(){
        int currentTab = PopupTaskManager.getInstance().currentHomeTabIndex();
        if (0 == currentTab) {
            return "shelf";
        } else if (1 == currentTab) {
            return "bs";
        } else if (4 == currentTab) {
            return "my";
        }

        return "";
    }

    /**
     * Tabs other than 0, 1 and 4 never count as limited here.
     */
    private boolean isTabCountLimit(int currentTab) {
        boolean result = false;
        if (0 == currentTab) {
            result = getTeenConfig().getShelf_times() >= getTeenConfig().getBookshelf_teenager_times();
        } else if (1 == currentTab) {
            result = getTeenConfig().getStore_times() >= getTeenConfig().getBookstore_teenager_times();
        } else if (4 == currentTab) {
            result = getTeenConfig().getMine_times() >= getTeenConfig().getMine_teenager_times();
        }

        return result;
    }

    @Override
    public void showDialog() {
        // The tab is read again at show time. Counters are set as strings, so a shelf_times of 1
        // is stored as "2". On any other tab nothing is counted, but the config is still saved.
        super.showDialog();
        int currentTab = PopupTaskManager.getInstance().currentHomeTabIndex();
        if (0 == currentTab) {
            getTeenConfig().setShelf_times(String.valueOf(getTeenConfig().getShelf_times() + 1));
            getTeenConfig().setTotal_times(String.valueOf(getTeenConfig().getTotal_times() + 1));
            StatisticsEventTracker.trackClick("shelf_teensmode_#_show");
        } else if (1 == currentTab) {
            getTeenConfig().setStore_times(String.valueOf(getTeenConfig().getStore_times() + 1));
            getTeenConfig().setTotal_times(String.valueOf(getTeenConfig().getTotal_times() + 1));
            StatisticsEventTracker.trackClick("bs_teensmode_#_show");
        } else if (4 == currentTab) {
            getTeenConfig().setMine_times(String.valueOf(getTeenConfig().getMine_times() + 1));
            getTeenConfig().setTotal_times(String.valueOf(getTeenConfig().getTotal_times() + 1));
            StatisticsEventTracker.trackClick("my_teensmode_#_show");
        }

        AppConfigStore.getInstance().saveTeenDialogConfig(getTeenConfig());
    }
}
