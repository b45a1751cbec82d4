/*
 * Runs a comment reply bar that switches between a collapsed state (reply hint plus like button)
 * and an expanded state (reply field plus either a publish button or an emoji area). Tapping the
 * hint, or a caller invoking showReplyPopup, runs login and account checks and then
 * openReplyDialog, which swaps the views after a short delay, shows the keyboard and restores a
 * cached draft when its key matches. While isReplying is true, each text change updates the
 * publish buttons and saves the draft into the shared CommentDraftCache singleton. Sending passes
 * the trimmed text through CommentLikeHelper.formatContent on a background thread, then hands it
 * to the ReplyActionListener on the main thread. setReplyTarget must have supplied non-empty
 * comment and book ids, or the send is silently dropped.
 */
package com.torlebex.qmbook.comment.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.view.widget.CommentEmoticonsKeyBoard;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.ClickGuard;
import unnamed.CommentDialogListeners;
import unnamed.CommentDraftCache;
import unnamed.CommentLikeHelper;
import unnamed.CommentUtil;
import unnamed.LoginDialogHelper;
import unnamed.StatisticsAgent;
import unnamed.UserManager;

/**
 * The fields source, funcLayout, emojiButton, deleteButton, backKeyHandled and inflater are
 * inherited from CommentEmoticonsKeyBoard. The public fields here are shared state read by the
 * delayed runnables and click handlers below.
 */
public class ReplyEmoticonsKeyBoard extends CommentEmoticonsKeyBoard {
    public TextView replyView;
    public LinearLayout likeLayout;
    public TextView likeCountView;
    public ImageView likeIcon;
    /**
     * This may be null. The like and send handlers check it before use, and it is set through
     * setBottomViewClickListener.
     */
    public ReplyActionListener listener;
    public RelativeLayout emojiLayout;
    /**
     * These two publish controls share one click listener and one enabled state.
     * setPublishButtonsEnabled changes them only when both were found.
     */
    public TextView publishView, publishButton2;

    /**
     * This only has an effect together with source "4" in isChapterReplyType.
     */
    public String chapterId;

    /**
     * 回复评论的人的昵称
     */
    public String replyNickName = "";
    /**
     * 被回复的 评论/评论原文 comment_id
     */
    public String replyCommentId = "";
    /**
     * 书籍 id
     */
    public String replyBookId = "";
    /**
     * The reply input. The LengthFilter added in findViews caps it at 200 characters.
     */
    public EmoticonsEditText editText2;
    /**
     * The enabled state last applied to the publish buttons. updatePublishState compares against
     * it so that repeated identical states are skipped.
     */
    public boolean publishAllowed;

    /**
     * 正在回复评论
     */
    public boolean isReplying = false;

    /**
     * Null means the reply goes to the original comment identified by replyCommentId. Otherwise
     * the reply goes to this entity. It also forms the last part of the draft key.
     */
    public BaseBookCommentEntity replyEntity;

