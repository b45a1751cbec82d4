/*
 * Shows a slide-in input with an emoji keyboard for publishing a comment on a selected paragraph,
 * then returns the updated comment count to the caller. inject copies the IntentReaderComment
 * extra into fields and gets the view model, and initData then builds the keyboard and registers
 * the observers, in that order. Each submit goes through publishComment, which locks the button,
 * shows a loading view and hands the text to the view model. Four LiveData observers react to the
 * outcome: success, toast, status code and sensitive-content warning. On success the page builds a
 * local comment entity, broadcasts it, clears the draft and finishes once the nickname dialog
 * closes.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.PublishBookCommentResponse;
import com.torlebex.qmbook.comment.model.response.SensitiveModel;
import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmbook.comment.viewmodel.ReaderCommentViewModel;
import com.torlebex.qmbook.widget.ReaderCommentListEditText;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.utils.EmoticonsKeyboardUtils;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentReaderComment;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmutil.RegexUtils;
import com.torlebex.qmutil.TextUtil;

import unnamed.CommentLikeHelper;
import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.CommentDraftCache;
import unnamed.ParagraphPublishRouteHandler;
import unnamed.NicknameModifyCallback;
import unnamed.BackgroundExecutor;
import unnamed.RouteAnnotation;
import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.StatusBarUtil2;
import unnamed.CommonDialog;
import unnamed.LoginDialogHelper;

/**
 * 发表段评发布页
 *
 */
@RouteAnnotation(host = "book", interceptors = ParagraphPublishRouteHandler.class, path = "/comment-paragraph-publish")
public class ParagraphCommentPublishActivity extends BaseBookActivity {
    private final String tag = "ParagraphCommentPublishActivity";
    private ReaderCommentViewModel viewModel;
    private View finishView;
    private CommentEmoticonsKeyBoard emoticonsKeyBoard;
    private String bookId;
    private String chapterId;
    private String chapterMd5;
    private String paragraphId;
    private String offset;
    private String selectContent;
    /**
     * Starts empty, is replaced by the intent value when one is present, and is recomputed by
     * CommentLikeHelper.updateCount after each successful publish.
     */
    private String commentCount = "";
    /**
     * Set only by the success observer; finish reads it to decide whether to return RESULT_OK with
     * the count and ids.
     */
    private boolean published = false;
    /**
     * Set once the outside area is tapped; after that, a hidden soft keyboard no longer switches
     * the window back to adjust-resize.
     */
    private boolean finishTriggered = false;

