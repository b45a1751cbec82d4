/*
 * Composite view that inflates one single-book cell, two four-book cells, a loading view and a
 * progress layout, and switches between them by the integer status passed to bindData. bindData
 * stores the retry callback, forwards the status to the loading view, sets its empty-view text and
 * toggles visibility. For any status but 1 it then fills the cells from infoList: element 0 goes
 * to the single-book cell and elements 1 and 2 go to the four-book cells. The empty-view click
 * reads the stored retry callback at click time, so it uses whatever the latest bindData passed.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookClickListener;
import unnamed.NetworkUtil;

/**
 * 精品推荐的九宫格布局
 */

public class FineBooksView extends ConstraintLayout {
    public FineOneBookView firstBookView;
    public FineFourBooksView fourBooksView1;
    public FineFourBooksView fourBooksView2;
    public BookStoreRankLoadingView loadingView;
    public View progressLayout;

    /**
     * Overwritten, possibly with null, on every bindData call; the empty-view click listener reads
     * it only when tapped.
     */
    public RetryListener retryListener;

    public FineBooksView(Context context) {
        super(context);
        init(context);
    }

    public FineBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * With a null context nothing is inflated and every view field stays null; bindData then
     * stores the retry listener and returns early.
     */
    public final void init(Context context) {
        if (context == null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.fine_nine_books_view_layout, this);

        firstBookView = findViewById(R.id.first_book);
        fourBooksView1 = findViewById(R.id.four_books_1);
        fourBooksView2 = findViewById(R.id.four_books_2);

        loadingView = findViewById(R.id.loading_view);
        progressLayout = findViewById(R.id.progress_layout);
        // An empty listener still makes the progress layout clickable, so taps on it are consumed
        // and do not reach views beneath it.
        progressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadingView.setEmptyViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * Statuses 1 and 2 leave the text unchanged. Status 6 always gets the network-error text; any
     * other status gets it only when no network is available, otherwise the no-data text. Example:
     * status 3 with network up shows the no-data text.
     */
    private void setErrorMsg(int status) {
        if (loadingView == null || loadingView.getEmptyDataView() == null ||
                2 == status || 1 == status) {
            return;
        }
        KMMainEmptyDataView emptyDataView = loadingView.getEmptyDataView();
        int res = R.string.net_request_error_retry;
        if (6 != status && NetworkUtil.isNetworkAvailable()) {
            res = R.string.km_ui_empty_remind_no_data;
        }
        emptyDataView.setEmptyDataText(getResources().getString(res));
    }

    public void bindData(int status, List<BookStoreMapEntity> infoList, BookClickListener listener, RetryListener retryListener) {
        this.retryListener = retryListener;
        if (firstBookView == null || fourBooksView1 == null || fourBooksView2 == null ||
                loadingView == null || progressLayout == null) {
            return;
        }

        // The loading view gets the raw status; setErrorMsg then replaces its empty-view text for
        // statuses other than 1 and 2.
        loadingView.notifyLoadStatus(status);
        setErrorMsg(status);

        boolean success = 1 != status;

        // Status 2 hides both views, status 1 shows only the progress layout, and any other status
        // (e.g. 6) shows the loading view while the books below are still bound.
        if (2 != status && 1 != status) {
            loadingView.setVisibility(VISIBLE);
            progressLayout.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            // 仅状态为 1 时显示 progressLayout
            progressLayout.setVisibility(success ? GONE : VISIBLE);
        }

        // 状态为 1 时不更新书籍内容
        if (!success) {
            return;
        }

        // No books clears all three cells rather than leaving the previous content.
        if (TextUtil.isEmpty(infoList)) {
            // 空数据，清空书籍布局
            firstBookView.clearBook();
            fourBooksView1.resetBooks();
            fourBooksView2.resetBooks();
            return;
        }

        // Elements past index 2 are ignored, and a cell whose index is missing is not touched:
        // with two elements the second four-book cell keeps what an earlier bind put there.
        final int size = infoList.size();

        // 更新每本书的布局
        if (size > 0) {
            firstBookView.bindBook(infoList.get(0), listener);
        }
        if (size > 1) {
            fourBooksView1.bindBooks(infoList.get(1), listener);
        }
        if (size > 2) {
            fourBooksView2.bindBooks(infoList.get(2), listener);
        }
    }

    /**
     * Static accessor for the stored retry callback; the argument must be non-null.
     */
    public static RetryListener getRetryListener(FineBooksView fineNineBooksView){
        return fineNineBooksView.retryListener;
    }

    public interface  RetryListener{
        void onRetry();
    }
}
