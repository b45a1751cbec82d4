/*
 * Subscribes the helper to the app event bus for its lifetime. It turns login, logout,
 * bonus-failure and tab-change events into shared ViewModel updates, dialogs and a user-state
 * refresh. Registration happens in the constructor and unregistration in onDestroy, after the base
 * class has removed the lifecycle observer.
 */
package com.dalsavel.reader.home.view;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.BookVipStatistics;
import unnamed.EventBus;
import unnamed.EventSender;
import unnamed.ReaderUtils;
import unnamed.Subscribe;

/**
 * 事件回调的统一处理
 */
public class HomeEventBusView extends HomeBaseView {


    public HomeEventBusView(BaseProjectActivity homeActivity) {
        super(homeActivity);
        logEvent("EventBus注册");
        // The isRegistered check makes registration idempotent.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public void onReloadData() {


    }

    /**
     * super runs first, removing the lifecycle observer, and then the bus subscription is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("EventBus解注册");
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics msg) {
        // The log text labels the cases: 331780 is login, 331779 is logout and 331782 is a failed
        // new-user bonus. Every other type is ignored.
        switch (msg.getEventType()) {
            case 331780:
                logEvent("登录Event");
                getHomeMainViewModel().getRefreshLiveData().postValue(Boolean.FALSE);
                refreshUserState();
                break;
            case 331779:
                logEvent("退出登录Event");
                // On logout, red points are set on tabs 2 and 4 and messages are cleared, before
                // the user state is refreshed.
                List<Integer> list = new ArrayList<>(4);
                list.add(2);
                list.add(4);
                getHomeMainViewModel().setTabRedPoints(list);
                getHomeMainViewModel().clearMessage();

                refreshUserState();
                break;

            case 331782:
                logEvent("获取新手红包失败Event");
                // The home index is switched to tab 4 in every case. The failure dialog is added
                // only when the net-profit switch is on.
                getHomeMainViewModel().getHomeIndexLiveData().postValue(4);
                if (AppConfigStore.getInstance().isNetProfitOpen()) {
                    getActivity().getDialogHelper().addAndShowDialog(AdManager2.getUserService().getNewUserBonusFailDialogName());
                }
                break;
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSender sender) {
        if (sender.getEventType() == EventSender.CHANGE_TAB_INDEX) {
            // The event data must be an Integer, otherwise the cast throws. postValue delivers the
            // value on the main thread.
            getHomeMainViewModel().getTabIndexLiveData().postValue((Integer) sender.getData());
        }
    }

    /**
     * 刷新用户状态
     */
    public final void refreshUserState() {
        ReaderUtils.onUserStateChanged();
    }

}
