/*
 * Shows the comments on one paragraph of the reader, building on ReaderCommentListActivity. inject
 * reads the book, chapter, paragraph and selection from an IntentReaderComment extra, cuts the
 * selection to 100 characters and puts the reader comment view model in paragraph mode.
 * loadInitialData slides the content up from the bottom of the screen and loads comments, using
 * sort "1" the first time and the view model's stored sort after that. initSubViews routes list
 * callbacks to the reader comment view model. godUpdate and hasGodComment, set from responses and
 * deletions, are returned to the caller along with the comment count by setResultData.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.animation.ObjectAnimator;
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
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.AppContextHolder;
import unnamed.CommentLikeHelper;
import unnamed.FollowDialogHelper;
import unnamed.StatisticsAgent;

/**
 * 本段评论列表页
 */
public class ParagraphCommentListActivity extends ReaderCommentListActivity {
    /**
     * Makes loadInitialData use sort "1" and the first-load flag on its first call only.
     */
    public boolean isFirstLoad = true;
    /**
     * Set once a deleted comment was a god comment of this chapter; setResultData ORs it with
     * godUpdate.
     */
    public boolean hasGodComment;
    /**
     * The last load's god-update flag.
     */
    public boolean godUpdate;

    public void showContentWithAnim() {
        // The content starts one screen height below its place and animates to 0 over 216 ms;
        // finishView is shown first.
        int paddingTop = getResources().getDisplayMetrics().heightPixels;
        finishView.setVisibility(View.VISIBLE);
        rootView.setTranslationY(paddingTop);
        rootView.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(rootView, "translationY", paddingTop, 0);
        oa.setDuration(216);
        oa.start();
    }

