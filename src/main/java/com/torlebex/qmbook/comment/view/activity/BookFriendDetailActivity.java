/*
 * Shows one book-friend topic as a single RecyclerView whose sections are delegate items
 * registered in a fixed order in initView: a header, an invite-recommendation block, a sort tab,
 * the comment list, empty and recommendation sections, a footer and a friend list. inject builds
 * the four view models, reads the intent extras and attaches every LiveData observer. initView
 * reads tabType, bookFriendId and fromPublish, so those extras need to be in place before it
 * builds the sections. Data is loaded in onLoadData and paged from the scroll listener, and the
 * observers fill the sections and switch them on or off through their counts. Likes, deletes and
 * invites go out through the action and invite view models, and come back through their observers.
 * Comment changes are kept in step with other screens through CommentServiceEvent codes, while
 * isDispatching and hasPendingRefresh let removeComment edit the comment list without losing a
 * list update that arrives during the edit.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.custom.KMBookFriendDetailTitleBar;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.view.adapter.BookAdapter;
import com.torlebex.qmbook.comment.viewmodel.BookFriendDetailImpleViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookFriendDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.OneClickInviteViewModel;
import com.torlebex.qmbook.finalchapter.viewmodel.FinalChapterViewModel;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BackgroundExecutor;
import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.ColorUtil;
import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.EventBus;
import unnamed.AppContextHolder;
import unnamed.BookFriendTitle;
import unnamed.FooterDelegate;
import unnamed.FooterItem2;
import unnamed.FriendListItem;
import unnamed.GsonHolder2;
import unnamed.InviteRecommendAdapter;
import unnamed.LoginDialogHelper;
import unnamed.NetworkUtil;
import unnamed.QuickInviteItem;
import unnamed.RecommendItem;
import unnamed.RouteAnnotation;
import unnamed.SelectTabItem;
import unnamed.StatisticsAgent;
import unnamed.SubscribeEvent;
import com.torlebex.qmbook.comment.view.adapter.TopicItem;
import unnamed.UserManager;

/**
 * @description 书友圈详情
 */
@RouteAnnotation(path = "/book_friend_detail", host = "book")
public class BookFriendDetailActivity extends BaseBookAnimActivity {

    // 排序方式：1-默认；2-最新
    public String sortType = "1";

    public KMBookFriendDetailTitleBar titleBar;
    /**
     * Sends like and delete requests and reports topic deletion; inject gives it source type "9".
     */
    public BookFriendDetailImpleViewModel actionViewModel;
    /**
     * Loads the topic detail, the comment pages, the invite list and the recommendations; its
     * LiveData drives most of the sections below.
     */
    public BookFriendDetailViewModel detailViewModel;
    /**
     * Supplies the recommended titles for the header and turns a tapped book into a KMBook before
     * it is opened.
     */
    public FinalChapterViewModel finalChapterViewModel;

    /**
     * Runs single and batch invites; both results end in showInviteResult, which removes the
     * loading overlay.
     */
    public OneClickInviteViewModel oneClickInviteViewModel;
    /**
     * Holds the chain started by openRecommendBook; onDestroy disposes it if it is still live.
     */
    public Disposable inviteDisposable;
    /**
     * Read from the intent and passed unchanged to the circle page, the recommend-book page and
     * the recommend and friend-list sections.
     */
    public String tabType;
    /**
     * Starts as the intent extra, then is replaced by the topic_id of each detail response that
     * arrives.
     */
    public String bookFriendId;

    /**
     * When true, initView starts the tab on "0" and sortType on "2", the latest order.
     */
    public boolean fromPublish;
    /**
     * Captured in setEmptyViewListener; the list-state observer writes its deleted, empty and
     * error texts into it.
     */
    public KMMainEmptyDataView emptyDataView;
    public RecyclerView recyclerView;
    /**
     * Hosts every section; each observer changes section counts or data and then calls
     * notifyDataSetChanged here.
     */
    public RecyclerDelegateAdapter adapter;
    public LinearLayoutManager layoutManager;
    public BookFriendTitle bookFriendTitle;
    public SelectTabItem selectTab;
    /**
     * The comment section. removeComment deletes entries from its data list in place through an
     * iterator.
     */
    public BookAdapter commentAdapter;
    /**
     * Header row shown above recommendItem once the recommend list arrives.
     */
    public FooterDelegate titleItem;
    public RecommendItem recommendItem;
    /**
     * Load-more footer; it takes the load status codes, and status 4 hides it.
     */
    public FooterItem2 footerItem;
    /**
     * Shown only after the load-more status reports 4.
     */
    public FriendListItem friendListItem;
    /**
     * Turned on when a deletion leaves no comments or the list state is 5; each path checks the
     * count first so it is set once.
     */
    public FooterDelegate emptyListItem;//空数据view
    /**
     * Empty until the detail arrives; used for the collapsed title and passed to the
     * recommend-book page.
     */
    public String titleText = "";

    public QuickInviteItem quickInviteItem; // 推荐一键邀请button
    public InviteRecommendAdapter inviteRecommendAdapter; // 推荐用户adapter
    public TopicItem topicItem;

