/*
 * A bottom bar for a comment page that switches between a collapsed state (a reply prompt and a
 * like button) and an editing state (a text box and a publish button). showReply moves to the
 * editing state and raises the keyboard, and resetReply moves back. Keyboard-height callbacks from
 * KeyboardHeightHelper set the height of the bottom spacer and collapse the bar when the keyboard
 * closes. Typed text is kept in the CommentDraftCache singleton under a key built from the
 * setReplyTarget values and the replied comment's id. Publishing first passes a login chain, then
 * processes the trimmed text on a background thread and hands the result to the listener on the
 * main thread.
 */
package com.torlebex.qmbook.comment.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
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
import unnamed.KeyboardHeightHelper;
import unnamed.LoginDialogHelper;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * Implements the keyboard listener so KeyboardHeightHelper can report heights; it is registered
 * only while a FragmentActivity host is resumed.
 */
public class ReplyEditLayout extends LinearLayout implements KeyboardHeightHelper.OnKeyboardHeightListener {
    public TextView replyView, likeCountView;
    public ImageView likeIcon;
    public LinearLayout likeLayout;
    public EditText editReply;
    public View bottomView;

    public TextView publishView;

    /**
     * Filled by setReplyTarget; while the comment id or the book id is still empty, sendReply
     * publishes nothing.
     */
    public String  replyNickName = "", replyCommentId = "", replyBookId = "";

    /**
     * Last value applied by setPublishEnabled, compared against so that repeated calls with the
     * same value skip setEnabled.
     */
    public boolean publishEnabled;

    /**
     * True from showReply until resetReply; the text watcher saves drafts only while it is true,
     * so the programmatic clears in setReplyViewContent and resetReply never overwrite a saved
     * draft.
     */
    public boolean replying = false;
    /**
     * The sub comment being replied to; null means the reply goes to the top-level comment named
     * by replyCommentId.
     */
    public BaseBookCommentEntity replyEntity;
    public BottomViewClickListener bottomViewListener;

