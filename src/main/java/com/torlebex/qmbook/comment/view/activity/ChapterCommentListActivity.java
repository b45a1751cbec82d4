/*
 * Shows the comments for one chapter as a panel that slides up, built on
 * ReaderCommentListActivity. inject reads an IntentReaderComment parcel to set the book id, the
 * chapter id and whether the reader has already commented, then creates two activity-scoped view
 * models and gives the parcel to ReaderCommentViewModel. initSubViews links list callbacks to
 * view-model loads (sort change, retry, paging, reload after a delete, reset to sort "0" when the
 * list empties) and keeps the comment cache in step with likes, follows and deletions.
 * loadInitialData plays the entry animation and loads with sort "1" on its first call; later calls
 * reuse the view model's sort. Leaving a draft saves the typed text and returns the comment count
 * and chapter id to the caller.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmbook.comment.viewmodel.ReaderCommentViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BookCommentUtils;
import unnamed.CommentLikeHelper;
import unnamed.CommentRuleDialog;
import unnamed.FollowDialogHelper;
import unnamed.StatisticsAgent;

/**   
 * @Description: 本章评论列表
 */
public class ChapterCommentListActivity extends ReaderCommentListActivity {
    /**
     * Stays true only until the first loadInitialData call. That call alone uses sort "1" and
     * passes true to loadInitialComments.
     */
    private boolean isFirstLoad = true;

    /**
     * The reader has not commented on this chapter yet; set from the intent.
     */
    public boolean isFirstComment;

    @Override
    public String getTitleBarName() {
        return "本章评论";
    }

