/*
 * Base class for home-screen helpers. It holds the activity, registers itself as that activity's
 * lifecycle observer in the constructor, and removes itself on destroy. It lazily fetches two
 * activity-scoped ViewModels, so every helper built on the same activity shares one instance of
 * each. It also offers tag-formatted debug logging. Subclasses fill in the empty lifecycle hooks.
 */
package com.dalsavel.reader.home.view;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.dalsavel.reader.home.viewmodel.HomeMainViewModel;
import com.dalsavel.reader.home.viewmodel.HomeViewModel;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;

/**
 * 首页，相当于控制器， 若要拓展功能，写在Manager里即可
 */
public abstract class HomeBaseView implements LifecycleObserver {

    public BaseProjectActivity activity;
    public final String logTag = "HomeBaseViewImpl";
    public HomeViewModel homeViewModel;
    public HomeMainViewModel homeMainViewModel;
    /**
     * The activity must be a ComponentActivity for the cast, and must be non-null, otherwise the
     * constructor throws before observing.
     */
    public HomeBaseView(BaseProjectActivity homeActivity) {
        setActivity(homeActivity);
        ComponentActivity activityCompat = (ComponentActivity) getActivity();
        activityCompat.getLifecycle().addObserver(this);
    }

    public HomeViewModel getHomeViewModel() {
        // The ViewModel is created lazily. A ViewModelProvider scoped to the activity returns the
        // same instance to every helper on that activity.
        if(homeViewModel == null){
            homeViewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        }
        return homeViewModel;
    }

    public HomeMainViewModel getHomeMainViewModel() {
        if(homeMainViewModel == null){
            homeMainViewModel = new ViewModelProvider(getActivity()).get(HomeMainViewModel.class);
        }
        return homeMainViewModel;
    }

    public BaseProjectActivity getActivity() {
        return activity;
    }

    public BaseProjectActivity getSelfContext() {
        return activity;
    }

    /**
     * The home's shared tab state (HomeMainViewModel).
     */
    public HomeMainViewModel getViewModel() {
        return getHomeMainViewModel();
    }

    /**
     * The home's launch and update state (HomeViewModel).
     */
    public HomeViewModel getIntentParams() {
        return getHomeViewModel();
    }

    public void log(String name) {
        logEvent(name);
    }

    public void logValue(String method, String name) {
        logMethodEvent(method, name);
    }

    public void logEvent(final String name) {
        logMethodEvent("", name);
    }

    public void logMethodEvent(String method, String name) {
        // The output has the form "HomeBaseViewImpl| <subclass> <method> <name>". For example,
        // logEvent("登录Event") from HomeEventBusView passes an empty method, giving
        // "HomeBaseViewImpl| HomeEventBusView  登录Event".
        LogCat.d(String.format("%1s| %2s %3s %4s", logTag, this.getClass().getSimpleName(), method, name));
    }

    /**
     * The method is final because the constructor calls it, so a subclass cannot change it.
     */
    public final void setActivity(BaseProjectActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){

    }
    /**
     * This removes the observer so the activity's lifecycle stops calling the helper. Subclasses
     * that override it must call super to keep this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        ComponentActivity activityCompat = (ComponentActivity) getActivity();
        activityCompat.getLifecycle().removeObserver(this);
    }

}
