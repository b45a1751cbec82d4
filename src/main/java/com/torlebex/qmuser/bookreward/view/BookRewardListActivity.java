/*
 * Shows a book's reward leaderboard with two tabs, month first and total second, plus a panel for
 * the signed-in reader's own rank, reward value and a reward button. inject reads the book id,
 * comment switch and pay-success flag from the intent, creates BookRewardRankViewModel and
 * observes its rank and message LiveData, which toggle the rank views and report load status.
 * onLoadData then asks the view model to load the rank for the book, and initData binds the views,
 * wires the click listeners and tab pager, and registers for bus events. Bus events and
 * updateRankView pass the current tab's RewardUserEntity to bindRewardUser, which records
 * isMonthList and hasReward for the click analytics and lays out the panel for the logged-in or
 * logged-out state.
 */
package com.torlebex.qmuser.bookreward.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.ViewPagerUtils;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.bookreward.model.entity.RankEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardRankEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardUserEntity;
import com.torlebex.qmuser.bookreward.view.adapter.RewardRankAdapter;
import com.torlebex.qmuser.bookreward.viewmodel.BookRewardRankViewModel;
import com.torlebex.qmuser.view.RankListView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthHelperProvider;
import unnamed.EventBusManager;
import unnamed.ClickGuard;
import unnamed.LoginSuccessCallback;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.CacheKeyGenerator;
import unnamed.BookVipStatistics;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.EventSubscriber;
import unnamed.EventMessage4;
import unnamed.AccountInfo;

@NBSInstrumented
/**
 * 打赏排行榜页面
 */
public class BookRewardListActivity extends BaseUserActivity {
    /**
     * Passed to loginWithTip as the caller tag when a logged-out reader taps the reward button.
     */
    private static final String TAG = "BookRewardListActivity";
    public NBSTraceUnit _nbs_trace;

    public TextView ownRank;              //我的排名
    public TextView rankType;             //我的排名方式
    public TextView rewardValue;          //我的打赏值
    public TextView exchangeTips;         //打赏值兑现文案
    /**
     * Shown only when the bound tab has at least one ranked entry; bindRewardUser switches it with
     * hasReward.
     */
    public View dividerLine;
    /**
     * Holds the reader's own rank panel. hideRankViews hides it, and bindRewardUser leaves it
     * INVISIBLE rather than GONE when the tab has no entries, so it keeps its space.
     */
    public View userLayout;
    /**
     * bindRewardUser sets its label to the login prompt when logged out and to reward-now when
     * logged in. Both states use the same click listener.
     */
    public KMMainButton rewardButton;

    /**
     * Visible only in the logged-in branch of bindRewardUser.
     */
    public View rankSortLayout;
    /**
     * Made visible in a posted runnable for logged-out readers and hidden directly for logged-in
     * ones.
     */
    public View notLoginView;

    public TextView authorName;           //昵称
    public AvatarView authorIcon;         //头像
    public ImageView rankNumImg;          //排名
    public ImageView vipIcon;             //VIP权限
    public ImageView topTagIcon;          //冠亚季军标识
    public View infoLayout;
    public TextView tipsText;             //未登录文案
    public TextView rewardValueTips;         //打赏值文案

    /**
     * Read from the intent in inject. When true, initData calls modifyNickName once at the end of
     * setup.
     */
    public boolean isFromPaySuccess = false;
    public KMViewPagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    /**
     * Created lazily by getRankAdapter with the month title first, so pager page 0 is the month
     * list and page 1 the total list. The bus handlers read this field directly.
     */
    public RewardRankAdapter rankAdapter;

    /**
     * Obtained in inject. requestRank, getRankEntity, getBookId and the bus handler check it for
     * null and return early or do nothing when it is absent.
     */
    public BookRewardRankViewModel viewModel;
    /**
     * Required. inject finishes the activity when it is empty, and onLoadData reports status 5
     * without requesting anything.
     */
    public String bookId;
    /**
     * Passed unchanged to the reward page each time it is opened from here.
     */
    public String commentSwitch;
    /*是否有打赏榜*/
    public boolean hasReward;
    /*月打赏榜还是总打赏榜*/
    public boolean isMonthList = true;

