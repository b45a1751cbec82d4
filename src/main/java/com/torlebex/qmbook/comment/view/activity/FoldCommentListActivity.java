/*
 * Shows the folded comments of one book, optionally for one tag, taken from the intent. inject
 * reads the intent and creates the fold and comment view models. initData then builds the list
 * view, attaches a CommentListListener and subscribes to the view models' LiveData. The fold view
 * model feeds pages, footer status and errors into the list and the page status; the comment view
 * model delivers like and delete results, toasts and load statuses. Static accessors expose fields
 * to the listener classes; likeViewMap ties each pending like request to the icon and text views
 * refreshed when its result arrives.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmbook.comment.viewmodel.FoldCommentViewModel;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;

import unnamed.CommentActionDialog;
import unnamed.CommentLikeHelper;
import unnamed.StatisticsAgent;

/**
 * 折叠点评列表页
 */
public class FoldCommentListActivity extends BaseBookAnimActivity {
    public final String TAG = "FoldCommentListActivity";
    /**
     * 书籍id
     */
    public String bookId;
    /**
     * 点评标签id
     */
    public String commentTagId;
    /**
     * 书籍点评列表
     */
    public BookAllCommentView commentListView;
    public FoldCommentViewModel foldViewModel;
    public BookAllCommentImpleViewModel commentViewModel;
    /**
     * True only for the first onLoadData call, which passes it to loadComments and then clears it.
     */
    public boolean firstLoad = true;

    // 点赞请求中的点评及其点赞视图，请求返回后刷新
    public HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> likeViewMap = new HashMap<>();

    // 供点评列表回调访问页面状态
    public static BookAllCommentView getCommentListView(FoldCommentListActivity activity) {
        return activity.commentListView;
    }

    public static HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> getLikeViewMap(FoldCommentListActivity activity) {
        return activity.likeViewMap;
    }

    /**
     * The three setLikeIconState* helpers all do the same thing: play the base class like
     * animation on the given view.
     */
    public static void setLikeIconState(FoldCommentListActivity activity, View view, boolean isLikeBeforeLogin) {
        activity.playLikeAnim(view, isLikeBeforeLogin);
    }

    public static String getBookId(FoldCommentListActivity activity) {
        return activity.bookId;
    }

    public static FoldCommentViewModel getFoldViewModel(FoldCommentListActivity activity) {
        return activity.foldViewModel;
    }

    public static BookAllCommentImpleViewModel getCommentViewModel(FoldCommentListActivity activity) {
        return activity.commentViewModel;
    }

    /**
     * Returns the base class animReady flag, which CommentListListener uses as its loading check.
     */
    public static boolean isLoadingInProgress(FoldCommentListActivity activity) {
        return activity.animReady;
    }

    /**
     * Both this getter and getProcessingLikeHash read likeAnimCount, which setLastLikeIconHash
     * overwrites with an icon hash code, so both like checks compare against one stored value.
     */
    public static int getLastLikeIconHash(FoldCommentListActivity activity) {
        return activity.likeAnimCount;
    }

    public static void setLikeIconStateAfterLogin(FoldCommentListActivity activity, View view, boolean isLikeBeforeLogin) {
        activity.playLikeAnim(view, isLikeBeforeLogin);
    }

    public static int getProcessingLikeHash(FoldCommentListActivity activity) {
        return activity.likeAnimCount;
    }

    public static void setLikeIconStateInProgress(FoldCommentListActivity activity, View view, boolean isLikeBeforeLogin) {
        activity.playLikeAnim(view, isLikeBeforeLogin);
    }

    /**
     * Stores the hash in likeAnimCount and returns the same value.
     */
    public static int setLastLikeIconHash(FoldCommentListActivity activity, int likeIconHash) {
        activity.likeAnimCount = likeIconHash;
        return likeIconHash;
    }

    @Override
    public View createSuccessView() {
        // The layout is inflated without a parent; the base class takes the returned view.
        return LayoutInflater.from(this).inflate(R.layout.activity_book_comment, null);
    }

    @Override
    public void inject() {
        // With no intent, bookId and commentTagId stay null and are still passed to both view
        // models.
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("INTENT_BOOK_ID");
            commentTagId = intent.getStringExtra("COMMENT_TAG_ID");
        }

