/*
 * Shows the feedback help screen: a list of question categories and their questions, loaded
 * through a view model, with entry points to write feedback and to open the user's own feedback.
 * inject creates the view model and attaches observers. onLoadData starts the request and reads
 * cached red point data to show the reply remind on the title bar. Each successful response is
 * flattened into header and question entries for the adapter. The list then scrolls to the
 * category id passed in the intent, and the load status is updated. The activity stays registered
 * for events from onCreate to onDestroy, and one event type hides the remind.
 */
package com.torlebex.qmuser.feedback.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.itemdecoration.DividerItemDecoration;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMRemindTitleBar;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.entity.IssueAnswerEntity;
import com.torlebex.qmuser.feedback.model.response.IssueListResponse;
import com.torlebex.qmuser.feedback.ui.adapter.IssueAdapter;
import com.torlebex.qmuser.feedback.viewmodel.IssueListViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthHelperProvider;
import unnamed.ClickGuard;
import unnamed.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;
import unnamed.EventMessage4;
import com.torlebex.qmuser.view.bonus.LoginGuideDialog;
import unnamed.LoginNavigator;
import unnamed.LoginSuccessCallback;
import unnamed.PreferenceFactory;
import unnamed.RedPointChecker;
import unnamed.StatisticsEventTracker;

/**
 * 意见反馈常见问题
 */
