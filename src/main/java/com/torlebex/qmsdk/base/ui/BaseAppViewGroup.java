/*
 * FrameLayout base class that builds its content inside an optional title bar and load-status
 * layout, and follows the hosting FragmentActivity's lifecycle. initView drives creation: first
 * initViews, then onCreateContentView. That method discards any earlier views, reads the
 * is*Enabled hooks and builds the KMLoadStatusView, whose success view comes from
 * createContentView. It adds the title bar if enabled, wraps both in a vertical rootLayout and
 * optionally calls loadData. RxJava subscriptions added through addDisposable are cleared when the
 * activity reaches ON_DESTROY.
 */
package com.torlebex.qmsdk.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * desc：带加载状态布局的 ViewGroup 基类
 */
public abstract class BaseAppViewGroup extends FrameLayout implements LifecycleObserver {

    /**
     * 最外层布局，包含标题栏（若显示）和加载状态布局
     */
    public LinearLayout rootLayout;

    /**
     * Chooses the initial status in refreshLoadStatus: true gives status 1, false gives status 2.
     * Every onCreateContentView refreshes it from isSuccessStateEnabled.
     */
    public boolean showSuccessState = true;

    /**
     * 是否在创建布局时加载数据
     */
    public boolean loadOnAttach;
    /**
     * Read by initTitleBar and createRootLayout, so it must be set before either runs;
     * onCreateContentView sets it from isTitleBarEnabled.
     */
    public boolean hasTitleBar = false;

    @Nullable
    public KMBaseTitleBar titleBar;
    public KMLoadStatusView loadStatusView;

    public CompositeDisposable compositeDisposable;

    public BaseAppViewGroup(Context context) {
        super(context);
        // Only a FragmentActivity context has a lifecycle to follow. With any other context the
        // ON_* callbacks, including the disposable cleanup in onDestroyed, never fire.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public BaseAppViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is added again on attach because onDetachedFromWindow removes it. This way
        // a view that is detached and reattached keeps receiving lifecycle events.
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    public void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Synchronized so subscriptions can be registered from several threads. A null disposable is
     * ignored, and the container is created on first use.
     */
    public synchronized void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public final LinearLayout createRootLayout() {
        LinearLayout rootLayout = new LinearLayout(getContext());

        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 是否显示标题栏
        if (hasTitleBar) {
            // The title bar goes in first so it sits above the status layout in the vertical
            // stack.
            rootLayout.addView(titleBar,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 加载状态布局
        rootLayout.addView(loadStatusView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootLayout;
    }

    /**
     * The success view is created by KMLoadStatusView's constructor, through createContentView
     * with the captured container. The initial status is applied at the end, so showSuccessState
     * must be set before this call.
     */
    public final void initLoadStatusView(@Nullable final ViewGroup container) {
        loadStatusView = new KMLoadStatusView(getContext()) {
            @Override
            public View createSuccessView() {
                return createContentView(container);
            }
        };

        KMMainEmptyDataView emptyDataView = loadStatusView.getEmptyDataView();
        setEmptyViewListener(emptyDataView);
        // 刷新初始状态
        refreshLoadStatus();
    }

    public void refreshLoadStatus() {
        if (showSuccessState) {
            setLoadStatus(1);
        } else {
            setLoadStatus(2);
        }
    }

    public void initTitleBar() {
        if (hasTitleBar) {
            titleBar = createTitleBar();
            // setTitleBarListener dereferences titleBar, so a subclass that returns true from
            // isTitleBarEnabled must also return a non-null bar from createTitleBar.
            setTitleBarListener();
            titleBar.setTitleBarName(getTitleBarName());
        }
    }

    public void initView() {
        initViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // This view group is passed as the container, so createContentView sees it as the
        // prospective parent; the returned view is then added as a child.
        View view = onCreateContentView(layoutInflater, this);
        addView(view);
        onContentInflated();
    }

    public void setEmptyTips(String errorMsg) {
        if (loadStatusView == null) {
            return;
        }

        KMMainEmptyDataView emptyDataView = loadStatusView.getEmptyDataView();
        if (emptyDataView == null) {
            return;
        }
        emptyDataView.setNoDataText(errorMsg);
    }

    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        if (emptyDataView == null) {
            return;
        }
        // The cast requires getEmptyDataButton to return a Button, or wiring the retry handler
        // fails with a ClassCastException.
        Button retryButton = (Button) emptyDataView.getEmptyDataButton();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadStatus(1);
                // 重新加载
                loadData();
            }
        });
    }

