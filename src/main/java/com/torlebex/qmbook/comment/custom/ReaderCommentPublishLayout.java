/*
 * Hosts the reader's comment composer for chapter and paragraph comments: a tap hint view that,
 * once login and comment checks pass, swaps to an edit box, plus a publish button and a spacer
 * sized to the soft keyboard. The source string set by setSource picks the variant, which drives
 * layout tweaks, which draft slot in CommentDraftCache is used, which statistics fire and whether
 * touches reach the children. Keyboard height changes arrive through KeyboardHeightHelper, resize
 * the bottom spacer and collapse the editor when the keyboard goes away. Each text change saves a
 * draft keyed by the ids the CommentCallback returns, and restoreDraft puts it back only when
 * those ids still match.
 */
package com.torlebex.qmbook.comment.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.widget.ReaderCommentListEditText;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import unnamed.UserManager;
import unnamed.CommentLikeHelper;
import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.CommentDraftCache;
import unnamed.CommentDialogListeners;
import unnamed.ClickUtil;
import unnamed.ThemeManager;
import unnamed.KeyboardHeightHelper;
import unnamed.AppContextHolder;
import unnamed.NetworkUtil;
import unnamed.LoginDialogHelper;

/*
 * PACKAGE: com.torlebex.qmbook.comment.custom
 * CLASS: ReaderCommentPublishLayout
 * DESC: 章节评论/段评 发布布局
 */
public class ReaderCommentPublishLayout extends ConstraintLayout implements View.OnClickListener, KeyboardHeightHelper.OnKeyboardHeightListener {

    /**
     * isChapterSource matches this value, and setSource gives it the smaller divider margin.
     */
    public static final String SOURCE_CHAPTER = "20";
    /**
     * isParagraphSource matches this value, and it is the only paragraph source for which
     * setSource shows the divider and hides the quoted text.
     */
    public static final String SOURCE_PARAGRAPH = "21";

    public TextView selectTextView;
    public View lineView;
    public View dividerLine;
    public TextView publishButton;
    public TextView chapterCommentView;

    public ReaderCommentListEditText commentEditText;

    public View bottomView;
    /**
     * Read by setSource, saveDraft, restoreDraft, onClick and onInterceptTouchEvent; while it is
     * null, no variant or draft branch matches.
     */
    public String source;
    public CommentCallback callBack;

