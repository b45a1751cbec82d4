/*
 * Runs a task-list screen that slides in from the bottom, loads its rows through TaskListViewModel
 * and shows reward dialogs. onCreate registers a date-change receiver and records show events.
 * inject gets the view model and subscribes to its live data. createSuccessView builds the list
 * inside a TaskListLoadStatusView, and onLoadData starts the first fetch. Full lists go to
 * adapter.setData, keyed row updates go to adapter.updateItems, and reward responses open or reuse
 * dialogs. The observers dereference loadStatusView and adapter, so initView must have run before
 * the view model publishes anything.
 */
package com.torlebex.qmuser.tasklist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskListResponse;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmuser.tasklist.model.entity.TaskRewardResponse;
import com.torlebex.qmuser.tasklist.viewmodel.TaskListViewModel;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.ConfigManager;
import unnamed.KVStorage;
import unnamed.PreferenceHelper;
import unnamed.ResponseObserver;
import unnamed.RewardCallback;
import unnamed.StatisticsUtil;
import com.torlebex.qmuser.tasklist.view.TaskRewardDialog;
import unnamed.UriRouter;
import unnamed.UserManager;

public class TaskListActivity extends BaseProjectActivity {

    /**
     * Set through markNeedRefresh. onResume reads it only on resumes after the first one, and then
     * fetches the list again.
     */
    public boolean needRefresh;
    /**
     * Lets onResume skip its first call, so onResume refetches only when the user comes back to
     * this screen.
     */
    public boolean firstResume = true;
    public TaskListViewModel viewModel;

    public TaskListLoadStatusView loadStatusView;
    public RecyclerView recyclerView;
    public String fromSource;
    public TaskListAdapter adapter;
    public VideoRewardDialog videoRewardDialog;
    public TaskRewardDialog taskRewardDialog;
    /**
     * Login state captured once in onCreate. onLinkClick picks its event names from this snapshot
     * even after a later login through onLoginClick.
     */
    public boolean loggedIn;
    /**
     * Registered in onCreate and unregistered in onDestroy. It reloads the list when the device
     * date changes.
     */
    public BroadcastReceiver dateReceiver;
    /**
     * Trace map sent with every tracking event here and bound to the video reward dialog.
     * getTraceMap exposes the same instance.
     */
    public HashMap<String, String> traceParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        loggedIn = UserManager.getInstance().isLogin();
        // The receiver is a static class with no reference to this activity, so it works through
        // the context handed to onReceive.
        dateReceiver = new DateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(dateReceiver, intentFilter);

