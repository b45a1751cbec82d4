/*
 * Runs a comment list that slides up from the bottom over the reader, for either a chapter or a
 * single paragraph (paragraph mode is source "13"). initData builds the views first, then
 * registers LiveData observers on the shared viewModel and on readerCommentViewModel, then lets
 * the subclass start loading. Writing a comment goes publish bar, login, account check, rule
 * dialog, input dialog, then handleCommentPublish and the subclass's publishComment; the publish
 * observer then bumps the count, broadcasts the new entity and updates the draft cache. Likes go
 * the same way: onLikeClick stores the icon and count views in pendingLikeViews, and the
 * like-result observer takes them out to redraw.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.ReaderCommentPublishLayout;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.InteractEntranceEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.view.BaseCommentListActivity;
import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmbook.comment.viewmodel.ReaderCommentViewModel;
import com.torlebex.qmbook.widget.ReaderCommentListEditText;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.utils.EmoticonsKeyboardUtils;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.ClickUtil;
import unnamed.AdManager2;
import unnamed.BookCommentUtils;
import unnamed.CommentActionDialog;
import unnamed.CommentRuleDialog;
import unnamed.CommentDraftCache;
import unnamed.CommentInputDialog;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.CommonDialog;
import unnamed.LoginDialogHelper;
import unnamed.NicknameModifyCallback;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Subclasses supply the source, host activity, log tag, first-page load and publish call.
 * observeCommentData calls setBookId on viewModel and readerCommentViewModel without a null check,
 * so both must exist, and bookId and the other ids must be set, before initData runs.
 */
public abstract class ReaderCommentListActivity extends BaseCommentListActivity {

    public View rootView;

    public View finishView;

    public ReaderCommentViewModel readerCommentViewModel;

    public CommentEmoticonsKeyBoard emoticonsKeyBoard;

    public CommentInputDialog inputDialog;

    public CommentActionDialog actionDialog;

    /**
     * Starts empty and only ever takes non-empty values. The publish and delete observers work out
     * the next count from it through CommentLikeHelper.changeCommentCount.
     */
    public String commentCountText = "";

    /**
     * bookId through checkCommentId are copied into the view models only once, in
     * observeCommentData, so later assignments do not reach them. The keyboard callback in
     * initInputKeyBoard reads bookId, chapterId and paragraphId at call time instead.
     */
    public String bookId;

    public String chapterId;

    public String chapterMd5;

    public String paragraphId;

    public String offset;

    public HashMap<String, String> bookParams;

    public String selectedContent;

    public String checkCommentId;

    public boolean isPublishing;

    public boolean isCommentLoaded;

    /**
     * 缓存下待操作的评论实体
     */
    public BookCommentDetailEntity[] entityHolder = new BookCommentDetailEntity[1];

    /**
     * 评论弹窗是否显示过软键盘
     */
    public boolean keyboardShown = false;

    /**
     * 点赞操作临时缓存map
     */
    public HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> pendingLikeViews = new HashMap<>();

    @Override
    public View createSuccessView() {
        // The dark theme must be applied before inflating, so the layout resolves its attributes
        // against it.
        if (BookConfigManager.getInstance().isNightMode()) {
            setTheme(R.style.ChapterCommentTheme_dark);
        }
        return  LayoutInflater.from(this).
                inflate(R.layout.activity_chapter_comment_list, null);
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry slides in from the bottom. onDestroy sets the same pair again, while finish uses a
        // different exit pair.
        overridePendingTransition(R.anim.slide_bottom_in_260, R.anim.slide_bottom_out_300);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // initView must run before initObserve because the observers write to commentView, which
        // initCommentList assigns. Observers are registered before loadInitialData starts the
        // first request.
        setStatusBarColor(getWindow(), 0);

        initView();
        initObserve();
        loadInitialData();

        // The subclass gets status 1 here at setup, 2 when the publish bar is tapped and 3 after a
        // publish succeeds.
        updateCommentStatus(1);
    }

    /**
     * 加载首页数据
     */
    public abstract void loadInitialData();

