/*
 * Shows the book store ranking screen, with a strip title bar over a ViewPager of ranking pages.
 * `newInstance` packs the tab, channel, source and category filter into the arguments. `inject`
 * reads them back, fills in defaults and creates the fragment-scoped view model. `onLoadData`
 * styles the title bar by source, builds the adapter and binds the pager. For the main source,
 * binding waits until `setUserVisibleHint` reports the fragment visible. Each visible call also
 * fires an open event and reports the current page.
 */
package com.torlebex.qmbook.ranking.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookFragment;
import com.torlebex.qmbook.ranking.view.adapter.RankingPagerAdapter;
import com.torlebex.qmbook.ranking.viewmodel.ClassifyRankingSaveInstanceViewModel;
import com.torlebex.qmbook.widget.KMStripTitleBar;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppConfigStore;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.UserManager;

public class BookStoreRankingFragment extends BaseBookFragment {

    /**
     * The source codes change the screen: `SOURCE_MAIN` gives a white bar, hides the back button
     * and delays pager binding, and `SOURCE_DETAIL` hides the search view.
     */
    public static final String SOURCE_MAIN = "1";
    public static final String SOURCE_SUB = "2";
    public static final String SOURCE_DETAIL = "3";

    public KMStripTitleBar titleBar;
    public ViewPager viewPager;
    public RankingPagerAdapter pagerAdapter;
    /**
     * Falls back to the tab type stored in `UserManager` when the argument is empty or null.
     */
    public String tabType;
    public String source;
    public String channelType;


    /**
     * Attached only inside `onLoadData`, so it must be set through `setOnPageChangeListener`
     * before that runs, or it is never added.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ClassifyRankingSaveInstanceViewModel viewModel;
    /**
     * Starts as "", but `inject` overwrites it with whatever the argument holds, which can be
     * null.
     */
    public String categoryId = "";
    public String categoryType = "";

    /**
     * @param tabType       排行榜分类
     * @param channelType   排行榜频道
     * @param category_id   分类filter ID
     * @param category_type 分类filter type
     */
    public static BookStoreRankingFragment newInstance(String tabType, String channelType, String source, String category_id, String category_type) {
        Bundle bundle = new Bundle();
        // These keys must match the ones `inject` reads, or the values fall back to defaults or
        // null.
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_CHANNEL_TYPE", channelType);
        bundle.putString("INTENT_SOURCE", source);
        bundle.putString("INTENT_CATEGORY_ID", category_id);
        bundle.putString("INTENT_CATEGORY_TYPE", category_type);

        BookStoreRankingFragment fragment = new BookStoreRankingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {

        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.ranking_fragment, null);

        titleBar = inflate.findViewById(R.id.ranking_navigation);
        viewPager = inflate.findViewById(R.id.book_store_view_pager);
        return inflate;
    }

    @Override
    public void inject() {
        // With no arguments, `tabType`, `channelType` and `source` stay null, and the view model
        // still gets a null source.
        Bundle arguments = getArguments();
        if (null != arguments) {
            tabType = arguments.getString("INTENT_TAB_TYPE");
            if (TextUtils.isEmpty(tabType)) {
                tabType = UserManager.getInstance().getRankingTabType();
            }

            channelType = arguments.getString("INTENT_CHANNEL_TYPE");
            if (TextUtils.isEmpty(channelType)) {
                // An empty or missing channel defaults to the "hot_list" channel.
                channelType = "hot_list";
            }

            source = arguments.getString("INTENT_SOURCE");
            categoryId = arguments.getString("INTENT_CATEGORY_ID");
            categoryType = arguments.getString("INTENT_CATEGORY_TYPE");
        }
        // Scoped to this fragment, so the instance survives configuration changes but is not
        // shared with sibling fragments.
        viewModel = new ViewModelProvider(this).get(ClassifyRankingSaveInstanceViewModel.class);
        viewModel.setSource(source);
    }

    @Override
    public boolean needInject() {
        return false;
    }