    @Override
    public void onCommentResponse(BookCommentResponse data) {
        // Null responses are ignored. Tips are shown as a toast with the application context, and
        // each response overwrites godUpdate.
        if (data != null) {
            if (TextUtil.isNotEmpty(data.getTips())) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), data.getTips());
            }
            godUpdate = data.isGodUpdate();
            commentView.setGodJumpUrl(data.getGod_jump_url());
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public String getSource() {
        // Source "13" identifies this page; the fold comment page uses "10".
        return "13";
    }

    @Override
    public String getLogTag() {
        return "ParagraphCommentListActivity";
    }


    @Override
    public void publishComment(String content) {
        // Comments written here are published as paragraph comments.
        readerCommentViewModel.publishParagraphComment(content);
    }

    @Override
    public void initSubViews() {
        commentView.setBookAllCommentListener(new BookAllCommentView.BookAllCommentCallback() {
            @Override
            public void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal) {
                // The list view may be missing, so the scroll is skipped in that case.
                if (commentView == null) {
                    return;
                }
                commentView.scrollToPosition(positionAtTotal);
            }

            @Override
            public void onFollowClick(String authorUid, boolean isFollow) {
                followPerson(authorUid, isFollow);
            }

            @Override
            public void changed(String hot) {
                if (readerCommentViewModel != null) {
                    // Reloads with the new sort, using the same argument pattern (false, true,
                    // false) as onListEmptied.
                    readerCommentViewModel.setSortType(hot).loadPageComments(false, true, false);
                }
            }

            @Override
            public void onMoreClick(Object o) {
                showActionDialog(o);
            }

            @Override
            public void onLikeClick(Object entityObj, ImageView likeIcon, TextView likeTv, boolean isLikeBeforeLogin) {
                // Delegates to the base class like handling, with the same arguments.
                ParagraphCommentListActivity.this.onLikeClick(entityObj, likeIcon, likeTv, isLikeBeforeLogin);
            }

            @Override
            public void onFollowChanged(BookCommentDetailEntity data) {
                if (readerCommentViewModel != null) {
                    FollowDialogHelper.updateFollowStatus(readerCommentViewModel.getCommentCache(), data);
                }
            }

            @Override
            public BookCommentResponse requestChapterData(BookCommentResponse data) {
                return readerCommentViewModel.updateNoCommentStatus(data);
            }

            @Override
            public void onCommentDeleted(BookCommentDetailEntity data) {
                // Only a god comment from this chapter sets the flag; the cache sync below runs
                // for every deletion as long as the view model exists.
                if (data != null && data.getChapter_id().equals(chapterId) && data.isGodComment()) {
                    hasGodComment = true;
                }
                if (readerCommentViewModel != null) {
                    CommentLikeHelper.syncDeletedComment(readerCommentViewModel.getCommentCache(), data);
                }
            }

            @Override
            public void onCommentLiked(BookCommentDetailEntity data) {
                if (readerCommentViewModel != null) {
                    CommentLikeHelper.syncLikedComment(readerCommentViewModel.getCommentCache(), data);
                }
            }

            @Override
            public void onLoadMore() {
                readerCommentViewModel.loadPageComments(false, false, false);
            }

            @Override
            public void onListEmptied() {
                // Resets paging: clears the next id, shows sort "0" in the header, calls
                // release(), then reloads with sort "0".
                readerCommentViewModel.setNextId("");
                commentView.setHot("0");
                readerCommentViewModel.release();
                readerCommentViewModel.setSortType("0").loadPageComments(false, true, false);
            }

            @Override
            public void onTagClick(TagEntity tagEntity) {

            }

            @Override
            public void retry() {
                // Shows status 1 before the reload, as loadInitialData does.
                notifyLoadStatus(1);
                readerCommentViewModel.loadPageComments(false, true, true);
            }
        });
    }

    @Override
    public String getTitleBarName() {
        return "\u672c\u6bb5\u8bc4\u8bba";
    }

    public void setResultData() {
        // A result is set only when there is comment count text; null ids become strings via
        // replaceNullString, and the god flag is true if either the last response or a deletion
        // set it.
        if (TextUtil.isNotEmpty(commentCountText)) {
            Intent intent = new Intent();
            IntentReaderComment model = new IntentReaderComment();
            model.setCommentCount(commentCountText);
            model.setChapterId(TextUtil.replaceNullString(chapterId));
            model.setChapterMd5(TextUtil.replaceNullString(chapterMd5));
            model.setParagraphId(TextUtil.replaceNullString(paragraphId));
            model.setIsGodUpdate(godUpdate || hasGodComment);
            intent.putExtra("INTENT_READER_COMMENT_DATA", model);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void updateCommentStatus(int scene) {
        // Each scene sends its own statistics events; scene 1 sends two, and any scene outside 1–4
        // sends nothing.
        switch (scene) {
            case 1:
                //本段评论-表-show
                StatisticsAgent.onEventWithParams("reader_paracommentlist_#_show", getBookParams());
                StatisticsAgent.onEventWithParams("paracommentlist_#_interrank_show", getBookParams());
                break;
            case 2:
                StatisticsAgent.onEvent("reader_paracommentlist_write_click");
                break;
            case 3:
                StatisticsAgent.onEvent("paracommentlist_writepopup_deliver_succeed");
                break;
            case 4:
                StatisticsAgent.onEventWithParams("paracommentlist_#_interrank_click", getBookParams());
                break;
        }
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        // The placeholder model is kept only when there is no intent; otherwise the extra replaces
        // it, may be null, and that value reaches setIntentEntity.
        IntentReaderComment model = new IntentReaderComment();
        if (intent != null) {
            model = intent.getParcelableExtra("INTENT_READER_COMMENT_DATA");
            if (model != null) {
                bookId = model.getBookId();
                chapterId = model.getChapterId();
                chapterMd5 = model.getChapterMd5();
                paragraphId = model.getParagraphId();
                offset = model.getOffset();
                selectedContent = model.getSelectContent();
                checkCommentId = model.getCheckCommentId();
            }
        }
        // Example: a 150-character selection keeps its first 100 characters, and shorter ones are
        // left as they are.
        if (TextUtil.isNotEmpty(selectedContent) && selectedContent.length() > 100) {
            selectedContent = selectedContent.substring(0, 100);
        }
        // Both view models are scoped to this activity.
        viewModel = new ViewModelProvider(this).get(BookAllCommentImpleViewModel.class);
        readerCommentViewModel = new ViewModelProvider(this).get(ReaderCommentViewModel.class);
        readerCommentViewModel.setParagraphMode(true).setIntentEntity(model);
    }

    @Override
    public void onExitDraft() {
        // Leaving the draft sets the activity result with the current count and flags.
        setResultData();
    }

    @Override
    public void loadInitialData() {
        showContentWithAnim();
        notifyLoadStatus(1);
        // The first call uses sort "1" and passes true as the first flag; later calls reuse the
        // view model's current sort, which changed() or onListEmptied may have set.
        String sortType = isFirstLoad ? "1" : readerCommentViewModel.getSortType();
        commentView.setHot(sortType);
        readerCommentViewModel.setSortType(sortType).loadPageComments(isFirstLoad, false, true);
        isFirstLoad = false;
    }
}
