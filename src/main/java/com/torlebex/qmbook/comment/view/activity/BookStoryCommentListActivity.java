/*
 * Shows the full comment list for a short-story book and sends the user's actions on it back to a
 * shared view model. inject creates the view model, copies the launch extras into it and calls
 * initObserve. initObserve registers the LiveData observers that bind responses to commentView,
 * remove the loading overlay and switch between empty and error states. initData wires the
 * write-comment button, the avatar and the list callbacks. Likes, deletes, tag changes and
 * evaluations go through the view model, and their results return through the observers.
 * setupRecyclerView reads commentTagId, commentSource and fromPaySuccessDialog, so those values
 * are current only after inject has filled them.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.view.BaseCommentListActivity;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.BookDetailNavigator;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.ClickUtil;
import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.FollowDialogHelper;
import unnamed.LoginDialogHelper;
import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Router host and path under which this screen is registered through the route annotation.
 */
@RouteAnnotation(host = "book", path = "/comment_story_book")
public class BookStoryCommentListActivity extends BaseCommentListActivity {
    /**
     * Set once the "作者说" tag has been seen in a response, so that its show event is tracked at
     * most once for each activity instance.
     */
    public boolean authorWritesShown;

    /**
     * Used as the prefix of the debug log messages written by the list callbacks.
     */
    public final String logTag = getClass().getSimpleName();

    /**
     * The bottom write-comment bar; it is hidden when load status 3 arrives on the view model's
     * load-status LiveData.
     */
    public View bottomWriteCommentView;
    public AvatarView avatarView;

    /**
     * Starts empty and is replaced by the book title of each full response. It is passed to the
     * write, evaluate and reason screens, which get "" if they open before the first response.
     */
    public String bookTitle = "";
    /**
     * Both values come from intent extras in inject and stay null if those extras are absent.
     */
    public String commentSource;
    public String commentTagId;

    /**
     * When true, hot is set to "0" on both the view model and the list, and initData calls
     * modifyNickName.
     */
    public boolean fromPaySuccessDialog = false;
    /**
     * Set when a comment is deleted or the list is emptied; finish then returns result code 101 to
     * the caller.
     */
    public boolean resultPending;
    /**
     * One-shot flag read from the intent. It is cleared on the first full response, which then
     * opens the write-comment screen.
     */
    public boolean autoPublish = false;
    /**
     * One-shot flag read from the intent. The first full response hides the list, jumps 20 items
     * past the scope start and then shows the list again.
     */
    public boolean autoToNo21 = false;
    /**
     * Holds the like icon and count views for each comment whose like request is in flight.
     * containsKey stops a second request for the same entity, and the entry is removed when the
     * result arrives.
     */
    public HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> likeViewMap = new HashMap<>();
    /**
     * Created lazily on the first "more" click and reused for every later one.
     */
    public CommentActionDialog moreDialog;
    /**
     * Shared by the bg_stv view and the no-comment item's publish button. initData must assign it
     * before setupRecyclerView, which hands it to the no-comment item.
     */
    public View.OnClickListener writeCommentClickListener;

