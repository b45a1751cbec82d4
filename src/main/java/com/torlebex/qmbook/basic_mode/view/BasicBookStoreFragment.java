/*
 * Shows a paged list of books with a footer row and a full-screen load status view. Pages come
 * from BasicBookStoreViewModel: onLoadData asks for the first page, and the scroll listener asks
 * for the next one when the list reaches the bottom and hasNextPage is true. Observers in
 * observeViewModel hand each page's list to bookAdapter and set the footer from next_page. Load
 * errors go to the status view on the first page and to the footer on later ones. A tapped book is
 * copied into a KMBook and sent through viewModel.openBook, whose LiveData result opens the
 * reader. The listeners and observers use both the ViewModel from inject and the adapters from
 * initView, so both must have run before data arrives or the list is scrolled.
 */
package com.torlebex.qmbook.basic_mode.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookFragment;
import com.torlebex.qmbook.basic_mode.model.BasicBookStoreEntity;
import com.torlebex.qmbook.basic_mode.viewmodel.BasicBookStoreViewModel;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import unnamed.AppContextHolder;
import unnamed.AppRouter;
import unnamed.ClickThrottle;
import unnamed.FooterAdapter;
import unnamed.NetworkUtil;
import unnamed.UriRouter;

public class BasicBookStoreFragment extends BaseBookFragment {

    public BasicBookStoreViewModel viewModel;
    public KMLoadStatusView loadStatusView;
    public RecyclerDelegateAdapter delegateAdapter;
    public FooterAdapter footerAdapter;
    public BasicBookStoreAdapter bookAdapter;


    @Override
    public boolean needInject() {
        return false;
    }


    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        // With a null parent, the layout_* attributes on the inflated root are not applied.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_basic_bookstore, null);
        initView(rootView);
        return rootView;
    }

    public final void initView(View rootView) {
        initLoadStatusView(rootView);

        rootView.findViewById(R.id.btn_basic_bookstore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Throttled like the other buttons, so a double tap switches mode only once.
                UriRouter.getInstance().switchToStandardMode();
            }
        });

        KMRecyclerView recyclerView = rootView.findViewById(R.id.rl_basic_bookstore);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) being false means the list cannot move further down.
                // hasNextPage stops requests once the last page has arrived.
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    if (!recyclerView.canScrollVertically(1) && viewModel.hasNextPage()) {
                        //滑动到底部加载事件 2-loading状态
                        footerAdapter.setFooterStatus(2);
                        viewModel.loadData();
                    }
                }
            }
        });
        bookAdapter = new BasicBookStoreAdapter();
        bookAdapter.setClickListener(new BasicBookStoreAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(BasicBookStoreEntity.BasicBookEntity basicBookEntity) {
                // Only the fields set below are copied into the KMBook; the rest keep their
                // defaults.
                KMBook kmBook = new KMBook();
                kmBook.setBookId(basicBookEntity.getId());
                kmBook.setBookName(basicBookEntity.getTitle());
                kmBook.setBookType(basicBookEntity.getType());
                kmBook.setBookImageLink(basicBookEntity.getImage_link());
                kmBook.setCategoryChannel(basicBookEntity.getCategory_channel());
                kmBook.setFirstCategory(basicBookEntity.getCategory1_name());
                kmBook.setBookOverType(basicBookEntity.getIs_over());
                kmBook.setBookAuthor(basicBookEntity.getAuthor());
                viewModel.openBook(kmBook);
            }
        });
        footerAdapter = new FooterAdapter();
        // A single footer row, starting in status 5, the same status later used while more pages
        // remain.
        footerAdapter.setCount(1);
        footerAdapter.setFooterStatus(5);

        delegateAdapter = new RecyclerDelegateAdapter(getContext());
        delegateAdapter
                .registerItem(bookAdapter)
                .registerItem(footerAdapter);

        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void inject() {
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration changes
        // such as rotation.
        viewModel = new ViewModelProvider(this).get(BasicBookStoreViewModel.class);
        observeViewModel();
    }

    @Override
    public void onLoadData() {
        viewModel.loadData();
        // Status 1 makes the status view visible before the first page arrives.
        updateLoadStatus(1);
    }

    public final void initLoadStatusView(@NonNull View rootView) {
        loadStatusView = rootView.findViewById(R.id.view_inner_loading);
        KMMainEmptyDataView emptyDataView = loadStatusView.getEmptyDataView();

        // Without an empty view or its button, the status view is hidden here and no retry is
        // wired.
        if (emptyDataView == null || emptyDataView.getEmptyDataButton() == null) {
            loadStatusView.setVisibility(View.GONE);
            return;
        }
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                //确认无网络时，点击只做提示
                if (!NetworkUtil.isNetworkConnected(AppContextHolder.getApplication())) {
                    SetToast.setToastStrShort(getContext(), BasicBookStoreFragment.this.getString(R.string.net_request_error_retry));
                    return;
                }
                updateLoadStatus(1);
                viewModel.loadData();
            }
        });
        //屏蔽网络检测按钮
        if (emptyDataView.getNetDiagnosisButton() != null) {
            // Clearing the text is how the network check button is hidden.
            emptyDataView.getNetDiagnosisButton().setText("");
        }
    }

    public final void updateLoadStatus(int status) {
        // Null until initLoadStatusView has run.
        if (loadStatusView == null) {
            return;
        }
        // Status 2 hides the view; every other value shows it. The value is always passed on to
        // notifyLoadStatus.
        if (2 == status) {
            loadStatusView.setVisibility(View.GONE);
        } else {
            loadStatusView.setVisibility(View.VISIBLE);
        }
        loadStatusView.notifyLoadStatus(status);
    }

    public final void observeViewModel() {
        viewModel.getBookStoreData().observe(this, new Observer<BasicBookStoreEntity>() {
            @Override
            public void onChanged(BasicBookStoreEntity basicBookStoreResponseEntity) {
                updateLoadStatus(2);
                // Each page's list is passed to addData, then notifyDataSetChanged redraws all
                // rows of both registered adapters.
                bookAdapter.addData(basicBookStoreResponseEntity.getList());
                // A non-empty next_page sets footer status 5; an empty one sets 4.
                if (TextUtil.isNotEmpty(basicBookStoreResponseEntity.getNext_page())) {
                    footerAdapter.setFooterStatus(5);
                } else {
                    footerAdapter.setFooterStatus(4);
                }
                delegateAdapter.notifyDataSetChanged();
            }
        });
        viewModel.getOpenBookData().observe(this, new Observer<KMBook>() {
            @Override
            public void onChanged(KMBook kmBook) {
                // The source tag "action.fromBookStore" is passed to the reader along with the
                // book.
                AppRouter.startReader(getActivity(),kmBook, "action.fromBookStore");
            }
        });

        viewModel.getLoadStatusData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // On the first page the value drives the full-screen status view. On later pages
                // only the footer changes, to 3, so the rows already loaded stay visible.
                if (viewModel.isFirstPage()) {
                    updateLoadStatus(integer);
                } else {
                    footerAdapter.setFooterStatus(3);
                }
            }
        });
    }


    @Override
    public boolean isFragmentLoadingEnable() {
        return false;
    }
}
