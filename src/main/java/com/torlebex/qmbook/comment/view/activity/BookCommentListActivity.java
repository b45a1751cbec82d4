/*
 * Shows the comment list of one book and routes every user action on it. inject creates the
 * ViewModel, copies the book id, tag, source and one-shot flags from the launching intent, then
 * registers LiveData observers that feed the comment RecyclerView, the loading overlay, the empty
 * and error states and the like and delete results. initData wires the write bar, the avatar and
 * the list, and hands list callbacks to a CommentListener, which reads and writes this activity's
 * public fields directly. The observers use commentView without a null check, so initRecyclerView
 * must have assigned it before any value is delivered. finish reports a result to the caller only
 * after a delete or a list reset.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.custom.KMCommentTitleBar;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.view.BaseCommentListActivity;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppContextHolder;
import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.LoginDialogHelper;
import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * description ：作品评论列表页
 */
@RouteAnnotation(host = "book", path = "/comment-book")
public class BookCommentListActivity extends BaseCommentListActivity {

    /**
     * CommentListener prefixes its log lines with this tag.
     */
    public final String TAG = getClass().getSimpleName();
    public View mWriteView;
    public View.OnClickListener mClickListener;
    public AvatarView mAvatarView;
    /**
     * Starts empty and is replaced by the book title from each main response. It is passed to the
     * publish and evaluate screens and used as the title once the list has scrolled.
     */
    public String mBookName = "";
    /**
     * Both come from intent extras in inject. mCommentSource decides the continue-read action and
     * the title bar's right text; mTagId is the first tag filter for both the view and the
     * ViewModel.
     */
    public String mCommentSource, mTagId;
    public boolean mFromPaySuccess = false;
    /**
     * One-shot flags from the intent, each cleared by the first main response that acts on it.
     */
    public boolean mAutoPublish = false;
    public boolean mAutoToNo21 = false;
    /**
     * Created lazily by CommentListener.onMoreClick on the first more click, then reused.
     */
    public CommentActionDialog mMoreDialog;
    /**
     * Maps a comment with a like request in flight to its icon and count views. CommentListener
     * adds the entry before sending the request, and an existing entry stops a second request for
     * the same comment; the like observer removes it when the result arrives.
     */
    public HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> mCacheView = new HashMap<>();
    /**
     * Set by CommentListener after a delete or a list reset, and read in finish.
     */
    public boolean mResultOk;
    /**
     * Makes the author-writes tag exposure event fire at most once for this activity instance.
     */
    public boolean hasShowAuthorWrites;

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_book_comment, null);
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // updateTitleRight and setTitleBtnListener only act when the title bar is this type.
        return new KMCommentTitleBar(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any new touch clears pendingLogin. An evaluation that waited for login is therefore
        // opened only if the eval result arrives before the user touches this screen again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            viewModel.pendingLogin = false;
            LogCat.d(String.format("gotoBookComment %1s", false));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Without a delete or a list reset the caller keeps the default result.
        if (mResultOk) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_COMMENT_LEVEL", "-1");
            setResult(101, intent);
        }
        super.finish();
    }

    @Override
    public void initData() {
        super.initData();
        mWriteView = findViewById(R.id.cl_bottom_write_comment);
        // Shared publish handler, used by the bottom write bar and by the no-comment item's
        // publish button; initRecyclerView reads this field, so it must be created first.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeated taps.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                BookDetailNavigator.openPublish(BookCommentListActivity.this, viewModel.getBookId(), mBookName, "1");
            }
        };
        findViewById(R.id.bg_stv).setOnClickListener(mClickListener);
        mAvatarView = findViewById(R.id.image_user_avatar);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // checkLogin emits a Boolean. The filter lets only true through, so the profile
                // opens only after a successful login, and errors end in the empty consumer
                // without any message.
                LoginDialogHelper.checkLogin(BookCommentListActivity.this).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean success) throws Exception {
                        return success;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        BookDetailNavigator.openUserProfile(BookCommentListActivity.this, LoginDialogHelper.getUserId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }
        });
        initRecyclerView();
        if (getTitleBarView() != null) {
            getTitleBarView().setSupportTextTypeFace(false);
        }
        StatisticsAgent.track("allcomment_#_all_open");
        // The right title view starts hidden; the scroll listener shows it once the first item has
        // scrolled off.
        updateTitleRight(false);
        // mFromPaySuccess was set from the intent in inject.
        if (mFromPaySuccess) {
            UriRouter.getInstance().modifyNickName(this, null);
        }
    }

    /**
     * Registers every observer with this activity as lifecycle owner. inject calls it only when an
     * intent is present, so without one no data ever reaches the view.
     */
    public void initObserve() {
        //设置数据源
        viewModel.getResponseLiveData().observe(this, new Observer<BookCommentResponse>() {
            // Per-observer flags, so auto-publish and the with-content event happen at most once
            // while this observer lives.
            private boolean hasAuthorComes = false;
            private boolean mHasTrackPublishConversion = false;

            @Override
            public void onChanged(@Nullable final BookCommentResponse bookCommentResponse) {
                if (null == bookCommentResponse) {
                    return;
                }
                notifyLoadStatus(2);

                // The title is stored before binding so the delayed publish below and the title
                // bar use the current book name.
                mBookName = bookCommentResponse.getBook().getTitle();
                commentView.bindCommentResponse(bookCommentResponse, false);
                checkAuthorWritesTag(bookCommentResponse);
                // The flag is cleared at once so later responses, such as the refresh from
                // onResume, do not open the publish screen again. The 250 ms delay and the
                // finishing check keep it from opening on a closing activity.
                if (mAutoPublish) {
                    mAutoPublish = false;
                    if (!hasAuthorComes) {
                        hasAuthorComes = true;
                        commentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                BookDetailNavigator.openPublish(BookCommentListActivity.this,
                                        viewModel.getBookId(), mBookName, viewModel.getSource());
                            }
                        }, 250L);
                    }

                }

                // The list stays invisible while it jumps, so the user does not see it scroll.
                // Every exit path makes it visible again and removes the loading overlay. With
                // scope start 3 and count 25 it scrolls to 23; with count 20 it stays where it is.
                if (mAutoToNo21) {
                    commentView.setVisibility(View.INVISIBLE);
                    mAutoToNo21 = false;
                    commentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()
                                    || commentView.getAdapter() == null
                                    || commentView.getListItem() == null) {
                                commentView.setVisibility(View.VISIBLE);
                                removeLoadingDelayed();
                                return;
                            }

                            int pos = commentView.getListItem().getScopeStartPosition();
                            if (commentView.getListItem().getCount() > 20) {
                                commentView.scrollToPosition(pos + 20);
                            }
                            commentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    commentView.setVisibility(View.VISIBLE);
                                    removeLoadingDelayed();
                                }
                            }, 50L);
                        }
                    }, 0L);
                } else {
                    removeLoadingDelayed();
                }
                // A status of 3 replaces the list with the empty view showing the comment-disabled
                // text.
                if (bookCommentResponse.getNoCommentStatus() == 3) {
                    notifyLoadStatus(3);
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_comment_disable));
                }
                // The with-content open event fires once, on the first response whose status is 0.
                if (bookCommentResponse.getNoCommentStatus() == 0 && !mHasTrackPublishConversion) {
                    mHasTrackPublishConversion = true;
                    StatisticsAgent.track("allcomment_#_withcontent_open");
                }
            }
        });
        //设置数据源
        viewModel.getTabLiveData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(@Nullable BookCommentResponse bookCommentResponse) {
                if (null == bookCommentResponse) {
                    return;
                }
                // Tab responses only refresh the tab row; the list itself is not rebound.
                removeLoadingDelayed();
                commentView.setTabData(bookCommentResponse);
            }
        });

        //追加加载更多的评论
        viewModel.getMoreLiveData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(@Nullable BookCommentResponse bookCommentResponse) {
                if (null == bookCommentResponse) {
                    return;
                }
                // More results are appended; the fold footer is set only when fold data exists and
                // reports content.
                commentView.addMoreData(bookCommentResponse.getComment_list());
                if (bookCommentResponse.getFold_data() != null && bookCommentResponse.getFold_data().isHave()) {
                    commentView.setFooterFoldData(bookCommentResponse.getFold_data());
                }
            }
        });

        //显示toast
        viewModel.getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                SetToast.setToastStrShort(BookCommentListActivity.this, s);
            }
        });

        //设置hint
        viewModel.getTagName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String hint) {
                // An empty hint keeps the current placeholder.
                if (TextUtil.isNotEmpty(hint)) {
                    commentView.setPlaceHolder(hint);
                }
            }
        });

        viewModel.getEvalLiveData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(@Nullable BookCommentResponse bookResponse) {
                // The loading overlay is removed before the null check, so even an empty result
                // clears it.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (bookResponse == null) {
                    return;
                }
                //处理评估下的所有内容
                if (viewModel.getResponseLiveData().getValue() != null) {
                    ((BookCommentResponse) viewModel.getResponseLiveData().getValue())
                            .setEval_type(bookResponse.getEval_type());
                    ((BookCommentResponse) viewModel.getResponseLiveData().getValue())
                            .setEvaluable(bookResponse.getEvaluable());
                    ((BookCommentResponse) viewModel.getResponseLiveData().getValue())
                            .setIsSupplyEvalShow(bookResponse.isSupplyEvalShow());
                    // The eval fields are written into the cached main response in place, so the
                    // eval item and the full adapter must be refreshed to show them.
                    commentView.getEvalItem().refresh();
                    commentView.getAdapter().notifyDataSetChanged();
                }
                // A click made while logged out stored pendingLogin and the level in
                // onEvalLevelClick. If the new data says the eval type is "0", the evaluate screen
                // opens with that level. pendingLogin is then cleared after any non-null result.
                if (viewModel.pendingLogin && "0".equals(bookResponse.getEval_type())) {
                    BookDetailNavigator.openEvaluate(
                            BookCommentListActivity.this,
                            viewModel.getBookId(),
                            mBookName,
                            "1",
                            viewModel.pendingEval);
                }
                viewModel.pendingLogin = false;
            }
        });
        //加载显示
        viewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                if (status != null) {
                    // Each status drives one UI change: two of them clear the overlay, one hides
                    // the write bar, one closes an open action dialog, and one shows a loading
                    // overlay. Other values are ignored.
                    switch (status) {
                        case 1:
                            removeLoadingDelayed();
                            break;
                        case 2:
                            removeLoadingDelayed();
                            notifyLoadStatus(4);
                            break;
                        case 3:
                            mWriteView.setVisibility(View.GONE);
                            break;
                        case 4:
                            if (getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                                getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                            }
                            break;
                        case 5:
                            LoadingViewManager.addLoadingView(BookCommentListActivity.this);
                            break;
                    }
                }
            }
        });

        //错误显示
        viewModel.getErrorLiveData().observe(this, new Observer<BaseResponse.Errors>() {
            @Override
            public void onChanged(@Nullable BaseResponse.Errors errors) {
                // Errors without a title are ignored. Code 12010101 switches to the no-access
                // state; any other code shows its title with a retry button.
                if (null != errors && TextUtil.isNotEmpty(errors.getTitle())) {
                    if (errors.getCode() == 12010101) {
                        showNoAccessState();
                    } else {
                        notifyLoadStatus(3);
                        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(errors.getTitle());
                        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getResources().getString(R.string.online_error_retry));
                    }
                }
            }
        });

        //Footer
        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer footerStatus) {
                if (footerStatus != null) {
                    commentView.setFooterStatus(footerStatus);
                }
            }
        });
        //delete
        viewModel.getDeleteResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity commentDetailEntity) {
                // The loading flag is cleared before the null check, so it is reset even when no
                // entity comes back.
                viewModel.setLoading(false);
                if (null == commentDetailEntity) {
                    return;
                }
                CommentServiceEvent.post(135174, commentDetailEntity);
            }
        });

        //like
        viewModel.getLikeResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity commentDetailEntity) {
                if (null == commentDetailEntity) {
                    return;
                }
                // The processing flag and the cached view pair are cleared whether the like
                // succeeded or not, so the user can tap again.
                commentDetailEntity.setProcessingLikes(false);
                Pair<ImageView, TextView> pair = mCacheView.remove(commentDetailEntity);
                if (commentDetailEntity.isSuccess()) {
                    int likeCount = 0;
                    try {
                        // A count that does not parse is treated as 0.
                        likeCount = Integer.parseInt(commentDetailEntity.getLike_count());
                    } catch (NumberFormatException e) {

                    }
                    // Liking "12" gives "13" and unliking "12" gives "11". Unliking at 0 leaves
                    // the count unchanged, so it never goes negative; liking a count that does not
                    // parse gives "1".
                    if (commentDetailEntity.isLike()) {
                        likeCount += 1;
                        commentDetailEntity.setLike_count(String.valueOf(likeCount));
                    } else if (likeCount > 0) {
                        likeCount -= 1;
                        commentDetailEntity.setLike_count(String.valueOf(likeCount));
                    }
                    if (pair != null) {
                        CommentLikeHelper.updateLikeState(commentDetailEntity, pair.first, pair.second);
                    }
                    CommentServiceEvent.post(135175, commentDetailEntity);
                } else {
                    // A failed like shows its error title through the toast LiveData observer
                    // above.
                    viewModel.getToastLiveData().setValue(commentDetailEntity.getErrorTitle());
                }
            }
        });
        // observeViewModel is inherited and registers further observers after these.
        observeViewModel();
    }

    @Override
    public void inject() {
        // The ViewModel is created before the intent check, so viewModel is set even without an
        // intent.
        viewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The tag id goes to both the ViewModel here and the list view in initRecyclerView.
        mCommentSource = intent.getStringExtra("comment_source");
        mTagId = intent.getStringExtra("COMMENT_TAG_ID");
        viewModel.setBookId(intent.getStringExtra("INTENT_BOOK_ID"))
                .setSource(mCommentSource).setRequestSource("1")
                .setTagId(mTagId);
        mAutoPublish = intent.getBooleanExtra("AUTO_PUBLISH", false);
        mAutoToNo21 = intent.getBooleanExtra("AUTO_TO_NO_21", false);
        mFromPaySuccess = intent.getBooleanExtra("IS_FROM_PAY_SUCCESS_DIALOG", false);
        // Opening from the pay-success dialog forces hot "0"; initRecyclerView applies the same
        // value to the view.
        if (mFromPaySuccess) {
            viewModel.setHot("0");
        }
        initObserve();
    }

    /**
     * The header's continue-read item and the title bar's right view share this action.
     */
    public final View.OnClickListener createContinueReadListener(final String source) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceAction(source);
            }
        };
    }

    /**
     * 作者说 tag 展示埋点
     */
    public final void checkAuthorWritesTag(BookCommentResponse bookCommentResponse) {
        // The early return on hasShowAuthorWrites keeps repeated responses from tracking the event
        // again. The loop stops at the first tag whose name matches.
        if (bookCommentResponse == null || TextUtil.isEmpty(bookCommentResponse.getTag_list()) || hasShowAuthorWrites) {
            return;
        }
        Iterator<TagEntity> iterator = bookCommentResponse.getTag_list().iterator();
        while (iterator.hasNext()) {
            TagEntity tagEntity = iterator.next();
            boolean isContain = "作者说".equals(tagEntity.getName());
            if (isContain) {
                StatisticsAgent.track("allcomment_commentfilter_authorwrites_show");
                hasShowAuthorWrites = true;
                return;
            }
        }
    }

    /**
     * Reads the book id from the intent directly and sets the request source to "1". It gives the
     * no-comment item the publish listener only when that item exists.
     */
    public final void initRecyclerView() {
        commentView = findViewById(R.id.recycler_view);
        commentView.setBookId(getIntent().getStringExtra("INTENT_BOOK_ID"));
        commentView.setTagId(mTagId);
        commentView.setSource("1");
        if (commentView.getNoCommentItem() != null) {
            commentView.getNoCommentItem().setPublishClick(mClickListener);
        }
        commentView.setFromWhere(mCommentSource);
        if (mFromPaySuccess) {
            commentView.setHot("0");
        }

        commentView.getHeaderItem().setContinueReadListener(createContinueReadListener(mCommentSource));
        commentView.setBookAllCommentListener(new CommentListener(BookCommentListActivity.this));
        // When the first visible item is past 0, the title shows the book name and the right view
        // appears; back at the top, the title is blank and the right view is hidden.
        commentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && getTitleBarView() != null) {
                    //判断是否是第一个
                    int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstItem > 0) {
                        getTitleBarView().setTitleBarName(getTitleBarName());
                        updateTitleRight(true);
                    } else {
                        getTitleBarView().setTitleBarName("");
                        updateTitleRight(false);
                    }
                }
            }
        });
    }

    public final void handleSourceAction(String source) {
        // Source "0" opens the book detail and source "3" or "8" closes this screen; any other
        // source does nothing.
        if ("0".equals(source)) {
            if (viewModel != null) {
                KMBook KMBook = new KMBook();
                KMBook.setBookId(viewModel.getBookId());
                BookNavigator.openBookDetail(BookCommentListActivity.this, KMBook, null, "action.fromBookStore");
            }
            StatisticsAgent.track("allcomment_#_readfree_click");
        } else if ("3".equals(source) || "8".equals(source)) {
            StatisticsAgent.track("allcomment_#_readcontinue_click");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair triggers the nickname prompt.
        if (resultCode == 101 && requestCode == 100) {
            UriRouter.getInstance().modifyNickName(this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The comment view holds registrations that are released here.
        if (commentView != null) {
            commentView.unregister();
        }
    }

    @Override
    public void onLoadData() {
        // CommentListener.onRecordClick also calls this after clearing the ViewModel cache.
        viewModel.loadComments();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAvatar();
        // The refresh is posted 100 ms later on the decor view and runs without a finishing check.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.refresh();
            }
        }, 100L);

    }

    /**
     * Many observers call this method. Each call posts its own removal 200 ms later, which is
     * skipped if the activity is closing.
     */
    public final void removeLoadingDelayed() {
        commentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                LoadingViewManager.removeLoadingView();
            }
        }, 200L);
    }

    public final void updateTitleRight(boolean isShow) {

        // The text and visibility come from the header item for the current source. isShow false
        // then forces the view hidden whatever the header returned.
        if (getTitleBarView() instanceof KMCommentTitleBar) {
            ((KMCommentTitleBar) getTitleBarView()).setRightText(
                    commentView.getHeaderItem().getRightText(mCommentSource));
            ((KMCommentTitleBar) getTitleBarView()).getRightView().setVisibility(
                    commentView.getHeaderItem().getRightVisibility(mCommentSource));
            if (!isShow) {
                ((KMCommentTitleBar) getTitleBarView()).getRightView().setVisibility(View.GONE);
            }
        }
    }

    public void refreshAvatar() {
        if (UserManager.getInstance().isLogin()) {
            // The image is requested at the view's current size; before the first layout pass
            // Android reports 0 for both dimensions.
            mAvatarView.setImageURI(UserManager.getInstance().getAvatarUrl(AppContextHolder.getContext()), mAvatarView.getWidth(), mAvatarView.getHeight());
            mAvatarView.setReviewStatus(UserManager.getInstance().getReviewStatus());
        } else {
            mAvatarView.setImageResource(R.drawable.user_icon_portraits_default, mAvatarView.getWidth(), mAvatarView.getHeight());
        }
    }

    public final void showNoAccessState() {
        // The button sends the user to the bookstore and closes this screen.
        notifyLoadStatus(5);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
        getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookNavigator.navigateToBookstore(BookCommentListActivity.this, 1);
                finish();
            }
        });
    }

    @Override
    public void setExitSwichLayout() {
        // Back closes only one thing per press: first the loading overlay, then any open dialogs,
        // and only then the screen.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    @Override
    public void setTitleBtnListener() {
        super.setTitleBtnListener();
        // The right view triggers the same source action as the header's continue-read item.
        if (getTitleBarView() instanceof KMCommentTitleBar) {
            ((KMCommentTitleBar) getTitleBarView()).getRightView().setOnClickListener(createContinueReadListener(mCommentSource));
        }
    }

    @Override
    public String getTitleBarName() {
        // The scroll listener uses this name when the list is past its first item.
        return mBookName;
    }
}
