/*
 * Shows one category tab of the book store. The fragment reads its tab type and source from its
 * arguments, creates a ClassifyFragmentViewModel and observes the view model's category list and
 * load result. Each category list goes to a ClassifyGroupManager. The group the manager reports as
 * current is moved into flContainer and made visible, and the previous group is hidden. Load
 * statuses go to notifyLoadStatus, and the background colour also changes when source is "1".
 * Pull-to-refresh, refresh and scrollToTop are passed on to the current group when it implements
 * ScrollRefreshable.
 */
package com.torlebex.qmbook.classify.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.classify.viewmodel.ClassifyFragmentViewModel;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;

import unnamed.ClassifyGroupManager;
import unnamed.ScrollRefreshable;

/**
 * desc   : 书城分类子页面
 */
public class ClassifyFragment extends BaseBookLazyLoadFragment implements ScrollRefreshable {
    /**
     * Passed to setLoadStatusBgColor 250 ms after a category list arrives when source is "1".
     */
    public static final int DEFAULT_STATUS = 0;

    public ClassifyFragmentViewModel viewModel;
    public String tabType; // TAB 类型
    public String source;
    /**
     * These keys match the literal names newInstance writes, so inject reads back exactly what
     * newInstance stored.
     */
    public final String keyTabType = "KEY_TAB_TYPE";
    public final String keySource = "KEY_SOURCE";
    /**
     * Written as true by onSaveInstanceState and read back in saveInstanceState to set
     * isSaveInstance.
     */
    public final String keySaveInstance = "KEY_IS_SAVEINSTANCE";
    public BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    public FrameLayout flContainer;
    public ClassifyGroupManager groupManager;
    public BaseBookViewGroup currentGroup;
    /**
     * True when the fragment is rebuilt from saved state; onLoadData then reports status 2 instead
     * of 1.
     */
    public boolean isSaveInstance;

