/*
 * Shows one reward ranking list inside a BookRewardListActivity, which supplies its data and its
 * selected-page state. The list is the monthly one when rankType equals the rank_list_month
 * string, and any other kind otherwise. init reads the RankEntity from the activity and builds the
 * content views on its first call only. It then either fills the RecyclerView through adapterView
 * or shows an empty layout whose texts depend on login state. refresh reruns the same path on the
 * existing views.
 */
package com.torlebex.qmuser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.bookreward.model.entity.RankEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardUserEntity;
import com.torlebex.qmuser.bookreward.view.BookRewardListActivity;
import com.torlebex.qmuser.bookreward.view.adapter.RewardListAdapterView;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import unnamed.AuthHelperProvider;
import unnamed.LoginSuccessCallback;
import unnamed.StatisticsEventTracker;

@SuppressLint("ViewConstructor")
public class RankListView extends FrameLayout {
    /**
     * Becomes true the first time the monthly list hands its reward user to the activity, so later
     * refreshes do not bind it again.
     */
    public boolean isUpdated = false;

    public RecyclerView recyclerView;

    public View emptyLayout;

    public TextView emptyTipsView;

    public KMMainButton gotoReward;

    public RecyclerDelegateAdapter adapter;

    public RewardListAdapterView adapterView;

    public String tips;

    /**
     * Compared with the rank_list_month string to choose between monthly and other behaviour; it
     * is fixed once the view is built.
     */
    public final String rankType;


    public RankListView(@NonNull Context context, @NonNull String rankType) {
        super(context);
        this.rankType = rankType;
        init(false);
    }

    public RankListView(@NonNull Context context, AttributeSet attrs, @NonNull String rankType) {
        super(context, attrs);
        this.rankType = rankType;
        init(false);
    }

