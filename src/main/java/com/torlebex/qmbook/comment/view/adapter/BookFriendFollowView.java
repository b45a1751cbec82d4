/*
 * Shows a pull-to-refresh feed of dynamics from followed users inside a pager page, and switches
 * between a one-click follow suggestion list, the dynamics feed, an empty-feed tip with
 * recommended users, or a load status page. loadData builds the views and gets two activity-scoped
 * view models. It then starts the first load and subscribes the observers. Each observer sets item
 * counts and data on the sections of one RecyclerDelegateAdapter and then notifies it. Likes go
 * through detailViewModel, with likeStateMap holding the tapped views until the result arrives;
 * follows and list loads go through followViewModel. EventBus events keep like counts and follow
 * states in step with other screens; createSuccessContentView registers for them and destroy
 * unregisters.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimFastPagerLoadView;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendDetailImpleViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookFriendFollowViewModel;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.AppContextHolder;
import unnamed.EventBus;
import unnamed.FollowDialogHelper;
import unnamed.FollowTipDialog;
import unnamed.FooterItem;
import unnamed.LoginDialogHelper;
import unnamed.MoreItem;
import unnamed.NetworkUtil;
import unnamed.StatisticsAgent;
import unnamed.SubscribeEvent;
import unnamed.TagTextBinder;
import unnamed.UserManager;

/**
 * Implements OnRefreshListener so the pull gesture calls onRefresh; createSuccessContentView
 * installs it as its own listener.
 */
