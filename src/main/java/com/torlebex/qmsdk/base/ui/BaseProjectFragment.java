package com.torlebex.qmsdk.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment: builds the title bar (when enabled), the load status view (loading, error and
 * empty states, with the success view made by createSuccessView) and loads the data, as the
 * activity base (BaseProjectActivity) does.
 */
public abstract class BaseProjectFragment extends Fragment {
    /**
     * The hosting activity while attached, when it is one of the app's activities.
     */
    public BaseProjectActivity mActivity;
    /**
     * 标题
     */
    public KMBaseTitleBar mTitleBarView;
    /**
     * 状态页
     */
    public KMLoadStatusView mLoadStatusLayout;
    /**
     * 主内容布局
     */
    public LinearLayout mContentLayout;
    /**
     * The container onCreateView got, for the content layout hook.
     */
    private ViewGroup mCreateContainer;
    /**
     * 成功页（未开启 Loading 时创建）
     */
    public View successView;
    public boolean isLoadingEnable = true;
    public boolean isShowTitleBar = false;
    /**
     * True from onViewCreated until onDestroyView.
     */
    public boolean isViewCreated;
    public CompositeDisposable compositeSubscription;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseProjectActivity) {
            mActivity = (BaseProjectActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveInstanceState(savedInstanceState);
        // Always, as in the activity base: fragments answering needInject() false build their view
        // models here too.
        inject();  //注入
    }

    /**
     * Hands subclasses the saved state in onCreate, before inject; nothing by default.
     */
    public void saveInstanceState(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Sets the background colour of the load status view (once it exists).
     */
    public void setLoadStatusBgColor(int color) {
        if (mLoadStatusLayout != null) {
            mLoadStatusLayout.setBackgroundColor(color);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each flag is read from its hook right before the step that uses it, as in the activity
        // base.
        if (isNeedLoadCreateView()) {
            isLoadingEnable = isFragmentLoadingEnable();
            initLoadStatusView(container);
            isShowTitleBar = isFragmentTitleBarEnable();
            initTitleBar();
            mCreateContainer = container;
            ViewGroup contentLayout = createContentLayout();
            mContentLayout = contentLayout instanceof LinearLayout ? (LinearLayout) contentLayout : null;
            return contentLayout;
        }
        return createSuccessView(container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (isExecuteOnLoadDataOnCreateViewEnable()) {
            onLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unCPSubscribe();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The root view onCreateView returns: by default the title bar over the load status view. A
     * fragment may give another root (e.g. a full-screen FrameLayout).
     */
    public ViewGroup createContentLayout() {
        return createContentLayout(mCreateContainer);
    }

    public final LinearLayout createContentLayout(@Nullable ViewGroup container) {
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (isShowTitleBar && mTitleBarView != null) {
            contentLayout.addView(mTitleBarView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View content = isLoadingEnable ? mLoadStatusLayout : successView;
        if (content == null) {
            content = createSuccessView(container);
        }
        contentLayout.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentLayout;
    }

    /*初始化加载状态布局*/
    public void initLoadStatusView(@Nullable final ViewGroup container) {
        if (isLoadingEnable) {
            // The success view is made when the status view first shows it.
            mLoadStatusLayout = new KMLoadStatusView(getContext()) {
                @Override
                public View createSuccessView() {
                    return BaseProjectFragment.this.createSuccessView(container);
                }
            };
            setEmptyViewListener(mLoadStatusLayout.getEmptyDataView());
            initLoadingView();
        } else {
            successView = createSuccessView(container);
        }
    }

    /**
     * The first status of the status view: loading.
     */
    public void initLoadingView() {
        notifyLoadStatus(1);
    }

    public void initTitleBar() {
        if (isShowTitleBar) {
            mTitleBarView = createTitleBar();
            setTitleBtnListener();
            mTitleBarView.setTitleBarName(getTitleBarName());
        }
    }

    public KMBaseTitleBar createTitleBar() {
        return new KMSubPrimaryTitleBar(getContext());
    }

    public String getTitleBarName() {
        return "";
    }

    /**
     * The title bar's back button leaves the hosting activity as its own back button does.
     */
    public void setTitleBtnListener() {
        mTitleBarView.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (mActivity != null) {
                    mActivity.setExitSwichLayout();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onRightClick(View view, int index) {
            }
        });
    }

    @Nullable
    public KMBaseTitleBar getTitleBarView() {
        return mTitleBarView;
    }

    public KMLoadStatusView getLoadStatusLayout() {
        return mLoadStatusLayout;
    }

    public LinearLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * 改变状态布局
     */
    public void notifyLoadStatus(int loadStatus) {
        if (mLoadStatusLayout == null) {
            return;
        }
        mLoadStatusLayout.notifyLoadStatus(loadStatus);
    }

    public boolean hasValidData() {
        return mLoadStatusLayout != null && mLoadStatusLayout.hasValidData();
    }

    /*设置状态页点击后监听：重新加载*/
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        if (emptyDataView == null) {
            return;
        }
        Button btn = (Button) emptyDataView.getEmptyDataButton();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLoadStatus(1);
                onLoadData();
            }
        });
    }

    /**
     * 增加订阅
     */
    public void addSubscription(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeDisposable();
        }
        compositeSubscription.add(disposable);
    }

    public void unCPSubscribe() {
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
    }

    /**
     * Memory is low (passed on by BaseAppActivity); a fragment that holds caches overrides it.
     */
    public void onTrimMemory(int level) {
    }

    public boolean isNeedLoadCreateView() {
        return true;
    }//是否需要加载默认的视图

    public boolean isFragmentLoadingEnable() {
        return true;
    }//是否开启加载状态

    public boolean isFragmentTitleBarEnable() {
        return false;
    }//是否显示标题

    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return true;
    }//是否在创建视图后加载数据

    public boolean needInject() {
        return true;
    }//是否需要注入

    public abstract void inject();//注入

    /**
     * 加载数据
     */
    public abstract void onLoadData();

    public abstract View createSuccessView(@Nullable ViewGroup container);
}