    @Override
    public void onLoadData() {
        if (null != titleBar) {
            if (SOURCE_MAIN.equals(source)) {
                titleBar.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.white));
                HorizontalScrollView strip = titleBar.getTitleBarStripLayout();
                // Copies the strip's current size into a new `RelativeLayout` params object, then
                // adds an 8dp start margin and aligns the strip to the parent start.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(strip.getLayoutParams());
                layoutParams.leftMargin = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_8);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                strip.setLayoutParams(layoutParams);
            }
            // `INVISIBLE` rather than `GONE`, so the button keeps its space in the bar layout.
            titleBar.getLeftReturnButton().setVisibility(SOURCE_MAIN.equals(source) ? View.INVISIBLE : View.VISIBLE);
            titleBar.getSearchView().setVisibility(!SOURCE_DETAIL.equals(source) ? View.VISIBLE : View.INVISIBLE);
            titleBar.getTitleBarStripLayout().setTabTextSize(22f, 18f);
        }
        notifyLoadStatus(2);
        // Order matters: `initAdapter` must run before the delayed runnable and before
        // `bindViewPager`, because both dereference `pagerAdapter`.
        addPageChangeListener();
        initAdapter();
        if (null != viewPager) {
            // Registration is posted 50 ms later, so it runs after the adapter created just below
            // already exists.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.registerPageListener(mActivity);
                }
            }, 50);
        }
        // 首页来源时延迟到可见时再绑定 ViewPager
        if (!SOURCE_MAIN.equals(source)) {
            bindViewPager();
        }

    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Under a remote theme, the status bar is refreshed each time the fragment becomes
        // visible.
        if (AppConfigStore.getInstance().getRemoteThemeEntity().isRemoteTheme() && isVisibleToUser) {
            if (mActivity != null) {
                StatusBarUtil2.updateStatusBar(mActivity, true);
            }
        }
        if (isVisibleToUser && SOURCE_MAIN.equals(source)) {
            if (null != viewPager) {
                // Binding happens once: the first visible call finds no adapter and binds, and
                // later visible calls only log.
                if (null == viewPager.getAdapter()) {
                    LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init ViewPager", this.getClass().getSimpleName(), tabType));
                    bindViewPager();
                } else {
                    LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init DoStatistic", this.getClass().getSimpleName(), tabType));
                }
            }
        }
        if (isVisibleToUser) {
            // Fires on every transition to visible, not only the first, so tab switches back to
            // this fragment are counted again.
            StatisticsAgent.onEvent("bs-rank_#_#_open");
            reportCurrentPageStat();
        }
    }


    public final void bindViewPager() {
        // Requires `initAdapter` to have run first. The strip is attached after the adapter so it
        // can read the page titles, and `selectTab` then moves to `tabType`.
        viewPager.setAdapter(pagerAdapter);
        titleBar.getTitleBarStripLayout().setViewPager(viewPager);
        pagerAdapter.selectTab(tabType);
    }

    /**
     * 将不同频道的页面 添加至 tab
     */
    public final void initAdapter() {
        // `initTitles` must come before `getTitles`, which supplies the tab titles passed to the
        // adapter.
        viewModel.initTitles();
        pagerAdapter = new RankingPagerAdapter(getChildFragmentManager(), viewPager, channelType, source, viewModel.getSortOrder(), viewModel.getTitles(mActivity), categoryId, categoryType);
    }


    public void clickToTop() {
        // Does nothing until `onLoadData` has created the adapter.
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.refreshCurrentFragment();
        }
    }


    public final void addPageChangeListener() {
        if (null != pageChangeListener) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public BaseRankingFragment getRankingFragment(int position) {
        // Returns null before `onLoadData` has built the adapter.
        return null != pagerAdapter ? pagerAdapter.getItem(position) : null;
    }

    public final void reportCurrentPageStat() {
        if (null == pagerAdapter || null == viewPager) return;
        // Reads the pager's current index and hands it to the adapter, for example index 1 selects
        // the second ranking page.
        int currentItem = viewPager.getCurrentItem();
        pagerAdapter.selectFragmentAt(currentItem);
    }
}
