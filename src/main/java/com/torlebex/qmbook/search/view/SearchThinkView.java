/*
 * Shows the search-as-you-type panel: a shelf section of the user's own books and a list of
 * associate suggestions for the current keyword. Words reach requestAssociate through the view
 * model's associate and no-result LiveData. A cached answer is shown at once. Otherwise the word
 * goes through a 100 ms debounced subject to loadAssociateWords, and the reply comes back on the
 * think-word LiveData, where it is cached and displayed. viewModel must be set, as initViews does,
 * before createContentView runs, because observeViewModel dereferences it. onContentInflated
 * creates the adapters and the subject that the other methods null-check.
 */
package com.torlebex.qmbook.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookViewGroup;
import com.torlebex.qmbook.search.model.entity.SearchAssociateEntity;
import com.torlebex.qmbook.search.view.adapter.SearchThinkResultAdapter;
import com.torlebex.qmbook.search.view.adapter.SearchThinkShelfAdapter;
import com.torlebex.qmbook.search.viewmodel.SearchViewModel;
import com.torlebex.qmres.itemdecoration.DividerItemDecoration;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class SearchThinkView extends BaseBookViewGroup
{
    public RecyclerView shelfRecycler;
    public RecyclerView resultRecycler;
    /**
     * Set only when the constructing context is a SearchActivity. It is the LiveData lifecycle
     * owner, the ViewModel scope and the target of suggestion searches, so the view needs that
     * context.
     */
    public SearchActivity activity;
    public SearchViewModel viewModel;
    public SearchThinkShelfAdapter shelfAdapter;
    public SearchThinkResultAdapter resultAdapter;
    /**
     * Keyword-to-suggestions cache shared by the think-word observer and requestAssociate. An
     * empty list records that a word had no suggestions, so that word is not requested again.
     */
    public Map<String, List<SearchAssociateEntity>> associateCache;
    public NestedScrollView scrollView;
    public View shelfBottomView;
    /**
     * Created in onContentInflated; until then requestAssociate drops cache misses.
     */
    public PublishSubject<String> keywordSubject;

    public SearchThinkView(Context context)
    {
        super(context);
        if (context instanceof SearchActivity)
        {
            activity = (SearchActivity) context;
        }
        initView();
    }

    /**
     * Reads the view model's current books and does not filter them itself. If there are books, it
     * shows the shelf and its divider and passes the keyword so the shelf adapter can highlight it
     * in book names; otherwise it hides both.
     */
    private void setLocaleBooks(String keyword)
    {
        if (viewModel == null)
        {
            return;
        }
        List<KMBook> books = viewModel.getBooks2();
        if (TextUtil.isNotEmpty(books))
        {
            if (shelfRecycler != null)
            {
                shelfRecycler.setVisibility(View.VISIBLE);
            }
            if (shelfBottomView != null)
            {
                shelfBottomView.setVisibility(View.VISIBLE);
            }
            if (shelfAdapter != null)
            {
                shelfAdapter.setBooks(keyword, books);
            }

        } else
        {
            if (shelfRecycler != null)
            {
                shelfRecycler.setVisibility(View.GONE);
            }
            if (shelfBottomView != null)
            {
                shelfBottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The map grows without eviction until it holds more than 64 entries, then is emptied in one
     * step. With 65 words stored, the next put clears the map and leaves only the new word, so the
     * size stays between 1 and 65.
     */
    public final void putAssociateCache(String keyword, List<SearchAssociateEntity> entities)
    {
        if (associateCache == null)
        {
            associateCache = new ConcurrentHashMap<>(64);
        }
        if (associateCache.size() > 64)
        {
            associateCache.clear();
        }
        associateCache.put(keyword, entities);
    }

    /**
     * Cancels the view model's search request, then hides the shelf, its divider and the
     * suggestion list; the cache and the adapters keep their contents.
     */
    public void hideThinkViews()
    {
        if (viewModel != null)
        {
            viewModel.cancelSearchRequest();
        }
        if (shelfRecycler != null)
        {
            shelfRecycler.setVisibility(View.GONE);
        }
        if (shelfBottomView != null)
        {
            shelfBottomView.setVisibility(View.GONE);
        }
        if (resultRecycler != null)
        {
            resultRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * On a cache hit, refreshes the shelf and shows or hides the suggestions from the stored list
     * without a new request. On a miss, pushes the word into keywordSubject, whose debounce
     * forwards only the last word sent within 100 ms: "a", "ab", "abc" arriving 40 ms apart send
     * only "abc". The answer returns through the think-word observer.
     */
    public final void requestAssociate(final String word)
    {
        if (associateCache != null && associateCache.containsKey(word) && associateCache.get(word) != null)
        {
            setLocaleBooks(word);
            // A cached empty list means the word had no suggestions, so the list is hidden.
            if (associateCache.get(word).size() > 0)
            {
                if (resultRecycler != null)
                {
                    resultRecycler.setVisibility(View.VISIBLE);
                }
                if (resultAdapter != null)
                {
                    resultAdapter.updateEntities(associateCache.get(word));

                }
            } else
            {
                if (resultRecycler != null)
                {
                    resultRecycler.setVisibility(View.GONE);
                }
            }
        } else
        {
            if (keywordSubject != null)
            {
                keywordSubject.onNext(word);
            }
        }
    }

    /**
     * Registers four LiveData observers with the activity as owner, so callbacks pause while the
     * activity is stopped and are removed when it is destroyed. Calling this twice would deliver
     * each change twice.
     */
    public final void observeViewModel()
    {

        viewModel.getThinkWordData().observe(activity, new Observer<SearchViewModel.ThinkWordInfo>()
        {
            @Override
            public void onChanged(SearchViewModel.ThinkWordInfo thinkWordInfo)
            {
                if (thinkWordInfo == null)
                {
                    return;
                }
                // Word and entities come from the same emission, so the cache key matches the list
                // shown.
                String word = thinkWordInfo.getWord();
                setLocaleBooks(word);
                List<SearchAssociateEntity> entities = thinkWordInfo.getEntities();
                if (TextUtil.isNotEmpty(entities))
                {
                    if (resultRecycler != null)
                    {
                        resultRecycler.setVisibility(View.VISIBLE);
                    }
                    // The adapter copies the entries into its own list, so later adapter updates
                    // leave this cached list unchanged.
                    putAssociateCache(word, entities);
                    if (resultAdapter != null)
                    {
                        resultAdapter.updateEntities(entities);
                    }
                } else
                {
                    // Storing an empty list, rather than skipping the put, lets requestAssociate
                    // answer this word from the cache next time.
                    putAssociateCache(word, Collections.<SearchAssociateEntity>emptyList());
                    if (resultRecycler != null)
                    {
                        resultRecycler.setVisibility(View.GONE);
                    }
                }

            }
        });

        viewModel.getAssociateWordData().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String word)
            {
                requestAssociate(word);
            }
        });

        viewModel.getNoResultWordData().observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String word)
            {
                // Hides the shelf before requesting suggestions. On a cache hit, requestAssociate
                // calls setLocaleBooks, which shows the shelf again if the view model still has
                // books.
                if (shelfRecycler != null)
                {
                    shelfRecycler.setVisibility(View.GONE);
                }
                if (shelfBottomView != null)
                {
                    shelfBottomView.setVisibility(View.GONE);
                }
                requestAssociate(word);
            }
        });

        viewModel.getBookData().observe(activity, new Observer<KMBook>()
        {
            @Override
            public void onChanged(KMBook book)
            {
                if (book != null)
                {
                    // Books of type "4" open through the reader service's story activity, wrapped
                    // in a CommonBook; every other type goes through BookNavigator with the shelf
                    // action.
                    if ("4".equals(book.getBookType()))
                    {
                        UriRouter.getReaderService().startStoryBookActivity(getContext(), new CommonBook(book, "0"), "bookshelf");
                    } else
                    {
                        BookNavigator.openBook(getContext(), book, "action.fromShelf");
                    }

                }
            }
        });

    }

    /**
     * Defers loadBooksByWord through the scroll view's message queue, so it runs on the main
     * thread after work already queued there. scrollView must exist, so call this only after
     * createContentView.
     */
    public void postKeyword(final String keyword)
    {
        scrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                viewModel.loadBooksByWord(keyword);
            }
        });

    }

    @Override
    public View createContentView(@Nullable ViewGroup root)
    {
        // Inflated with attachToRoot false, so the caller adds the returned view; observers are
        // registered only after all four views are found.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_think_fragment, root, false);
        shelfRecycler = view.findViewById(R.id.search_think_shelf);
        resultRecycler = view.findViewById(R.id.search_think_result);
        scrollView = view.findViewById(R.id.search_think_view);
        shelfBottomView = view.findViewById(R.id.search_think_shelf_bottom);
        observeViewModel();
        return view;

    }

    @Override
    public void onContentInflated()
    {
        // Without both lists, the adapters, listeners and subject stay null, and every later null
        // check skips them.
        if (resultRecycler == null || shelfRecycler == null)
        {
            return;
        }
        shelfAdapter = new SearchThinkShelfAdapter(getContext());
        resultAdapter = new SearchThinkResultAdapter(getContext());

        shelfRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        shelfRecycler.addItemDecoration(new DividerItemDecoration(getContext(), 1, true, true, 1));
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));


        shelfRecycler.setAdapter(shelfAdapter);
        resultRecycler.setAdapter(resultAdapter);

        // Nested scrolling is off on both lists so the enclosing NestedScrollView scrolls them as
        // one page.
        shelfRecycler.setNestedScrollingEnabled(false);
        resultRecycler.setNestedScrollingEnabled(false);

        shelfAdapter.setOnItemClickListener(new SearchThinkShelfAdapter.OnShelfItemClickListener()
        {
            @Override
            public void onItemClick(int position, final KMBook kmBook)
            {
                // Repeated taps are filtered before any tracking or loading.
                if (ClickUtil.isFastClick())
                {
                    return;
                }
                StatisticsAgent.trackEvent("search_associate_shelf_click");
                viewModel.loadBookDetail(kmBook);
            }
        });

        resultAdapter.setOnItemClickListener(new SearchThinkResultAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, @NonNull SearchAssociateEntity entity)
            {
                if (ClickUtil.isFastClick())
                {
                    return;
                }
                // Stat codes carry an "[action]" placeholder that becomes "_click", so "x[action]"
                // is sent as "x_click". An entity without a stat code is still handled but not
                // tracked.
                if (TextUtil.isNotEmpty(entity.getStat_code()))
                {
                    StatisticsAgent.trackEventWithParams(entity.getStat_code().replace("[action]", "_click"), entity.getStat_params());
                }
                // Jump entities go to the router with their URL; all others start a new search
                // with the original title and the author and tag flags.
                if (entity.isJumpType())
                {
                    UriRouter.getRouterService().handUri(getContext(), entity.getJump_url());
                } else
                {
                    activity.startSearch(entity.getOriginal_title(), entity.isAuthor(), entity.isTag());
                }
            }
        });
        keywordSubject = PublishSubject.create();
        // The subscription is handed to the base class through addDisposable. debounce emits on
        // RxJava's computation scheduler by default, so loadAssociateWords is called off the main
        // thread.
        addDisposable(keywordSubject.debounce(100, TimeUnit.MILLISECONDS).subscribeWith(new ResponseObserver<String>()
        {
            @Override
            public void doOnNext(String word)
            {
                viewModel.loadAssociateWords(word);
            }
        }));
    }

    /**
     * Content is driven by keyword pushes rather than the base class load step: the lists show at
     * once, without the loading frame, and loadData does nothing.
     */
    @Override
    public boolean isStatusLayoutEnabled()
    {
        return false;
    }

    @Override
    public void loadData()
    {

    }

    @Override
    public void initViews()
    {
        // Scoped to the activity, so every user of the same activity shares one SearchViewModel.
        // This needs activity to be non-null, which requires a SearchActivity context.
        viewModel = new ViewModelProvider(activity).get(SearchViewModel.class);

    }
}