    public final void initObserve() {
        // observeCommentData pushes the ids into both view models and observeLikeData sets the
        // source on viewModel, before observeViewModel runs.
        observeCommentData();
        observeLikeData();
        observeViewModel();
    }

    /**
     * Called from initCommentList once commentView has its book, chapter and source.
     */
    public abstract void initSubViews();

    /**
     * Left empty; the first request is started by loadInitialData from initData instead.
     */
    @Override
    public void onLoadData() {

    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
        // The listener ignores x and y. It answers true only while the comment input dialog or the
        // main service's offline notification dialog is showing.
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float x, float y) {
                boolean isInputDialogShowing = getDialogHelper().isDialogShow(CommentInputDialog.class);
                boolean isOfflineDialogShowing = getDialogHelper().isDialogShow(UriRouter.getMainService().getOfflineNotificationDialogClass());

                return isInputDialogShowing || isOfflineDialogShowing;
            }
        });
    }

    public final void initView() {
        rootView = findViewById(R.id.cl_parent);

        // The load-status view is attached to fl_container before the list lookup, so views it
        // inflates can already be found by findViewById.
        initLoadStatus();
        initSlidingPaneBack();
        initCommentList();

        finishView = findViewById(R.id.finish_view);
        // 顶部空白区域加上状态栏高度
        finishView.getLayoutParams().height += StatusBarUtil2.getStatusBarHeight(this);
        finishView.requestLayout();
        // Tapping the blank strip goes through setExitSwichLayout, so it closes the loading view
        // or dialogs before it finishes the activity.
        finishView.setOnClickListener(v -> setExitSwichLayout());

        initPublishLayout();

        findViewById(R.id.iv_close).setOnClickListener(v -> {
            // Repeated taps inside ClickGuard's window are dropped, so one tap closes only one
            // layer.
            if (ClickGuard.isFastClick()) return;
            setExitSwichLayout();
        });

    }

    public final void initCommentList() {
        commentView = findViewById(R.id.recycler_view);
        mSlidingPaneLayout.setRecyclerView(commentView);
        // Uses the bookId and chapterId held at this moment.
        commentView.setBookId(bookId).setChapterId(chapterId).setSource(getSource());

        initSubViews();
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    public void initLoadStatus() {
        LinearLayout flContainer = findViewById(R.id.fl_container);
        // Its success view is the comment cell layout, not the activity layout returned by the
        // activity's own createSuccessView.
        setmLoadStatusLayout(new KMLoadStatusView(this) {
            @Override
            public View createSuccessView() {
                return LayoutInflater.from(getHostActivity()).inflate(R.layout.cell_book_all_comment, null, false);
            }
        });

        // The error-status observer later fills this same empty view with text and a retry button.
        setEmptyViewListener(getLoadStatusLayout().getEmptyDataView());

        // -1 is MATCH_PARENT for both width and height.
        flContainer.addView(getLoadStatusLayout(), new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * 获取当前Activity实例
     */
    public abstract FragmentActivity getHostActivity();

    public void showLoadingView() {
        LoadingViewManager.addLoadingView(getHostActivity());
    }

    public void dismissLoading() {
        // Removal waits 200 ms and may run after the activity has gone, hence the finishing and
        // destroyed checks. Several observers call this, one of them twice in a single callback,
        // so it removes the loading view only if one exists.
        commentView.postDelayed(() -> {
            if (!isFinishing() && !isDestroyed() && LoadingViewManager.hasLoadingView()) {
                LoadingViewManager.removeLoadingView();
            }
        }, 200L);
    }

    public void updateCommentCount(String commentCount) {
        // An empty count from the server keeps the previous text instead of blanking it.
        if (TextUtil.isEmpty(commentCount)) {
            return;
        }
        commentCountText = commentCount;
        // The value is still stored while commentView is null, so later count changes start from
        // it.
        if (commentView != null) {
            commentView.setCommentCount(commentCount);
        }
    }

    /**
     * handleCommentPublish is the only caller in this class, after the input dialog is closed and
     * the loading view is shown.
     */
    public abstract void publishComment(String commentText);

    public HashMap<String, String> getBookParams() {
        // Built once with the bookId of the first call; later changes to bookId do not reach the
        // cached map.
        if (bookParams == null) {
            bookParams = new HashMap<>(2);
            bookParams.put("bookid", bookId);
        }
        return bookParams;
    }

    public void observeCommentData() {
        viewModel.setBookId(bookId)
                .setChapterId(chapterId);

        readerCommentViewModel.setBookId(bookId)
                .setChapterId(chapterId)
                .setChapterMd5(chapterMd5)
                .setParagraphId(paragraphId)
                .setOffset(offset)
                .setSelectedContent(selectedContent)
                .setCheckCommentId(checkCommentId);

        // Fires after a publish. It adds one to the count, broadcasts a locally built entity,
        // reports status 3 to the subclass, updates the draft cache and then runs the nickname
        // prompt.
        readerCommentViewModel.getPublishData().observe(this, entity -> {
            dismissLoading();

            if (entity == null) {
                return;
            }
            // true marks an addition; the delete observer passes false.
            updateCommentCount(CommentLikeHelper.changeCommentCount(true, commentCountText));
            viewModel.setNeedRefresh(false);

            // Each event uses its own code: 135173 for a new comment, 135174 for a delete and
            // 135175 for a like.
            CommentServiceEvent.post(135173, buildCommentEntity(entity));

            updateCommentStatus(3);

            syncDraftCache();

            // The window dim is turned off while the nickname prompt shows and restored when it
            // closes. checkCommentRule uses the same pairing for the rule dialog.
            AdManager2.getInstance().modifyNickName(getHostActivity(), new NicknameModifyCallback() {
                @Override
                public void onShow() {
                    // 2 为 FLAG_DIM_BEHIND
                    getWindow().clearFlags(2);
                }

                @Override
                public void dismiss() {
                    getWindow().addFlags(2);
                }
            });
        });

        readerCommentViewModel.getErrorStatus().observe(this, type -> {
            if (type == null) {
                return;
            }
            KMMainEmptyDataView emptyDataView = getLoadStatusLayout().getEmptyDataView();
            if (emptyDataView == null) {
                return;
            }
            // Each error type maps to a load status and empty-view text: -1 gives status 4 with
            // only a retry button, 0 gives 6 with an error message and retry, 1 gives 3 with a
            // no-data message. Any other value leaves the view as it is.
            switch (type) {
                case -1:
                    notifyLoadStatus(4);
                    emptyDataView.setEmptyDataButton(getString(R.string.km_ui_empty_remind_try_again));
                    break;
                case 0:
                    notifyLoadStatus(6);
                    emptyDataView.setEmptyDataText(getString(R.string.km_ui_empty_remind_error_message));
                    emptyDataView.setEmptyDataButton(getString(R.string.km_ui_empty_remind_try_again));
                    break;
                case 1:
                    notifyLoadStatus(3);
                    emptyDataView.setEmptyDataText(getString(R.string.km_ui_empty_remind_no_data));
                    break;
            }
        });


        //错误toast文案
        readerCommentViewModel.getKMToastLiveData().observe(this, errorMsg -> {
            // Every toast message also ends any loading view, even when the message is empty and
            // no toast is shown.
            dismissLoading();
            if (TextUtil.isNotEmpty(errorMsg)) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), errorMsg);
            }
        });

        readerCommentViewModel.getStatusData().observe(this, status -> {
            dismissLoading();

            if (status != null) {
                // Status 2 opens the input dialog, 3 adds a loading view if none is present, and 4
                // runs one more dismissLoading.
                switch (status) {
                    case 2:
                        showCommentInput();
                        break;
                    case 3:
                        if (!LoadingViewManager.hasLoadingView()) {
                            showLoadingView();
                        }
                        break;
                    case 4:
                        dismissLoading();
                        break;
                }
            }
        });

        // 监听敏感词返回
        readerCommentViewModel.getSensitiveData().observe(this, sensitiveModel -> {
            if (sensitiveModel == null)
                return;
            dismissLoading();
            // The dialog's first button reopens the input, and its second resubmits the stored
            // text with the check turned off; see createSensitiveDialog.
            CommonDialog commonDialog = createSensitiveDialog();
            commonDialog.showDialog();
            commonDialog.setTitle(sensitiveModel.getTitle());
            commonDialog.setContent(sensitiveModel.getContent());
        });


        //评论列表底部状态
        readerCommentViewModel.getFooterStatus().observe(this, status -> {
            if (status != null) {
                // Null statuses are skipped, so the footer keeps its last state.
                commentView.setFooterStatus(status);
            }
        });

        //评论页数据返回
        readerCommentViewModel.getFirstPageData().observe(this, data -> {
            if (data != null) {
                // Status 2 shows the success view, then the count and the first page are applied.
                notifyLoadStatus(2);
                updateCommentCount(data.getComment_count());
                commentView.setChapterData(data);

                // Only paragraph mode passes the first page to onCommentResponse.
                if (isParagraphSource()) {
                    onCommentResponse(data);
                }
            }
        });

        //评论列表数据返回
        readerCommentViewModel.getCommentListData().observe(this, data -> {
            if (data != null) {
                // Later pages are appended to the list rather than replacing it.
                commentView.addMoreData(data.getComment_list());
            }
        });
    }

    /**
     * Empty hook, reached only in paragraph mode with each first-page response.
     */
    public void onCommentResponse(BookCommentResponse data) {

    }

    public CommonDialog createSensitiveDialog() {
        // Reopening the input keeps the text, since the keyboard restores its draft on every
        // initInputKeyBoard.
        return CommentLikeHelper.createSensitiveDialog(this, v -> {
            showCommentInput();
        }, v -> {
            if (readerCommentViewModel != null) {
                // The view model's check flag is turned off before resubmitting. onSubmit turns it
                // back on for each new submission from the keyboard.
                readerCommentViewModel.setCheckEnabled(false);
                handleCommentPublish(readerCommentViewModel.getCommentContent());
            }
        });
    }

    /**
     * 处理评论发表逻辑
     */
    public void handleCommentPublish(String commentTxt) {
        // CommentLikeHelper.checkPublish and publishComment both run on the main thread. If the
        // check fails, nothing else happens: the input dialog stays open and no loading view
        // appears. The dialog is closed and the loading view shown before publishComment runs.
        if (!CommentLikeHelper.checkPublish(bookId, commentTxt)) {
            return;
        }
        dismissInputDialog();
        showLoadingView();
        publishComment(commentTxt);
    }

    /**
     * 发表成功后按评论来源通知草稿缓存
     */
    public final void syncDraftCache() {
        // Called only after a successful publish, so a failed one leaves the draft alone.
        if (isParagraphSource()) {
            CommentDraftCache.getInstance().onParagraphCommentPublished();
        } else {
            CommentDraftCache.getInstance().onChapterCommentPublished();
        }
    }

    /**
     * Merges the signed-in user's avatar, nickname, uid and vip from LoginDialogHelper with the
     * server's id, content, role, tag, book and chapter. Counters and flags are set to "0" and the
     * entity is marked as reviewing, because a just-published comment has no likes, replies or
     * pin.
     */
    public final BookCommentDetailEntity buildCommentEntity(PublishBookCommentResponse.PublishBookCommentData entity) {
        BookCommentDetailEntity bookCommentDetailEntity = new BookCommentDetailEntity();
        bookCommentDetailEntity.setAvatar(LoginDialogHelper.getAvatar());
        bookCommentDetailEntity.setNickname(LoginDialogHelper.getNickname());
        bookCommentDetailEntity.setUid(LoginDialogHelper.getUid());
        bookCommentDetailEntity.setComment_id(entity.getComment_id());
        bookCommentDetailEntity.setContent(entity.getContent());
        bookCommentDetailEntity.setRole(entity.getRole());
        bookCommentDetailEntity.addTag(entity.getTag_id());
        bookCommentDetailEntity.setIs_top("0");
        bookCommentDetailEntity.setComment_time("\u521a\u521a");
        bookCommentDetailEntity.setLike_count("0");
        bookCommentDetailEntity.setIs_like("0");
        bookCommentDetailEntity.setBook_id(entity.getBook_id());
        bookCommentDetailEntity.setChapter_id(entity.getChapter_id());
        bookCommentDetailEntity.setReviewingStatus();
        bookCommentDetailEntity.setReply_count("0");
        bookCommentDetailEntity.setVip(LoginDialogHelper.getVip());
        return bookCommentDetailEntity;
    }

    /**
     * 监测和点赞相关的数据变化
     */
    public final void observeLikeData() {
        // The source must be set before any like or delete request is sent from this screen.
        viewModel.setSource(getSource());

        viewModel.getLikeResult().observe(this, entity -> {
            if (entity == null) {
                return;
            }
            //无论点赞成功还是失败都要将正在处理点赞状态标记为false
            entity.setProcessingLikes(false);

            Pair<ImageView, TextView> targetViews = pendingLikeViews.remove(entity);
            if (entity.isSuccess()) {
                int likeCount = 0;
                // An unreadable count counts as 0. "5" becomes "6" when isLike() is true and "4"
                // when it is false. "0" on an unlike stays "0", so the count never goes negative.
                try {
                    likeCount = Integer.parseInt(entity.getLike_count());
                } catch (NumberFormatException ignored) {
                }

                if (entity.isLike()) {
                    likeCount++;
                    entity.setLike_count(String.valueOf(likeCount));
                } else if (likeCount > 0) {
                    likeCount--;
                    entity.setLike_count(String.valueOf(likeCount));
                }

                // Views are redrawn only when they were recorded for this entity.
                if (targetViews != null) {
                    CommentLikeHelper.updateLikeView(entity, targetViews.first, targetViews.second);
                }

                CommentServiceEvent.post(135175, entity);

            } else {
                // Failures go through viewModel's toast LiveData, which the observer below shows.
                viewModel.getToastLiveData().setValue(entity.getErrorTitle());
            }

        });

        viewModel.getDeleteResult().observe(this, bookCommentDetailEntity -> {
            if (bookCommentDetailEntity != null) {
                CommentServiceEvent.post(135174, bookCommentDetailEntity);
                // false marks a removal, the opposite of the publish observer.
                updateCommentCount(CommentLikeHelper.changeCommentCount(false, commentCountText));
            }
        });

        viewModel.getToastLiveData().observe(this, errorMsg -> {
            SetToast.setToastStrShort(AppContextHolder.getContext(), errorMsg);
        });

        viewModel.getStatusLiveData().observe(this, status -> {
            if (status != null) {
                // 1 and 5 only end the loading view. 2 also shows load status 4. 4 closes the
                // action dialog if it is open, which covers the delete started from it. Other
                // values are ignored.
                switch (status) {
                    case 1:
                    case 5:
                        dismissLoading();
                        break;

                    case 2:
                        dismissLoading();
                        notifyLoadStatus(4);
                        break;

                    case 4:
                        if (getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                            getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                        }
                        break;

                    default:
                }
            }
        });
    }


    /**
     * 点赞图标点击逻辑
     * 同一图标的点赞请求处理中再次点击时，只播放动画，不重复发请求。
     *
     * @param likeIcon 点赞图标
     * @param likeTv   点赞数值
     */
    public void onLikeClick(final Object entity, final ImageView likeIcon, final TextView likeTv, boolean isLikeBeforeLogin) {
        LogCat.d(String.format("%1s like", getLogTag()));

        if (!(entity instanceof BookCommentDetailEntity)) {
            return;
        }
        final BookCommentDetailEntity targetEntity = (BookCommentDetailEntity) entity;
        // The icon's hashCode identifies which icon was last tapped; likeAnimCount keeps it
        // between calls. For example, a second tap on icon 111 while its request is pending only
        // plays the animation when the comment is not liked, and sends nothing.
        final int index = likeIcon.hashCode();
        if (!animReady && likeAnimCount == index) {
            playLikeAnim(likeIcon, isLikeBeforeLogin);
            return;
        }

        // Repeat taps on the same icon during a pending request are absorbed here, with the
        // animation shown only for the liking direction.
        if (targetEntity.isProcessingLikes() && likeAnimCount == index) {
            if (!targetEntity.isLike()) {
                playLikeAnim(likeIcon, isLikeBeforeLogin);
            }
            return;
        }

        // A different icon takes over the marker. If its entity already has a request pending, the
        // pendingLikeViews check below still stops a second request.
        likeAnimCount = index;
        if (!targetEntity.isLike()) {
            // The animation plays right away only when the tap is a like, not an unlike.
            playLikeAnim(likeIcon, isLikeBeforeLogin);
        }

        targetEntity.setProcessingLikes(true);

        if (viewModel == null || pendingLikeViews.containsKey(targetEntity)) {
            return;
        }

        LogCat.d(String.format("%1s like %2s", getLogTag(), targetEntity.getComment_id()));

        pendingLikeViews.put(targetEntity, new Pair<>(likeIcon, likeTv));
        // "3" for paragraph comments and "2" for chapter comments, the same rule showActionDialog
        // uses.
        targetEntity.setComment_type(isParagraphSource() ? "3" : "2");
        targetEntity.setBook_id(viewModel.getBookId());
        targetEntity.setChapter_id(chapterId);
        // The key is built from the biz ids read after book and chapter were set just above, with
        // an empty final part.
        targetEntity.setUniqueString(CommentUtil.buildUniqueString(targetEntity.getBiz_bookId(),
                targetEntity.getBiz_chapterId(), targetEntity.getBiz_commentId(), ""));

        viewModel.like(targetEntity);
    }

    /**
     * This class passes 1 at setup, 2 on tapping the publish bar and 3 after a successful publish.
     */
    public abstract void updateCommentStatus(int status);

    public final void loadTopUserImage(InteractEntranceEntity.TopEntity topEntity, KMImageView kmImageUser) {
        if (null == topEntity)
            return;
        // A null entity or empty avatar leaves whatever image the view already shows.
        if (TextUtil.isNotEmpty(topEntity.getAvatar())) {
            kmImageUser.setImageURI(topEntity.getAvatar());
        }
    }

    public abstract String getLogTag();

    public abstract String getSource();

    public void showCommentInput() {
        //打开评论输入框
        getDialogHelper().addAndShowDialog(CommentInputDialog.class);
        inputDialog = getDialogHelper().getDialog(CommentInputDialog.class);
        if (inputDialog != null) {
            initInputKeyBoard();
            // Reset after setup, so the hide branch in onSoftKeyboardVisibilityChanged closes the
            // dialog only once the soft keyboard has actually appeared in this showing.
            keyboardShown = false;
        }
        // 统计埋点
        if ("7".equals(getSource())) {
            HashMap<String, String> params = new HashMap<>(5);
            params.put("bookId", bookId);
            params.put("chapterId", chapterId);
            StatisticsAgent.onParamEvent("chapcomment_writepopup_#_show", params);
        } else if ("13".equals(getSource())) {
            StatisticsAgent.onEvent("paracommentlist_writepopup_#_show");
        }
        StatisticsAgent.onEvent("everypages_writepopup_emojibutton_show");
    }

    public void dismissInputDialog() {
        if (getDialogHelper() != null) {
            getDialogHelper().dismissDialogByType(CommentInputDialog.class);
        }
    }

    /**
     * 初始化评论输入框
     */
    public void initInputKeyBoard() {
        //初始化盒子控件
        emoticonsKeyBoard = inputDialog.getEmoticonsKeyBoard();
        ReaderCommentListEditText etLayout = emoticonsKeyBoard.getEtLayout();
        //初始化表情初始化数据
        EmojiCommonUtils.initEmoticonsEditText(etLayout);

        emoticonsKeyBoard.setAdapter(EmojiCommonUtils.getCommonAdapter(this, CommentLikeHelper.createEmoticonsFuncView(etLayout), BookConfigManager.getInstance().isNightMode()));
        emoticonsKeyBoard.setSource(getSource());
        emoticonsKeyBoard.setSelectContent(selectedContent);
        emoticonsKeyBoard.setCallBack(new CommentEmoticonsKeyBoard.CommentCallback() {
            @Override
            public String getBookId() {
                return TextUtil.replaceNullString(bookId);
            }

            @Override
            public String getChapterId() {
                return TextUtil.replaceNullString(chapterId);
            }

            @Override
            public String getParagraphId() {
                return TextUtil.replaceNullString(paragraphId);
            }

            @Override
            public void onSoftKeyboardVisibilityChanged(boolean isShow) {
                // While the keyboard is up, a tap outside the input closes the dialog.
                if (isShow) {
                    keyboardShown = true;
                    if (emoticonsKeyBoard == null || inputDialog == null || inputDialog.getOutsideView() == null) {
                        return;
                    }
                    emoticonsKeyBoard.showKeyboardLayout();
                    inputDialog.getOutsideView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissInputDialog();
                        }
                    });
                } else {
                    // When the keyboard hides, the dialog closes only if the keyboard had been
                    // shown and the emoji function panel is hidden. Switching to the emoji panel
                    // therefore hides the keyboard without closing the dialog.
                    if (keyboardShown && inputDialog != null && emoticonsKeyBoard != null && emoticonsKeyBoard.isFuncLayoutHidden()) {
                        dismissInputDialog();
                    }
                }
            }

            @Override
            public void onSubmit() {
                // Each new submission from the keyboard runs with the check on; only the
                // sensitive-word dialog resubmits with it off.
                readerCommentViewModel.setCheckEnabled(true);
                handleCommentPublish(emoticonsKeyBoard.getEdieContext());
            }
        });

        // Runs after the callback is set, so the restored draft sees the current source and ids.
        emoticonsKeyBoard.restoreDraft();
    }

    public void initPublishLayout() {
        ReaderCommentPublishLayout publishEditLayout = findViewById(R.id.chapter_comment_publish_edit);
        // "21" for paragraph mode and "20" for chapter mode.
        publishEditLayout.setSource(isParagraphSource() ? "21" : "20");
        publishEditLayout.setOnClickListener(v -> {
            if (ClickUtil.isFastClick()) {
                return;
            }

            // The subclass hears about the tap before login, so it hears about it even if login is
            // cancelled.
            updateCommentStatus(2);

            //输入框检查是否登录
            LoginDialogHelper.login(v.getContext(),
                            getString(R.string.login_tip_title_comment), Gravity.BOTTOM, false, true)
                    .filter(aBoolean -> aBoolean && UserManager.getInstance().isLoggedIn())
                    .flatMap(aBoolean -> {
                        if (aBoolean && UserManager.getInstance().isLoggedIn()) {
                            {
                                return LoginDialogHelper.verifyAccount(v.getContext());
                            }
                        }
                        return Observable.just(false);
                    })
                    .filter(aBoolean -> aBoolean)
                    .subscribe(aBoolean -> {
                        //检查规则声明
                        checkCommentRule();
                    }, throwable -> {

                    });
        });
    }

    public boolean isCommentRuleAccepted() {
        // Acceptance is read from the comment model's shown flag each time, not cached here.
        return readerCommentViewModel.getCommentModel().isCommentRuleShown();
    }

    /**
     * finish calls it before super.finish, so it runs on every exit path through finish.
     */
    public abstract void onExitDraft();

    public void checkCommentRule() {
        //弹出规则声明
        if (isCommentRuleAccepted()) {
            showCommentInput();
        } else {

            // The dim is turned off once the rule dialog is ready and restored on success just
            // before the input opens. Without onSuccess the input never opens.
            BookCommentUtils.showCommentRuleIfNeeded(bookId,
                    "7", ReaderCommentListActivity.this,
                    new CommentRuleDialog.LoginSuccessCallback() {
                        @Override
                        public void onDialogReady(@NonNull CommentRuleDialog commentRuleDialog) {
                            getWindow().clearFlags(2);
                        }

                        @Override
                        public void onSuccess() {
                            getWindow().addFlags(2);

                            showCommentInput();
                        }
                    });
        }
    }

    public final boolean isParagraphSource() {
        // Decides comment_type, the draft-cache call, the publish-bar source and whether
        // onCommentResponse runs.
        return "13".equals(getSource());
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // 全屏模式下先交给表情键盘处理按键
        if (emoticonsKeyBoard != null && EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean dispatchReturn = emoticonsKeyBoard.handleEditorKeyEvent(ev);
            if (!dispatchReturn) {
                return super.dispatchKeyEvent(ev);
            }

            return dispatchReturn;
        }

        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the input dialog is still showing after a pause, showCommentInput runs again and
        // rebuilds the keyboard setup, which also logs the show events again.
        if (emoticonsKeyBoard != null && getDialogHelper().isDialogShow(CommentInputDialog.class)) {
            showCommentInput();
        }
    }

    @Override
    public void setExitSwichLayout() {
        // Closes one layer per call, in order: loading view, then all dialogs, then the activity.
        // The back key, close button and blank strip all come here.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onSlidingCloseStart() {
        // The guard keeps a slide-close that arrives during teardown from calling finish twice.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onSlidingPaneStart() {

    }

    @Override
    public void finish() {
        // The draft hook runs before super.finish, and the exit animation is set after it so it
        // applies to this finish.
        onExitDraft();
        super.finish();
        overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
    }

    public void showActionDialog(Object mEntityObj) {
        if (!(mEntityObj instanceof BookCommentDetailEntity)) {
            return;
        }

        // The slot is replaced on each call, and the listener reads it when an action fires, so
        // report and delete act on the most recently opened comment.
        entityHolder[0] = (BookCommentDetailEntity) mEntityObj;
        entityHolder[0].setChapter_id(chapterId);


        final String commentType = isParagraphSource() ? "3" : "2";

        // The dialog is created once and reused, but its listener is set again on every call.
        if (actionDialog == null) {
            getDialogHelper().addDialog(CommentActionDialog.class);
            actionDialog = getDialogHelper().getDialog(CommentActionDialog.class);
        }
        if (actionDialog == null) {
            return;
        }
        actionDialog.setActionListener(new CommentActionDialog.ActionListener() {


            @Override
            public void onReport() {
                entityHolder[0].setBook_id(bookId);
                entityHolder[0].setChapter_id(chapterId);
                entityHolder[0].setComment_type(commentType);
                BookNavigator.startReportActivity(getHostActivity(), entityHolder[0]);
            }

            @Override
            public void onDelete() {
                if (viewModel != null) {
                    BookCommentDetailEntity entity = entityHolder[0];
                    entity.setBook_id(viewModel.getBookId());
                    entity.setChapter_id(chapterId);
                    entity.setComment_type(commentType);
                    entity.setUniqueString(CommentUtil.buildUniqueString(
                            entity.getBiz_bookId(), entity.getBiz_chapterId()
                            , entity.getBiz_commentId(), ""));
                    viewModel.delete(entity);
                }
            }

            @Override
            public void onCancel() {

            }

        });

        // A comment with an empty uid gets no dialog, though it is still stored in entityHolder. A
        // uid matching the signed-in user gets type "1", any other uid gets type "2".
        if (TextUtil.isNotEmpty(entityHolder[0].getUid())) {
            // 自己的评论可删除，他人的评论可举报
            if (entityHolder[0].getUid().equals(LoginDialogHelper.getUid())) {
                actionDialog.setOperateType("1", entityHolder[0].isRewardMsg());
            } else {
                actionDialog.setOperateType("2", entityHolder[0].isRewardMsg());
            }
            getDialogHelper().showDialog(CommentActionDialog.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the entry animation pair again at teardown. The list is unregistered only if it was
        // ever assigned.
        overridePendingTransition(R.anim.slide_bottom_in_260, R.anim.slide_bottom_out_300);
        if (commentView != null) {
            commentView.unregister();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handled by setExitSwichLayout one layer at a time. Any
        // exception from the default handling of other keys turns into false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        } else {
            boolean value;
            try {
                value = super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                value = false;
            }
            return value;
        }
    }
}
