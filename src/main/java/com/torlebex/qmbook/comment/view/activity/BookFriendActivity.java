/*
 * Runs the book-friend screen as a two-page FastViewPager. Page 0 is the follow feed and page 1 is
 * a recommendation feed filtered by the male or female channel held in tabType. inject reads the
 * channel, the start page and the topic flag from the Intent, and initViewPager wires the tabs and
 * picks the first page. Each page change updates the title text, the arrow icon and the help
 * button, and can refresh the follow feed. The title popup changes tabType and reloads page 1, and
 * static helpers give the anonymous listeners access to private members.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.custom.KMBookFriendTitleBar;
import com.torlebex.qmbook.comment.view.adapter.BookFriendFollowView;
import com.torlebex.qmbook.comment.view.adapter.BookFriendPagerAdapter;
import com.torlebex.qmbook.comment.view.adapter.BookFriendPagerView;
import com.torlebex.qmbook.widget.MsgNoticeTabLayout;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import unnamed.CommentNavigator;
import unnamed.ClickUtil;
import unnamed.LoginDialogHelper;
import unnamed.NetworkUtil;
import unnamed.StatisticsAgent;
import unnamed.TabTypePopup;
import unnamed.UserManager;

public class BookFriendActivity extends BaseBookActivity {

    // tab type 男频
    public static final String TAB_TYPE_BOY = "1";
    // tab type 女频
    public static final String TAB_TYPE_GIRL = "2";
    // tab type 综合
    public static final String TAB_TYPE_ALL = "3";

    /**
     * The TAB_TYPE_ALL default is overwritten in inject by the Intent extra, which is null when
     * the extra is absent; every check below compares against "1", so a null value behaves like
     * any non-follow page.
     */
    private String pageType = TAB_TYPE_ALL;

    private FastViewPager viewPager;

    private MsgNoticeTabLayout tabLayout;

    private BookFriendPagerAdapter pagerAdapter;

    private String tabType;//男女频

    private RelativeLayout helpLayout;
    private TextView helpText;
    /**
     * Holds the login-then-profile chain started from the help button so onDestroy can dispose it.
     */
    private Disposable subscription;
    private boolean selectTopic;//综合tab是否选中帖子
    private KMBookFriendTitleBar titleBar;
    private TabTypePopup tabTypePopup;

    private boolean redPointShown;//是否显示关注有新动态小红点

    /**
     * Entry point used by the help button click; it only starts the login check on the given
     * instance.
     */
    public static void launchBookFriend(final BookFriendActivity activity) {
        activity.checkLoginAndLaunch();
    }

    /**
     * 检测登录后跳转
     */
    private void checkLoginAndLaunch() {
        // Emits only when checkLogin yields true, profile checking is enabled and checkProfile
        // then yields true; any other result is filtered out, so nothing opens, for example when
        // profile checking is disabled.
        subscription = LoginDialogHelper.checkLogin(this)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean aBoolean) throws Exception {
                        return aBoolean && UserManager.getInstance().isProfileCheckEnabled();
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // Every value reaching here has already passed the same condition in the
                        // previous filter, so this branch returns checkProfile, and a just(false)
                        // result would be dropped by the next filter.
                        if (aBoolean && UserManager.getInstance().isProfileCheckEnabled()) {
                            return LoginDialogHelper.checkProfile(BookFriendActivity.this);
                        }
                        return Observable.just(false);
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // tabType is read when the chain emits, not when the button was clicked,
                        // so a channel picked in between is the one passed on.
                        CommentNavigator.openHelpBookTopics(BookFriendActivity.this, getTabType(BookFriendActivity.this));
                    }
                }, new Consumer<Throwable>() {
                    // Errors end the chain without any message to the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onLoadData() {
        StatisticsAgent.onEvent("bookfriends_#_#_open");
    }

    @Override
    public View createSuccessView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_book_friend, null);

        helpLayout = (RelativeLayout) contentView.findViewById(R.id.rl_help);

        // Initial help visibility: hidden when offline or when starting on the follow page ("1");
        // onPageSelected recomputes it later through updateHelpVisibility.
        if (NetworkUtil.isNetworkAvailable()) {
            helpLayout.setVisibility("1".equals(pageType) ? View.GONE : View.VISIBLE);
        } else {
            helpLayout.setVisibility(View.GONE);
        }
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so a second login chain is not started by a double tap.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("bookfriends_findbook_#_click");
                launchBookFriend(BookFriendActivity.this);
            }
        });
        helpText = (TextView) contentView.findViewById(R.id.tv_help);
        return contentView;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        titleBar = new KMBookFriendTitleBar(this);
        titleBar.getCenterNameLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The channel popup is offered only off page 0, because the follow feed has no
                // male or female channel.
                if (!checkFollowPage(BookFriendActivity.this)) {
                    showTabPopup(BookFriendActivity.this, view);
                }
            }
        });
        // The down arrow means the title opens the popup, so it is hidden when the screen starts
        // on the follow page.
        titleBar.getCenterNameIcon().setVisibility("1".equals(pageType) ? View.GONE : View.VISIBLE);
        return titleBar;
    }

    @Override
    public String getTitleBarName() {
        // Mirrors the start-page choice in initViewPager: "1" starts on the follow page and shows
        // the generic title, and any other value shows the channel title.
        if ("1".equals(pageType)) {
            return getString(R.string.book_friend_recommend);
        } else {
            return getString(isBoyTab() ? R.string.book_friend_recommend_boy : R.string.book_friend_recommend_girl);
        }
    }

    @Override
    public boolean isTitleBarBrandColorEnable() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
    }

    private void initViewPager() {
        tabLayout = (MsgNoticeTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabUnReadCount(0, 0, 0);
        tabLayout.setOnItemClickCallBack(new MsgNoticeTabLayout.ItemClickCallback() {
            @Override
            public void onItemClickCallBack(int position) {
                // Tab 0 is the follow feed and any other position is the booklist, each logging
                // its own click event.
                if (0 == position) {
                    StatisticsAgent.onEvent("bookfriends_following_#_click");
                } else {
                    StatisticsAgent.onEvent("bookfriends_booklist_default_click");
                }
            }
        });
        viewPager = (FastViewPager) findViewById(R.id.view_pager);

        // The adapter receives tabType only at construction; later channel switches reach page 1
        // through reloadTab in applyTabType.
        pagerAdapter = new BookFriendPagerAdapter(this, tabType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        notifyLoadStatus(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes true for every page other than 0.
                setCloseSlidingPane(position != 0);
                updateHelpVisibilityStatic(BookFriendActivity.this, position);
                // Page 0 gets the generic title and a hidden arrow, while page 1 gets the channel
                // title, male when tabType is "1" and female otherwise.
                if (getTitleBar(BookFriendActivity.this) != null && getTitleBar(BookFriendActivity.this).getCenterNameView() != null) {
                    String title = getString(R.string.book_friend_recommend);
                    if (position != 0) {
                        title = getString(checkBoyTab(BookFriendActivity.this) ? R.string.book_friend_recommend_boy : R.string.book_friend_recommend_girl);
                    }
                    getTitleBar(BookFriendActivity.this).getCenterNameView().setText(title);
                    getTitleBar(BookFriendActivity.this).getCenterNameIcon().setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                }
                // Refreshes the follow feed only when the user lands on page 0 while the
                // new-activity red point flag is set.
                if (position == 0 && isRedPointShown(BookFriendActivity.this) && getPagerAdapter(BookFriendActivity.this) != null) {
                    BookFriendFollowView followView = getPagerAdapter(BookFriendActivity.this).getFollowView();
                    if (followView != null) {
                        followView.onRefresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is registered before this call, so moving to page 1 runs onPageSelected for
        // it. Example: pageType "3" forces selectTopic in inject and opens page 1; pageType "1"
        // without selectTopic opens page 0; a null pageType opens page 1.
        if (selectTopic) {
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setCurrentItem("1".equals(pageType) ? 0 : 1, false);
        }
    }

    /**
     * 根据位置更新帮我加书是否显示
     *
     * @param position 第一页隐藏，其他页在无错误时显示
     */
    private void updateHelpVisibility(int position) {
        // Online, and once the adapter exists: page 0 always hides the button, and other pages
        // show it unless the recommendation view reports an error.
        if (NetworkUtil.isNetworkAvailable()) {
            if (pagerAdapter != null) {
                BookFriendPagerView pagerView = pagerAdapter.getPagerView();
                if (position == 0) {
                    helpLayout.setVisibility(View.GONE);
                    return;
                }

                helpText.setText(getString(R.string.bookfriend_i_need_help_book));
                if (pagerView != null) {
                    // A pager view that has not been created yet counts as error-free, so the
                    // button is shown.
                    helpLayout.setVisibility(!pagerView.hasError ? View.VISIBLE : View.GONE);
                } else {
                    helpLayout.setVisibility(View.VISIBLE);
                }
            }

        } else if (helpLayout.getVisibility() == View.VISIBLE) {
            helpLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setExitSwichLayout() {
        // Back handling has a fixed priority: a loading overlay is removed first, then open
        // dialogs are dismissed, and only then does the activity finish.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else {
            if (getDialogHelper().isDialogShow()) {
                getDialogHelper().dismissAllDialog();
            } else {
                finish();
            }
        }
    }

    private boolean isBoyTab() {
        // A null tabType compares false here, so it is treated as the female channel.
        return TAB_TYPE_BOY.equals(tabType);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
            pageType = intent.getStringExtra("INTENT_BOOK_FRIEND_TAB_PAGE");
            selectTopic = intent.getBooleanExtra("INTENT_BOOK_FRIEND_IS_SELECT_TOPIC", false);
            // Page type "3" always opens the topic page, whatever the boolean extra says.
            if (TAB_TYPE_ALL.equals(pageType)) {
                selectTopic = true;
            }
        }
        // Fallback for a missing channel: the stored read preference is used, and any value other
        // than "1" or "2" becomes "2". Example: preference "3" gives "2".
        if (TextUtil.isEmpty(tabType)) {
            tabType = UserManager.getInstance().getReadPreference();
            if (!TAB_TYPE_BOY.equals(tabType) && !TAB_TYPE_GIRL.equals(tabType)) {
                tabType = TAB_TYPE_GIRL;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending login or profile chain so its callback cannot open a screen after this
        // activity is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * 滑动视图是否显示
     *
     * @return 是否显示
     */
    public boolean isScrollViewVisible() {
        return tabLayout != null && tabLayout.getVisibility() == View.VISIBLE;
    }

    public void hideScrollView() {
        // Hiding the tabs also disables left-right swiping, so the hidden tab strip cannot be
        // bypassed; showScrollView restores both.
        if (tabLayout != null && viewPager != null) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setScrollLeftRight(false);
        }
    }


    public void showScrollView() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setScrollLeftRight(true);
        }
    }

    /**
     * 是否在关注Tab页
     *
     * @return 是否在关注Tab页
     */
    private boolean isFollowPage() {
        // Reads viewPager without a null check, so it expects initViewPager to have run.
        return viewPager.getCurrentItem() == 0;
    }

    private boolean isSecondPage() {
        return viewPager.getCurrentItem() == 1;
    }

    /**
     * 应用当前男女频
     *
     * @param tabType 男女频
     */
    private void applyTabType(String tabType) {
        // The field is updated before the title and the event code are chosen, because isBoyTab
        // reads it.
        this.tabType = tabType;
        if (titleBar != null && titleBar.getCenterNameView() != null) {
            titleBar.getCenterNameView().setText(getString(isBoyTab() ? R.string.book_friend_recommend_boy : R.string.book_friend_recommend_girl));
        }
        String eventCode = isBoyTab() ? "bookfriends_title_male_click" : "bookfriends_title_female_click";
        StatisticsAgent.onEvent(eventCode);
        if (pagerAdapter != null && viewPager != null) {
            BookFriendPagerView pagerView = pagerAdapter.getPagerView();
            // Only the recommendation page depends on the channel, so a reload happens only while
            // page 1 is showing.
            if (pagerView != null && isSecondPage()) {
                pagerView.reloadTab(tabType);
            }
        }
    }

    /**
     * The flag is also read by onPageSelected to decide whether returning to page 0 refreshes the
     * follow feed.
     */
    public void setRedPointShown(boolean show) {
        redPointShown = show;
        if (tabLayout != null) {
            if (show) {
                tabLayout.setTabRedPoint(0);
            } else {
                tabLayout.clearRedPoint(0);
            }
        }
    }

    public void setHelpHidden(boolean hide) {
        if (helpLayout != null) {
            helpLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Arrow up while the popup is open, down again from the popup's dismiss listener.
     */
    private void setTitleIconUp(boolean up) {
        if (titleBar != null && titleBar.getCenterNameIcon() != null) {
            titleBar.getCenterNameIcon().setImageResource(up ? R.drawable.ic_arrow_up_black : R.drawable.ic_arrow_down_black);
        }
    }

    private void showTabPopupView(final View view) {
        setTitleIconUp(true);
        // The popup and its listeners are created once and reused for later opens.
        if (tabTypePopup == null) {
            tabTypePopup = new TabTypePopup(this);
            tabTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTitleIconUp(BookFriendActivity.this, false);
                }
            });
            tabTypePopup.setOnTabTypeClickListener(new TabTypePopup.OnTabTypeClickListener() {
                @Override
                public void onTypeSelected(String tabType) {
                    // Fast repeat selections are ignored, so one tap applies the channel and
                    // reloads the page once.
                    if (!ClickUtil.isFastClick()) {
                        selectTabType(BookFriendActivity.this, tabType);
                    }
                }
            });
        }
        // An open popup is dismissed before it is re-shown with the current tabType at the new
        // anchor.
        if (tabTypePopup.isShowing()) {
            tabTypePopup.dismiss();
        }
        tabTypePopup.showForTab(tabType);
        tabTypePopup.showAtAnchor(view);
    }

    /**
     * These static accessors only forward to the instance and are used from the anonymous listener
     * classes above.
     */
    private static boolean checkFollowPage(BookFriendActivity activity) {
        return activity.isFollowPage();
    }

    private static String getTabType(BookFriendActivity activity) {
        return activity.tabType;
    }

    private static void selectTabType(BookFriendActivity activity, String tabType) {
        activity.applyTabType(tabType);
    }

    private static void setTitleIconUp(BookFriendActivity activity, boolean up) {
        activity.setTitleIconUp(up);
    }

    private static boolean checkBoyTab(BookFriendActivity activity) {
        return activity.isBoyTab();
    }

    private static BookFriendPagerAdapter getPagerAdapter(BookFriendActivity activity) {
        return activity.pagerAdapter;
    }

    private static boolean isRedPointShown(BookFriendActivity activity) {
        return activity.redPointShown;
    }

    private static void showTabPopup(BookFriendActivity activity, View view) {
        activity.showTabPopupView(view);
    }

    private static void updateHelpVisibilityStatic(BookFriendActivity activity, int position) {
        activity.updateHelpVisibility(position);
    }

    private static KMBookFriendTitleBar getTitleBar(BookFriendActivity activity) {
        return activity.titleBar;
    }

}
