/*
 * Shows a follower or following list for one user, loaded through a FriendListViewModel and drawn
 * in a RecyclerView that holds a list item and a footer item. The host calls createContentView,
 * which registers for EventBus events and starts the refresh spinner, and then loadData, which
 * builds the views, creates the ViewModel, subscribes to its LiveData and asks for the first page.
 * onRefresh and the empty-view retry button both use the ViewModel, so they need loadData to have
 * run first. The LiveData observers drive what is visible: rows, footer, empty view, toasts,
 * follow dialogs and the loading overlay. Row taps go through followUser to the ViewModel, follow
 * changes from other screens arrive through onHandlerUserEvent, and destroy unregisters from
 * EventBus.
 */
package com.torlebex.qmuser.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.fastviewpager.FastPageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.OneClickLoginManager;
import com.torlebex.qmuser.model.entity.FriendResponse;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmuser.view.adapter.items.FriendListFooterItem;
import com.torlebex.qmuser.view.adapter.items.FriendListItem;
import com.torlebex.qmuser.view.dialog.FollowTipDialog;
import com.torlebex.qmuser.viewmodel.FriendListViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthHelperProvider;
import unnamed.EventBus;
import unnamed.LoginSuccessCallback;
import unnamed.MmkvEditor;
import unnamed.LoginNavigator;
import unnamed.BookVipStatistics;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.UserManager;
import unnamed.UserCacheManager;
import unnamed.Subscribe;
import unnamed.FastClickChecker;

/**
 * @Des:
 * 粉丝列表 or 关注列表
 * <p>
 */
