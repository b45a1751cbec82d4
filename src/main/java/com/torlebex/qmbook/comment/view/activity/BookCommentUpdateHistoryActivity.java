/*
 * Shows the paged edit history of one book comment. inject reads the book and comment ids, passes
 * them to the view-model and registers observers. onLoadData asks for the first page. Later pages
 * are requested when the list is scrolled to the bottom and the view-model still has a next id.
 * First-page results replace the history item's rows, next-page results are appended, and status
 * LiveData updates the footer and the page load state.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookCommentUpdateHistoryViewModel;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import unnamed.CommentHistoryItem;
import unnamed.FooterItem;
import unnamed.StatisticsAgent;

/**
 * 评论更新记录
 */
public class BookCommentUpdateHistoryActivity extends BaseBookAnimActivity {

	public BookCommentUpdateHistoryViewModel viewModel;
	public FooterItem footerItem;
	public CommentHistoryItem historyItem;
	public RecyclerDelegateAdapter adapter;
	public String bookId = "";
	public String commentId = "";
	/**
	 * True only for the first onLoadData call. Every later call, including scroll-triggered loads,
	 * passes false.
	 */
	public boolean firstLoad = true;

	@Override
	public View createSuccessView() {
		StatisticsAgent.onEvent("editrecord_#_#_open");
		View view = LayoutInflater.from(this).inflate(R.layout.activity_book_comment_update_history, null);
		initRecyclerView(view);
		return view;
	}

	@Override
	public String getTitleBarName() {
		return "编辑记录";
	}

	@Override
	public void inject() {
		viewModel = new ViewModelProvider(this).get(BookCommentUpdateHistoryViewModel.class);
		if (getIntent() != null) {
			bookId = getIntent().getStringExtra("INTENT_BOOK_ID");
			commentId = getIntent().getStringExtra("COMMENT_ID");
			viewModel.setBookId(bookId).setCommentId(commentId);
		}
		initObserve();
	}

	@Override
	public void onLoadData() {
		// Loading is skipped only when both ids are empty; either one is enough to load.
		if (TextUtil.isEmpty(bookId) && TextUtil.isEmpty(commentId)) {
			return;
		}
		viewModel.loadHistory(firstLoad, bookId, commentId);
		firstLoad = false;
	}

	public final void initObserve() {
		viewModel.getFirstPageData().observe(this, new Observer<BookCommentResponse>() {
			@Override
			public void onChanged(BookCommentResponse bookCommentResponse) {
				notifyLoadStatus(2);
				// The first page replaces any rows already shown, so a reload starts the list
				// fresh.
				historyItem.setData(bookCommentResponse.getComment_list());
				adapter.notifyDataSetChanged();
			}
		});
		viewModel.getNextPageData().observe(this, new Observer<BookCommentResponse>() {
			@Override
			public void onChanged(BookCommentResponse bookCommentResponse) {
				// Next pages are appended after the rows already shown.
				historyItem.addData(bookCommentResponse.getComment_list());
				adapter.notifyDataSetChanged();
			}
		});
		viewModel.getStatusData().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer footerStatus) {
				// A null status is ignored, so the footer keeps its last state.
				if (footerStatus != null) {
					footerItem.setFooterStatus(footerStatus);
				}
			}
		});
		viewModel.getLoadStatus().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer state) {
				if (null == state) return;
				notifyLoadStatus(state);
			}
		});
	}

	public final void initRecyclerView(View parentView) {
		footerItem = new FooterItem();
		historyItem = new CommentHistoryItem();
		RecyclerView recyclerView = parentView.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RecyclerDelegateAdapter(this);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The next page is requested once the list is dragged or resting and cannot scroll
				// further down. An empty next id means there are no more pages, so no request is
				// made.
				if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
						&& !recyclerView.canScrollVertically(1)) {
					//列表加载
					if (TextUtil.isNotEmpty(viewModel.getNextIdOrEmpty())) {
						viewModel.loadHistory(firstLoad, bookId, commentId);
						footerItem.setFooterStatus(2);
					}
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		adapter.registerItem(historyItem).registerItem(footerItem);
	}
}