    /**
     * Inflates the layout into this view before initViews, since every findViewById there depends
     * on the inflated children.
     */
    public ReaderCommentPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chapter_comment_edit, this);
        initViews();
        // Keyboard tracking is wired only when the context is a FragmentActivity, since it needs
        // that activity and its lifecycle; in any other host, onKeyboardHeightChanged is never
        // driven.
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            final KeyboardHeightHelper keyboardHelper = new KeyboardHeightHelper(activity);
            // start() is posted to the message queue, so it runs after the constructor has
            // returned rather than during it.
            post(new Runnable() {
                @Override
                public void run() {
                    keyboardHelper.start();
                }
            });
            // Height callbacks reach this layout only between ON_RESUME and ON_PAUSE; ON_DESTROY
            // closes the helper and drops the "login" user call on the router.
            activity.getLifecycle()
                    .addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        public void onResume() {
                            LogCat.d(String.format("onKeyboardHeightChanged 注册"));
                            keyboardHelper.setKeyboardHeightListener(ReaderCommentPublishLayout.this);
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                        public void onPause() {
                            keyboardHelper.setKeyboardHeightListener(null);
                        }

                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onDestroy() {
                            keyboardHelper.close();
                            UriRouter.getInstance().removeUserCall("login");
                        }
                    });
        }
    }

    @Override
    public void onKeyboardHeightChanged(int h, int state) {

        LogCat.d(String.format("onKeyboardHeightChanged h = %1s", h));
        if (callBack != null) {
            callBack.onKeyboardVisibleChanged(h > 200);
        }

        if (h > 200) {
            // h>200 keyboard show
            updateBottomHeight(true, h);
        } else {
            // others keyboard dismiss
            updateBottomHeight(false, h);
            collapseEditor();
        }
    }

    /**
     * Returns the trimmed text, or "" when the edit box or its text is null.
     */
    public String getEdieContext() {
        if (commentEditText != null && commentEditText.getText() != null) {
            return commentEditText.getText().toString().trim();
        }
        return "";
    }

    public EditText getEditComment() {
        return commentEditText;
    }

    /**
     * Enabled only when the trimmed text is non-empty and the edit box is visible, so text left in
     * a collapsed editor cannot be published.
     */
    public final void refreshPublishButton() {
        if (commentEditText != null && TextUtil.isNotEmpty(commentEditText.getText().toString().trim()) && commentEditText.getVisibility() == VISIBLE) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    /**
     * 清理输入框
     */
    public void clearInput() {
        // Setting text fires afterTextChanged, which also saves the now empty draft.
        commentEditText.setText("");
    }

    /**
     * 收起编辑框
     */
    public void collapseEditor() {
        // Does nothing while the editor is already hidden, so repeated keyboard-hidden events do
        // not hide the keyboard or relayout again.
        if (isEditorVisible()) {
            InputKeyboardUtils.hideKeyboard(commentEditText);
            chapterCommentView.setVisibility(VISIBLE);
            commentEditText.setVisibility(GONE);
            // Restores the 34dp minimum height that showEditor raises to 66dp.
            commentEditText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
            refreshPublishButton();
            updateBottomHeight(false, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: fast double tap, then network, then the publish handling, so a
        // repeated or offline tap never reaches the callback or statistics.
        if (ClickUtil.isFastDoubleClick(v)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastIntShort(AppContextHolder.getContext(), R.string.net_request_error_retry);
            return;
        }
        if (v.getId() == R.id.publish) {
            // Publishing is blocked with a toast while UserManager reports comments disabled.
            if (!UserManager.getInstance().isCommentEnabled()) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), "系统升级中，暂时无法提交");
                return;
            }
            if (callBack!=null){
                callBack.onPublishClick();
            }
            // Statistics here fire only for sources "3", "13" and "7"; other sources publish
            // without an event.
            if ("3".equals(source)) {
                StatisticsAgent.onEvent("reader_writepopup_deliver_click");
            } else if ("13".equals(source)) {
                StatisticsAgent.onEvent("paracommentlist_writepopup_deliver_click");
            } else if ("7".equals(source)) {
                StatisticsAgent.onEvent("chapcomment_writepopup_deliver_click");
            }
        } else if (v.getId() == R.id.root_layout) {

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For sources "3", "13" and "7" normal interception applies; for every other source,
        // including null, the layout intercepts all touches, so its children never receive touch
        // events.
        if ("3".equals(source) || "13".equals(source) || "7".equals(source)) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    /**
     * initChapterCommentView and initEditText must run before setSource or restoreDraft, which use
     * the views they look up.
     */
    public final void initViews() {
        initChapterCommentView();
        initEditText();

        publishButton = findViewById(R.id.publish);
        publishButton.setOnClickListener(this);
        bottomView = findViewById(R.id.bottom_view);
        dividerLine = findViewById(R.id.divider_line);
        selectTextView = findViewById(R.id.select_tv);
        lineView = findViewById(R.id.line);
        findViewById(R.id.root_layout).setOnClickListener(this);
    }

    public final void initEditText() {
        commentEditText = findViewById(R.id.edit_chapter_comment);
        // Slide-to-finish is turned off on the edit box.
        commentEditText.setIsEnableSlideFinish(false);
        commentEditText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        commentEditText.addTextChangedListener(new TextWatcher() {

            // Holds the trimmed text of the latest change, with null replaced by "".
            public String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastText = TextUtil.replaceNullString(s.toString().trim(), "");
                refreshPublishButton();
                // Only warns at 200 or more trimmed characters; the text is not cut here.
                if (lastText .length() >= 200) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "最多输入200字");
                }
                 // Saves on every change, so the cached draft always equals the current trimmed
                 // text, including an empty one after clearing.
                 saveDraft(lastText);

            }
        });
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves each editor action to the default handling.
                return false;
            }
        });
        disableSelectionPaste();
    }

    public final boolean isChapterSource() {
        return "7".equals(source) || "20".equals(source);
    }

    /**
     * 判断输入框是否为显示状态
     */
    public boolean isEditorVisible() {
        return commentEditText.getVisibility() == VISIBLE;
    }

    public void setCallBack(CommentCallback callBack) {
        this.callBack = callBack;
    }

    public void setPublishBtnClickAble(boolean clickable) {
        publishButton.setClickable(clickable);
    }

    /**
     * Empty or null input keeps the text already shown.
     */
    public void setSelectContent(String select) {
        if (TextUtil.isNotEmpty(select)) {
            selectTextView.setText(select);
        }
    }

    public void setSource(String source) {
        this.source = source;
        // For "21" the divider is shown and the connector line and quoted text hidden; for "3" and
        // "13" it is the other way round, and every paragraph source gets the paragraph hint on
        // both views.
        if (isParagraphSource()) {
            findViewById(R.id.divider_line).setVisibility("21".equals(source) ? VISIBLE : GONE);
            lineView.setVisibility("21".equals(source) ? GONE : VISIBLE);
            selectTextView.setVisibility("21".equals(source) ? GONE : VISIBLE);
            chapterCommentView.setText(R.string.paragraph_comment_edit_hint);
            commentEditText.setHint(R.string.paragraph_comment_edit_hint);
        } else if (isChapterSource()) {
            // Chapter sources only change the divider's bottom margin: 14dp for "7" and 8dp for
            // "20".
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) dividerLine.getLayoutParams();
            layoutParams.bottomMargin = KMScreenUtil.getDimensPx(getContext(), "7".equals(source) ? R.dimen.dp_14 : R.dimen.dp_8);
            dividerLine.setLayoutParams(layoutParams);
        }
    }

    public final boolean isParagraphSource() {
        return "3".equals(source) || "13".equals(source) || "21".equals(source);
    }

    /**
     * 恢复草稿
     */
    public void restoreDraft() {
        // Without a callback there are no ids to match, so nothing is restored.
        if (callBack != null) {

            if (isChapterSource()) {
                // A chapter draft is restored only when the callback's non-empty book and chapter
                // ids equal those stored with it, so a draft never appears in a different chapter.
                if (TextUtil.isNotEmpty(callBack.getBookId()) && TextUtil.isNotEmpty(callBack.getChapterId()) &&
                        callBack.getBookId().equals(CommentDraftCache.getInstance().chapterBookId) &&
                        callBack.getChapterId().equals(CommentDraftCache.getInstance().chapterChapterId)) {
                    commentEditText.setText(CommentDraftCache.getInstance().chapterDraft);
                    // Puts the cursor after the restored text.
                    commentEditText.setSelection(CommentDraftCache.getInstance().chapterDraft.length());
                }
            } else if (isParagraphSource()) {
                // Paragraph drafts also require the paragraph id to match, since one slot is
                // shared by all paragraphs.
                if (TextUtil.isNotEmpty(callBack.getBookId()) &&
                        TextUtil.isNotEmpty(callBack.getChapterId()) &&
                        TextUtil.isNotEmpty(callBack.getParagraphId()) && callBack.getBookId().equals(CommentDraftCache.getInstance().paragraphBookId) &&
                        callBack.getChapterId().equals(CommentDraftCache.getInstance().paragraphChapterId) &&
                        callBack.getParagraphId().equals(CommentDraftCache.getInstance().paragraphId)) {
                    commentEditText.setText(CommentDraftCache.getInstance().paragraphDraft);
                    commentEditText.setSelection(CommentDraftCache.getInstance().paragraphDraft.length());
                }

            }

        }
    }

    public final void disableSelectionPaste() {
        // Customises the action mode shown for text selection in the edit box.
        commentEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (menu != null && menu.size() > 0) {
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        // Removes any menu item whose title equals this exact string.
                        if ("剪贴板".equals(item.getTitle().toString())) {
                            menu.removeItem(item.getItemId());
                        }
                    }
                }
                // Returning false from onPrepareActionMode tells the framework the menu was not
                // updated.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * 保存草稿
     *
     * @param content 输入的草稿
     */
    public final void saveDraft(String content) {
        // Chapter and paragraph drafts use separate slots in the shared cache, and each save
        // replaces the slot's text together with the ids it belongs to.
        if (callBack != null) {
            if (isChapterSource()) {
                CommentDraftCache.getInstance().chapterDraft = content;
                CommentDraftCache.getInstance().chapterBookId = callBack.getBookId();
                CommentDraftCache.getInstance().chapterChapterId = callBack.getChapterId();
            } else if (isParagraphSource()) {
                CommentDraftCache.getInstance().paragraphDraft = content;
                CommentDraftCache.getInstance().paragraphBookId = callBack.getBookId();
                CommentDraftCache.getInstance().paragraphChapterId = callBack.getChapterId();
                CommentDraftCache.getInstance().paragraphId = callBack.getParagraphId();
            }
        }
    }

    /**
     * The hint view is what opens the editor, but only after the login chain below and the comment
     * check have passed.
     */
    public void initChapterCommentView() {
        chapterCommentView = findViewById(R.id.view_chapter_comment);
        chapterCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (ClickUtil.isFastDoubleClick(view)) return;
                // The chain continues only when login returns true. When UserManager reports that an
                // account check is needed, that check must then emit true before checkCanComment
                // runs.
                LoginDialogHelper.showLoginDialog(view.getContext(),
                        getResources().getString(R.string.login_tip_title_comment),
                        Gravity.BOTTOM, false, true).filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {


                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean && UserManager.getInstance().needsAccountCheck()) {
                            return LoginDialogHelper.checkAccountState(view.getContext());
                        } else {
                            return Observable.just(aBoolean);
                        }
                    }
                })
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (callBack != null) {
                            // Always passes "7" as the source to the comment check, whatever this
                            // layout's own source is; the editor opens only from its success
                            // listener.
                            CommentLikeHelper.checkCanComment(callBack.getBookId(), "7",
                                    ((Activity) view.getContext()),
                                    new CommentDialogListeners.OnLoginSuccessListener() {
                                        @Override
                                        public void onLoginSuccess() {
                                            showEditor();
                                            if (isChapterSource()) {
                                                StatisticsAgent.onEvent("chapcomment_writepopup_#_show");
                                            }
                                        }
                                    });
                            // These write-click events fire as soon as the check starts, whether
                            // or not it later succeeds.
                            if (isChapterSource()) {
                                StatisticsAgent.onEvent("reader_chapcommentlist_write_click");
                            } else if (isParagraphSource()) {
                                StatisticsAgent.onEvent("reader_paracommentlist_write_click");
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the login or account check are only logged, so a failed
                        // check leaves the editor hidden.
                        LogCat.d(String.format("comment login check error = %1s", throwable));
                    }
                });


            }
        });
    }

    /***
     * 展示 评论编辑框
     */
    public void showEditor() {
        // The keyboard is asked to show first; the edit box is revealed 190 ms later.
        InputKeyboardUtils.showKeyboard(commentEditText);
        commentEditText.setFocusable(true);
        commentEditText.setFocusableInTouchMode(true);
        commentEditText.requestFocus();
        commentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raises the minimum height from 34dp to 66dp while editing, then shows the edit
                // box in place of the hint view.
                commentEditText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_66));
                commentEditText.setVisibility(VISIBLE);
                chapterCommentView.setVisibility(GONE);
                refreshPublishButton();
            }
        }, 190);
    }

    /**
     * 更新底部占位View的高度
     *
     * @param show               键盘是否显示
     * @param keyboardViewHeight 当前显示输入法高度
     */
    public final void updateBottomHeight(boolean show, int keyboardViewHeight) {
        // && binds tighter than ||, so the early return covers two cases: hiding with height 0
        // when the spacer is already 0, or showing a height the spacer already has, such as 350
        // when it is 350.
        if (!show && keyboardViewHeight == 0 && (bottomView.getLayoutParams().height == 0) ||
                (show && (keyboardViewHeight > 0) && bottomView.getLayoutParams().height == keyboardViewHeight)) {
            return;
        }
        if (show) {
            // Showing with height 0 or less does not hit the early return and sets the spacer to
            // that height.
            bottomView.getLayoutParams().height = keyboardViewHeight;
        } else {
            bottomView.getLayoutParams().height = 0;
        }
        // Changing the layout params height alone does not relayout, so requestLayout is needed
        // for the new spacer height to apply.
        bottomView.requestLayout();
    }

    /**
     * Supplies the ids that key drafts and the comment check, and receives publish taps and
     * keyboard visibility changes; every call site checks that it is not null first.
     */
    public interface CommentCallback {
         String getBookId();
         String getParagraphId();
         String getChapterId();
         void onPublishClick();
        //键盘是否显示改变监听
        void onKeyboardVisibleChanged(boolean visible);
    }

}
