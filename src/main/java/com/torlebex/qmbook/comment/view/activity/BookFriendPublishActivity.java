/*
 * Lets a user compose a book-friend recommendation post by choosing up to three topics, attaching
 * up to five books and writing up to 2000 characters, then publishing it. readIntentExtras(),
 * called from inject(), seeds the tab type, topic, draft text and book list from the intent.
 * initData() then copies these into the edit box and the book slots. The topicList and bookList
 * fields are shared state: the add and remove handlers and onActivityResult change them, and
 * updateSubmitState() enables the publish button only when both are non-empty. publish() passes
 * both lists to BookFriendViewModel, and the observers set up in initObserve() clear the loading
 * view, show errors, or on success open the new topic's detail page. finish() returns the current
 * book list, when there is one, to the caller with result code 141.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.view.widget.CommentSingleBookView;
import com.torlebex.qmbook.comment.view.widget.PublishSingleBookView;
import com.torlebex.qmbook.comment.viewmodel.BookFriendViewModel;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.BookDetailNavigator;
import unnamed.ClickUtil;
import unnamed.NetworkUtil;
import unnamed.PublishExitDialog;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;
import unnamed.ViewHelper;

public class BookFriendPublishActivity extends BaseBookActivity {
    /**
     * Passed to the topic picker. onActivityResult accepts a topic only when the request code
     * matches this value and the result code matches RESULT_CODE_TOPIC.
     */
    public static final int REQUEST_CODE_TOPIC = 150; //跳转选择话题的请求码
    public static final int RESULT_CODE_TOPIC = 151; //跳转选择话题的结果码

    /**
     * Created in inject(). publish() and initObserve() both dereference it, so inject() must run
     * before either of them.
     */
    public BookFriendViewModel viewModel;
    /**
     * Read from the intent and compared against "1", "2" and "3" by the isPublishType helpers. A
     * null value makes all three return false.
     */
    public String publishType; //发布类型
    /**
     * When topicId and topicTitle are both non-empty, readIntentExtras seeds topicList with one
     * item built from them. Both are also forwarded to the book chooser.
     */
    public String topicId;
    public String topicTitle;
    /**
     * Draft text carried in by the intent. initData copies it into the edit box.
     */
    public String content;
    /**
     * Falls back to "2" when the intent has none. It is sent to the topic picker, the book
     * chooser, the publish call and the detail page.
     */
    public String tabType;
    /**
     * Replaced in readIntentExtras by the intent's parcelable list, which can be null. initData
     * cuts it down to five entries.
     */
    public ArrayList<IntentBookFriend> bookList = new ArrayList<>();
    /**
     * Selected topics. The add-topic handler refuses a fourth, and each chip's close button
     * removes its own entry.
     */
    public ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> topicList = new ArrayList<>();
    public KMSubPrimaryTitleBar titleBar;
    public EditText contentEditText;
    public KMMainButton publishButton;
    public TextView topicTitleView;
    public HorizontalScrollView topicsScrollView;
    public LinearLayout topicsRootLayout;
    /**
     * Five fixed book slots, which bindBookView fills in list order.
     */
    public PublishSingleBookView bookView1;
    public PublishSingleBookView bookView2;
    public PublishSingleBookView bookView3;
    public PublishSingleBookView bookView4;
    public PublishSingleBookView bookView5;
    /**
     * Hidden while five books are shown, and shown again by removeBook when the count drops below
     * five.
     */
    public View addBookView;
    /**
     * Cap enforced in afterTextChanged by cutting the text back to this length.
     */
    public final int maxContentLength = 2000;
    public TextView topicTipView;


    @Override
    public void createAndInitTitle() {
        super.createAndInitTitle();
        // Only the sub-primary title bar offers the switch that turns off its special typeface.
        if (getTitleBarView() != null && getTitleBarView() instanceof KMSubPrimaryTitleBar) {
            ((KMSubPrimaryTitleBar) getTitleBarView()).setSupportTextTypeFace(false);
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.bookfriend_publish_add);
    }

    @Override
    public View createSuccessView() {
        // Inflated without a parent. findView must run before initView, because initView uses
        // contentEditText, which findView assigns.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_friend_publish, null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // The bar is built once and reused on later calls.
        if (titleBar == null) {
            titleBar = new KMSubPrimaryTitleBar(this);
            final View statusBar = titleBar.getStatusBar();
            titleBar.setAttachToWindowListener(new KMSubPrimaryTitleBar.AttachToWindowListener() {
                @Override
                public void attachToWindow(View binderView) {
                    // The status bar is coloured white only after the title bar attaches to a
                    // window.
                    StatusBarUtil2.setStatusBarViewColor(BookFriendPublishActivity.this, statusBar, Color.WHITE);
                }
            });
        }
        return titleBar;
    }


    public final void findView(View root) {
        topicTitleView = (TextView) root.findViewById(R.id.topic_title);
        contentEditText = (EditText) root.findViewById(R.id.et_edit_content);
        publishButton = (KMMainButton) root.findViewById(R.id.btn_publish);
        // Starts disabled. updateSubmitState turns it on once at least one book and one topic are
        // present.
        publishButton.setEnabled(false);

        bookView1 = (PublishSingleBookView) root.findViewById(R.id.book1);
        bookView2 = (PublishSingleBookView) root.findViewById(R.id.book2);
        bookView3 = (PublishSingleBookView) root.findViewById(R.id.book3);
        bookView4 = (PublishSingleBookView) root.findViewById(R.id.book4);
        bookView5 = (PublishSingleBookView) root.findViewById(R.id.book5);
        addBookView = root.findViewById(R.id.add_book);
        topicTipView = (TextView) root.findViewById(R.id.tv_add_topic_tips);
        root.findViewById(R.id.add_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClickOn(v)) {
                    return;
                }
                // At three topics the picker is not opened and a limit toast is shown instead.
                // updateTopicTip uses the same limit of three.
                if (topicList != null && topicList.size() == 3) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), R.string.bookfriend_topics_num_tips, Gravity.CENTER);
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Gravity.CENTER);
                    return;
                }
                // Passes the current topicList to the picker. The chosen topic comes back through
                // onActivityResult under REQUEST_CODE_TOPIC.
                BookDetailNavigator.startTopicSelectForResult(BookFriendPublishActivity.this, tabType, topicList, REQUEST_CODE_TOPIC);
                StatisticsAgent.onEvent("recommendsbook_addbooklist_#_click");
            }
        });
        topicsScrollView = (HorizontalScrollView) root.findViewById(R.id.topics_layout);
        topicsRootLayout = (LinearLayout) root.findViewById(R.id.ly_root);
        //点击发表
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1000 ms of the previous one are ignored, so one double tap cannot
                // send two publish requests.
                if (!ClickUtil.isClickWithin(v, 1000L)) {
                    publish();
                }
            }
        });
        //点击添加书籍
        root.findViewById(R.id.add_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookChooser();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        initContentScrolling();
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // replaceNullString turns a null string into "", so length() below cannot fail.
                String content = TextUtil.replaceNullString(s.toString(), "");

                // The button state does not depend on the text, so it is refreshed before any
                // truncation.
                updateSubmitState();
                // Example: pasting until the box holds 2005 characters shows the toast and keeps
                // the first 2000. setText fires this watcher again with 2000 characters, which is
                // not over the cap, so the re-entry stops there. The caret is then put at the end.
                if (content.length() > maxContentLength) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "最多输入" + maxContentLength + "个字", Gravity.CENTER);
                    content = content.substring(0, maxContentLength);
                    contentEditText.setText(content);
                    contentEditText.setSelection(maxContentLength);
                }
            }
        });

        //此处是为了滑动内容
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can still scroll, the parent is told not to intercept, so a drag
                // scrolls the text rather than the page.
                if (ViewHelper.canScrollVertically(contentEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // On each press the box is made focusable again, focused, and the keyboard is
                // opened.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    contentEditText.setFocusable(true);
                    contentEditText.setFocusableInTouchMode(true);
                    contentEditText.requestFocus();
                    InputKeyboardUtils.showKeyboard(contentEditText);
                }
                // Returning false lets the EditText still handle the touch itself, for caret
                // placement and scrolling.
                return false;
            }
        });

        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text is selectable only while the box has focus. Android's setTextIsSelectable
                // also rewrites the focusable, clickable and long-clickable flags, so after
                // turning it off they are set back so the box still reacts to the next touch.
                if (hasFocus) {
                    contentEditText.setTextIsSelectable(true);
                } else {
                    contentEditText.setTextIsSelectable(false);
                    contentEditText.setFocusableInTouchMode(true);
                    contentEditText.setFocusable(true);
                    contentEditText.setClickable(true);
                    contentEditText.setLongClickable(true);
                }
            }
        });
    }

    public final void initContentScrolling() {
        String mBrandName = android.os.Build.BRAND;
        if ("oppo".equalsIgnoreCase(mBrandName) || "realme".equalsIgnoreCase(mBrandName)||"oneplus".equalsIgnoreCase(mBrandName)) {
        }
        // Lets the edit box scroll its own text, which the touch listener depends on through
        // canScrollVertically.
        contentEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void inject() {
        // readIntentExtras runs after the ViewModel exists and before initObserve. initObserve
        // needs viewModel to be set.
        viewModel = new ViewModelProvider(this).get(BookFriendViewModel.class);
        readIntentExtras();
        initObserve();
    }


    @Override
    public void initData() {
        //做延后点
        contentEditText.post(new Runnable() {
            @Override
            public void run() {
                // The chip row starts hidden. addTopicView shows it again when a chip is added.
                // The first topic's title is shown in topicTitleView.
                topicsScrollView.setVisibility(View.GONE);
                if (topicList != null && topicList.size() > 0) {
                    topicTitleView.setText(topicList.get(0).getTitle());
                }
                if (TextUtil.isNotEmpty(content)) {
                    contentEditText.setText(content);
                    // Puts the caret after the restored draft text.
                    int gLen = contentEditText.getText().length();
                    contentEditText.setSelection(gLen, gLen);
                }
                updateSubmitState();

            }
        });


        // Only the first five books get a slot, numbered 1 to 5. With seven books, slots 1–5 are
        // bound, the rest are dropped from the list and the add button is hidden. A null entry
        // leaves its slot unbound.
        if (bookList != null) {
            while (bookList.size() > 5) {
                bookList.remove(bookList.size() - 1);
            }
            int changeSize = Math.min(5, bookList.size());
            addBookView.setVisibility(changeSize < 5 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < changeSize; i++) {
                IntentBookFriend entity = bookList.get(i);
                if (entity != null) {
                    bindBookView(i + 1, entity);
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // The keyboard is hidden before the exit check, so it does not cover the
                    // confirmation dialog.
                    InputKeyboardUtils.hideKeyboard(contentEditText);
                    setExitSwichLayout();
                }

                @Override
                public void onRightClick(View view, int index) {

                }
            });
        }
    }

    /**
     * 显示退出发帖页确认
     */
    public final void showExitDialog() {
        // The dialog is added first and then looked up by class. The null check skips the listener
        // setup if the helper returns no instance.
        getDialogHelper().addAndShowDialog(PublishExitDialog.class);
        PublishExitDialog dialog = getDialogHelper().getDialog(PublishExitDialog.class);
        if (dialog != null) {
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // The left button keeps the user on the page with the draft. The right button
                    // closes the dialog and finishes, which still hands bookList back through
                    // finish().
                    dialog.dismissDialog();
                }

                @Override
                public void onRightClick(View view) {
                    dialog.dismissDialog();
                    finish();
                }
            });
        }
    }

    @Override
    public void setExitSwichLayout() {
        // A confirmation is asked for only when the edit box has text. With empty text the page
        // exits at once, even when books or topics are chosen.
        if (contentEditText != null && contentEditText.getText() != null && TextUtil.isNotEmpty(contentEditText.getText().toString())) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    public final void addTopicView(final BookFriendTopicsEntity.BookFriendTopicItem topic) {
        // Does nothing when the topic is null or the chip layout has not been found yet.
        if (topic != null && topicsRootLayout != null) {
            final View topicView = createTopicView();
            bindTopicView(topicView, topic);
            topicsRootLayout.addView(topicView);
            // The row becomes visible as soon as any chip is added.
            topicsScrollView.setVisibility(View.VISIBLE);
        }
    }

    public View createTopicView() {
        return LayoutInflater.from(this).inflate(R.layout.item_book_friend_publish_topic, null);
    }

    public void bindTopicView(final View topicView, final BookFriendTopicsEntity.BookFriendTopicItem topic) {
        TextView titleView = (TextView) topicView.findViewById(R.id.tv_topic);
        ImageView closeView = (ImageView) topicView.findViewById(R.id.btn_close);
        if (topic != null) {
            titleView.setText(topic.getTitle());
            // Each chip is tagged with its topic id.
            topicView.setTag(topic.getTopic_id());
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // If this is the last chip, the whole row is hidden before the chip is removed.
                if (topicsRootLayout.getChildCount() == 1) {
                    topicsScrollView.setVisibility(View.GONE);
                }
                topicsRootLayout.removeView(topicView);
                // Removes the topic object bound to this chip, then refreshes the tip text and the
                // publish button.
                topicList.remove(topic);
                updateTopicTip();
                updateSubmitState();
                StatisticsAgent.onEvent("recommendsbook_booklist_delete_click");
            }
        });
    }

    public final void publish() {
        // The checks run in order: network, then topics, then books. Each failure shows its own
        // toast and sends nothing. The statistics event is recorded only once the network check
        // passes.
        if (!NetworkUtil.isNetworkConnected()) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Gravity.CENTER);
            return;
        }
        StatisticsAgent.onEvent("recommendbook_publish_#_click");
        if (topicList == null || topicList.size() == 0) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), R.string.empty_publish_tips, Gravity.CENTER);
            return;
        }
        if (bookList == null || bookList.size() == 0) {
            SetToast.setNewToastIntShort(AppContextHolder.getContext(), R.string.empty_book_publish_tips, Gravity.CENTER);
            return;
        }

        // The text is trimmed and may be empty, because publishing needs only topics and books.
        String content = String.valueOf(contentEditText.getText()).trim();
        // This loading view is removed by either observer in initObserve, on success or on error.
        LoadingViewManager.addLoadingView(this);
        viewModel.publishTopicWithBooks(tabType, topicList, bookList, content);

    }

    public final void initObserve() {
        viewModel.getPublishTopicId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String topicId) {
                // The loading view is cleared on any emitted value. Only a non-empty topic id
                // counts as success.
                LoadingViewManager.removeLoadingView();
                if (TextUtil.isNotEmpty(topicId)) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), "推荐成功", Gravity.CENTER);

                    try {

                        // Any open choose or detail screen is finished before the new topic's
                        // detail page is opened. Anything thrown here is swallowed, and this page
                        // still finishes below.
                        BookFriendChooseActivity chooseActivity = (BookFriendChooseActivity) AppManager.getInstance().getActivity(BookFriendChooseActivity.class);
                        if (chooseActivity != null) {
                            chooseActivity.finish();
                        }

                        BookFriendDetailActivity detailActivity = (BookFriendDetailActivity) AppManager.getInstance().getActivity(BookFriendDetailActivity.class);
                        if (detailActivity != null) {
                            detailActivity.finish();
                        }

                        BookDetailNavigator.startBookFriendDetailActivity(BookFriendPublishActivity.this, topicId, tabType, true);
                    } catch (Throwable e) {
                    }

                    BookFriendPublishActivity.this.finish();
                }
            }

        });
        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                LoadingViewManager.removeLoadingView();
                // An empty message only clears the loading view.
                if (TextUtil.isNotEmpty(message)) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), message, Gravity.CENTER);
                }
            }

        });
    }

    public final void openBookChooser() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        StatisticsAgent.onEvent("recommendbook_book_select_click");
        // The current draft text goes to the chooser together with the topic and the current book
        // list.
        String content = "";
        if (contentEditText != null && contentEditText.getText() != null) {
            content = contentEditText.getText().toString();
        }

        //打开选书页
        //选书页已在栈中时先关闭
        Activity oldActivity = (BookFriendChooseActivity) AppManager.getInstance().getActivity(BookFriendChooseActivity.class);
        if (oldActivity != null) {
            oldActivity.finish();
        }
        // Besides tabType, topic and draft, a fixed "4" and the current bookList are passed to the
        // chooser.
        BookDetailNavigator.startBookFriendChooseActivity(BookFriendPublishActivity.this, tabType, "4", topicId, topicTitle, content, bookList);
    }

    public final boolean isPublishTypeOne() {
        return "1".equals(publishType);
    }

    public final boolean isPublishTypeTwo() {
        return "2".equals(publishType);
    }

    public final boolean isPublishTypeThree() {
        return "3".equals(publishType);
    }

    public final void updateSubmitState() {
        // Enables the button only when both lists are non-null and non-empty. Text is not
        // required.
        if (bookList == null || bookList.size() == 0) {
            publishButton.setEnabled(false);
        } else if (topicList == null || topicList.size() == 0) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            tabType = TextUtil.replaceNullString(intent.getStringExtra("INTENT_BOOK_FRIEND_TAB_TYPE"), "2");
            publishType = intent.getStringExtra("INTENT_BOOK_FRIEND_PUBLISH_TYPE");
            topicId = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_ID");
            topicTitle = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_TITLE");
            content = intent.getStringExtra("INTENT_BOOK_FRIEND_CONTENT");
            try {
                // Topic seeding sits in the same try block, so an exception while reading the book
                // extra also skips adding the intent's topic.
                bookList = intent.getParcelableArrayListExtra("INTENT_BOOK_FRIEND_MODULE_DATA");
                if (TextUtil.isNotEmpty(topicId) && TextUtil.isNotEmpty(topicTitle)) {
                    topicList.clear();
                    topicList.add(new BookFriendTopicsEntity.BookFriendTopicItem(topicId, topicTitle));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds one chip for each entry in topicList. It returns early when the list or the chip layout
     * is null.
     */
    public final void renderTopicViews() {
        if (topicList == null || topicsRootLayout == null) {
            return;
        }
        for (BookFriendTopicsEntity.BookFriendTopicItem topicItem : topicList) {
            addTopicView(topicItem);
        }

    }

    @Override
    public void onLoadData() {
        ViewHelper.setupActivity(this);
        StatisticsAgent.onEvent("recommendbook_#_#_open");
    }

    @Override
    public void finish() {
        // Every exit path goes through here, including a successful publish and the exit dialog.
        // Each one reports the current book list with result code 141 when the list is non-null.
        if (bookList != null) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_BOOK_FRIEND_MODULE_DATA", bookList);
            setResult(141, intent);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard is reopened whenever any result arrives, even one with no data.
        InputKeyboardUtils.showKeyboard(contentEditText);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_CODE_TOPIC && requestCode == REQUEST_CODE_TOPIC) {
            BookFriendTopicsEntity.BookFriendTopicItem topic = data.getParcelableExtra("INTENT_BOOK_FRIEND_MODULE_DATA");
            // A topic that is null or has an empty title is not added, but the tip text and the
            // button are still refreshed.
            if (topic != null && TextUtil.isNotEmpty(topic.getTitle())) {
                topicList.add(topic);
                addTopicView(topic);
                // The 200 ms delay lets the new chip be laid out before the row scrolls to its
                // right end, so the newest chip is visible.
                topicsScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topicsScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 200);
            }
            updateTopicTip();
            updateSubmitState();
        }
    }


    /**
     * Indexes 1 to 5 map to the five slots, and any other value is ignored. Each delete listener
     * captures its own slot, so removeBook hides the view that was clicked.
     */
    public final void bindBookView(int index, final IntentBookFriend bookEntity) {
        switch (index) {
            case 1:
                bookView1.bindBook(bookEntity, new CommentSingleBookView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(final IntentBookFriend entity) {
                        removeBook(bookView1, entity);
                    }
                });
                break;
            case 2:
                bookView2.bindBook(bookEntity, new CommentSingleBookView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(final IntentBookFriend entity) {
                        removeBook(bookView2, entity);
                    }
                });
                break;
            case 3:
                bookView3.bindBook(bookEntity, new CommentSingleBookView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(final IntentBookFriend entity) {
                        removeBook(bookView3, entity);
                    }
                });
                break;
            case 4:
                bookView4.bindBook(bookEntity, new CommentSingleBookView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(final IntentBookFriend entity) {
                        removeBook(bookView4, entity);
                    }
                });
                break;
            case 5:
                bookView5.bindBook(bookEntity, new CommentSingleBookView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(final IntentBookFriend entity) {
                        removeBook(bookView5, entity);
                    }
                });
                break;
            default:
                break;
        }
    }

    public final void removeBook(PublishSingleBookView view, IntentBookFriend entity) {
        // Hides the slot and drops the entity without rebinding the others. Example: deleting the
        // second of five books leaves slots 1, 3, 4 and 5 shown and bookList at size 4.
        view.setVisibility(View.GONE);
        bookList.remove(entity);
        StatisticsAgent.onEvent("recommendbook_book_delete_click");
        //重新显示添加按钮
        if (bookList.size() < 5) {
            addBookView.setVisibility(View.VISIBLE);
        }
        updateSubmitState();
    }

    public void updateTopicTip() {
        // Shows the limit text at exactly three topics and the add hint at any other count.
        if (topicList.size() == 3) {
            topicTipView.setText(getString(R.string.bookfriend_topics_num_tips));
        } else {
            topicTipView.setText(getString(R.string.bookfriend_add_tips));
        }
    }
}
