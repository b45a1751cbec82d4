/*
 * Shows the vote detail for one book. inject reads the book id, title, image URL, category channel
 * and ticket switch from the launching Intent, builds a BookTicketRecordDetailViewModel and
 * subscribes to its detail and error LiveData. loadDetail asks the view model for that book's
 * record, and the observer hands the list and bottom tips to TicketRecordDetailAdapter. When the
 * switch equals "1", a vote-again button opens the ticket screen with request code 201. On return
 * from that screen the detail is reloaded and JUMP_FROM_TICKET_RANK is set as this screen's
 * result.
 */
package com.torlebex.qmbook.ticket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.torlebex.qmbook.base.BaseErrorEntity;
import com.torlebex.qmbook.ticket.model.entity.BookTicketIntentEntity;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmbook.ticket.viewmodel.BookTicketRecordDetailViewModel;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.AppRouter;
import unnamed.ClickThrottle;
import unnamed.EventTracker5;
import unnamed.TicketRecordDetailAdapter;
import unnamed.RequestCodeConstant;

/**
 * 投票详情
 *
 */
@NBSInstrumented
public class BookTicketRecordDetailActivity extends BaseBookActivity {
	public BookTicketRecordDetailViewModel viewModel;
	public RecyclerView recyclerView;
	public RecyclerDelegateAdapter delegateAdapter;
	/**
	 * Cached so repeated createTitleBar calls hand back the same instance.
	 */
	public TicketRecordDetailTitleBar titleBar;
	public String bookId;
	/**
	 * Raw Intent value; only the exact string "1" turns the vote-again button on, and null or any
	 * other value leaves it hidden.
	 */
	public String ticketSwitch;
	public String bookTitle;
	public String bookImageUrl;
	public String categoryChannel;
	public TicketRecordDetailAdapter detailAdapter;
	public NBSTraceUnit _nbs_trace;

