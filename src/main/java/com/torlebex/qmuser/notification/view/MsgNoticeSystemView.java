/*
 * Shows the system-message list of the message centre and works like the replies and likes page,
 * with two differences: there is no sign-in check, and paging asks the view model's hasMore()
 * rather than testing the next id. The first load() passes preLoad true and every later one false,
 * so only the first request can use a page prepared beforehand. The view model's feeds fill the
 * rows and footer or set the page or footer status, as wired in initViewModel.
 */
package com.torlebex.qmuser.notification.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MsgNoticeSystemEntity;
import com.torlebex.qmuser.model.entity.MsgNoticeSystemListResponse;
import com.torlebex.qmuser.notification.viewmodel.MsgNoticeSystemViewModel;
import com.torlebex.qmuser.view.adapter.items.BookCommentFooterItem;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.DelegateAdapter;

/**
 * The system messages page of the message centre: the list of system messages (the preloaded first
 * page, then more as the list reaches its end), pull to refresh, and the empty or error view.
 */
public class MsgNoticeSystemView extends BaseMsgNoticeView {
    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;
    public DelegateAdapter<MsgNoticeSystemEntity> listAdapter;
    public MsgNoticeSystemViewModel viewModel;
    /**
     * The first load takes the page the route preloaded; later ones ask the server again.
     */
    public boolean preLoad = true;

    public MsgNoticeSystemView(@NonNull Context context) {
        super(context);
        bindViews(this);
        initList();
        initViewModel();
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.qmuser_msg_notice_list_view, null);
    }

    @Override
    public int circleColor() {
        return 0;
    }

    public final void initList() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new RecyclerDelegateAdapter(context);
        listAdapter = new DelegateAdapter<>();
        listAdapter.addDelegate(new SystemItemDelegate(this, listAdapter, R.layout.qmuser_msg_notice_system_item))
                .addDelegate(new SystemEarlierTipDelegate(this, listAdapter, R.layout.qmuser_msg_notice_earlier_tip));
        footerItem = new BookCommentFooterItem();
        // Hidden until the first page arrives; the refresh observer raises the count to 1.
        footerItem.setCount(0);
        adapter.registerItem(listAdapter).registerItem(footerItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Loads more only when scrolling has stopped at the bottom and the view model
                // reports more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)
                        && viewModel != null && viewModel.hasMore()) {
                    footerItem.setFooterStatus(2);
                    viewModel.loadMessages(true, false);
                }
            }
        });
        setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
    }

    public final void initViewModel() {
        // No FragmentActivity means no view model, and load() and paging then do nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        // Unkeyed, so every view attached to the same activity shares one system view model and
        // its paging state.
        viewModel = new ViewModelProvider(activity).get(MsgNoticeSystemViewModel.class);
        viewModel.getRefreshLiveData().observe(activity, new Observer<MsgNoticeSystemListResponse>() {
            @Override
            public void onChanged(MsgNoticeSystemListResponse response) {
                setRefreshing(false);
                listAdapter.setData(response.getData().getComment_list());
                footerItem.setCount(1);
                // When hasMore() is false an empty id goes to resolveLoadState, so the footer
                // shows the no-next-id state even if getNextId() still holds a value.
                footerItem.setFooterStatus(resolveLoadState(viewModel.hasMore() ? viewModel.getNextId() : ""));
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getLoadMoreLiveData().observe(activity, new Observer<MsgNoticeSystemListResponse>() {
            @Override
            public void onChanged(MsgNoticeSystemListResponse response) {
                listAdapter.addData(response.getData().getComment_list());
                footerItem.setFooterStatus(resolveLoadState(viewModel.hasMore() ? viewModel.getNextId() : ""));
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getExceptionIntLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Stops the spinner first, then shows the whole-page status if one came.
                setRefreshing(false);
                if (status != null) {
                    showStatus(status);
                }
            }
        });
        // Errors here touch only the footer; loaded rows stay.
        viewModel.getErrorLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    footerItem.setFooterStatus(status);
                }
            }
        });
    }

    /**
     * Example: the constructor leaves preLoad true, so the first call passes true and clears it;
     * pull to refresh and retry then pass false. If viewModel is null the flag stays true.
     */
    public final void load() {
        if (viewModel != null) {
            viewModel.loadMessages(false, preLoad);
            preLoad = false;
        }
    }

    /**
     * Binds a system message row: its title, content and time; the row before the "earlier
     * messages" divider shows no line under it.
     */
    public void bindSystemItem(ViewHolder holder, int position, MsgNoticeSystemEntity item) {
        bindSystemItem(this, holder, position, item);
    }

    public static void bindSystemItem(MsgNoticeSystemView view, ViewHolder holder, int position, MsgNoticeSystemEntity item) {
        holder.setTextString(R.id.tv_title, item.getTitle());
        holder.setTextString(R.id.tv_content, item.getContent());
        holder.setTextString(R.id.tv_time, item.getTime());
        // A row layout without a line view keeps its texts and skips the divider logic.
        View divider = holder.getView(R.id.line);
        if (divider == null) {
            return;
        }
        // Looks one row ahead: at position 3 in a list of 5 it checks index 4, while at position 4
        // next equals the count, so the last row's line always shows.
        int next = position + 1;
        boolean beforeTip = next < view.listAdapter.getCount()
                && "4".equals(view.listAdapter.getData().get(next).getType());
        // Hidden only when the next item's type is "4"; otherwise shown, which also resets a
        // reused row that was hidden before.
        divider.setVisibility(beforeTip ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean haveLazyData(String tag) {
        // True once any row is loaded; an empty first page still reads false.
        return listAdapter.getCount() > 0;
    }

    @Override
    public void loadData(String tag) {
        load();
    }

    @Override
    public void stopLoad(String tag) {
        // Only stops the spinner; a request already sent still reaches the observers.
        setRefreshing(false);
    }

    @Override
    public String getEmptyDataTip() {
        return "暂无通知";
    }

    @Override
    public void onRetry() {
        // Retry goes through load(), so after the first call it never asks for the preloaded page
        // again.
        load();
    }
}