    public void setResultData() {
        // A result is set only when both strings are non-empty; otherwise the caller receives no
        // result data from this method.
        if (TextUtil.isNotEmpty(commentCountText) && TextUtil.isNotEmpty(chapterId)) {
            Intent intent = new Intent();
            intent.putExtra("Comment_count", commentCountText);
            intent.putExtra("INTENT_CHAPTER_ID", chapterId);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    public void startEnterAnimation() {
        // startY is the screen height, so rootView starts fully below the screen and slides to 0
        // over 216 ms. On a screen 2400 px tall, translationY goes from 2400 to 0.
        int startY = getResources().getDisplayMetrics().heightPixels;
        if (isFirstComment) {
            // On a first comment whose rule has not been accepted, both views are hidden and the
            // offset is set first, so the later slide still starts off-screen. Source "7" matches
            // getSource. The views stay hidden until onSuccess runs; onSuccess shows them, opens
            // the input box and animates the panel in.
            if (!isCommentRuleAccepted()) {
                // 首次评论时先展示评论规则弹窗，确认后再显示列表
                finishView.setVisibility(View.GONE);
                rootView.setTranslationY(startY);
                rootView.setVisibility(View.GONE);
                BookCommentUtils.showCommentRuleIfNeeded(bookId, "7", this,
                        new CommentRuleDialog.LoginSuccessCallback() {
                            @Override
                            public void onDialogReady(CommentRuleDialog commentRuleDialog) {
                                // Clears the dialog view's background so only the dialog's own
                                // content shows over the hidden panel.
                                commentRuleDialog.getDialogView().setBackgroundResource(android.R.color.transparent);
                            }

                            @Override
                            public void onSuccess() {
                                finishView.setVisibility(View.VISIBLE);
                                rootView.setVisibility(View.VISIBLE);
                                showCommentInput();
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "translationY", startY, 0f);
                                objectAnimator.setDuration(216);
                                objectAnimator.start();
                            }
                        });
            } else {
                // The rule is already accepted: the panel slides in and the input box opens 200 ms
                // later. If the activity is finishing or destroyed by then, the input box is not
                // opened.
                finishView.setVisibility(View.VISIBLE);
                rootView.setTranslationY(startY);
                rootView.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "translationY", startY, 0f);
                objectAnimator.setDuration(216);
                objectAnimator.start();
                commentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChapterCommentListActivity.this.isFinishing() || ChapterCommentListActivity.this.isDestroyed()) {
                            return;
                        }
                        showCommentInput();

                    }
                }, 200);
            }
        } else {
            // The reader has commented before, so the panel only slides in and the input box stays
            // closed.
            finishView.setVisibility(View.VISIBLE);
            rootView.setTranslationY(startY);
            rootView.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView, "translationY", startY, 0f);
            objectAnimator.setDuration(216);
            objectAnimator.start();
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public void inject() {
        // Without an intent, the empty IntentReaderComment is what gets passed on. With an intent
        // that lacks the extra, getParcelableExtra returns null and that null is what
        // setIntentEntity receives.
        Intent intent = getIntent();
        IntentReaderComment intentReaderComment = new IntentReaderComment();
        if (intent != null) {
            intentReaderComment = intent.getParcelableExtra("INTENT_READER_COMMENT_DATA");
            if (intentReaderComment != null) {
                bookId = intentReaderComment.getBookId();
                chapterId = intentReaderComment.getChapterId();
                // isFirstComment is the inverse of the parcel's hasComment flag.
                isFirstComment = !intentReaderComment.isHasComment();
            }
        }
        viewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);
        readerCommentViewModel = new ViewModelProvider(this).get(ReaderCommentViewModel.class);
        readerCommentViewModel.setIntentEntity(intentReaderComment);

    }

    @Override
    public void initSubViews() {
        commentView.setBookAllCommentListener(new BookAllCommentView.BookAllCommentCallback() {
            @Override
            public void changed(String hot) {
                // setSortType returns the view model, so the call chains straight into reloading
                // the first page under the new sort.
                readerCommentViewModel.setSortType(hot)
                        .loadInitialComments(false, true);
            }

            @Override
            public void retry() {
                // Status 1 is posted before each full reload, here and in loadInitialData and
                // onCommentDeleted.
                notifyLoadStatus(1);
                readerCommentViewModel.loadInitialComments(false, false);
            }

            @Override
            public void onCommentLiked(BookCommentDetailEntity bookCommentDetailEntity) {
                if (null != readerCommentViewModel) {
                    CommentLikeHelper.syncLikedComment(readerCommentViewModel.getCommentCache(), bookCommentDetailEntity);
                }
            }

            @Override
            public void onMoreClick(Object dataEntity) {
                showActionDialog(dataEntity);
            }

            @Override
            public BookCommentResponse requestChapterData(BookCommentResponse responseModel) {
                // Every chapter response passes through the view model's no-comment update, and
                // the list uses the returned object.
                return readerCommentViewModel.updateNoCommentStatus(responseModel);
            }

            @Override
            public void onFollowChanged(BookCommentDetailEntity commentDetailEntity) {
                if (null != readerCommentViewModel) {
                    FollowDialogHelper.updateFollowStatus(readerCommentViewModel.getCommentCache(), commentDetailEntity);
                }
            }

            @Override
            public void onLikeClick(Object dataEntity, ImageView likeIcon, TextView likeText, boolean isLikeBeforeLogin) {
                ChapterCommentListActivity.this.onLikeClick(dataEntity, likeIcon, likeText, isLikeBeforeLogin);
            }

            @Override
            public void onFollowClick(String authorId, boolean isFollow) {
                followPerson(authorId, isFollow);
            }

            @Override
            public void onLoadMore() {
                readerCommentViewModel.loadPageComments(false, false, false);
            }

            @Override
            public void onCommentDeleted(BookCommentDetailEntity commentDetailEntity) {
                if (null != readerCommentViewModel) {
                    CommentLikeHelper.syncDeletedComment(readerCommentViewModel.getCommentCache(), commentDetailEntity);
                    // The cursor is cleared before reloading, so the list restarts from its first
                    // page.
                    notifyLoadStatus(1);
                    readerCommentViewModel.loadPageComments(false, true, false);
                }
            }

            @Override
            public void onTagClick(TagEntity label) {
            }

            @Override
            public void onScrollToPosition(ViewHolder firstHolder, int firstItemPosition, int lastItemPosition) {
                // Scrolls to the last visible position it is given; the first holder and first
                // position are not used.
                if (commentView == null) {
                    return;
                }
                commentView.scrollToPosition(lastItemPosition);
            }

            @Override
            public void onListEmptied() {
                // The view, the cached pages and the view model are all moved back to sort "0", so
                // the shown sort and the loaded data agree.
                commentView.setHot("0");
                readerCommentViewModel.release();
                readerCommentViewModel.setSortType("0")
                        .loadInitialComments(false, true);
            }
        });
    }

    @Override
    public void loadInitialData() {
        // The entry animation starts before the data request. The first call loads sort "1"; a
        // later call reuses the view model's current sort, which is "0" after onListEmptied.
        startEnterAnimation();
        notifyLoadStatus(1);
        String sort = isFirstLoad ? "1" : readerCommentViewModel.getSortType();
        commentView.setHot(sort);
        readerCommentViewModel.setSortType(sort).loadInitialComments(isFirstLoad, false);
        isFirstLoad = false;
    }


    @Override
    public void updateCommentStatus(int type) {
        // Type codes 1 to 4 map to analytics events, and code 1 sends two of them; any other code
        // sends nothing.
        switch (type) {
            case 1:
                //评论列表显示
                StatisticsAgent.onEvent("reader_chapcommentlist_#_show");
                //热门评论排行榜显示
                StatisticsAgent.onEventWithParams("chapcommentlist_#_interrank_show", getBookParams());
                break;

            case 2:
                //点击写评论
                StatisticsAgent.onEvent("reader_chapcommentlist_write_click");
                break;
            case 3:
                //发表成功
                StatisticsAgent.onEvent("chapcomment_writepopup_deliver_succeed");
                break;
            case 4:
                //点击热门评论排行
                StatisticsAgent.onEventWithParams("chapcommentlist_#_interrank_click", getBookParams());
                break;

            default:
                break;
        }
    }

    @Override
    public String getLogTag() {
        return "ChapterCommentListActivity";
    }


    @Override
    public String getSource() {
        // The same source code "7" is passed to the comment-rule dialog in startEnterAnimation.
        return "7";
    }

    public void saveCommentContent(String content) {
        // Writes the view model's public field directly; nothing else here reads it.
        readerCommentViewModel.commentContent = content;
    }

    @Override
    public void publishComment(String commentText) {
        readerCommentViewModel.publishComment(commentText);
    }

    @Override
    public void onExitDraft() {
        // If the emoticon keyboard does not exist, the text is not saved, but the result is still
        // set.
        if (emoticonsKeyBoard != null) {
            saveCommentContent(emoticonsKeyBoard.getEdieContext());
        }
        setResultData();
    }
}