public class IssueListActivity extends BaseUserActivity implements IssueAdapter.IssueActionListener {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_REPLY = 1;
    public RecyclerView recyclerView;
    /**
     * Flattened list from the latest non-empty response; it stays null until then, and
     * scrollToIssuePosition searches it.
     */
    public List<IssueAnswerEntity> entities;
    public IssueAdapter adapter;
    public IssueListViewModel viewModel;
    public KMRemindTitleBar titleBar;
    /**
     * Category id read from the "ISSUE_POSITION" extra and compared with entity ids; when it is
     * null or empty, no scroll happens.
     */
    public String issuePosition = null;

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.feedback_activity_issue_list, null);
        recyclerView = view.findViewById(R.id.feedback_issue_recycler);
        // Taps on the edit area go through openFeedback, so the fast-click and login checks apply
        // here too.
        view.findViewById(R.id.rl_feedback_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
        // Must run after recyclerView is assigned above, because initView attaches the adapter and
        // layout manager to it.
        initView();
        return view;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Created only once, so the right text and the remind state set later land on the same
        // instance that was returned.
        if (titleBar == null) {
            titleBar = new KMRemindTitleBar(this);
        }
        return titleBar;
    }

    @Override
    public void onIssueClicked(View view, IssueAnswerEntity entity, int position) {
        // Only entries with show type 1 and a non-empty detail URL open a web page; every other
        // tap does nothing here.
        if (1 == entity.getShowType() && !TextUtils.isEmpty(entity.getDetailUrl())) {
            LoginNavigator.openWebPage(IssueListActivity.this, entity.getDetailUrl());
        }
    }

    @Override
    public void onLastItemExpanded(int position) {
        // The plain scroll brings the item into view. scrollToPositionWithOffset with offset 0
        // then puts its top at the top of the list, so the expanded answer is shown. Without a
        // layout manager only the first scroll happens.
        recyclerView.scrollToPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves issuePosition null, which turns off the scroll to a category.
            issuePosition = intent.getStringExtra("ISSUE_POSITION");
        }
    }


    public final void initObserve() {
        viewModel.getIssueListLiveData().observe(this, new Observer<IssueListResponse>() {
            @Override
            public void onChanged(IssueListResponse issueListResponse) {
                // A null data object or an empty list gives status 3. Otherwise the adapter gets
                // the new entries, the list scrolls, and status 2 is set.
                if (issueListResponse.getData() != null && TextUtil.isNotEmpty(issueListResponse.getData().getList())) {
                    entities = buildAnswerEntities(issueListResponse.getData().getList());
                    adapter.setData(entities);
                    scrollToIssuePosition();
                    notifyLoadStatus(2);
                } else {
                    notifyLoadStatus(3);
                }
            }
        });
        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A positive code is passed on as the load status, and the empty view shows the
                // error text. Null, zero or negative codes give status 6.
                if (integer != null && integer > 0) {
                    notifyLoadStatus(integer);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.error_status_qq_info));
                } else {
                    notifyLoadStatus(6);
                }
            }
        });
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            // The right-side text opens the user's own feedback; its click is handled in
            // setTitleBtnListener.
            titleBar.setRightText(getString(R.string.feedback_my_feedback));
        }
    }


    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(IssueListActivity.this, RecyclerView.VERTICAL, false);
        adapter = new IssueAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1));
    }

    @Override
    public void inject() {
        // The observers must be attached before any load, or an early response would not reach the
        // adapter.
        viewModel = new ViewModelProvider(this).get(IssueListViewModel.class);
        initObserve();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call from running for the same activity; onDestroy
        // undoes it with the same check.
        if (!EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().register(this);
        }
        bindRetryButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().unregister(this);
        }
    }

    /**
     * @param eventMessage 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage4 eventMessage) {
        // Only events of this one type hide the remind; all others are ignored.
        if (eventMessage.getEventType() == 327690) {
            setRemindVisible(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写返回键方法
        if (keyCode == KeyEvent.KEYCODE_BACK && getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissLastShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {
        loadIssues();

        // The cached red point object under "KEY_RED_POINT" can only turn the remind on here;
        // hiding it happens through the event handler.
        RedPointResponse redPointResponse = PreferenceFactory.getInstance().getPreferences(this).getObject("KEY_RED_POINT", RedPointResponse.class);
        if (RedPointChecker.hasFeedbackReply(redPointResponse)) {
            setRemindVisible(true);
        }
    }

    public void openFeedback() {
        // Repeated fast taps are dropped before the login check, so the dialog or editor opens
        // once.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Logged-out users get the login guide dialog and a logged-out click event. Logged-in
        // users go straight to the editor with the fixed arguments "0", "" and "".
        if (!AuthHelperProvider.isLogin()) {
            getDialogHelper().addAndShowDialog(LoginGuideDialog.class);
            StatisticsEventTracker.trackClick("helpfeedback_loggedout_feedback_click");
        } else {
            LoginNavigator.openFeedbackEdit(IssueListActivity.this, "0", "", "");
            StatisticsEventTracker.trackClick("helpfeedback_feedback_#_click");
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.feedback_help_issue_title);
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void setTitleBtnListener() {
        // The click listener goes on the title bar view, so both the field and the view must
        // exist.
        if (titleBar == null || getTitleBarView() == null) {
            return;
        }
        getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onRightClick(View view, int pos) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (AuthHelperProvider.isLogin()) {
                    LoginNavigator.openMyFeedback(IssueListActivity.this);
                    StatisticsEventTracker.trackClick("helpfeedback_myfeedback_#_click");
                } else {
                    // When logged out, my feedback opens only from the success callback, after
                    // login finishes.
                    AuthHelperProvider.login(IssueListActivity.this, "ISSUE_LIST_ACTIVITY", new LoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            LoginNavigator.openMyFeedback(IssueListActivity.this);
                        }
                    });
                    StatisticsEventTracker.trackClick("helpfeedback_loggedout_myfeedback_click");
                }
            }

            @Override
            public void onLeftClick(View view) {
                setExitSwichLayout();
            }
        });
    }


    /**
     * Each category adds one header entry with only its name and icon. Its questions follow, each
     * carrying the category's id. Headers get no id, so an id search lands on a category's first
     * question. Example: category A with 2 questions and category B with a null list give [A, A
     * q1, A q2, B], 4 entries.
     */
    public final List<IssueAnswerEntity> buildAnswerEntities(List<IssueListResponse.IssueList> data) {
        List<IssueAnswerEntity> answerEntityList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            IssueListResponse.IssueList issueList = data.get(i);
            IssueAnswerEntity answerEntity = new IssueAnswerEntity();
            answerEntity.setClassName(issueList.getClass_name());
            answerEntity.setIcon(issueList.getIcon());
            answerEntityList.add(answerEntity);
            if (issueList.getList() == null) {
                continue;
            }
            for (int j = 0; j < issueList.getList().size(); j++) {
                IssueListResponse.IssueList.SubIssueList subIssueList = issueList.getList().get(j);
                answerEntity = new IssueAnswerEntity();
                answerEntity.setShowType(subIssueList.getShow_type());
                answerEntity.setQuestion(subIssueList.getQuestion());
                answerEntity.setStatisticsCode(subIssueList.getStatisticsCode());
                answerEntity.setAnswer(subIssueList.getAnswer());
                answerEntity.setDetailUrl(subIssueList.getDetail_url());
                answerEntity.setId(issueList.getId());
                answerEntityList.add(answerEntity);
            }
        }
        return answerEntityList;
    }

    public final void scrollToIssuePosition() {
        if (!TextUtils.isEmpty(issuePosition) && entities != null && !entities.isEmpty()) {
            // issueLocation counts the adapter index of each entry. The first id match scrolls
            // there and stops, and no match leaves the list where it is.
            int issueLocation = 0;
            for (IssueAnswerEntity entity : entities) {
                if (issuePosition.equals(entity.getId())) {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(issueLocation);
                    }
                    return;
                }
                issueLocation++;
            }
        }
    }

    public final void setRemindVisible(boolean isRemind) {
        if (titleBar != null) {
            titleBar.setIsRemind(isRemind);
        }
    }

    public final void bindRetryButton() {
        // The empty view's button is used as a retry button and bound once in onCreate. A tap sets
        // status 1 and then requests the list again.
        Button button = (Button) getLoadStatusLayout().getEmptyDataView().getEmptyDataButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLoadStatus(1);
                loadIssues();
            }
        });
    }

    @SuppressLint("CheckResult")
    public final void loadIssues() {
        // The result reaches the screen only through the observers set up in initObserve, not
        // through a return value.
        viewModel.loadIssueList();
    }
}