    /**
     * Maps each comment with a like request in flight to its icon and count views. A present key
     * blocks a second request, and the like observer removes the key whether or not the request
     * succeeded.
     */
    public HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> pendingLikes = new HashMap<>();

    /**
     * Built up from each onScrolled dy and set back to 0 whenever the list can no longer scroll
     * up.
     */
    public int scrollY = 0; // 滚动位移距离
    /**
     * Measured height of the header after the detail binds. It stays 0 until then, so the
     * threshold falls back to 20.
     */
    public int headerHeight;

    /**
     * Colour parsed from the detail's bg_color, or the default fill; onScrollChanged uses it for
     * the title bar while the header is in view.
     */
    public int bgColor;

    /**
     * Created on the first showCommentDialog call and reused; each call installs a new listener
     * bound to that call's entity.
     */
    public CommentActionDialog commentActionDialog;

    // 标记是否正在执行adapter的分发
    public volatile boolean isDispatching = false;

    // 可能需要刷新的数据
    public volatile boolean hasPendingRefresh = false;

    /**
     * Inflates with a null parent, assigns recyclerView and only then calls initView, because
     * initView attaches the layout manager and adapter to it.
     */
    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_book_friend_detail, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        initView();

        RelativeLayout publishLayout = rootView.findViewById(R.id.rl_publish);
        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are dropped, and with no network only a toast is shown, so
                // openRecommendBook runs only online.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {//无网络
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "网络异常，请检查后重试", Gravity.CENTER);
                    return;
                }
                openRecommendBook();
            }
        });
        return rootView;
    }

    /**
     * Each of the three buttons ignores rapid repeat taps. The circle button opens the book-friend
     * circle for tabType and logs the click with booklistid, the invite button opens the invite
     * page for bookFriendId, and the more button opens the action dialog for the topic itself.
     */
    @Override
    public KMBaseTitleBar createTitleBar() {
        titleBar = new KMBookFriendDetailTitleBar(this);
        titleBar.getCircleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    BookDetailNavigator.openBookFriendCircle(BookFriendDetailActivity.this, tabType, false);
                    HashMap<String, String> params = new HashMap<>(2);
                    params.put("booklistid", bookFriendId);
                    StatisticsAgent.trackWithParams("booklist_bookfriends_#_click", params);
                }
            }
        });
        titleBar.getInviteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                BookDetailNavigator.openInvitePage(BookFriendDetailActivity.this, bookFriendId);
                StatisticsAgent.track("booklist_invite_#_click");
            }
        });
        titleBar.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A blank entity marked as mine puts the dialog in mode "3"; onDelete then fills
                // in only bookFriendId and comment type "100" before sending it.
                showCommentDialog(new BookCommentDetailEntity(), true);
                StatisticsAgent.track("booklist_more_top_click");
            }
        });
        return titleBar;
    }

    public void showLoading() {
        LoadingViewManager.addLoadingView(this);
    }

    /**
     * A null entity shows nothing, and so does a dialog that the helper could not create. On
     * delete, the entity gets bookFriendId and comment type "100" if it is mine, or "6" with a
     * unique string from its biz topic and comment ids otherwise. Report is ignored for mine and
     * opens the report page with bookFriendId set for others.
     */
    public final void showCommentDialog(BookCommentDetailEntity entity, boolean isMine) {
        if (entity == null) {
            return;
        }
        if (commentActionDialog == null) {
            getDialogHelper().addDialog(CommentActionDialog.class);
            commentActionDialog = getDialogHelper().getDialog(CommentActionDialog.class);
        }
        if (commentActionDialog == null) {
            return;
        }
        commentActionDialog.setListener(new CommentActionDialog.ActionListener() {
            @Override
            public void onDelete() {
                if (isMine) {
                    StatisticsAgent.track("booklist_confirm_delete_click");
                }
                if (actionViewModel != null) {
                    entity.setTopic_id(bookFriendId);
                    entity.setComment_type(isMine ? "100" : "6");
                    entity.setUniqueString(isMine ? "" : CommentUtil.buildUniqueString(entity.getBiz_topicId(), entity.getBiz_topicCommentId(), ""));
                    actionViewModel.deleteComment(entity);
                }
            }

            @Override
            public void onReport() {
                if (isMine) {
                    return;
                }
                entity.setTopic_id(bookFriendId);
                BookNavigator.openReport(BookFriendDetailActivity.this,
                        entity);
            }

            @Override
            public void onCancel() {
            }
        });
        // Mode "3" is for the topic owner, "1" for the user's own comment and "2" for anyone
        // else's. If the entity is not mine and has no uid, setData is skipped, so the dialog
        // keeps the mode it was last given.
        if (isMine) {
            commentActionDialog.setData("3");
        } else if (TextUtil.isNotEmpty(entity.getUid())) {
            commentActionDialog.setData(entity.isYourSelf() ? "1" : "2");
        }
        getDialogHelper().showDialog(CommentActionDialog.class);
    }

    public final int getHeaderScrollThreshold() {
        // The floor keeps a usable threshold before the header is measured: a header of 300 gives
        // 300, while an unmeasured header of 0 gives 20.
        return Math.max(20, headerHeight);
    }

    /**
     * 页面提供的title名称 如展示的名称他是空 需要拿返回的数据书评区名称
     *
     * @return 标题名称
     */
    @Override
    public String getTitleBarName() {
        // The bar starts blank; onScrollChanged fills in titleText once the list has moved more
        // than 20 px.
        return "";
    }

    public final void showInviteResult(boolean result) {
        // Removes the overlay that showLoading added before the single or batch invite call, then
        // reports the outcome.
        hideLoading();
        if (result) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), "已成功发送邀请", Gravity.CENTER);
        } else {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), "邀请失败", Gravity.CENTER);
        }
    }

    /**
     * Reads the visible range 50 ms after the call, from the layout as it is at that point. The
     * first position must be completely visible while the last may be partly visible, so a
     * half-hidden top row is skipped but a half-hidden bottom row is counted.
     */
    public final void reportExposure() {
        // 延迟50ms后统计可见条目的曝光
        AppContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // ExposureTask copies the comment list in its constructor, which runs here on the
                // main thread; only the reporting runs on the background executor.
                BackgroundExecutor.execute(new ExposureTask(commentAdapter, firstVisiblePosition, lastVisiblePosition));
            }
        }, 50);
    }

    /**
     * All observers are bound to this activity's lifecycle, so they only deliver while it is
     * active.
     */
    public final void initObserve() {
        oneClickInviteViewModel.getBatchInviteResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                showInviteResult(result);
                // On batch success the quick-invite button is refreshed; single-invite results
                // only show the toast.
                if (result && quickInviteItem != null) {
                    quickInviteItem.refreshView();
                }
            }
        });
        oneClickInviteViewModel.getInviteResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                showInviteResult(result);
            }
        });
        finalChapterViewModel.getRecommendListLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> titleList) {
                if (bookFriendTitle != null) {
                    bookFriendTitle.setRecommendList(titleList);
                }
            }
        });
        detailViewModel.getDetailData().observe(this, new Observer<BookFriendDetailResponse.BookFriendDetailData>() {
            @Override
            public void onChanged(BookFriendDetailResponse.BookFriendDetailData entity) {
                // A null detail changes nothing. The more button is shown only for the user's own
                // topic, and commentAdapter gets the id from the response.
                if (entity != null) {
                    if (titleBar != null) {
                        titleBar.setMoreShow(entity.isYourSelf());
                    }
                    bookFriendId = entity.getTopic_id();
                    bookFriendTitle.bindData(entity);
                    bookFriendTitle.setCount(1);
                    commentAdapter.setBookFriendId(bookFriendId);
                    titleText = TextUtil.replaceNullString(entity.getTitle(), "");
                    int commentListCount = 0;
                    try {
                        // A missing or non-numeric count leaves commentListCount at 0 instead of
                        // aborting the bind.
                        commentListCount = Integer.parseInt(entity.getCommentListCount());
                    } catch (Exception exception) {

                    }
                    selectTab.updateCount(commentListCount);

                    // Posted so that the header has been laid out after bindData before its height
                    // is read; until then the threshold uses the old headerHeight.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookFriendTitle.getView() != null) {
                                headerHeight = bookFriendTitle.getView().getMeasuredHeight();
                            }
                        }
                    });

                    // Recommended titles are requested only for a non-empty recommend_booklist,
                    // and they arrive through getRecommendListLiveData.
                    if (entity.getRecommend_booklist() != null && entity.getRecommend_booklist().size() > 0) {
                        finalChapterViewModel.loadRecommendList();
                    }
                    applyBgColor(entity.getBg_color());
                }
            }
        });
        // 推荐数据
        detailViewModel.getInviteList().observe(this, new Observer<List<InviteAnswerEntity>>() {
            // The invite list and the comment list take turns in the same area. This hides the tab
            // and the comments and shows quick invite; with isShowInviteMore the topic item is
            // shown and the per-row invite buttons are hidden, otherwise the reverse.
            @Override
            public void onChanged(List<InviteAnswerEntity> inviteAnswerEntities) {
                selectTab.setCount(0);
                commentAdapter.setData(null);
                inviteRecommendAdapter.setShowInviteButton(!detailViewModel.isShowInviteMore());
                inviteRecommendAdapter.setData(inviteAnswerEntities);
                quickInviteItem.setCount(1);
                topicItem.setCount(detailViewModel.isShowInviteMore() ? 1 : 0);

                adapter.notifyDataSetChanged();

                // 验证是否所有的用户都已邀请，如果都已邀请，该button置灰
                checkInviteStatus();

                // 推荐曝光
                StatisticsAgent.track("booklist_inviterecommend_#_show");
            }
        });
        detailViewModel.getCommentList().observe(this, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> entities) {
                // While removeComment is editing the adapter's list, the new list is not applied;
                // the flag makes removeComment re-post the current value afterwards, so this
                // observer runs again once the edit is done.
                if (isDispatching) {
                    hasPendingRefresh = true;
                    return;
                }

                // The reverse of the invite observer: comments and tab on, invite rows, quick
                // invite and topic item off.
                commentAdapter.setData(entities);
                selectTab.setCount(1);
                inviteRecommendAdapter.setData(null);
                quickInviteItem.setCount(0);
                topicItem.setCount(0);

                adapter.notifyDataSetChanged();

                reportExposure();

                hasPendingRefresh = false;
            }
        });
        detailViewModel.getMoreCommentList().observe(this, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> entities) {
                if (isDispatching) {
                    hasPendingRefresh = true;
                    return;
                }

                // Appends the next page to the existing comments, behind the same in-progress
                // guard as the full list.
                commentAdapter.addData(entities);
                adapter.notifyDataSetChanged();

                hasPendingRefresh = false;
            }
        });
        detailViewModel.getRecommendList().observe(this, new Observer<List<BookFriendResponse.BookFriendEntity>>() {
            @Override
            public void onChanged(List<BookFriendResponse.BookFriendEntity> entityList) {
                // Turns on the title row, then fills the recommendation section under it.
                titleItem.setCount(1);
                recommendItem.setData(entityList);
                adapter.notifyDataSetChanged();
            }
        });
        detailViewModel.getLoadMoreStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    // For example, the scroll listener sets status 2 while a page loads; any value
                    // other than 4 is passed on to the footer as it is.
                    if (status == 4) {
                        // 没有更多数据时隐藏footer，展示书友列表
                        footerItem.setCount(0);
                        friendListItem.setCount(1);
                    } else {
                        footerItem.setFooterStatus(status);
                    }
                }
            }
        });
        detailViewModel.getListState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                if (value == null) {
                    return;
                }
                // State -1 marks a deleted topic and also hides the title-bar options. State 5
                // turns on the empty-list row. State 3 shows the no-recommendation text, and any
                // other value shows the retry button with the request-error text.
                if (value == -1) {
                    //该话题已删除
                    notifyLoadStatus(3);
                    emptyDataView.setEmptyDataText("该话题已删除");
                    if (titleBar != null) {
                        titleBar.hideOptionViews();
                    }
                } else if (value == 5) {
                    notifyLoadStatus(2);
                    if (emptyListItem.getCount() == 0) {
                        emptyListItem.setCount(1);
                    }
                } else if (value == 3) {
                    notifyLoadStatus(value);
                    emptyDataView.setEmptyDataText("暂无相关推荐");
                } else {
                    notifyLoadStatus(value);
                    emptyDataView.setEmptyDataButton(getString(R.string.online_error_retry));
                    emptyDataView.setEmptyDataText(getString(R.string.net_request_error_retry));
                }
            }
        });
        detailViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(BookFriendDetailActivity.this, msg);
                }
            }
        });

        actionViewModel.getLikeResult().observe(this, new Observer<BaseBookCommentEntity>() {
            @Override
            public void onChanged(@Nullable BaseBookCommentEntity entity) {
                if (entity != null) {
                    // Processing is cleared and the pending entry removed before the success
                    // check, so a failed request can be retried with a new tap.
                    entity.setProcessingLikes(false);
                    Pair<ImageView, TextView> likePair = pendingLikes.remove(entity);
                    if (entity.isSuccess()) {
                        // The count moves one step in the direction of isLike(). The cached list
                        // for the current sortType is updated, and code 135175 tells other lists;
                        // this screen's own handler skips the posted object by identity.
                        if (entity.isLike()) {
                            entity.setLike_count(CommentUtil.incrementLikeCount(entity.getLike_count()));
                        } else {
                            entity.setLike_count(CommentUtil.decrementLikeCount(entity.getLike_count()));
                        }
                        if (likePair != null) {
                            CommentLikeHelper.updateLikeView(entity, likePair.first, likePair.second);
                        }
                        detailViewModel.updateCommentLike(sortType, entity);
                        CommentServiceEvent.post(135175, entity);
                    } else {
                        SetToast.setToastStrShort(BookFriendDetailActivity.this, entity.getErrorTitle());
                    }
                }
            }
        });

        actionViewModel.getDeleteResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(BookCommentDetailEntity entity) {
                // Passes true so the deletion is also broadcast to other screens with code 135174.
                removeComment(entity, true);
            }
        });

        actionViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(BookFriendDetailActivity.this, msg);
                }
            }
        });

        actionViewModel.getDeletedTopic().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String topicId) {
                // Broadcasts the deleted topic id with code 135179 before closing this page.
                CommentServiceEvent.post(135179, topicId);
                finish();
            }
        });
    }

    /**
     * Registers on the event bus only once. It builds each section and registers them with the
     * adapter in a fixed order, and it attaches the scroll listener that drives paging, the title
     * bar and exposure.
     */
    public final void initView() {
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
        adapter = new RecyclerDelegateAdapter(this);
        bookFriendTitle = new BookFriendTitle();
        quickInviteItem = new QuickInviteItem(0);
        quickInviteItem.setItemClickListener(new QuickInviteItem.ItemClickListener() {

            @Override
            public void onItemClick() {
                // Acts only while the quick-invite item reports isShow. After the login dialog
                // emits true it shows loading and invites every user currently in the
                // recommendation adapter; errors from the dialog are ignored.
                if (inviteRecommendAdapter != null && oneClickInviteViewModel != null && quickInviteItem.isShow()) {
                    // 一键邀请点击
                    StatisticsAgent.track("booklist_inviterecommend_quickinvite_click");
                    LoginDialogHelper.showLoginDialog(BookFriendDetailActivity.this, getString(R.string.login_tip_title_invite), Gravity.CENTER)
                            .filter(new Predicate<Boolean>() {
                                @Override
                                public boolean test(@NonNull Boolean aBoolean) throws Exception {
                                    if (!aBoolean) {
                                        return false;
                                    }
                                    return true;
                                }
                            }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            showLoading();
                            oneClickInviteViewModel.inviteUnInvitedUsers(bookFriendId, inviteRecommendAdapter.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });

                }
            }
        });
        // Receives bookFriendId as read from the intent, before any detail response can replace
        // it.
        inviteRecommendAdapter = new InviteRecommendAdapter(this, bookFriendId, true);
        inviteRecommendAdapter.setInviteListener(new InviteRecommendAdapter.InviteListener() {
            @Override
            public void onInvite(String topic_id, String user_id) {
                if (oneClickInviteViewModel == null) {
                    return;
                }
                // 单独邀请点击
                StatisticsAgent.track("booklist_inviterecommend_invite_click");
                LoginDialogHelper.showLoginDialog(BookFriendDetailActivity.this, getString(R.string.login_tip_title_invite), Gravity.CENTER)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(@NonNull Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    return false;
                                }
                                return true;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        showLoading();
                        oneClickInviteViewModel.queryInviteStatus(topic_id, user_id);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }
        });
        topicItem = new TopicItem(bookFriendId);
        selectTab = new SelectTabItem(1);
        // A page opened after publishing starts on the latest order instead of the default.
        if (fromPublish) {
            selectTab.setDefaultType("0");
            sortType = "2";
        }
        selectTab.setOnSwitchChangeListener(new SelectTabItem.SwitchChangeListener() {
            // Rapid taps and offline taps are dropped. Type "1" selects the default order and any
            // other type selects latest ("2"). The reload passes true as its third argument, where
            // onLoadData and paging pass false.
            @Override
            public void onSwitch(String type) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable()) {//无网络
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "网络异常，请检查后重试", Gravity.CENTER);
                    return;
                }
                if (TextUtils.equals(type, "1")) {
                    sortType = "1";
                    // 默认排序点击
                    StatisticsAgent.track("booklist_#_default_click");
                    StatisticsAgent.track("booklist_#_default_show");
                } else {
                    sortType = "2";
                    // 最新排序点击
                    StatisticsAgent.track("booklist_#_new_click");
                    StatisticsAgent.track("booklist_#_new_show");
                }
                detailViewModel.loadBookFriendDetail(bookFriendId, sortType, true);
            }
        });

        commentAdapter = new BookAdapter();
        commentAdapter.setBookClickListener(new BookAdapter.BookClickListener() {
            @Override
            public void onBookClick(AllCommentBookEntity entity) {
                // Entries without an id are ignored. The KMBook comes from finalChapterViewModel
                // on the io thread and is handled on the main thread, and addSubscription keeps
                // the subscription tied to this activity.
                if (TextUtil.isEmpty(entity.getId())) {
                    return;
                }
                addSubscription(finalChapterViewModel.removeBookFromShelf(entity.getKMBook()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KMBook>() {
                    @Override
                    public void accept(KMBook book) throws Exception {
                        // A null result opens nothing. A book without an author borrows the author
                        // from the entity's own KMBook before it is opened.
                        if (book == null) {
                            return;
                        }
                        if (TextUtil.isEmpty(book.getBookAuthor())) {
                            if (entity.getKMBook() != null && TextUtil.isNotEmpty(entity.getKMBook().getBookAuthor())) {
                                book.setBookAuthor(entity.getKMBook().getBookAuthor());
                            }
                        }
                        BookNavigator.openBook(BookFriendDetailActivity.this, book, "action.fromBookStore");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the lookup fails, the entity's own KMBook is opened instead.
                        BookNavigator.openBook(BookFriendDetailActivity.this, entity.getKMBook(), "action.fromBookStore");
                    }
                }));
            }

            @Override
            public void onTopicClick(String topic_id) {
            }

            @Override
            public void onReplyClick(BookCommentDetailEntity entity) {
            }

            @Override
            public void onLikeClick(BookCommentDetailEntity entity, ImageView likeIcon, TextView likeTextView, boolean isBeforeLike) {

                StatisticsAgent.track("booklist_comment_like_click");
                if (TextUtil.isNotEmpty(entity.getStat_code())) {
                    StatisticsAgent.trackStat(entity.getStat_code().replace("[action]", "_click"), entity.getStat_params());
                }

                // For example, the first tap on icon A records A and sends a request; a second tap
                // on A while it is processing and animReady is true only replays the animation.
                int itemHashCode = likeIcon.hashCode();
                if (animReady || likeAnimCount != itemHashCode) {
                    if (entity.isProcessingLikes() && likeAnimCount == itemHashCode) {
                        if (!entity.isLike()) {
                            playLikeAnim(likeIcon, isBeforeLike);
                        }
                        return;
                    }
                    likeAnimCount = itemHashCode;
                    if (!entity.isLike()) {
                        playLikeAnim(likeIcon, isBeforeLike);
                    }
                } else {
                    playLikeAnim(likeIcon, isBeforeLike);
                    return;
                }
                entity.setProcessingLikes(true);

                if (actionViewModel != null && !pendingLikes.containsKey(entity)) {
                    pendingLikes.put(entity, new Pair<>(likeIcon, likeTextView));
                    entity.setLikeType(1);
                    entity.setTopic_id(bookFriendId);
                    // The request carries like type 1, this topic's id and a unique string built
                    // from the biz topic and comment ids.
                    entity.setUniqueString(CommentUtil.buildUniqueString(entity.getBiz_topicId(), entity.getBiz_topicCommentId(), ""));
                    actionViewModel.requestLike(entity);
                }
            }

            @Override
            public void onMoreClick(BookCommentDetailEntity entity) {
                showCommentDialog(entity, false);
            }

            @Override
            public void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal) {
                if (recyclerView == null) {
                    return;
                }
                recyclerView.scrollToPosition(positionAtTotal);
            }
        });

        // Built after inject has set tabType, which the recommend and friend-list sections
        // receive.
        emptyListItem = new FooterDelegate(R.layout.book_friend_detail_empty_list_item);
        titleItem = new FooterDelegate(R.layout.book_friend_title_item);
        recommendItem = new RecommendItem(tabType, "FROM_BOOK_FRIEND_DETAIL");
        footerItem = new FooterItem2();
        friendListItem = new FriendListItem(tabType);

        adapter.registerItem(bookFriendTitle)
                .registerItem(quickInviteItem)
                .registerItem(inviteRecommendAdapter)
                .registerItem(topicItem)
                .registerItem(selectTab)
                .registerItem(commentAdapter)
                .registerItem(emptyListItem)
                .registerItem(titleItem)
                .registerItem(recommendItem)
                .registerItem(footerItem)
                .registerItem(friendListItem);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paging and top detection run only when a drag starts or scrolling stops, not on every
        // frame. At the bottom with more pages, the next page is requested and the footer is set
        // to 2. At the top, scrollY is reset so the summed offset matches the real one again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (detailViewModel != null && detailViewModel.hasMorePages() && !recyclerView.canScrollVertically(1)) {//滑到底了
                        detailViewModel.loadBookFriendDetail(bookFriendId, sortType, false);
                        footerItem.setFooterStatus(2);//加载中
                    }
                    if (!recyclerView.canScrollVertically(-1)) {//滑到最顶上了，恢复顶部状态值
                        scrollY = 0;
                        onScrollChanged(0);
                    }
                }

                // 滑动停止后重新上报曝光
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The summed dy stands in for the list offset, which a RecyclerView does not give
                // directly.
                scrollY += dy;
                onScrollChanged(scrollY);
            }
        });

        // 默认排序曝光打点
        StatisticsAgent.track("booklist_#_default_show");
    }

    @Override
    public void inject() {
        actionViewModel = new ViewModelProvider(this).get(BookFriendDetailImpleViewModel.class);
        actionViewModel.setSourceType("9");
        detailViewModel = new ViewModelProvider(this).get(BookFriendDetailViewModel.class);
        finalChapterViewModel = new ViewModelProvider(this).get(FinalChapterViewModel.class);
        oneClickInviteViewModel = new ViewModelProvider(this).get(OneClickInviteViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            tabType = intent.getStringExtra("INTENT_TAB_TYPE");
            bookFriendId = intent.getStringExtra("INTENT_BOOK_FRIEND_ID");
            fromPublish = intent.getBooleanExtra("INTENT_BOOK_FRIEND_DETAIL_IS_FROM_PUBLISH", false);
        }
        initObserve();
    }

    public final void openRecommendBook() {
        // Continues only when the login check emits true and a user is logged in. The value from
        // requestLogin must then be true before the recommend-book page opens with tabType, type
        // "2", bookFriendId and titleText; errors are ignored.
        inviteDisposable = LoginDialogHelper.checkLoginObservable(this).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                return aBoolean && UserManager.getInstance().isLogin();
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // The filter above already required both conditions, so this takes requestLogin
                // unless the login state changes between the two checks.
                if (aBoolean && UserManager.getInstance().isLogin()) {
                    return LoginDialogHelper.requestLogin(BookFriendDetailActivity.this);
                } else {
                    return Observable.just(false);
                }
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                StatisticsAgent.track("booklist_recommendbook_#_click");//推荐书籍点击
                BookDetailNavigator.openRecommendBookPage(BookFriendDetailActivity.this, tabType,
                        "2", bookFriendId, titleText);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Does nothing for a null entity, when there is no adapter, or while a list update is pending.
     * For example, with a tab count of 10 and one matching comment, the comment is removed, the
     * count becomes 9, the cache is cleared and, when asked for, the deletion is broadcast.
     */
    public final void removeComment(BookCommentDetailEntity detailEntity, boolean isNeedSendDeleteEvent) {
        if (detailEntity == null || commentAdapter == null || hasPendingRefresh) {
            return;
        }

        // Set before the list is touched so that list observers running meanwhile record a pending
        // refresh instead of replacing the list under the iterator.
        isDispatching = true;

        int commentCount = selectTab.getCommentCount();
        List<BookCommentDetailEntity> entities = commentAdapter.getData();
        Iterator<BookCommentDetailEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            BookCommentDetailEntity entity = iterator.next();
            String topicCommentId = entity.getTopic_comment_id();
            // Matches by topic_comment_id; every entry with that id is removed, and each removal
            // lowers the count by one.
            if (detailEntity.getTopic_comment_id().equals(topicCommentId)) {
                iterator.remove();
                //同步删除评论到全局列表
                if (isNeedSendDeleteEvent) {
                    CommentServiceEvent.post(135174, detailEntity);
                }
                commentCount--;
                detailViewModel.clearCache();
            }
        }
        // The empty row is turned on only once, when the last comment goes.
        if (entities.size() == 0 && emptyListItem != null && emptyListItem.getCount() == 0) {
            emptyListItem.setCount(1);
        }

        selectTab.updateCount(commentCount);

        adapter.notifyDataSetChanged();

        isDispatching = false;

        // Re-posts the list the skipped observer would have applied; postValue runs the observer
        // again on the main thread now that isDispatching is false.
        if (hasPendingRefresh) {
            List<BookCommentDetailEntity> pendingData = detailViewModel.getCommentList().getValue();
            detailViewModel.getCommentList().postValue(pendingData);
        }
    }

    public void hideLoading() {
        // Checked first so that calling it with no overlay showing does nothing.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }
    }

    /**
     * With a threshold of 300, a scrollY of 100 keeps the coloured bar and 350 switches to the
     * white bar showing titleText. Past 20 px in either direction the title text is set in both
     * cases.
     */
    public final void onScrollChanged(int scrollY) {
        // 滑动在头部区域内，固定顶部应该在透视状态下
        if (scrollY < getHeaderScrollThreshold()) {
            // 回到初始状态
            titleBar.setColorTitle(bgColor);
        } else {
            // 置顶状态
            titleBar.setWhiteTitle(titleText);
        }

        // 滑动一段距离后，始终显示标题
        if (Math.abs(scrollY) > 20) {
            titleBar.setTitleBarName(titleText);
        }
    }

    /**
     * A colour that fails validation falls back to the default fill. Any exception is ignored,
     * leaving the previous bgColor and the views already updated as they are. The colour is
     * applied to the title bar, the tab and the quick-invite item.
     */
    public final void applyBgColor(String color) {
        try {
            if (!ColorUtil.isValidColor(color)) {
                bgColor = ContextCompat.getColor(this, R.color.standard_fill_f8f5ee);
            } else {
                bgColor = Color.parseColor(color);
            }
            if (titleBar != null) {
                titleBar.setRootBackgroundColor(bgColor);
            }
            if(selectTab != null){
                selectTab.setBgColor(bgColor);
            }
            if (quickInviteItem != null) {
                quickInviteItem.setBgColor(bgColor);
            }
        } catch (Throwable ignored) {
        }
    }

    // 验证是否所有的用户都已邀请，如果都已邀请，该button置灰
    public void checkInviteStatus() {
        // Scans the recommendation list off the main thread and refreshes the quick-invite item on
        // the main thread only if no user is still uninvited. An empty list also counts as all
        // invited.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean needSetDisable = true;
                for (InviteAnswerEntity entity : inviteRecommendAdapter.getData()) {
                    if (entity.isUnInvite()) {
                        needSetDisable = false;
                        break;
                    }
                }
                if (needSetDisable && quickInviteItem != null) {
                    AppContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            quickInviteItem.refreshView();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
        if (inviteDisposable != null && !inviteDisposable.isDisposed()) {
            inviteDisposable.dispose();
        }
    }

    @SubscribeEvent
    public void onEventMainThread(CommentServiceEvent msg) {
        switch (msg.getCode()) {
            case 135174://主题评论那边删除接收消息
                // Skipped while this screen is in front, so the event it posts itself from
                // removeComment does not remove the comment a second time. Passing false keeps
                // this screen from broadcasting the deletion again.
                if (AppManager.getInstance().getCurrentActivity() != this) {
                    removeComment((BookCommentDetailEntity) msg.getData(), false);
                }
                break;
            case 135175://其他列表页点赞状态改变消息
                BookCommentDetailEntity commentEntity = null;
                try {
                    // If the data is not a BookCommentDetailEntity, the cast fails and the data is
                    // turned into one through a Gson round trip.
                    commentEntity = (BookCommentDetailEntity) msg.getData();
                } catch (Exception exception) {
                    Gson gson = GsonHolder2.getInstance().getGson();
                    String json = gson.toJson(msg.getData());
                    commentEntity = gson.fromJson(json, BookCommentDetailEntity.class);
                }
                List<BookCommentDetailEntity> bookFriendDetailList = commentAdapter.getData();
                for (BookCommentDetailEntity entity : bookFriendDetailList) {
                    // The identity check skips the object this screen posted itself from the like
                    // observer. Only the first match is updated before returning.
                    if (entity.isUniqueStringEquals(commentEntity) && entity != commentEntity) {
                        entity.setLike_count(commentEntity.getLike_count());
                        entity.setIs_like(commentEntity.getIs_like());
                        commentAdapter.notifyRangeSetChanged();
                        detailViewModel.updateCommentLike(sortType, entity);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    @SubscribeEvent
    public void onHandlerUserEvent(CommentServiceEvent event) {
        if (event == null) {
            return;
        }
        try {
            switch (event.getCode()) {
                case 135178:
                    if (!(event.getData() instanceof HashMap)) {
                        return;
                    }
                    HashMap params = (HashMap) event.getData();
                    if (params == null || params.size() == 0) {
                        return;
                    }
                    if (inviteRecommendAdapter == null) {
                        return;
                    }
                    String topicId = (String) params.get("topic_id");
                    if (TextUtil.isEmpty(topicId) || !bookFriendId.equals(topicId)) {
                        return;
                    }
                    List<InviteAnswerEntity> dataList = inviteRecommendAdapter.getData();
                    for (InviteAnswerEntity entity : dataList) {
                        if (!params.containsKey(entity.getUid())) {
                            continue;
                        } else {
                            String invited = (String) params.get(entity.getUid());
                            entity.setInvited(invited);
                            // A map of size 2 holds "topic_id" and one user, so the scan stops
                            // after that user's row is updated.
                            if (params.size() == 2) {
                                break;
                            }
                        }
                    }
                    AppContextHolder.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            inviteRecommendAdapter.notifyDataSetChanged();
                        }
                    });
                    checkInviteStatus();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadData() {
        // Clears the cached pages and loads the first page in the current order, then logs the
        // open event with booklistid.
        notifyLoadStatus(1);
        detailViewModel.clearCache();
        detailViewModel.loadBookFriendDetail(bookFriendId, sortType, false);

        HashMap<String, String> params = new HashMap<>(2);
        params.put("booklistid", bookFriendId);
        StatisticsAgent.trackWithParams("booklist_#_#_open", params);
    }

    @Override
    public void setEmptyViewListener(KMMainEmptyDataView emptyDataView) {
        super.setEmptyViewListener(emptyDataView);
        // Kept so the list-state observer can change the empty view's text and button.
        this.emptyDataView = emptyDataView;
    }

    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else {
            if (getDialogHelper().isDialogShow()) {
                getDialogHelper().dismissAllDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Reports exposure stat events for the comments in a visible range. Positions are turned from
     * whole-list positions into indexes within the comment block, using the start and end the
     * adapter gives for that block.
     */
    public static class ExposureTask implements Runnable {

        public CopyOnWriteArrayList<BookCommentDetailEntity> comments = new CopyOnWriteArrayList<>();
        public int firstVisiblePosition;
        public int lastVisiblePosition;
        public int scopeStartPosition;
        public int scopeEndPosition;

        public ExposureTask(BookAdapter commentAdapter, int firstVisiblePosition, int lastVisiblePosition) {
            // With no adapter or no data, comments stays empty and run returns at once.
            if (commentAdapter == null || TextUtil.isEmpty(commentAdapter.getData())) {
                return;
            }

            List<BookCommentDetailEntity> dataSet = commentAdapter.getData();
            // Copies the data into a CopyOnWriteArrayList, so the background run works on this
            // snapshot rather than the adapter's live list.
            comments.addAll(dataSet);

            this.firstVisiblePosition = firstVisiblePosition;
            this.lastVisiblePosition = lastVisiblePosition;
            this.scopeStartPosition = commentAdapter.getScopeStartPosition();
            this.scopeEndPosition = commentAdapter.getScopeEndPosition();
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isEmpty(comments)) {
                    return;
                }

                // A first row before the block maps to index 0; otherwise it is offset into the
                // block, so with a start of 3, row 5 gives 2.
                if (firstVisiblePosition <= scopeStartPosition) {
                    firstVisiblePosition = 0;
                } else {
                    firstVisiblePosition -= scopeStartPosition;
                }
                // With scope 3..12, last visible 9 gives 7, and subList(2, 7) reports comments 2
                // to 6. A last visible row past the block, such as 15, is clamped to 12 - 3 + 1 = 10.
                if (lastVisiblePosition <= scopeEndPosition) {
                    lastVisiblePosition = lastVisiblePosition - scopeStartPosition + 1;
                } else {
                    lastVisiblePosition = scopeEndPosition - scopeStartPosition + 1;
                }

                // 防止越界引起的crash
                if (firstVisiblePosition < 0 || lastVisiblePosition > comments.size() || firstVisiblePosition > lastVisiblePosition) {
                    return;
                }
                // Each comment is marked exposed before its events are sent, so later runs skip
                // it. Its own stat code and each attached book's code are sent with "[action]"
                // replaced by "_show", and any failure is caught below.
                for (BookCommentDetailEntity spotDataEntity : new ArrayList<>(comments.subList(firstVisiblePosition, lastVisiblePosition))) {
                    // 曝光上报
                    if (spotDataEntity != null && !spotDataEntity.isExposed()) {
                        spotDataEntity.setExposed(true);
                        if (TextUtil.isNotEmpty(spotDataEntity.getStat_code())) {
                            StatisticsAgent.trackStat(spotDataEntity.getStat_code().replace("[action]", "_show"), spotDataEntity.getStat_params());
                        }
                        List<AllCommentBookEntity> bookInfoList = spotDataEntity.getBook_info_list();
                        for (AllCommentBookEntity allCommentBookEntity : bookInfoList) {
                            if(TextUtil.isNotEmpty(allCommentBookEntity.getStat_code())) {
                                StatisticsAgent.trackStat(allCommentBookEntity.getStat_code().replace("[action]", "_show"), allCommentBookEntity.getStat_params());
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {

            }
        }
    }
}