    /**
     * Posts finish on the keyboard view 200 ms later; the state check stops finish from running on
     * an activity that is already finishing or destroyed.
     */
    private void scheduleFinish() {
        emoticonsKeyBoard.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                finish();
            }
        }, 200L);
    }

    private void showKeyboard() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        emoticonsKeyBoard.showInputEditor();
    }

    /**
     * Reads the input, runs the publish check and submits on the main thread. The loading view
     * and button lock are applied before the submit starts.
     */
    private void publishComment() {
        // Local copy so the null check and the later calls see the same reference.
        final CommentEmoticonsKeyBoard keyBoard = emoticonsKeyBoard;
        if (keyBoard == null) {
            return;
        }
        final String editContent = keyBoard.getEdieContext();
        // A failed publish check returns before the loading view or button lock, so nothing needs
        // undoing.
        if (!CommentLikeHelper.canPublish(bookId, editContent)) {
            return;
        }
        // The loading view is removed later by an observer through removeLoadingDelayed, and the
        // button is unlocked only by status codes 1 and 2.
        LoadingViewManager.addLoadingView(ParagraphCommentPublishActivity.this, "", false);
        keyBoard.setPublishBtnClickAble(false);
        //发布评论
        viewModel.publishParagraphComment(editContent);
    }

    /**
     * 创建结束弹层
     */
    public CommonDialog createExitDialog() {
        // The first listener returns to editing by resetting the keyboard and reopening the input
        // editor. The second turns the view model's check flag off and publishes the same text
        // again, whereas onSubmit turns it on.
        return CommentLikeHelper.createConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emoticonsKeyBoard.resetToInitialState();
                emoticonsKeyBoard.showInputEditor();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.setCheckEnabled(false);
                publishComment();
            }
        });
    }

    /**
     * Order matters: the callback is set before the draft is restored, and processSelectContent
     * runs last so the quoted text is applied after the draft.
     */
    private void initEmoticonsKeyboard() {
        emoticonsKeyBoard = findViewById(R.id.ek_bar);
        ReaderCommentListEditText etLayout = emoticonsKeyBoard.getEtLayout();
        EmojiCommonUtils.initEmoticonsEditText(etLayout);
        emoticonsKeyBoard.setAdapter(EmojiCommonUtils.getCommonAdapter(this, CommentLikeHelper.createEmoticonClickListener(etLayout), BookConfigManager.getInstance().isNightMode()));
        emoticonsKeyBoard.setSource("3");
        emoticonsKeyBoard.setCallBack(new CommentEmoticonsKeyBoard.CommentCallback() {
            @Override
            public void onSoftKeyboardVisibilityChanged(boolean shown) {
                // When the keyboard hides while the page is not closing, the window goes back to
                // adjust-resize so it resizes for the next keyboard.
                if (!finishTriggered && !shown) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }

            @Override
            public void onSubmit() {
                // A normal submit re-enables the check; only the confirm button of the sensitive
                // dialog publishes with it off.
                viewModel.setCheckEnabled(true);
                publishComment();
            }

            @Override
            public String getBookId() {
                return TextUtil.replaceNullString(bookId);
            }

            @Override
            public String getParagraphId() {
                return TextUtil.replaceNullString(paragraphId);
            }

            @Override
            public String getChapterId() {
                return TextUtil.replaceNullString(chapterId);
            }
        });
        // Restores saved draft text into the editor before the selected-content line is filled in.
        emoticonsKeyBoard.restoreDraft();
        processSelectContent();
    }

    /**
     * Runs 200 ms later and removes the loading view only if one exists, so repeated calls from
     * several observers are harmless.
     */
    private void removeLoadingDelayed() {
        emoticonsKeyBoard.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (LoadingViewManager.hasLoadingView()) {
                    LoadingViewManager.removeLoadingView();
                }
            }
        }, 200L);
    }

    /**
     * On a background thread the selection is cut to its first 100 characters and then stripped of
     * spaces and line breaks. A 150-character selection keeps characters 0–99, and filtering can
     * shorten it further. The result goes to the view model and is then posted to the main thread
     * for the keyboard view.
     */
    private void processSelectContent() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtil.isNotEmpty(selectContent)) {
                    if (selectContent.length() > 100) {
                        selectContent = selectContent.substring(0, 100);
                    }
                    selectContent = RegexUtils.filterSpaces(selectContent);
                    selectContent = RegexUtils.filterLineBreaks(selectContent);
                }
                // This runs off the main thread, so the view model field is checked before use.
                if (viewModel != null) {
                    viewModel.setSelectedContent(selectContent);
                }
                // View changes must happen on the main thread, hence the post through the main
                // handler.
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (emoticonsKeyBoard != null) {
                            emoticonsKeyBoard.setSelectContent(selectContent);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    /**
     * Without the extra, the id fields stay null and commentCount stays empty; the keyboard
     * getters and finish then pass them through TextUtil.replaceNullString.
     */
    @Override
    public void inject() {
        Intent publishIntent = getIntent();
        if (publishIntent != null) {
            IntentReaderComment intentReaderComment = publishIntent.getParcelableExtra("INTENT_READER_COMMENT_DATA");
            if (intentReaderComment != null) {
                bookId = intentReaderComment.getBookId();
                chapterId = intentReaderComment.getChapterId();
                chapterMd5 = intentReaderComment.getChapterMd5();
                paragraphId = intentReaderComment.getParagraphId();
                offset = intentReaderComment.getOffset();
                selectContent = intentReaderComment.getSelectContent();
                commentCount = intentReaderComment.getCommentCount();
            }
        }
        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(ReaderCommentViewModel.class);
    }


    @Override
    public View createSuccessView() {
        // The dark theme is set before inflation so the inflated views take its attributes.
        if (BookConfigManager.getInstance().isNightMode()) {
            setTheme(R.style.ChapterCommentTheme_dark);
        }
        return LayoutInflater.from(this).inflate(R.layout.activity_reader_comment_publish, null);
    }

    /**
     * initView must come before initObserve, because the observers call methods on the keyboard
     * that initView creates.
     */
    @Override
    public void initData() {
        super.initData();
        setStatusBarColor(getWindow(), 0);
        initView();
        initObserve();
        StatisticsAgent.onEvent("everypages_writepopup_emojibutton_show");
    }

    private void initObserve() {
        // Hands the intent ids to the view model before any observer or publish can need them.
        viewModel.setBookId(bookId)
                .setChapterId(chapterId)
                .setChapterMd5(chapterMd5)
                .setParagraphId(paragraphId)
                .setOffset(offset);
        viewModel.getPublishData().observe(this, new Observer<PublishBookCommentResponse.PublishBookCommentData>() {
            @Override
            public void onChanged(@Nullable PublishBookCommentResponse.PublishBookCommentData data) {
                // Every observer schedules loading removal, whatever the result.
                removeLoadingDelayed();
                if (data != null) {
                    published = true;
                    commentCount = CommentLikeHelper.updateCount(true, commentCount);
                    // Turns the check back on so the next comment is checked, even if this one was
                    // confirmed past the sensitive dialog.
                    viewModel.setCheckEnabled(true);
                    String avatar = LoginDialogHelper.getAvatar();
                    String nickName = LoginDialogHelper.getNickname();
                    String uid = LoginDialogHelper.getUid();
                    // Builds the new comment from the logged-in user's profile and the response
                    // data, with fresh-comment defaults: not pinned, no likes or replies,
                    // reviewing status and time "刚刚".
                    BookCommentDetailEntity detailEntity = new BookCommentDetailEntity();
                    detailEntity.setAvatar(avatar);
                    detailEntity.setNickname(nickName);
                    detailEntity.setUid(uid);
                    detailEntity.setComment_id(data.getComment_id());
                    detailEntity.setContent(data.getContent());
                    detailEntity.setRole(data.getRole());
                    detailEntity.addTag(data.getTag_id());
                    detailEntity.setIs_top("0");
                    detailEntity.setComment_time("刚刚");
                    detailEntity.setLike_count("0");
                    detailEntity.setIs_like("0");
                    detailEntity.setBook_id(data.getBook_id());
                    detailEntity.setChapter_id(data.getChapter_id());
                    detailEntity.setReviewingStatus();
                    detailEntity.setReply_count("0");
                    detailEntity.setVip(LoginDialogHelper.getVip());
                    // Broadcasts the built entity through CommentServiceEvent.
                    CommentServiceEvent.post(135173, detailEntity);

                    StatisticsAgent.onEvent("reader_writepopup_deliver_succeed");
                    // The draft is cleared only after a successful publish; a failed or cancelled
                    // publish keeps it.
                    CommentDraftCache.getInstance().clear();
                    // Closing the nickname dialog schedules finish after 200 ms. Its showing only
                    // hides the keyboard and removes the dim.
                    UriRouter.getInstance().modifyNickName(ParagraphCommentPublishActivity.this, new NicknameModifyCallback() {
                        @Override
                        public void onShow() {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            emoticonsKeyBoard.hideKeyboardLayout();
                        }

                        @Override
                        public void dismiss() {
                            scheduleFinish();
                        }
                    });
                }
            }
        });
        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                // Loading is removed even when the message is empty and no toast is shown.
                removeLoadingDelayed();
                if (TextUtil.isNotEmpty(msg)) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), msg);
                }
            }
        });
        viewModel.getStatusData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                removeLoadingDelayed();
                // Code 1 collapses the input and unlocks the button, 2 only unlocks it, and 3
                // collapses and closes the page. Null or any other code does nothing beyond the
                // loading removal above.
                if (integer != null) {
                    switch (integer) {
                        case 1:
                            emoticonsKeyBoard.switchToCollapsedInput();
                            emoticonsKeyBoard.setPublishBtnClickAble(true);
                            break;
                        case 2:
                            emoticonsKeyBoard.setPublishBtnClickAble(true);
                            break;
                        case 3:
                            emoticonsKeyBoard.switchToCollapsedInput();
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        viewModel.getSensitiveData().observe(this, new Observer<SensitiveModel>() {
            @Override
            public void onChanged(@Nullable SensitiveModel sensitiveModel) {
                // Unlike the other observers, loading is removed here only for a non-null model.
                if (sensitiveModel != null) {
                    removeLoadingDelayed();
                    //显示敏感窗
                    emoticonsKeyBoard.hideKeyboardLayout();
                    CommonDialog dialog = createExitDialog();
                    dialog.showDialog();
                    dialog.setTitle(sensitiveModel.getTitle());
                    dialog.setContent(sensitiveModel.getContent());
                }
            }
        });
    }

    private void initView() {
        initEmoticonsKeyboard();
        finishView = findViewById(R.id.finish_view);
        // Adds the status bar height to the tap area's layout height.
        finishView.getLayoutParams().height += StatusBarUtil2.getStatusBarHeight(this);
        // Changing LayoutParams in place does not relayout on its own, so requestLayout applies
        // the new height.
        finishView.requestLayout();
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the exit logic so that the keyboard hiding during the
                // close does not reset the soft input mode.
                finishTriggered = true;
                setExitSwichLayout();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.slide_bottom_in_260, R.anim.slide_bottom_out_300);
    }

    @Override
    public void finish() {
        // finish is reached from the back key, the outside tap, status code 3 and scheduleFinish,
        // and each path hides the keyboard first.
        emoticonsKeyBoard.hideKeyboardLayout();
        // Without a successful publish no result is set, so the caller receives the default
        // result.
        if (published) {
            Intent intent = new Intent();
            IntentReaderComment intentReaderComment = new IntentReaderComment();
            intentReaderComment.setCommentCount(commentCount);
            intentReaderComment.setChapterId(TextUtil.replaceNullString(chapterId));
            intentReaderComment.setChapterMd5(TextUtil.replaceNullString(chapterMd5));
            intentReaderComment.setParagraphId(TextUtil.replaceNullString(paragraphId));
            intent.putExtra("INTENT_READER_COMMENT_DATA", intentReaderComment);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // Runs after super.finish to replace the exit transition with the slide-down animation.
        overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_260, R.anim.slide_bottom_out_300);
        if (null != emoticonsKeyBoard) {
            emoticonsKeyBoard.removeOnGlobalLayoutListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (emoticonsKeyBoard != null) {
            // Pausing resets the keyboard, and onResume reopens the editor unless the page is
            // closing.
            emoticonsKeyBoard.resetToInitialState();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (emoticonsKeyBoard != null && !isFinishing() && !isDestroyed()) {
            emoticonsKeyBoard.showInputEditor();
        }
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    /**
     * Back handling goes in priority order: loading view first, then open dialogs, then finish.
     * Pressed during a publish, the first back removes only the loading view, and a second back
     * closes the page if no dialog is open.
     */
    @Override
    public void setExitSwichLayout() {
        if (LoadingViewManager.hasLoadingView()) {
            //菊花时按返回，先删除菊花
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            // 退出
            finish();
        }
    }

    /**
     * 全屏模式下优先交给表情键盘处理按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard sees key events first, and the default dispatch runs
        // only if it does not consume them.
        if (emoticonsKeyBoard != null && EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = emoticonsKeyBoard.handleEditorKeyEvent(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down always goes to the exit logic and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setExitSwichLayout();
            return true;
        } else {
            try {
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key-up is consumed; the key-down already handled the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public void onLoadData() {
        // Records the popup show event.
        StatisticsAgent.onEvent("reader_writepopup_#_show");
    }
}
