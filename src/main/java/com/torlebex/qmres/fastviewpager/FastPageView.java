/*
 * A swipe-refresh page for the pager: it wraps a content view built by the subclass and loads its
 * data lazily. The adapter calls setUserVisibleHint with the page's tag. isCanLoadData then asks
 * haveLazyData and either starts loadData or only ends the spinner through the optional
 * LazyLoadCallback. Hiding a page that started a load calls stopLoad. When the context is a
 * FragmentActivity, the page follows that lifecycle until destroy() removes it.
 */
package com.torlebex.qmres.fastviewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;

/**
 * ViewPager 中的 Page 页面，跟随宿主 Activity 的生命周期回调
 * create() / start() / resume() / pause() / stop() / destroy()。
 * 页面被缓存回收时调用 recycle()，重设加载标识。
 */

public abstract class FastPageView extends BaseSwipeRefreshLayoutV2 implements LifecycleObserver {

    /**
     * Starts true, but nothing loads until the adapter calls setUserVisibleHint.
     */
    private boolean userVisibleHint = true;
    /**
     * True once loadData has been issued; only then does hiding the page call stopLoad. recycle
     * and destroy clear it.
     */
    private boolean isLazyLoad;

    private LazyLoadCallback lazyLoadCallback;
    public void setLazyLoadCallback(LazyLoadCallback lazyLoadCallback) {
        this.lazyLoadCallback = lazyLoadCallback;
    }

    public interface LazyLoadCallback {
        void loading();
        void loadResume();
    }

    //判断出错时按不可上滑处理
    @Override
    public boolean canChildScrollUp() {
        try {
            return super.canChildScrollUp();
        } catch (Exception e) {
            return false;
        }
    }

    @NonNull
    public abstract View createContentView();

    @ColorRes
    public abstract int circleColor();

    /**
     * Placeholder page: circleColor 0 skips the color scheme, and since haveLazyData is false,
     * each visible call runs its no-op loadData.
     */
    public static FastPageView emptyView(Context context) {
        return new FastPageView(context) {
            @Override
            public boolean haveLazyData(String tag) {
                return false;
            }

            @Override
            public void loadData(String tag) {

            }

            @Override
            public void stopLoad(String tag) {

            }

            @Override
            public int circleColor() {
                return 0;
            }

            @NonNull
            @Override
            public View createContentView() {
                return new View(context);
            }
        };
    }

    public FastPageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FastPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs inside the superclass constructor chain, so createContentView and circleColor execute
     * before subclass field initializers; implementations must not rely on subclass fields.
     */
    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(createContentView());
        if (circleColor() != 0) {
            setColorSchemeResources(circleColor());
        }

        Context context = getContext();
        // Only a FragmentActivity context is registered here; with any other context the annotated
        // hooks below get no calls from the host.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Empty hooks for subclasses, called by the host lifecycle once the page is registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
    }

    //缓存页回收时调用，重设加载标识
    public void recycle() {
        isLazyLoad = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The adapter's destroyItem also calls this directly when itemDestroy() is true.
        isLazyLoad=false;
        // A page the adapter destroys stops following the host's lifecycle.
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    //是否已有数据，有则不再加载
    public abstract boolean haveLazyData(String tag);

    public abstract void loadData(String tag);

    public abstract void stopLoad(String tag);


    public void setUserVisibleHint(String tag, boolean isVisibleToUser) {
        this.userVisibleHint = isVisibleToUser;
        isCanLoadData(tag);
    }


    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /**
     * Example: visible with no data and a callback set gives spinner on, loading(), loadData and
     * isLazyLoad true; visible with data gives spinner off and loadResume() only; without a
     * callback only loadData runs.
     */
    private void isCanLoadData(String tag) {
        if (getUserVisibleHint()) {
            if(!haveLazyData(tag)){
                if(lazyLoadCallback != null){
                    setRefreshing(true);
                    lazyLoadCallback.loading();
                }
                loadData(tag);
                isLazyLoad=true;
            }else{
                if(lazyLoadCallback != null){
                    setRefreshing(false);
                    lazyLoadCallback.loadResume();
                }
            }
        } else {
            // isLazyLoad is not cleared here, so each later hide calls stopLoad again until
            // recycle or destroy.
            if(isLazyLoad){
                setRefreshing(false);//不可见时停止刷新
                stopLoad(tag);
            }
            if(lazyLoadCallback != null){
                setRefreshing(false);
                lazyLoadCallback.loadResume();
            }
        }

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable savedState = super.onSaveInstanceState();
        return savedState;
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        }catch (Exception e){
            return true;
        }
    }

}
