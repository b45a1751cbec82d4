/*
 * Builds and drives the book-store home screen: a title bar with tab strip, hot-search words and
 * sign-in entry, a scroll view that fades that bar, a pager of tabs and a last-read popup. inject
 * creates three fragment-scoped view models and observes their LiveData. onActivityCreated starts
 * the loads, and the observers push results into the title bar, the popups and the tab selection,
 * so inject must have run before it. onLoadData builds the pager through setupPager, which needs
 * the views from createSuccessView and chooses the first tab in loadTabState, sometimes only after
 * an async recent-book lookup. EventBus subscriptions live between onStart and onStop, and several
 * flags are exposed through getters and reset methods.
 */
package com.torlebex.qmbook.store.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.config.model.entity.ConfigResponse;
import com.torlebex.qmbook.config.viewmodel.BookStoreConfigViewModel;
import com.torlebex.qmbook.ranking.view.MustReadRankingPublishDialog;
import com.torlebex.qmbook.ranking.view.MustReadYearRankingPublishDialog;
import com.torlebex.qmbook.recommend.model.entity.BookShelfSignResponse;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.viewmodel.BookStoreSearchViewModel;
import com.torlebex.qmbook.store.view.adapter.BookStorePagerAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBannerViewHolder;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreRecommendTab;
import com.torlebex.qmbook.store.view.widget.BookStoreStripTitleBar;
import com.torlebex.qmbook.store.view.widget.LastReadView;
import com.torlebex.qmbook.store.view.widget.TitleBarSearchView;
import com.torlebex.qmbook.store.viewmodel.BookStoreHomeViewModel;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmbook.widget.scroll.BsScrollView;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.event.BookStoreHideRedPointServiceEvent;
import com.torlebex.qmservice.bookstore.event.RestartBookStoreServiceEvent;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookConfigManager;
import unnamed.BookNavigator;
import unnamed.ClickToTopable;
import unnamed.BookStoreMapper2;
import unnamed.ColorUtil;
import unnamed.DailyHotEvent;
import unnamed.EventBus;
import unnamed.NetworkUtil;
import unnamed.ReadPreferenceDialog;
import unnamed.RecyclerPoolUtil;
import unnamed.ResponseObserver;
import unnamed.SignInPreference;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.Subscribe;
import unnamed.TabNavigatorAdapter;
import unnamed.ConfigManager;
import unnamed.ThemeManager;
import unnamed.PageSelectedListener;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Besides the lazy-load base class, it takes click-to-top requests, strip-bar status changes
 * through onStripBarChanged, and page-selection callbacks from the pager adapter.
 */
