/*
 * Keeps the home tab red dot and the welfare bubble in step with red point responses. The
 * constructor subscribes to the red point service and onDestroy unsubscribes. refreshRedPoint,
 * driven by the view model's refresh LiveData, asks RedPointManager for data, and onUpdate
 * receives the result. onUpdate tells updateTabRedPoint and updateWelfareBubble whether tab 4 or
 * tab 2 is current, and both publish through the shared HomeMainViewModel.
 */
package com.dalsavel.reader.home.view;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmservice.app.redpont.RedPointObserver;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.RedPointManager;
import unnamed.UserManager;

public class HomeRedPointView extends HomeBaseView implements RedPointObserver {

    public HomeRedPointView(BaseProjectActivity activity) {
        super(activity);
        AdManager2.getRedPointService().subscribe(this);
        logEvent("小红点注册");
    }

    public void observeRefresh() {
        getHomeMainViewModel().getRefreshLiveData().observe(getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean timeFlag) {
                // Null values are ignored; true also records the refresh time before the request.
                if (timeFlag != null) {
                    refreshRedPoint(timeFlag);
                }
            }
        });
    }

    /**
     * 刷新小红点
     */
    public void refreshRedPoint(boolean timeFlag) {
        logEvent("刷新小红点");
        // Nothing is requested for a logged-out user or while the net-profit switch is off.
        if (!UserManager.getInstance().isLogin() || !AppConfigStore.getInstance().isNetProfitOpen()) {
            logEvent("刷新小红点false");
            return;
        }
        logEvent("刷新小红点true");
        if (timeFlag) {
            getHomeViewModel().updateRedPointTime();
        }

        RedPointManager.getInstance().requestRedPoint();

    }

    /**
     * 设置tab红点显隐
     */
    public final void updateTabRedPoint(boolean needRemoveTab, RedPointResponse redPointResponse, boolean hasNewVersion) {
        if (!AppConfigStore.getInstance().isNetProfitOpen()) {
            return;
        }
        // Three cases light tab 4: the view model already has a mine red point, it needs one, or
        // there is a mine message and a new version. Each marks the dot as shown.
        if (getHomeViewModel().hasMineRedPoint()) {
            // A fresh one-entry list (4, true) replaces the LiveData value; setValue must run on
            // the main thread.
            List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(4);
            tabsRedPoint.add(new Pair(4, true));
            // 设置位置4的tab红点
            getHomeMainViewModel().getTabRedPointLiveData().setValue(tabsRedPoint);
            getHomeViewModel().setMineRedPointShown(true);
        } else if (getHomeViewModel().needMineRedPoint()) {
            List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(4);
            tabsRedPoint.add(new Pair(4, true));
            // 设置位置4的tab红点
            getHomeMainViewModel().getTabRedPointLiveData().setValue(tabsRedPoint);
            getHomeViewModel().setMineRedPointShown(true);
        } else {
            if (AdManager2.getUserService().haveMineMessage(redPointResponse) && hasNewVersion) {
                List<Pair<Integer, Boolean>> tabsRedPoint = new ArrayList<>(4);
                tabsRedPoint.add(new Pair(4, true));
                // 设置位置4的tab红点
                getHomeMainViewModel().getTabRedPointLiveData().setValue(tabsRedPoint);
                getHomeViewModel().setMineRedPointShown(true);
            } else if (needRemoveTab) {
                // Tab 4's dot is cleared only when needRemoveTab is set, that is, when tab 4 is
                // current or the response list is empty.
                getHomeMainViewModel().resetTabRedPoints();
            }
        }
        // Reached on every path past the net-profit check, ending the refreshing state.
        getHomeViewModel().setRedPointRefreshing(false);
    }


    /**
     * 福利气泡文案设置
     */
    public final void updateWelfareBubble(boolean needRemoveTab, RedPointResponse redPointResponse, boolean hasNewVersion) {
        if (!AppConfigStore.getInstance().isNetProfitOpen()) {
            return;
        }

        String welfareBubbleDefText = AdManager2.getUserService().getWelfareBubbleText(redPointResponse);
        // && binds before ||. The text is posted when it is empty, or when the response is not
        // from the home task center and needRemoveTab is false. For example, with tab 2 current
        // and non-empty text, nothing is posted.
        if (!redPointResponse.isFromHomeTaskCenter() && !needRemoveTab || TextUtils.isEmpty(welfareBubbleDefText)) {
            getHomeMainViewModel().getMessageLiveData().postValue(welfareBubbleDefText);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("小红点解注册");
        AdManager2.getRedPointService().unSubscribe(this);
    }

    @Override
    public void onUpdate(RedPointResponse redPointResponse) {
        // A null response or null data is ignored entirely, including the refreshing flag and the
        // time save.
        if (redPointResponse != null && redPointResponse.getData() != null) {
            List<RedPointResponse.RedDot> redDotList = redPointResponse.getData().getList();
            if (redDotList != null && redDotList.size() > 0) {
                RedPointManager.getInstance().updateRedDots(redDotList);
                boolean hasNewVersion = getHomeViewModel().hasNewVersion();
                // needRemoveTab is true only when tab 4 is current for the dot and when tab 2 is
                // current for the bubble.
                updateTabRedPoint(getHomeMainViewModel().getCurrentIndex() == 4, redPointResponse, hasNewVersion);
                updateWelfareBubble(getHomeMainViewModel().getCurrentIndex() == 2, redPointResponse, hasNewVersion);
            } else {
                boolean hasNewVersion = getHomeViewModel().hasNewVersion();
                updateTabRedPoint(true, redPointResponse, hasNewVersion);
                updateWelfareBubble(true, redPointResponse, hasNewVersion);
            }
            // Repeats the reset in updateTabRedPoint; both skip it while the switch is off.
            if (AppConfigStore.getInstance().isNetProfitOpen()) {
                getHomeViewModel().setRedPointRefreshing(false);
            }
            // The red point time is saved only when none is stored yet.
            if (!UserManager.getInstance().hasRedPointTime()) {
                UserManager.getInstance().saveRedPointTime(getActivity(), String.valueOf(System.currentTimeMillis()));
            }
        }
    }
}
