/*
 * Shows a daily-hot book list with three sort tabs, either as a home-flow page or inside the book
 * store, depending on the intent's INTENT_FROM extra. inject reads that extra, creates
 * HotBooksViewModel and subscribes to its list, load-status and load-more LiveData;
 * createSuccessView then builds the tabs, list and inner loading view, and onLoadData starts the
 * first request. Tab taps, reaching the list bottom and the empty-view retry all call back into
 * the view model with the current sortType. Its LiveData updates feed HotBooksAdapter. After each
 * data change or idle scroll, scheduleExposure reports newly visible books once each.
 */
package com.torlebex.qmbook.recommend.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.recommend.model.entity.DailyHotResponse;
import com.torlebex.qmbook.recommend.viewmodel.HotBooksViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmbook.widget.BookStoreHasButtonTitleBar;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.EventTracker5;
import unnamed.FastCatExecutor;
import unnamed.RouteAnnotation;
import unnamed.UriRouter;

/**
 * 今日热门
 */
@NBSInstrumented
@RouteAnnotation(path = "/hot-books", host = "book")
public class HotBooksActivity extends BaseBookActivity {

	/**
	 * Mode markers compared against from; only HOME_MODULE switches on home behaviour here and in
	 * the adapter.
	 */
	public static final String HOME_MODULE = "HOME_MODULE";
	public static final String BOOK_STORE_MODULE = "BOOK_STORE";
	public BookStoreHasButtonTitleBar titleBar;
	public BookStoreScrollView scrollView;
	public BookStoreRankLoadingView loadingView;
	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	public HotBooksViewModel viewModel;
	public HotBooksAdapter adapter;
	public NBSTraceUnit traceUnit;
	/**
	 * Sort key sent to the view model: tab 0 maps to "0", tab 1 to "2" and tab 2 to "1".
	 */
	public String sortType = "0";
	/**
	 * Starts in book store mode, but inject overwrites it with the intent extra even when that
	 * extra is missing, so it can become null, which counts as not home mode.
	 */
	public String from = BOOK_STORE_MODULE;
	/**
	 * Once true, the slide event is never sent again, because nothing in this class resets it.
	 */
	public boolean loadingMore = false;

	/**
	 * Drives the inner loading view that covers the list once the tabs are visible. The page-level
	 * state is always set to 2 first, the same value that hides the inner view. Any other status
	 * shows the inner view. A call made before createSuccessView has found the view does nothing.
	 */
	public final void notifyInnerLoadStatus(int status) {
		if (loadingView == null) {
			return;
		}
		notifyLoadStatus(2);
		if (2 == status) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		loadingView.notifyLoadStatus(status);
	}

