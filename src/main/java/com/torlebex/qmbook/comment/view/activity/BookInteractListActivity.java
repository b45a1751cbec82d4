/*
 * Shows a book's interaction ranking as two pages, monthly and total, under a tab strip, with a
 * header for the current user's own rank, score and tag, or a login prompt when logged out.
 * initData binds the views, builds the pager adapter with the bookId that inject read from the
 * intent, and wires the clicks. The page views are fetched lazily from the adapter and cached, and
 * bindInteractData fills the header from a ranking response. Open events are reported at most once
 * per tab through monthLoaded and totalLoaded, which a successful login resets before both pages
 * refresh. initData registers a main-thread event subscription that onDestroy removes, and it
 * redraws both lists and the nickname.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.custom.KMBookFriendTitleBar;
import com.torlebex.qmbook.comment.model.entity.InteractInfoEntity;
import com.torlebex.qmbook.comment.model.response.BookInteractResponse;
import com.torlebex.qmbook.comment.view.adapter.BookInteractPagerAdapter;
import com.torlebex.qmbook.comment.view.adapter.InteractPagerView;
import com.torlebex.qmres.ViewPagerUtils;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.fastviewpager.FastViewPager;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.KMViewPagerSlidingTabStrip;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppRouter;
import unnamed.EventBus;
import unnamed.UriRouter;
import unnamed.FastCatExecutor;
import unnamed.BookVipStatistics;
import unnamed.CommentSpanHelper;
import unnamed.LoginDialogHelper;
import unnamed.UserInfoManager;
import unnamed.EventSubscribe;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;

@NBSInstrumented
public class BookInteractListActivity extends BaseBookActivity {

    /**
     * Created in initData; until then the lazy page getters return null and the rule click
     * listener does nothing.
     */
    public BookInteractPagerAdapter pagerAdapter;
    public KMMainButton loginButton;

    public View infoLayout;
    public View userLayout;
    public View dividerLine;
    public View noLoginView;
    public View rankNumLayout;
    public View rankSortLayout;
    public View loginTipsView;

    public TextView ownRankText;

    public TextView userNameText;
    public TextView interactValueText;
    public TextView rankTypeText;
    public TextView valueTipsText;
    public TextView tagText;

    public KMBookFriendTitleBar titleBar;

    public FastViewPager viewPager;
    public KMViewPagerSlidingTabStrip rankingTabStrip;

    public AvatarView userIconView;
    public ImageView rankNumImage;
    public ImageView vipIconImage;
    public ImageView topTagImage;
    public ImageView tipsRuleImage;

    /**
     * Read from the "INTENT_BOOK_ID" extra in inject; a null or empty value makes inject finish
     * the activity.
     */
    public String bookId;

    /**
     * Built once by getStatParams and shared by every tracking call, so the "bookid" value is
     * whatever bookId held on the first call.
     */
    public HashMap<String, String> statParams;

    /**
     * Set when the month tab's open events have been reported; cleared with totalLoaded after a
     * successful login so the refreshed pages report again.
     */
    public boolean monthLoaded = false;

    public boolean totalLoaded = false;

    /**
     * Cached from the adapter on the first lookup that finds the adapter present; null until then.
     */
    public InteractPagerView monthPagerView;

    public InteractPagerView totalPagerView;
    public NBSTraceUnit _nbs_trace;

    /**
     * Asks the adapter only while the cache is null, so a null result before initData is retried
     * on the next call; callers must null-check.
     */
    public InteractPagerView getMonthPagerView() {
        if (monthPagerView == null) {
            if (pagerAdapter != null) {
                monthPagerView = pagerAdapter.getMonthPagerView();
            }
        }
        return monthPagerView;
    }

    /**
     * Holds the single "bookid" entry, hence the small initial capacity of 2.
     */
    public HashMap<String, String> getStatParams() {
        if (statParams == null) {
            statParams = new HashMap<>(2);
            statParams.put("bookid", bookId);
        }
        return statParams;
    }

    public InteractPagerView getTotalPagerView() {
        if (totalPagerView == null) {
            if (pagerAdapter != null) {
                totalPagerView = pagerAdapter.getTotalPagerView();
            }
        }
        return totalPagerView;
    }

    /**
     * Reports two groups of events per call: one for login state, and one for whether the list had
     * entries. Example: a logged-out user with an empty list sends loggedout_open, login_show,
     * then nointer_open.
     */
    public final void reportRankOpen(boolean withData) {
        if (UserInfoManager.getInstance().isNormalUser()) {
            EventTracker5.trackEvent("interrank_loggedin_#_open", getStatParams());
        } else {
            EventTracker5.trackEvent("interrank_loggedout_#_open", getStatParams());
            // 未登录case下，才展示登录弹窗
            EventTracker5.trackEvent("interrank_#_login_show", getStatParams());
        }

        if (withData) {
            EventTracker5.trackEvent("interrank_withinter_#_open", getStatParams());
        } else {
            EventTracker5.trackEvent("interrank_nointer_#_open", getStatParams());
        }
    }

    /**
     * Sets both images at once but defers the visibility swap to a runnable posted on rankNumView,
     * so the icon pair replaces the text rank only when the main loop runs it.
     */
    public final void showTopRankIcons(@NonNull ImageView rankNumView, @NonNull ImageView topTagView, @NonNull TextView rankText, int rankNumImgId, int rankImgId) {
        rankNumView.setImageResource(rankNumImgId);
        topTagView.setImageResource(rankImgId);

        rankNumView.post(new Runnable() {
            @Override
            public void run() {
                rankNumView.setVisibility(View.VISIBLE);
                topTagView.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With no data the user layout becomes INVISIBLE rather than GONE, so it keeps its space while
     * the divider collapses.
     */
    public void setUserLayoutVisible(boolean withData) {
        if (withData) {
            dividerLine.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
            userLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The header is shown and bound only when the response carries self_info. withData is true
     * only for a non-null list with at least one entry; null data just hides the header.
     */
    public void bindInteractData(BookInteractResponse.BookInteractData data) {
        setUserLayoutVisible(data != null && data.getSelf_info() != null);
        if (data != null && data.getSelf_info() != null) {
            bindSelfInfo(data.getSelf_info(), data.getList() != null && data.getList().size() > 0);
        }
    }

    /**
     * Branches on whether the user is a normal (logged-in) user. Logged in, it shows tag, VIP
     * icon, rank, sort label and score. Otherwise it hides those and shows the login prompt and
     * button; the avatar and open reporting happen in both cases.
     */
    public void bindSelfInfo(@NonNull InteractInfoEntity selfInfo, boolean withData) {
        final boolean normalUser = UserInfoManager.getInstance().isNormalUser();

        // Runs on the executor and checks the tab selected when it runs, so the report is credited
        // to that tab; each flag allows one report per tab until a login resets it.
        FastCatExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isMonthTabSelected() && !monthLoaded) {// 每个tab只上报一次埋点
                    monthLoaded = true;
                    reportRankOpen(withData);
                } else if (!isMonthTabSelected() && !totalLoaded) {
                    totalLoaded = true;
                    reportRankOpen(withData);
                }
            }
        });

        // Shared by the title help icon, the value tips text and the tips rule image. It always
        // opens the month page's jump URL, whichever tab is current, and ignores fast repeat
        // clicks or a missing adapter.
        View.OnClickListener onViewClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!ClickThrottle.isFastClick() && pagerAdapter != null) {
                    EventTracker5.trackEvent("interrank_#_rule_click", getStatParams());
                    UriRouter.getInstance().handUri(v.getContext(), getMonthPagerView().getJumpUrl());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        if (titleBar != null && titleBar.getCenterNameIcon() != null) {
            titleBar.getCenterNameIcon().setOnClickListener(onViewClick);
        }
        viewPager.setVisibility(View.VISIBLE);

        // The avatar URL is read now but applied 20 ms later; logged-out users and empty URLs get
        // the default portrait with review status off.
        final String avatarUrl = LoginDialogHelper.getAvatarUrl();
        final boolean avatarEmpty = TextUtil.isEmpty(avatarUrl);
        userIconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!normalUser || avatarEmpty) {
                    userIconView.setImageResource(R.drawable.user_icon_portraits_default);
                    userIconView.setReviewStatus(false);
                } else {
                    userIconView.setImageURI(avatarUrl);
                    userIconView.setReviewStatus(UserInfoManager.getInstance().isNicknameAvatarFlag());
                }

                userIconView.setVisibility(View.VISIBLE);
            }
        }, 20);

        if (normalUser) {
            rankNumLayout.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);

            infoLayout.setVisibility(View.VISIBLE);
            loginTipsView.setVisibility(View.GONE);

            // The tag icon defaults to the "super" drawable; if both flags are set, likes wins
            // over reply.
            if (TextUtil.isNotEmpty(selfInfo.getTag())) {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(selfInfo.getTag());

                int tagIcon = R.drawable.interaction_icon_super;
                if (selfInfo.isTagLikes()) {
                    tagIcon = R.drawable.interaction_icon_likes;
                } else if (selfInfo.isTagReply()) {
                    tagIcon = R.drawable.interaction_icon_reply;
                }
                tagText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, tagIcon), null, null, null);
            } else {
                tagText.setVisibility(View.GONE);
            }

            // The nickname is filled 20 ms later and followed by requestLayout so the name row is
            // measured again with the new text.
            userNameText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    userNameText.setText(CommentSpanHelper.getNickname(BookInteractListActivity.this));
                    userNameText.requestLayout();
                }
            }, 20);

            // The yearly VIP flag only picks between the two privilege drawables; non-VIP hides
            // the icon.
            if (selfInfo.isVip()) {
                vipIconImage.setVisibility(View.VISIBLE);
                vipIconImage.setImageResource(selfInfo.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
            } else {
                vipIconImage.setVisibility(View.GONE);
            }

            // 名次处理
            if (selfInfo.isNoPlace()) {
                // A user with no place shows the rank string as small text (10 sp, 8 dp bottom
                // padding) and hides both rank icons.
                ownRankText.setVisibility(View.VISIBLE);
                rankNumImage.setVisibility(View.GONE);
                topTagImage.setVisibility(View.GONE);

                ownRankText.setText(selfInfo.getRank());
                ownRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(this, R.dimen.sp_10));
                ownRankText.setPadding(0, 0, 0, KMScreenUtil.getDimensPx(this, R.dimen.dp_8));
            } else if (selfInfo.isFirstPlace()) {
                // Places one to three use the icon pair instead of text; each place has its own
                // number image and crown.
                showTopRankIcons(rankNumImage, topTagImage, ownRankText, R.drawable.classify_icon_ranking_first, R.drawable.reward_crown_first);
            } else if (selfInfo.isSecondPlace()) {
                showTopRankIcons(rankNumImage, topTagImage, ownRankText, R.drawable.classify_icon_ranking_second, R.drawable.reward_crown_second);
            } else if (selfInfo.isThirdPlace()) {
                showTopRankIcons(rankNumImage, topTagImage, ownRankText, R.drawable.classify_icon_ranking_third, R.drawable.reward_crown_third);
            } else {
                // Any other place shows the rank string at 14 sp with 5 dp bottom padding; the
                // top-three icons are hidden here.
                rankNumImage.setVisibility(View.GONE);
                topTagImage.setVisibility(View.GONE);

                ownRankText.setVisibility(View.VISIBLE);
                ownRankText.setText(selfInfo.getRank());
                ownRankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(this, R.dimen.sp_14));
                ownRankText.setPadding(0, 0, 0, KMScreenUtil.getDimensPx(this, R.dimen.dp_5));
            }

            // 排序
            rankSortLayout.setVisibility(View.VISIBLE);
            rankTypeText.setVisibility(View.VISIBLE);
            // The sort label is fixed from the tab selected at bind time; switching tabs later
            // does not change it here.
            if (isMonthTabSelected()) {
                rankTypeText.setText(getString(R.string.book_interact_month_list));
            } else {
                rankTypeText.setText(getString(R.string.book_interact_total_list));
            }

            // 去登陆
            loginButton.setVisibility(View.GONE);

            // The score and its label are set in a posted runnable; the month or total label is
            // chosen from the tab selected when it runs.
            interactValueText.post(new Runnable() {
                @Override
                public void run() {
                    interactValueText.setVisibility(View.VISIBLE);
                    valueTipsText.setVisibility(View.VISIBLE);
                    valueTipsText.setText(getString(isMonthTabSelected() ? R.string.month_book_interact_value : R.string.total_book_interact_value));
                    interactValueText.setText(selfInfo.getScore());
                }
            });

            valueTipsText.setOnClickListener(onViewClick);
        } else {
            // 未登录，不展示名次、互动值等，展示登陆说明
            rankNumLayout.setVisibility(View.GONE);
            // Logged out: rank, info and sort views are hidden at once, while the login prompt
            // views are shown in a posted runnable.
            infoLayout.setVisibility(View.GONE);
            rankSortLayout.setVisibility(View.GONE);
            rankTypeText.setVisibility(View.GONE);

            loginTipsView.post(new Runnable() {
                @Override
                public void run() {
                    noLoginView.setVisibility(View.VISIBLE);
                    loginTipsView.setVisibility(View.VISIBLE);
                    // 马上登陆
                    loginButton.setVisibility(View.VISIBLE);
                }
            });

            interactValueText.setVisibility(View.GONE);
            valueTipsText.setVisibility(View.GONE);

            // In the logged-out branch only the tips rule image gets the rule listener; the value
            // tips text is hidden instead.
            tipsRuleImage.setOnClickListener(onViewClick);
        }
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // The same 26 dp value sets the help icon's width and height and the name layout's left
        // padding. The cast needs the icon to sit in a LinearLayout, or it throws
        // ClassCastException.
        int leftPadding = KMScreenUtil.getDimensPx(this, R.dimen.dp_26);
        titleBar = new KMBookFriendTitleBar(this);

        ImageView imageView = titleBar.getCenterNameIcon();
        if (imageView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = leftPadding;
            params.height = leftPadding;
            params.leftMargin = 0;
            params.topMargin = 0;
            int padding = KMScreenUtil.getDimensPx(this, R.dimen.dp_2);
            int horPading = KMScreenUtil.getDimensPx(this, R.dimen.dp_5);
            // The bottom padding uses the 5 dp horizontal value rather than the 2 dp top value, so
            // the icon image sits slightly higher in its box.
            imageView.setPadding(horPading, padding, horPading, horPading);
            imageView.setImageResource(R.drawable.original_icon_help);
        }

        View nameLayout = titleBar.getCenterNameLayout();
        if (nameLayout != null) {
            nameLayout.setPadding(leftPadding, 0, 0, 0);
        }

        return titleBar;
    }

    @Override
    public void initData() {
        super.initData();
        // The registration check keeps a repeated initData from registering this subscriber twice;
        // onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ownRankText = findViewById(R.id.own_rank);
        dividerLine = findViewById(R.id.line);
        userLayout = findViewById(R.id.user_layout);
        rankNumLayout = findViewById(R.id.rank_num_layout);
        noLoginView = findViewById(R.id.no_login_view);
        rankNumImage = findViewById(R.id.rank_num_img);
        vipIconImage = findViewById(R.id.vip_icon);
        topTagImage = findViewById(R.id.top_tag_icon);
        interactValueText = findViewById(R.id.interact_value);
        loginButton = findViewById(R.id.do_login);
        infoLayout = findViewById(R.id.info_layout);
        tagText = findViewById(R.id.tag);
        loginTipsView = findViewById(R.id.login_tips);
        tipsRuleImage = findViewById(R.id.tips_rule);
        rankTypeText = findViewById(R.id.rank_type);
        rankSortLayout = findViewById(R.id.rank_sort_layout);
        valueTipsText = findViewById(R.id.value_tips);
        rankingTabStrip = findViewById(R.id.ranking_navigation);
        viewPager = findViewById(R.id.view_pager);
        // Titles are given in month, total order, so page 0 is month and page 1 is total, matching
        // isMonthTabSelected and onPageSelected.
        pagerAdapter = new BookInteractPagerAdapter(this, bookId, new String[]{getString(R.string.book_interact_month_list), getString(R.string.book_interact_total_list)});
        viewPager.setAdapter(pagerAdapter);
        rankingTabStrip.setViewPager(viewPager);

        notifyLoadStatus(2);
        ViewPagerUtils.initSwitchTime(this, viewPager, 500);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                switch (position) {
                    case 0:
                        if (getMonthPagerView() != null) {
                            getMonthPagerView().onSelected();
                        }
                        break;
                    case 1:
                        if (getTotalPagerView() != null) {
                            getTotalPagerView().onSelected();
                        }
                        break;
                    default:
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);

        userNameText = findViewById(R.id.user_name);
        userIconView = findViewById(R.id.user_icon);
        // Opens the user's own home page only for normal users and not on fast repeat clicks, then
        // logs the nickname click; the icon and the whole user row share it.
        View.OnClickListener userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!ClickThrottle.isFastClick() && UserInfoManager.getInstance().isNormalUser()) {
                    AppRouter.openUserHomeChecked(v.getContext(), LoginDialogHelper.getUserId(), "");
                    EventTracker5.trackEvent("interrank_user_nickname_click", getStatParams());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        userIconView.setOnClickListener(userClickListener);
        userLayout.setOnClickListener(userClickListener);
        // After a throttle check and a click event, it starts a centered login dialog. The filter
        // drops false results, so only a successful login shows the loading view. If both pages
        // exist, it then clears the per-tab report flags and refreshes month with true and total
        // with false; the error consumer does nothing.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                EventTracker5.trackEvent("interrank_#_login_click", getStatParams());
                LoginDialogHelper.startLogin(v.getContext(), "", Gravity.CENTER)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                LoadingViewManager.addLoadingView(BookInteractListActivity.this);
                                if (getMonthPagerView() != null && getTotalPagerView() != null) {// 登录成功强制刷新接口
                                    monthLoaded = false;
                                    totalLoaded = false;

                                    // 刷新每一个Tab下的数据以及登录信息
                                    InteractPagerView monthPagerView = getMonthPagerView();
                                    InteractPagerView totalPagerView = getTotalPagerView();
                                    monthPagerView.refreshData(true);
                                    totalPagerView.refreshData(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void inject() {
        // A missing intent leaves bookId null, and TextUtil.isEmpty then finishes the activity the
        // same way as an empty extra.
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
        }
        if (TextUtil.isEmpty(bookId)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the guarded registration in initData, so destroying without ever registering is
        // harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新列表及用户昵称
     *
     * @param event 事件
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookVipStatistics event) {
        // Only events whose type equals 331785 are handled. They redraw both lists and, for normal
        // users, reload the nickname. Any exception is printed and dropped so a failure cannot
        // escape the subscriber.
        try {
            if (event.getEventType() == 331785) {
                if (getMonthPagerView() != null) {
                    getMonthPagerView().getAdapter().notifyDataSetChanged();
                }
                if (getTotalPagerView() != null) {
                    getTotalPagerView().getAdapter().notifyDataSetChanged();
                }

                if (userNameText != null && UserInfoManager.getInstance().isNormalUser()) {
                    userNameText.setText(CommentSpanHelper.getNickname(this));
                    userNameText.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while the pager is unbound, so callers before initData take the total-tab
     * choices.
     */
    public boolean isMonthTabSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_book_interact_list, null);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public String getTitleBarName() {
        // This string is the title-bar text; the help icon set up in createTitleBar sits next to
        // it.
        return getString(R.string.book_interact_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark comes after it, so the measured
        // span covers the base class's creation work.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end marks wrap super.onRestart; onResume uses the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is recorded before super.onStart and the end mark after it; onStop records the
        // stop before calling super.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();;
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
