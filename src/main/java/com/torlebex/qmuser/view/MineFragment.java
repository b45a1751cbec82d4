/*
 * Shows the user's "mine" page: a pull-to-refresh list filled from a view model, with a large
 * avatar that shrinks and a title bar that fades in as the list scrolls. createSuccessView builds
 * the views and then wires the view model's loading, red-point, data and error streams to them.
 * Pull-down, visibility changes, resume, network changes and event-bus messages trigger reloads
 * through loadMineData. The scroll listener and restoreRecyclerView share the accumulated offset
 * mDy; restoreRecyclerView resets the header by feeding the listener a negative delta. The event
 * bus is registered in createSuccessView and the red-point service in onViewCreated, and both are
 * released in onDestroyView; the network monitor is registered in onCreate and released in
 * onDestroy, along with the install receiver.
 */
package com.torlebex.qmuser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMPrimaryTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmservice.app.redpont.RedPointObserver;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserLazyLoadFragment;
import com.torlebex.qmuser.model.entity.DiscoverEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.model.entity.UserEntrances;
import com.torlebex.qmuser.model.entity.mine_v2.LevelEntity;
import com.torlebex.qmuser.model.entity.mine_v2.MineDataEntityV2;
import com.torlebex.qmuser.model.entity.mine_v2.MineResponseV2;
import com.torlebex.qmuser.ui.widget.KMMineTitleBar;
import com.torlebex.qmuser.view.adapter.MineRecyclerAdapter;
import com.torlebex.qmuser.view.dialog.UserLevelUpdateDialog;
import com.torlebex.qmuser.viewmodel.MineViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountInfo;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.AuthHelperProvider;
import unnamed.BookVipStatistics;
import unnamed.ClickGuard;
import unnamed.ClickToTopable;
import unnamed.EventBus;
import unnamed.EventMessage4;
import unnamed.NetworkMonitor;
import unnamed.NetworkType;
import unnamed.NetworkUtil;
import unnamed.RedPointHelper;
import unnamed.StatisticsEventTracker;
import unnamed.StatusBarUtil;
import unnamed.Subscribe;
import unnamed.UserManager;
import unnamed.UserUtils;

