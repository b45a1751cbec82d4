/*
 * Shows the user's reading history as a paged list, with an empty-state layout that links to the
 * bookstore. BooksReadRecordViewModel owns the data: inject creates it and wires three LiveData
 * observers. One feeds records into ReadRecordListAdapter, one switches on the empty layout, and
 * one drives the list footer and the page load status. Loads start from onLoadData and from the
 * scroll listener built in createSuccessView, both through requestLoad, while the empty-view
 * button reloads directly. A month-ticket result returned under request code 201 is handed to the
 * view model through FastCatExecutor rather than inline.
 */
package com.torlebex.qmbook.ticket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.ticket.model.entity.LoadStatusEntity;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmbook.ticket.viewmodel.BooksReadRecordViewModel;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.List;

import unnamed.AppRouter;
import unnamed.FastCatExecutor;
import unnamed.ReadRecordListAdapter;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;
import unnamed.RouteAnnotation;

@RouteAnnotation(host = "book", path = "/books-read-record")
@NBSInstrumented
public class BooksReadRecordActivity extends BaseBookActivity {

    public RecyclerView recyclerView;
    /**
     * Set on every onScrolled callback to whether the last delta moved the content down; read when
     * scrolling goes idle or starts dragging to decide whether to load more.
     */
    public boolean scrollingDown = false;

    public View noDataLayout;
    /**
     * Guards the history-shown event so it is tracked once per activity instance, on the first
     * non-empty record list, not on later updates.
     */
    public boolean hasBooks = false;

    public BooksReadRecordViewModel viewModel;
    public ReadRecordListAdapter readRecordAdapter;
    /**
     * Created lazily by getDelegateAdapter; one instance is shared by ReadRecordListAdapter and
     * the RecyclerView.
     */
    public RecyclerDelegateAdapter delegateAdapter;
    public NBSTraceUnit _nbs_trace;

    @Override
    public View createSuccessView() {
        // With a null parent, the root's layout attributes are not turned into layout params here.
        View dataView = LayoutInflater.from(this).inflate(R.layout.activity_books_read_record, null);
        recyclerView = dataView.findViewById(R.id.rv_list);
        noDataLayout = dataView.findViewById(R.id.no_data_layout);
        // The listener only records the click, but setting it makes the empty layout clickable, so
        // taps on it are consumed instead of reaching views underneath.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dataView.findViewById(R.id.find_books).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rapid repeat taps return early, still closing the instrumentation event opened
                // above so enter and exit stay paired.
                if (ClickThrottle.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                EventTracker5.trackEvent("readbookhistory_nobook_bookstore_click");
                AppRouter.openHomePage(BooksReadRecordActivity.this, 1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Loads more when the last movement was downward or the list is at its
                        // bottom; a drag that starts at the end with no positive dy still
                        // triggers, because canScrollVertically(1) is false there.
                        if (scrollingDown || !recyclerView.canScrollVertically(1)) {
                            requestLoad(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollingDown = dy > 0;
            }
        });
        return dataView;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public String getTitleBarName() {
        return "阅读过的书籍";
    }

    @Override
    public void initData() {
        RecyclerDelegateAdapter delegateAdapter = getDelegateAdapter();
        // The list adapter and the RecyclerView get the same delegate adapter from
        // getDelegateAdapter, so data set on readRecordAdapter appears in this list.
        readRecordAdapter = new ReadRecordListAdapter(this, delegateAdapter);
        recyclerView.setAdapter(delegateAdapter);
        EventTracker5.trackEvent("readbookhistory_#_#_open");
    }

    /**
     * Observers are bound to this activity's lifecycle, and each reads viewModel, so inject must
     * call this only after viewModel is assigned.
     */
    public final void initObserve() {
        viewModel.getReadRecordLiveData().observe(this, new Observer<List<ReadRecordEntity>>() {
            @Override
            public void onChanged(List<ReadRecordEntity> readRecordDataList) {
                // Null or empty lists are ignored here; the empty state comes only from the
                // no-data LiveData.
                if (TextUtil.isNotEmpty(readRecordDataList)) {
                    if (!hasBooks) {
                        hasBooks = true;
                        EventTracker5.trackEvent("readbookhistory_book_#_show");
                    }
                    readRecordAdapter.setData(readRecordDataList);
                }
            }
        });
        viewModel.getNoDataLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Page status 2 is the same value the load-status observer applies when it
                // receives null.
                notifyLoadStatus(2);

                noDataLayout.setVisibility(View.VISIBLE);
                EventTracker5.trackEvent("readbookhistory_nobook_#_show");
            }
        });
        viewModel.getLoadStatusLiveData().observe(this, new Observer<LoadStatusEntity>() {
            @Override
            public void onChanged(LoadStatusEntity loadStatusEntity) {
                // A null status falls back to fixed values: footer status 4 with the footer shown,
                // and page status 2.
                if (loadStatusEntity == null) {
                    readRecordAdapter.setFooterStatus(4, true);
                    notifyLoadStatus(2);
                } else {
                    readRecordAdapter.setFooterStatus(loadStatusEntity.getFooterStatus(), loadStatusEntity.needShowFooter());
                    notifyLoadStatus(loadStatusEntity.getLoadStatus());
                }
            }
        });
    }

    @Override
    public void inject() {
        // Scoped to this activity through ViewModelProvider, so the instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(BooksReadRecordViewModel.class);
        initObserve();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 201 that carry data are handled; anything else gets just
        // the base handling above.
        if (data != null && 201 == requestCode) {
            String monthTicketNum = data.getStringExtra("MONTH_TICKET_NUM");
            final String bookId = data.getStringExtra("INTENT_BOOK_ID");
            // viewModel is checked inside the task because the task runs later on the executor.
            FastCatExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (viewModel != null) {
                        viewModel.updateMonthTicket(bookId, monthTicketNum);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {
        requestLoad(false);
    }

    /**
     * @param loadMore true 加载更多 false 重新加载
     */
    public final void requestLoad(boolean loadMore) {
        if (viewModel != null) {
            if (loadMore) {
                // When loading more, the footer switches to status 2 only while the view model
                // still reports more data; the load call below runs in both cases.
                if (readRecordAdapter != null && !viewModel.isNoMoreData()) {
                    readRecordAdapter.setFooterStatus(2, true);
                }
            }
            viewModel.loadReadRecords(false);
        }
    }

    @Override
    public void setEmptyViewListener(@NonNull KMMainEmptyDataView kmMainEmptyDataView) {
        kmMainEmptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Page status 1 is set before reloading, and this path passes true to
                // loadReadRecords, unlike requestLoad.
                notifyLoadStatus(1);
                viewModel.loadReadRecords(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base activity's setup falls inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The title bar may be absent, hence the null check.
        if (getTitleBarView() != null) {
            getTitleBarView().setSupportTextTypeFace(false);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public RecyclerDelegateAdapter getDelegateAdapter() {
        // Lazy creation means the first caller creates the adapter and every later call returns
        // that same instance.
        if (delegateAdapter == null) {
            delegateAdapter = new RecyclerDelegateAdapter(this);
        }
        return delegateAdapter;
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the base calls; create, start,
        // resume and restart wrap their base calls in begin and end instrumentation.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
