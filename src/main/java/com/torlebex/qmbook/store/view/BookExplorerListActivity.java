/*
 * Shows a vertically scrolling list of book entries for the tab type given in the launching
 * intent, fed by BookExplorerViewModel through LiveData. inject wires three observers: book lists
 * go to the adapter and then trigger exposure reporting, error codes go to the load status, and
 * status codes go to the adapter's load-more footer. While scrolling, reaching the bottom asks for
 * another load of the same tab, and each stop schedules exposure reporting. That reporting reads
 * the visible range after 50 ms and hands it to ExposureReporter on FastCatExecutor, which tracks
 * a show event once per entity. The title bar's right button opens the view model's jump URL.
 */
package com.torlebex.qmbook.store.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.adapter.BookExplorerListAdapter;
import com.torlebex.qmbook.store.viewmodel.BookExplorerViewModel;
import com.torlebex.qmbook.widget.BookStoreHasButtonTitleBar;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;
import unnamed.FastCatExecutor;
import unnamed.RouteAnnotation;
import unnamed.UriRouter;

/**
 * @implNote 小众书籍超市列表
 * @des 小众书籍超市列表
 */
@RouteAnnotation(host = "book", path = "/book-explorer")
@NBSInstrumented
public class BookExplorerListActivity extends BaseBookActivity {
    /**
     * Built once by createTitleBar and then reused; initTitleBar and setTitleBtnListener skip
     * their work while it is null.
     */
    public BookStoreHasButtonTitleBar mTitleBar;
    public BookExplorerViewModel mViewModel;
    public BookExplorerListAdapter mAdapter;
    /**
     * Read from the launching intent's INTENT_TAB_TYPE extra and passed unchanged to every
     * loadExplorer call, from onLoadData and from the scroll listener; it stays null when the
     * extra is absent.
     */
    public String mTabType;
    public LinearLayoutManager mLayoutManager;
    public NBSTraceUnit traceUnit;

