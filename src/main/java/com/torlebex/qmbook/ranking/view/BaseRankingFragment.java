package com.torlebex.qmbook.ranking.view;

import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;

/**
 * A page of a ranking pager: loads when first shown, and lets its host refresh it, scroll it to
 * the top and report it as opened when the pager moves to it.
 */
public abstract class BaseRankingFragment extends BaseBookLazyLoadFragment {

    /**
     * The pager moved to this page: report it as opened.
     */
    public void onFragmentSelected() {
        refreshIfVisible();
    }

    /**
     * Reports the page as opened while it is shown.
     */
    public void refreshIfVisible() {
    }

    public void trackOpenStat() {
    }

    /**
     * Loads the page's ranking again.
     */
    public abstract void refreshData(boolean showLoading);

    public void reloadData(boolean showLoading) {
        refreshData(showLoading);
    }

    public abstract void scrollToTop();
}
