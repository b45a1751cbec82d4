/*
 * Builds the store tab for the view model's feed: it pages content, reports statistics under fixed
 * event keys, and tracks scrolling in a two-value strip status. The status is 1 once the first
 * item has scrolled off and 2 at the top, and it is reported to the hosting BookStoreFragment.
 * When a new reading preference is chosen, the tab saves it, reloads at once with an 800 ms
 * view-model delay, then switches tab and reloads again 800 ms later. The view-model delay is
 * reset to 0 on each manual refresh and whenever refreshing stops, so a longer delay lasts for a
 * single load cycle.
 */
package com.torlebex.qmbook.store.view.tab.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreRecommendViewModel;
import com.torlebex.qmservice.bookstore.event.HotTagNoTitleResetServiceEvent;
import com.torlebex.qmservice.bookstore.event.HotTagTitleResetServiceEvent;

import unnamed.AppContextHolder;
import unnamed.BookStoreMapper2;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 精选tab.
 *
 */
@SuppressLint("ViewConstructor")
public class BookStoreRecommendTab extends BaseBookStoreTabPager<BookStoreRecommendViewModel> {

    /**
     * 导航条状态.
     */
    public int stripBarStatus = 2;
    /**
     * 上一次的导航条状态.
     */
    public int lastStripBarStatus = 2;

    public BookStoreRecommendTab(@NonNull Context context, Fragment fragment, String type) {
        super(context, fragment, type);
    }

    @Override
    public void onLoadMore() {
        // While more pages remain, the next one is requested; otherwise the footer shows that
        // there is no more.
        if (viewModel.canLoadMore()) {
            viewModel.onTabSelected(tabType);
        } else {
            viewModel.updateStatus(3);
        }
    }

    @Override
    public boolean canHandleGender() {
        return true;
    }

    @Override
    public String getSlidingStatisticKey() {
        return "bookstore_pick_slide";
    }

    @Override
    public String getSlidingStatisticNewKey() {
        return "bs-sel_#_#_slide";
    }

    @Override
    public String getDislikeStaticsKey() {
        return "bs-sel_dislike_unlike_click";
    }

    @Override
    public String getSeenStaticsKey() {
        return "bs-sel_dislike_over_click";
    }

    @Override
    public String getCloseStaticsKey() {
        return "bs-sel_morebook_dislike_click";
    }

    @Override
    public boolean shouldScrollAfterLoad() {
        return true;
    }

    @Override
    public void onBookClick(BookStoreBookEntity bookstoreBookEntity) {
        super.onBookClick(bookstoreBookEntity);
        StatisticsAgent.trackEvent("bs-sel_#_#_click");
    }

    @Override
    public int getStripBarStatus() {
        // Uses the scroll-derived status only when the list is non-empty and its last item's type
        // is not 111; otherwise it returns 1. An empty adapter gives 1, and a last item of type
        // 111 also gives 1, even while the list sits at the top.
        int size = adapter.getDatas().size();
        if (size > 0 && ((BookStoreMapEntity) adapter.getDatas().get(size - 1)).getItemType() != 111) {
            return stripBarStatus;
        }
        return 1;
    }

