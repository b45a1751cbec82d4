/*
 * Builds the must-read ranking screen: a collapsing header (headView), a tab strip (topView) and a
 * ViewPager of MustReadRankingFragment pages, which MustReadRankingPagerAdapter builds from tab
 * lists held by MustReadDataHelper. It works either as a book-store tab (source "1") or inside
 * MustReadRankingActivity. getRankingActivity returns the host only in the second case, and that
 * choice picks the float layout and turns on title collapsing and refresh gating. inject reads the
 * arguments and creates the helper, createSuccessView inflates and binds the views, and onLoadData
 * builds the adapter and mounts it. The public update methods then feed load status, header and
 * float data back into the shared view fields.
 */
package com.torlebex.qmbook.ranking.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookFragment;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmbook.ranking.view.adapter.MustReadRankingPagerAdapter;
import com.torlebex.qmbook.ranking.view.widget.YearRankFloatView;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreMustReadTab;
import com.torlebex.qmbook.widget.MustReadHeadView;
import com.torlebex.qmbook.widget.MustReadTopView;
import com.torlebex.qmbook.widget.scroll.BsScrollView;
import com.torlebex.qmres.BookStoreViewPager;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickToTopable;
import unnamed.BookNavigator;
import unnamed.MustReadDataHelper;
import unnamed.NetworkErrorTipHelper;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.AppConfigStore;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 必读榜单总页面
 */