	@Override
	public View createSuccessView() {
		View content = LayoutInflater.from(this).inflate(R.layout.book_ticket_record_detail, null);
		recyclerView = content.findViewById(R.id.rv_list);
		// Equal dp_20 padding on left and right only; top and bottom stay zero.
		int padding = KMScreenUtil.getDimensPx(this, R.dimen.dp_20);
		recyclerView.setPadding(padding, 0, padding, 0);
		recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5f5f5));

		Button btnVoteAgain = content.findViewById(R.id.btn_vote_again);
		View coverView = content.findViewById(R.id.view_cover);
		// Reads ticketSwitch filled in inject; if this ran before inject, the field would still be
		// null and the button would stay hidden.
		if (isTicketSwitchOn()) {
			btnVoteAgain.setVisibility(View.VISIBLE);
			coverView.setVisibility(View.VISIBLE);
			btnVoteAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every exit path calls onClickEventExit so each enter marker is paired.
					NBSActionInstrumentation.onClickEventEnter(v,this);
					if (ClickThrottle.isFastClick()) {
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
					// Capacity 2 for the single bookid entry sent with the vote event.
					HashMap<String, String> map = new HashMap<>(2);
					map.put("bookid", bookId);
					EventTracker5.dispatchEvent("ticketrecorddetail_book_#_vote", map);
					// The switch is sent as "1" because the button exists only when the switch is
					// on. Request code 201 is the one onActivityResult checks to trigger the
					// reload.
					BookTicketIntentEntity bookTicketIntentEntity = new BookTicketIntentEntity().setBookId(bookId).setFrom("ticket_record_detail").setBookTicketSwitch("1").setCategoryChannel(categoryChannel).setImageUrl(bookImageUrl)
							.setTitle(bookTitle).setRequestCode(201);
					AppRouter.openBookTicket(v.getContext(), bookTicketIntentEntity, false);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else {
			btnVoteAgain.setVisibility(View.GONE);
			coverView.setVisibility(View.GONE);
		}
		return content;
	}


	@Override
	public KMBaseTitleBar createTitleBar() {
		if (titleBar == null) {
			titleBar = new TicketRecordDetailTitleBar(this);
		}
		return titleBar;
	}

	@Override
	public void initData() {
		RecyclerDelegateAdapter delegateAdapter = getDelegateAdapter();
		// bookTitle is handed over once at construction, so it must already be set by inject; a
		// later change would not reach the adapter.
		detailAdapter = new TicketRecordDetailAdapter(this, delegateAdapter, bookTitle);
		recyclerView.setAdapter(delegateAdapter);

	}


	public final void initObserve() {
		viewModel.getDetailLiveData().observe(this, new Observer<TicketRecordDetailEntity>() {
			@Override
			public void onChanged(TicketRecordDetailEntity entity) {
				if (detailAdapter != null && entity != null) {
					// List and bottom tips are set together from one entity; a null entity leaves
					// the screen unchanged.
					detailAdapter.setData(entity.getList(), entity.getBottomTips());
				}
			}
		});
		viewModel.getErrorLiveData().observe(this, new Observer<BaseErrorEntity>() {
			@Override
			public void onChanged(BaseErrorEntity errorEntity) {
				// A null error gives load status 2 silently; otherwise the entity sets the status,
				// and a toast appears only for a non-empty message.
				if (errorEntity == null) {
					notifyLoadStatus(2);
					return;
				}
				notifyLoadStatus(errorEntity.getLoadStatus());
				if (TextUtil.isNotEmpty(errorEntity.getMsg())) {
					SetToast.setToastStrShort(BookTicketRecordDetailActivity.this, errorEntity.getMsg());
				}
			}
		});
	}

	@Override
	public void inject() {
		try {
			// A failure is only printed; viewModel may stay null, which makes loadDetail report
			// load status 3.
			viewModel = new ViewModelProvider(this).get(BookTicketRecordDetailViewModel.class);
			Intent intent = getIntent();
			if (intent != null) {
				// A missing extra leaves its field null; a missing bookId makes loadDetail fail
				// with load status 3.
				bookId = intent.getStringExtra("INTENT_BOOK_ID");
				bookTitle = intent.getStringExtra("INTENT_BOOK_TITLE");
				bookImageUrl = intent.getStringExtra("INTENT_BOOK_IMAGE_URL");
				categoryChannel = intent.getStringExtra("INTENT_CATEGORY_CHANNEL");
				ticketSwitch = intent.getStringExtra("INTENT_BOOK_TICKET_SWITCH");
			}
			initObserve();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the vote-again request; the detail is reloaded and JUMP_FROM_TICKET_RANK is set
		// as this screen's result code, while resultCode and data are ignored.
		if (201 == requestCode) {
			loadDetail();
			setResult(RequestCodeConstant.BookTicketConstant.JUMP_FROM_TICKET_RANK);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		if (getTitleBarView() != null) {
			getTitleBarView().setSupportTextTypeFace(false);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void onLoadData() {
		EventTracker5.onEvent("ticketrecorddetail_#_#_open");
		loadDetail();
	}

	public RecyclerDelegateAdapter getDelegateAdapter() {
		if (delegateAdapter == null) {
			delegateAdapter = new RecyclerDelegateAdapter(this);
		}
		return delegateAdapter;
	}

	public final void loadDetail() {
		// Loads only when both the view model and a non-empty bookId are present.
		if (viewModel != null && TextUtil.isNotEmpty(bookId)) {
			viewModel.loadRecordDetail(bookId);
		} else {
			// The debug toast fires only for an empty bookId; a null view model gives the same
			// status 3 with no toast.
			if (AppContextHolder.isDebug && TextUtil.isEmpty(bookId)) {
				SetToast.setToastStrShort(this, "参数错误：bookId == null");
			}
			notifyLoadStatus(3);
		}
	}

	@Override
	public String getTitleBarName() {
		// Wraps the title in book-title marks, so "Alpha" becomes 《Alpha》.
		return String.format("《%s》", bookTitle);
	}

	@Override
	public boolean needInject() {
		return true;
	}

	public final boolean isTicketSwitchOn() {
		// Calling equals on the literal keeps this null-safe when the extra was absent.
		return "1".equals(ticketSwitch);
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
		// The state monitor is told before super.onStart, and the end marker is recorded
		// afterwards.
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