    @Override
    public View createSuccessView() {
        // Inflated with a null parent, so the layout params of the root view are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_comment, null);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch clears the pending-login flag set by onEvalLevelClick. The evaluate
        // screen therefore opens automatically only if the eval result arrives before the user
        // touches the screen again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            viewModel.pendingLogin = false;
            LogCat.d(String.format("gotoBookComment %1s", false));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // When the list changed, the caller receives result code 101 with INTENT_COMMENT_LEVEL set
        // to "-1". Otherwise no result is set here.
        if (resultPending) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_COMMENT_LEVEL", "-1");
            setResult(101, intent);
        }
        super.finish();
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.short_story_comment_title_name);
    }

    @Override
    public void initData() {
        super.initData();
        // Looked up here, but it is only used when load status 3 hides it.
        bottomWriteCommentView = findViewById(R.id.cl_bottom_write_comment);

        writeCommentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // isFastClick drops rapid repeated taps. This path always passes "1" as the
                // source, while auto-publish passes the view model's source.
                if (!ClickUtil.isFastClick()) {
                    BookDetailNavigator.openWriteComment(BookStoryCommentListActivity.this, viewModel.getBookId(), bookTitle, "1");
                }
            }
        };

        findViewById(R.id.bg_stv).setOnClickListener(writeCommentClickListener);

        avatarView = findViewById(R.id.image_user_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked taps return before any login prompt is shown.
                if (ClickGuard.isClickBlocked()) return;

                // requestLogin emits a Boolean, and the filter lets only true through, so the
                // user's home opens only after a successful login. The empty error consumer keeps
                // RxJava from passing failures to its global error handler.
                LoginDialogHelper.requestLogin(BookStoryCommentListActivity.this)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                BookDetailNavigator.openUserHome(BookStoryCommentListActivity.this, LoginDialogHelper.getUserId());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }
        });

        // Must run after writeCommentClickListener is assigned above, because the no-comment item
        // receives that listener.
        setupRecyclerView();
        StatisticsAgent.track("allcomment_#_all_open");

        // Only the pay-success entry path triggers modifyNickName when the screen is set up.
        if (fromPaySuccessDialog) {
            UriRouter.getInstance().modifyNickName(BookStoryCommentListActivity.this, null);
        }
    }

    /**
     * Registers every observer on the view model's LiveData and then calls the base
     * observeViewModel. inject calls it only when the intent is non-null.
     */
    public void initObserve() {
        viewModel.getResponseLiveData().observe(this, new Observer<BookCommentResponse>() {
            // Fields of this observer instance: writeCommentOpened keeps the write screen from
            // opening twice, and contentTracked keeps withcontent_open from being tracked more
            // than once.
            public boolean writeCommentOpened = false;
            public boolean contentTracked = false;

            @Override
            public void onChanged(@Nullable final BookCommentResponse commentResponse) {
                if (commentResponse != null) {
                    // The status is set to 2 before binding; a disabled-comment response below
                    // replaces it with status 3 afterwards.
                    notifyLoadStatus(2);
                    // getBook is dereferenced without a null check, so every full response is
                    // expected to carry a book.
                    bookTitle = commentResponse.getBook().getTitle();
                    commentView.bindCommentResponse(commentResponse, true);

                    // 统计是否展示"作者说"
                    showAuthorWritesTag(commentResponse);

                    // The flag is cleared before posting, so later full responses, such as those
                    // after a tag change, do not reopen the write screen.
                    if (autoPublish) {
                        autoPublish = false;
                        if (!writeCommentOpened) {
                            writeCommentOpened = true;
                            // The 250 ms delay lets the list bind first. The finishing and
                            // destroyed check stops navigation if the user has already left.
                            commentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing() && !isDestroyed()) {
                                        BookDetailNavigator.openWriteComment(BookStoryCommentListActivity.this, viewModel.getBookId(), bookTitle, viewModel.getSource());
                                    }
                                }
                            }, 250L);
                        }
                    }
                    if (autoToNo21) {
                        // The list stays invisible while it jumps, so the scroll is not seen;
                        // every branch below makes it visible again.
                        commentView.setVisibility(View.INVISIBLE);
                        autoToNo21 = false;
                        // Posted with no delay so it runs on a later message-loop turn, after the
                        // bind above has reached the view.
                        commentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && !isDestroyed() && commentView.getAdapter() != null && commentView.getListItem() != null) {
                                    // Example: scope start 3 and count 25 scroll to 23. A count of
                                    // 20 or less does not scroll, but the list is still shown
                                    // after 50 ms.
                                    int firstPosition = commentView.getListItem().getScopeStartPosition();
                                    if (commentView.getListItem().getCount() > 20) {
                                        commentView.scrollToPosition(firstPosition + 20);
                                    }
                                    commentView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing() && !isDestroyed()) {
                                                commentView.setVisibility(View.VISIBLE);
                                                hideLoadingDelayed();
                                            }
                                        }
                                    }, 50L);
                                } else {
                                    // Without an adapter or list item the list is shown without
                                    // scrolling, so it is never left invisible.
                                    commentView.setVisibility(View.VISIBLE);
                                    hideLoadingDelayed();
                                }
                            }
                        }, 0L);
                    } else {
                        hideLoadingDelayed();
                    }

                    // No-comment status 3 switches the page to load status 3 with the
                    // comment-disabled text, even though the response was already bound.
                    if (commentResponse.getNoCommentStatus() == 3) {
                        notifyLoadStatus(3);
                        getLoadStatusLayout().getEmptyDataView()
                                .setEmptyDataText(getString(R.string.book_comment_disable));
                    }

                    // Status 0 is tracked as a list with content, once for each observer instance.
                    if (commentResponse.getNoCommentStatus() == 0 && !contentTracked) {
                        contentTracked = true;
                        StatisticsAgent.track("allcomment_#_withcontent_open");
                    }
                }
            }
        });

        viewModel.getTabLiveData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(@Nullable BookCommentResponse commentResponse) {
                if (commentResponse != null) {
                    // Tab data also removes the loading overlay, with the same 200 ms delay.
                    hideLoadingDelayed();
                    commentView.setTabData(commentResponse);
                }
            }
        });

        viewModel.getMoreLiveData().observe(this, new Observer<BookCommentResponse>() {

            @Override
            public void onChanged(@Nullable BookCommentResponse commentResponse) {
                if (commentResponse != null) {
                    // Each further page is appended. The fold footer is set only when fold data is
                    // present and reports isHave.
                    commentView.addMoreData(commentResponse.getComment_list());
                    if (commentResponse.getFold_data() != null && commentResponse.getFold_data().isHave()) {
                        commentView.setFooterFoldData(commentResponse.getFold_data());
                    }
                }
            }
        });

        viewModel.getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Also used by the like observer, which sets the error title of a failed like on
                // this LiveData.
                SetToast.setToastStrShort(BookStoryCommentListActivity.this, s);
            }
        });

        viewModel.getTagName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String tagName) {
                // Null or empty tag names leave the current placeholder unchanged.
                if (TextUtil.isNotEmpty(tagName)) {
                    commentView.setPlaceHolder(tagName);
                }
            }
        });

        viewModel.getEvalLiveData().observe(this, new Observer<BookCommentResponse>() {

            @Override
            public void onChanged(@Nullable BookCommentResponse commentResponse) {
                // Any eval emission, including null, removes the loading overlay that load status
                // 5 added.
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
                if (commentResponse != null) {
                    // The eval fields are copied into the cached full response in place. No new
                    // value is emitted, so the eval item and adapter are refreshed by hand.
                    if (viewModel.getResponseLiveData().getValue() != null) {
                        viewModel.getResponseLiveData().getValue().setEval_type(commentResponse.getEval_type());
                        viewModel.getResponseLiveData().getValue().setEvaluable(commentResponse.getEvaluable());
                        viewModel.getResponseLiveData().getValue().setIsSupplyEvalShow(commentResponse.isSupplyEvalShow());
                        commentView.getEvalItem().refresh();
                        commentView.getAdapter().notifyDataSetChanged();
                    }
                    // After a login started from an eval click, eval type "0" opens the evaluate
                    // screen with the level saved in pendingEval. Any non-null response then
                    // clears the pending flag.
                    if (viewModel.pendingLogin && "0".equals(commentResponse.getEval_type())) {
                        BookDetailNavigator.openEvaluate(BookStoryCommentListActivity.this, viewModel.getBookId(),
                                bookTitle, "1", viewModel.pendingEval);
                    }
                    viewModel.pendingLogin = false;
                }
            }
        });

        viewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    // 2 removes the overlay and shows load status 4. 1 only removes the overlay. 4
                    // dismisses the comment action dialog if it is shown. 3 hides the bottom write
                    // bar. 5 adds the loading overlay. Any other value is ignored.
                    switch (integer) {
                        case 2:
                            hideLoadingDelayed();
                            notifyLoadStatus(4);
                            break;
                        case 1:
                            hideLoadingDelayed();
                            break;
                        case 4:
                            if (getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                                getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                            }
                            break;
                        case 3:
                            bottomWriteCommentView.setVisibility(View.GONE);
                            break;
                        case 5:
                            LoadingViewManager.addLoadingView(BookStoryCommentListActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        viewModel.getErrorLiveData().observe(this, new Observer<BaseResponse.Errors>() {
            @Override
            public void onChanged(@Nullable BaseResponse.Errors errors) {
                // Errors without a title are ignored. Code 12010101 shows the empty-book state,
                // and any other code shows its title with a retry button.
                if (errors != null && TextUtil.isNotEmpty(errors.getTitle())) {
                    if (errors.getCode() == 12010101) {
                        showEmptyState();
                    } else {
                        notifyLoadStatus(3);
                        getLoadStatusLayout().getEmptyDataView()
                                .setEmptyDataText(errors.getTitle());
                        getLoadStatusLayout().getEmptyDataView()
                                .setEmptyDataButton(getResources().getString(R.string.online_error_retry));
                    }
                }
            }
        });

        viewModel.getStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer status) {
                if (status != null) {
                    // Footer status is passed through unchanged; null values are skipped.
                    commentView.setFooterStatus(status);
                }
            }
        });

        viewModel.getDeleteResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity bookCommentDetailEntity) {
                // Loading is cleared even when the result is null. Only a non-null deleted entity
                // is broadcast, with event code 135181.
                viewModel.setLoading(false);
                if (bookCommentDetailEntity != null) {
                    CommentServiceEvent.post(135181, bookCommentDetailEntity);
                }
            }
        });

        viewModel.getLikeResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity bookCommentDetailEntity) {
                if (bookCommentDetailEntity != null) {
                    // The in-flight flag and the view entry are cleared before success is checked,
                    // so a failed like frees the entity for another request.
                    bookCommentDetailEntity.setProcessingLikes(false);
                    Pair<ImageView, TextView> pair = likeViewMap.remove(bookCommentDetailEntity);
                    if (bookCommentDetailEntity.isSuccess()) {
                        // An unparsable count is treated as 0. Example: "12" becomes "13" when the
                        // entity is liked and "11" when it is not. A count of 0 with no like is
                        // left unchanged.
                        int like = 0;
                        try {
                            like = Integer.parseInt(bookCommentDetailEntity.getLike_count());
                        } catch (NumberFormatException e) {
                        }

                        if (bookCommentDetailEntity.isLike()) {
                            like++;
                            bookCommentDetailEntity.setLike_count(String.valueOf(like));
                        } else {
                            if (like > 0) {
                                like--;
                                bookCommentDetailEntity.setLike_count(String.valueOf(like));
                            }
                        }
                        // The views are updated only if they were registered when the request was
                        // sent.
                        if (pair != null) {
                            CommentLikeHelper.updateLikeView(bookCommentDetailEntity, pair.first, pair.second);
                        }
                        // The updated entity is broadcast with event code 135175 after the local
                        // count changes.
                        CommentServiceEvent.post(135175, bookCommentDetailEntity);
                    } else {
                        viewModel.getToastLiveData().setValue(bookCommentDetailEntity.getErrorTitle());
                    }
                }
            }
        });

        observeViewModel();
    }

    @Override
    public void inject() {
        // The view model is scoped to this activity. A null intent returns before the extras are
        // read and before initObserve, so no observers are registered in that case.
        viewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        commentSource = intent.getStringExtra("comment_source");
        commentTagId = intent.getStringExtra("COMMENT_TAG_ID");

        // The setters chain on the view model; this screen always sends request source "1".
        viewModel.setBookId(intent.getStringExtra("INTENT_BOOK_ID"))
                .setSource(commentSource)
                .setRequestSource("1")
                .setTagId(commentTagId);

        autoPublish = intent.getBooleanExtra("AUTO_PUBLISH", false);
        autoToNo21 = intent.getBooleanExtra("AUTO_TO_NO_21", false);

        fromPaySuccessDialog = intent.getBooleanExtra("IS_FROM_PAY_SUCCESS_DIALOG", false);

        if (fromPaySuccessDialog) {
            // The pay-success path forces hot to "0" before the first load; setupRecyclerView
            // mirrors this on the list.
            viewModel.setHot("0");
        }

        initObserve();
    }

    /**
     * Each listener captures the source value at creation, so later changes to commentSource do
     * not affect it.
     */
    public final View.OnClickListener createSourceClickListener(final String source) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceClick(source);
            }
        };
    }

    public final void showAuthorWritesTag(BookCommentResponse commentResponse) {
        // The scan stops at the first tag with that name. It is skipped when the list is empty or
        // the tag has already been tracked.
        if (commentResponse != null && !TextUtil.isEmpty(commentResponse.getTag_list()) && !authorWritesShown) {
            for (TagEntity tagEntity : commentResponse.getTag_list()) {
                if ("作者说".equals(tagEntity.getName())) {
                    StatisticsAgent.track("allcomment_commentfilter_authorwrites_show");
                    authorWritesShown = true;
                    break;
                }
            }
        }
    }

    public final void setupRecyclerView() {
        commentView = findViewById(R.id.recycler_view);
        // The book id is read from the intent again rather than from the view model, which
        // received the same extra in inject.
        commentView.setBookId(getIntent().getStringExtra("INTENT_BOOK_ID"));
        commentView.setTagId(commentTagId);
        // The list is given source "20", separate from the commentSource it receives as fromWhere.
        commentView.setSource("20");
        // The no-comment item may be absent; the publish listener is attached only when it exists.
        if (commentView.getNoCommentItem() != null) {
            commentView.getNoCommentItem().setPublishClick(writeCommentClickListener);
        }
        commentView.setFromWhere(commentSource);

        if (fromPaySuccessDialog) {
            commentView.setHot("0");
        }
        // The continue-reading action in the header is handled by handleSourceClick with the
        // launch source.
        commentView.getHeaderItem().setContinueReadListener(createSourceClickListener(commentSource));
        commentView.setBookAllCommentListener(new BookAllCommentView.BookAllCommentCallback() {
            // A one-element array holds the entity from the latest "more" click. The dialog
            // listener, set anew on each click, reads the current entity from it.
            public BookCommentDetailEntity[] pendingEntities = new BookCommentDetailEntity[1];

            @Override
            public void onScrollToPosition(ViewHolder holder, int position, int total) {
                if (commentView == null) {
                    return;
                }
                // Scrolls to the total passed in, not to the holder's position.
                commentView.scrollToPosition(total);
            }

            @Override
            public void onFollowClick(String userId, boolean follow) {
                followPerson(userId, follow);
            }

            @Override
            public void changed(String hot) {
                LogCat.d(String.format("%1s changed %2s", logTag, hot));
                if (viewModel != null) {
                    // Changing hot reloads the list from the start with the other filters
                    // unchanged.
                    viewModel.setHot(hot).loadComments();
                }
            }

            @Override
            public void onMoreClick(Object model) {
                if (model instanceof BookCommentDetailEntity) {
                    pendingEntities[0] = (BookCommentDetailEntity) model;
                    // The dialog is registered with the dialog helper only once; later clicks
                    // reuse the stored instance.
                    if (moreDialog == null) {
                        getDialogHelper().addDialog(CommentActionDialog.class);
                        moreDialog = getDialogHelper().getDialog(CommentActionDialog.class);
                    }
                    if (moreDialog != null) {
                        moreDialog.setMoreActionListener(new CommentActionDialog.MoreActionListener() {
                            @Override
                            public void onEditRecord() {
                                StatisticsAgent.track("allcomment_commentmore_editrecord_click");
                                BookNavigator.openEditRecord(BookStoryCommentListActivity.this, viewModel.getBookId(),
                                        pendingEntities[0].getComment_id());
                            }

                            @Override
                            public void onDelete() {
                                StatisticsAgent.track("allcomment_commentmore_delete_click");
                                if (viewModel != null) {
                                    BookCommentDetailEntity detailEntity = pendingEntities[0];
                                    detailEntity.setBook_id(viewModel.getBookId());
                                    // The unique string is built from the business book and
                                    // comment ids, with empty strings for the other two parts.
                                    detailEntity.setUniqueString(CommentUtil.buildUniqueString(detailEntity.getBiz_bookId(), "", detailEntity.getBiz_commentId(), ""));
                                    viewModel.delete(detailEntity);
                                }
                            }

                            @Override
                            public void onReport() {
                                StatisticsAgent.track("allcomment_commentmore_report_click");
                                // Reports take the book id from the header data, not from the view
                                // model.
                                pendingEntities[0].setBook_id(commentView.getHeaderItem().getHeaderData().getId());
                                BookNavigator.openReport(BookStoryCommentListActivity.this, pendingEntities[0]);
                            }
                        });
                        // The dialog is shown only when the comment has a uid. Its first argument
                        // compares that uid with the logged-in user id.
                        if (TextUtil.isNotEmpty(pendingEntities[0].getUid())) {
                            // "1" for the current user's own comment, "2" for someone else's
                            moreDialog.setData(pendingEntities[0].getUid().equals(LoginDialogHelper.getUserId()) ? "1" : "2", pendingEntities[0].isRewardMsg(), TextUtil.isNotEmpty(pendingEntities[0].getComment_edit_time()));
                            getDialogHelper().showDialog(CommentActionDialog.class);
                        }
                    }
                }
            }

            @Override
            public void onLikeClick(Object data, ImageView imageView, TextView textView, boolean isLikeBeforeLogin) {
                LogCat.d(String.format("%1s like", logTag));
                if (data instanceof BookCommentDetailEntity) {
                    BookCommentDetailEntity entity = (BookCommentDetailEntity) data;
                    // The icon's hash code identifies which row was tapped; likeAnimCount holds
                    // the id of the last icon that started a like.
                    int viewId = imageView.hashCode();
                    // The same icon while the animation is not ready only replays the animation,
                    // and no request is sent.
                    if (!animReady && likeAnimCount == viewId) {
                        playLikeAnim(imageView, isLikeBeforeLogin);
                        return;
                    }
                    // A repeated tap on an icon whose request is still in flight animates only
                    // when the entity is not yet liked, and sends nothing.
                    if (entity.isProcessingLikes() && likeAnimCount == viewId) {
                        if (!entity.isLike()) {
                            playLikeAnim(imageView, isLikeBeforeLogin);
                        }
                        return;
                    }
                    // A new tap records the icon, animates only unliked comments and marks the
                    // entity as in flight. A request is sent only if no views are already
                    // registered for the entity.
                    likeAnimCount = viewId;
                    if (!entity.isLike()) {
                        playLikeAnim(imageView, isLikeBeforeLogin);
                    }
                    entity.setProcessingLikes(true);
                    if (viewModel != null && !likeViewMap.containsKey(entity)) {
                        LogCat.d(String.format("%1s like %2s", logTag, entity.getComment_id()));
                        likeViewMap.put(entity, new Pair<>(imageView, textView));
                        entity.setBook_id(viewModel.getBookId());
                        entity.setUniqueString(CommentUtil.buildUniqueString(entity.getBiz_bookId(), "", entity.getBiz_commentId(), ""));
                        viewModel.like(entity);
                    }
                }
            }

            @Override
            public void onEmpty() {
                StatisticsAgent.track("allcomment_notice_close_click");
                // Closing the notice is tracked and the list's state is reset.
                commentView.resetState();
            }

            @Override
            public void onFollowChanged(BookCommentDetailEntity entity) {
                if (viewModel != null) {
                    // Follow changes are written into the view model's cache so cached entries
                    // match the list.
                    FollowDialogHelper.updateFollowState(viewModel.getCache(), entity);
                }
            }

            @Override
            public BookCommentResponse requestChapterData(BookCommentResponse chapterData) {
                if (viewModel != null) {
                    // Returns null when there is no view model; otherwise the view model applies
                    // the comment status to the chapter data.
                    return viewModel.applyCommentStatus(chapterData);
                } else {
                    return null;
                }
            }

            @Override
            public void onRecordClick() {
                // Clearing the cache before onLoadData makes the reload fetch fresh data.
                viewModel.clearCache();
                onLoadData();
            }

            @Override
            public void onCommentDeleted(BookCommentDetailEntity entity) {
                if (viewModel != null) {
                    // A removal from the cache also marks a result for the caller in finish.
                    CommentLikeHelper.removeComment(viewModel.getCache(), entity);
                    resultPending = true;
                }
            }

            @Override
            public void onCommentLiked(BookCommentDetailEntity entity) {
                if (viewModel != null) {
                    CommentLikeHelper.syncLike(viewModel.getCache(), entity);
                }
            }

            @Override
            public void onLoadMore() {
                LogCat.d(String.format("%1s loadMore", logTag));
                // Further pages are requested only while the view model has a next id.
                if (viewModel != null && viewModel.hasNextId()) {
                    viewModel.loadMore();
                }
            }

            @Override
            public void onListEmptied() {
                // When the list becomes empty, the screen returns to tab "0" with tag "1" and hot
                // "0" and reloads, and the caller is told that the list changed.
                viewModel.clearCache();
                commentView.getStoryTabItem().selectTab("0");
                resultPending = true;
                commentView.setTagId("1");
                viewModel.setTagId("1").setHot("0").loadComments();
            }

            @Override
            public void retry() {
                if (viewModel != null) {
                    viewModel.loadComments();
                }
            }

            @Override
            public void onEvalLevelClick(View view, String level) {
                // Logged-in users open the evaluate screen when evalReady is set; otherwise the
                // view model refreshes. Logged-out users have the level saved and see the login
                // tip, and the eval observer later uses that level.
                super.onEvalLevelClick(view, level);
                StatisticsAgent.track("allcomment_appraise_#_click");
                if (UserManager.getInstance().isLogin()) {
                    if (viewModel.evalReady) {
                        BookDetailNavigator.openEvaluate(BookStoryCommentListActivity.this, viewModel.getBookId(),
                                bookTitle, "1", level);
                    } else {
                        viewModel.refresh();
                    }
                } else {
                    viewModel.pendingLogin = true;
                    viewModel.pendingEval = level;
                    BookNavigator.openLoginTip(BookStoryCommentListActivity.this, getResources().getString(R.string.login_tip_title_eval), 17, false);
                }

            }

            @Override
            public void onTagClick(TagEntity tagEntity) {
                // Null tags are ignored. Otherwise the placeholder and tag id are updated on the
                // list and the view model, and the list reloads.
                if (tagEntity == null) {
                    return;
                }

                LogCat.d(String.format("%1s filterClick %2s", logTag, tagEntity.getId()));

                if (viewModel != null) {
                    commentView.setPlaceHolder(tagEntity.getName()).setTagId(tagEntity.getId());
                    viewModel.setTagId(tagEntity.getId()).loadComments();
                }
            }

            @Override
            public void onSupplyEvalClick(String supplyEval) {
                // Opens the reason evaluate screen with the current title and source "1", then
                // tracks the click.
                BookDetailNavigator.openReasonEvaluate(BookStoryCommentListActivity.this, viewModel.getBookId(), bookTitle, "1",
                        supplyEval, true);
                StatisticsAgent.track("allcomment_reason_#_click");
            }

        });
    }

    public final void handleSourceClick(String source) {
        // Source "0" opens the reader for this book. Sources "3" and "8" close the screen to
        // return to reading. Any other source, null included, does nothing.
        if ("0".equals(source)) {
            if (viewModel != null) {
                KMBook kmBook = new KMBook();
                kmBook.setBookId(viewModel.getBookId());
                BookNavigator.openBook(this, kmBook, null, "action.fromBookStore");
            }
            StatisticsAgent.track("allcomment_#_readfree_click");
        } else if ("3".equals(source) || "8".equals(source)) {
            StatisticsAgent.track("allcomment_#_readcontinue_click");
            finish();
        }
    }

    public final void hideLoadingDelayed() {
        // Removal waits 200 ms and is skipped once the activity is finishing or destroyed, because
        // the runnable can outlive it.
        commentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    LoadingViewManager.removeLoadingView();
                }
            }
        }, 200L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 combined with result code 101 triggers modifyNickName.
        if (resultCode == 101 && requestCode == 100) {
            UriRouter.getInstance().modifyNickName(BookStoryCommentListActivity.this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commentView is unregistered only when setupRecyclerView has assigned it.
        if (commentView != null) {
            commentView.unregister();
        }
    }

    @Override
    public void onLoadData() {
        // Also called after onRecordClick clears the cache, so it always loads through the view
        // model.
        viewModel.loadComments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is refreshed on every resume, so a login or logout made elsewhere shows up
        // here.
        refreshAvatar();
        // The view model refreshes 100 ms after resume, through a runnable posted on the decor
        // view.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.refresh();
            }
        }, 100L);
    }

    public void refreshAvatar() {
        if (UserManager.getInstance().isLogin()) {
            // The image is sized to the avatar view's current width and height.
            avatarView.setImageURI(UserManager.getInstance().getAvatar(AppContextHolder.getContext()), avatarView.getWidth(), avatarView.getHeight());
            avatarView.setReviewStatus(UserManager.getInstance().getReviewStatus());
        } else {
            avatarView.setImageResource(R.drawable.user_icon_portraits_default, avatarView.getWidth(), avatarView.getHeight());
        }
    }

    public final void showEmptyState() {
        // Shows load status 5 with the bookstore texts. The button opens the bookstore with
        // argument 1 and then closes this screen.
        notifyLoadStatus(5);
        getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getString(R.string.book_detail_go_bookstore));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getString(R.string.book_detail_obtained));
        getLoadStatusLayout().getEmptyDataView().setEmptyDataTipsText(getString(R.string.book_detail_go_bookstore_look));
        getLoadStatusLayout().getEmptyDataView().getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookNavigator.openBookStore(BookStoryCommentListActivity.this, 1);
                finish();
            }
        });
    }


    @Override
    public void setExitSwichLayout() {
        // Exit order: first the loading overlay is removed, then any shown dialogs are dismissed,
        // and only when neither is present does the screen finish.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            this.finish();
        }
    }
}
