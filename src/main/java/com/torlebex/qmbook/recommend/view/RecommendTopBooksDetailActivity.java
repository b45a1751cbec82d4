/*
 * Shows a titled list of books fetched for the ids handed in, opens a book's detail on tap and
 * reports a click event. inject reads the intent extras and subscribes to the view model's two
 * LiveData. createSuccessView supplies the RecyclerView, and initData attaches the adapter and the
 * click handler. onLoadData then asks the view model for the books, using the ids that inject
 * read. A delivered list reaches the adapter only once initData has created it, and each status
 * code goes unchanged to notifyLoadStatus.
 */
package com.torlebex.qmbook.recommend.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.classify.model.response.SubPageBookListData;
import com.torlebex.qmbook.classify.view.adapter.ClassifyBookListAdapter;
import com.torlebex.qmbook.recommend.viewmodel.RecommendTopBooksViewModel;
import com.torlebex.qmbook.store.view.adapter.SubPageBookListAdapter;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.BookNavigator;
import unnamed.GsonHolder2;
import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;

/**
 * 推荐书籍: a titled list of recommended books, each opening its detail. Opened from the shelf's
 * recommendation (the ids of the books recommended, the one shown, the title and each book's stat
 * params) and from the store's daily choice link (its title and a book the server chooses around).
 */
@RouteAnnotation(path = "/recommend-books", host = "book")
public class RecommendTopBooksDetailActivity extends BaseBookActivity {

    public SubPageBookListAdapter adapter;
    public RecommendTopBooksViewModel viewModel;
    public RecyclerView recyclerView;
    /**
     * Passed as is to loadBooks together with bookId, and null when the extra is absent.
     */
    public String bookIds;
    public String bookId;
    public String title;
    /**
     * The stat params the shelf handed in, by book id; they go with a click on that book.
     */
    public Map<String, Object> bookStatParams = new HashMap<>();

    @Override
    public View createSuccessView() {
        // initData dereferences recyclerView, so it relies on this view having been created first.
        View root = LayoutInflater.from(this).inflate(R.layout.book_store_base_recycle_list, null);
        recyclerView = root.findViewById(R.id.rv_list);
        return root;
    }

    @Override
    public String getTitleBarName() {
        // Null when the intent carried no INTENT_PAGE_TITLE extra or inject has not run.
        return title;
    }

    @Override
    public void initData() {
        adapter = new SubPageBookListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClassifyBookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(String book_id, String stat_code, String stat_params, String meta_stat_code, String meta_stat_params) {
                // The detail opens whether or not the click is reported, and reporting needs a
                // non-empty stat_code.
                BookNavigator.openBookDetail(RecommendTopBooksDetailActivity.this, book_id);
                if (TextUtil.isNotEmpty(stat_code)) {
                    // A shelf-supplied entry for this book takes precedence over the adapter's
                    // stat_params string. For example, with no map entry for book "12", the event
                    // carries stat_params, and a code "shelf_rec[action]" is sent as
                    // "shelf_rec_click".
                    Object params = bookStatParams.get(book_id);
                    StatisticsAgent.onEventWithParams(stat_code.replace("[action]", "_click"), params != null ? params : stat_params);
                }
            }
        });
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            bookIds = intent.getStringExtra("INTENT_BOOKS_ID");
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            title = intent.getStringExtra("INTENT_PAGE_TITLE");
            String params = intent.getStringExtra("INTENT_PARAMS_STRING");
            if (TextUtil.isNotEmpty(params)) {
                // Parsed into a raw HashMap keyed by book id, with values as Gson builds them from
                // the JSON. Without this extra the field keeps its empty map, and every click
                // falls back to the adapter's params.
                bookStatParams = GsonHolder2.getInstance().getGson().fromJson(params, HashMap.class);
            }
        }
        // The observers are bound to this activity's lifecycle, so values are delivered only while
        // it is at least started.
        viewModel = new ViewModelProvider(this).get(RecommendTopBooksViewModel.class);
        viewModel.bookListLiveData.observe(this, new Observer<SubPageBookListData>() {
            @Override
            public void onChanged(SubPageBookListData data) {
                // A null payload is ignored, and so is a list that arrives before initData has
                // built the adapter.
                if (data != null && adapter != null) {
                    adapter.setBookEntities(data.getBooks());
                }
            }
        });
        viewModel.loadStatusLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    notifyLoadStatus(integer);
                }
            }
        });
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
        // Uses the ids that inject read, so inject must have run first. A null bookIds or bookId
        // goes to the request unchanged.
        viewModel.loadBooks(bookIds, bookId);
    }
}
