/*
 * Shows online suggestion words for the text being typed and hands the title of a tapped
 * suggestion to the activity. Words enter through postSearchWord or emitSearchWord into a
 * PublishSubject. After a 200 ms debounce, doSearch runs on the main thread, cancels any request
 * still out and starts a new one through the ViewModel. Suggestions come back through the
 * searchThinkList LiveData and fill the list, while an error hides it. The view has no status
 * layout, so loading and failure show only as the list appearing or going away.
 */
package com.torlebex.qmbook.comment.view.activity.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmbook.comment.view.activity.BookFriendChooseActivity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendViewModel;
import com.torlebex.qmbook.search.model.entity.SearchThinkParam;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.SearchThinkItem;

/**
 * 书荒求荐--碎片-搜索联想词在线搜索碎片,显示在线联想词
 */
public class SearchThinkChooseView extends BaseBookViewGroup {

    private BookFriendViewModel viewModel;
    private SearchThinkItem thinkItemDelegate;//联想词

    private RecyclerDelegateAdapter adapter;
    private RecyclerView recyclerView;
    private BookFriendChooseActivity chooseActivity;

    /**
     * Feeds typed words into the debounce chain built in initViews; it is null until then.
     */
    private PublishSubject<SearchThinkParam> searchSubject;
    /**
     * The suggestion request currently out, disposed when a newer word is searched.
     */
    private Disposable disposable;
    /**
     * The word last asked for, which loadData asks for again.
     */
    private SearchThinkParam lastParam;

    public SearchThinkChooseView(Context context) {
        super(context);
        // Assigned here in the constructor rather than in initViews, which reads it to build the
        // ViewModel.
        if (context instanceof BookFriendChooseActivity) {
            chooseActivity = (BookFriendChooseActivity) context;
        }
        initView();
    }

    @Override
    public View createContentView(@Nullable ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.book_friend_search_think_fragment, container, false);
        recyclerView = view.findViewById(R.id.search_think_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onContentInflated() {

        StatisticsAgent.onEvent("booksearch_associate_#_open");

        initAdapter();
        observeViewModel();
    }

    private void observeViewModel() {

        viewModel.getErrorMessage().observe(chooseActivity, new Observer<String>() {
            @Override
            public void onChanged(String word) {
                // Any error hides the suggestions; the word that was posted is not used.
                hideRecyclerView();
            }
        });
        viewModel.getSearchThinkList().observe(chooseActivity, new Observer<List<SearchThinkNetResponse.SearchThinkNet>>() {//联想词，数据源刷新
            @Override
            public void onChanged(List<SearchThinkNetResponse.SearchThinkNet> searchThinkNets) {
                // A null list is ignored; any other list, an empty one included, shows the list
                // and replaces its rows.
                if (searchThinkNets != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    thinkItemDelegate.setData(searchThinkNets);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new RecyclerDelegateAdapter(chooseActivity);
        thinkItemDelegate = new SearchThinkItem(chooseActivity);
        thinkItemDelegate.setOnItemClickListener(new SearchThinkItem.OnItemClickListener() {
            @Override
            public void onItemClick(int position, SearchThinkNetResponse.SearchThinkNet searchThinkNet) {
                // The activity takes the tapped title as its new search word.
                chooseActivity.searchThinkWord(searchThinkNet.getTitle());
            }
        });
        adapter.registerItem(thinkItemDelegate);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPageVisible() {
    }

    /**
     * Asks again for the suggestions of the word last asked for; nothing before the first word.
     */
    @Override
    public void loadData() {
        if (searchSubject != null && lastParam != null) {
            // Goes back through the subject, so a retry also waits out the 200 ms debounce.
            searchSubject.onNext(lastParam);
        }
    }

    @Override
    public void initViews() {
        viewModel = new ViewModelProvider(chooseActivity).get("SEARCH_THINK_PAGE", BookFriendViewModel.class);

        searchSubject = PublishSubject.create();
        // Only the last word in a 200 ms quiet window reaches doSearch. For example, three
        // keystrokes 100 ms apart give one request, 200 ms after the last. debounce without a
        // scheduler emits on RxJava's computation scheduler, so doSearch is posted to the main
        // thread. subscribeWith returns its argument, so the cast holds.
        addDisposable((ResponseObserver<SearchThinkParam>) searchSubject.debounce(200, TimeUnit.MILLISECONDS).subscribeWith(new ResponseObserver<SearchThinkParam>() {
            @Override
            public void doOnNext(final SearchThinkParam param) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doSearch(param);
                    }
                });
            }
        }));
    }

    @Override
    public boolean isStatusLayoutEnabled() {
        return false;
    }

    public void hideRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void emitSearchWord(final String keyword) {
        // Needs searchSubject, which initViews creates; the first field of the param is left null.
        searchSubject.onNext(new SearchThinkParam(null, keyword));
    }

    /**
     * 发起请求
     */
    public void doSearch(SearchThinkParam param) {
        // Cancelling the previous request stops a late reply for an older word from arriving after
        // the new one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Kept so that loadData can ask for the same word again.
        lastParam = param;
        disposable = viewModel.searchThinkBooks(param.getWord());
        // Gives the item delegate the word these suggestions belong to.
        thinkItemDelegate.setSearchWord(param.getWord());
        // Registered through addDisposable, like the subscription made in initViews.
        addDisposable(disposable);
    }

    public void postSearchWord(final String keyword) {
        // Posting to recyclerView needs the content to be inflated first, and the emit then
        // happens on the main thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emitSearchWord(keyword);
            }
        });
    }

}