    /**
     * Extra keys read in inject. A launcher must put the book id under INTENT_BOOK_ID, or the page
     * closes.
     */
    private static final String INTENT_BOOK_ID = "INTENT_BOOK_ID";
    /*书籍评论开关*/
    private static final String CURRENT_BOOK_COMMENT_SWITCH = "CURRENT_BOOK_COMMENT_SWITCH";
    private static final String IS_FROM_PAY_SUCCESS_DIALOG = "IS_FROM_PAY_SUCCESS_DIALOG";

    /**
     * The inflated layout provides every id that initData looks up, so a renamed id there leaves
     * the matching field null.
     */
    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_book_reward_list, null);
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.book_reward_rank_list);
    }

    /**
     * super.onCreate runs between the trace start and the create-end hook, so the timing covers
     * the base class setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds views, then wires listeners, then builds the tab pager. The listeners read
     * isMonthList, hasReward and bookId when a click happens, so they use whatever bindRewardUser
     * and inject stored last.
     */
    @Override
    public void initData() {
        super.initData();
        // Guarded so a second initData call does not register the same subscriber twice.
        if (!EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().register(this);
        }
        ownRank = findViewById(R.id.own_rank);
        dividerLine = findViewById(R.id.line);
        userLayout = findViewById(R.id.user_layout);
        rankNumImg = findViewById(R.id.rank_num_img);
        vipIcon = findViewById(R.id.vip_icon);
        topTagIcon = findViewById(R.id.top_tag_icon);
        rewardValue = findViewById(R.id.reward_value);
        rewardButton = findViewById(R.id.do_reward);
        infoLayout = findViewById(R.id.info_layout);
        tipsText = findViewById(R.id.tips_tv);
        rankType = findViewById(R.id.rank_type);

        rankSortLayout = findViewById(R.id.rank_sort_layout);
        notLoginView = findViewById(R.id.not_login);
        rewardValueTips = findViewById(R.id.reward_value_tips);

        // Shared by the avatar and the nickname. It opens the reader's own home page only when
        // logged in and does nothing when logged out. A fast repeat click returns early but still
        // calls the exit hook, so every enter hook is paired with an exit.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (AuthHelperProvider.isLogin()) {
                    LoginNavigator.startUserHomePage(v.getContext(), AccountInfo.getUserId(), "");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        authorName = findViewById(R.id.author_name);
        authorIcon = findViewById(R.id.author_icon);
        authorIcon.setOnClickListener(clickListener);
        authorName.setOnClickListener(clickListener);
        // First logs a click event keyed by tab and by whether the tab has entries, then always
        // logs the generic reward click. It reads the hasReward and isMonthList values last set by
        // bindRewardUser. It then either refreshes the rank and opens the reward page, or asks the
        // reader to log in first.
        View.OnClickListener rewardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                boolean isLogin = AuthHelperProvider.isLogin();
                // Only the do_reward id gets the tab-specific events. The goto_reward id logs its
                // own event, and any other id logs nothing before the login step below.
                if (view.getId() == R.id.do_reward) {
                    //点击立即打赏
                    if (isMonthList) {
                        if (hasReward) {
                            //月打赏榜有数据
                            if (isLogin) {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_withreward_reward_click");
                            } else {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_withreward_loginreward_click");
                            }
                        }
                    } else {
                        if (hasReward) {
                            //总打赏榜有数据
                            if (isLogin) {
                                StatisticsEventTracker.trackClick("mainrewardrank_withreward_reward_click");
                            } else {
                                StatisticsEventTracker.trackClick("mainrewardrank_withreward_loginreward_click");
                            }
                        }
                    }
                    //排行榜页面登录且打赏不区分是否有数据
                    StatisticsEventTracker.trackClick("rewardrank_withreward_reward_click");
                } else if (view.getId() == R.id.goto_reward) {
                    //点击前往打赏
                    StatisticsEventTracker.trackClick("rewardrank_noreward_reward_click");
                }

                // Login is checked again here rather than reusing isLogin. The rank is refreshed
                // with a toast allowed before the reward page opens, the same pair
                // refreshRankAndReward runs.
                if (AuthHelperProvider.isLogin()) {
                    requestRank(true);
                    LoginNavigator.startRewardPage(BookRewardListActivity.this, bookId, commentSwitch, "reward_list");
                } else {//未登录
                    // Logged-out path. It shows the login prompt with the reward title, and the
                    // success callback repeats the refresh-and-open pair so the reader goes on to
                    // the reward page after logging in.
                    AuthHelperProvider.loginWithTip(BookRewardListActivity.this, TAG,
                            getResources().getString(R.string.login_tip_title_reward),
                            80, false, new LoginSuccessCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    requestRank(true);
                                    LoginNavigator.startRewardPage(BookRewardListActivity.this, bookId, commentSwitch, "reward_list");
                                }
                            });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        rewardButton.setOnClickListener(rewardListener);
        exchangeTips = findViewById(R.id.exchange_tips);

        // Pager setup comes after every findViewById call of this method, and initExtraViews runs
        // after it.
        initTabViewPager();
        initExtraViews();
        // isFromPaySuccess is only set in inject, so this fires only if inject read the flag
        // before initData ran.
        if (isFromPaySuccess) {
            AdManager2.getInstance().modifyNickName(this, null);
        }
    }

    /**
     * Connects the pager to the tab strip and sets the page switch time. A page listener tells
     * each list whether it is the month or the total one when its page is selected.
     */
    private void initTabViewPager() {
        tabStrip = findViewById(R.id.ranking_navigation);
        viewPager = findViewById(R.id.view_pager);

        // The strip takes its tabs from the pager, so the adapter is attached before setViewPager
        // is called.
        viewPager.setAdapter(getRankAdapter());
        tabStrip.setViewPager(viewPager);

        //设置viewpager切换时长
        ViewPagerUtils.initSwitchTime(this, viewPager, 500);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // Page 0 is the month list and gets updateBottom(true); page 1 is the total list
                // and gets false. Each list view is null until the adapter has created it, so it
                // is checked before use.
                if (i == 0) {
                    RankListView view = getRankAdapter().getFirstListView();
                    if (view != null) {
                        view.updateBottom(true);
                    }
                } else if (i == 1) {
                    RankListView view = getRankAdapter().getSecondListView();
                    if (view != null) {
                        view.updateBottom(false);
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the two-page adapter once, titled month then total, and returns the same instance
     * afterward. This title order fixes what pager positions 0 and 1 mean throughout the class.
     */
    public RewardRankAdapter getRankAdapter() {
        if (rankAdapter == null) {
            rankAdapter = new RewardRankAdapter(this, new String[]{getString(R.string.rank_list_month), getString(R.string.rank_list_total)});
        }
        return rankAdapter;
    }

    /**
     * Reads the three intent extras, closes the page when the book id is empty, then creates the
     * view model and its observers. finish() does not return from this method, so those last two
     * steps still run.
     */
    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra(INTENT_BOOK_ID);
            commentSwitch = intent.getStringExtra(CURRENT_BOOK_COMMENT_SWITCH);
            isFromPaySuccess = intent.getBooleanExtra(IS_FROM_PAY_SUCCESS_DIALOG, false);
        }
        if (TextUtil.isEmpty(bookId)) {
            finish();
        }

        // A ViewModelProvider tied to this activity returns the same BookRewardRankViewModel
        // across configuration changes, so its LiveData keeps the last loaded rank.
        viewModel = new ViewModelProvider(this).get(BookRewardRankViewModel.class);
        initObserve();
    }

    /**
     * A non-null rank shows the pager, panel, divider and tab strip and reports status 2. A null
     * rank hides them and reports 3.
     */
    public final void initObserve() {
        viewModel.getRankLiveData().observe(this, new Observer<RewardRankEntity>() {
            @Override
            public void onChanged(RewardRankEntity entity) {
                if (entity == null) {
                    hideRankViews();
                    notifyLoadStatus(3);
                } else {
                    showRankViews();
                    notifyLoadStatus(2);
                }
            }
        });

        viewModel.getMessageLiveData().observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> message) {
                // The views are hidden even for a null message. Only the status report and the
                // toast depend on the message: status 4 when its first value is 4, otherwise 3,
                // plus a toast of its text when that text is not empty.
                hideRankViews();
                if (message != null) {
                    if (message.first == 4) {
                        notifyLoadStatus(4);
                    } else {
                        notifyLoadStatus(3);
                    }

                    if (TextUtil.isNotEmpty(message.second)) {
                        SetToast.setToastStrShort(BookRewardListActivity.this, message.second);
                    }
                }
            }
        });
    }

    /**
     * Logs the no-reward open event on every call, then hides the rank area. Exceptions are
     * swallowed, so a call made before the views are bound only logs the event.
     */
    public final void hideRankViews() {
        StatisticsEventTracker.trackClick("rewardrank_noreward_#_open");
        try {
            viewPager.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of hideRankViews without the event, and it swallows exceptions the same way.
     */
    public final void showRankViews() {
        try {
            viewPager.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    //刷新获取榜单/用户数据
    public final void requestRank(boolean needToast) {
        // Does nothing until inject has created the view model. needToast is passed through to
        // loadRank, and onLoadData is the only caller here that passes false.
        if (viewModel != null) {
            viewModel.loadRank(bookId, needToast);
        }
    }

    //刷新榜单数据并打开打赏页
    public void refreshRankAndReward() {
        // The same refresh-then-open pair the reward button runs for a logged-in reader.
        requestRank(true);
        LoginNavigator.startRewardPage(this, bookId, commentSwitch, "reward_list");
    }

    //刷新当前是哪个榜单
    public void updateRankView(boolean isMonthList) {
        // Looks up the month or total RankEntity and rebinds the panel from its reward_user, with
        // hasReward true when its list has at least one entry. When the entity or its user is
        // absent, nothing happens and the panel keeps its previous state.
        RankEntity entity = getRankEntity(isMonthList);
        if (entity == null) {
            return;
        }
        if (entity.getReward_user() != null) {
            // Example: a month entity with a user and a three-entry list leads to
            // bindRewardUser(user, true, true). An empty or null list passes false instead.
            bindRewardUser(entity.getReward_user(), entity.getList() != null && entity.getList().size() > 0, isMonthList);
        }
    }

    /**
     * 绑定打赏用户数据
     *
     * @param isMonthList 月打赏榜还是总打赏榜
     */
    public void bindRewardUser(@NonNull final RewardUserEntity rewardUser, final boolean hasReward, final boolean isMonthList) {
        // Records the tab and data flags and logs the open events off the main thread. It then
        // lays out the panel: avatar, exchange text, and either the logged-out prompt or the
        // reader's nickname, VIP badge, rank and reward value. The whole body sits in one catch of
        // Throwable, so a failure partway through leaves the remaining views as they were.
        try {
            // Stored first because the reward button listener reads these two fields to choose its
            // click events.
            this.isMonthList = isMonthList;
            this.hasReward = hasReward;
            // Login state is sampled once, and every delayed runnable below uses this captured
            // value rather than asking again.
            final boolean isLoggedIn = AuthHelperProvider.isLogin();
            // The open events run on the executor from CacheKeyGenerator. The runnable reads only
            // the final parameters, so a later bind call does not change what it logs. Each call
            // logs four events: the general open event, one tab event, one tab-by-data-by-login
            // event, and the every-rank event.
            CacheKeyGenerator.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    StatisticsEventTracker.trackClick("rewardrank_withreward_#_open");
                    if (isMonthList) {
                        StatisticsEventTracker.trackClick("monthlyrewardrank_#_#_open");

                        if (hasReward) {
                            if (isLoggedIn) {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_withreward_loggedin_open");
                            } else {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_withreward_loggedout_open");
                            }
                        } else {
                            if (isLoggedIn) {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_noreward_loggedin_open");
                            } else {
                                StatisticsEventTracker.trackClick("monthlyrewardrank_noreward_loggedout_open");
                            }
                        }
                    } else {
                        StatisticsEventTracker.trackClick("mainrewardrank_#_#_open");
                        if (hasReward) {
                            if (isLoggedIn) {
                                StatisticsEventTracker.trackClick("mainrewardrank_withreward_loggedin_open");
                            } else {
                                StatisticsEventTracker.trackClick("mainrewardrank_withreward_loggedout_open");
                            }
                        } else {
                            if (isLoggedIn) {
                                StatisticsEventTracker.trackClick("mainrewardrank_noreward_loggedin_open");
                            } else {
                                StatisticsEventTracker.trackClick("mainrewardrank_noreward_loggedout_open");
                            }
                        }
                    }
                    StatisticsEventTracker.trackClick("everyrewardrank_#_#_open");
                }
            });

            // The divider follows hasReward. userLayout is made visible here and then set again
            // below by the same flag.
            if (hasReward) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            userLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);


            //设置头像
            final String avatarUrl = AccountInfo.getAvatarUrl();
            // The URL and its emptiness are captured now, so the posted runnable uses the values
            // from this call.
            final boolean empty = TextUtil.isEmpty(avatarUrl);
            // Runs 20 ms later. The real avatar and its review marker are used only when logged in
            // with a non-empty URL; otherwise the default portrait is shown with the marker
            // cleared.
            authorIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoggedIn && !empty) {
                        authorIcon.setImageURI(avatarUrl);
                        authorIcon.setReviewStatus(AccountInfo.isAvatarReviewing());
                    } else {
                        authorIcon.setImageResource(R.drawable.user_icon_portraits_default);
                        authorIcon.setReviewStatus(false);
                    }
                }
            }, 20L);

            //设置打赏值兑现文案
            RewardRankEntity rewardRank = viewModel.getRewardRank();
            // The exchange text is replaced only when the view model has a non-empty one;
            // otherwise the previous text stays.
            if (rewardRank != null && TextUtil.isNotEmpty(rewardRank.getReward_exchange())) {
                exchangeTips.setText(rewardRank.getReward_exchange());
            }
            // Final visibility of the panel. INVISIBLE keeps its space when the tab has no
            // entries, unlike GONE.
            if (hasReward) {
                userLayout.setVisibility(View.VISIBLE);
            } else {
                //没有打赏数据
                userLayout.setVisibility(View.INVISIBLE);
            }
            // Logged out: hides the info block, rank type and sort area, and shows the
            // not-logged-in text at the sp_10 size. The tips text is replaced only when the entry
            // carries non-empty tips.
            if (!isLoggedIn) {
                //未登录
                infoLayout.setVisibility(View.GONE);
                rewardButton.setText(getString(R.string.login_for_reward));
                ownRank.setText(getString(R.string.not_logged_in));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it
                // returns pixels.
                ownRank.setTextSize(0, getResources().getDimension(R.dimen.sp_10));
                if (TextUtil.isNotEmpty(rewardUser.getTips())) {
                    tipsText.setText(rewardUser.getTips());
                }
                // The tips and the not-login view are shown in a posted runnable, after the
                // visibility changes above have been applied.
                tipsText.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.requestLayout();
                        notLoginView.setVisibility(View.VISIBLE);
                    }
                });
                rankType.setVisibility(View.GONE);
                rankSortLayout.setVisibility(View.GONE);
            } else {
                // Logged in: shows the info block and hides the tips. The nickname is set after a
                // 20 ms delay, with the review tip added when the nickname is under review.
                infoLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.GONE);
                authorName.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AccountInfo.isNicknameReviewing()) {
                            RewardTextFormatter.applyText(authorName, UserUtils.buildNicknameWithTag(BookRewardListActivity.this), AccountInfo.getNicknameReviewTip());
                        } else {
                            authorName.setText(UserUtils.buildNicknameWithTag(BookRewardListActivity.this));
                        }
                        authorName.requestLayout();
                    }
                }, 20L);

                //设置立即打赏按钮文案
                rewardButton.setText(getString(R.string.reward_now));
                // The VIP badge depends on the account, not on the rank entry. The entry only
                // picks the yearly or the regular image.
                if (AccountInfo.isVip()) {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageResource(rewardUser.isShowYearVip() ? R.drawable.portraits_yearly_privilege_small : R.drawable.portraits_privilege_small);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
                rankType.setVisibility(View.VISIBLE);
                rankSortLayout.setVisibility(View.VISIBLE);
                // rankType's label comes from the entry's own isMonthList flag, not from the
                // isMonthList parameter.
                notLoginView.setVisibility(View.GONE);
                //区分 月度排行 总排行
                if (rewardUser.isMonthList()) {
                    //月度
                    rankType.setText(getString(R.string.rank_list_month));
                } else {
                    //总榜
                    rankType.setText(getString(R.string.rank_list_total));
                }
                // An empty value or the string "0" means the reader is not ranked. A posted step
                // shows the not-in-list text at sp_10 with 6 dp bottom padding, rewardValueTips
                // gets the reward_to_be_on_the_list text, and rewardValue is hidden.
                if (TextUtil.isEmpty(rewardUser.getReward_value()) || "0".equals(rewardUser.getReward_value())) {
                    //没有打赏值
                    ownRank.post(new Runnable() {
                        @Override
                        public void run() {
                            ownRank.setText(getString(R.string.not_in_rank_list));
                            ownRank.setTextSize(0, KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.sp_10));
                            ownRank.setPadding(0, 0, 0, KMScreenUtil.dpToPx(BookRewardListActivity.this, 6.0F));
                            ownRank.requestLayout();
                        }
                    });
                    rewardValueTips.setText(getString(R.string.reward_to_be_on_the_list));
                    rewardValue.setVisibility(View.GONE);
                } else {
                    // The ranked path runs on the main handler. It chooses the month or total
                    // value label from the entry's flag, shows the sort, and shows the formatted
                    // reward value.
                    AppContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardUser.isMonthList()) {
                                rewardValueTips.setText(getString(R.string.month_reward_value));
                            } else {
                                rewardValueTips.setText(getString(R.string.total_reward_value));
                            }
                            // Example: sort "123456" parses above 99999, so "10万+" is shown, and
                            // its raw length 6 exceeds 4, so it gets 6 dp padding and sp_10. Sort
                            // "42" is shown as is with 3 dp padding and sp_14.
                            if (TextUtil.isNotEmpty(rewardUser.getSort())) {
                                try {
                                    // A non-numeric sort throws before any text is set, and the
                                    // catch skips the padding and size as well. The reward value
                                    // below is still shown.
                                    if (Integer.parseInt(rewardUser.getSort()) > 99999) {
                                        ownRank.setText("10万+");
                                    } else {
                                        ownRank.setText(rewardUser.getSort());
                                    }
                                    if (rewardUser.getSort().length() > 4) {
                                        ownRank.setPadding(0, 0, 0, KMScreenUtil.dpToPx(BookRewardListActivity.this, 6.0F));
                                        ownRank.setTextSize(0, KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.sp_10));
                                    } else {
                                        ownRank.setPadding(0, 0, 0, KMScreenUtil.dpToPx(BookRewardListActivity.this, 3.0F));
                                        ownRank.setTextSize(0, KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.sp_14));
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            rewardValue.setVisibility(View.VISIBLE);
                            rewardValue.setText(TextUtil.formatNumber(rewardUser.getReward_value()));
                        }
                    });
                }
                // The line count is only known after layout, so this check is posted. When the
                // rank text wraps onto a second line, rankType is hidden to make room.
                ownRank.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ownRank != null && rankType != null) {
                            if (ownRank.getLineCount() > 1) {
                                rankType.setVisibility(View.GONE);
                            } else {
                                rankType.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                //用户排名显示
                int rank = 0;
                // A null, empty or non-numeric sort makes parseInt throw NumberFormatException,
                // which leaves rank at 0 and takes the plain-text branch.
                try {
                    rank = Integer.parseInt(rewardUser.getSort());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Ranks 1 to 3 swap the text for medal images, but the image pair is chosen by the
                // entry's first, second and third place flags, not by the parsed number. If none
                // of those flags is set, the images keep whatever they showed before.
                if (rank <= 3 && rank >= 1) {
                    //冠亚季军
                    ownRank.setVisibility(View.GONE);
                    if (rewardUser.isFirstPlace()) {
                        //冠军
                        rankNumImg.setImageResource(R.drawable.classify_icon_ranking_first);
                        topTagIcon.setImageResource(R.drawable.reward_crown_first);
                    } else if (rewardUser.isSecondPlace()) {
                        //亚军
                        rankNumImg.setImageResource(R.drawable.classify_icon_ranking_second);
                        topTagIcon.setImageResource(R.drawable.reward_crown_second);
                    } else if (rewardUser.isThirdPlace()) {
                        //季军
                        rankNumImg.setImageResource(R.drawable.classify_icon_ranking_third);
                        topTagIcon.setImageResource(R.drawable.reward_crown_third);
                    }
                    // The medal views become visible in a posted runnable after their images are
                    // set.
                    rankNumImg.post(new Runnable() {
                        @Override
                        public void run() {
                            rankNumImg.setVisibility(View.VISIBLE);
                            topTagIcon.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Any other rank, including 0 from a failed parse, shows the number text and
                    // hides both medal views.
                    ownRank.setVisibility(View.VISIBLE);
                    rankNumImg.setVisibility(View.GONE);
                    topTagIcon.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
        }
    }

    public final void initExtraViews() {

    }

    /**
     * Handled on the main thread. Two event types are acted on, and any other type is ignored.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventMessage4 eventMessage) {
        switch (eventMessage.getEventType()) {
            case 327691:
                //刷新界面数据
                if (viewModel != null && TextUtil.isNotEmpty(bookId)) {
                    // Runs only with a view model and a book id: it waits 1000 ms on the main
                    // handler, then reloads the rank with toasts allowed.
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestRank(true);
                        }
                    }, 1000);
                }
                break;
            case 327687:
                //刷新榜单和用户数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The subscriber already runs on the main thread, so runOnUiThread runs
                        // this at once. It returns early when the view model, the loaded rank, the
                        // adapter or the pager is missing.
                        if (viewModel == null) {
                            return;
                        }
                        RewardRankEntity rewardRank = viewModel.getRewardRank();
                        if (rewardRank == null) {
                            return;
                        }
                        if (rankAdapter == null || viewPager == null) {
                            return;
                        }
                        // The current page decides which entity supplies the reader's entry and
                        // hasData. Both list views are still refreshed or emptied, each from its
                        // own entity.
                        int position = viewPager.getCurrentItem();
                        RewardUserEntity rewardUserEntity = null;
                        boolean hasData = false;
                        //获取到两个榜单 保存的榜单对象
                        RankEntity monthRankEntity = rewardRank.getRank_month();
                        RankEntity totalRankEntity = rewardRank.getRank_total();
                        //获取两个榜单的listView
                        RankListView firstListView = rankAdapter.getFirstListView();
                        RankListView secondListView = rankAdapter.getSecondListView();
                        // Example: on page 0 with a five-entry month list and a null total entity,
                        // the month list refreshes, the total list shows its empty state, and the
                        // panel binds the month user with hasData true.
                        if (position == 0) {
                            boolean emptyData = true;
                            if (monthRankEntity != null) {
                                rewardUserEntity = monthRankEntity.getReward_user();
                                //月度榜单有数据
                                if (monthRankEntity.getList() != null && monthRankEntity.getList().size() > 0) {
                                    hasData = true;
                                }
                            }
                            if (firstListView != null) {
                                if (!hasData) {
                                    //展示排行榜空界面
                                    firstListView.handleEmptyData(BookRewardListActivity.this, true);
                                } else {
                                    firstListView.refresh();
                                }
                            }
                            // size() < 1 is the same test as having no entries, and a null entity
                            // or list also counts as empty.
                            emptyData = totalRankEntity == null || totalRankEntity.getList() == null || totalRankEntity.getList().size() < 1;
                            if (secondListView != null) {
                                if (emptyData) {
                                    secondListView.handleEmptyData(BookRewardListActivity.this, true);
                                } else {
                                    secondListView.refresh();
                                }
                            }
                        } else if (position == 1) {
                            boolean emptyData = true;
                            if (totalRankEntity != null) {
                                rewardUserEntity = totalRankEntity.getReward_user();
                                //总榜单有数据
                                if (totalRankEntity.getList() != null && totalRankEntity.getList().size() > 0) {
                                    hasData = true;
                                }
                            }
                            if (secondListView != null) {
                                if (!hasData) {
                                    secondListView.handleEmptyData(BookRewardListActivity.this, true);
                                } else {
                                    secondListView.refresh();
                                }
                            }
                            emptyData = monthRankEntity == null || monthRankEntity.getList() == null || monthRankEntity.getList().size() < 1;
                            if (firstListView != null) {
                                if (emptyData) {
                                    firstListView.handleEmptyData(BookRewardListActivity.this, true);
                                } else {
                                    firstListView.refresh();
                                }
                            }
                        }
                        //现在榜单的rewardUser对象有值
                        if (rewardUserEntity != null) {
                            // position == 0 serves as isMonthList, matching the adapter's
                            // month-first order. With no user entry, the panel is left unchanged.
                            bindRewardUser(rewardUserEntity, hasData, position == 0);
                        }
                    }
                });
                break;
        }
    }

    /**
     * An empty book id reports status 5 and skips loading. Otherwise it reports 1 and loads
     * without a toast, and the LiveData observers report the outcome.
     */
    @Override
    public void onLoadData() {
        if (TextUtil.isEmpty(bookId)) {
            notifyLoadStatus(5);
        } else {
            notifyLoadStatus(1);
            requestRank(false);
        }
    }

    /**
     * Returns false while the pager is not yet bound.
     */
    public boolean isFirstPageSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    /**
     * Null-safe passthrough that returns null before inject creates the view model.
     */
    public RankEntity getRankEntity(boolean isMonthList) {
        if (viewModel == null) {
            return null;
        }
        return viewModel.getRankEntity(isMonthList);
    }

    public String getBookId() {
        if (viewModel == null) {
            return null;
        }
        return viewModel.getMonthLeft();
    }

    /**
     * Unregisters only if registered, pairing with the guarded registration in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this);
        }
    }

    /**
     * Tells both list adapters to redraw. Then, only when logged in, it rebuilds the nickname the
     * same way bindRewardUser does, adding the review tip while the nickname is under review.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEvent(BookVipStatistics eventMessage) {
        switch (eventMessage.getEventType()) {
            case 331785:
                //刷新列表和昵称显示
                RankListView firstListView = rankAdapter.getFirstListView();
                RankListView secondListView = rankAdapter.getSecondListView();
                if (firstListView != null && firstListView.getAdapter() != null) {
                    firstListView.getAdapter().notifyDataSetChanged();
                }
                if (secondListView != null && secondListView.getAdapter() != null) {
                    secondListView.getAdapter().notifyDataSetChanged();
                }
                if (authorName != null && AuthHelperProvider.isLogin()) {
                    if (AccountInfo.isNicknameReviewing()) {
                        RewardTextFormatter.applyText(authorName, UserUtils.buildNicknameWithTag(BookRewardListActivity.this), AccountInfo.getNicknameReviewTip());
                    } else {
                        authorName.setText(UserUtils.buildNicknameWithTag(BookRewardListActivity.this));
                    }
                    authorName.requestLayout();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the page open event on every resume, including each return from the reward page opened
     * here.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        StatisticsEventTracker.trackClick("rewardrank_#_#_open");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        // super.onRestart runs between the restart begin and end hooks, so the base restart is
        // inside the timed span.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told before super.onStart and the end hook runs after it, so the
        // base start is inside the timed span.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The monitor learns of the stop before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
