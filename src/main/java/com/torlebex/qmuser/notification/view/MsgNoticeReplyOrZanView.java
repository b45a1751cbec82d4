/*
 * Shows one message-centre list, replies or likes, chosen by the messageType string passed in. The
 * constructor binds views, builds the list, then attaches the view model, so listAdapter and
 * footerItem exist before any observer can write into them. load() checks sign-in and asks the
 * view model for the first page; scrolling to the bottom asks for the next page while getNextId()
 * is non-empty. Of the view model's four live data feeds, two fill the rows and footer, and two
 * set either the whole-page status or only the footer status.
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

import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BaseBookCommentEntity;
import com.torlebex.qmuser.model.entity.BaseCommentEntity;
import com.torlebex.qmuser.model.entity.MessageListResponse;
import com.torlebex.qmuser.notification.viewmodel.MessageListViewModel;
import com.torlebex.qmuser.view.adapter.items.BookCommentFooterItem;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.AuthHelperProvider;
import unnamed.DelegateAdapter;
import unnamed.LoginSuccessCallback;

/**
 * The replies page or the likes page of the message centre (by message type): the messages (the
 * first page, then more as the list reaches its end), pull to refresh, the empty or error view, and
 * a sign-in prompt instead of the list while no account is signed in.
 */
public class MsgNoticeReplyOrZanView extends BaseMsgNoticeView {
    /**
     * The message_type the server is asked for.
     */
    public static final String TYPE_REPLY = "1";
    /**
     * Any messageType other than TYPE_REPLY is treated as the likes page by isReply() and the
     * empty tip.
     */
    public static final String TYPE_ZAN = "2";

    public final String messageType;
    public RecyclerView recyclerView;
    public RecyclerDelegateAdapter adapter;
    public DelegateAdapter<BaseBookCommentEntity> listAdapter;
    public MessageListViewModel viewModel;

    public MsgNoticeReplyOrZanView(@NonNull Context context, String messageType) {
        super(context);
        this.messageType = messageType;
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

    public final boolean isReply() {
        return TYPE_REPLY.equals(messageType);
    }

    public final void initList() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new RecyclerDelegateAdapter(context);
        listAdapter = new DelegateAdapter<>();
        listAdapter.addDelegate(new ReplyItemDelegate(this, listAdapter, R.layout.qmuser_msg_notice_reply_item))
                .addDelegate(new ReplyEarlierTipDelegate(this, listAdapter, R.layout.qmuser_msg_notice_earlier_tip));
        footerItem = new BookCommentFooterItem();
        // Count 0 keeps the footer out of the list until the first page arrives and the refresh
        // observer sets it to 1.
        footerItem.setCount(0);
        // Registration order puts the message rows first and the footer after them.
        adapter.registerItem(listAdapter).registerItem(footerItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Fires only once scrolling stops with the list unable to move further down, and
                // only while a next-page id is known; an empty next id stops further requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)
                        && viewModel != null && !viewModel.getNextId().isEmpty()) {
                    footerItem.setFooterStatus(2);
                    // Asks for the next page with true where load() passes false; the footer is
                    // set to status 2 first, so it changes before the reply arrives.
                    viewModel.loadMessages(messageType, true, false);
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
        // Without a FragmentActivity no view model is made; viewModel stays null, and load() and
        // the scroll listener then do nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        // One view model per message type: the two pages page through their lists apart.
        viewModel = new ViewModelProvider(activity).get(messageType, MessageListViewModel.class);
        viewModel.getRefreshLiveData().observe(activity, new Observer<MessageListResponse>() {
            @Override
            public void onChanged(MessageListResponse response) {
                setRefreshing(false);
                // A refresh replaces all rows with the new page, then shows the footer with a
                // state derived from the next id.
                listAdapter.setData(response.getData().getComment_list());
                footerItem.setCount(1);
                footerItem.setFooterStatus(resolveLoadState(viewModel.getNextId()));
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getLoadMoreLiveData().observe(activity, new Observer<MessageListResponse>() {
            @Override
            public void onChanged(MessageListResponse response) {
                // Later pages are appended after the rows already shown.
                listAdapter.addData(response.getData().getComment_list());
                footerItem.setFooterStatus(resolveLoadState(viewModel.getNextId()));
                adapter.notifyDataSetChanged();
            }
        });
        // Failures reported here swap the whole page to a status view and also stop the
        // pull-to-refresh spinner.
        viewModel.getExceptionIntLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                setRefreshing(false);
                if (status != null) {
                    showStatus(status);
                }
            }
        });
        // These change only the footer, leaving loaded rows on screen.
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
     * Replies and likes are an account's: without one signed in the sign-in prompt shows instead.
     */
    public final void load() {
        // Checked on every load, pull to refresh and retry included, so after signing out the next
        // refresh shows the prompt.
        if (!AuthHelperProvider.isLogin()) {
            setRefreshing(false);
            showLoginTip(isReply());
            return;
        }
        if (viewModel != null) {
            viewModel.loadMessages(messageType, false, false);
        }
    }

    public void bindReplyItem(ViewHolder holder, int position, BaseBookCommentEntity item) {
        bindReplyOrZanItem(this, holder, position, item);
    }

    /**
     * One message: the sender's avatar, who did what ("replied to your comment", "liked your
     * comment"...) and a reply's text, the comment it was about and when.
     */
    public static void bindReplyOrZanItem(MsgNoticeReplyOrZanView view, ViewHolder holder, int position, BaseBookCommentEntity item) {
        // The null check lets a row layout without an avatar view bind without failing.
        AvatarView avatarView = holder.getView(R.id.iv_avatar);
        if (avatarView != null) {
            avatarView.setImageURI(item.getAvatar());
        }
        // For example a nickname "reader" and reply_desc "liked your comment" give "reader liked
        // your comment"; a reply-type item adds a full-width colon and its content, as in "reader
        // replied：great".
        String desc = item.getNickname() + " " + item.getReply_desc();
        holder.setTextString(R.id.tv_reply_desc, item.isReplyType() ? desc + "：" + item.getContent() : desc);
        BaseCommentEntity reference = item.getReference();
        // A missing reference sets empty text, so a reused row never keeps the previous item's
        // quote.
        holder.setTextString(R.id.tv_reference, reference == null ? "" : reference.getContent());
        holder.setTextString(R.id.tv_comment_time, item.getComment_time());
    }

    @Override
    public boolean haveLazyData(String tag) {
        // True once any row is loaded; an empty result still reads false.
        return listAdapter.getCount() > 0;
    }

    @Override
    public void loadData(String tag) {
        load();
    }

    @Override
    public void stopLoad(String tag) {
        // Only stops the spinner; nothing here cancels a request already sent, which still reaches
        // the observers.
        setRefreshing(false);
    }

    @Override
    public String getEmptyDataTip() {
        return isReply() ? "暂无回复" : "暂无点赞";
    }

    @Override
    public void onRetry() {
        load();
    }

    @Override
    public void onLoginClick() {
        // After sign-in succeeds, sets page status 1, then loads the first page for the signed-in
        // account.
        AuthHelperProvider.loginWithCallback(context, true, "MsgNoticeActivity", new LoginSuccessCallback() {
            @Override
            public void onLoginSuccess() {
                showStatus(1);
                load();
            }
        });
    }
}