    public ReplyEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All view fields are assigned and the listeners bound here, so every public method may
        // assume the inflated children exist.
        initViews();
    }

    /**
     * 显示回复编辑框
     *
     * @param entity 待回复的评论，为空时回复一级评论
     */
    public void showReply(BaseBookCommentEntity entity) {
        // A non-null entity targets a specific sub comment, and its nickname replaces the prompt
        // text.
        boolean showReplyName = entity != null;

        // Tapping a different target while the editor is open only hides the keyboard and returns;
        // the keyboard-close callback then resets the bar and clears replyEntity, so a later tap
        // opens the new target. For example, with the bar collapsed, tapping comment A stores A
        // and continues; tapping A again returns at once, while tapping B hides the keyboard.
        if (entity != replyEntity) {
            if (editReply.getVisibility() == VISIBLE) {
                InputKeyboardUtils.hideKeyboard(ReplyEditLayout.this);

                return;
            } else {
                replyEntity = entity;
            }
        } else {
            if (showReplyName) { // 重复点击同一条评论
                return;
            }
        }

        // The visibility swap runs 180 ms later on editReply's queue, while focus and the keyboard
        // request below run at once; resetReply posts its opposite swap to the same view.
        editReply.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (replyView != null) {
                    replyView.setVisibility(GONE);
                }

                if (likeLayout != null) {
                    likeLayout.setVisibility(GONE);
                }

                if (publishView != null) {
                    publishView.setVisibility(VISIBLE);
                }

                editReply.setVisibility(VISIBLE);
            }
        }, 180);

        StatisticsAgent.onEvent("everypages_replypopup_#_open");
        focusEditor(editReply);

        // setReplyViewContent clears the editor and disables publish. It runs before replying
        // becomes true, so the clear is not saved as a draft, and before the restore below, so the
        // restored text survives.
        if (showReplyName) {
            setReplyViewContent(entity.getNickname());
        }

        replying = true;

        // 恢复同一回复对象未发送的草稿
        if (buildReplyKey().equals(CommentDraftCache.getInstance().draftKey)) {
            editReply.setText(CommentDraftCache.getInstance().draftContent);
            editReply.setSelection(CommentDraftCache.getInstance().draftContent.length());
        }

        // Called last, once the editing state, the prompt and any draft are in place.
        if (bottomViewListener != null) {
            bottomViewListener.onReplyShown();
        }
    }

    /**
     * 让EditText获取焦点并且输入法可见
     */
    public final void focusEditor(EditText edit) {
        // Both focus flags are set before requestFocus, so the editor can take focus even if the
        // layout disabled it.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputKeyboardUtils.showKeyboard(edit);
    }

    /**
     * 根据键盘显隐状态调整最底部占位View高度
     */
    public final void adjustBottomHeight(boolean isKeyboardShowing, int keyboardHeight) {
        // Skips the relayout when the spacer already matches: hidden with a spacer of 0, or
        // showing with a spacer equal to the reported height, such as 800 and 800.
        if (!isKeyboardShowing && keyboardHeight == 0 && bottomView.getLayoutParams().height == 0
                || isKeyboardShowing && keyboardHeight > 0 && bottomView.getLayoutParams().height == keyboardHeight) {
            return;
        }

        // While the keyboard is shown the spacer takes the reported keyboard height; otherwise it
        // collapses to 0.
        if (isKeyboardShowing) { // 显示键盘
            bottomView.getLayoutParams().height = keyboardHeight;
        } else {
            bottomView.getLayoutParams().height = 0;
        }

        // Changing LayoutParams in place does not trigger a layout by itself, so requestLayout is
        // needed for the new height to take effect.
        bottomView.requestLayout();
    }

    /**
     * Sets the button directly and leaves publishEnabled unchanged, so a later setPublishEnabled
     * compares against the old flag.
     */
    public void enablePublish() {
        publishView.setEnabled(true);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int orientation) {
        LogCat.d(String.format("onKeyboardHeightChanged h = %1s", keyboardHeight));

        // Heights above 200 count as a shown keyboard; 200 or less, including 0, counts as closed.
        // For example, 150 sets the spacer to 0 and resets the bar after a 10 ms delay.
        if (keyboardHeight > 200) {
            adjustBottomHeight(true, keyboardHeight);
        } else {
            adjustBottomHeight(false, keyboardHeight);

            // 键盘收起时恢复回复框初始状态
            resetReply(false);
        }
    }

    public EditText getEditReply() {
        return editReply;
    }

    /**
     * 获取待回复评论在列表中的位置，没有时返回 -1
     */
    public int getPoistion() {
        if (replyEntity != null) {
            return replyEntity.getPosition();
        }

        return -1;
    }

    public final String buildReplyKey() {
        // Combines the commentKey from setReplyTarget with the replied sub comment's id, or the
        // literal NULL when replying to the top-level comment.
        return String.format("%1s_%2s", CommentDraftCache.getInstance().commentKey, replyEntity != null ? replyEntity.getComment_id()
                : "NULL");
    }

    public final void sendReply() {
        if (editReply == null) {
            return;
        }

        // The text is read and trimmed on the main thread; processContent runs on
        // BackgroundExecutor, and its result is posted back to the main handler because the views
        // are touched afterwards.
        final String text = editReply.getText().toString().trim();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String s = CommentLikeHelper.processContent(text);
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty processed result only clears the editor, and the watcher then
                        // disables publish. When replyCommentId or replyBookId is empty, nothing
                        // happens at all.
                        if (TextUtils.isEmpty(s)) {
                            editReply.setText("");
                        } else if (!TextUtils.isEmpty(replyCommentId) && !TextUtils.isEmpty(replyBookId)) {
                            // Disables the button with setEnabled while publishEnabled stays true,
                            // so it comes back through enablePublish, a forced setPublishEnabled,
                            // or a flag change.
                            publishView.setEnabled(false);

                            if (replyEntity == null) { // 评论框回复一级评论
                                StatisticsAgent.onEvent("commentdetails_replycomment_deliver_click");
                                bottomViewListener.onPublish(replyCommentId, null, s, replyBookId);
                            } else { // 评论框回复二级评论
                                if (TextUtils.isEmpty(replyEntity.getComment_id())) {
                                    // Debug builds throw for a sub comment without an id; other
                                    // builds publish anyway.
                                    if (AppContextHolder.isDebug) {
                                        throw new IllegalStateException("replyId is null or empty!");
                                    }
                                }

                                StatisticsAgent.onEvent("commentdetails_reply_deliver_click");
                                bottomViewListener.onPublish(replyCommentId, replyEntity, s, replyBookId);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 隐藏回复框
     */
    public void hideReply() {
        // Uses the 200 ms delay before swapping the views back, instead of the 10 ms used when the
        // keyboard closes.
        resetReply(true);
    }

    /**
     * 设置BottomView回调监听器
     */
    public void setBottomViewClickListener(BottomViewClickListener listener) {
        bottomViewListener = listener;
    }

    /**
     * 设值 ReplyTextView  的 内容
     */
    public void setReplyViewContent(String text) {
        if (replyView != null) {
            // The same "回复 nickname" text serves as the prompt and as the editor hint.
            String s = String.format("回复 %1s", text);
            replyView.setText(s);

            if (editReply != null) {
                editReply.setText("");
                editReply.setHint(s);
            }

            if (publishView != null) { // 禁用发布按钮
                // isInit is true so the button is disabled even when publishEnabled is already
                // false.
                setPublishEnabled(false, true);
            }

            invalidate();
        }
    }

    /**
     * 恢复成回复编辑框初始时的状态
     */
    public void resetReply(boolean needDelay) {
        // Cleared before setText below, so the watcher does not replace the saved draft with empty
        // text; the draft stays in the cache.
        replying = false;

        if (editReply != null) {
            editReply.setText("");

            editReply.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editReply.setVisibility(GONE);

                    if (likeLayout != null) {
                        likeLayout.setVisibility(VISIBLE);
                    }

                    if (publishView != null) {
                        publishView.setVisibility(GONE);
                        setPublishEnabled(false, true);
                    }

                    if (replyView != null) {
                        replyView.setVisibility(VISIBLE);
                        // Restores the prompt to the top-level target's nickname; this also clears
                        // the editor and disables publish again.
                        setReplyViewContent(replyNickName);
                    }
                }
            }, needDelay ? 200 : 10);
        }

        // Cleared at once rather than in the delayed task, so the next showReply compares against
        // null.
        replyEntity = null;
    }

    public final void bindListeners() {
        // Starts in step with the button, which every reset then disables by force.
        publishEnabled = false;

        // Add the text change listener of comment box
        editReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // isInit is false, so the button changes only when emptiness flips.
                setPublishEnabled(!TextUtils.isEmpty(s), false);

                // The 200-char LengthFilter keeps the length at or below 200, so the toast appears
                // on every change made while the text is full.
                if (s.length() >= 200) {
                    SetToast.setToastStrShort(getContext(), "最多输入200字");
                }

                // Drafts are recorded only while replying, under the current target's key, with
                // surrounding spaces trimmed.
                if (replying) {
                    CommentDraftCache.getInstance().draftKey = buildReplyKey();
                    CommentDraftCache.getInstance().draftContent = s.toString().trim();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Click the reply view to start replying
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard suppresses repeated quick taps before any login or statistics work.
                if (!ClickGuard.isFastClick()) {
                    StatisticsAgent.onEvent("commentdetails_replycomment_#_click");

                    LoginDialogHelper.showLoginDialog(getContext(), getResources().getString(R.string.login_tip_title_reply),
                            17).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean showDialog) throws Exception {
                            if (!showDialog) {
                                return Observable.just(false);
                            }

                            return LoginDialogHelper.checkAfterLogin(getContext());
                        }
                    }).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean loginSuccess) throws Exception {
                            return loginSuccess;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean loginSuccess) throws Exception {
                            requestReply(null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }
            }
        });
        // Click the like button
        final View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three are needed, since the listener receives the icon and the count view to
                // update.
                if (bottomViewListener == null || likeIcon == null || likeCountView == null) {
                    return;
                }

                StatisticsAgent.onEvent("commentdetails_like_rightcorner_click");

                // A logged-in user likes at once with isNeedLogin false; otherwise the like waits
                // for the login dialog to emit true and passes true.
                if (UserManager.getInstance().isLogin()) { // Login
                    bottomViewListener.onLikeClick(likeIcon, likeCountView, false);
                } else { // Login first
                    LoginDialogHelper.showLoginDialog(v.getContext(), getResources().getString(R.string.login_tip_title_zan),
                            17).filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean loginSuccess) throws Exception {
                            return loginSuccess;
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean loginSuccess) throws Exception {
                            bottomViewListener.onLikeClick(likeIcon, likeCountView, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }
            }
        };
        likeLayout.setOnClickListener(onClickListener);

        // Click the publish button
        publishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A fast repeat tap is ignored before the login chain starts, so one tap produces
                // at most one sendReply.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (editReply == null || bottomViewListener == null) {
                    return;
                }

                StatisticsAgent.onEvent("everypages_replypopup_deliver_click");
                // Same login chain as the reply prompt, ending in sendReply instead of
                // requestReply.
                LoginDialogHelper.showLoginDialog(getContext(), getResources().getString(R.string.login_tip_title_comment),
                        17).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean showDialog) throws Exception {
                        if (!showDialog) {
                            return Observable.just(false);
                        }

                        return LoginDialogHelper.checkAfterLogin(getContext());
                    }
                }).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean loginSuccess) throws Exception {
                        return loginSuccess;
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loginSuccess) throws Exception {
                        sendReply();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
            }
        });
    }

    /**
     * 获取控件避免重复 findViewById
     */
    public final void initViews() {
        // Inflates into this layout as root; bindListeners must come after every findViewById
        // because it uses all the views.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_reply_layout, this);

        replyView = findViewById(R.id.ttv_reply_view);
        likeLayout = findViewById(R.id.ll_reply_like);
        likeCountView = findViewById(R.id.tv_like_count);
        bottomView = findViewById(R.id.bottom_view);
        likeIcon = findViewById(R.id.img_like_icon);
        editReply = findViewById(R.id.edit_reply_content);
        editReply.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        publishView = findViewById(R.id.publish);
        bindListeners();

        // Keyboard tracking exists only for a FragmentActivity host; in any other host the spacer
        // never changes and closing the keyboard does not collapse the bar.
        if (getContext() instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) getContext();
            final KeyboardHeightHelper keyboardHeightHelper = new KeyboardHeightHelper(activity);

            // start is queued on this view's message queue rather than called during construction.
            post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightHelper.start();
                }
            });

            // The listener is attached on resume and detached on pause, so heights are delivered
            // only while resumed; on destroy the helper is closed and the "login" user call is
            // removed from UriRouter.
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    keyboardHeightHelper.setKeyboardHeightListener(null);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    keyboardHeightHelper.setKeyboardHeightListener(ReplyEditLayout.this);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    keyboardHeightHelper.close();
                    UriRouter.getInstance().removeUserCall("login");
                }
            });
        }
    }

    /**
     * 设置书籍点赞样式
     *
     * @param number 赞数
     * @param isLike 是否点赞
     */
    public void setLikeState(String number, boolean isLike) {
        if (likeCountView != null) {
            // CommentUtil.formatCount turns the raw count string into the shown text; isLike picks
            // both the text color and the icon.
            likeCountView.setText(CommentUtil.formatCount(number));

            if (isLike) {
                likeCountView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.standard_font_fca000));
                likeIcon.setImageResource(R.drawable.comment_icon_already_likes_details);
            } else {
                likeCountView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.standard_font_999));
                likeIcon.setImageResource(R.drawable.comment_icon_no_likes_details);
            }

            invalidate();
        }
    }

    /**
     * 设置发布按钮可交互状态
     *
     * @param isAllow true 允许 false 禁止
     * @param isInit  用于初始化 第一次false 的状态
     */
    public final void setPublishEnabled(boolean isAllow, boolean isInit) {
        // Prevent repeated assignment or processing
        if (publishEnabled != isAllow || isInit) {
            publishEnabled = isAllow;
            publishView.setEnabled(isAllow);
        }
    }

    /**
     * @param replyCommentNickName 回复对象设置昵称
     * @param replyCommentId       回复对象设置id
     * @param replyCommentBookId   回复评论的书籍id
     */
    public void setReplyTarget(@NonNull String replyCommentNickName,
                               @NonNull String replyCommentId, @NonNull String replyCommentBookId) {
        this.replyNickName = replyCommentNickName;
        this.replyCommentId = replyCommentId;
        this.replyBookId = replyCommentBookId;
        // Becomes the first part of every draft key, for example "book1_c9" for book book1 and
        // comment c9.
        CommentDraftCache.getInstance().commentKey = String.format("%1s_%2s", replyCommentBookId, replyCommentId);
        // Also clears the editor and disables publish through setReplyViewContent.
        setReplyViewContent(replyCommentNickName);
    }

    public interface BottomViewClickListener {

        /**
         * content is already trimmed and processed, and replyEntity is null for a reply to the
         * top-level comment.
         */
        void onPublish(@NonNull String replyCommentId, BaseBookCommentEntity replyEntity,
                       @NonNull String content, @NonNull String replyBookId);

        /**
         * isNeedLogin is true only when the like followed a login dialog.
         */
        void onLikeClick(@NonNull ImageView likeIcon, @NonNull TextView likeCountView, boolean isNeedLogin);

        /**
         * Called at the end of showReply, once the editing state is set up.
         */
        void onReplyShown();

    }

    /**
     * 请求回复
     */
    public void requestReply(final BaseBookCommentEntity entity) {
        if (editReply == null) {
            return;
        }

        // Replies open only when the user is allowed to reply; the host context must be an
        // Activity because of the cast, and showReply runs from the login-success callback.
        if (UserManager.getInstance().isReplyAllowed()) {
            CommentLikeHelper.checkBeforeReply("", "", (Activity) getContext(),
                    new CommentDialogListeners.OnLoginSuccessListener() {
                        @Override
                        public void onLoginSuccess() {
                            showReply(entity);
                        }
                    });
        }
    }

}
