/*
 * Must-read tab that hosts a ranking fragment instead of the pager's own list. The first refresh
 * that reaches a BaseProjectActivity creates that fragment, links it back to this tab and attaches
 * it to the container. Later refreshes ask the fragment to reload its current page. loadData
 * starts a refresh only while the book store fragment's adapter is not ready.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.view.BookMustReadRankingFragment;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

import unnamed.StatisticsAgent;
import unnamed.UserManager;

/**
 * 必读
 */

@SuppressLint("ViewConstructor")
public class BookStoreMustReadTab extends BaseBookStoreTabPager {

    /**
     * Created lazily in onRefresh and reused after that. It stays null until an activity has been
     * found.
     */
    public BookMustReadRankingFragment mRankingFragment;

    public BookStoreMustReadTab(@NonNull Context context, Fragment fragment, String tabType) {
        super(context, fragment, tabType);
    }

    @Override
    public View createRecyclerView() {
        // Inflates the ranking layout in place of a recycler view. With a null parent, the root's
        // layout params are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.must_read_tab_ranking_layout, null);
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public void initRecycler(Fragment fragment) {

    }

    @Override
    public void resetPager() {

    }

    @Override
    public void onRefresh() {
        setRefreshing(false);
        final BaseProjectActivity activity = findProjectActivity();
        if (activity != null) {
            if (mRankingFragment == null) {
                // A sex value of "1" is passed through as "1". Any other value, including null,
                // becomes "2".
                mRankingFragment = BookMustReadRankingFragment.newInstance("1".equals(UserManager.getInstance().getSex()) ? "1" : "2", "", "1");
                mRankingFragment.setMustReadTab(this);
                mRankingFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Moving to any page after the first sets the activity's
                        // close-sliding-pane flag, and returning to page 0 clears it.
                        activity.setCloseSlidingPane(position != 0);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mRankingFragment).commit();
                // Sets status 2 and returns, so a newly created fragment is not asked to reload.
                setLoadStatus(2);
                return;
            }
        }

        // Reached when the fragment already exists or no activity was found. In the second case,
        // with no fragment, only the status changes.
        setLoadStatus(2);
        if (mRankingFragment != null) {
            mRankingFragment.reloadCurrentItem();
        }
    }

    private BaseProjectActivity findProjectActivity() {
        Context context = getContext();
        // Walks down the chain of wrapped base contexts until an activity of this type appears. A
        // context that is not a ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseProjectActivity) {
                return (BaseProjectActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onLoadMore() {
        //nothing to do
    }

    @Override
    public void loadData(String tag) {
        setRefreshing(false);
        if (fragment instanceof BookStoreFragment) {
            if (!((BookStoreFragment) fragment).isAdapterReady()) {
                // Status 1 is set first, and onRefresh then moves it to 2.
                setLoadStatus(1);
                onRefresh();
            }
        }
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        super.onBookClick(bookstoreBookEntity);
        StatisticsAgent.trackEvent("bs-mustread_#_#_click");
    }

    @Override
    public void scrollToTop() {
        if (mRankingFragment != null) {
            mRankingFragment.resetAppBarOffset();
        }
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_mustread_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-mustread_#_#_slide";
    }

    @Override
    public void onFirstRefresh() {
        StatisticsAgent.trackAction("bs-mustread_#_#_refresh");
    }
}