    public ReplyEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the panel was only showing the soft keyboard, closing the keyboard collapses the whole
     * bar at once and clears the text. Otherwise the panel for the current function key is
     * refreshed, so an open emoji panel stays.
     */
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (funcLayout != null) {
            if (funcLayout.isOnlyShowSoftKeyboard()) {
                hideFuncAndKeyboard();
                resetReplyState(false);
            } else {
                onFuncKeyChanged(funcLayout.getCurrentFuncKey());
            }
        }
    }


    /**
     * Joins replyTargetKey ("bookId_commentId" from setReplyTarget) with the reply entity's
     * comment id, or "NULL" when there is none. For example, a target of "b1_c9" with entity
     * comment "r5" gives "b1_c9_r5", and without an entity it gives "b1_c9_NULL". "%1s" only sets
     * a minimum width of one, so an empty part becomes a single space.
     */
    public final String buildReplyKey() {
        return String.format("%1s_%2s", CommentDraftCache.getInstance().replyTargetKey, replyEntity != null ? replyEntity.getComment_id() : "NULL");
    }


    @Override
    public void inflateLayout() {
        inflater.inflate(R.layout.view_keyboard_emoticons_reply, this);
    }

    @Override
    public void findViews() {
        // Setting a click listener, even a null or empty one, makes an Android view clickable.
        // Taps on these containers are therefore consumed instead of reaching views beneath the
        // bar.
        View llLayout = findViewById(R.id.reply_ll_layout);
        llLayout.setOnClickListener(null);
        emojiLayout = findViewById(R.id.emoji_layout);
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        replyView = findViewById(R.id.ttv_reply_view);
        likeLayout = findViewById(R.id.ll_reply_like);
        likeCountView = findViewById(R.id.tv_like_count);
        likeIcon = findViewById(R.id.img_like_icon);
        editText2 = findViewById(R.id.edit_reply_content);
        // Typed or pasted text beyond 200 characters is cut off. afterTextChanged shows the limit
        // toast once the length reaches 200.
        editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        editText2.setOnBackKeyClickListener(new EmoticonsEditText.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                // Back is intercepted only while the function panel is shown. It hides both the
                // panel and the keyboard and sets the inherited backKeyHandled flag. Otherwise
                // this listener does nothing.
                if (funcLayout.isShown()) {
                    backKeyHandled = true;
                    hideFuncAndKeyboard();
                }
            }
        });

        publishView = findViewById(R.id.publish);
        emojiButton = findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.statistics("everypages_writepopup_emojibutton_click");
                // The current soft-keyboard state is passed along so the panel can swap places
                // with the keyboard.
                funcLayout.toggleFuncView(-1, isSoftKeyboardPop(), editText2);
            }
        });

        publishButton2 = findViewById(R.id.btn_publish);
        funcLayout = findViewById(R.id.func_layout);

    }

    public void setPublishButtonsEnabled(boolean isEnable) {
        if (publishView != null && publishButton2 != null) {
            publishView.setEnabled(isEnable);
            publishButton2.setEnabled(isEnable);
        }
    }

    @Override
    public void initEditText() {
        // Reset before the watcher is attached, so the first non-empty edit counts as a change and
        // enables the buttons.
        publishAllowed = false;
        if (editText2 != null) {
            editText2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // isInit is false, so the buttons are touched only when the field flips
                    // between empty and non-empty.
                    updatePublishState(!TextUtils.isEmpty(editable), false);
                    // Fires on every change that leaves 200 characters, including edits made at
                    // the cap.
                    if (editable.length() >= 200) {
                        SetToast.setToastStrShort(getContext(), "最多输入200字");
                    }
                    // The draft is recorded only while a reply is open. resetReplyState clears
                    // isReplying before it empties the field, so that clearing does not overwrite
                    // the saved draft.
                    if (isReplying) {
                        CommentDraftCache.getInstance().draftKey = buildReplyKey();
                        CommentDraftCache.getInstance().draftContent = editable.toString().trim();
                    }
                }
            });
        }
        if (replyView != null) {
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isFastClick()) {
                        StatisticsAgent.statistics("commentdetails_replycomment_#_click");
                        // The login dialog emits a boolean. Only true goes on to the account
                        // status check, and only a final true opens the reply with a null entity,
                        // which targets the original comment. Errors are swallowed by the empty
                        // consumer.
                        LoginDialogHelper.showLoginDialog(getContext(),
                                        getResources().getString(R.string.login_tip_title_reply),
                                        Gravity.CENTER)
                                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(Boolean aBoolean)
                                            throws Exception {
                                        if (!aBoolean) {
                                            return Observable.just(false);
                                        }
                                        return LoginDialogHelper.checkAccountStatus(getContext());
                                    }
                                })
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        showReplyPopup(null);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                });
                    }
                }
            });
        }

        // The handler needs the listener and both like views. Statistics are skipped for the
        // like-disabled source "16". A logged-in user triggers onLikeClick with afterLogin false.
        // Otherwise the login dialog is shown first, and only a true result calls it with
        // afterLogin true.
        View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && likeIcon != null && likeCountView != null) {
                    if (!isLikeDisabledType()) {
                        StatisticsAgent.statistics("commentdetails_like_rightcorner_click");
                    }
                    if (UserManager.getInstance().isUserLogin()) {
                        listener.onLikeClick(likeIcon, likeCountView, false);
                    } else {
                        LoginDialogHelper.showLoginDialog(v.getContext(), getResources().getString(R.string.login_tip_title_zan),
                                        Gravity.CENTER)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                listener.onLikeClick(likeIcon, likeCountView, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                    }
                }
            }
        };
        if (likeLayout != null) {
            likeLayout.setOnClickListener(likeClickListener);
        }
        // The fast-click guard, field and listener are checked first. The send then follows the
        // same login, account check and true-filter chain as the reply hint before sendReply runs.
        View.OnClickListener sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ClickGuard.isFastClick() || editText2 == null || listener == null) {
                    return;
                }
                StatisticsAgent.statistics("everypages_replypopup_deliver_click");
                LoginDialogHelper.showLoginDialog(getContext(), getResources().getString(R.string.login_tip_title_comment),
                                Gravity.CENTER)
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    return Observable.just(false);
                                }
                                return LoginDialogHelper.checkAccountStatus(getContext());
                            }
                        })
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                sendReply();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

            }
        };
        if (publishView != null && publishButton2 != null) {
            publishView.setOnClickListener(sendClickListener);
            publishButton2.setOnClickListener(sendClickListener);
        }
    }

    /**
     * Inserts the "[神评]" tag at the cursor. The emoji-count check runs before the length check, so
     * an emoji-limit toast wins when both limits are exceeded.
     */
    public final void insertGodCommentTag() {
        StatisticsAgent.statistics("commentdetails_writepopup_cleveremoji_click");
        if (editText2 == null) {
            return;
        }
        if (!editText2.checkEmojiNum()) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), "表情不能超出10个哦", Gravity.CENTER);
            return;
        }
        // "[神评]" is 4 characters, and a total over 200 is rejected. For example, 196
        // existing characters pass (200) but 197 are refused.
        if (editText2.length() + 4 > 200) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "最多输入200字");
            return;
        }
        int selectionStart;
        selectionStart = editText2.getSelectionStart();
        Editable editable = editText2.getText();
        if (editable != null) {
            editable.insert(selectionStart, "[神评]");
        }
    }

    public boolean isChapterReplyType() {
        // && binds tighter than ||, so this is true for source "4" with a non-empty chapterId, or
        // for source "14" regardless of chapterId. Source "4" with an empty chapterId gives false.
        return "4".equals(source) && TextUtil.isNotEmpty(chapterId) || "14".equals(source);
    }

    public boolean isLikeDisabledType() {
        return "16".equals(source);
    }


    @Override
    public boolean isEmojiSupported() {
        return false;
    }

    @Override
    public void initDeleteButton() {
        // The delete button removes content from the reply field through
        // EmojiCommonUtils.delClick.
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setImageResource(R.drawable.comment_emoticon_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                EmojiCommonUtils.delClick(editText2);
            }
        });
    }


    /**
     * 根据点赞信息，更新点赞展示状态
     */
    public void updateLikeState(String likeCount, boolean isLike) {
        // Does nothing unless both like views exist. The count text goes through
        // CommentUtil.formatCount, and isLike selects both the text colour and the icon.
        if (likeCountView != null && likeIcon != null) {
            likeCountView.setText(CommentUtil.formatCount(likeCount));
            if (isLike) {
                likeCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.col_fca000));
                likeIcon.setImageResource(R.drawable.comment_icon_already_likes_details);
            } else {
                likeCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_999));
                likeIcon.setImageResource(R.drawable.comment_icon_no_likes_details);
            }
            invalidate();
        }
    }

    /**
     * 是否允许发布
     */
    public final void updatePublishState(boolean isAllow, boolean isInit) {
        // isInit forces the buttons to be re-applied even when the state is unchanged. For
        // example, with publishAllowed false, a call with (false, true) still disables both
        // buttons, while (false, false) does nothing.
        if (publishAllowed != isAllow || isInit) {
            publishAllowed = isAllow;
            setPublishButtonsEnabled(isAllow);
        }
    }

    /**
     * 初始化回复对象
     */
    public void setReplyTarget(@NonNull String replyCommentNickName, @NonNull String replyCommentId,
                               @NonNull String replyCommentBookId) {
        this.replyNickName = replyCommentNickName;
        this.replyCommentId = replyCommentId;
        this.replyBookId = replyCommentBookId;
        // This key lives in a process-wide singleton, so it is shared by every reply bar.
        // buildReplyKey reads it when saving and restoring drafts.
        CommentDraftCache.getInstance().replyTargetKey = String.format("%1s_%2s", replyCommentBookId, replyCommentId);
        // This also clears the field and disables publishing, so setting a new target discards any
        // text that has not been sent.
        setReplyViewContent(replyCommentNickName);
    }

    /**
     * 重置回复按钮状态
     */
    public void resetReplyState(boolean needDelay) {
        // Cleared before setText("") so the text watcher does not save an empty draft over the
        // cached one.
        isReplying = false;
        if (editText2 != null) {
            editText2.setText("");
            if (funcLayout != null) {
                // The function panel is hidden immediately. The views are swapped back to the
                // collapsed state after 200 ms or 10 ms.
                funcLayout.setVisibility(false);
            }
            editText2.postDelayed(new Runnable() {
                @Override
                public void run() {

                    editText2.setVisibility(View.GONE);
                    if (publishView != null) {
                        publishView.setVisibility(View.GONE);
                        // isInit true forces the buttons disabled even if publishAllowed is
                        // already false.
                        updatePublishState(false, true);
                    }
                    if (emojiLayout != null) {
                        emojiLayout.setVisibility(View.GONE);
                    }
                    if (likeLayout != null) {
                        likeLayout.setVisibility(View.VISIBLE);
                    }
                    if (replyView != null) {
                        replyView.setVisibility(View.VISIBLE);
                        setReplyViewContent(replyNickName);
                    }
                }
            }, needDelay ? 200 : 10);
        }
        // Cleared synchronously, before the delayed collapse. An openReplyDialog call for a
        // non-null entity within that delay still sees the field visible, so it only hides the
        // keyboard.
        replyEntity = null;
    }

    public void showReplyPopup(final BaseBookCommentEntity entity) {
        if (editText2 == null) {
            return;
        }
        // The reply stays closed when comments are disabled for the user.
        if (!UserManager.getInstance().isCommentEnabled()) {
            return;
        }
        // The context is cast to Activity, so this bar must be hosted in an Activity context. The
        // reply opens only from the login-success callback.
        CommentLikeHelper.checkBeforeReply("", "", (Activity) getContext(), new CommentDialogListeners.OnLoginSuccessListener() {
            @Override
            public void onLoginSuccess() {
                openReplyDialog(entity);
                StatisticsAgent.statistics("everypages_writepopup_emojibutton_show");
            }
        });
    }


    /**
     * 打开键盘
     */
    public void openReplyDialog(BaseBookCommentEntity entity) {
        if (editText2 == null) {
            return;
        }
        // Changing targets while the field is visible does not switch targets. It only hides the
        // keyboard. For example, while replying to A, a tap on B leaves the target as A.
        if (entity != replyEntity) {
            if (editText2 != null && editText2.getVisibility() == View.VISIBLE) {
                InputKeyboardUtils.hideKeyboard(this);
                return;
            }
        }
        // A repeated non-null entity returns early because its reply is already open. A repeated
        // null, meaning the original comment, continues and reopens the reply.
        boolean isBook = entity != null;
        if (entity != replyEntity) {
            replyEntity = entity;
        } else {
            if (isBook) {
                return;
            }
        }

        if (funcLayout != null) {
            funcLayout.hideAllFuncView();
        }
        // The keyboard is requested at once, but the view swap waits 180 ms. Chapter and paragraph
        // sources get the emoji area without the top publish view, and all other sources get the
        // opposite.
        editText2.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (replyView != null) {
                    replyView.setVisibility(View.GONE);
                }
                if (likeLayout != null) {
                    likeLayout.setVisibility(View.GONE);
                }

                editText2.setVisibility(View.VISIBLE);


                if (isChapterReplyType()) {
                    if (emojiLayout != null) {
                        emojiLayout.setVisibility(View.VISIBLE);
                    }
                    if (publishView != null) {
                        publishView.setVisibility(View.GONE);
                    }
                } else {
                    if (emojiLayout != null) {
                        emojiLayout.setVisibility(View.GONE);
                    }
                    if (publishView != null) {
                        publishView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, 180);

        StatisticsAgent.statistics("everypages_replypopup_#_open");
        focusAndShowKeyboard(editText2);
        // setReplyViewContent clears the field, so it has to run before the draft restore below.
        if (isBook) {
            setReplyViewContent(entity.getNickname());
        }
        isReplying = true;
        // The draft is restored only when it was saved under this exact target and entity key. The
        // cursor is then placed at its end.
        if (buildReplyKey().equals(CommentDraftCache.getInstance().draftKey)) {
            editText2.setText(CommentDraftCache.getInstance().draftContent);
            editText2.setSelection(CommentDraftCache.getInstance().draftContent.length());
        }
        if (listener != null) {
            listener.onReplyShow();
        }
    }

    public final void focusAndShowKeyboard(EditText edit) {
        // Focusability is enabled before requestFocus, because requestFocus fails on a view that
        // cannot take focus.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputKeyboardUtils.showKeyboard(edit);

    }

    public void setBottomViewClickListener(ReplyActionListener bottomViewClickListener) {
        this.listener = bottomViewClickListener;
    }

    public void setReplyViewContent(String nickName) {
        if (replyView != null) {
            // This text serves as both the collapsed hint and the field's hint, for example "回复
            // Alice". The whole method is skipped when replyView is missing.
            String replyHint = String.format("回复 %1s", nickName);
            replyView.setText(replyHint);
            if (editText2 != null) {
                editText2.setText("");
                editText2.setHint(replyHint);
            }
            // Forced disabled because the field was just emptied.
            updatePublishState(false, true);
            invalidate();
        }
    }

    public final void sendReply() {
        if (editText2 != null && editText2.getText() != null) {
            // The text is trimmed on the calling thread. Only the formatting step runs on the
            // background executor.
            String commentText = editText2.getText().toString().trim();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String result = CommentLikeHelper.formatContent(commentText);
                    // Field access and the listener callback happen on the main thread. The ids
                    // and replyEntity are read when this runnable runs, not at the moment of the
                    // tap.
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A blank formatted result clears the field and sends nothing.
                            if (TextUtils.isEmpty(result)) {
                                editText2.setText("");
                                return;
                            }
                            if (TextUtils.isEmpty(replyCommentId) || TextUtils.isEmpty(replyBookId)) {
                                return;
                            }
                            // The buttons are disabled before the callback. Nothing in this method
                            // enables them again.
                            setPublishButtonsEnabled(false);
                            if (replyEntity == null) {
                                StatisticsAgent.statistics("commentdetails_replycomment_deliver_click");
                                listener.onSendReply(replyCommentId, null, result, replyBookId);
                            } else {
                                // 回复评论
                                if (TextUtils.isEmpty(replyEntity.getComment_id()) && AppContextHolder.isDebug) {
                                    // Only in debug builds does an entity without a comment id
                                    // throw. Release builds send it anyway.
                                    throw new IllegalStateException("replyId is null or empty!");
                                }
                                StatisticsAgent.statistics("commentdetails_reply_deliver_click");
                                listener.onSendReply(replyCommentId,
                                        replyEntity,
                                        result,
                                        replyBookId);
                            }
                        }
                    });


                }
            });
        }
    }

    public interface ReplyActionListener {
        /**
         * afterLogin is true only when the like follows a login dialog opened by the tap.
         */
        void onLikeClick(@NonNull ImageView likeIcon, @NonNull TextView likeCountView, boolean afterLogin);

        /**
         * @param replyId  评论原文的 id
         * @param replyTar 为 null 时回复的是评论原文
         */
        void onSendReply(@NonNull String replyId, BaseBookCommentEntity replyTar, @NonNull String text,
                         @NonNull String bookId);

        /**
         * 回复框打开时回调
         */
        void onReplyShow();
    }

    /**
     * Returns the same field as getReplyEt, typed as a plain EditText.
     */
    public EditText getEditReply() {
        return editText2;
    }

    public int getPoistion() {
        // Returns -1 when replying to the original comment.
        return replyEntity != null ? replyEntity.getPosition() : -1;
    }

    public EmoticonsEditText getReplyEt() {
        return editText2;
    }


    /**
     * Source "14" also counts as a chapter reply type in isChapterReplyType.
     */
    public boolean isParagraphSource() {
        return "14".equals(source);
    }

    /**
     * openReplyDialog's delayed layout choice and the like statistics read these values when they
     * run, so they must be set before the reply opens.
     */
    public void setSourceAndChapterId(String source, String chapterId) {
        this.source = source;
        this.chapterId = chapterId;
    }
}