    @Override
    public View createSuccessView() {
        RecyclerView recyclerView = new KMRecyclerView(this);
        recyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BookExplorerListAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A finger-driven scroll and a scroll coming to rest both check for the end of the
                // list; canScrollVertically(1) is false once nothing more can scroll downward, and
                // then the same tab is loaded again.
                boolean isScrollIdle = newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                if ((newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || isScrollIdle)) {
                    if (mViewModel != null && !recyclerView.canScrollVertically(1)) {
                        // 滑动到底部
                        mViewModel.loadExplorer(mTabType);
                    }
                }
                // Only the idle state schedules exposure from scrolling, so rows passed over
                // mid-fling are reported once the list settles or new data arrives.
                if (isScrollIdle) {
                    // 上报滑动停止 曝光
                    reportVisibleExposure();
                }
            }
        });

        return recyclerView;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = new BookStoreHasButtonTitleBar(this, true);
        }
        return mTitleBar;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Horizontal padding uses the 10dp dimension and vertical padding the 4dp one; the text
        // size is already in pixels from the sp_11 dimension, hence COMPLEX_UNIT_PX.
        if (mTitleBar != null) {
            mTitleBar.setRightText(getString(R.string.all_topic));
            int dpValue = KMScreenUtil.getDimensPx(this, R.dimen.dp_10);
            int dpValue4 = KMScreenUtil.getDimensPx(this, R.dimen.dp_4);
            mTitleBar.setRightTextPadding(dpValue, dpValue4, dpValue, dpValue4);
            mTitleBar.setRightTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(this, R.dimen.sp_11));
        }
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            mTabType = intent.getStringExtra("INTENT_TAB_TYPE");
        }
        // A ViewModelProvider scoped to this activity returns the same BookExplorerViewModel
        // across configuration changes; onLoadData and the scroll listener rely on this field
        // being set here.
        mViewModel = new ViewModelProvider(this).get(BookExplorerViewModel.class);
        mViewModel.getBookListLiveData().observe(this, new Observer<List<BookStoreBookEntity>>() {
            @Override
            public void onChanged(List<BookStoreBookEntity> bookData) {
                // Null or empty lists are ignored and leave the adapter unchanged. A true
                // isLoadMoreFlag replaces the adapter's data with the list, and a false one
                // appends it together with isHasMore; either way the visible rows are then queued
                // for exposure.
                if (TextUtil.isNotEmpty(bookData)) {
                    if (mViewModel.isLoadMoreFlag()) {
                        mAdapter.setData(bookData);
                    } else {
                        mAdapter.appendData(bookData, mViewModel.isHasMore());
                    }
                    reportVisibleExposure();
                }
            }
        });
        mViewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // A null error code falls back to status 2; any other value is forwarded
                // unchanged.
                if (errorCode == null) {
                    notifyLoadStatus(2);
                } else {
                    notifyLoadStatus(errorCode);
                }
            }
        });
        mViewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if (code != null && mAdapter != null) {
                    mAdapter.updateLoadMoreSubType(code);
                }
            }
        });
    }

    @Override
    public void setTitleBtnListener() {
        if (mTitleBar != null && getTitleBarView() != null) {
            getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onRightClick(View v, int code) {
                    // ClickThrottle drops fast repeated taps. The click event is tracked even when
                    // the jump URL is empty and nothing is opened.
                    if (mViewModel != null && !ClickThrottle.isFastClick()) {
                        String jumpUrl = mViewModel.getJumpUrl();
                        if (TextUtil.isNotEmpty(jumpUrl)) {
                            UriRouter.getInstance().handUri(v.getContext(), jumpUrl);
                        }
                        EventTracker5.trackEvent("minority_#_more_click");
                    }
                }

                @Override
                public void onLeftClick(View v) {
                    setExitSwichLayout();
                }
            });
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.qi_mao_book_explorer);
    }

    @Override
    public boolean isTitleBarBrandColorEnable() {
        return true;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onLoadData() {
        // Requires inject to have set mViewModel; loads mTabType through the same call the scroll
        // listener makes at the bottom of the list.
        mViewModel.loadExplorer(mTabType);
    }

    public final void reportVisibleExposure() {
        // Visible positions are read on the main handler 50 ms later rather than at once, and the
        // reporting itself is handed to FastCatExecutor, so scroll and data callbacks can call
        // this without doing the work inline.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutManager == null) return;
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // The end index is exclusive: with positions 3 to 7 visible, ExposureReporter
                // receives 3 and 8 and covers rows 3 through 7.
                int exposureEndPosition = lastVisibleItemPosition + 1;
                FastCatExecutor.getInstance().execute(new ExposureReporter(mAdapter,
                        firstVisibleItemPosition, exposureEndPosition));
            }
        }, 50);
    }

    /**
     * Captures the adapter and a half-open position range when scheduled, and tracks a show event
     * for each entity in that range not yet marked as showed.
     */
    public static class ExposureReporter implements Runnable {
        public final BookExplorerListAdapter adapter;
        public final int startIndex;
        public final int endIndex;

        public ExposureReporter(final BookExplorerListAdapter adapter, int startIndex, int endIndex) {
            this.adapter = adapter;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            // Any Throwable ends the pass with a printed stack trace; entities handled before it
            // stay marked as showed.
            try {
                List<BookStoreBookEntity> entities = adapter.getData();
                if (TextUtil.isEmpty(entities)) return;
                int size = entities.size();
                // The layout manager reports RecyclerView.NO_POSITION, which is -1, when nothing
                // is visible; that case lands here and skips reporting, as does an inverted range.
                if (startIndex < 0 || startIndex > endIndex) return;
                int from = startIndex;
                // Clamps to the current list size: with range 3 to 8 and only 6 entities, rows 3,
                // 4 and 5 are reported.
                int to = endIndex >= size ? size : endIndex;
                for (int i = from; i < to; i++) {
                    BookStoreBookEntity entity = entities.get(i);
                    // The showed flag makes the event fire once per entity, however often the same
                    // rows become visible again; it is set before tracking.
                    if (entity.isShowed()) continue;
                    entity.setShowed(true);
                    // The entity's stat code carries an [action] placeholder, which becomes _show
                    // for this event.
                    String statCode = entity.getStat_code().replace("[action]", "_show");
                    EventTracker5.trackEventWithParams(statCode, entity.getStat_params());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**************************** START 普通Activity的基本生命周期 *******************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle method wraps its super call in NBS begin and end calls, so the measured
        // span covers the base activity's work.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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

    /**************************** END 普通Activity的基本生命周期 *********************************/
}
