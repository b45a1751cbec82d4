/*
 * Hosts a ViewPager of classify or ranking tabs under a strip title bar, set up from two
 * arguments: a tab type to select and a source. inject reads both, falls back to the user's
 * preference when the tab type is empty and to SOURCE_DEFAULT when the source is missing, and gets
 * the view model that supplies tab order and titles. onLoadData styles the title bar, attaches any
 * page listener and builds the adapter. For SOURCE_DEFAULT the adapter is bound only once the
 * fragment becomes visible; for any other source it is bound at once. AdLoadCallback calls and
 * click-to-top requests are passed on to the page now shown.
 */
package com.torlebex.qmbook.classify.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.classify.view.adapter.BookStoreClassifyPagerAdapter;
import com.torlebex.qmbook.ranking.viewmodel.ClassifyRankingSaveInstanceViewModel;
import com.torlebex.qmbook.widget.KMStripTitleBar;
import com.torlebex.qmbook.widget.KMTabStripLayout;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;

import unnamed.AdLoadCallback;
import unnamed.ConfigManager;
import unnamed.EventTracker5;
import unnamed.ClickToTopable;
import unnamed.StatusBarUtil;
import unnamed.UserInfoManager;

/**
 * 分类或排行
 */
public class BookStoreClassifyFragment extends BaseBookLazyLoadFragment implements AdLoadCallback, ClickToTopable {
    /**
     * SOURCE_DEFAULT gets a left-aligned tab strip, no back button and lazy binding; any other
     * value shows the back button and binds in onLoadData.
     */
    public static final String SOURCE_DEFAULT = "1";
    public static final String SOURCE_SECONDARY = "2";
    public String tabType;
    public String source;
    public KMStripTitleBar titleBar;
    public ViewPager viewPager;
    /**
     * Must be set through setOnPageChangeListener before onLoadData, since attachPageListener runs
     * only there.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public BookStoreClassifyPagerAdapter pagerAdapter;
    public ClassifyRankingSaveInstanceViewModel saveInstanceViewModel;


    public static BookStoreClassifyFragment newInstanceFromSource(String source) {
        Bundle bundle = new Bundle();
        // An empty tab type makes inject fall back to the user's effective preference.
        bundle.putString("INTENT_TAB_TYPE", "");
        bundle.putString("INTENT_SOURCE", source);

        BookStoreClassifyFragment intentVal = new BookStoreClassifyFragment();
        intentVal.setArguments(bundle);
        return intentVal;
    }

    public static BookStoreClassifyFragment newInstance(String tabType, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_TAB_TYPE", tabType);
        bundle.putString("INTENT_SOURCE", source);

        BookStoreClassifyFragment intentVal = new BookStoreClassifyFragment();
        intentVal.setArguments(bundle);
        return intentVal;
    }

    @Override
    public void inject() {
        if (null != getArguments()) {
            tabType = getArguments().getString("INTENT_TAB_TYPE");
            if (TextUtils.isEmpty(tabType)) {
                tabType = UserInfoManager.getInstance().getEffectivePreferenceOrDefault();
            }
            // The default applies only when the key is absent or null; an empty string is kept and
            // counts as a non-default source.
            source = getArguments().getString("INTENT_SOURCE", SOURCE_DEFAULT);
        }
        // Scoped to this fragment, so the view model survives configuration changes for as long as
        // the fragment does.
        saveInstanceViewModel = new ViewModelProvider(this).get(ClassifyRankingSaveInstanceViewModel.class);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onLoadData() {
        if (titleBar != null) {
            if (SOURCE_DEFAULT.equals(source)) {
                KMTabStripLayout tabLayout = titleBar.getTitleBarStripLayout();
                // Copies the strip's current params into RelativeLayout params, so the left margin
                // and start alignment can be added without losing its size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tabLayout.getLayoutParams());
                layoutParams.leftMargin = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_8);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                tabLayout.setLayoutParams(layoutParams);
                tabLayout.setOnItemClickCallBack(new KMTabStripLayout.TabClickCallback() {

                    @Override
                    public void onItemClickCallBack(int postion) {
                        if (viewPager != null && pagerAdapter != null) {
                            if (postion == viewPager.getCurrentItem()) {
                                pagerAdapter.refreshCurrentPage();
                            }
                        }
                    }
                });
            }
            titleBar.getLeftReturnButton().setVisibility(SOURCE_DEFAULT.equals(source) ? View.GONE : View.VISIBLE);
            titleBar.getTitleBarStripLayout().setTextSizes(22.0F, 16.0F);
        }
        notifyLoadStatus(2);
        attachPageListener();
        initAdapter();
        // Default-source fragments wait for setUserVisibleHint to bind; the adapter built above is
        // kept until then.
        if (!SOURCE_DEFAULT.equals(source)) {
            bindAdapter();
        }
    }

    @Override
    public void onProgress(int progress) {
        try {
            // Looks up the shown page by the type key at the current position. Before onLoadData
            // the adapter or pager is null, and the lookup then throws; the exception is caught
            // below, so progress is dropped instead of crashing.
            Fragment fragment = pagerAdapter.getFragmentMap().get(pagerAdapter.getType(viewPager.getCurrentItem()));
            if (fragment instanceof AdLoadCallback) {
                ((AdLoadCallback) fragment).onProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCat.d(String.format("%1s DoStatistic error = %2s", getClass().getSimpleName(), e.getMessage()));
        }
    }

    @Override
    public void onFinish() {
        try {
            Fragment fragment = pagerAdapter.getFragmentMap().get(pagerAdapter.getType(viewPager.getCurrentItem()));
            if (fragment instanceof AdLoadCallback) {
                ((AdLoadCallback) fragment).onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCat.d(String.format("%1s DoStatistic error = %2s", getClass().getSimpleName(), e.getMessage()));

        }
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ranking_fragment, null);
        titleBar = view.findViewById(R.id.ranking_navigation);
        viewPager = view.findViewById(R.id.book_store_view_pager);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (ConfigManager.getInstance().getThemeConfig().isRemoteTheme() && isVisibleToUser) {
            if (null != mActivity) {
                StatusBarUtil.setLightStatusBar(mActivity, true);
            }
        }
        if (isVisibleToUser && SOURCE_DEFAULT.equals(source)) {
            // The pager is bound lazily on first visibility
            if (viewPager != null) {
                // A null adapter means this is the first visible call, so the pager is bound now;
                // later visible calls send onFinish to the current page instead.
                if (viewPager.getAdapter() == null) {
                    LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init ViewPager", getClass().getSimpleName(), tabType));
                    bindAdapter();
                } else {
                    LogCat.d(String.format("%1s type=%2s setUserVisibleHint visible init DoStatistic", getClass().getSimpleName(), tabType));
                    onFinish();
                }
            }
        }
        if (isVisibleToUser) {
            EventTracker5.trackEvent("section_#_#_open");
        }
    }

    public final void attachPageListener() {
        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public final void initAdapter() {
        // Needs saveInstanceViewModel from inject; the adapter gets the view model's type order
        // and titles.
        saveInstanceViewModel.initTitles();
        ArrayList<String> types = saveInstanceViewModel.getSortOrder();
        String[] titles = saveInstanceViewModel.getTitles(mActivity);
        pagerAdapter = new BookStoreClassifyPagerAdapter(mActivity, getChildFragmentManager(), viewPager, source, types, titles);
    }

    public final void bindAdapter() {
        // The order is: the adapter is set on the pager, the strip is linked to the pager, then
        // selectTab(tabType) runs, where tabType may have come from the user's preference.
        viewPager.setAdapter(pagerAdapter);
        titleBar.getTitleBarStripLayout().setViewPager(viewPager);
        pagerAdapter.selectTab(tabType);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * viewpager中选中的tab位置还原滚动到顶部
     */
    @Override
    public void clickToTop() {
        // Does nothing until onLoadData has built the adapter and createSuccessView has found the
        // pager.
        if (pagerAdapter != null && viewPager != null) {
            pagerAdapter.refreshCurrentPage();
        }
    }

}
