/*
 * Shows or hides a small floating ad inside a fragment's layout. The decision combines popup data
 * fetched by a fragment-scoped view model, app ad switches, the user status and a daily close
 * counter kept in preferences. The constructor attaches this object to the fragment lifecycle,
 * which registers it for event bus messages on create and unregisters it on destroy. findView must
 * run first: it binds the layout and starts observing popup responses. Each response, and each
 * init-finished event, then ends in showFloatingView.
 */
package com.torlebex.qmuser.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.ScreenPopupNewResponse;
import com.torlebex.qmuser.viewmodel.MineFloatingViewModel;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PopupTaskManager;
import unnamed.AppConfigStore;
import unnamed.BookVipStatistics;
import unnamed.ClickGuard;
import unnamed.DeviceConfigStore;
import unnamed.EventSender;
import unnamed.PreferenceStore2;
import unnamed.SdkConfigRegistry;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.EventBus;

/**
 * 我的中心浮层
 */
public class HomeFloatingView implements LifecycleObserver {
    /**
     * Preference key for how many times the user closed this ad; it is reset to 0 on the day's
     * first app open, so the limit applies per day.
     */
    private final String KEY_HOME_FLOAD_AD_CLOSE_COUNT = "KEY_HOME_FLOAD_AD_CLOSE_COUNT_" + "my_center";
    /**
     * Set only by the close button; once true, non-forced show requests keep the ad hidden unless
     * it is currently showing.
     */
    private boolean floatingShowed;//小浮层是否已经显示
    /**
     * True from the moment the ad is laid out until the user closes it.
     */
    private boolean floatingShowing;
    private int closeAdCount;
    private RelativeLayout adLayout;
    /**
     * Latest popup node for this screen; the click listeners read it when tapped, so they always
     * use the current value.
     */
    private ScreenPopupNewResponse.PopupNode floatingAdData;
    /**
     * 70dp converted to pixels, used as the width and height when loading the ad image.
     */
    private int dp70;
    private MineFloatingViewModel mViewModel;

    private final FragmentActivity activity;
    private final Fragment fragment;

    /**
     * The close count is loaded from preferences, or reset both in memory and on disk when this is
     * the day's first app open.
     */
    public HomeFloatingView(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);