    @Override
    public void onPreferenceSelected(String preference) {
        // Nothing happens unless UserManager reports the preference as new, so choosing the
        // current preference again triggers no reload.
        if (UserManager.getInstance().isNewPreference(preference)) {
            BookStoreMapper2.setPreferenceSelected(true);
            UserManager.getInstance().setPreferenceSelected(AppContextHolder.getContext(), true);
            // The choice is recorded through UserManager and then through the user service, both
            // times with the mode value 2.
            UserManager.getInstance().updateReadPreference(preference, "", 2, null);
            UserManager.getInstance().savePreference(preference);
            UriRouter.getUserService().modifyReadPreference(preference, "2");
            if (fragment instanceof BookStoreFragment) {
                BookStoreFragment storeFragment = (BookStoreFragment) fragment;
                // Runs 800 ms after refreshAfterDislike below, which has already started a load,
                // so the tab switch and second first-page request come after it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the tab switch is skipped here; the recommendation request still
                        // goes out.
                        if (!UserManager.getInstance().shouldSkipTabSwitch()) {
                            storeFragment.selectTabByPreference(preference);
                        }
                        requestRecommendData();
                    }
                }, 800);
            }
            // Runs synchronously, before the delayed runnable above fires.
            refreshAfterDislike();
        }
    }


    @Override
    public void setUserVisibleHint(String tag, boolean userVisibleHint) {
        super.setUserVisibleHint(tag, userVisibleHint);
        if (userVisibleHint) {
            // Reloads only when the fragment's change-page flag is set; becoming visible alone
            // does not refresh.
            refreshIfVisible();
        }
    }

    @Override
    public void onDataLoaded() {
        Fragment fragment = this.fragment;
        if (fragment instanceof BookStoreFragment) {
            ((BookStoreFragment) fragment).animateToRecommendBg(getStripBarStatus());
        }
    }


    @Override
    public void onReset() {
        if (viewModel != null) {
            ((BookStoreRecommendViewModel) viewModel).trackTab("0");
        }
    }

    @Override
    public void onRefresh() {
        ((BookStoreRecommendViewModel) viewModel).setDelayTime(0);
        super.onRefresh();
        // Hot tag titles are reset after the base refresh has been started.
        resetHotTagTitles();
    }

    @Override
    public void onFirstRefresh() {
        StatisticsAgent.trackRefreshEvent("bs-sel_#_#_refresh");
    }

    @Override
    public void setDelayTime(long delayTime) {
        ((BookStoreRecommendViewModel) viewModel).setDelayTime(delayTime);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Once refreshing ends, the delay returns to 0, so a delay set for one load does not carry
        // over to the next.
        if (!refreshing) {
            ((BookStoreRecommendViewModel) viewModel).setDelayTime(0);
        }
    }

    @Override
    public void onScrolling() {
        if (layoutManager != null) {
            // For example, a first visible position of 3 gives status 1, and a position of 0 gives
            // status 2.
            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                stripBarStatus = 1;
            } else {
                stripBarStatus = 2;
            }
            // The fragment is notified only when the status changes, not on every scroll callback.
            if (lastStripBarStatus != stripBarStatus) {
                lastStripBarStatus = stripBarStatus;
                notifyFragmentStripChanged();
            }
        }
    }

    @Override
    public void reportExposure() {
        super.reportExposure();
        if (fragment instanceof BookStoreFragment) {
            BookStoreFragment storeFragment = (BookStoreFragment) fragment;
            // Does nothing further when the fragment's adapter is ready. The first call with an
            // uninitialised pager only sets the flag, and only later calls record the open event.
            if (storeFragment.isAdapterReady()) {
                return;
            }
            if (!storeFragment.isPagerInitialized()) {
                storeFragment.setPagerInitialized(true);
            } else {
                StatisticsAgent.trackEvent("bs-sel_#_#_open");
            }
        }
    }

    public void requestRecommendData() {
        if (viewModel != null) {
            viewModel.loadFirstPage(tabType);
        }
    }

    public final void resetHotTagTitles() {
        // Both events are posted as sticky with a null payload.
        HotTagTitleResetServiceEvent.postSticky(HotTagTitleResetServiceEvent.EVENT_CODE,null);
        HotTagNoTitleResetServiceEvent.postSticky(HotTagNoTitleResetServiceEvent.EVENT_CODE,null);
    }


    public final void refreshAfterDislike() {
        // The fragment's search refresh happens even when the view model is null.
        if (fragment instanceof BookStoreFragment) {
            ((BookStoreFragment) fragment).refreshSearch();
        }
        if (viewModel == null) {
            return;
        }
        ((BookStoreRecommendViewModel) viewModel).setDelayTime(800);
        viewModel.loadFirstPage(tabType);
        // Marks scrolling as idle once the reload has begun.
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the request has not finished within 800 ms, the tab shows load status 1
                // instead of waiting silently.
                if (!((BookStoreRecommendViewModel) viewModel).isRequestFinished()) {
                    setLoadStatus(1);
                }
                resetHotTagTitles();
            }
        }, 800);
    }

    public void refreshIfVisible() {
        if (fragment instanceof BookStoreFragment) {
            BookStoreFragment storeFragment = (BookStoreFragment) fragment;
            // The flag is cleared before reloading, so each flag setting causes only one reload.
            if (storeFragment.isChangePageFlag()) {
                storeFragment.resetChangePageFlag();
                requestRecommendData();
                scrollToTopAndRefresh();
            }
        }
    }

    public void scrollToTopAndRefresh() {
        // Any exception from scrolling or refreshing is caught and ignored, so an exception from
        // the scroll call also skips the refresh.
        try {
            recyclerView.scrollToPosition(0);
            onRefresh();
        } catch (Exception e) {
        }
    }
}