        // Capacity 2 for its single "traceid" entry, which is read from the float config.
        traceParams = new HashMap<>(2);
        traceParams.put("traceid", (String) ConfigManager.getInstance().getConfig().get("KEY_FLOAT_TRACE_ID"));
        StatisticsUtil.track("earncoinpop_#_#_show", traceParams);
        // Adds a login-specific event on top of the general show event. A user who is neither
        // logged in nor a tourist gets only the general event.
        if (loggedIn) {
            StatisticsUtil.track("earncoinpop_loggedin_#_show", traceParams);
        } else if (UserManager.getInstance().isTourist()) {
            StatisticsUtil.track("earncoinpop_tourist_#_show", traceParams);
        }
    }

    public static class DateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the delivered context is a TaskListActivity. Any other context is
            // ignored.
            if (context instanceof TaskListActivity) {
                onDateChanged((TaskListActivity) context);
            }
        }
    }

    public static void onDateChanged(TaskListActivity activity) {
        activity.reloadTaskList();
    }

    @Override
    public void inject() {
        // Scoped to this activity, so the view model and its live data survive configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(TaskListViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            // fromSource stays null when the extra is absent. It is passed to every fetch and
            // reload and is checked in onLinkClick.
            fromSource = intent.getStringExtra("EXTRA_BIND_FROM");
        }
        initObserve();
    }

    public final void initObserve() {
        // Observed with this activity as lifecycle owner, so updates arrive only while it is
        // started.
        viewModel.taskListLiveData().observe(this, new Observer<TaskListResponse>() {
            @Override
            public void onChanged(TaskListResponse mapEntity) {
                // 2: success
                loadStatusView.setLoadStatus(2);
                // Replaces the whole list. setData also resets the adapter's key index.
                adapter.setData(mapEntity.getMapEntities());
                if (mapEntity.getAutoRewardTaskItem() != null) {
                    // An auto-reward item in the response is claimed at once, with no click.
                    viewModel.claimAutoReward(mapEntity.getAutoRewardTaskItem());
                }
            }
        });
        viewModel.loadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                loadStatusView.setLoadStatus(integer);
            }
        });
        // Partial updates. Entities whose key has not been bound yet are dropped by updateItems.
        viewModel.taskItemsLiveData().observe(this, new Observer<ArrayList<TaskMapEntity>>() {
            @Override
            public void onChanged(ArrayList<TaskMapEntity> mapEntities) {
                adapter.updateItems(mapEntities);
            }
        });
        viewModel.videoRewardLiveData().observe(this, new Observer<TaskRewardResponse>() {
            @Override
            public void onChanged(TaskRewardResponse response) {
                // The coin-activate flag is stored before the dialog is shown.
                PreferenceHelper.getInstance()
                        .with(TaskListActivity.this)
                        .put("KEY_COIN_ACTIVATE", "1");
                // The dialog instance is reused: it is shown again and given the new data. Trace
                // params and the listener are bound only when it is first created.
                if (videoRewardDialog != null) {
                    TaskListActivity.this.getDialogHelper().showDialog(VideoRewardDialog.class);
                    videoRewardDialog.setData(response);
                } else {
                    TaskListActivity.this.getDialogHelper().addAndShowDialog(VideoRewardDialog.class);
                    videoRewardDialog = TaskListActivity.this.getDialogHelper().getDialog(VideoRewardDialog.class);
                    // getDialog may return null, in which case this response is not shown in a
                    // dialog.
                    if (videoRewardDialog != null) {
                        videoRewardDialog.bindTraceParams(traceParams);
                        videoRewardDialog.setData(response);
                        videoRewardDialog.setListener(listener);
                    }
                }
            }
        });
        viewModel.taskRewardLiveData().observe(this, new Observer<TaskRewardResponse>() {
            @Override
            public void onChanged(TaskRewardResponse response) {
                // Same reuse pattern as the video dialog, but this dialog gets neither trace
                // params nor a listener.
                if (taskRewardDialog != null) {
                    TaskListActivity.this.getDialogHelper().showDialog(TaskRewardDialog.class);
                    taskRewardDialog.setData(response);
                } else {
                    TaskListActivity.this.getDialogHelper().addAndShowDialog(TaskRewardDialog.class);
                    taskRewardDialog = TaskListActivity.this.getDialogHelper().getDialog(TaskRewardDialog.class);
                    if (taskRewardDialog != null) {
                        taskRewardDialog.setData(response);
                    }
                }
            }
        });
    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
        // Swipe-back touches are intercepted while the offline notification dialog is showing.
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float downX, float downY) {
                return getDialogHelper().isDialogShow(OfflineNotificationDialog.class);
            }
        });
    }

    @Override
    public View createSuccessView() {
        // Inflated with no parent; the caller of createSuccessView attaches the returned view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_listen_read_earn_coin, null);
        initView(view);
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
        return view;
    }

    public final void initView(View view) {
        // The swipe-back setup runs here, when the content view is built.
        initSlidingPaneBack();
        view.findViewById(R.id.finish_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored, so one tap calls finish once.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                finish();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskListAdapter(listener);
        recyclerView.setAdapter(adapter);
        loadStatusView = view.findViewById(R.id.load_status_view);
        // restore the list height measured last time, if any
        loadStatusView.getLayoutParams().height = KVStorage.getInstance().getInt("KEY_TASK_LIST_ACTIVITY_HEIGHT",
                KMScreenUtil.getDimensPx(this, R.dimen.dp_400) + KMScreenUtil.getDimensPx(this, R.dimen.dp_100));
        // Changing LayoutParams.height does not relayout on its own, so a layout pass is
        // requested.
        loadStatusView.requestLayout();
        // After this, status changes also toggle the recycler's visibility.
        loadStatusView.setSuccessView(recyclerView);
        loadStatusView.getmEmptyDataView().setEmptyDataButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // 1: loading
                loadStatusView.setLoadStatus(1);
                refreshTaskList(TaskListActivity.this);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the close animation with the push-bottom-out transition.
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    @Override
    public void onLoadData() {
        // The first load goes through fetchTaskList, which shows the loading state first.
        fetchTaskList();
    }

    /**
     * fetchTaskList and reloadTaskList both show loading before calling the view model. They
     * differ only in the view model method called; reloadTaskList is the one used on date change.
     */
    public final void fetchTaskList() {
        loadStatusView.setLoadStatus(1);
        viewModel.fetchTasks(fromSource);
    }

    public final void reloadTaskList() {
        loadStatusView.setLoadStatus(1);
        viewModel.reloadTasks(fromSource);
    }

    /**
     * Static helper called from the anonymous click and login callbacks.
     */
    public static void refreshTaskList(TaskListActivity activity) {
        activity.fetchTaskList();
    }

    /**
     * After this call, the next resume other than the first fetches the list again.
     */
    public void markNeedRefresh() {
        needRefresh = true;
    }

    /**
     * Shared by the adapter and the video reward dialog. Field initializers run before onCreate,
     * so this is set when initView passes it to the adapter.
     */
    public TaskListAdapter.Listener listener = new TaskListAdapter.Listener() {
        @Override
        public void onTaskClick(TaskMapEntity.TaskItem taskItem, String event) {
            if (TextUtil.isNotEmpty(event)) {
                StatisticsUtil.track(event, traceParams);
            }
            // A task click claims the task through the same path as an auto-reward item.
            viewModel.claimAutoReward(taskItem);
        }

        @Override
        public void onRewardClick(TaskMapEntity.TaskItem taskItem, String traceEvent, String rewardName, String rewardAmount) {
            if (TextUtil.isNotEmpty(traceEvent)) {
                StatisticsUtil.track(traceEvent, traceParams);
            }
            playRewardVideo(taskItem, rewardName, rewardAmount);
        }

        @Override
        public void onLoginClick(String traceEvent) {
            if (TextUtil.isNotEmpty(traceEvent)) {
                StatisticsUtil.track(traceEvent, traceParams);
            }
            // A true result shows loading and refetches; a false result changes nothing.
            UserCallManager.getInstance().requireLogin(TaskListActivity.this, true)
                    .subscribe(new ResponseObserver<Boolean>() {
                @Override
                public void doOnNext(Boolean aBoolean) {
                    if (aBoolean) {
                        loadStatusView.setLoadStatus(1);
                        refreshTaskList(TaskListActivity.this);
                    }
                }
            });
        }

        @Override
        public void onLinkClick(String linkUrl, boolean isRead) {
            // Four event names follow from the two flags. For example, isRead true with loggedIn
            // false gives "earncoinpop_loggedout_read_click".
            if (isRead) {
                if (loggedIn) {
                    StatisticsUtil.track("earncoinpop_loggedin_read_click", traceParams);
                } else {
                    StatisticsUtil.track("earncoinpop_loggedout_read_click", traceParams);
                }
            } else {
                if (loggedIn) {
                    StatisticsUtil.track("earncoinpop_loggedin_listen_click", traceParams);
                } else {
                    StatisticsUtil.track("earncoinpop_loggedout_listen_click", traceParams);
                }
            }
            // The link is routed only for sources "3" and "4". For any source, the screen then
            // closes.
            if ("3".equals(fromSource) || "4".equals(fromSource)) {
                UriRouter.getService().handUri(TaskListActivity.this, linkUrl);
            }

            finish();
        }
    };

    public final void playRewardVideo(TaskMapEntity.TaskItem taskItem, String rewardName, String rewardAmount) {
        // isVideo is checked first, so an item that is both video and listen uses type 8. An item
        // that is neither shows a toast and plays nothing.
        int rewardType;
        if (taskItem.isVideo()) {
            rewardType = 8;
        } else if (taskItem.isListen()) {
            rewardType = 7;
        } else {
            rewardType = -1;
        }
        if (rewardType == -1) {
            SetToast.setToastStrShort(this, getString(R.string.task_list_play_video_default_error));
            return;
        }
        UriRouter.getInstance().playRewardVideoNew(this, rewardType, new RewardCallback() {
            @Override
            public void onSuccess(int code, HashMap<String, String> map) {
                // On success the view model marks the item claimed before the dialog is told.
                viewModel.markRewardClaimed(taskItem);
                if (videoRewardDialog != null) {
                    videoRewardDialog.onVideoSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (videoRewardDialog != null) {
                    // The dialog gets the raw error code before the toast is chosen.
                    videoRewardDialog.onVideoError(code);
                }
                // -2: the video was skipped
                if (code == -2) {
                    SetToast.setToastStrShort(TaskListActivity.this, getString(R.string.task_list_play_video_skip));
                } else {
                    SetToast.setToastStrShort(TaskListActivity.this, getString(R.string.task_list_play_video_empty_error));
                }
            }
        }, rewardName, rewardAmount);
    }

    @Override
    public void onStop() {
        // The height is saved only when positive, so a list that was never laid out keeps the last
        // stored height.
        int height = recyclerView.getMeasuredHeight();
        if (height > 0) {
            KVStorage.getInstance().putInt("KEY_TASK_LIST_ACTIVITY_HEIGHT", height);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (dateReceiver != null) {
            unregisterReceiver(dateReceiver);
        }
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }

    @Override
    public void initKMNightShadow() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; later resumes fetch again only when needRefresh
        // is set.
        if (firstResume) {
            firstResume = false;
        } else if (needRefresh) {
            fetchTaskList();
        }
    }

    public HashMap<String, String> getTraceMap() {
        return traceParams;
    }
}