public class BookFriendFollowView extends BaseBookAnimFastPagerLoadView implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bottom row of the list: its count is 1 under a non-empty feed or recommendation list, and
     * its status code comes from the load status observer or the scroll listener.
     */
    private FooterItem footerItem;
    /**
     * Feed of comments and posts; the exposure check, the like sync event and the feed observers
     * all read or replace its data.
     */
    private BookAdapter dynamicAdapter;
    /**
     * Recommended users shown under the empty-feed tip; handlerFollowUser updates their follow
     * status in place.
     */
    private RecommendFollowAdapter followPersonAdapter;
    private BookFriendFollowViewModel followViewModel;
    private CommentActionDialog commentActionDialog;
    /**
     * Set by every list or page-state observer and returned by haveLazyData, so it turns true
     * after the first result of any kind.
     */
    private boolean loaded = false;
    private TextView updateTipsView;
    private LinearLayout oneClickLayout;
    /**
     * Package-private because FollowErrorObserver reads it; filled in the constructor or lazily in
     * followUser.
     */
    KMDialogHelper dialogHelper;
    private KMMainButton oneClickButton;
    private MoreItem recommendItem;
    private MoreItem moreItem;
    private KMMainEmptyDataView emptyDataView;
    private View lineView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Package-private because FollowTipClickListener reaches it through FollowErrorObserver to
     * open the login dialog.
     */
    Context context;
    private RecyclerDelegateAdapter delegateAdapter;
    /**
     * Holds the one-click follow candidates; getFollowUids and the button label read their checked
     * flags.
     */
    private OneClickFollowAdapter commentAdapter;
    /**
     * Title row above the one-click candidates; its count is 1 only while that list is shown.
     */
    private MoreItem headerItem;
    private boolean likeBusy;
    /**
     * hashCode of the like ImageView from the last accepted tap, used to tell a repeat tap on the
     * same row from a tap on another row.
     */
    private int lastLikeViewHash;
    private BookFriendDetailImpleViewModel detailViewModel;
    /**
     * 点赞跟状态的关系
     */
    private HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> likeStateMap = new HashMap<>();

    /**
     * dialogHelper stays null here when the context is not a BaseProjectActivity; followUser can
     * still fill it later.
     */
    public BookFriendFollowView(@NonNull Context context) {
        super(context);
        this.context = context;
        if (context instanceof BaseProjectActivity) {
            this.dialogHelper = ((BaseProjectActivity)context).getDialogHelper();
        }
    }

    /**
     * 举报弹窗
     */
    private void showReportDialog(final BookCommentDetailEntity feedBackEntity) {
        // Without an entity or a dialog helper no dialog can be shown, so the tap is dropped.
        if (feedBackEntity == null || dialogHelper == null) {
            return;
        }
        // The dialog is created once and cached; later calls reuse it and only swap the listener.
        if (commentActionDialog == null) {
            dialogHelper.addDialog(CommentActionDialog.class);
            commentActionDialog = dialogHelper.getDialog(CommentActionDialog.class);
        }
        if (commentActionDialog == null) {
            return;
        }
        // The listener is replaced on every call so that onReport acts on the entity of the latest
        // tap.
        commentActionDialog.setActionListener(new CommentActionDialog.ActionListener() {
            @Override
            public void onReport() {
                feedBackEntity.setBook_id(feedBackEntity.getBook().getId());
                BookNavigator.openReportPage(context, feedBackEntity);
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onCancel() {

            }
        });
        // The dialog appears only for comments with a non-empty uid; otherwise the listener is set
        // but nothing is shown.
        if (TextUtil.isNotEmpty(feedBackEntity.getUid())) {
            commentActionDialog.setData("2");
            dialogHelper.showDialog(CommentActionDialog.class);
        }
    }

    /**
     * Returns the window width minus a fixed margin, dp_118 for the one-click list and dp_167 for
     * recommended users. Example: a 1080 px window with dp_118 resolving to 354 px gives 726 px.
     * Non-activity contexts fall back to the screen width.
     */
    private int getOneClickWidth(boolean isBtnWidth) {
        if (getContext() instanceof BaseProjectActivity) {
            return KMScreenUtil.getPhoneWindowWidthPx((Activity) getContext()) - KMScreenUtil.getDimensPx(getContext(), isBtnWidth ? R.dimen.dp_118 : R.dimen.dp_167);
        } else {
            return KMScreenUtil.getScreenWidth(getContext()) - KMScreenUtil.getDimensPx(getContext(), isBtnWidth ? R.dimen.dp_118 : R.dimen.dp_167);
        }
    }

    /**
     * A follow goes straight to the view model behind a loading overlay; an unfollow first asks
     * for confirmation with FollowTipDialog show type 1. The getFollowResult observer removes the
     * overlay when the result comes back.
     */
    private void followUser(final BaseProjectActivity activity, final String uid, boolean isFollow) {
        if (isFollow) {//执行关注操作
            LoadingViewManager.addLoadingView(activity);
            followViewModel.followUser3(uid, true);
        } else {
            // Falls back to the activity's helper when the constructor could not take one from its
            // context.
            if (null == dialogHelper) {
                dialogHelper = activity.getDialogHelper();
            }
            if (dialogHelper != null) {
                dialogHelper.addDialog(FollowTipDialog.class);

                FollowTipDialog followTipDialog = dialogHelper.getDialog(FollowTipDialog.class);
                if (followTipDialog != null) {
                    followTipDialog.setShowType(1);
                    followTipDialog.setOnFollowTipDialogClickListener(new FollowTipDialog.FollowTipListener() {
                        @Override
                        public void onFollowSuccess() {
                        }

                        @Override
                        public void onUnFollowClick() {
                            LoadingViewManager.addLoadingView(activity);
                            followViewModel.followUser3(uid, false);
                        }

                        @Override
                        public void onLoginClick() {

                        }

                    });
                    dialogHelper.showDialog(FollowTipDialog.class);
                }
            }
        }
    }

    /**
     * 曝光上报
     */
    private void postExposureCheck() {
        // The 50 ms delay moves the position reads past the current main-thread message, so they
        // normally come after the layout caused by a preceding notifyDataSetChanged. The positions
        // are read on the main thread and the reporting runs in the background.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }
                // The first item must be fully visible but the last may be partly visible, so a
                // half-shown bottom item counts as exposed and a half-shown top item does not.
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                BackgroundExecutor.execute(new ExposureCheckTask(dynamicAdapter, firstVisiblePosition, lastVisiblePosition));
            }
        }, 50L);
    }

    /**
     * Copies the adapter's items and section scope in its constructor on the main thread, so run
     * works from those copies on a background thread. The entities themselves are shared, so their
     * exposed flags change for the adapter too.
     */
    private static class ExposureCheckTask implements Runnable {
        private CopyOnWriteArrayList<BookCommentDetailEntity> items = new CopyOnWriteArrayList<>();
        private int firstPosition;
        private int lastPosition;
        private int scopeStartPosition;
        private int scopeEndPosition;

        public ExposureCheckTask(BookAdapter dynamicItem, int firstVisiblePosition, int lastVisiblePosition) {
            // With no adapter or no data the copy stays empty and run returns at once.
            if (dynamicItem == null || TextUtil.isEmpty(dynamicItem.getData())) {
                return;
            }
            items.addAll(dynamicItem.getData());

            this.firstPosition = firstVisiblePosition;
            this.lastPosition = lastVisiblePosition;
            this.scopeStartPosition = dynamicItem.getScopeStartPosition();
            this.scopeEndPosition = dynamicItem.getScopeEndPosition();
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isEmpty(items)) {
                    return;
                }
                // Converts adapter positions to indices within the dynamics section. Example:
                // scope 2..12, visible 4..8 gives indices 2..6, so subList(2, 7) covers items 2 to
                // 6. A first position at or before the section start becomes 0, and a last
                // position past the section end is capped at end minus start plus one (11 here).
                if (firstPosition <= scopeStartPosition) {
                    firstPosition = 0;
                } else {
                    firstPosition = firstPosition - scopeStartPosition;
                }

                if (lastPosition <= scopeEndPosition) {
                    lastPosition = lastPosition - scopeStartPosition + 1;
                } else {
                    lastPosition = scopeEndPosition - scopeStartPosition + 1;
                }
                // Skips reporting when the converted range is reversed or outside the copy.
                // Example: with no visible item the layout manager gives -1 for both, and with
                // scope 2..12 this gives first 0 and last -2, so nothing is reported.
                if (firstPosition >= 0 && lastPosition <= items.size() && firstPosition <= lastPosition) {
                    List<BookCommentDetailEntity> exposureData = new ArrayList<>(items.subList(firstPosition, lastPosition));
                    for (BookCommentDetailEntity item : exposureData) {
                        // The exposed flag makes each entity report at most once, across any
                        // number of later checks.
                        if (item != null && !item.isExposed()) {
                            item.setExposed(true);
                            // A post reports every book attached to it, while a plain comment
                            // reports its single book.
                            if (item.isPosts()) {
                                for (AllCommentBookEntity bookEntity : item.getBook_info_list()) {
                                    reportBookExposure(bookEntity);
                                }
                            } else {
                                reportBookExposure(item.getBook());
                            }
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        private void reportBookExposure(AllCommentBookEntity book) {
            if (book == null) {
                return;
            }
            // Books without a stat code are not reported. The "[action]" placeholder becomes
            // "_show", so "bf_book_[action]" is sent as "bf_book__show".
            if (TextUtil.isNotEmpty(book.getStat_code())) {
                StatisticsAgent.onExposure(book.getStat_code().replace("[action]", "_show"), book.getStat_params());
            }
        }
    }

    /**
     * Observers are bound to the activity's lifecycle. Each list observer sets the counts of every
     * section, so the latest result decides which layout is shown.
     */
    private void observeViewModel(final BaseProjectActivity mActivity) {
        // Refreshes after every one-click result; the success toast appears only for a non-null
        // map.
        followViewModel.getOneClickResult().observe(mActivity, new Observer<HashMap<String, String>>() {
            @Override
            public void onChanged(HashMap<String, String> hashMap) {
                if (hashMap != null) {
                    SetToast.setToastStrShort(mActivity, "一键关注成功");
                }
                onRefresh();
            }
        });
        followViewModel.getFollowResult().observe(mActivity, new Observer<FollowPersonEntity>() {
            @Override
            public void onChanged(FollowPersonEntity personEntity) {
                // Removes the overlay added by followUser before showing the result, or a failure
                // toast when the result is null.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (personEntity != null) {
                    FollowDialogHelper.showFollowResult(mActivity, personEntity.isFollowed());
                } else {
                    SetToast.setToastStrShort(mActivity, "操作失败");
                }
            }
        });
        //一键关注列表
        followViewModel.getOneClickFollowList().observe(mActivity, new Observer<List<FollowPersonEntity>>() {
            @Override
            public void onChanged(List<FollowPersonEntity> followList) {
                // Disables pull-to-refresh while the candidates are shown; onRefresh and
                // createSuccessContentView enable it again.
                setEnabled(false);
                setRefreshing(false);
                loaded = true;
                headerItem.setCount(1);
                headerItem.setTitle(followViewModel.getOneClickFollowTitle());
                commentAdapter.setCount(1);
                commentAdapter.setData(followList);
                dynamicAdapter.setData(null);
                recommendItem.setCount(0);
                moreItem.setCount(0);
                followPersonAdapter.setData(null);
                footerItem.setCount(0);
                delegateAdapter.notifyDataSetChanged();
                // The button label starts with the total number of candidates; onSelectionChanged
                // later changes it to the checked count.
                updateOneClickVisibility(true, followList.size());
                StatisticsAgent.onEvent("bookfriends_recommendfollowers_#_show");
            }

        });
        //关注列表
        followViewModel.getDynamicsList().observe(mActivity, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> bookDetailList) {
                // Replaces the feed with a first page and hides all other sections, then shows the
                // update tip and schedules an exposure check for the new rows.
                setRefreshing(false);
                loaded = true;
                dynamicAdapter.setData(bookDetailList);
                headerItem.setCount(0);
                commentAdapter.setData(null);
                recommendItem.setCount(0);
                moreItem.setCount(0);
                followPersonAdapter.setData(null);
                delegateAdapter.notifyDataSetChanged();
                footerItem.setCount(1);
                showUpdateTips();
                postExposureCheck();
            }
        });
        //更多动态详情列表
        followViewModel.getTopicDynamicsList().observe(mActivity, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> bookDetailList) {
                // Appends a further page to the feed. The refresh state and the loaded flag are
                // left unchanged here.
                dynamicAdapter.addData(bookDetailList);
                headerItem.setCount(0);
                commentAdapter.setData(null);
                recommendItem.setCount(0);
                moreItem.setCount(0);
                followPersonAdapter.setData(null);
                footerItem.setCount(1);
                delegateAdapter.notifyDataSetChanged();
            }
        });
        //推荐关注列表
        followViewModel.getRecommendFollowList().observe(mActivity, new Observer<List<FollowPersonEntity>>() {
            @Override
            public void onChanged(List<FollowPersonEntity> personEntities) {
                // The tip row always shows; the recommendation title, users and footer show only
                // when the list is non-empty.
                setRefreshing(false);
                loaded = true;
                recommendItem.setCount(1);
                recommendItem.setTitle(followViewModel.getEmptyDynamicTip());
                if (personEntities != null && personEntities.size() > 0) {
                    moreItem.setCount(1);
                    moreItem.setTitle(followViewModel.getRecommendFollowTitle());
                    followPersonAdapter.setCount(1);
                    followPersonAdapter.setData(personEntities);
                    footerItem.setCount(1);
                } else {
                    moreItem.setCount(0);
                    followPersonAdapter.setCount(0);
                    followPersonAdapter.setData(null);
                    footerItem.setCount(0);
                }
                headerItem.setCount(0);
                commentAdapter.setData(null);
                dynamicAdapter.setData(null);
                delegateAdapter.notifyDataSetChanged();
                StatisticsAgent.onEvent("bookfriends_recommendfollowing_#_show");
            }
        });
        //底部状态
        followViewModel.getLoadStatus().observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Null codes are ignored, so the footer keeps its previous status.
                if (integer != null) {
                    footerItem.setFooterStatus(integer);
                }
            }
        });
        //当前页面状态
        followViewModel.getPageState().observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Hides the one-click bar and passes the code to the load status layout.
                setRefreshing(false);
                loaded = true;
                updateOneClickVisibility(false, 0);
                setLoadStatus(integer);
            }
        });

        detailViewModel.getLikeResult().observe(mActivity, new Observer<BaseBookCommentEntity>() {
            @Override
            public void onChanged(@Nullable BaseBookCommentEntity baseBookCommentEntity) {
                // Clears the pending flag and the map entry first, so a new tap on this entity can
                // send a request whatever the result.
                if (baseBookCommentEntity == null) {
                    return;
                }
                baseBookCommentEntity.setProcessingLikes(false);
                Pair<ImageView, TextView> viewPair = likeStateMap.remove(baseBookCommentEntity);
                // On success the count moves by one in the direction of the like flag. The views
                // captured at tap time are redrawn, and event 135175 is posted for other lists. On
                // failure only the error title is shown and the count stays as it was.
                if (baseBookCommentEntity.isSuccess()) {
                    if (baseBookCommentEntity.isLike()) {
                        baseBookCommentEntity.setLike_count(CommentUtil.increaseLikeCount(baseBookCommentEntity.getLike_count()));
                    } else {
                        baseBookCommentEntity.setLike_count(CommentUtil.decreaseLikeCount(baseBookCommentEntity.getLike_count()));
                    }
                    if (viewPair != null) {
                        CommentLikeHelper.updateLikeView(baseBookCommentEntity, viewPair.first, viewPair.second);
                    }
                    // This view's own handlerEvent also receives the event, but it skips the
                    // entity instance that is already updated.
                    CommentServiceEvent.post(135175, baseBookCommentEntity);
                } else {
                    SetToast.setToastStrShort(mActivity, baseBookCommentEntity.getErrorTitle());
                }
            }
        });
        followViewModel.getKMToastLiveData().observe(mActivity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Any message stops the refresh spinner and removes the loading overlay; only a
                // non-empty message is shown as a toast.
                setRefreshing(false);
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (TextUtil.isNotEmpty(message)) {
                    SetToast.setToastStrShort(getContext(), message);
                }
            }
        });


        // The observer keeps a reference to this view so it can use its dialogHelper and context.
        followViewModel.getKMBasePopupLiveData().observe(mActivity, new FollowErrorObserver(this, mActivity));
    }

    /**
     * Builds every adapter and section that the observers use, so it must run before
     * observeViewModel.
     */
    private void initViews(final BaseProjectActivity mActivity) {
        lineView = findViewById(R.id.line);
        oneClickLayout = findViewById(R.id.one_click_layout);
        oneClickButton = findViewById(R.id.btn_oneclick_follow);
        updateTipsView = findViewById(R.id.btn_update_tips);
        // Passing null still makes the view clickable, so taps on the tip are taken by it and do
        // not reach views beneath it.
        updateTipsView.setOnClickListener(null);
        oneClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("bookfriends_recommendfollowers_follow_click");
                // The uids are read before any login dialog, so the same selection is sent after a
                // successful login.
                final String uids = getFollowUids();
                if (UserManager.getInstance().isLogin()) {
                    setRefreshing(true);
                    followViewModel.oneClickFollow(uids);
                } else {
                    // The filter lets through only a true result, so a closed or failed login
                    // sends nothing; errors are ignored.
                    LoginDialogHelper.showLoginDialog(context, true, false).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            setRefreshing(true);
                            followViewModel.oneClickFollow(uids);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                StatisticsAgent.onEvent("bookfriends_recommendfollowers_cancel_click");
                // Dismisses the suggestions by reloading; whichever list comes back decides the
                // next layout.
                setRefreshing(true);
                onRefresh();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The ids are the positions, so they stay stable across a notify only while rows keep
        // their positions.
        delegateAdapter = new RecyclerDelegateAdapter(getContext()) {
            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        delegateAdapter.setHasStableIds(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag starts or scrolling stops at the bottom and another page exists, the
                // next page is requested and the footer shows status 2 at once. Exposure is
                // checked only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (followViewModel != null && followViewModel.hasNextId()) {
                        if (!recyclerView.canScrollVertically(1)) {
                            followViewModel.loadFollowList(false, false);
                            footerItem.setFooterStatus(2);
                        }
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //曝光上报
                        postExposureCheck();
                    }
                }
            }
        });
        headerItem = new MoreItem(R.layout.book_friend_follow_header_item);
        moreItem = new MoreItem();
        recommendItem = new MoreItem(R.layout.book_friend_follow_tip_item);
        int oneClickWidth = getOneClickWidth(true);
        commentAdapter = new OneClickFollowAdapter(oneClickWidth);
        commentAdapter.setItemClickListener(new OneClickFollowAdapter.ItemClickListener() {
            @Override
            public void onSelectionChanged() {
                // Counts the checked candidates for the label; a count of zero disables the
                // button.
                int count = 0;
                for (FollowPersonEntity personEntity : commentAdapter.getData()) {
                    if (personEntity.isCheck()) {
                        count++;
                    }
                }
                oneClickButton.setText(String.format("  一键关注（%s）", count));
                oneClickButton.setEnabled(count != 0);
            }
        });
        followPersonAdapter = new RecommendFollowAdapter(getOneClickWidth(false));
        followPersonAdapter.setFollowListener(new RecommendFollowAdapter.FollowListener() {
            @Override
            public void onFollowClick(final String uid, final boolean follow) {
                // Without login, the follow is retried with the same uid and flag after a
                // successful login; a closed dialog does nothing.
                if (UserManager.getInstance().isLoggedIn()) {
                    followUser(mActivity, uid, follow);
                } else {
                    LoginDialogHelper.showLoginDialog(context, true, false).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            followUser(mActivity, uid, follow);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }
            }
        });
        dynamicAdapter = new BookAdapter();
        dynamicAdapter.setBookClickListener(new BookAdapter.BookClickListener() {
            @Override
            public void onScrollToPosition(ViewHolder holder, int positionStart, int positionEnd) {
                if (recyclerView == null) {
                    return;
                }
                // Scrolls to the end of the reported range so that the whole range is brought into
                // view.
                recyclerView.scrollToPosition(positionEnd);
            }

            @Override
            public void onBookExposure(AllCommentBookEntity book) {

            }

            @Override
            public void onLikeClick(BookCommentDetailEntity commentDetailEntity, ImageView likeImgView, TextView likeTipView, boolean isLike) {
                BookFriendFollowView.this.onLikeClick(commentDetailEntity, likeImgView, likeTipView, isLike);
            }

            @Override
            public void onMoreClick(BookCommentDetailEntity commentDetailEntity) {
                showReportDialog(commentDetailEntity);
            }

            @Override
            public void onReplyClick(BookCommentDetailEntity commentDetailEntity) {
                // Reply, topic and more taps only send statistics or open the report dialog here;
                // none of them changes the list.
                StatisticsAgent.onEvent("bookfriends_following_commentdetail_click");
            }

            @Override
            public void onTopicClick(String topicId) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("booklistid", topicId);
                StatisticsAgent.onEventWithParams("bookfriends_following_booklist_click", map);
            }
        });

        footerItem = new FooterItem();
        // Starts the footer at status 5 before any load result arrives.
        footerItem.setFooterStatus(5);
        // The registration order fixes the vertical order: header, candidates, feed, tip,
        // recommendation title, recommended users and footer.
        delegateAdapter.registerItem(headerItem).registerItem(commentAdapter).registerItem(dynamicAdapter).registerItem(recommendItem).registerItem(moreItem).registerItem(followPersonAdapter).registerItem(footerItem);
        recyclerView.setAdapter(delegateAdapter);

        // Runs after the sections are set up, because the retry button reads followViewModel only
        // when it is clicked.
        initEmptyView();
    }

    /**
     * 评论点赞
     */
    private void onLikeClick(BookCommentDetailEntity feedback, ImageView likeImgView, TextView likeTipView, boolean isLike) {
        StatisticsAgent.onEvent("bookfriends_following_like_click");
        // The ImageView's hashCode identifies the row that was tapped, so taps on different rows
        // are handled on their own.
        final int likeViewHash = likeImgView.hashCode();
        // A repeated tap on the same view while a like is busy only replays the animation and
        // sends nothing.
        if (likeBusy && lastLikeViewHash == likeViewHash) {
            playLikeAnim(likeImgView, isLike);
            return;
        } else if (feedback.isProcessingLikes() && lastLikeViewHash == likeViewHash) {  //当某条评论快速切换点赞和取消点赞，同一个view只需要处理第一次点赞
            if (!feedback.isLike()) {
                playLikeAnim(likeImgView, isLike);
            }
            return;
        }
        // The animation plays only when a not-yet-liked comment is tapped.
        lastLikeViewHash = likeViewHash;
        if (!feedback.isLike()) {
            playLikeAnim(likeImgView, isLike);
        }
        // The pending flag is set before the map check, so a fast second tap on the same view
        // takes the branch above and sends nothing.
        feedback.setProcessingLikes(true);
        // An entity already in the map has a request in flight, so no duplicate is sent; its flag
        // stays set until the result clears it.
        if (detailViewModel == null || likeStateMap.containsKey(feedback)) {
            return;
        }
        likeStateMap.put(feedback, new Pair<>(likeImgView, likeTipView));
        feedback.setLikeType(1);
        feedback.setBook_id(feedback.getBook().getId());
        // Posts are keyed by topic and topic comment id, and book comments by book, chapter and
        // comment id.
        feedback.setUniqueString(feedback.isPosts() ? CommentUtil.buildPostsUniqueString(feedback.getBiz_topicId(), feedback.getBiz_topicCommentId(), "") :
                CommentUtil.buildBookUniqueString(feedback.getBiz_bookId(), feedback.getChapter_id(), feedback.getBiz_commentId(), ""));
        detailViewModel.requestLike(feedback);
    }

    /**
     * Shows or hides the one-click bar and its divider together. Example: 5 candidates give the
     * label "  一键关注（5）".
     */
    private void updateOneClickVisibility(boolean isVisible, int allCount) {
        if (isVisible) {
            oneClickLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            oneClickButton.setText(String.format("  一键关注（%s）", allCount));
        } else {
            lineView.setVisibility(View.GONE);
            oneClickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更新提示
     */
    private void showUpdateTips() {
        // Shows the tip for 2.5 seconds when the view model has one. Each call posts its own hide,
        // so tips on quick reloads can be hidden early by an older runnable.
        String updateTips = followViewModel.getUpdateTips();
        if (TextUtil.isNotEmpty(updateTips)) {
            updateTipsView.setVisibility(VISIBLE);
            updateTipsView.setText(updateTips);
            updateTipsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTipsView.setVisibility(GONE);
                }
            }, 2500);
        }
    }

    /**
     * Joins the checked uids with commas and drops the trailing one. Example: checked "a" and "b"
     * give "a,b", and nothing checked gives an empty string.
     */
    private String getFollowUids() {
        StringBuilder uids = new StringBuilder();
        for (FollowPersonEntity personEntity : commentAdapter.getData()) {
            if (personEntity.isCheck()) {
                uids.append(personEntity.getUid()).append(",");
            }
        }
        String allUids = uids.toString();
        return allUids.endsWith(",") ? allUids.substring(0, allUids.length() - 1) : allUids;
    }

    @Override
    public int circleColor() {
        // In the simple refresh style the spinner circle is transparent; otherwise it is filled
        // yellow.
        if (BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            return R.color.transparent;
        }
        return R.color.standard_fill_fcc800;
    }

    @Override
    public View createSuccessContentView() {
        // The isRegistered check keeps a repeat call from registering this view twice.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
        setEnabled(true);
        View success = LayoutInflater.from(getContext()).inflate(R.layout.book_friend_follow_view, null, false);
        setOnRefreshListener(this);
        int progressViewStartOffset = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40);
        int progressViewEndOffset = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_50);
        // The trigger distance is the sum of both offsets. Example: dp_40 at 120 px and dp_50 at
        // 150 px give 270 px.
        int distanceToTriggerSync = progressViewStartOffset + progressViewEndOffset;

        // If the offset setters throw, the exception is ignored and the default offsets stay in
        // place.
        try {
            setProgressViewOffset(false, progressViewEndOffset, distanceToTriggerSync);
            setHeaderViewOffsetForSimpleStyle(progressViewStartOffset);
        } catch (Exception ignore) {
        }
        return success;
    }

    private void initEmptyView() {
        emptyDataView = getLoadStatusLayout().getEmptyDataView();
        emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Retry is refused with a toast while offline, so no request is sent.
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastIntShort(getContext(), R.string.net_request_error_retry);
                    return;
                }
                followViewModel.loadFollowList(false, false);
            }
        });
        TagTextBinder.bindTagView(emptyDataView.getNetDiagnosisButton(), this.getClass().getSimpleName());
    }

    @Override
    public void stopLoad(String sourceId) {

    }

    @Override
    public boolean haveLazyData(String sourceId) {
        // Reports whether any result has arrived yet, so the pager can tell if the page still
        // needs loading.
        return loaded;
    }

    @Override
    public void loadData(String sourceId) {
        // Does nothing unless the context is a BaseProjectActivity, which leaves followViewModel
        // null and makes onRefresh a no-op.
        if (context == null) {
            return;
        }
        if (!(context instanceof BaseProjectActivity)) {
            return;
        }
        initViews((BaseProjectActivity) getContext());
        // Both view models are keyed by this class's simple name (the like model also by its own
        // class name) and scoped to the activity, so every instance of this view in that activity
        // shares them.
        detailViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(getClass().getSimpleName() + "_" + BookFriendDetailImpleViewModel.class.getSimpleName(), BookFriendDetailImpleViewModel.class);
        detailViewModel.setSourceType("12");
        followViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(getClass().getSimpleName(), BookFriendFollowViewModel.class);
        // Shows the load status layout before the first request. The observers are subscribed
        // after the request; LiveData gives an active observer its latest value, so an early
        // result is still received.
        setLoadStatus(1);
        followViewModel.loadFollowList(true, false);
        observeViewModel((BaseProjectActivity) getContext());

        StatisticsAgent.onEvent("bookfriends_following_#_open");
    }

    @Override
    public void onRefresh() {
        // Enables pull-to-refresh again, since the one-click list turns it off.
        setEnabled(true);
        if (followViewModel == null) {
            return;
        }
        // While a load is running the spinner is stopped and no second request is sent.
        if (followViewModel.isLoading()) {
            setRefreshing(false);
            return;
        }
        followViewModel.loadFollowList(false, true);
    }

    @Override
    public void destroy() {
        // Unregisters so the bus no longer calls into this view after it is destroyed.
        super.destroy();
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void handlerEvent(CommentServiceEvent event) {
        // Event 135175 carries a liked entity. The first feed entry with the same unique string
        // that is a different instance takes its count and like flag. The same instance was
        // already updated in place, so the loop continues past it. A cast error is ignored.
        switch (event.getCode()) {
            case 135175:
                try {
                    BookCommentDetailEntity bookCommentDetailEntity = (BookCommentDetailEntity) event.getData();
                    List<BookCommentDetailEntity> data = dynamicAdapter.getData();
                    for (BookCommentDetailEntity comment : data) {
                        if (comment.isUniqueStringEquals(bookCommentDetailEntity)) {    //找到相同的评论或回复
                            if (comment != bookCommentDetailEntity) {
                                comment.setLike_count(bookCommentDetailEntity.getLike_count());
                                comment.setIs_like(bookCommentDetailEntity.getIs_like());
                                dynamicAdapter.notifyRangeSetChanged();
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    @SubscribeEvent(threadMode = ThreadMode.MAIN)
    public void handlerFollowUser(UserServiceEvent userServiceEvent) {
        switch (userServiceEvent.getEventType()) {
            // Event 331793 carries a map from uid to follow status. Only the first matching
            // recommended user is updated before the loop stops, and any other payload type is
            // ignored.
            case 331793:
                HashMap<String, String> followMap = null;
                try {
                    if (!(userServiceEvent.getData() instanceof HashMap)) {
                        return;
                    }
                    followMap = (HashMap<String, String>) userServiceEvent.getData();
                } catch (Exception ignored) {
                }
                if (followMap == null) {
                    return;
                }
                for (FollowPersonEntity personEntity : followPersonAdapter.getData()) {
                    if (followMap.containsKey(personEntity.getUid())) {
                        personEntity.setFollow_status(followMap.get(personEntity.getUid()));
                        followPersonAdapter.notifyRangeSetChanged();
                        break;
                    }
                }
                break;
        }
    }
}