	@Override
	public View createSuccessView() {
		View root = LayoutInflater.from(this).inflate(R.layout.activity_hot_books, null);
		scrollView = root.findViewById(R.id.scrollView);

		View gotoStore = root.findViewById(R.id.goto_store_tv);

		// Home mode offers a shortcut that switches to tab index 1 and runs the exit transition;
		// in store mode the shortcut is hidden.
		if (isHomeModule()) {
			gotoStore.setVisibility(View.VISIBLE);
			gotoStore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					UriRouter.getInstance().switchTab(HotBooksActivity.this, 1);
					setExitSwichLayout();
					EventTracker5.trackEvent("todayhot_bookstore_#_click");
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else {
			gotoStore.setVisibility(View.GONE);
		}
		// Relies on viewModel already being set by inject, which is why inject must run before
		// this view is built; the first tab starts selected.
		scrollView.setTabs(viewModel.getTabs(), 0);
		scrollView.setClickListener(new BookStoreScrollView.OnItemClickListener() {
			@Override
			public void onItemClick(final int index) {
				scrollView.select(index);
				// Example: tapping tab 1 while the sort is "0" gives pre "0" and sortType "2". The
				// view model receives both keys and the first visible position, so it can store
				// the old tab's scroll place before loading the new sort.
				final String pre = sortType;
				if (index == 1) {
					sortType = "2";
				} else if (index == 2) {
					sortType = "1";
				} else {
					sortType = "0";
				}
				viewModel.switchSortType(sortType, pre, layoutManager.findFirstVisibleItemPosition());
				viewModel.loadSortData(sortType, isHomeModule());
			}
		});
		recyclerView = root.findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new HotBooksAdapter(from);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Whenever the list is dragged or comes to rest and cannot scroll further down,
				// the next page is requested for the current sort; this repeats on every such
				// state change.
				boolean isIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
				boolean isDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
				if ((isDragging || isIdle)) {
					if (viewModel != null && !recyclerView.canScrollVertically(1)) {
						viewModel.loadData(sortType);
					}
				}
				// 曝光
				if (isIdle) {
					scheduleExposure();
				}
				if (isDragging && !loadingMore) {
					loadingMore = true;
					EventTracker5.trackEvent("todayhot_#_#_slide");
				}
			}
		});
		// Retry from the inner empty view: the inner view first shows status 1, then the current
		// sort is reloaded.
		loadingView = root.findViewById(R.id.inner_loading);
		loadingView.setEmptyViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				notifyInnerLoadStatus(1);
				viewModel.loadData(sortType);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return root;
	}

	@Override
	public KMBaseTitleBar createTitleBar() {
		// Created once and kept, so initTitleBar and setTitleBtnListener work on the same
		// instance.
		if (titleBar == null) {
			titleBar = new BookStoreHasButtonTitleBar(this, true);
		}
		return titleBar;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		if (titleBar != null) {
			// Home mode hides the back button and shows a bold skip text on the right; store mode
			// hides the right text instead.
			if (isHomeModule()) {
				titleBar.hideLeftButton();
				titleBar.setRightText(getString(R.string.jump_over));
				titleBar.setRightTextBold();
			} else {
				titleBar.hideRightText();
			}
		}
	}

	@Override
	public void inject() {
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("INTENT_FROM");
		}
		// The view model is scoped to this activity and told the mode, which it later uses to pick
		// its loading paths.
		viewModel = new ViewModelProvider(this).get(HotBooksViewModel.class);
		viewModel.setFrom(from);
		viewModel.getDailyHotLiveData().observe(this, new Observer<DailyHotResponse.DailyHotEntity>() {
			@Override
			public void onChanged(DailyHotResponse.DailyHotEntity dailyHotEntity) {
				if (dailyHotEntity == null) {
					return;
				}
				// The first non-null result reveals the tabs, which also moves later load-status
				// updates from the page state to the inner loading view.
				if (scrollView.getVisibility() != View.VISIBLE) {
					scrollView.setVisibility(View.VISIBLE);
				}
				// A tab switch replaces the data and restores that tab's saved position. A fresh
				// load replaces the data. Otherwise the page is appended, with the second argument
				// true only when the load-more sub type for this sort is 0.
				if (dailyHotEntity.isSwitch()) {
					adapter.setData(dailyHotEntity.getBooks());
					try {
						// Posted so the scroll runs after the new data is laid out; any exception
						// from posting is ignored.
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								recyclerView.scrollToPosition(viewModel.getScrollPosition(sortType));
							}
						});
					} catch (Exception ignored) {
					}
				} else if (!dailyHotEntity.isAppend()) {
					adapter.setData(dailyHotEntity.getBooks());
				} else {
					adapter.appendData(dailyHotEntity.getBooks(), viewModel.getLoadMoreSubType(sortType) == 0);
				}
				scheduleExposure();
			}
		});
		viewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				// While the tabs are still hidden (first load), status goes to the page-level
				// view; afterwards it goes to the inner loading view.
				if (integer != null) {
					if (scrollView.getVisibility() != View.VISIBLE) {
						notifyLoadStatus(integer);
					} else {
						notifyInnerLoadStatus(integer);
					}
				}
			}
		});
		viewModel.getLoadMoreLiveData().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				if (integer != null) {
					// Forwards footer states to the adapter's load-more row.
					adapter.updateLoadMoreSubType(integer);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (viewModel != null) {
			viewModel.release();
		}
	}

	@Override
	public void onLoadData() {
		// Home mode uses its own first load, while store mode loads the current sort. The open
		// event name also differs by mode.
		if (isHomeModule()) {
			viewModel.loadHomeData();
		} else {
			viewModel.loadData(sortType);
		}
		if (isHomeModule())
			EventTracker5.trackEvent("todayhot_#_#_open");
		else
			EventTracker5.trackEvent("bs-todayhot_#_#_open");
	}

	@Override
	public String getTitleBarName() {
		return getString(R.string.today_hot);
	}

	@Override
	public boolean isTitleBarBrandColorEnable() {
		return true;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Lifecycle methods below wrap the superclass calls with performance tracing hooks and
		// change nothing else.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(bundle);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	@Override
	public void setTitleBtnListener() {
		// Right title button mirrors the in-page store shortcut with its own event; left button
		// only runs the exit transition.
		if (titleBar != null && getTitleBarView() != null) {
			getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
				@Override
				public void onRightClick(View v, int type) {
					UriRouter.getInstance().switchTab(HotBooksActivity.this, 1);
					setExitSwichLayout();
					EventTracker5.trackEvent("todayhot_navibar_skip_click");
				}

				@Override
				public void onLeftClick(View v) {
					setExitSwichLayout();
				}
			});
		}
	}

	public final boolean isHomeModule() {
		return HOME_MODULE.equals(from);
	}

	public final void scheduleExposure() {
		// The 50 ms delay lets the list lay out new data before the visible range is read; the
		// reporting itself runs on a background executor.
		AppContextHolder.getMainHandler().postDelayed(new Runnable() {  //列表加载过程需要曝光
			@Override
			public void run() {
				if (layoutManager == null) {
					return;
				}
				int start = layoutManager.findFirstVisibleItemPosition();
				int end = layoutManager.findLastVisibleItemPosition();
				// The end is passed as exclusive. Example: visible rows 3 to 7 give the range 3 to
				// 8.
				FastCatExecutor.getInstance().execute(new ExposureTask(adapter, start, end + 1));
			}
		}, 50L);
	}

	/**
	 * Reports a show event for each not-yet-shown book in the half-open range startIndex to
	 * endIndex, clamped to the list size.
	 */
	public static class ExposureTask implements Runnable {
		public final HotBooksAdapter adapter;
		public final int startIndex;
		public final int endIndex;

		public ExposureTask(HotBooksAdapter adapter, int start, int end) {
			this.adapter = adapter;
			startIndex = start;
			endIndex = end;
		}

		@Override
		public void run() {
			// Any failure, such as a book without a stat code, is caught and printed, so one bad
			// entry stops only the rest of that pass.
			try {
				List<BookStoreBookEntity> list = adapter.getData();
				if (TextUtil.isEmpty(list)) {
					return;
				}
				int endSize = list.size();
				// A negative start (the layout manager reports -1 when nothing is visible) or an
				// inverted range reports nothing.
				if (startIndex < 0 || startIndex > endIndex) {
					return;
				}
				// Example: range 3 to 8 over a list of 6 books clamps the end to 6, so books 3, 4
				// and 5 are checked.
				endSize = endIndex < endSize ? endIndex : endSize;
				for (int i = startIndex; i < endSize; i++) {
					final BookStoreBookEntity entity = list.get(i);
					// The showed flag lives on the entity, so a book is reported at most once
					// while the same entity stays in the list, however often exposure runs.
					if (!entity.isShowed()) {
						entity.setShowed(true);
						String statCode = entity.getStat_code();
						EventTracker5.trackEventWithParams(statCode.replace("[action]", "_show"), entity.getStat_params());
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
