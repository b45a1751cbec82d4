/*
 * Builds the comment input bar that sits under a chapter or paragraph comment view, with a
 * collapsed hint view, an expandable edit text, an emoticon panel hosted in a FuncLayout, and a
 * publish button. The soft keyboard callbacks inherited from AutoHeightLayout (OnSoftPop,
 * OnSoftClose, onSoftKeyboardHeightChanged) drive the panel's visibility, its height and the emoji
 * button icon. The host must call setSource and setCallBack, and usually setAdapter, after
 * construction: the source string picks hints, margins, statistics events, touch interception and
 * which draft slot is used. Each edit is written to the shared CommentDraftCache and can later be
 * put back by restoreDraft when the callback's ids match.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.widget.ReaderCommentListEditText;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.adapter.PageSetAdapter;
import com.torlebex.qmres.emoticons.data.PageSetEntity;
import com.torlebex.qmres.emoticons.utils.EmoticonsKeyboardUtils;
import com.torlebex.qmres.emoticons.widget.AutoHeightLayout;
import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;
import com.torlebex.qmres.emoticons.widget.EmoticonsFuncView;
import com.torlebex.qmres.emoticons.widget.EmoticonsToolBarView;
import com.torlebex.qmres.emoticons.widget.FuncLayout;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;

import unnamed.UserManager;
import unnamed.CommentLikeHelper;
import unnamed.StatisticsAgent;
import unnamed.CommentDraftCache;
import unnamed.CommentDialogListeners;
import unnamed.ClickUtil;
import unnamed.ThemeManager;
import unnamed.AppContextHolder;
import unnamed.BookConfigManager;
import unnamed.NetworkUtil;
import unnamed.LoginDialogHelper;

/**
 * 输入键盘view
 */
public class CommentEmoticonsKeyBoard extends AutoHeightLayout {
    /**
     * Inflater from the construction context, used for the main layout and for the emoticon panel
     * view.
     */
    public LayoutInflater inflater;
    /**
     * Hosts the emoticon panel; it is assumed non-null from findViews on, though several methods
     * still null-check it.
     */
    public FuncLayout funcLayout;
    public ReaderCommentListEditText editText;
    /**
     * chapterCommentView is the collapsed hint that the user taps; it is swapped with editText by
     * showInputEditor and switchToCollapsedInput.
     */
    public TextView chapterCommentView, publishButton, selectTextView;
    public View lineView, dividerLine;
    public ConstraintLayout constraintLayout;

    public ImageView emojiButton, deleteButton;
    public EmoticonsFuncView emoticonsFuncView;
    /**
     * One of the SOURCE_* codes, or null until setSource is called; a null source matches neither
     * the chapter nor the paragraph checks.
     */
    public String source;

    public EmoticonsToolBarView emoticonsToolBarView;
    public final String tag = "CommentEmoticonsKeyBoard";

    /**
     * 段评
     */
    public static final String SOURCE_PARAGRAPH_COMMENT = "3";
    /**
     * 段评列表
     */
    public static final String SOURCE_PARAGRAPH_COMMENT_LIST = "13";
    /**
     * 章评
     */
    public static final String SOURCE_CHAPTER_COMMENT = "7";

    /**
     * 章评
     */
    public static final String SOURCE_CHAPTER_COMMENT_READER = "20";
    /**
     * 段评
     */
    public static final String SOURCE_PARAGRAPH_COMMENT_READER = "21";
    /**
     * 是否静止返回键
     */
    public boolean backKeyHandled = false;

    //没有功能按键
    public static final int NO_FUNC_KEY = -1;

    /**
     * Supplies ids for drafts and login checks and receives submit and keyboard events; while it
     * is null, drafts are neither saved nor restored and no login follow-up runs.
     */
    public CommentCallback callBack;
    public final int defaultLines = 4;
    public final String tagPrefix = "[神评]";

