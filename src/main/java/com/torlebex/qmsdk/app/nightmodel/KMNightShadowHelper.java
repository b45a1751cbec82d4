/*
 * Lays a full-size night-mode shadow view over a FragmentActivity's content and keeps it in step
 * with ThemeManager's mode. The constructor builds the view, initialises it from the current night
 * mode, attaches it to the view tree, then registers this helper with ThemeManager and with the
 * activity's lifecycle. Each mode change comes through update, which decides on the transition,
 * records the mode, tells the optional listener and applies the mode to the view. ON_DESTROY drops
 * the ThemeManager registration.
 */
package com.torlebex.qmsdk.app.nightmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;

import java.util.Observable;

import unnamed.ThemeManager;
import unnamed.NightModelListener;

/**
 * 日夜间模式蒙层辅助类
 **/
public class KMNightShadowHelper implements NightModelListener, LifecycleObserver {
    public static final String TAG = "KMNightShadowHelper";

    public FragmentActivity activity;
    public KMNightShadowFrameLayout nightShadowView;
    public OnDayNightChangedListener dayNightListener;
    /**
     * The last mode seen, which update compares against. It starts from the constructor argument,
     * not from ThemeManager.
     */
    public int currentMode;
    /**
     * update makes transition choices only while this is true. With the default false, the view's
     * transition setting is left untouched.
     */
    public boolean enableDimmingEnabled = false;

    /**
     * @param activity   FragmentActivity的Activity
     * @param currentMode 当前模式
     */
    public KMNightShadowHelper(FragmentActivity activity, int currentMode) {
        this.activity = activity;
        //创建蒙层控件
        nightShadowView = new KMNightShadowFrameLayout(activity);
        //初始化为当前主题
        nightShadowView.initNightModel(ThemeManager.getInstance().getNightMode(), true);
        // Registration comes after the view is built and attached, so an update always finds
        // nightShadowView in place.
        addShadowView();
        registerObservers();
        this.currentMode = currentMode;
    }

    /**
     * 添加蒙层控件
     * 蒙层控件添加规则
     * 如果未使用滑动返回，直接添加到DecorView下。
     * 如果使用滑动返回，添加到SwipeBackLayout的第一个子View中。
     */
    public final void addShadowView() {
        Activity currentActivity = activity;
        // 获取到DecorView
        ViewGroup rootView = (ViewGroup) currentActivity.getWindow().getDecorView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The decor view's first child picks the parent. For a SwipeBackLayout the shadow goes
        // inside that layout's first child; for a LinearLayout or any other type it goes straight
        // onto the decor view.
        View contentChild = rootView.getChildAt(0);
        if (contentChild instanceof LinearLayout) {
            rootView.addView(nightShadowView, params);
        } else if (contentChild instanceof SwipeBackLayout) {
            //添加到SwipeBackLayout的第一个子View下面
            ViewGroup rootContainer = (ViewGroup) ((SwipeBackLayout) contentChild).getChildAt(0);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootContainer.addView(nightShadowView, contentParams);

        } else {
            rootView.addView(nightShadowView, params);
        }

    }
    /**
     * 注册观察者，和生命周期管理器
     */
    public final void registerObservers() {
        ThemeManager.getInstance().addObserver(this);
        // 利用生命周期感应，在销毁时取消注册监听
        activity.getLifecycle().addObserver(this);
    }
    @Override
    public void update(Observable o, Object arg) {
        // arg is unboxed to int, so anything other than an Integer throws here.
        int mode = (int) arg;
        //是否日间模式
        boolean isDay = mode == ThemeManager.MODE_DAY;
        // The transition is shown only when moving from day to a non-day mode. A previous non-day
        // mode, or day to day, gives no transition.
        if (enableDimmingEnabled) {
            if (currentMode != ThemeManager.MODE_DAY) {
                //如果之前不是日间模式，不显示过度动画
                nightShadowView.setShowTransition(false);
            } else {
                if (isDay) {
                    //如果是日间，新主题是日间模式，则不显示过度动画
                    nightShadowView.setShowTransition(false);
                } else {
                    //如果是日间，新主题转换为非日间模式，则显示过度动画
                    nightShadowView.setShowTransition(true);
                }
            }
        }
        //重置当前模式
        if (currentMode != mode) {
            currentMode = mode;
        }
        //日夜间监听
        if (dayNightListener != null) {
            // The listener is told before the shadow switches. The shadow then reads
            // ThemeManager's current night mode rather than arg.
            dayNightListener.onDayNightChanged(isDay);
        }
        //更改蒙层模式
        nightShadowView.setNightModel(ThemeManager.getInstance().getNightMode());

    }


    /**
     * 创建日夜间模式蒙层辅助类
     */
    public static KMNightShadowHelper create(FragmentActivity activity, int currentMode) {
        return new KMNightShadowHelper(activity, currentMode);
    }

    /**
     * 设置日夜间模式监听
     */
    public void setDayNightListener(OnDayNightChangedListener listener) {
        this.dayNightListener = listener;
    }

    public void setDimmingEnabled(boolean enabled) {
        this.enableDimmingEnabled = enabled;
    }

    /**
     * 取消注册监听
     */
    public final void unregisterObservers() {
        // Only the ThemeManager registration is removed; the lifecycle observer stays attached.
        ThemeManager.getInstance().deleteObserver(this);
    }

    /**
     * 刷新蒙层主题
     */
    public void refreshShadow() {
        // Unlike update, this changes neither currentMode nor the listener.
        nightShadowView.refreshNightModel(ThemeManager.getInstance().getNightMode());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregisterObservers();
    }

    /**
     * 日夜间改变监听
     */
    public interface OnDayNightChangedListener {
        void onDayNightChanged(boolean isDay);
    }
}