    /**
     * Tab type and source travel in the arguments Bundle, so inject can read them again after the
     * fragment is recreated; the setters only change fields.
     */
    public static ClassifyFragment newInstance(String tabType, String source) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("KEY_TAB_TYPE", tabType);
        arguments.putString("KEY_SOURCE", source);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Both observers use the fragment as their lifecycle owner and are registered from inject. The
     * list observer relies on groupManager and flContainer, which initView sets.
     */
    public final void observeViewModel() {
        viewModel.getCategoryListLiveData().observe(this, categoryList -> {
            if (categoryList != null) {
                groupManager.bindData(categoryList, tabType, source);
                showCurrentGroup();
                // For source "1" the background is set back to DEFAULT_STATUS after a 250 ms delay
                // rather than at once.
                if (flContainer != null && "1".equals(source)) {
                    flContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setLoadStatusBgColor(DEFAULT_STATUS);
                        }
                    }, 250L);
                }
            }
        });
        viewModel.getResultLiveData().observe(this, resultEntity -> {
            if (resultEntity == null) {
                return;
            }
            int loadStatus = resultEntity.getLoadStatus();
            // For source "1", any status other than 2 sets a white background before the status is
            // passed on; status 2 leaves the colour as it was.
            if ("1".equals(source) && loadStatus != 2) {
                setLoadStatusBgColor(Color.WHITE);
            }
            notifyLoadStatus(loadStatus);
        });
    }

    /**
     * 设置来源.
     *
     * @param source 来源
     * @return ClassifyFragment
     */
    public ClassifyFragment setSource(String source) {
        // Only the field changes; unlike setTabType, nothing is forwarded to the view model.
        this.source = source;
        return this;
    }

    /**
     * 设置 tab 类型.
     *
     * @param tabType tab 类型
     * @return ClassifyFragment
     */
    public ClassifyFragment setTabType(String tabType) {
        this.tabType = tabType;
        // Before inject runs the view model is null; inject then forwards the argument value
        // itself.
        if (viewModel != null) {
            viewModel.setTabType(tabType);
        }
        return this;
    }

    /**
     * Forwards page selection to the group the manager reports as current, and does nothing before
     * initView has created the manager.
     */
    public void onPageSelected() {
        if (groupManager != null) {
            BaseBookViewGroup currentGroup = groupManager.getCurrentGroup();
            if (currentGroup != null) {
                currentGroup.onPageSelected();
            }
        }
    }

    public void setRefreshing(boolean isRefreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Switches only when the manager's current group differs from the one shown. Example: with
     * group A shown and B now current, A is set GONE, B is removed from any other ViewGroup
     * parent, added to flContainer and made VISIBLE. Calling again while B is still current does
     * nothing.
     */
    public void showCurrentGroup() {
        if (groupManager.getGroups() != null) {
            BaseBookViewGroup currentGroup = groupManager.getCurrentGroup();
            if (currentGroup != null && this.currentGroup != currentGroup) {
                if (this.currentGroup != null) {
                    this.currentGroup.setVisibility(View.GONE);
                }
                ViewParent parent = currentGroup.getParent();
                if (parent == null) {
                    flContainer.addView(currentGroup);
                } else if (parent instanceof ViewGroup) {
                    if (parent != flContainer) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(currentGroup);
                        flContainer.addView(currentGroup);
                    }
                }
                // Recording the group here makes the equality check above skip it on the next list
                // update instead of adding it again.
                this.currentGroup = currentGroup;
                currentGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void scrollToTop() {
        // Acts only when both the first group and the current group implement ScrollRefreshable;
        // otherwise the call is ignored.
        if (groupManager.getGroups() != null) {
            if (groupManager.getGroups()[0] instanceof ScrollRefreshable) {
                BaseBookViewGroup currentGroup = groupManager.getCurrentGroup();
                if (currentGroup instanceof ScrollRefreshable) {
                    ((ScrollRefreshable) currentGroup).scrollToTop();
                }
            }
        }
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.classify_activity_new, container, false);
        initView(view);
        return view;
    }

    public final void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        flContainer = view.findViewById(R.id.fl_container);

        // The manager receives this fragment. The refresh listener forwards each pull with refresh
        // type 1.
        groupManager = new ClassifyGroupManager(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ClassifyFragment.this.refresh(1);
            }
        });
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(ClassifyFragmentViewModel.class);
        if (getArguments() != null) {
            tabType = getArguments().getString(keyTabType, "");
            viewModel.setTabType(tabType);
            source = getArguments().getString(keySource, "");
        }
        observeViewModel();
    }

    @Override
    public boolean needInject() {
        return true;
    }

    /**
     * Reports status 2 after a state restore and 1 otherwise, then waits 250 ms. If the page is
     * then visible to the user it requests categories; if not, it clears isLazyLoad instead of
     * loading.
     */
    @Override
    public void onLoadData() {
        if (isSaveInstance) {
            notifyLoadStatus(2);
        } else {
            notifyLoadStatus(1);
        }
        flContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getUserVisibleHint()) {
                    viewModel.requestCategories();
                } else {
                    isLazyLoad = false;
                }
            }
        }, 250L);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag goes into the outgoing Bundle, so a recreated fragment can tell in
        // saveInstanceState that it was restored.
        outState.putBoolean(keySaveInstance, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For source "1" the white background is set as soon as the view exists, before any load
        // result arrives.
        if ("1".equals(source)) {
            setLoadStatusBgColor(Color.WHITE);
        }
    }

    @Override
    public void saveInstanceState(@Nullable Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);
        // A null Bundle means a fresh start and leaves isSaveInstance false.
        if (savedInstanceState != null) {
            isSaveInstance = savedInstanceState.getBoolean(keySaveInstance, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void refresh(int refreshType) {
        // Uses the same checks as scrollToTop; a pull on the swipe layout arrives here with type
        // 1.
        if (groupManager.getGroups() != null) {
            if (groupManager.getGroups()[0] instanceof ScrollRefreshable) {
                BaseBookViewGroup currentGroup = groupManager.getCurrentGroup();
                if (currentGroup instanceof ScrollRefreshable) {
                    ((ScrollRefreshable) currentGroup).refresh(refreshType);
                }
            }
        }
    }


}