    /**
     * Inflated with attachToRoot false, so init adds it. The four fields must be looked up before
     * initView, because initView uses recyclerView and gotoReward.
     */
    private View createContentView(@NonNull BookRewardListActivity aty, String topTips) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.book_reward_list_layout, this, false);
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.emptyLayout = view.findViewById(R.id.empty_layout);
        this.emptyTipsView = view.findViewById(R.id.empty_tips_view);
        this.gotoReward = view.findViewById(R.id.goto_reward);
        initView(aty, topTips);
        return view;
    }

    private void init(boolean isRefresh) {
        Context ctx = getContext();
        // If the view is hosted by any other context, nothing is inflated and every view field
        // stays null.
        if (!(ctx instanceof BookRewardListActivity)) {
            return;
        }
        final BookRewardListActivity aty = (BookRewardListActivity) getContext();
        if (aty == null) {
            return;
        }

        boolean isMonthList = aty.getString(R.string.rank_list_month).equals(rankType);
        RankEntity entity = aty.getRankEntity(isMonthList);
        if (entity != null) {
            tips = entity.getTop_tips();
        }
        // Only the first call, from a constructor, adds the layout. refresh passes true and reuses
        // the views already attached.
        if (!isRefresh) {
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(createContentView(aty, tips));
        }
        if (entity != null) {
            tips = entity.getTop_tips();
            updateView(aty, entity);

            RewardUserEntity rewardUser = entity.getReward_user();
            // Only the monthly list binds the reward user. The second argument is true only when
            // the entity has a non-empty list, for example 3 entries gives true and null or 0
            // entries gives false.
            if (!isUpdated && isMonthList && rewardUser != null) {
                isUpdated = true;
                aty.bindRewardUser(rewardUser, entity.getList() != null && entity.getList().size() > 0, true);
            }

        } else {
            // 空数据页
            handleEmptyData(aty, AuthHelperProvider.isLogin());
        }
    }


    private void initView(@NonNull final BookRewardListActivity aty, String topTips) {
        this.recyclerView.setNestedScrollingEnabled(true);
        // Catches an IndexOutOfBoundsException thrown while laying out children, prints it, and
        // returns instead of letting it propagate.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(aty) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends one of four click events, chosen by whether the first page is selected and whether
        // the user is logged in. A logged-in user's rankings refresh at once; otherwise login
        // starts and the refresh runs in its success callback.
        gotoReward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                boolean isLogin = AuthHelperProvider.isLogin();
                if (aty.isFirstPageSelected()) {
                    if (isLogin) {
                        StatisticsEventTracker.trackClick("monthlyrewardrank_noreward_reward_click");
                    } else {
                        StatisticsEventTracker.trackClick("monthlyrewardrank_noreward_loginreward_click");
                    }
                } else {
                    if (isLogin) {
                        StatisticsEventTracker.trackClick("mainrewardrank_noreward_reward_click");
                    } else {
                        StatisticsEventTracker.trackClick("mainrewardrank_noreward_loginreward_click");
                    }
                }

                // Sent in addition to the page-specific event, on every click.
                StatisticsEventTracker.trackClick("rewardrank_noreward_reward_click");
                if (isLogin) {
                    aty.refreshRankAndReward();
                } else {
                    AuthHelperProvider.startLogin(aty, "BookRewardListActivity", new LoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            aty.refreshRankAndReward();
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // adapterView gets the same lazily created adapter that is set on the RecyclerView, so
        // data passed to adapterView.setData appears in this list.
        adapterView = new RewardListAdapterView(aty, getAdapter(), rankType, topTips);
        recyclerView.setAdapter(getAdapter());
    }

    /**
     * Shows the list only when the adapter exists and the entity list is non-empty. The book id is
     * passed only while the first page is selected, and an empty string is passed otherwise. Every
     * other case goes to the empty page.
     */
    private void updateView(@NonNull BookRewardListActivity aty, @NonNull RankEntity entity) {
        try {
            boolean isLogin = AuthHelperProvider.isLogin();
            if (null != adapter && null != entity.getList() && entity.getList().size() > 0) { // 有数据
                recyclerView.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);

                if (aty.isFirstPageSelected()) {
                    this.adapterView.setData(entity.getList(), aty.getBookId());
                } else {
                    this.adapterView.setData(entity.getList(), "");
                }

            } else { // 没有数据
                // 展示空页面，且更新内容
                handleEmptyData(aty, isLogin);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Created on first call and reused afterwards, so initView and updateView see one instance.
     */
    public RecyclerDelegateAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new RecyclerDelegateAdapter(getContext());
        }
        return this.adapter;
    }


    /**
     * Swaps the list for the empty layout and picks one of four tip texts from login state and
     * list kind. The button reads "be on the list" when logged in, or "login for reward" when
     * logged out.
     */
    public void handleEmptyData(@NonNull BookRewardListActivity ctx, boolean isLogin) {
        try {
            emptyLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            boolean isMonthList = getContext().getString(R.string.rank_list_month).equals(rankType);
            if (isLogin) {
                gotoReward.setText(ctx.getString(R.string.i_want_to_be_on_the_list));
                if (isMonthList) {
                    emptyTipsView.setText(ctx.getString(R.string.reward_now_to_take_the_top_spot_in_moth));
                } else {
                    emptyTipsView.setText(ctx.getString(R.string.reward_now_to_take_the_top_spot));
                }
            } else {
                if (isMonthList) {
                    emptyTipsView.setText(ctx.getString(R.string.login_reward_to_take_the_top_spot_in_moth));
                } else {
                    emptyTipsView.setText(ctx.getString(R.string.login_reward_to_take_the_top_spot));
                }
                gotoReward.setText(ctx.getString(R.string.login_for_reward));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the list kind to the hosting activity, which updates its rank view.
     */
    public void updateBottom(boolean isMothList) {
        final BookRewardListActivity context = (BookRewardListActivity) getContext();
        if (context == null) {
            return;
        }
        context.updateRankView(isMothList);

    }

    /**
     * Rebuilds content from the activity's current RankEntity without inflating again.
     */
    public void refresh() {
        init(true);
    }
}