    /**
     * Views are located in findViews before initViews runs, because the edit text, hint view and
     * emoji button set up there are used by the init steps.
     */
    public CommentEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout();
        findViews();
        initViews();
    }

    /**
     * Order matters only in that all three steps need the views found earlier; each step touches a
     * different part of the layout.
     */
    public void initViews() {
        initEmoticonViews();
        initEditText();
        initDeleteButton();
    }

    /**
     * The emoticon panel, toolbar and FuncLayout are wired so that choosing a set in one updates
     * the other and func key changes update the emoji button.
     */
    public void initEmoticonViews() {
        View view = createEmoticonFuncView();
        // The panel is registered under NO_FUNC_KEY, so key -1 names the emoticon panel for
        // toggleFuncView, and setBtnEmojiRes shows the keyboard icon when that panel is up.
        funcLayout.addFuncView(NO_FUNC_KEY, view);
        emoticonsFuncView = findViewById(R.id.view_epv);
        emoticonsToolBarView = findViewById(R.id.view_etv);
        emoticonsFuncView.setOnIndicatorListener(new EmoticonsFuncView.OnEmoticonsPageViewListener() {
            @Override
            public void emoticonSetChanged(PageSetEntity pageSetEntity) {
                // Paging into another emoticon set highlights that set's toolbar button by uuid;
                // the night flag reduces to night mode alone because isEmojiSupported returns
                // true.
                emoticonsToolBarView.setToolBtnSelect(pageSetEntity.getUuid(),
                        isEmojiSupported() && BookConfigManager.getInstance().isNightMode());
            }

            @Override
            public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {

            }

            @Override
            public void playTo(int position, PageSetEntity pageSetEntity) {

            }
        });

        emoticonsToolBarView.setOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(PageSetEntity pageSetEntity) {
                // Toolbar taps move the pager to the chosen set, the reverse of
                // emoticonSetChanged, so the two stay in step either way.
                emoticonsFuncView.setCurrentPageSet(pageSetEntity);
            }
        });
        funcLayout.setOnFuncChangeListener(new FuncLayout.OnFuncChangeListener() {

            @Override
            public void onFuncChange(int key) {
                onFuncKeyChanged(key);
            }

        });
    }

    /**
     * 初始化输入框函数
     */

    @SuppressLint("ClickableViewAccessibility")
    public void initEditText() {
        // Returns early if the edit text was not found in the layout.
        if (editText == null) {
            return;
        }
        editText.setIsEnableSlideFinish(false);
        // Collapsed minimum height; showInputEditor raises it to dp_66 and switchToCollapsedInput
        // sets it back to dp_34.
        editText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));

        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When an emoticon panel is shown in place of the keyboard, the window is put into
                // adjust-pan mode before the keyboard is raised by this touch.
                if (funcLayout != null && !funcLayout.isOnlyShowSoftKeyboard() && !isSoftKeyboardPop()) {
                    ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                if (!editText.isFocused()) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
                // Returning false lets the edit text still handle the touch itself, so the caret
                // and focus behave as usual.
                return false;
            }

        });
        editText.addTextChangedListener(new TextWatcher() {
            // Holds the latest trimmed text; a null string from TextUtil is replaced by "" so the
            // length check below cannot see null.
            public String mCurrentEdit = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is counted after trimming, so trailing spaces do not count; with 200
                // or more characters the toast is shown again on every later change.
                mCurrentEdit = TextUtil.replaceNullString(editable.toString().trim(), "");
                refreshPublishButton(CommentEmoticonsKeyBoard.this);
                if (mCurrentEdit.length() >= 200) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "最多输入200字");
                }
                // Every change, including clearing the text, is written to the draft cache, so an
                // emptied box also empties the stored draft for the current ids.
                saveDraftFrom(CommentEmoticonsKeyBoard.this, mCurrentEdit);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves editor actions to the edit text's default handling.
                return false;
            }
        });

        // Both steps dereference editText and chapterCommentView, which the null check at the top
        // has only partly guarded.
        setupSelectionMenu();
        bindChapterCommentClick();
    }

    /**
     * Customizes the text selection menu by removing the entry titled "剪贴板" (clipboard) each time
     * the menu is prepared.
     */
    public final void setupSelectionMenu() {
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the selection action mode start.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (menu != null && menu.size() > 0) {
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem clipboardItem = menu.getItem(i);
                        String itemText = clipboardItem.getTitle().toString();
                        if ("剪贴板".equals(itemText)) {
                            menu.removeItem(clipboardItem.getItemId());
                        }
                    }
                }
                // Returning false reports the menu as not updated, while the removal above has
                // already changed the menu in place.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Tapping the collapsed hint runs a login gate before the edit box is expanded.
     */
    public void bindChapterCommentClick() {
        chapterCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Repeated fast taps are dropped, so only one login flow starts.
                if (ClickUtil.isFastClick(view)) {
                    return;
                }
                // The chain continues only if the login prompt emits true and UserManager reports
                // a logged-in user, then again only if checkLoginStatus emits true.
                LoginDialogHelper.requestLogin(view.getContext(), getResources().getString(R.string.login_tip_title_comment),
                                Gravity.BOTTOM, false, true).filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean && UserManager.getInstance().isLogin();
                            }
                        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                if (aBoolean && UserManager.getInstance().isLogin()) {
                                    return LoginDialogHelper.checkLoginStatus(view.getContext());
                                } else {
                                    return Observable.just(false);
                                }
                            }
                        }).filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean aBoolean) throws Exception {
                                return aBoolean;
                            }
                        })
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Without a callback there is no book id, so nothing happens after
                                // login.
                                if (callBack != null) {
                                    // The literal "7" is passed whatever the source is; it equals
                                    // SOURCE_CHAPTER_COMMENT. The edit box opens only from the
                                    // onLoginSuccess callback.
                                    CommentLikeHelper.checkBeforeComment(callBack.getBookId(), "7", (Activity) view.getContext(),
                                            new CommentDialogListeners.OnLoginSuccessListener() {
                                                @Override
                                                public void onLoginSuccess() {
                                                    showInputEditor();
                                                    if (isChapterSource()) {
                                                        StatisticsAgent.onEvent("chapcomment_writepopup_#_show");
                                                    }
                                                }
                                            });
                                    // Write-click statistics are counted right away, before
                                    // checkBeforeComment reports success.
                                    if (isChapterSource()) {
                                        StatisticsAgent.onEvent("reader_chapcommentlist_write_click");
                                    } else if (isParagraphSource()) {
                                        StatisticsAgent.onEvent("reader_paracommentlist_write_click");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Errors from the login chain end it quietly, so the hint tap just
                            // does nothing.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

            }
        });
    }

    public void inflateLayout() {
        // Attaches the main layout to this view; findViews relies on it being inflated first.
        inflater.inflate(R.layout.view_keyboard_emoticons, this);
    }

    public View createEmoticonFuncView() {
        // Inflated without a parent so FuncLayout can add it through addFuncView.
        return inflater.inflate(R.layout.comment_view_func_emoticon, null);
    }

    public void initDeleteButton() {
        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        // The delete icon is chosen once at setup, so a later night mode change does not swap it.
        if (BookConfigManager.getInstance().isNightMode()) {
            deleteButton.setImageResource(R.drawable.comment_emoticon_delete_night);
        } else {
            deleteButton.setImageResource(R.drawable.comment_emoticon_delete);
        }
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes from the edit text's content through EmojiCommonUtils.
                EmojiCommonUtils.delClick(editText);
            }
        });
    }

    public void findViews() {
        constraintLayout = (ConstraintLayout) findViewById(R.id.cl_layout);
        // An empty listener makes the container clickable, so taps on its blank area stop here
        // instead of reaching the parent.
        constraintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        funcLayout = (FuncLayout) findViewById(R.id.func_layout);
        chapterCommentView = (TextView) findViewById(R.id.view_chapter_comment);
        editText = (ReaderCommentListEditText) findViewById(R.id.edit_chapter_comment);
        editText.setOnBackKeyClickListener(new EmoticonsEditText.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                // The flag set here makes dispatchKeyEvent swallow the next back key event once,
                // so a back press that closed the panel does not also close the host.
                if (funcLayout.isShown()) {
                    backKeyHandled = true;
                    hideFuncAndKeyboard();
                }
            }
        });
        emojiButton = (ImageView) findViewById(R.id.btn_emoji);

        // The first setBtnEmojiRes call passes NO_FUNC_KEY, so the keyboard icon shows at start.
        setBtnEmojiRes(NO_FUNC_KEY);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to adjust-pan before toggling when the keyboard is down, as in the edit
                // text's touch listener.
                if (!isSoftKeyboardPop()) {
                    ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

                StatisticsAgent.onEvent("everypages_writepopup_emojibutton_click");
                // The toggle is passed the current keyboard state and the edit text so FuncLayout
                // can swap between the emoticon panel and the keyboard.
                funcLayout.toggleFuncView(NO_FUNC_KEY, isSoftKeyboardPop(), editText);
            }
        });

        publishButton = findViewById(R.id.publish);
        publishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        dividerLine = findViewById(R.id.divider_line);
        selectTextView = findViewById(R.id.select_tv);
        lineView = findViewById(R.id.line);
    }

    /**
     * Static helper called from inner classes; it just forwards to updatePublishButtonState.
     */
    private static void refreshPublishButton(CommentEmoticonsKeyBoard commentEmoticonsKeyBoard) {
        commentEmoticonsKeyBoard.updatePublishButtonState();
    }

    /**
     * Static helper called from the text watcher; it forwards to saveDraft.
     */
    private static void saveDraftFrom(CommentEmoticonsKeyBoard commentEmoticonsKeyBoard, String currentEdit) {
        commentEmoticonsKeyBoard.saveDraft(currentEdit);
    }

    /**
     * 设置表情按钮图标
     *
     * @param key - position of func key   功能按钮key的位置
     */
    public void setBtnEmojiRes(int key) {
        // Key -1 (the emoticon panel is up) shows the keyboard icon; any other key shows the
        // emotion icon. For example OnSoftPop passes Integer.MIN_VALUE, which is not -1, so the
        // emotion icon appears while the keyboard is up.
        if (emojiButton != null) {
            boolean isNightMode = isEmojiSupported() && BookConfigManager.getInstance().isNightMode();
            if (NO_FUNC_KEY == key) {
                emojiButton.setImageResource(isNightMode ? R.drawable.icon_comment_keyboard_night : R.drawable.icon_comment_keyboard);
            } else {
                emojiButton.setImageResource(isNightMode ? R.drawable.icon_comment_emotion_night : R.drawable.icon_comment_emotion);
            }
        }
    }

    /**
     * Guards run in order: fast clicks, no network, then comments switched off on the account,
     * each ending with a toast or silently; only after that are the callback and statistics
     * reached.
     */
    public void submitComment() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastIntShort(AppContextHolder.getContext(), R.string.net_request_error_retry);
            return;
        }
        if (!UserManager.getInstance().isCommentEnabled()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "系统升级中，暂时无法提交");
            return;
        }
        if (callBack != null) {
            // The actual submit belongs to the host; this view only forwards the click.
            callBack.onSubmit();
        }
        // Only three sources have deliver events; the reader-mode sources send none. Statistics
        // are sent even when no callback is set.
        if (SOURCE_PARAGRAPH_COMMENT.equals(source)) {
            StatisticsAgent.onEvent("reader_writepopup_deliver_click");
        } else if (SOURCE_PARAGRAPH_COMMENT_LIST.equals(source)) {
            StatisticsAgent.onEvent("paracommentlist_writepopup_deliver_click");
        } else if (SOURCE_CHAPTER_COMMENT.equals(source)) {
            StatisticsAgent.onEvent("chapcomment_writepopup_deliver_click");
        }
    }

    /**
     * 软键盘布局
     */
    public void showKeyboardLayout() {
        // Both views must exist; funcLayout is checked even though only the container's visibility
        // is changed.
        if (constraintLayout != null && funcLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏软键盘布局
     */
    public void hideKeyboardLayout() {
        if (constraintLayout != null && funcLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On keyboard pop the function area is shown and the emoji button switches to the emotion
     * icon, then the host is told the keyboard is visible.
     */
    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        LogCat.d(tag, String.format("OnSoftPop h = %1s", height));

        // Integer.MIN_VALUE is a key that is not NO_FUNC_KEY, which makes setBtnEmojiRes show the
        // emotion icon.
        if (funcLayout != null) {
            funcLayout.setVisibility(true);
            onFuncKeyChanged(Integer.MIN_VALUE);
        }
        if (callBack != null) {
            callBack.onSoftKeyboardVisibilityChanged(true);
        }
    }


    /**
     * When the keyboard closes, FuncLayout decides the case: if only the keyboard was showing,
     * everything is hidden and the host is told; otherwise a panel took the keyboard's place and
     * only the icon is refreshed.
     */
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        LogCat.d(tag, "OnSoftClose");

        if (funcLayout != null) {
            if (funcLayout.isOnlyShowSoftKeyboard()) {
                // The callback is only told the keyboard closed in this branch; when a panel
                // replaces the keyboard the host gets no false notification.
                hideFuncAndKeyboard();//当前的是软键盘开时关闭时，所以应该直接隐藏。
                if (callBack != null) {
                    callBack.onSoftKeyboardVisibilityChanged(false);
                }
            } else {
                //当前需要显示表情布局
                onFuncKeyChanged(funcLayout.getCurrentFuncKey());
            }
        }
    }

    /**
     * Closes the keyboard first, then hides all panels and resets the icon to the keyboard icon,
     * as in the collapsed state.
     */
    public void hideFuncAndKeyboard() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (funcLayout != null && emojiButton != null) {
            funcLayout.hideAllFuncView();
            setBtnEmojiRes(NO_FUNC_KEY);
        }
    }

    /**
     * Any key from FuncLayout or the soft keyboard callbacks is mapped to an icon by
     * setBtnEmojiRes.
     */
    public void onFuncKeyChanged(int key) {
        if (emojiButton != null) {
            setBtnEmojiRes(key);
        }
    }

    /**
     * Chapter and paragraph drafts go to separate single slots in the shared cache, so a new draft
     * for another book or chapter overwrites the earlier one. The ids stored here are what
     * restoreDraft compares later; sources in neither group save nothing.
     */
    public final void saveDraft(String currentEdit) {
        if (callBack != null) {
            if (isChapterSource()) {
                CommentDraftCache.getInstance().chapterDraft = currentEdit;
                CommentDraftCache.getInstance().chapterBookId = callBack.getBookId();
                CommentDraftCache.getInstance().chapterChapterId = callBack.getChapterId();
            } else if (isParagraphSource()) {
                CommentDraftCache.getInstance().paragraphDraft = currentEdit;
                CommentDraftCache.getInstance().paragraphBookId = callBack.getBookId();
                CommentDraftCache.getInstance().paragraphChapterId = callBack.getChapterId();
                CommentDraftCache.getInstance().paragraphId = callBack.getParagraphId();
            }
        }
    }

    /**
     * Reports false, not hidden, when there is no func layout.
     */
    public boolean isFuncLayoutHidden() {
        if (funcLayout != null) {
            return !funcLayout.isShown();
        }
        return false;
    }

    /**
     * Back is handled in two steps: first a press already handled by the edit text's back listener
     * is consumed, then an open function area is closed and the press consumed; other keys pass to
     * the parent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The flag is cleared on first use so only one back event is swallowed.
            if (backKeyHandled) {
                backKeyHandled = false;
                return true;
            }

            if (funcLayout != null) {
                if (funcLayout.isShown()) {
                    hideFuncAndKeyboard();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Publishing is enabled only when the trimmed text is non-empty and the edit box is visible;
     * for example "   " trims to empty and disables it, and text left in a collapsed (GONE) box
     * also disables it.
     */
    public final void updatePublishButtonState() {
        if (publishButton == null) {
            return;
        }
        if (editText != null && editText.getText() != null && TextUtil.isNotEmpty(editText.getText().toString().trim()) && editText.getVisibility() == VISIBLE) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }
    }

    /**
     * Used by a host that forwards key events; it returns true only for back in full screen with
     * the panel shown.
     */
    public boolean handleEditorKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Activity activity = (Activity) getContext();
            // In full-screen mode with a panel up, back hides the panel and keyboard and is
            // consumed.
            if (EmoticonsKeyboardUtils.isFullScreen(activity) && funcLayout.isShown()) { // 全屏模式且弹出了表情等的处理
                hideFuncAndKeyboard();
                return true;
            }
        }
        // On key down the key is also passed to the edit text, but only when it shows the soft
        // keyboard on focus; false is still returned so the host keeps handling the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && editText != null && editText.getShowSoftInputOnFocus()) {
            editText.onKeyDown(event.getKeyCode(), event);
        }
        return false;
    }

    public String getEdieContext() {
        // Returns the trimmed text, or "" if there is no edit text or no content.
        return (editText != null && editText.getText() != null) ? editText.getText().toString().trim() : "";
    }

    public ReaderCommentListEditText getEtLayout() {
        return editText;
    }

    /**
     * 展示输入框
     */
    public void showInputEditor() {
        // The keyboard is requested before the null checks, so it may be asked for even when the
        // method then returns early.
        EmoticonsKeyboardUtils.showKeyboard(editText);
        if (chapterCommentView == null || editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The switch from hint to edit box and the taller minimum height wait 190 ms after the
        // focus request; the publish state is refreshed only after the box is visible, since it
        // counts only a visible box.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_66));
                editText.setVisibility(View.VISIBLE);
                chapterCommentView.setVisibility(View.GONE);
                refreshPublishButton(CommentEmoticonsKeyBoard.this);
            }
        }, 190);
    }

    public final boolean isChapterSource() {
        // Both the chapter list code and the reader chapter code count as chapter sources; a null
        // source is never a chapter source.
        return SOURCE_CHAPTER_COMMENT.equals(source) || SOURCE_CHAPTER_COMMENT_READER.equals(source);
    }

    private boolean isParagraphSource() {
        // Three codes count as paragraph sources: paragraph, paragraph list and reader paragraph.
        return SOURCE_PARAGRAPH_COMMENT.equals(source) || SOURCE_PARAGRAPH_COMMENT_LIST.equals(source) || SOURCE_PARAGRAPH_COMMENT_READER.equals(source);
    }

    /**
     * 收起评论输入框
     */
    public void switchToCollapsedInput() {
        // Does nothing unless the edit box is visible, so calling it twice is harmless.
        if (isEditTextVisible()) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            if (chapterCommentView != null && editText != null) {
                chapterCommentView.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                // Minimum height goes back to the collapsed dp_34 set in initEditText.
                editText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
            }
            // With the edit box now GONE, this always disables the publish button.
            updatePublishButtonState();
        }
    }

    /**
     * 是否在输入
     */
    public boolean isEditTextVisible() {
        // Visible edit box means the user is in the expanded input state.
        return editText != null && editText.getVisibility() == View.VISIBLE;
    }

    /**
     * @return 是否支持emoji表情键盘
     */
    public boolean isEmojiSupported() {
        // Always true, so the night icon choice depends only on the night mode setting.
        return true;
    }

    /**
     * Adds one toolbar button per page set, then hands the adapter to the pager; a null adapter
     * still reaches emoticonsFuncView.setAdapter.
     */
    public void setAdapter(PageSetAdapter entityList) {
        if (entityList != null && emoticonsToolBarView != null) {
            ArrayList<PageSetEntity> entities = entityList.getPageSetEntityList();
            if (entities != null) {
                for (PageSetEntity entity : entities) {
                    emoticonsToolBarView.addToolItemView(entity);
                }
            }
        }
        if (emoticonsFuncView != null) {
            emoticonsFuncView.setAdapter(entityList);
        }
    }

    /**
     * Changes clickability only; the enabled state from updatePublishButtonState is separate and
     * can still disable the button.
     */
    public void setPublishBtnClickAble(boolean enable) {
        if (publishButton != null) {
            publishButton.setClickable(enable);
        }
    }

    public void setSelectContent(String content) {
        // Null or empty content leaves the previous selected text in place.
        if (TextUtil.isNotEmpty(content)) {
            selectTextView.setText(content);
        }
    }

    /**
     * Collapses the input, then hides every panel and resets the emoji icon, without closing the
     * keyboard through hideFuncAndKeyboard.
     */
    public void resetToInitialState() {
        switchToCollapsedInput();
        if (funcLayout != null && emojiButton != null) {
            funcLayout.hideAllFuncView();
            setBtnEmojiRes(NO_FUNC_KEY);
        }
    }

    /**
     * Implemented by the host; the three getters give the ids that key draft storage and
     * restoration.
     */
    public interface CommentCallback {
        void onSubmit();

        void onSoftKeyboardVisibilityChanged(boolean isShow);

        String getBookId();

        String getChapterId();

        String getParagraphId();
    }

    public void setCallBack(CommentCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Should be called before the bar is shown, since it sets hints, visibility and margins for
     * the given source.
     */
    public void setSource(String source) {
        this.source = source;
        if (isParagraphSource()) {
            // For paragraph sources the divider shows only in reader paragraph mode, while the
            // line and selected text views show only outside it.
            findViewById(R.id.divider_line).setVisibility(SOURCE_PARAGRAPH_COMMENT_READER.equals(source) ? VISIBLE : GONE);
            if (null != lineView && null != selectTextView && null != chapterCommentView && null != editText) {
                lineView.setVisibility(SOURCE_PARAGRAPH_COMMENT_READER.equals(source) ? GONE : VISIBLE);
                selectTextView.setVisibility(SOURCE_PARAGRAPH_COMMENT_READER.equals(source) ? GONE : VISIBLE);
                chapterCommentView.setText(R.string.paragraph_comment_edit_hint);
                editText.setHint(R.string.paragraph_comment_edit_hint);
            }
        } else if (isChapterSource()) {
            if (dividerLine != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dividerLine.getLayoutParams();
                // Chapter sources adjust the divider's bottom margin: dp_14 for
                // SOURCE_CHAPTER_COMMENT, dp_8 for the reader chapter source.
                layoutParams.bottomMargin = KMScreenUtil.getDimensPx(getContext(), SOURCE_CHAPTER_COMMENT.equals(source)
                        ? R.dimen.dp_14 : R.dimen.dp_8);
                dividerLine.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        if (funcLayout != null) {
            // Keeps the emoticon panel the same height as the measured keyboard so switching
            // between them does not change the layout height.
            funcLayout.updateHeight(height);
        }
        LogCat.d(tag, String.format("onSoftKeyboardHeightChanged h = %1s", height));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In the two reader sources every touch is taken by this layout, so child views such as
        // the edit text and buttons do not receive touches there.
        if (SOURCE_PARAGRAPH_COMMENT_READER.equals(source) || SOURCE_CHAPTER_COMMENT_READER.equals(source)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In full-screen windows this layout refuses focus, leaving focus where it is.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {

        // The same full-screen check also blocks children from claiming focus through this parent.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * Puts back a stored draft only when every current id is non-empty and equals the stored one;
     * for example a chapter draft saved for book A chapter 1 is restored only while the callback
     * again reports A and 1. The caret is placed at the end of the restored text.
     */
    public void restoreDraft() {
        if (callBack != null) {
            if (isChapterSource()) {
                if (TextUtil.isNotEmpty(callBack.getBookId()) && TextUtil.isNotEmpty(callBack.getChapterId()) && callBack.getBookId().equals(CommentDraftCache.getInstance().chapterBookId) && callBack.getChapterId().equals(CommentDraftCache.getInstance().chapterChapterId)) {
                    editText.setText(CommentDraftCache.getInstance().chapterDraft);
                    editText.setSelection(CommentDraftCache.getInstance().chapterDraft.length());
                }
            } else if (isParagraphSource()) {
                // Paragraph drafts need the paragraph id to match as well as the book and chapter
                // ids.
                if (TextUtil.isNotEmpty(callBack.getBookId()) && TextUtil.isNotEmpty(callBack.getChapterId()) && TextUtil.isNotEmpty(callBack.getParagraphId()) && callBack.getBookId().equals(CommentDraftCache.getInstance().paragraphBookId) && callBack.getChapterId().equals(CommentDraftCache.getInstance().paragraphChapterId) && callBack.getParagraphId().equals(CommentDraftCache.getInstance().paragraphId)) {
                    editText.setText(CommentDraftCache.getInstance().paragraphDraft);
                    editText.setSelection(CommentDraftCache.getInstance().paragraphDraft.length());
                }
            }
        }
    }
}