    //设置加载状态
    public void setLoadStatus(int loadStatus) {
        if (loadStatusView != null) {
            loadStatusView.notifyLoadStatus(loadStatus);
        }
    }

    public KMLoadStatusView getLoadStatusLayout() {
        return loadStatusView;
    }

    /**
     * 获取标题栏，UI 可能会有标题栏但是为 null
     *
     * @return 标题栏
     */
    @Nullable
    public KMBaseTitleBar getTitleBarView() {
        return titleBar;
    }

    @NonNull
    public View onCreateContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container) {
        // Earlier views are detached and dropped first, so calling this again rebuilds the whole
        // hierarchy instead of adding a second status layout or title bar.
        if (loadStatusView != null) {
            removeFromParent(loadStatusView);
            loadStatusView = null;
        }

        if (titleBar != null) {
            removeFromParent(titleBar);
            titleBar = null;
        }

        if (rootLayout != null) {
            removeFromParent(rootLayout);
            rootLayout = null;
        }

        View contentView;
        if (isStatusLayoutEnabled()) {
            // Order matters: showSuccessState must be set before initLoadStatusView applies the
            // initial status. Likewise hasTitleBar must be set before initTitleBar and
            // createRootLayout.
            showSuccessState = isSuccessStateEnabled();
            initLoadStatusView(container);

            // 是否显示标题栏
            hasTitleBar = isTitleBarEnabled();
            initTitleBar();

            rootLayout = createRootLayout();

            contentView = rootLayout;
        } else {
            // Without the status layout, the subclass view is returned directly. loadStatusView
            // and titleBar then stay null, so setLoadStatus and setEmptyTips do nothing.
            contentView = createContentView(container);
        }

        // loadData runs synchronously here, before initView has added the returned view.
        loadOnAttach = isLoadOnAttachEnabled();
        if (loadOnAttach) {
            // 加载数据
            loadData();
        }

        return contentView;
    }

    public final void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // Removes the view only from a ViewGroup parent; a detached view, or one whose parent
            // is not a ViewGroup, is left as is.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * 是否开启数据加载
     */
    public boolean isLoadOnAttachEnabled() {
        return true;
    }

    /**
     * 是否展示加载框架
     */
    public boolean isStatusLayoutEnabled() {
        return true;
    }

    /**
     * 是否默认展示内容，而不是加载框架
     */
    public boolean isSuccessStateEnabled() {
        return true;
    }

    /**
     * 子类可以通过重写该方法，去控制显示或隐藏标题栏
     *
     * @return 默认不显示标题栏
     */
    public boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * 子类实现该方法自定义创建标题栏
     *
     * @return TitleBar 或者继承与 KMBaseTitleBar
     */
    @Nullable
    public KMBaseTitleBar createTitleBar() {
        return null;
    }

    /**
     * @return title bar name
     */
    public String getTitleBarName() {
        return "";
    }

    /**
     * 设置标题栏点击监听
     */
    public void setTitleBarListener() {
        titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {

            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v, int rightImgIndex) {

            }
        });
    }

    /**
     * 加载状态相关的空实现，供子类重写
     */
    public void onLoadStatusChanged(int loadStatus) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyed() {
        // Clears rather than disposes the container, so addDisposable still works if called
        // afterwards.
        clearDisposables();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny() {

    }

    public abstract View createContentView(@Nullable ViewGroup container);

    /**
     * 初始化，在创建布局之前调用
     */
    public abstract void initViews();

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 空实现，供子类重写
     */
    public void onViewReady() {

    }

    /**
     * 布局添加完成之后调用
     */
    public void onContentInflated() {
    }

    /**
     * @return 加载状态布局中是否已有有效数据
     */
    public boolean hasLoadedData() {
        // Only valid once the status layout exists. When isStatusLayoutEnabled returns false,
        // loadStatusView is null and this call throws a NullPointerException.
        return loadStatusView.hasValidData();
    }
}