public class FriendListView extends FastPageView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Context passed to the constructor; initView and initObservable cast it to
     * ViewModelStoreOwner and LifecycleOwner, so it must be an activity-like owner of both or
     * those casts throw.
     */
    private final Context mContext;

    /**
     * Id of the user whose list is shown; isYourSelf compares it with the logged-in user to pick
     * texts, limits and statistics names.
     */
    private String uid;
    // 作者的id
    private String authorId;
    /**
     * Created in initView, not in the constructor, so it is null until loadData runs.
     */
    private FriendListViewModel friendListViewModel;
    private RecyclerDelegateAdapter adapter;
    /**
     * Holds the loaded rows; the first page replaces its data and later pages are appended.
     */
    private FriendListItem friendListItem;
    private FriendListFooterItem footerItem;
    private KMMainEmptyDataView emptyDataView;
    /**
     * Banner for the new-fans message; showHasNewFans shows it and hides it again after a delay.
     */
    private TextView toastView;
    /**
     * 总粉丝/关注数
     */
    private String totalFansCount = "", totalFollowCount = "";

    /**
     * Either FriendShowType.FANS (1) or FOLLOW (2); several places compare it with the literal 1,
     * which means FANS.
     */
    @FriendShowType
    private int showType;

    /**
     * Row cap after which scrolling stops loading pages; initView resets it from the list type and
     * owner.
     */
    private int maxCanSeeCount = 2000;
    /**
     * Set by the data, empty and loading observers and returned by haveLazyData, so the host can
     * tell whether a load has finished once.
     */
    private boolean isHasLoadData = false;
    private int dp_6;
    /**
     * Fan count stored locally before this view opened; only kept for the user's own fans list and
     * compared with the server total to find new fans.
     */
    private String commonLocalFansCount = "";
    /**
     * Makes the new-fans banner show at most once for the life of this view, even when refreshes
     * deliver the first page again.
     */
    private boolean hasShown = false;
    private FriendListAdapter.OnDataReadyListener dataReadyListener;
    /**
     * Only set when the context is a BaseProjectActivity; while null, every FollowTipDialog path
     * is skipped.
     */
    private KMDialogHelper kmDialogHelper;
    private boolean isPreLoad;
    /**
     * The row most recently followed directly from followUser; the login-success callback in the
     * popup observer retries the follow with it.
     */
    private FriendResponse.FriendEntity friendEntity;

    public FriendListView(@NonNull Context context, @FriendShowType int showType, String uid, String authorId, String commonLocalFansCount,
                          boolean isPreLoad) {
        // Only stores arguments and measures the 6dp spacing; views and the ViewModel are built
        // later in loadData.
        super(context);
        this.mContext = context;
        this.uid = uid;
        this.authorId = authorId;
        this.showType = showType;
        this.dp_6 = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        // The local fan count is ignored for other users and for following lists, so the new-fans
        // check only runs for the user's own fans.
        if (isYourSelf() && showType == FriendShowType.FANS) {
            this.commonLocalFansCount = commonLocalFansCount;
        }

        if (context instanceof BaseProjectActivity) {
            this.kmDialogHelper = ((BaseProjectActivity) context).getDialogHelper();
        }
        this.isPreLoad = isPreLoad;
    }

    @Override
    public int circleColor() {
        // The refresh circle is transparent when the simple swipe style applies, otherwise it uses
        // the fill color resource.
        if(BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()){
            return R.color.transparent;
        }
        return R.color.standard_fill_fcc800;
    }

    @Override
    @NonNull
    public View createContentView() {
        // The isRegistered check stops a second registration if the content view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.qmuser_friend_list_view, null, false);

        // The spinner starts before any request; the data, empty and loading observers turn it
        // off.
        setRefreshing(true);
        setOnRefreshListener(this);
        return contentView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters so the bus no longer holds this view after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void loadData(String via) {
        // initView must come first: it creates the ViewModel, list item and footer item that the
        // observers set up in initObservable use.
        initView();
        initObservable();
        // The first load passes isPreLoad through, while pull-to-refresh and the empty-view retry
        // always pass false in that position.
        friendListViewModel.loadFriendList(isYourSelf(), uid, authorId, showType, true, isPreLoad, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlerUserEvent(BookVipStatistics event) {
        if (event == null && !isYourSelf()) {
            return;
        }
        try {
            int eventType = event.getEventType();
            // Only these two event types carry follow-status changes; other events are ignored.
            if (331794 == eventType
                    || 331793 == eventType) {
                if (!(event.getData() instanceof HashMap)) {
                    return;
                }
                // The data is used as a map from user id to new follow status string, matched
                // against each row's uid.
                HashMap<String, String> userRelation = (HashMap<String, String>) event.getData();
                if (userRelation == null || userRelation.size() == 0) {
                    return;
                }
                // Updates the first row whose uid is a key in the map and then leaves the loop, so
                // at most one row changes per event.
                List<FriendResponse.FriendEntity> friendEntities = friendListItem.getData();
                for (FriendResponse.FriendEntity friendEntity : friendEntities) {
                    if (userRelation.containsKey(friendEntity.getUid())) {
                        friendEntity.setFollow_status(userRelation.get(friendEntity.getUid()));
                        break;
                    }
                }
                friendListItem.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        //如果正在请求中,不执行刷新逻辑
        if (friendListViewModel.isRequesting()) {
            setRefreshing(false);
            return;
        }
        friendListViewModel.loadFriendList(isYourSelf(), uid, authorId, showType, true, false, false);
    }

    @Override
    public void resume() {
        super.resume();
        if (adapter != null) {
            // Redraws every row on resume so follow statuses changed while paused show up.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(String via, boolean isVisibleToUser) {
        super.setUserVisibleHint(via, isVisibleToUser);
        // Only the change to visible is tracked; hiding the page records nothing.
        if (!isVisibleToUser) {
            return;
        }
        if (isYourSelf()) {
            // The open-event name depends on two choices, own versus other user and fans versus
            // following, giving four names.
            StatisticsEventTracker.trackClick(FriendShowType.FANS == showType ? "myfollowers_#_#_open" : "myfollowing_#_#_open");
        } else {
            StatisticsEventTracker.trackClick(FriendShowType.FANS == showType ? "othersfollowers_#_#_open" : "othersfollowing_#_#_open");
        }
    }

    private void followUser(FriendResponse.FriendEntity friendEntity) {
        // Does nothing unless hosted by a BaseProjectActivity, the same condition the loading
        // overlay and dialog helper depend on.
        if (!(getContext() instanceof BaseProjectActivity)) {
            return;
        }

        // Read before any request so the statistics below describe the state the user tapped on,
        // not the state after it changes.
        String currentStatus = friendEntity.getFollow_status();

        // An already-followed row first shows a confirm dialog and only unfollows from its
        // unfollow button; any other status follows at once without a dialog.
        if (UserUtils.isFollowed(currentStatus) && kmDialogHelper != null) {
            kmDialogHelper.addDialog(FollowTipDialog.class);
            FollowTipDialog followTipDialog = kmDialogHelper.getDialog(FollowTipDialog.class);
            if (null == followTipDialog) {
                return;
            }
            followTipDialog.setShowType(1);
            followTipDialog.setOnFollowTipDialogClickListener(new FollowTipDialog.OnFollowTipDialogClickListener() {
                @Override
                public void onFollowSuccess() {

                }

                @Override
                public void onLoginClick() {

                }

                @Override
                public void onUnFollowClick() {
                    // The ViewModel request goes out only after this confirmation, with the
                    // loading overlay added first; the toast or follow-result observer removes the
                    // overlay.
                    StatisticsEventTracker.trackClick(1 == showType ? "myfollowers_confirm_unfollow_click" : "myfollowing_confirm_unfollow_click");
                    addOrRemoveLoading(true);
                    friendListViewModel.updateFollowStatus(friendEntity, false);
                }
            });
            kmDialogHelper.showDialog(FollowTipDialog.class);
        } else {
            addOrRemoveLoading(true);
            // Kept so the tourist-limit popup can retry this same follow after the user logs in.
            this.friendEntity = friendEntity;
            friendListViewModel.updateFollowStatus(friendEntity, true);
        }
        // Runs for every tap, including one that only opens the unfollow confirm dialog and is
        // then dismissed.
        handlerFollowStatic(currentStatus);
    }

    private void handlerFollowStatic(String currentStatus) {
        // Maps status "0", "1" and "2" to follow, following and follow-each-other click names; any
        // other status records nothing.
        switch (currentStatus) {
            case "0":
                if (isYourSelf()) {
                    StatisticsEventTracker.trackClick(1 == showType ? "myfollowers_#_follow_click" : "myfollowing_#_follow_click");
                } else {
                    StatisticsEventTracker.trackClick(1 == showType ? "othersfollowers_#_follow_click" : "othersfollowing_#_follow_click");
                }
                break;

            case "1":
                if (isYourSelf()) {
                    StatisticsEventTracker.trackClick(1 == showType ? "myfollowers_#_following_click" : "myfollowing_#_following_click");
                } else {
                    StatisticsEventTracker.trackClick(1 == showType ? "othersfollowers_#_following_click" : "othersfollowing_#_following_click");
                }
                break;
            case "2":
                if (isYourSelf()) {
                    StatisticsEventTracker.trackClick(1 == showType ? "myfollowers_#_followeachother_click" : "myfollowing_#_followeachother_click");
                } else {
                    StatisticsEventTracker.trackClick(1 == showType ? "othersfollowers_#_followeachother_click" : "othersfollowing_#_followeachother_click");
                }
                break;
        }
    }

    private void initEmptyView() {
        emptyDataView = findViewById(R.id.empty_view);
        // The empty view's button retries the same request as pull-to-refresh.
        Button button = emptyDataView.getEmptyDataButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FastClickChecker filters rapid repeated taps so one burst of clicks sends one
                // request.
                if (!FastClickChecker.isFastClick()) {
                    friendListViewModel.loadFriendList(isYourSelf(), uid, authorId, showType, true, false, false);
                }
            }
        });

        // Hooks the empty view's network diagnosis button, tagged with this class's simple name.
        RewardTextFormatter.bindNetDiagnosis(emptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
    }

    private void initObservable() {
        // First page: replaces the rows, sets footer visibility, and reports totals to the
        // listener.
        friendListViewModel.getFirstPageLiveData().observe(((LifecycleOwner) getContext()), new Observer<FriendResponse>() {
            @Override
            public void onChanged(FriendResponse friendResponse) {
                isHasLoadData = true;
                setRefreshing(false);
                // A null or empty first page still stops the spinner but leaves rows, footer and
                // totals unchanged; the empty state is shown through the empty-state LiveData.
                if (friendResponse == null || friendResponse.getList().isEmpty()) {
                    return;
                }

                // The footer only shows when the first page has more than 15 rows; for example 20
                // rows shows it and 10 rows hides it.
                if(friendResponse.getList().size() > 15) {
                    footerItem.setCount(1);
                } else {
                    footerItem.setCount(0);
                }

                // Totals are only read and saved while a data-ready listener is set; without one
                // the rows still load.
                if (dataReadyListener != null) {
                    if (TextUtil.isNotEmpty(friendResponse.getTotal_fans_num())) {
                        totalFansCount = friendResponse.getTotal_fans_num();
                        if (isYourSelf() && showType == FriendShowType.FANS) {
                            // New fans are the server total minus the stored count, e.g. "120" and
                            // "100" give 20 and the banner shows; 0 or a negative result shows
                            // nothing.
                            int increaseFans = UserUtils.parseIntSafe(totalFansCount) - UserUtils.parseIntSafe(commonLocalFansCount);
                            if(increaseFans > 0 && !hasShown) {
                                showHasNewFans(String.format("近期新增了%1s个粉丝", UserUtils.formatBadgeCount(String.valueOf(increaseFans))));
                                hasShown = true;
                            }
                            // The new total is saved for the user, so the next opening of the list
                            // compares against it.
                            UserUtils.saveMineFansCount(totalFansCount, uid);
                            UserUtils.saveFansCount(totalFansCount, uid);
                        }
                    }
                    if (TextUtil.isNotEmpty(friendResponse.getTotal_follow_num())) {
                        totalFollowCount = friendResponse.getTotal_follow_num();
                    }
                    // Called with the last known totals; a missing value in this response keeps
                    // the previous one.
                    dataReadyListener.onDataReady(totalFansCount, totalFollowCount);
                }

               friendListItem.setData(friendResponse.getList());
                friendListItem.notifyDataSetChanged();
            }
        });

        // Later pages are appended to the existing rows; empty pages change nothing beyond
        // stopping the spinner.
        friendListViewModel.getNextPageLiveData().observe(((LifecycleOwner) getContext()), new Observer<FriendResponse>() {
            @Override
            public void onChanged(FriendResponse friendResponse) {
                isHasLoadData = true;
                setRefreshing(false);
                if (friendResponse == null || friendResponse.getList().isEmpty()) {
                    return;
                }

                friendListItem.addData(friendResponse.getList());
                friendListItem.notifyDataSetChanged();
            }
        });

        friendListViewModel.getFooterStateLiveData().observe(((LifecycleOwner) getContext()), new Observer<Integer>() {
            @Override
            public void onChanged(Integer footerState) {
                if (footerState == null) {
                    return;
                }

                // A state of -1 hides the footer; any other state shows it and is passed on for
                // the footer to display.
                if(footerState == -1){
                    footerItem.setCount(0);
                } else {
                    footerItem.setCount(1);
                }

                footerItem.setFooterStatus(footerState);
                footerItem.notifyDataSetChanged();
            }
        });

        friendListViewModel.getEmptyStateLiveData().observe(((LifecycleOwner) getContext()), new Observer<Integer>() {
            @Override
            public void onChanged(Integer emptyState) {
                setRefreshing(false);
                isHasLoadData = true;
                // State 0 shows the no-data text, 2 shows the error text, 1 only switches the
                // style, and any other value hides the empty view.
                switch (emptyState) {
                    case 0:
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyDataView.setShowStyle(0);
                        emptyDataView.getEmptyDataTextView().setLineSpacing(dp_6, 1f);
                        emptyDataView.setEmptyDataText(showType == FriendShowType.FANS ? "暂无粉丝" : "暂无关注");
                        // This later call sets the final text: the user's own lists get a longer
                        // hint, others keep the short text.
                        if (isYourSelf()) {
                            emptyDataView.setEmptyDataText(showType == FriendShowType.FANS ? "暂无粉丝，\n多发表书评、章评，更容易被别人关注哟~" : "暂无关注，\n快去关注感兴趣的作者和用户吧~");
                        } else {
                            emptyDataView.setEmptyDataText(showType == FriendShowType.FANS ? "暂无粉丝" : "暂无关注");
                        }
                        break;
                    case 1:
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyDataView.setShowStyle(1);
                        break;
                    case 2:
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyDataView.setShowStyle(2);
                        emptyDataView.setEmptyDataText(getContext().getString(R.string.km_ui_empty_remind_error_message));
                        break;
                    default:
                        emptyDataView.setVisibility(View.GONE);
                        break;
                }
            }
        });

        friendListViewModel.getKMToastLiveData().observe(((LifecycleOwner) getContext()), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A non-empty message is toasted; the overlay is removed in either case, so an
                // empty message still ends a follow request's loading.
                if (TextUtil.isNotEmpty(s)) {
                    SetToast.setToastStrShort(getContext(), s);
                }
                addOrRemoveLoading(false);
            }
        });

        friendListViewModel.getPopupInfoLiveData().observe(((LifecycleOwner) getContext()), new Observer<PopupInfo>() {
            @Override
            public void onChanged(PopupInfo errorPopupInfo) {
                // Removes the follow request's overlay before any dialog is shown.
                LoadingViewManager.removeLoadingView();
                Context context = AppContextHolder.getContext();
                // A tourist at the follow limit, with one-click login available, gets the
                // login-limit dialog instead of the follow tip dialog.
                if (errorPopupInfo.isTouristMax() && UserManager.getInstance().isTourist()
                        && OneClickLoginManager.getInstance().isOneClickAvailable(context)) {
                    //游客需要弹出一键登录提示
                    LoginNavigator.showLimitDialog(AppContextHolder.getContext(),
                            context.getString(R.string.follow_tourist_limit_title),
                            context.getString(R.string.follow_tourist_limit_desc),
                            17, 4, false);
                    return;
                }

                if (kmDialogHelper != null) {
                    kmDialogHelper.addDialog(FollowTipDialog.class);
                    FollowTipDialog followTipDialog = kmDialogHelper.getDialog(FollowTipDialog.class);
                    if (null == followTipDialog) {
                        return;
                    }
                    // Any other popup is shown in the follow tip dialog with the server's popup
                    // info.
                    followTipDialog.setPopupInfo(errorPopupInfo);
                    followTipDialog.setShowType(3);
                    followTipDialog.setOnFollowTipDialogClickListener(new FollowTipDialog.OnFollowTipDialogClickListener() {
                        @Override
                        public void onFollowSuccess() {

                        }

                        @Override
                        public void onUnFollowClick() {

                        }

                        @Override
                        public void onLoginClick() {
                            AuthHelperProvider.login(getContext(), true, "BOOK_COMMENT_PERSON_ACTIVITY", new LoginSuccessCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    // After logging in, the follow is retried with the row stored
                                    // by the last direct follow in followUser.
                                    friendListViewModel.updateFollowStatus(friendEntity, true);
                                }
                            });
                        }
                    });
                    followTipDialog.showDialog();
                }
            }
        });
        // Called when a follow or unfollow request finishes; every row is redrawn because the
        // entity's status has already changed.
        friendListViewModel.getFollowResultLiveData().observe((LifecycleOwner) getContext(), new Observer<FriendResponse.FriendEntity>() {
            @Override
            public void onChanged(FriendResponse.FriendEntity friendEntity) {
                //刷新列表follow状态显示
                adapter.notifyDataSetChanged();
                addOrRemoveLoading(false);
                if (friendEntity == null) {
                    return;
                }

                // Only a new follow gets feedback; an unfollow just refreshes the rows and removes
                // the overlay.
                if (friendEntity.isFollowed()) {
                    MmkvEditor mmkvEditor = UserCacheManager.getUserMmkvSettings();
                    int alertTimes = mmkvEditor.getInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", 0);
                    // The success dialog shows on the first three follows, then a short toast
                    // takes over: with counts 0, 1 and 2 the dialog shows and the count grows, at
                    // 3 only the toast shows.
                    if (alertTimes >= 3) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), "关注成功");
                        return;
                    }
                    if (kmDialogHelper != null) {
                        kmDialogHelper.addDialog(FollowTipDialog.class);
                        FollowTipDialog followTipDialog = kmDialogHelper.getDialog(FollowTipDialog.class);
                        if (null == followTipDialog) {
                            return;
                        }
                        followTipDialog.setShowType(2);
                        followTipDialog.showDialog();
                        // The count only grows when the dialog was shown, so follows without a
                        // dialog helper do not use up the three showings.
                        mmkvEditor.putInt("KEY_FOLLOW_USER_SUCCESS_DIALOG_SHOW_COUNT", alertTimes + 1);
                    }
                }

            }
        });

        friendListViewModel.getLoadingLiveData().observe(((LifecycleOwner) getContext()), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading != null) {
                    // A null value leaves the spinner as it is but still marks data as loaded.
                    setRefreshing(isLoading.booleanValue());
                }
                isHasLoadData = true;
            }
        });
    }

    private void initView() {
        if (isYourSelf()) {
            // Own fans list is capped at 2000 rows, own following list has no cap, and another
            // user's lists are capped at 500.
            maxCanSeeCount = FriendShowType.FANS == showType ? 2000 : Integer.MAX_VALUE;
        } else {
            maxCanSeeCount = 500;
        }

        // The ViewModel is keyed by the list type, so the fans and following pages in one activity
        // get separate ViewModels, while two views of the same type there would share one.
        friendListViewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(String.valueOf(showType), FriendListViewModel.class);
        if (isYourSelf() && showType == FriendShowType.FANS) {
            friendListViewModel.setCommonLocalFansCount(commonLocalFansCount);
        }
        toastView = findViewById(R.id.tv_has_new_fans);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once the cap is reached no more pages load; e.g. another user's list holding 500
                // rows shows the protection tip in the footer.
                if (friendListItem.getData().size() >= maxCanSeeCount) {
                    footerItem.setCustomerLoadMoreTip("因触发用户保护机制，部分帐号暂不显示");
                    return;
                }

                // Loads the next page when dragging or idle, more data exists and the list cannot
                // scroll further down, i.e. the bottom is reached.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (friendListViewModel != null && friendListViewModel.hasMore() && !recyclerView.canScrollVertically(1)) {
                        friendListViewModel.loadFriendList(isYourSelf(), uid, authorId, showType, false, false, false);
                        // The footer is set to status 2 as soon as the request goes out, before
                        // the ViewModel reports its own footer state.
                        footerItem.setFooterStatus(2);
                    }
                }
            }
        });

        // Item ids are the positions themselves, which is what setHasStableIds below relies on.
        adapter = new RecyclerDelegateAdapter(getContext()) {
            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        adapter.setHasStableIds(true);

        // The second constructor argument is true for the fans list and false for the following
        // list.
        if (showType == FriendShowType.FANS) {
            friendListItem = new FriendListItem(isYourSelf(), true);
        } else {
            friendListItem = new FriendListItem(isYourSelf(), false);
        }

        friendListItem.setOnItemClickListener(new FriendListItem.OnItemClickListener() {
            @Override
            public void onItemClick(FriendResponse.FriendEntity friendEntity) {
                followUser(friendEntity);
            }
        });

        footerItem = new FriendListFooterItem();
        footerItem.setFooterStatus(5);
        // Rows are registered before the footer, so the footer comes after all rows.
        adapter.registerItem(friendListItem).registerItem(footerItem);

        recyclerView.setAdapter(adapter);

        initEmptyView();
    }

    private boolean isYourSelf() {
        // Calls equals on the logged-in user's id, so the result is true only when it matches uid.
        return UserManager.getInstance().getUserId(mContext).equals(uid);
    }

    @Override
    public boolean haveLazyData(String via) {
        // Tells the host whether at least one load has completed, from the flag set in the
        // observers.
        return isHasLoadData;
    }

    @Override
    public void stopLoad(String via) {
    }

    /**
     * 显示新增粉丝
     */
    public void showHasNewFans(String newFansInfo) {
        // The banner stays visible for 3000 ms, then the posted task hides it.
        toastView.setVisibility(VISIBLE);
        toastView.setText(newFansInfo);
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(GONE);
            }
        }, 3000);
    }

    public void setDataReadyListener(FriendListAdapter.OnDataReadyListener dataReadyListener) {
        // Must be set before the first page arrives for totals to be reported and saved.
        this.dataReadyListener = dataReadyListener;
    }

    private void addOrRemoveLoading(boolean isAdd) {
        // The overlay needs an activity; without a BaseProjectActivity context both adding and
        // removing do nothing.
        if (!(getContext() instanceof BaseProjectActivity)) {
            return;
        }
        if (isAdd) {
            LoadingViewManager.addLoadingView((Activity) getContext());
        } else {
            LoadingViewManager.removeLoadingView();
        }
    }

    /**
     * Source-only marker that limits showType to FANS or FOLLOW at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FriendShowType.FANS, FriendShowType.FOLLOW})
    public @interface FriendShowType {
        int FANS = 1; //粉丝
        int FOLLOW = 2; //关注
    }
}