public class BookStoreFragment extends BaseBookLazyLoadFragment
        implements ClickToTopable, PageSelectedListener, BookStorePagerAdapter.OnPageSelectedListener {

    public static final String TAG = "BookStoreFragment";
    public View rootView;
    public BookStoreStripTitleBar titleBar;
    public FastViewPager viewPager;
    public BsScrollView scrollView;
    public LastReadView lastReadView;
    public Drawable statusBarDrawable;
    public ReadPreferenceDialog firstOpenDialog;
    /**
     * Set in onStop when the first-open dialog is dismissed there; onStart consumes it once to
     * refresh the recommend tab.
     */
    public boolean pendingRecommendRefresh = false;
    /**
     * Static, so it is shared by every instance for the life of the process; once true, the
     * last-read record is not shown again and onActivityCreated skips loading recent records.
     */
    public static boolean readRecordShown;

    public BookStoreConfigViewModel configViewModel;
    public BookStoreHomeViewModel homeViewModel;
    public BookStoreSearchViewModel searchViewModel;
    /**
     * Last status applied by onStripBarChanged; starting at 1 means a first status-1 callback is
     * ignored as a repeat.
     */
    public int currentStatus = 1;
    /**
     * Mirrors setUserVisibleHint; applyConfig and showLastReadRecord do nothing while it is false,
     * and it is passed to the title bar with hot-search data.
     */
    public boolean visibleToUser;
    public BookStorePagerAdapter pagerAdapter;


    /**
     * Tab type saved by reloadTabs so the same tab can be selected again after the adapter is
     * rebuilt.
     */
    public String lastTabType;
    /**
     * Set when the recent-book lookup in setupPager finishes, whether it succeeds or fails; read
     * through isDialogShown and cleared by resetDialogShown.
     */
    public volatile boolean dialogShown = false;
    public boolean pagerInitialized = false;
    /**
     * Raised by the change-page user event or when a preference is chosen while the recommend tab
     * is not the current page; cleared only by resetChangePageFlag.
     */
    public boolean changePageFlag = false;
    /**
     * True only while reloadTabs runs setupPager, so the async recent-book lookup is skipped on a
     * rebuild; setupPager sets it back to false at its end.
     */
    public volatile boolean rebuilding = false;
    /**
     * True from adapter creation in setupPager until loadTabState finishes choosing the first tab.
     */
    public volatile boolean adapterReady = false;
    /**
     * One animator is reused for both status-bar backgrounds; every caller removes the old update
     * listeners before adding its own, so only the latest target drawable is applied.
     */
    public final ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);

    @Override
    public void inject() {
        // ViewModelProvider(this) scopes all three view models to this fragment, so they survive
        // configuration changes together with the observers below.
        homeViewModel = new ViewModelProvider(this).get(BookStoreHomeViewModel.class);
        configViewModel = new ViewModelProvider(this).get(BookStoreConfigViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(BookStoreSearchViewModel.class);
        // The first-open dialog is checked before the ranking popups whenever a config value
        // arrives.
        configViewModel.getConfigLiveData().observe(this, new Observer<ConfigResponse.ConfigData>() {
            @Override
            public void onChanged(ConfigResponse.ConfigData configData) {
                showFirstOpenDialog();
                applyConfig(configData);
            }
        });
        configViewModel.getReadPreferenceLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String readPreference) {
                // An empty preference leaves the current tab unchanged and tracks nothing.
                if (TextUtil.isEmpty(readPreference)) {
                    return;
                }
                selectTabByPreference(readPreference);
                // The tab has already switched on the main thread; the validity check and tracking
                // event run on the background executor.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (UserManager.getInstance().isValidReadPreference(readPreference)) {
                            StatisticsAgent.trackEvent("bs_tab_#_change");
                        }
                    }
                });
            }
        });
        configViewModel.getUserChangeLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // User changes before the pager exists are ignored; onLoadData builds the tabs
                // later.
                if (pagerAdapter != null) {
                    pagerAdapter.rebuildTabs(mActivity);
                }
            }
        });
        homeViewModel.getReadRecord().observe(this, new Observer<ReadRecordEntity>() {
            @Override
            public void onChanged(ReadRecordEntity record) {
                showLastReadRecord(record);
            }
        });
        searchViewModel.getSearchHotLiveData().observe(this, new Observer<List<SearchHotResponse.SearchDisposeEntity>>() {
            @Override
            public void onChanged(List<SearchHotResponse.SearchDisposeEntity> searchHots) {
                applySearchHotsInternal(searchHots);
            }
        });
        searchViewModel.getSignInLiveData().observe(this, new Observer<BookShelfSignResponse>() {
            @Override
            public void onChanged(BookShelfSignResponse signResponse) {
                applySignIn(signResponse);
            }
        });
    }

    @Override
    public boolean isFragmentLoadingEnable() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onLoadData() {
        // Builds the pager only once; later rebuilds go through reloadTabs or
        // onConfigurationChanged, which create the adapter themselves.
        if (pagerAdapter == null) {
            setupPager();
        }
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup viewGroup) {
        // Inflated without attaching to the parent; the returned root view is handed back to the
        // caller.
        this.rootView = LayoutInflater.from(mActivity).inflate(R.layout.book_store_fast_fragment, viewGroup, false);
        this.titleBar = this.rootView.findViewById(R.id.book_store_navigation);
        this.titleBar.setTabTextSizes(22.0F, 16.0F);
        this.titleBar.setFragment(this);
        this.titleBar.setListener(new TitleBarSearchView.SearchClickListener() {
            @Override
            public void onItemClick(SearchHotResponse.SearchDisposeEntity searchDisposeEntity) {
                BookNavigator.openSearchBook(getContext(), searchDisposeEntity, false);
            }
        });
        this.viewPager = this.rootView.findViewById(R.id.book_store_view_pager);
        this.scrollView = this.rootView.findViewById(R.id.scroll_view);
        this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The maximum scroll is read again on every change so it follows the current
                // height of the search and sign-in area.
                scrollView.setScrollY(scrollY);
                int searchSignInHeight = titleBar.getSearchSignInHeight();
                scrollView.setMaxScroll(searchSignInHeight);

                // Any vertical offset beyond 2 pixels asks the current tab page to retry its load
                // through refreshCurrentTab.
                if (scrollY > 2) {
                    refreshCurrentTab();
                }

                LogCat.d("onScrollChange===> scrollY = %s, searchSignInHeight = %s", scrollY, searchSignInHeight);
                // The bar alpha fades linearly between the two ends: with a height of 100, scrollY
                // 3 gives 1.0, scrollY 40 gives (100 - 40) / 100 = 0.6, and scrollY 95 or more
                // gives 0. With a height of 0, every scrollY of 5 or more takes the second branch,
                // so the division is never reached with a zero divisor.
                if (scrollY < 5) {
                    titleBar.updateAlpha(1.0F, true);
                } else if (scrollY >= searchSignInHeight - 5) {
                    titleBar.updateAlpha(0.0F, false);
                } else {
                    float alpha = (searchSignInHeight - scrollY) * 1.0F / searchSignInHeight;
                    titleBar.updateAlpha(alpha, false);
                }
            }
        });
        this.lastReadView = rootView.findViewById(R.id.last_read_view);
        // The fragment's pool is bound to the activity's decor view so tab lists can share
        // recycled item views.
        RecyclerPoolUtil.bindRecycledPool(this.getRecycledViewPool(), this.mActivity, (ViewGroup) this.mActivity.getWindow().getDecorView());
        return rootView;
    }

    /**
     * Only a remote theme touches the status bar: the light flag is the inverse of isWhiteColor,
     * and local themes leave the status bar as it is.
     */
    public void applyStatusBarTheme() {
        if (this.mActivity == null) {
            return;
        }
        AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();
        if (appThemeEntity.isRemoteTheme()) {
            StatusBarUtil2.setLightStatusBar(this.mActivity, !appThemeEntity.isWhiteColor());
        }
    }

    /**
     * A remote theme sets its own background color and navigation image, and a white variant
     * paints the indicator and both tab text colors with the same white. Otherwise the brand
     * title-bar color is used. The sign-in icon turns white only for a remote white theme.
     */
    public void applyTheme() {
        boolean isWhiteTheme = false;
        this.applyStatusBarTheme();
        AppThemeEntity appThemeEntity = ConfigManager.getInstance().getThemeConfig();
        if (appThemeEntity.isRemoteTheme()) {
            this.titleBar.setBackgroundColor(appThemeEntity.getBgColor());
            isWhiteTheme = appThemeEntity.isWhiteColor();
            if (isWhiteTheme) {
                int whiteColor = appThemeEntity.getWhiteColor();
                this.titleBar.setIndicatorColor(whiteColor);
                this.titleBar.setTabTextColors(whiteColor, whiteColor);
            }
            this.titleBar.setStatusBarImg(appThemeEntity.getNavigation_bg_url());
        } else {
            titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.km_ui_title_bar_background_brand));
        }
        titleBar.setSignInWhiteIcon(isWhiteTheme);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitAccount(UserServiceEvent userServiceEvent) {
        // Only this one event type clears the preference-selected flag; other user events pass
        // through.
        if (userServiceEvent.getEventType() == 331779) {
            BookStoreMapper2.setPreferenceSelected(false);
        }
    }

    /**
     * Each animation frame loads the recommend background into the title bar's status-bar view
     * while the fragment has an activity, and the new status is recorded once the animator starts.
     */
    public void animateToRecommendBg(int newStatus) {
        colorAnimator.removeAllUpdateListeners();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedFraction();
                if (getActivity() != null) {
                    statusBarDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.bookstore_top_recommend_bg);
                    titleBar.getStatusBarView().setBackground(statusBarDrawable);
                }
            }
        });

        colorAnimator.start();
        currentStatus = newStatus;
    }

    // Status 1 shows the default top background, status 2 the recommend background
    @Override
    public void onStripBarChanged(int status, String type) {
        // Callbacks from any tab other than the current one, or repeating the current status, are
        // dropped. For example, with currentStatus 1 a status-1 callback returns here.
        // pagerAdapter must already exist.
        if (!type.equals(pagerAdapter.getCurrentType()) || status == currentStatus) {
            return;
        }
        if (status == 1) {
            colorAnimator.removeAllUpdateListeners();
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animation.getAnimatedFraction();
                    if (getActivity() != null) {
                        statusBarDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.bookstore_top_bg);
                        titleBar.getStatusBarView().setBackground(statusBarDrawable);
                    }
                }
            });
            colorAnimator.start();
        } else if (status == 2) {
            // animateToRecommendBg records the status itself; the assignment after this branch
            // stores the same value again.
            animateToRecommendBg(status);
        }
        currentStatus = status;
    }

    public final void showLastReadRecord(ReadRecordEntity record) {
        // readRecordShown is set before the view is filled, so at most one record is shown per
        // process even if several values arrive.
        if (record != null && lastReadView != null && visibleToUser && !readRecordShown) {
            readRecordShown = true;
            lastReadView.setRecord(record);
        }
    }

    /**
     * Nothing happens without data or while hidden; refreshConfig replays the value when the
     * fragment becomes visible.
     */
    public final void applyConfig(ConfigResponse.ConfigData configData) {
        if (configData == null || !visibleToUser) {
            return;
        }
        ConfigResponse.YearRankInfo yearRankInfo = configData.getYear_rank_info();
        // Any year-rank info, valid or not, takes precedence: the must-read popup is considered
        // only when the year-rank field is null.
        if (yearRankInfo != null) {
            showYearRankPopup(yearRankInfo);
        } else {
            ConfigResponse.MustReadReleaseEntity mustReadReleaseEntity = configData.getMust_read_release();
            if (mustReadReleaseEntity != null) {
                showMustReadPopup(mustReadReleaseEntity);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangePage(UserServiceEvent userServiceEvent) {
        if (userServiceEvent == null) {
            return;
        }

        if (UserServiceEvent.USER_EVENT_CHANGE_PAGE == userServiceEvent.getEventType()) {
            changePageFlag = true;
        }
    }

    /**
     * The popup is queued and the red point is turned on only when isDateNotRecorded returns true
     * for this id.
     */
    public final void showMustReadPopup(@NonNull ConfigResponse.MustReadReleaseEntity mustReadReleaseEntity) {
        boolean notRecorded = configViewModel.isDateNotRecorded(mustReadReleaseEntity.getId());
        if (notRecorded) {
            MustReadRankingPublishDialog mustReadRankingPublishDialog = new MustReadRankingPublishDialog(this.getActivity());
            mustReadRankingPublishDialog.setDataAndListener(mustReadReleaseEntity, new MustReadRankingPublishDialog.PublishActionListener() {
                @Override
                public void onPublishAction() {
                    // Acting on the published must-read popup clears the red point that was raised
                    // below.
                    configViewModel.setShowMustReadRedPoint(false);
                }
            });
            // The dialog is queued as a pop task on the app service hub instead of being shown
            // here.
            UriRouter.getAppServiceHub().addPopTask(mustReadRankingPublishDialog);
        }
        if (notRecorded) {
            configViewModel.setShowMustReadRedPoint(true);
        }
    }

    /**
     * Runs only on the first app open, while home tab index 1 is current and the enter mode is
     * neither 2 nor 3. The dialog is registered with the activity's dialog helper and then fetched
     * back; if the fetch returns null, no listener is set and the dialog is not shown.
     */
    public final void showFirstOpenDialog() {
        if (UriRouter.getAppServiceHub().isFirstOpenApp()) {
            int currentHomeTab = UriRouter.getAppServiceHub().currentHomeTabIndex();
            if (1 == currentHomeTab
                    && UriRouter.getAppServiceHub().getEnterMode() != 2
                    && UriRouter.getAppServiceHub().getEnterMode() != 3) {
                mActivity.getDialogHelper().addDialog(ReadPreferenceDialog.class);
                ReadPreferenceDialog firstOpenDialog = mActivity.getDialogHelper().getDialog(ReadPreferenceDialog.class);
                this.firstOpenDialog = firstOpenDialog;
                if (firstOpenDialog == null) {
                    return;
                }
                firstOpenDialog.setPreferenceClickListener(new ReadPreferenceDialog.PreferenceChooseListener() {
                    @Override
                    public void onPreferenceChosen(String readPreference) {
                        if (pagerAdapter == null) {
                            return;
                        }
                        // An invalid preference makes the choice a no-op: no flags, no saving, no
                        // refresh.
                        if (UserManager.getInstance().isValidReadPreference(readPreference)) {
                            BookStoreMapper2.setPreferenceSelected(true);
                            UserManager.getInstance().setPreferenceDialogShown(getContext(), true);
                            UserManager.getInstance().saveReadPreference(readPreference, "", 1, null);
                            UserManager.getInstance().updateReadPreference(readPreference);
                            UriRouter.getReadPreferenceService().modifyReadPreference(readPreference, "2");

                            // On the recommend tab the refresh is delayed by 1200 ms and the open
                            // of tab 0 is tracked. On any other tab changePageFlag is raised and
                            // the refresh is scheduled with no delay.
                            int pageIndex = getCurrentPageIndex();
                            if (pagerAdapter.isRecommendTab(pageIndex)) {
                                pagerAdapter.refreshRecommendDelayed(1200L);
                                pagerAdapter.trackTabOpen(0);
                            } else {
                                changePageFlag = true;
                                pagerAdapter.refreshRecommendDelayed(0);
                            }
                            // Old users get the preferred tab and a recommend refresh 1080 ms
                            // later on the main handler; others get the refresh at once. The
                            // posted runnable reads pagerAdapter when it runs, not when it is
                            // posted.
                            if (configViewModel != null && configViewModel.isOldUser()) {
                                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectTabByPreference(readPreference);
                                        pagerAdapter.refreshRecommend();
                                    }
                                }, 1080L);
                            } else {
                                pagerAdapter.refreshRecommend();
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        //弹窗消失，预加载推荐数据
                        UriRouter.getBookService().getFirstRecommendBooks();
                    }
                });
                // Shown only after the listener is attached, so no choice is lost.
                mActivity.getDialogHelper().showDialog(ReadPreferenceDialog.class);
            }
        }
    }

    public final void showYearRankPopup(@NonNull ConfigResponse.YearRankInfo yearRankInfo) {
        // Shown only when the info is valid and its id has no date flag recorded; the dialog is
        // queued like the must-read popup.
        if (yearRankInfo.isValid() && configViewModel.isDateFlagNotRecorded(yearRankInfo.getId())) {
            MustReadYearRankingPublishDialog yearRankDialog = new MustReadYearRankingPublishDialog(this.getActivity());
            yearRankDialog.setData(yearRankInfo);
            UriRouter.getAppServiceHub().addPopTask(yearRankDialog);
        }
    }

    /**
     * Maps a preference code to a tab type: "4" gives story, "1" boy, "2" girl, and anything else,
     * including null or "3", gives pick, which selectTab turns into girl when personalized
     * recommendation is off.
     */
    public void selectTabByPreference(String readPreference) {
        if ("4".equals(readPreference)) {
            selectTab("story");
        } else if ("1".equals(readPreference)) {
            selectTab("boy");
        } else if ("2".equals(readPreference)) {
            selectTab("girl");
        } else {
            selectTab("pick");
        }
    }
    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.applyStatusBarTheme();
        // These loads feed the LiveData observed in inject; the sign-in request gets "1" or "0"
        // from the current network state.
        configViewModel.loadConfig(this.mActivity);
        searchViewModel.loadHotSearch();
        searchViewModel.loadSignInInfo(NetworkUtil.isNetworkAvailable(this.mActivity) ? "1" : "0", false);
        // Recent records are loaded only when the first home tab is 1 and no record has been shown
        // yet in this process.
        if (UriRouter.getAppServiceHub().getFirstHomeTab() == 1 && !readRecordShown) {
            homeViewModel.loadRecentRecords();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing the field makes getRecycledViewPool build a fresh pool for the new
        // configuration before it is rebound and the pager is rebuilt.
        this.recycledViewPool = null;
        RecyclerPoolUtil.bindRecycledPool(this.getRecycledViewPool(), this.mActivity, (ViewGroup) this.mActivity.getWindow().getDecorView());
        this.setupPager();
    }

    public void handleHomeSecondaryPage() {
        // Falls back to getActivity when mActivity is not set.
        Activity targetActivity = this.mActivity != null ? this.mActivity : this.getActivity();
        if (targetActivity != null) {
            Intent targetIntent = targetActivity.getIntent();
            if (targetIntent != null) {
                String pageName = targetIntent.getStringExtra("INTENT_HOME_SECONDARY_PAGE");
                if (TextUtil.isNotEmpty(pageName)) {
                    // The extra is blanked right after reading, so one intent opens its secondary
                    // page only once.
                    targetIntent.putExtra("INTENT_HOME_SECONDARY_PAGE", "");
                    if (pageName.equals("pick")) {
                        // With personalization off, a pick request goes to the tab for the stored
                        // preference; every other page name is selected as given.
                        if (!BookConfigManager.getInstance().isPersonalizedRecommendEnabled()) {
                            String readPreference = UserManager.getInstance().getReadPreference();
                            LogCat.d(String.format("changedBookStoreTab 个性化推荐关闭 %1s ", TextUtil.replaceNullString(readPreference, "null")));
                            this.selectTabByPreference(readPreference);
                        } else {
                            LogCat.d(String.format("changedBookStoreTab 个性化推荐开启 %1s", pageName));
                            this.selectTab(pageName);
                        }
                    } else {
                        this.selectTab(pageName);
                    }
                }
            }
        }
    }
    public final void selectTab(String type) {
        // A no-op until setupPager has run and the view pager exists.
        if (this.viewPager == null || this.pagerAdapter == null) {
            return;
        }
        // Without personalized recommendation the pick tab falls back to the girl tab
        if ("pick".equals(type) && !BookConfigManager.getInstance().isPersonalizedRecommendEnabled()) {
            type = "girl";
        }
        this.pagerAdapter.selectTab(type);
    }

    public final void refreshCurrentTab() {
        // Any exception from looking up or retrying the current page is caught and ignored.
        try {
            if (this.viewPager != null && this.pagerAdapter != null) {
                int currentPos = this.viewPager.getCurrentItem();
                BaseBookStoreTabPager<?> tabPager = this.pagerAdapter.getItem(currentPos);
                tabPager.onRetry();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the adapter must be set on the pager before the tabs are bound to the title
     * bar, and both must exist before loadTabState selects the first tab.
     */
    public final void setupPager() {
        this.pagerInitialized = true;
        this.pagerAdapter = new BookStorePagerAdapter(this.mActivity, this, this.viewPager, this.configViewModel.isRedPointEnabled());
        this.adapterReady = true;
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pagerAdapter.setOnPageSelectedListener(this);
        this.bindStripTabs();
        // A click on a tab records a statistics event for its type and reapplies the theme. It
        // switches pages only when the clicked type differs from the current one; clicking the
        // current tab refreshes it through refreshTopTab.
        this.titleBar.setOnItemClickCallBack(new TabNavigatorAdapter.OnTabItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if(pagerAdapter == null) {
                    return;
                }
                String tabType = pagerAdapter.getType(pos);
                if (TextUtil.isEmpty(tabType)) {
                    return;
                }
                switch (tabType) {
                    case "pick":
                        StatisticsAgent.trackEvent("bs_tab_selection_click");
                        break;
                    case "boy":
                        StatisticsAgent.trackEvent("bs_tab_male_click");
                        break;
                    case "girl":
                        StatisticsAgent.trackEvent("bs_tab_female_click");
                        break;
                    case "story":
                        StatisticsAgent.trackEvent("bs_tab_shortstory_click");
                    default:
                        break;
                }
                applyTheme();
                if (!tabType.equals(pagerAdapter.getCurrentType())) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(pos);
                    }
                } else {
                    refreshTopTab();
                }
            }
        });
        // With the red point enabled and no rebuild running, night mode goes straight to the story
        // tab; otherwise the recently read book decides, and a book of type "4" also selects
        // story. On success and on error dialogShown is raised. The lookup is async, so the theme
        // and rebuilding reset below can run before the tab is chosen.
        if (!this.rebuilding && this.configViewModel.isRedPointEnabled()) {
            if (ThemeManager.getInstance().isNightMode()) {
                this.loadTabState(true, null);
            } else {
                UriRouter.getBookService().getRecentlyBook().subscribe(new ResponseObserver<KMBookRecord>() {
                    @Override
                    public void doOnNext(KMBookRecord kmBookRecord) {
                        dialogShown = true;
                        loadTabState(false, kmBookRecord);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialogShown = true;
                        loadTabState(false, null);
                    }
                });
            }
        } else {
            this.loadTabState(false, null);
        }
        applyTheme();
        rebuilding = false;
    }

    public void refreshSearch() {
        if (this.searchViewModel == null) {
            return;
        }
        // Results arrive through the hot-search LiveData observed in inject.
        this.searchViewModel.loadHotSearch();
    }

    public final void applySearchHotsInternal(List<SearchHotResponse.SearchDisposeEntity> searchHots) {
        if (this.titleBar != null) {
            // A null or empty list keeps the hot words already shown.
            if (!TextUtil.isNotEmpty(searchHots)) {
                return;
            }

            this.titleBar.setSearchHotData(searchHots, this.visibleToUser);
        }
    }

    public final void applySignIn(BookShelfSignResponse signResponse) {
        if (this.titleBar != null) {
            // A response that exists and is not a no-network result decides visibility itself; a
            // null or no-network response falls back to the theme's default sign-in visibility.
            boolean hasData = signResponse != null && !signResponse.isNoNet() ? signResponse.isSignLayoutVisible() : ThemeManager.getInstance().isSignInVisibleDefault();
            this.titleBar.setSignInData(hasData);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RestartBookStoreServiceEvent event) {
        if (event.getCode() == RestartBookStoreServiceEvent.EVENT_CODE) {
            // The sticky event is removed once handled so the next register in onStart does not
            // deliver it again; events posted while stopped arrive as sticky on the next start.
            EventBus.getInstance().removeStickyEvent(event);
            reloadTabs();
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BookStoreHideRedPointServiceEvent event) {
        if (event.getCode() == BookStoreHideRedPointServiceEvent.EVENT_CODE) {
            EventBus.getInstance().removeStickyEvent(event);
            // Hides the must-read red point through the config view model, mirroring the publish
            // action of the must-read popup.
            configViewModel.setShowMustReadRedPoint(false);
        }
    }
    public void resetScroll() {
        if (this.scrollView != null) {
            this.scrollView.settleScroll();
        }
    }

    /**
     * Remembers the current tab type, clears the pager views, rebuilds the old adapter's tabs and
     * replaces it. rebuilding keeps setupPager from starting the recent-book lookup. The reselect
     * is posted to the pager so it runs after setupPager's own tab choice. Any exception stops the
     * reload silently.
     */
    public final void reloadTabs() {
        try {
            if (this.pagerAdapter != null) {
                if (this.viewPager != null) {
                    this.lastTabType = this.pagerAdapter.getType(this.viewPager.getCurrentItem());
                    this.viewPager.removeAllViews();
                }
                this.pagerAdapter.rebuildTabs(this.getContext());
                this.pagerAdapter = null;
                this.rebuilding = true;
                this.setupPager();
                if (this.viewPager != null) {
                    this.viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter != null) {
                                pagerAdapter.selectTab(lastTabType);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isPagerInitialized() {
        return this.pagerInitialized;
    }

    public boolean isAdapterReady() {
        return this.adapterReady;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    public boolean isChangePageFlag() {
        return this.changePageFlag;
    }

    /**
     * Returns 0 when the view pager does not exist yet, so callers treat that as the first page.
     */
    public int getCurrentPageIndex() {
        return this.viewPager == null ? 0 : this.viewPager.getCurrentItem();
    }

    /**
     * Only page 0 is refreshed: the delay is set on the page before onRefresh, and its open is
     * tracked. A missing adapter or page throws and is caught.
     */
    public void refreshFirstPage(long delayTime, int pos) {
        try {
            if (pos == 0) {
                BaseBookStoreTabPager<?> tabPager = this.pagerAdapter.getItem(0);
                tabPager.setDelayTime(delayTime);
                tabPager.onRefresh();
                this.pagerAdapter.trackTabOpen(0);
            }

        } catch (Exception e) {
        }
    }

    public void refreshSearchIfNeeded() {
        // Reloads hot search only when the view model reports no data loaded yet.
        if (this.searchViewModel != null && !this.searchViewModel.isHotSearchLoaded()) {
            this.refreshSearch();
        }
    }

    /**
     * Overwrites the flag that setupPager sets to true.
     */
    public void setPagerInitialized(boolean firstShowPick) {
        this.pagerInitialized = firstShowPick;
    }

    public void resetDialogShown() {
        this.dialogShown = false;
    }

    public void resetChangePageFlag() {
        this.changePageFlag = false;
    }

    /**
     * Chooses the first tab in this order: story when forced or when the recent book has type "4";
     * the config view model's preference if valid; for a returning, logged-out user not forced
     * onto the recommend tab, the stored user preference mapped to a tab; pick when
     * personalization is on; otherwise the stored preference string passed to selectTab as a tab
     * type without mapping.
     */
    public final void loadTabState(boolean isSwitchStoryTab, KMBookRecord kmBookRecord) {
        if (isSwitchStoryTab || kmBookRecord != null && "4".equals(kmBookRecord.getBookType())) {
            this.selectTabByPreference("4");
        } else {
            String sp = this.configViewModel.getReadPreference();
            if (UserManager.getInstance().isValidReadPreference(sp)) {
                this.selectTabByPreference(sp);
            } else if (!UriRouter.getAppServiceHub().isFirstOpenApp() && !UserManager.getInstance().isUserLogin() && !this.configViewModel.isForceRecommendTab()) {
                this.selectTabByPreference(UserManager.getInstance().getReadPreference());
            } else if (BookConfigManager.getInstance().isPersonalizedRecommendEnabled()) {
                this.selectTab("pick");
            } else {
                this.selectTab(UserManager.getInstance().getReadPreference());
            }
        }
        // The intent's secondary page is applied after the choice above, so it wins; page 0 is
        // then refreshed only if it is the current page.
        this.handleHomeSecondaryPage();
        this.adapterReady = false;
        this.refreshFirstPage(0L, this.getCurrentPageIndex());
    }

    @Override
    public void clickToTop() {
        // A click-to-top request only re-shows the current tab through the pager adapter.
        this.refreshTopTab();
    }

    /**
     * Created lazily by getRecycledViewPool and dropped on configuration change.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;

    public void refreshTopTab() {
        if (this.pagerAdapter != null && this.viewPager != null) {
            this.pagerAdapter.showCurrentTab();
        }
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        // Built once and reused until onConfigurationChanged clears it.
        if (this.recycledViewPool == null) {
            this.recycledViewPool = new RecyclerView.RecycledViewPool();

            // Raises the pool's attach count through reflection
            try {
                // The private count is set to 5 whatever it was; if the field lookup or write
                // fails, the pool is returned unchanged.
                final Field declaredField = RecyclerView.RecycledViewPool.class.getDeclaredField("mAttachCount");
                declaredField.setAccessible(true);
                declaredField.set(this.recycledViewPool, 5);
            } catch (Exception e) {
            }
        }

        return this.recycledViewPool;
    }

    @Override
    public void onPageSelected(int pos) {
        // The last-read popup is hidden once any page other than index 1 is selected.
        if (this.lastReadView != null && !this.lastReadView.isHidden() && 1 != pos) {
            this.lastReadView.hide(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Consumed once: the recommend tab is refreshed when the fragment starts again after
        // onStop dismissed the first-open dialog.
        if (this.pendingRecommendRefresh) {
            this.pendingRecommendRefresh = false;
            this.refreshRecommendTab();
        }
        // The isRegistered check avoids a second registration when onStart runs without a matching
        // onStop.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
        if (this.lastReadView != null && !this.lastReadView.isHidden()) {
            this.lastReadView.hide(true);
        }
        // When the reader starts with a present book on first open and the dialog is still
        // showing, it is dismissed here and a recommend refresh is left pending for onStart; a
        // finishing activity skips this.
        if (this.mActivity != null && !this.mActivity.isFinishing() && this.firstOpenDialog != null && UriRouter.getAppServiceHub().isStartReaderWithPresentBookWhenFirstOpen() && this.firstOpenDialog.isShow()) {
            this.pendingRecommendRefresh = true;
            this.firstOpenDialog.dismissDialog();
        }
        super.onStop();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // visibleToUser is updated before the branches because applyConfig and showLastReadRecord
        // read it.
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            this.applyStatusBarTheme();
            StatisticsAgent.trackEvent("bs_#_#_open");
            if (this.pagerAdapter != null) {
                // Lazy loading of the current tab waits until the base class reports the view as
                // created.
                if (this.isViewCreated) {
                    this.pagerAdapter.loadLazyCurrentTab();
                }

                this.pagerAdapter.onRecommendTabActive();
            }

            this.refreshConfig();
            if (!readRecordShown && this.homeViewModel != null) {
                // Replays a record that arrived while the fragment was hidden and was skipped by
                // showLastReadRecord.
                this.showLastReadRecord((ReadRecordEntity) this.homeViewModel.getReadRecord().getValue());
            }

            if (this.searchViewModel != null && this.searchViewModel.isSignInLoaded()) {
                // The loaded flag is cleared first so the cached sign-in response is reapplied
                // only once per load.
                this.searchViewModel.setSignInLoaded(false);
                this.applySignIn((BookShelfSignResponse) this.searchViewModel.getSignInLiveData().getValue());
            }

            if (this.titleBar != null) {
                this.titleBar.setBannerPlaying(true);
            }
        } else {
            // Hiding the fragment posts an in-line event tagged with the title-bar search view's
            // banner type.
            BookStoreInLineEvent.post(131073, new BookStoreBannerViewHolder.BannerTypeTag("TitleBarSearchView"));
        }
    }

    public final void refreshConfig() {
        if (this.configViewModel == null) {
            return;
        }
        // Replays the current config value, which applyConfig skipped while the fragment was
        // hidden.
        this.applyConfig((ConfigResponse.ConfigData) this.configViewModel.getConfigLiveData().getValue());
    }

    public final void bindStripTabs() {
        if (this.viewPager != null && this.titleBar != null) {
            // pagerAdapter must be set, since its tabs are read without a null check.
            this.titleBar.bindTabs(this.viewPager, this.pagerAdapter.getTabs());
        }
    }

    public final void refreshRecommendTab() {
        try {
            // Only page 0 is refreshed, and only when it is the recommend tab; a missing adapter
            // throws and is caught.
            BaseBookStoreTabPager tabPager = this.pagerAdapter.getItem(0);
            if (tabPager instanceof BookStoreRecommendTab) {
                ((BookStoreRecommendTab) tabPager).scrollToTopAndRefresh();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showDailyHot(DailyHotEvent event) {
        if (event.getCode() == DailyHotEvent.EVENT_CODE) {
            EventBus.getInstance().removeStickyEvent(event);
            // Handled once: the sticky event is removed before the home module is opened.
            BookNavigator.openModule(getContext(), "HOME_MODULE");
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void signChanged(SignInPreference event) {
        if (event.getCode() == SignInPreference.EVENT_CODE) {
            EventBus.getInstance().removeStickyEvent(event);
            Object data = event.getData();
            // A String payload reloads sign-in info with the current network flag and true as the
            // second argument; a Boolean payload sets the sign-in visibility directly on the title
            // bar.
            if (data instanceof String) {
                if (this.searchViewModel != null) {
                    this.searchViewModel.loadSignInInfo(NetworkUtil.isNetworkAvailable(this.mActivity) ? "1" : "0", true);
                }
            } else if (data instanceof Boolean && this.titleBar != null) {
                this.titleBar.setSignInData((Boolean) data);
            }
        }

    }
}
