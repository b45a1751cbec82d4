/*
 * Lists the user's ticket records in a RecyclerView. inject builds a BookTicketRecordViewModel and
 * subscribes to its record and error LiveData. onLoadData and a return from the ticket-rank
 * request both call reloadRecords, and results come back only through those observers: records go
 * to TicketRecordAdapter, while errors drive the load status and an optional toast. The title
 * bar's rule button opens the URL the view model provides. Lifecycle overrides wrap the base calls
 * with NBS tracing hooks.
 */
package com.torlebex.qmbook.ticket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.base.BaseErrorEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;
import com.torlebex.qmbook.ticket.viewmodel.BookTicketRecordViewModel;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import unnamed.EventTracker5;
import unnamed.TicketRecordAdapter;
import unnamed.ClickThrottle;
import unnamed.UriRouter;
import unnamed.RequestCodeConstant;

/**
 * 阅票记录
 *
 */
@NBSInstrumented
public class BookTicketRecordActivity extends BaseBookActivity {
	/**
	 * Stays null if inject throws; reloadRecords and the rule click both check it before use.
	 */
	public BookTicketRecordViewModel viewModel;
	public RecyclerView recyclerView;
	/**
	 * Created lazily by getDelegateAdapter and shared with TicketRecordAdapter, which fills it.
	 */
	public RecyclerDelegateAdapter delegateAdapter;
	public TicketRecordAdapter ticketAdapter;
	public NBSTraceUnit _nbs_trace;

	@Override
	public View createSuccessView() {
		// Stores recyclerView for initData, which calls setAdapter on it, so initData before this
		// would throw a NullPointerException.
		View content = LayoutInflater.from(this).inflate(R.layout.book_store_base_recycle_list, null);
		recyclerView = content.findViewById(R.id.rv_list);
		recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5f5f5));
		return content;
	}

	@Override
	public KMBaseTitleBar createTitleBar() {
		TicketRecordTitleBar ticketRecordTitleBar = new TicketRecordTitleBar(this);
		ticketRecordTitleBar.setRuleClickListener(new TicketRecordTitleBar.RuleClickListener() {
			@Override
			public void onRuleClick(View v, int type) {
				// Rapid repeat taps are dropped before the event is logged.
				if (ClickThrottle.isFastClick()) {
					return;
				}
				EventTracker5.onEvent("ticketrecord_rule_#_click");
				// Routes only when the view model exists and its URL is non-empty; otherwise the
				// click just logs the event.
				if (viewModel != null && TextUtil.isNotEmpty(viewModel.getTicketUrl())) {
					UriRouter.getInstance().handUri(v.getContext(), viewModel.getTicketUrl());
				}
			}
		});
		return ticketRecordTitleBar;
	}

	@Override
	public void initData() {
		// The local name shadows the field, but getDelegateAdapter stores into the field, so both
		// refer to one adapter.
		RecyclerDelegateAdapter delegateAdapter = getDelegateAdapter();
		ticketAdapter = new TicketRecordAdapter(this, delegateAdapter);
		recyclerView.setAdapter(delegateAdapter);
	}

	public final void initObserve() {
		viewModel.getRecordLiveData().observe(this, new Observer<TicketRecordEntity>() {
			@Override
			public void onChanged(TicketRecordEntity cacheCheckEntity) {
				// A null entity is ignored, so the list keeps whatever it last showed.
				if (ticketAdapter != null && cacheCheckEntity != null) {
					ticketAdapter.setData(cacheCheckEntity);
				}
			}
		});
		viewModel.getErrorLiveData().observe(this, new Observer<BaseErrorEntity>() {
			@Override
			public void onChanged(BaseErrorEntity errorEntity) {
				// A null error entity sets load status 2 with no toast; otherwise the entity
				// supplies the status and a toast appears only when its message is non-empty.
				if (errorEntity == null) {
					notifyLoadStatus(2);
					return;
				}
				notifyLoadStatus(errorEntity.getLoadStatus());
				if (TextUtil.isNotEmpty(errorEntity.getMsg())) {
					SetToast.setToastStrShort(BookTicketRecordActivity.this, errorEntity.getMsg());
				}
			}
		});
	}

	@Override
	public void inject() {
		try {
			// Any failure here is only printed, leaving viewModel possibly null; reloadRecords
			// then reports load status 3 instead of loading.
			viewModel = new ViewModelProvider(this).get(BookTicketRecordViewModel.class);
			initObserve();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RecyclerDelegateAdapter getDelegateAdapter() {
		if (delegateAdapter == null) {
			delegateAdapter = new RecyclerDelegateAdapter(this);
		}
		return delegateAdapter;
	}

	/**
	 * Needs inject to have set viewModel; without it the screen is put into load status 3.
	 */
	public final void reloadRecords() {
		if (viewModel != null) {
			viewModel.loadRecords();
		} else {
			notifyLoadStatus(3);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ticket-rank request code triggers a reload; resultCode and data are ignored.
		if (RequestCodeConstant.BookTicketConstant.JUMP_FROM_TICKET_RANK == requestCode) {
			reloadRecords();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Tracing starts before super.onCreate so the base setup falls inside the traced span.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// The title bar view may be absent, hence the null check.
		if (getTitleBarView() != null) {
			getTitleBarView().setSupportTextTypeFace(false);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onLoadData() {
		// The open event is logged on every call, including reloads driven by the base class.
		EventTracker5.onEvent("ticketrecord_#_#_open");
		reloadRecords();
	}

	@Override
	public String getTitleBarName() {
		return getString(R.string.my_ticket_record);
	}

	@Override
	public boolean needInject() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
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
	public void onStart() {
		// The state monitor is told before super.onStart and the end marker is recorded after it,
		// bracketing the base work.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