        PreferenceStore2 preferenceStore = SdkConfigRegistry.getInstance().getDefault(activity);
        if (DeviceConfigStore.getInstance().isDailyFirstOpenApp(activity)) {
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "重置数据"));
            preferenceStore.putInt(KEY_HOME_FLOAD_AD_CLOSE_COUNT, 0);
            closeAdCount = 0;
        } else {
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "当天数据"));
            closeAdCount = preferenceStore.getInt(KEY_HOME_FLOAD_AD_CLOSE_COUNT, 0);
        }
    }

    /**
     * Call once with the fragment's root view: showFloatingView and hideScreenAd return early
     * while adLayout is null, and a second call would attach a second live data observer.
     */
    public void findView(View rootView) {
        adLayout = rootView.findViewById(R.id.mine_float_ad_layout);
        dp70 = KMScreenUtil.getDimensPx(rootView.getContext(), R.dimen.dp_70);
        observerLiveDatas();
    }

    /**
     * Created lazily and scoped to the fragment, so repeated calls return the same instance.
     */
    public MineFloatingViewModel getMineFloatingViewModel() {
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(fragment).get(MineFloatingViewModel.class);
        }
        return mViewModel;
    }

    public void hideScreenAd() {
        if (adLayout == null) {
            return;
        }
        if (View.GONE != adLayout.getVisibility()) {
            adLayout.setVisibility(View.GONE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "onCreate"));
        // The check keeps a repeated ON_CREATE from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "onDestroy"));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSender msg) {
        // A non-forced show here uses whatever data is cached; with no data yet the ad stays
        // hidden.
        if (msg.getCode() == EventSender.INIT_FINISHED) {
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "初始化接口完成，通知浮层"));
            showFloatingView(false);
        }
    }

    /**
     * 刷新浮窗数据
     *
     * @param isForce true 强制刷新浮窗，false 不强制刷新
     */
    public void refreshFloatingData(boolean isForce) {
        LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "获取小浮层数据"));
        // The result arrives asynchronously through the observer set up in observerLiveDatas.
        getMineFloatingViewModel().requestScreenPopup(isForce);
    }

    /**
     * Checks run in order: layout bound, net profit switch on and user status not "1", not already
     * closed (unless forced), ads allowed, then data present with closes under the limit; any
     * failure hides the layout.
     */
    public void showFloatingView(boolean forceShow) {
        LogCat.d(String.format("%1s-%2s: 是否强制显示：%3s", getClass().getSimpleName(), "浮层显示逻辑", forceShow));
        if (adLayout == null) {
            return;
        }
        if (!AppConfigStore.getInstance().isNetProfitOpen()||"1".equals(UserManager.getInstance().getUserStatus(activity))) {
            hideScreenAd();
            return;
        }
        // After a close, floatingShowed is true and floatingShowing false, so only a forced call
        // brings the ad back.
        if (!forceShow) {//不强制展示，已经展示过，并且当前未正在展示，就不在展示了
            if(floatingShowed&&!floatingShowing){
                hideScreenAd();
                return;
            }
        }

        if (!AppConfigStore.getInstance().isAppShowAd()) {
            hideScreenAd();
            return;
        }

        if (floatingAdData != null) {
            LogCat.d(String.format("%1s-%2s:total=%3s, closeAdCount=%4s", getClass().getSimpleName(), "判断服务器配置数据", floatingAdData.getTotal(), closeAdCount));
        }

        // A total of -1 means no limit. Example: total 3 with closeAdCount 2 shows the ad; one
        // more close makes the count 3 and the next call hides it.
        if (floatingAdData != null && //有数据显示
                (floatingAdData.getTotal() == -1 || closeAdCount < floatingAdData.getTotal())) {//无次数限制或者关闭小浮层次数小于限制
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "显示小浮层"));
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "-----------------------------------------"));
            KMImageView iv = adLayout.findViewById(R.id.mine_screen_ad_img);
            ImageView ivClose = adLayout.findViewById(R.id.mine_screen_ad_close);
            floatingShowing = true;
            if (iv != null) {
                iv.setImageURI(floatingAdData.getImage(), dp70, dp70);
                // Listeners are reattached on every show.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Rapid repeat taps are dropped, but the exit call still runs so each
                        // enter has a matching exit.
                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        PopupTaskManager.getHomeService().handUri(activity, floatingAdData.getLink(), false, false);
                        HashMap<String, String> map = new HashMap();
                        map.put("statid", floatingAdData.getStatistical_code());
                        StatisticsEventTracker.trackClickWithParams(floatingAdData.getStat_code().concat("_click"), map);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            if (ivClose != null) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        hideScreenAd();
                        // The new count is written to preferences at once, so the daily limit
                        // holds across restarts on the same day.
                        floatingShowed = true;
                        floatingShowing = false;
                        closeAdCount++;
                        SdkConfigRegistry.getInstance().getDefault(activity).putInt(KEY_HOME_FLOAD_AD_CLOSE_COUNT, closeAdCount);
                        HashMap<String, String> map = new HashMap();
                        map.put("statid", floatingAdData.getStatistical_code());
                        StatisticsEventTracker.trackClickWithParams(floatingAdData.getStat_code().concat("_close"), map);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            // A "_show" event is recorded on every call that reaches here, including redraws of an
            // ad already visible.
            adLayout.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap();
            map.put("statid", floatingAdData.getStatistical_code());
            StatisticsEventTracker.trackClickWithParams(floatingAdData.getStat_code().concat("_show"), map);
        } else {
            hideScreenAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics msg) {
        // Only this event id hides the ad; a later show request can still bring it back.
        if (msg.getEventId() == 0x00051007) {
            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "开通vip，隐藏小浮层"));
            hideScreenAd();
        }
    }

    public void observerLiveDatas() {
        // Uses the fragment as lifecycle owner, so updates stop when the fragment is destroyed.
        getMineFloatingViewModel().getPopupLiveData().observe(fragment, new Observer<BaseGenericResponse<ScreenPopupNewResponse>>() {
                    @Override
                    public void onChanged(BaseGenericResponse<ScreenPopupNewResponse> mineScreenInfoEntityBaseGenericResponse) {
                        // Responses without data are ignored, leaving the current ad state
                        // unchanged.
                        if (mineScreenInfoEntityBaseGenericResponse.getData() != null) {
                            LogCat.d(String.format("%1s-%2s", getClass().getSimpleName(), "小浮层数据获取成功"));
                            // Without float_ad the previous data is kept; with float_ad but no
                            // entry for this screen the field becomes null and the ad is hidden.
                            if(mineScreenInfoEntityBaseGenericResponse.getData()!=null&&mineScreenInfoEntityBaseGenericResponse.getData().getFloat_ad()!=null){
                                floatingAdData = mineScreenInfoEntityBaseGenericResponse.getData().getFloat_ad().getMy_center();
                            }
                            showFloatingView(mineScreenInfoEntityBaseGenericResponse.getData().forceShow);
                        }
                    }
                }
        );
    }
}