public class BookMustReadRankingFragment extends BaseBookFragment
        implements ClickToTopable {
    /**
     * isFromStore compares source against this value. When it matches, getRankingActivity never
     * returns a host activity.
     */
    public static final String SOURCE_STORE_TAB = "1";

    /**
     * isFromStore treats any source other than SOURCE_STORE_TAB, this one included, as not coming
     * from the store.
     */
    public static final String SOURCE_ACTIVITY = "2";

    /**
     * Set through setOnPageChangeListener before loading. addPageChangeListener attaches it once
     * during onLoadData, so a listener set later is never attached.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    public MustReadRankingPagerAdapter pagerAdapter;

    public MustReadTopView topView;

    public MustReadHeadView headView;

    public YearRankFloatView yearRankView;

    /**
     * URL opened when the year-rank float is tapped. It is stored by updateFloatView and is null
     * until the first call.
     */
    private String floatJumpUrl;

    public AppBarLayout appBarLayout;

    public BookStoreViewPager viewPager;

    public MustReadDataHelper rankHelper;

    /**
     * Starts at the dp_106 dimension and only grows to the measured header image height. It is
     * used as the app bar offset in resetAppBarOffset and to derive collapseThreshold.
     */
    public int topImgHeight;

    /**
     * The scroll distance, 56/106 of topImgHeight, after which the host activity shows its
     * collapsed title. It stays zero until the posted header measurement runs.
     */
    public int collapseThreshold;

    public int headerOffset;

    public BookStoreMustReadTab mustReadTab;

    public String tabType;

    public String source;

    public String rankingId = "";

    /**
     * 顶部视图是否已显示，默认false
     */
    public boolean topShown = false;

    /**
     * Passes an empty tab type and ranking id, so inject falls back to the user's saved must-read
     * tab type.
     */
    public static BookMustReadRankingFragment newInstanceForSource(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_RANKING_ID", "");
        bundle.putString("INTENT_TAB_TYPE", "");
        bundle.putString("INTENT_SOURCE", source);
        BookMustReadRankingFragment fragment = new BookMustReadRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null or empty tabType also falls back to the saved must-read tab type in inject.
     */
    public static BookMustReadRankingFragment newInstance(String tabType, String rankId, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_SOURCE", source);
        bundle.putString("INTENT_RANKING_ID", rankId);
        BookMustReadRankingFragment fragment = new BookMustReadRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 判断是否是书城里面的tab
     */
    public final boolean isFromStore() {
        // Calling equals on the constant means a null source simply returns false.
        return SOURCE_STORE_TAB.equals(source);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void inject() {
        // With no arguments, tabType stays null and rankingId stays empty, but the helper is still
        // created.
        if (getArguments() != null) {
            tabType = getArguments().getString("INTENT_TAB_TYPE");
            if (TextUtils.isEmpty(tabType)) {
                tabType = UserManager.getInstance().getMustReadTabType();
            }
            source = getArguments().getString("INTENT_SOURCE");
            rankingId = getArguments().getString("INTENT_RANKING_ID");
        }
        rankHelper = new MustReadDataHelper(false);
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        addPageChangeListener();

        // The helper must be initialised before the adapter is built, because the tab list and
        // titles come from it.
        rankHelper.init(getContext());

        pagerAdapter = new MustReadRankingPagerAdapter(this, viewPager, rankingId,
                source, rankHelper.getTabList(), rankHelper.getTabTitles(mActivity));
        if (viewPager != null) {
            // The 50 ms post runs after initViewPager below has set the adapter and selected the
            // tab within this same call.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.addPageListener();
                }
            }, 50);
        }
        initViewPager();
    }

    public final void addPageChangeListener() {
        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With a remote theme, the status bar is switched to dark mode each time the fragment
        // becomes visible.
        if (AppConfigStore.getInstance().getRemoteThemeEntity().isRemoteTheme() && isVisibleToUser && mActivity != null) {
            StatusBarUtil2.setStatusBarDarkMode(mActivity, true);
        }
        //当前处于最外层tab
        if (isVisibleToUser && isFromStore() && viewPager != null) {
            // In a store tab the pager can become visible before it has an adapter, so it is
            // mounted here. If it is already mounted, only a log line is written.
            if (viewPager.getAdapter() == null) {
                //ViewPager还没有初始化
                LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init ViewPager",
                        this.getClass().getSimpleName(), tabType));
                initViewPager();
            } else {
                LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init DoStatistic",
                        this.getClass().getSimpleName(), tabType));
            }
        }
    }

    public void refreshTabPager() {
        BaseBookStoreTabPager tabPager = mustReadTab;
        if (tabPager != null) {
            tabPager.notifyFragmentDataChanged();
        }
    }

    public void onMoreRankClick() {
        if(pagerAdapter != null && viewPager != null){
            StatisticsAgent.onEvent("mustread_navibar_morerank_click");
            // Opens the ranking list for the type of the currently shown page.
            BookNavigator.startRankingActivity(getActivity(), pagerAdapter.getType(viewPager.getCurrentItem()));
        }
    }

    public void reloadCurrentItem() {
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).loadRanking(false, true);
        }
    }

    public MustReadRankingFragment getRankingFragment(int position) {
        if (pagerAdapter != null) {
            return pagerAdapter.getItem(position);
        }
        return null;
    }

    /**
     * Forwards to the current page's onHistoryRankClick. createSuccessView binds this to the top
     * view's history-ranking button.
     */
    public final void refreshCurrentItem() {
        if (viewPager != null && pagerAdapter != null) {
            MustReadRankingFragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            currentFragment.onHistoryRankClick();
        }
    }

    /**
     * Requires viewPager and pagerAdapter to be set already, since neither is null-checked here.
     * selectTab turns tabType into a page position, and the top view receives that position before
     * it is linked to the pager.
     */
    public final void initViewPager() {
        // 挂载ViewPager
        viewPager.setAdapter(pagerAdapter);
        int position = pagerAdapter.selectTab(tabType);
        if (topView != null) {
            topView.setSelectedPosition(position);
            topView.setViewPager(viewPager);
        }

        MustReadRankingActivity activity = getRankingActivity();
        if (activity != null) {
            activity.onViewPagerInit();
        }
    }

    /**
     * Once the top views are shown, it reports the same status that onLoadData sets, whatever
     * loadStatus is. It then clears the activity's loading indicator and the store tab's refresh
     * spinner.
     */
    public void onLoadResult(int loadStatus) {
        if (topShown) {
            notifyLoadStatus(2);
        } else {
            notifyLoadStatus(loadStatus);
        }

        MustReadRankingActivity activity = getRankingActivity();
        if (activity != null) {
            activity.setLoadingVisible(false);
        }

        if (mustReadTab != null) {
            mustReadTab.setRefreshing(false);
        }
    }

    @Nullable
    public final MustReadRankingActivity getRankingActivity() {
        FragmentActivity activity = getActivity();
        // Returns the host only outside a store tab, and only when the host is a
        // MustReadRankingActivity.
        if (!isFromStore() && activity instanceof MustReadRankingActivity) {
            return ((MustReadRankingActivity) activity);
        }
        return null;
    }

    /**
     * Refreshes the current page, then moves the app bar to offset topImgHeight. This only happens
     * when the behavior is an AppBarLayout.Behavior, and the cast assumes a CoordinatorLayout
     * parent.
     */
    public void resetAppBarOffset() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshCurrentFragment();
        }

        if (appBarLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(topImgHeight);
            }
        }
    }

    /**
     * Sets topShown, which onLoadResult and the empty-view button read to keep the loaded layout
     * in place.
     */
    public void showTopViews() {
        topShown = true;
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
        }

        if (topView != null) {
            topView.setVisibility(View.VISIBLE);
        }
    }

    public void setMustReadTab(BookStoreMustReadTab tabPage) {
        this.mustReadTab = tabPage;
    }

    public void updateFloatView(String imageUrl, String jumpUrl, boolean isRefresh) {
        // The jump URL is stored even when the float view is missing. bindFloat receives the
        // inverse of isRefresh.
        floatJumpUrl = jumpUrl;
        if (yearRankView != null) {
            yearRankView.bindFloat(imageUrl, jumpUrl, !isRefresh);
        }
    }

    public void updateHeadView(String url, String desc) {
        if (headView != null && rankHelper != null) {
            headView.setHeadData(rankHelper.getHeadData(), url, desc);
        }
    }

    /**
     * A click-to-top action here refreshes the current page through the adapter.
     */
    @Override
    public void clickToTop() {
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.refreshCurrentFragment();
        }
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataButton) {
        if (emptyDataButton == null) {
            return;
        }
        emptyDataButton.setEmptyDataButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && pagerAdapter != null) {
                    MustReadRankingFragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                    // The loading status is shown only before the top views appear. After that,
                    // the current page reloads in place.
                    if (!topShown) {
                        notifyLoadStatus(1);
                    }

                    currentFragment.onLoadData();
                }
            }
        });
        NetworkErrorTipHelper.setNoConnectionTip(emptyDataButton.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // 在MustReadRankingActivity中使用浮层布局
        MustReadRankingActivity rankingActivity = getRankingActivity();
        // True only when hosted by MustReadRankingActivity outside a store tab. It selects the
        // float layout and title-collapse handling.
        boolean isExtraTop = rankingActivity != null;
        int layoutId = isExtraTop ? R.layout.fragment_must_read_rank_float_layout : R.layout.fragment_must_read_ranking_layout;

        View rootView = LayoutInflater.from(mActivity).inflate(layoutId, null);

        BsScrollView scrollView = rootView.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setListener(new BsScrollView.ScrollListener() {
                @Override
                public void onScrollEnd() {
                    // When scrolling ends, the store tab page is told that its fragment data
                    // changed.
                    refreshTabPager();
                }
            });
        }

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // When the simple refresh style is not fitted, the activity allows
                    // pull-to-refresh only while the app bar is fully expanded (offset >= 0).
                    if (!BaseSwipeRefreshLayoutV2.isSimpleStyleFitted() && rankingActivity != null) {
                        rankingActivity.setRefreshEnabled(!isFromStore() && verticalOffset >= 0);
                    }

                    if (isExtraTop) {
                        // verticalOffset turns negative as the bar collapses. For example, with a
                        // threshold of 168 px the title collapses at an offset of -168 or below.
                        rankingActivity.setTitleCollapsed(Math.abs(verticalOffset) >= collapseThreshold);
                    }
                }
            });
        }

        headView = rootView.findViewById(R.id.top_img_layout);
        topImgHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_106);
        // Posted so the header image has been measured before the sizes are derived.
        headView.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = KMScreenUtil.getPhoneWindowWidthPx(getActivity());
                View topImgView = headView.getTopImg();
                if (topImgView != null) {
                    int height = topImgView.getMeasuredHeight();
                    int width = topImgView.getMeasuredWidth();
                    if (height > topImgHeight) {
                        topImgHeight = height;
                    }

                    // An unmeasured image width of 0 keeps the window width as the base.
                    if (width > 0) {
                        maxWidth = width;
                    }
                }

                // Worked example with a 318 px image and a 1080 px width: threshold = 318*56/106 =
                // 168, offset = 1080*32/360 = 96, and the other two sizes are 48 and 621.
                collapseThreshold = (int) (topImgHeight * 56 / 106.0f);
                headerOffset = (int) (maxWidth * 32 / 360.0f);
                headView.setPublishLayoutSize(collapseThreshold, headerOffset,
                        (int) (maxWidth * 16 / 360.0f), (int) (maxWidth * 207 / 360.0f));
            }
        });

        topView = rootView.findViewById(R.id.top_view);
        View mustReadHistoryView = topView.getHistoryRankingTv();
        if (mustReadHistoryView != null) {
            mustReadHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCurrentItem();
                }
            });
        }

        yearRankView = rootView.findViewById(R.id.year_rank_view);
        yearRankView.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the adapter and pager exist, then floatJumpUrl is routed.
                if (pagerAdapter != null && viewPager != null) {
                    StatisticsAgent.onEvent("mustread_float_#_click");
                    UriRouter.getInstance().handUri(v.getContext(), floatJumpUrl);
                }
            }
        });

        viewPager = rootView.findViewById(R.id.book_store_view_pager);
        // The left/right scrolling flag is enabled only when hosted in MustReadRankingActivity.
        viewPager.setScrollLeftRight(isExtraTop);
        viewPager.setNeedScrollAnim(true);
        return rootView;
    }

    /**
     * Returns the share info of the page being shown, or null before the adapter is built.
     */
    public MustReadRankingResponse.ShareInfo getShareInfo() {
        if (pagerAdapter != null && viewPager != null) {
            return pagerAdapter.getItem(viewPager.getCurrentItem()).getShareInfo();
        }

        return null;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
