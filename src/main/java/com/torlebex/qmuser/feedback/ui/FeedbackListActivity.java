/*
 * Shows a paged list of feedback entries and opens the detail screen for a tapped entry.
 * createSuccessView inflates the layout, binds the views and wires the adapter. From there the
 * adapter's load-more callback and the viewModel's two LiveData streams drive paging: requestData
 * asks viewModel for the current page, a data update appends or replaces rows and advances page,
 * and an error update either fails the load-more footer or shows an error state. page and
 * pageTotal are the shared paging state; onNewIntent resets them to reload from the first page,
 * and finish reports the loaded entries back to viewModel.
 */
package com.torlebex.qmuser.feedback.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.itemdecoration.DividerItemDecoration;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;
import com.torlebex.qmuser.feedback.ui.adapter.FeedbackListAdapter;
import com.torlebex.qmuser.feedback.viewmodel.FeedbackListViewModel;

import unnamed.LoginNavigator;

@NBSInstrumented
public class FeedbackListActivity extends BaseUserActivity {
    /**
     * Number of the next page to request, starting at 1; it only advances after a successful data
     * update.
     */
    public int page = 1;
    /**
     * Page count from the last response; load-more stops once page exceeds it.
     */
    public int pageTotal = 1;
    public FeedbackListViewModel viewModel;
    public RecyclerView recyclerView;
    public FeedbackListAdapter adapter;
    public View topLineView;
    public NBSTraceUnit traceUnit;

    @Override
    public View createSuccessView() {
        // findView must run before initView, because initView uses recyclerView and topLineView
        // straight away.
        View view = LayoutInflater.from(this).inflate(R.layout.single_load_more_view, null);
        findView(view);
        initView();
        return view;
    }

    public final void findView(View view){
        recyclerView =  view.findViewById(R.id.classify_rv);
        topLineView = view.findViewById(R.id.view_top_line);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restarting from page 1 and clearing the rows makes the data observer take the setNewData
        // branch; adapter must already exist, so this relies on createSuccessView having run.
        page = 1;
        adapter.clearData();
        requestData();
    }

    @Override
    public void finish() {
        super.finish();
        // Passes every row the adapter currently holds to the viewModel, including entries whose
        // status was changed locally on click.
        viewModel.reportAllResolved(adapter.getData());
    }

    public final void initObserve() {
        // Both observers are bound to this activity's lifecycle, and viewModel must already be set
        // by inject() when this runs.
        viewModel.getDataLiveData().observe(this, new Observer<FeedbackListResponse.DataEntity>() {
            @Override
            public void onChanged(FeedbackListResponse.DataEntity dataEntity) {
                if(dataEntity == null){
                    return;
                }

                // pageTotal is refreshed on every response, so the end check in the load-more
                // listener always uses the latest count.
                pageTotal = dataEntity.getPage_total();
                adapter.setPageCount(20);
                // Here page still holds the number of the page just received: page 1 replaces the
                // rows, later pages append, and page is incremented only afterwards.
                if (page > 1) {
                    adapter.addData(dataEntity.getList());
                } else {
                    adapter.setNewData(dataEntity.getList());
                }

                notifyLoadStatus(2);
                // Example: with page_total 3, pages 1, 2 and 3 load and page becomes 4, so the
                // next load-more request ends the list instead of calling requestData.
                page++;
            }
        });
        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A failure after the first page only marks the load-more footer as failed and
                // keeps the rows already shown; page is not advanced, so a retry asks for the same
                // page.
                if (page > 1) {
                    adapter.loadMoreFail();
                } else {
                    // On a first-page failure only a positive code switches the load status and
                    // sets the error text; null or non-positive codes leave the view unchanged.
                    if (integer != null && integer > 0) {
                        notifyLoadStatus(integer);
                        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.error_status_qq_info));
                    }
                }
            }
        });
    }

    public final void initView() {
        topLineView.setVisibility(View.VISIBLE);
        adapter = new FeedbackListAdapter();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        KMMainEmptyDataView kmMainEmptyDataView = new KMMainEmptyDataView(this);
        kmMainEmptyDataView.setShowStyle(0);
        adapter.setEmptyView(kmMainEmptyDataView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When page equals pageTotal there is still one page to fetch, so only a larger
                // value ends loading.
                if (page > pageTotal) {
                    adapter.loadMoreEnd();
                    return;
                }
                FeedbackListActivity.this.onLoadData();
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FeedbackListResponse.DataEntity.FeedBackListEntity feedBackListEntity =  (FeedbackListResponse.DataEntity.FeedBackListEntity) adapter.getData().get(position);
                // Status "1" is changed to "2" on the in-memory entry and the row is redrawn
                // before navigating, so the list shows the new status on return without reloading.
                if ("1".equals(feedBackListEntity.getStatus())) {
                    feedBackListEntity.setStatus("2");
                    FeedbackListActivity.this.adapter.refreshNotifyItemChanged(position);
                }
                LoginNavigator.openFeedbackDetail(FeedbackListActivity.this, feedBackListEntity.getId());
            }
        });
        initObserve();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadData() {
        requestData();
    }

    public final void requestData() {
        // The page number is sent as a decimal string, for example page 2 becomes "2".
        viewModel.loadFeedbackList(page + "");
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.feedback_info_title);
    }

    @Override
    public void inject() {
        // Scoped to this activity through ViewModelProvider, so the same viewModel and its
        // LiveData survive configuration changes.
        viewModel = new ViewModelProvider(this).get(FeedbackListViewModel.class);
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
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
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