public class MineFragment extends BaseUserLazyLoadFragment implements MineRecyclerAdapter.MineCallBackListener, RedPointObserver, ClickToTopable {
    /**
     * The response's base_info login field must equal this value, and the local session must also
     * be logged in, before the account avatar replaces the default portrait.
     */
    public static final String LOGIN_STATUS = "1";
    private MineRecyclerAdapter mAdapter;
    private MineViewModel mineViewModel;
    private BaseSwipeRefreshLayoutV2 mSwipeLayout;
    private KMRecyclerView recyclerView;
    private KMMineTitleBar mineTitleBar;
    /**
     * Set when a pull-down load starts and cleared when the loading stream reports false, so
     * repeated onRefresh calls during a running load do not start another.
     */
    private boolean isRefresh = false;
    /**
     * True while the page is resumed and visible; notifyDataSetChanged redraws the list only while
     * this is set, so red-point updates that arrive in the background do not redraw it.
     */
    private boolean isOnResume = false;
    /**
     * Kept in step with onHiddenChanged and setUserVisibleHint; onResume and one sticky event skip
     * reloading while it is true.
     */
    private boolean isHidden = false;
    private KMDialogHelper dialogHelper;
    /**
     * Read from the bundle of a sticky event; once true, later onResume calls on a visible page
     * reload the data.
     */
    private boolean loginOutOnWeb = false;
    /**
     * Set by a sticky event when the read preference changes; like loginOutOnWeb, it makes later
     * onResume calls reload.
     */
    private boolean changeReadPreference = false;
    private AvatarView mUserPhoto;
    private LinearLayout mPhotoLayout;
    /**
     * Header state written by the scroll listener: 0 before any scroll, then GONE at zero progress
     * or SHOW while scrolled.
     */
    private int titleBarScrollStatus = 0;
    private static final int TITLE_BAR_STATUS_GONE = 1;
    private static final int TITLE_BAR_STATUS_SHOW = 2;
    private static final int TITLE_BAR_STATUS_VISIBLE = 3;
    private BroadcastReceiver installedReceiver;
    /**
     * Vertical scroll offset in pixels, summed from every onScrolled delta; restoreRecyclerView
     * feeds back its negative to bring it to zero.
     */
    private int mDy = 0;
    /**
     * Set to dp_20 in initView; the header transition is complete once mDy reaches it, and it is
     * the divisor of the progress ratio.
     */
    private int thresholdValue = 0; //滑动阈值
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set when a tourist opens the rewards entry; onResume consumes it once so the page reloads
     * after the user returns.
     */
    private boolean rewardBackRefresh = false;

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_fragment, container, false);
        // The check comes first because this runs each time the view is recreated, while
        // unregistering happens only in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before dataBinding, because the observers use mSwipeLayout, mAdapter,
        // recyclerView and mUserPhoto, which initView assigns.
        initView(view);
        getHomeFloatingView().findView(view);
        dataBinding();
        // The receiver object is created once and kept; only the registration call repeats when
        // the view is recreated.
        registerInstalledReceiver();
        return view;
    }
    private HomeFloatingView homeFloatingView;
    /**
     * The first call creates the floating view with the current activity, and later calls return
     * that same instance.
     */
    public HomeFloatingView getHomeFloatingView() {
        if (homeFloatingView == null) {
            homeFloatingView = new HomeFloatingView(getActivity(), MineFragment.this);
        }
        return homeFloatingView;
    }

    /**
     * Without a view model nothing is observed. Each observer is bound to the view lifecycle
     * owner, so it stops when the view is destroyed and is added again with the next view.
     */
    private void dataBinding() {

        if (mineViewModel == null) {
            return;
        }
        mineViewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a false value clears isRefresh, while the spinner always follows the value.
                if (!aBoolean) {
                    isRefresh = false;
                }
                mSwipeLayout.setRefreshing(aBoolean);
            }
        });

        mineViewModel.getTabPointLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                if (mAdapter == null) {
                    return;
                }
                // A position of -1 asks for a full redraw; any other value redraws only that row.
                if (-1 != position) {
                    mAdapter.notifyItemChanged(position);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mineViewModel.getMineLiveData().observe(getViewLifecycleOwner(), new Observer<MineResponseV2>() {
            @Override
            public void onChanged(@Nullable MineResponseV2 mineResponse) {
                if (mineResponse != null) {
                    // Rows are replaced on every non-null response, before the avatar and level
                    // checks run.
                    mAdapter.setData(mineResponse.getMappedEntities());
                    // For network data the restore is posted so it runs after the new rows are
                    // laid out, and it fires only when the user had scrolled down (mDy above 0)
                    // and the adapter asks for it.
                    if (mineResponse.isNetData()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mDy > 0 && mAdapter.isNeedRestoreRecyclerView()) {
                                    restoreRecyclerView();
                                }
                            }
                        });
                    }

                    MineDataEntityV2 resourceData = null;
                    resourceData = mineResponse.getData();
                    if (resourceData != null) {
                        try {
                            // The local session and the response must both report a login before
                            // the account image is used; if either reports logged out, the default
                            // portrait is shown. Exceptions from these image calls are swallowed
                            // so that the level check still runs.
                            boolean isLogin = mineResponse.getData().getUser_area() != null
                                    && mineResponse.getData().getUser_area().getBase_info() != null
                                    && LOGIN_STATUS.equals(mineResponse.getData().getUser_area().getBase_info().getLogin());
                            if (AuthHelperProvider.isLogin() && isLogin) {
                                mUserPhoto.setImageURI(AccountInfo.getAvatarUrl());
                                mUserPhoto.setReviewStatus(AccountInfo.isAvatarReviewing());
                            } else {
                                mUserPhoto.setImageResource(R.drawable.user_icon_portraits_default);
                                mUserPhoto.setReviewStatus(false);
                            }
                        } catch (Exception e) {
                        }



                        // With a level object the dialog may be queued; without one, any queued
                        // level dialog has its data cleared.
                        if (mineResponse.getData().getUser_area() != null
                                && mineResponse.getData().getUser_area().getBase_info() != null
                                && mineResponse.getData().getUser_area().getBase_info().getLevel() != null) {
                            showUserLevelUpdateDialog(mineResponse.getData().getUser_area().getBase_info().getLevel());
                        } else {
                            showUserLevelUpdateDialog(null);
                        }

                    }
                    //通知所有 MineFragment 实例加载成功
                    if (null != mActivity) {
                        // Every fragment in the activity whose runtime class name exactly matches
                        // this one's, this instance included, receives load status 2. The fragment
                        // list is fetched again on each pass.
                        int size = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments().size();
                        for (int i = 0; i < size; i++) {
                            Fragment fragment = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments().get(i);
                            if (fragment.getClass().getName().equals(MineFragment.this.getClass().getName())) {
                                MineFragment lastFastFragment = (MineFragment) fragment;
                                lastFastFragment.notifyLoadStatus(2);
                            }
                        }
                    }
                } else {
                    // A null response is handled as a failed load.
                    notifyErrorPage();
                }
            }
        });

        mineViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                // Error code 4 also shows the SSL-exception dialog before the error page; codes
                // other than 0 and 4 are ignored.
                if (errorCode == null) {
                    return;
                }
                switch (errorCode) {
                    case 0:
                        notifyErrorPage();
                        break;
                    case 4:
                        AdManager2.getHomeService().showSSLExceptionDialog(mActivity);
                        notifyErrorPage();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void notifyErrorPage() {
        // Status 4 switches to the error layout, and when the network is restricted its empty-data
        // text is replaced with a dedicated message.
        notifyLoadStatus(4);
        if(NetworkUtil.isNetworkRestricted()) {
            getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.error_status_qq_info));
        }
    }

    /**
     * 返回列表中的发现数据
     */
    private List<DiscoverEntity> getDiscoverData() {
        // Returns the discover list of the first row with item type 3; the result is null when
        // there is no adapter, there are no rows, or no row has that type.
        List<DiscoverEntity> discoverEntityList = null;
        if (null != mAdapter) {
            ArrayList<MineMapEntity> data = mAdapter.getData();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    MineMapEntity mineMapEntity = data.get(i);
                    if (mineMapEntity.getItemType() == 3) {
                        discoverEntityList = mineMapEntity.getDiscovers();
                        break;
                    }
                }
            }
        }
        return discoverEntityList;
    }


    /**
     * 监听安装app的广播
     */
    private void registerInstalledReceiver() {
        // The receiver is built only once per fragment. If registering it throws, the exception is
        // swallowed and install clicks are not tracked.
        if (installedReceiver == null) {
            installedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() != null) {
                        String action = intent.getAction();
                        if (action.equals(Intent.ACTION_PACKAGE_ADDED) && intent.getData() != null) {
                            // For a URI such as package:com.example.app, the scheme-specific part
                            // is the bare package name.
                            String packageName = intent.getData().getSchemeSpecificPart();
                            List<DiscoverEntity> discoverEntityList = getDiscoverData();
                            //发现数据不为空且包名不为空
                            if (discoverEntityList != null && TextUtil.isNotEmpty(packageName)) {

                                for (int i = 0; i < discoverEntityList.size(); i++) {
                                    DiscoverEntity entity = discoverEntityList.get(i);
                                    // Only the first discover entry whose package name matches and
                                    // whose jump type is "1" is tracked. Its stat code has the
                                    // [action] placeholder replaced, so a code like a_[action]_b
                                    // becomes a__install_b.
                                    if (entity != null && packageName.equals(entity.getPackage_name())
                                            && "1".equals(discoverEntityList.get(i).getJump_type())) {
                                        String statCode = entity.getStatCode().replace("[action]", "_install");
                                        StatisticsEventTracker.trackClickWithString(statCode, entity.getStat_params());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI, so the filter needs this scheme to
            // match them.
            filter.addDataScheme("package");
            mActivity.registerReceiver(installedReceiver, filter);
        } catch (Exception e) {
        }

    }

    private void initView(View view) {
        // The status bar height sizes the spacer view and the avatar layout's top margin, so the
        // content starts below the status bar.
        int stateHeight = StatusBarUtil.getStatusBarHeight(mActivity);
        mSwipeLayout = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.user_fragment_recyclerview);
        final View statusBarBg = view.findViewById(R.id.status_bar_bg);
        ViewGroup.LayoutParams layoutParams = statusBarBg.getLayoutParams();
        layoutParams.height = stateHeight;
        statusBarBg.requestLayout();

        mineTitleBar = view.findViewById(R.id.title_bar);
        mineTitleBar.setClickable(true);

        mUserPhoto = view.findViewById(R.id.user_photo);
        mPhotoLayout = view.findViewById(R.id.layout_user_photo);

        // Captured once here and then changed in place by the scroll listener to resize the
        // avatar.
        final LinearLayout.LayoutParams userPhotoParams = (LinearLayout.LayoutParams) mUserPhoto.getLayoutParams();
        try {
            if (AuthHelperProvider.isLogin()) {
                mUserPhoto.setImageURI(AccountInfo.getAvatarUrl());
                mUserPhoto.setReviewStatus(AccountInfo.isAvatarReviewing());
            } else {
                mUserPhoto.setImageResource(R.drawable.user_icon_portraits_default);
                mUserPhoto.setReviewStatus(false);
            }
        } catch (Exception e) {
        }
        //头像布局顶部留出状态栏高度
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mPhotoLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, stateHeight, 0, 0);
        mPhotoLayout.requestLayout();

        // As scroll progress goes from 0 to 1, the avatar shrinks from dp_56 to dp_28 and the
        // avatar area shrinks from dp_96 down to the title bar's height.
        final int minSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_28);
        final int maxSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_56);

        thresholdValue = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_20);

        final int maxHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_96);

        mPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before the profile page opens.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                UserUtils.openUserInfoPage(mActivity);
                StatisticsEventTracker.trackClick("my_#_head_click");
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);
        // 禁用嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the view model, the recycler and the swipe layout for its rows, and
        // it reports item clicks back to this fragment through setMineListener.
        mAdapter = new MineRecyclerAdapter(mActivity, mineViewModel, recyclerView);
        mAdapter.setSwipeLayout(mSwipeLayout);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter.setMineListener(this);
        // 下拉刷新
        mSwipeLayout.setNestedScrollingEnabled(false);
        mSwipeLayout.setOnHeaderMovingListener(new BaseSwipeRefreshLayoutV2.OnHeaderMovingListener() {
            @Override
            public void onHeaderMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
                // Shifts the avatar by the pull-down header offset so it moves with the drag.
                mPhotoLayout.setTranslationY(offset);
            }
        });
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipped while a pull-down load is running or when there is no view model;
                // otherwise the open event is tracked by user state before loading.
                if (!isRefresh && mineViewModel != null) {
                    if (AuthHelperProvider.isLogin()) {
                        StatisticsEventTracker.trackClick("my_loggedin_#_open");
                    } else if (AuthHelperProvider.isTourist()) {
                        StatisticsEventTracker.trackClick("my_tourist_#_open");
                    } else {
                        StatisticsEventTracker.trackClick("my_loggedout_#_open");
                    }
                    isRefresh = true;
                    mineViewModel.loadMineData();
                    getHomeFloatingView().refreshFloatingData(true);
                }

            }
        });
        // Posted so the initial scroll to the top runs after the first layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });

        scrollListener = new RecyclerView.OnScrollListener() {
            private int currentSize;
            private int currentHeight;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Progress curScrollY is mDy divided by thresholdValue, capped at 1, with negative
                // offsets giving 0. For example, a 60 px threshold and mDy of 30 give a progress
                // of 0.5.
                final int finalTitleMinHeight = mineTitleBar.getNavigationBar().getHeight();
                int tempMax = maxHeight - finalTitleMinHeight;
                float curScrollY = 0;
                mDy += dy;
                if (mDy >= thresholdValue) {
                    curScrollY = 1;
                } else {
                    curScrollY = (float) mDy / thresholdValue;
                }

                if (Float.isNaN(curScrollY) || curScrollY < 0) {
                    curScrollY = 0;
                }
                // 判断是否进行功能隐藏  标题透明
                if (curScrollY != 0) {
                    if (mineTitleBar.getVisibility() != View.VISIBLE) {
                        mineTitleBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mineTitleBar.getVisibility() != View.GONE) {
                        mineTitleBar.setVisibility(View.GONE);
                    }
                }
                // Alpha follows progress and snaps to fully opaque from 0.8. The centred name
                // shows only at 0.8 or above, so at 0.5 the bar is half transparent with no name.
                if (curScrollY >= 0.8) {
                    mineTitleBar.setAlpha(1.0f);
                } else {
                    mineTitleBar.setAlpha(curScrollY);
                }

                if (mineTitleBar.getCenterNameView() != null) {
                    if (curScrollY >= 0.8 && View.GONE == mineTitleBar.getCenterNameView().getVisibility()) {
                        mineTitleBar.getCenterNameView().setVisibility(View.VISIBLE);
                    } else if (curScrollY < 0.8 && View.VISIBLE == mineTitleBar.getCenterNameView().getVisibility()) {
                        mineTitleBar.getCenterNameView().setVisibility(View.GONE);
                    }
                }
                // At zero progress the header goes back to full size and the status becomes GONE.
                // If the status is already GONE, the else branch runs with progress 0 and computes
                // the same maximum sizes.
                if (curScrollY <= 0 && getTitleBarScrollStatus() != TITLE_BAR_STATUS_GONE) {
                    setTitleBarScrollStatus(TITLE_BAR_STATUS_GONE);
                    userPhotoParams.width = userPhotoParams.height = maxSize;
                    mUserPhoto.setLayoutParams(userPhotoParams);
                    marginLayoutParams.height = maxHeight;
                    mPhotoLayout.requestLayout();
                } else {
                    setTitleBarScrollStatus(TITLE_BAR_STATUS_SHOW);
                    // With maxSize 168 px, minSize 84 px and progress 0.5, the avatar becomes 168
                    // - 84 * 0.5 = 126 px; layout params are set again only when the size changes.
                    currentSize = (int) (maxSize - (maxSize - minSize) * curScrollY);
                    if (userPhotoParams.height != currentSize) {
                        userPhotoParams.width = currentSize;
                        userPhotoParams.height = currentSize;
                        mUserPhoto.setLayoutParams(userPhotoParams);
                    }

                    // The area height moves from maxHeight toward the title bar height. With
                    // maxHeight 288 px and a 150 px bar, tempMax is 138, so progress 0.5 gives 288
                    // - 69 = 219 px.
                    currentHeight = (int) (maxHeight - tempMax * curScrollY);
                    if (marginLayoutParams.height != currentHeight) {
                        marginLayoutParams.height = currentHeight;
                        mPhotoLayout.setLayoutParams(marginLayoutParams);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        if (mActivity == null) {
            mActivity = (BaseProjectActivity) getActivity();
        }
        // The view model is scoped to this fragment, so it outlives view recreation but not the
        // fragment.
        mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
        dialogHelper = mActivity.getDialogHelper();
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        return new KMPrimaryTitleBar(getActivity());
    }

    @Override
    public boolean isFragmentTitleBarEnable() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void onItemClick(View view, final UserEntrances userEntrances, int position) {
        if (userEntrances == null) {
            return;
        }
        // Clicking clears the red point except for the feedback and comment entries, which
        // handleChangePage clears through their own events, and the settings entry while the
        // update point is shown.
        boolean isUpdatePoint = mineViewModel != null && "setting".equals(userEntrances.getType()) && mineViewModel.isUpdatePointShown();
        if (!"feedback".equals(userEntrances.getType()) && !"person_comment".equals(userEntrances.getType()) && !isUpdatePoint) {
            mineViewModel.clearRedPoint(userEntrances.getType(), position, mActivity);
        }
        if ("rewards".equals(userEntrances.getType())) {
            // Tourists set rewardBackRefresh so the page reloads when they come back.
            if(AuthHelperProvider.isTourist()){
                rewardBackRefresh = true;
            }

            // A click on the entry's button opens its button link when one is present, otherwise
            // the entry's main link; button clicks also record the button stat code.
            if(userEntrances.isClickButton() && !TextUtil.isEmpty(userEntrances.getButton_link_url())){
                AdManager2.getHomeService().handUri(mActivity, userEntrances.getButton_link_url());
            }else{
                AdManager2.getHomeService().handUri(mActivity, userEntrances.getLink_url());
            }
            if(userEntrances.isClickButton()){
                handleStatic(true, userEntrances);
            }
            StatisticsEventTracker.trackClick("my_#_welfare_click");
            // Besides the generic welfare click, a second event is sent for logged-in or tourist
            // users; logged-out users produce only the generic one.
            if(UserManager.getInstance().isUserLogin()){
                StatisticsEventTracker.trackClick("my_loggedin_welfare_click");
            }else if(UserManager.getInstance().isTouristUser()){
                StatisticsEventTracker.trackClick("my_tourist_welfare_click");
            }
        } else {
            handleStatic(false, userEntrances);
            AdManager2.getHomeService().handUri(mActivity, userEntrances.getLink_url());
        }
    }

    public void handleStatic(boolean isRight, UserEntrances userEntrances){
        // Uses the button stat code for button clicks and the entry code otherwise. With a trace
        // id the code is sent with a traceid parameter; with an empty code nothing is sent.
        String statCode = isRight ? userEntrances.getButton_stat_code() : userEntrances.getStat_code();
        if(TextUtil.isNotEmpty(statCode) && TextUtil.isNotEmpty(userEntrances.getTrace_id())){
            HashMap<String, String> map = new HashMap<>(2);
            map.put("traceid", userEntrances.getTrace_id());
            StatisticsEventTracker.trackClickWithParams(statCode, map);
        } else if (TextUtil.isNotEmpty(statCode)) {
            //基础埋点
            StatisticsEventTracker.trackClick(statCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangePage(EventMessage4 eventBusManager) {
        // Runs on the main thread. Two event types reload the data, and one of them also scrolls
        // back to the top and stops the spinner; the other two clear the comment or feedback red
        // point with position -1.
        switch (eventBusManager.getEventType()) {
            case 327682:
                restoreRecyclerView();
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
                if (mineViewModel != null) {
                    mineViewModel.loadMineData();
                }
                break;
            case 327683:
                if (mineViewModel != null) {
                   mineViewModel.loadMineData();
                }
                break;
            case 327688:
                mineViewModel.clearRedPoint("person_comment", -1,getActivity());
                break;
            case 327690:
                mineViewModel.clearRedPoint("feedback", -1,getActivity());
                break;
        }
    }

    @Override
    public void removeRedPoint(@NonNull String type) {
        mineViewModel.clearRedPoint(type, 1,getActivity());
    }

    @Override
    public void clickToTop() {
        restoreRecyclerView();
    }

    public void updateMineFragment() {
        // Posted to the main handler so the scroll reset runs on the main thread whichever thread
        // calls this method.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                restoreRecyclerView();
            }
        });
    }

    /**
     * Scrolls to the top, then, once that scroll is applied, calls the listener with dy equal to
     * -mDy. This brings mDy to 0, hides the title bar and gives the avatar its full size; for mDy
     * of 120 the posted delta is -120.
     */
    private void restoreRecyclerView() {
        if (recyclerView != null) {
            // 滚动回顶部并恢复头像大小
            recyclerView.scrollToPosition(0);

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollListener != null) {
                        scrollListener.onScrolled(recyclerView, 0, -mDy);
                    }
                }
            });
        }
    }

    @OnNetworkChange
    public void networkChanged(NetworkType networkType, NetworkType lastNetType) {
        // Reloads only when no valid data is shown, switching the layout to status 1 first; a page
        // that already has data keeps it across network changes.
        if (!hasValidData()) {
            notifyLoadStatus(1);
            onLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While a remote theme is active, becoming visible forces a light status bar.
        if (AppConfigStore.getInstance().getRemoteThemeEntity().isRemoteTheme()
                && isVisibleToUser) {

            if (mActivity != null) {
                StatusBarUtil.setLightStatusBar(mActivity, true);
            }
        }

        // The visibility hint drives the same two flags that onHiddenChanged sets.
        isOnResume = isVisibleToUser;
        isHidden = !isVisibleToUser;

        if (isVisibleToUser) {
            if (AuthHelperProvider.isLogin()) {
                StatisticsEventTracker.trackClick("my_loggedin_#_open");
            } else if (AuthHelperProvider.isTourist()) {
                StatisticsEventTracker.trackClick("my_tourist_#_open");
            } else {
                StatisticsEventTracker.trackClick("my_loggedout_#_open");
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdManager2.getRedPointService().subscribe(this);
        try {
            // 设置下拉刷新动画原位置偏移量
            int end = KMScreenUtil.dpToPx(mActivity, 52);
            // The spinner starts 52dp below the status bar and rests another 52dp lower. With a 72
            // px status bar and 156 px for 52dp, it moves from 228 px to 384 px; failures here are
            // ignored.
            int start = StatusBarUtil.getStatusBarHeight(mActivity) + end;
            mSwipeLayout.setProgressViewOffset(false, start, start + end);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so that networkChanged keeps firing across
        // view recreation; onDestroy unregisters it.
        NetworkMonitor.getInstance().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding hides the tab's red point. Showing again reloads the data and refreshes the
        // floating view with false, whereas pull-down and onLoadData pass true.
        isOnResume = !hidden;
        isHidden = hidden;
        if(hidden){
            AdManager2.getHomeService().hideMineTabRedPoint(mActivity);
        }else{
            StatusBarUtil.setLightStatusBar(getActivity(), true);
            if (mineViewModel != null) {
                mineViewModel.loadMineData();
            }
            getHomeFloatingView().refreshFloatingData(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;

        boolean isLogin = AuthHelperProvider.isLogin();
        // A logged-in user, a pending read-preference or web-logout flag, or a tourist returning
        // from rewards makes a reload needed. rewardBackRefresh is consumed on every resume,
        // whether or not a reload then happens.
        boolean refresh = changeReadPreference || loginOutOnWeb || isLogin || rewardBackRefresh;
        rewardBackRefresh = false;

        // The first resume only sets isFirstLoad; later resumes reload when the page is not hidden
        // and a reload is needed.
        if (!isFirstLoad) {
            isFirstLoad = true;
        } else if (!isHidden) {
           //非首次加载且需要刷新时重新加载数据
            if (mineViewModel != null && refresh) {
                mineViewModel.loadMineData();
            }
        }
    }

    @Override
    public void onStop() {
        // Cleared before stopping so notifyDataSetChanged does not redraw a stopped page.
        isOnResume = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager2.getRecycleService().recycle();
        NetworkMonitor.getInstance().unregister(this);
        if (installedReceiver != null) {
            // The receiver was registered on the activity, so it is unregistered from the activity
            // as well.
            mActivity.unregisterReceiver(installedReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the subscriptions made in onViewCreated and createSuccessView, so a destroyed
        // view gets no red-point or event callbacks.
        AdManager2.getRedPointService().unSubscribe(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(sticky = true)
    public void handleChangePage(BookVipStatistics eventBusManager) {
        // Sticky events posted earlier are delivered when the fragment registers. Only the 331780
        // case removes its event; the other cases stay posted and are delivered again on each
        // later registration.
        switch (eventBusManager.getEventType()) {
            case 331777:
                //切换读书偏好后标记需要刷新
                if (mAdapter != null && mineViewModel != null) {
                    changeReadPreference = true;
                }
                break;
            case 331780:
                // Removed first so a later registration does not repeat it. It clears any queued
                // level dialog's data, scrolls back to the top, clears the login cache when the
                // data asks for it, and reloads only while the page is visible.
                EventBus.getDefault().removeStickyEvent(eventBusManager);
                showUserLevelUpdateDialog(null);
                updateMineFragment();
                if (mineViewModel != null) {
                    if ("remove_mine_cache".equals(eventBusManager.getData())) {
                        mineViewModel.clearLoginCache();
                    }
                    if(!isHidden){
                        mineViewModel.loadMineData();
                    }
                }

                break;
            case 331779:
                updateMineFragment();
                if (mineViewModel != null) {
                    mineViewModel.loadErrorData();
                }
                // The event data is cast to a Bundle; a null bundle leaves loginOutOnWeb
                // unchanged.
                Bundle bundle = (Bundle) eventBusManager.getData();
                if (bundle != null) {
                    loginOutOnWeb = bundle.getBoolean("EXTRA_LOGINOUT_ON_WEB");
                }
                break;
        }
    }

    /**
     * False until the first onResume, which sets it and skips its own reload.
     */
    private boolean isFirstLoad;

    @Override
    public void onLoadData() {
        // Loads the data and forces a floating-view refresh; networkChanged also calls this method
        // when no valid data is shown.
        if (mineViewModel != null) {
            mineViewModel.loadMineData();
        }
        getHomeFloatingView().refreshFloatingData(true);
    }

    @Override
    public void onUpdate(RedPointResponse subject) {
        // While the update point is shown, every red-point update redraws the list; otherwise
        // RedPointHelper decides whether to redraw.
        boolean isUpdatePoint = mineViewModel.isUpdatePointShown();
        if (isUpdatePoint) {
            notifyDataSetChanged();
        } else {
            if (RedPointHelper.needRefresh(subject)) {
                notifyDataSetChanged();
            }
        }
    }

    public void notifyDataSetChanged() {
        if (null == mAdapter) {
            return;
        }
        // Ignored while the page is not resumed or not visible.
        if (isOnResume) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to dismiss the most recently shown dialog; in every other case
        // false is returned so the caller handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogHelper != null && dialogHelper.isDialogShow()) {
                dialogHelper.dismissLastShowDialog();
                //有弹窗显示时关闭最后显示的弹窗
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Static, so every instance shares the same timestamp.
     */
    private static long lastLoadSignInTime;

    /**
     * Returns true when called within 200 ms of the previous call. Each call resets the timestamp,
     * so calls 150 ms apart keep returning true, while a call 250 ms after the last one returns
     * false.
     */
    private boolean isFastLoadSignIn() {
        long cur = System.currentTimeMillis();
        if (cur - lastLoadSignInTime < 200) {
            lastLoadSignInTime = cur;
            return true;
        }
        lastLoadSignInTime = cur;
        return false;
    }

    private void showUserLevelUpdateDialog(LevelEntity level) {
        // Looks up a level dialog already queued as a pop task so it is reused rather than queued
        // twice.
        UserLevelUpdateDialog userLevelUpdateDialog = AdManager2.getHomeService()
                .getPopTask(UserLevelUpdateDialog.class);
        // A non-null level is queued only when its alert version passes the dialog's check. A
        // level that fails the check leaves any queued dialog untouched, while a null level clears
        // the queued dialog's data.
        if (level != null
                && UserLevelUpdateDialog.isShowUserLevelUpdateDialog(level.getLevel_alert_version())) {
            //弹框升级弹框内容
            if (userLevelUpdateDialog == null) {
                userLevelUpdateDialog = new UserLevelUpdateDialog(getActivity());
            }
            userLevelUpdateDialog.setData(level);
            AdManager2.getHomeService().addPopTask(userLevelUpdateDialog);
        } else {
            if (userLevelUpdateDialog != null && level == null) {
                userLevelUpdateDialog.setData(null);
            }
        }
    }

    private int getTitleBarScrollStatus() {
        return titleBarScrollStatus;
    }

    private void setTitleBarScrollStatus(int status) {
        titleBarScrollStatus = status;
    }

}