        // Both view models come from a ViewModelProvider scoped to this activity, so they outlive
        // configuration changes.
        commentViewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);
        commentViewModel.setBookId(bookId);

        foldViewModel = new ViewModelProvider(this).get(FoldCommentViewModel.class);
        foldViewModel.setBookId(bookId).setTagId(commentTagId);
    }

    @Override
    public String getTitleBarName() {
        return getResources().getString(R.string.fold_comment);
    }

    @Override
    public void createAndInitTitle() {
        super.createAndInitTitle();
        // Turns the text typeface off only when the title bar is a KMSubPrimaryTitleBar.
        if (getTitleBarView() != null && getTitleBarView() instanceof KMSubPrimaryTitleBar) {
            ((KMSubPrimaryTitleBar) getTitleBarView()).setSupportTextTypeFace(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // initView must run before initObserve, because every observer writes into
        // commentListView.
        initView();
        initObserve();
        StatisticsAgent.onEvent("foldcomment_#_#_open");
    }

    public final void initView() {
        // This layout's bottom write-comment bar is hidden on this page.
        View bottomWriteOp = findViewById(R.id.cl_bottom_write_comment);
        bottomWriteOp.setVisibility(View.GONE);
        commentListView = findViewById(R.id.recycler_view);
        // Source "10" matches the value given to the comment view model in observeCommentData.
        commentListView.setBookId(bookId).setSource("10");
        // The listener is attached after commentListView is assigned, so its scroll callback finds
        // the view.
        commentListView.setBookAllCommentListener(new CommentListListener(this));
    }

    public final void initObserve() {
        observeFoldData();
        observeCommentData();
    }

    public final void observeFoldData() {
        foldViewModel.getCommentData().observe(this, new Observer<BookCommentResponse>() {
            @Override
            public void onChanged(BookCommentResponse bookCommentResponse) {
                // A non-null response sets load status 2 and gives the list its fold data; later
                // pages arrive through getCommentListData and are appended.
                if (bookCommentResponse != null) {
                    notifyLoadStatus(2);
                    commentListView.setFoldData(bookCommentResponse);
                }
            }
        });
        foldViewModel.getCommentListData().observe(this, new Observer<List<BookCommentDetailEntity>>() {
            @Override
            public void onChanged(List<BookCommentDetailEntity> entities) {
                if (entities != null) {
                    commentListView.addMoreData(entities);
                }
            }
        });
        foldViewModel.getStatusData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    // Footer status values go to the list view unchanged.
                    commentListView.setFooterStatus(status);
                }
            }
        });
        foldViewModel.getErrorData().observe(this, new Observer<BaseResponse.Errors>() {
            @Override
            public void onChanged(@Nullable BaseResponse.Errors errors) {
                // Any error, even a null one, sets status 3 and turns the empty view into a retry
                // screen, showing the server's title when there is one and a generic message
                // otherwise.
                notifyLoadStatus(3);
                getLoadStatusLayout().getEmptyDataView().setEmptyDataButton(getResources().getString(R.string.online_error_retry));
                if (errors != null && TextUtil.isNotEmpty(errors.getTitle())) {
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(errors.getTitle());
                } else {
                    getLoadStatusLayout().getEmptyDataView().setEmptyDataText(getResources().getString(R.string.net_request_error_retry));
                }
            }
        });
    }

    public void observeCommentData() {
        commentViewModel.setSource("10");
        // like
        commentViewModel.getLikeResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity entity) {
                if (entity != null) {
                    // Clears the flag set in onLikeClick and drops the pending entry, so the same
                    // comment can be liked again.
                    entity.setProcessingLikes(false);
                    Pair<ImageView, TextView> imageTextViewPair = likeViewMap.remove(entity);
                    if (entity.isSuccess()) {
                        int like_count = 0;
                        // A count that cannot be parsed counts as 0. Examples: "12" becomes "13"
                        // after a like and "11" after an unlike; "0" stays "0" on unlike; "abc"
                        // becomes "1" after a like.
                        try {
                            like_count = Integer.parseInt(entity.getLike_count());
                        } catch (NumberFormatException i) {
                        }
                        if (entity.isLike()) {
                            like_count = like_count + 1;
                            entity.setLike_count(like_count + "");
                        } else {
                            if (like_count > 0) {
                                like_count = like_count - 1;
                                entity.setLike_count(like_count + "");
                            }
                        }
                        //  赞 - 状态 - 上报
                        if (imageTextViewPair != null) {
                            CommentLikeHelper.updateLikeView(entity, imageTextViewPair.first, imageTextViewPair.second);
                        }
                        CommentServiceEvent.post(135175, entity);
                    } else {
                        // On failure the error title goes through the toast LiveData, whose
                        // observer below shows it.
                        commentViewModel.getToastLiveData().setValue(entity.getErrorTitle());
                    }
                }
            }
        });

        commentViewModel.getDeleteResult().observe(this, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity entity) {
                if (entity != null) {
                    // A deletion posts two events carrying the entity; this observer does not
                    // change the list itself.
                    CommentServiceEvent.post(135174, entity);
                    CommentServiceEvent.post(135176, entity);

                }
            }
        });

        commentViewModel.getToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String tips) {
                SetToast.setToastStrShort(FoldCommentListActivity.this, tips);
            }
        });

        commentViewModel.getLoadStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                if (type != null) {
                    // Statuses 1 and 5 remove the loading view, 4 closes the action dialog if it
                    // is open, and 2 removes the loading view and sets page status 4. Any other
                    // value is ignored.
                    switch (type) {
                        case 1:
                        case 5:
                            removeLoadingViewDelayed();
                            break;
                        case 4:
                            if (getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                                getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                            }
                            break;
                        case 2:
                            removeLoadingViewDelayed();
                            notifyLoadStatus(4);
                            break;
                    }
                }
            }
        });
    }

    public final void removeLoadingViewDelayed() {
        // 消除加载框
        commentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    LoadingViewManager.removeLoadingView();
                }
            }
        }, 200);
    }


    @Override
    public void onLoadData() {
        // Sets status 1, then loads; only the first call passes true, so retries and emptied-list
        // reloads pass false.
        notifyLoadStatus(1);
        foldViewModel.loadComments(firstLoad);
        firstLoad = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list view is unregistered only if initView created it.
        if (commentListView != null) {
            commentListView.unregister();
        }
    }

}
