/*
 * Lets the user pick a topic, with a search bar above a FrameLayout that shows one of two lazily
 * built views. The recommend view is shown by default, and typing switches to the think view,
 * which runs a topic search for the trimmed keyword. Clearing the text or pressing back returns to
 * the recommend view, and a second back press closes the screen. finishWithTopic hands the chosen
 * topic back with result code 151. The channel and the already-picked topics come from the Intent
 * and are exposed through getters for the two views.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.view.activity.item.TopicsRecommendView;
import com.torlebex.qmbook.comment.view.activity.item.TopicsThinkView;
import com.torlebex.qmbook.comment.view.widget.CommentSearchBar;
import com.torlebex.qmbook.search.view.widget.SearchTitleBar;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.ClickGuard;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 话题选择Activity
 */
public class BookFriendAddTopicsActivity extends BaseBookActivity {
    /**
     * Lint-level marker limiting currentPage and switchPage arguments to the two page constants.
     */
    @IntDef({PAGE_RECOMMEND, PAGE_THINK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookFriendAddTopicsMarker {
    }

    public static final int PAGE_RECOMMEND = 1;//推荐页
    public static final int PAGE_THINK = 2;//联想页

    private CommentSearchBar searchBar;
    private FrameLayout container;

    private TopicsThinkView thinkView;
    private TopicsRecommendView recommendView;

    private String tabType;
    /**
     * Starts at 0, which matches neither constant, so the first switchPage(PAGE_RECOMMEND) is not
     * skipped by its equality check.
     */
    @BookFriendAddTopicsMarker
    private int currentPage;
    /**
     * Set to true on the first touch of the search field and never reset, so the search click
     * event is logged once per activity.
     */
    private boolean searchFocused = false;
    private ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> publishTopics = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // switchPage reads container, so it runs after super.onCreate, which has to have built the
        // content through createSuccessView.
        switchPage(PAGE_RECOMMEND);
    }

    @Override
    public View createSuccessView() {
        StatisticsAgent.onEvent("addbooklist_#_#_open");
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_book_friend_add_topics, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
    }

    @Override
    public void createAndInitTitle() {
        super.createAndInitTitle();
        if (getTitleBarView() != null && getTitleBarView() instanceof KMSubPrimaryTitleBar) {
            KMSubPrimaryTitleBar titleBar = (KMSubPrimaryTitleBar) getTitleBarView();
            titleBar.setSupportTextTypeFace(false);
            titleBar.setOnClickListener(new KMBaseTitleBar.OnClickListener() {
                @Override
                public void onLeftClick(View view) {
                    // The title bar back arrow goes through the same backPressed logic as the
                    // hardware back key.
                    backPressed();
                }

                @Override
                public void onRightClick(View view, int type) {
                }
            });
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.bookfriend_add_topics);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View contentView) {
        container = (FrameLayout) contentView.findViewById(R.id.search_activity_main_view);
        searchBar = (CommentSearchBar) contentView.findViewById(R.id.search_bar);
        searchBar.setSearchIcon(R.drawable.comment_icon_topic);
        searchBar.setHint(getString(R.string.bookfriend_add_topics_search_hint));

        if (null != searchBar.getEditText()) {
            searchBar.getEditText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isSearchFocused(BookFriendAddTopicsActivity.this)) {
                        setSearchFocused(BookFriendAddTopicsActivity.this, true);
                        StatisticsAgent.onEvent("addbooklist_search_#_click");
                    }
                    // Returning false lets the EditText still handle the touch, so focus and the
                    // cursor behave normally.
                    return false;
                }
            });
        }
        searchBar.setOnClickListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v, int from) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // An empty field only shows a toast. Otherwise the search has already run on input
                // change, so the button just hides the keyboard.
                if (getSearchBar(BookFriendAddTopicsActivity.this).getEditorText().length() <= 0) {
                    SetToast.setNewToastIntShort(AppContextHolder.getContext(), R.string.search_home_no_word, Gravity.CENTER);
                    return;
                }
                setKeyboardVisible(false);
            }

            @Override
            public void onClearClick() {
                // Clears the text and then restores the recommend page, the hint and the empty
                // think view.
                getSearchBar(BookFriendAddTopicsActivity.this).clearEditorText();
                resetSearch();
            }

            @Override
            public void onInputChanged(boolean isFromUser, CharSequence s) {
                // An empty input resets to the recommend page; any other input is trimmed, capped
                // at 20 characters and searched on the think page.
                if (TextUtils.isEmpty(s)) {
                    resetSearch();
                } else {
                    String key = s.toString().trim();
                    // 搜索词最多 20 个字，超出时截断
                    if (key.length() > 20) {

                        SetToast.setNewToastIntShort(AppContextHolder.getContext(), "\u6700\u591a\u8f93\u516520\u4e2a\u5b57", Gravity.CENTER);
                        // Example: a 25-character entry is cut to its first 20, written back into
                        // the field and the cursor is placed at position 20 before the search
                        // runs.
                        key = key.substring(0, 20);
                        getSearchBar(BookFriendAddTopicsActivity.this).setEditorText(key, true);
                        getSearchBar(BookFriendAddTopicsActivity.this).getEditText().setSelection(20);
                    }
                    switchPage(PAGE_THINK);
                    getThinkView().searchTopics(key);
                    getSearchBar(BookFriendAddTopicsActivity.this).setDeleteVisible2(View.VISIBLE);
                }
            }

            @Override
            public void onEditorAction(boolean isSearchAction) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Only a search action is checked; other editor actions fall through and do
                // nothing.
                if (isSearchAction) {
                    if (getSearchBar(BookFriendAddTopicsActivity.this).getEditorText().length() <= 0) {
                        SetToast.setNewToastIntShort(AppContextHolder.getContext(), R.string.search_home_no_word, Gravity.CENTER);
                        return;
                    } else {
                        setKeyboardVisible(false);
                    }
                }
            }

            @Override
            public void onEditorClick() {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                setKeyboardVisible(true);
            }
        });
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            tabType = intent.getStringExtra("INTENT_BOOK_FRIEND_TAB_TYPE");
            try {
                // getParcelableArrayListExtra returns null when the extra is absent, so
                // getPublishTopics can return null; a thrown exception leaves the initial empty
                // list in place.
                publishTopics = intent.getParcelableArrayListExtra("INTENT_BOOK_FRIEND_PUBLISH_TOPICS");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so tapping outside
        // the search bar hides the keyboard without consuming the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (isTouchOutsideSearch(focusView, event)) {
                setKeyboardVisible(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSlidingPaneStart() {
        setKeyboardVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always returns true, so backPressed alone decides between leaving the think
        // page and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击空白区域是否在搜索框外
     *
     * @param v     焦点View
     * @param event 触点
     * @return true点击外部 false点击内部
     */
    private boolean isTouchOutsideSearch(View v, MotionEvent event) {
        // Only an EditText holding focus counts; any other focused view, or none, returns false so
        // the keyboard is left alone.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            searchBar.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + searchBar.getHeight();
            int right = left + searchBar.getWidth();
            // Bounds are strict, so a touch exactly on the bar's edge counts as outside. Example:
            // a bar at window (0,100) sized 1080x120 treats y=150 as inside and y=100 as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public void backPressed() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // A fast repeat tap is ignored first, and open dialogs are closed before any page change
        // or finish.
        if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            // From the think page, back returns to the recommend page and clears the search
            // instead of closing.
            if (currentPage != PAGE_RECOMMEND) {
                switchPage(PAGE_RECOMMEND);
                searchBar.clearEditorText();
                resetSearch();
            } else {
                finish();
            }
        }
    }

    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            InputKeyboardUtils.showKeyboard(searchBar.getEditText());
        } else {
            InputKeyboardUtils.hideKeyboard(searchBar.getEditText());
        }
    }

    public void resetSearch() {
        // Hides the delete icon and restores the recommend page, the hint and an empty think list
        // in one step.
        getSearchBar(this).setDeleteVisible2(View.GONE);
        switchPage(PAGE_RECOMMEND);

        getSearchBar(this).setHint(getString(R.string.bookfriend_add_topics_search_hint));
        getThinkView().clearData();
    }

    public void searchTopic(String keyword, boolean searchImmediately) {
        // An empty keyword is ignored; otherwise the text is placed with the cursor at its end and
        // the delete icon shown.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        getSearchBar(this).setEditorText(keyword, searchImmediately);
        getSearchBar(this).moveCursorToEnd();
        getSearchBar(this).setDeleteVisible2(View.VISIBLE);
    }

    public void switchPage(@BookFriendAddTopicsMarker int page) {
        // Asking for the page already shown does nothing, which avoids re-adding or re-hiding the
        // same view.
        if (page == currentPage) {
            return;
        }

        // All children are hidden first, so exactly one page view is visible afterwards.
        int nums = container.getChildCount();
        for (int i = 0; i < nums; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }

        View view;
        switch (page) {
            case PAGE_THINK://联想
                view = getThinkView();
                break;
            case PAGE_RECOMMEND://推荐
            // Any value other than PAGE_THINK shows the recommend view.
            default:
                view = getRecommendView();
                break;
        }

        // Each view is attached once and reused; a view found under a different parent is detached
        // there first, since a view can have only one parent.
        if (view.getParent() == null) {
            container.addView(view);
        } else if (view.getParent() != container) {
            ((ViewGroup) (view.getParent())).removeView(view);
            container.addView(view);
        }
        view.setVisibility(View.VISIBLE);
        currentPage = page;
    }

    public void finishWithTopic(BookFriendTopicsEntity.BookFriendTopicItem data) {
        // A null topic finishes without setting a result, so the caller sees no topic data.
        if (null != data) {
            Intent intent = new Intent();
            intent.putExtra("INTENT_BOOK_FRIEND_MODULE_DATA", data);
            setResult(151, intent);
        }
        super.finish();
    }

    public String getTabType() {
        // Passes "2" as the replacement when tabType is null.
        return TextUtil.replaceNullString(tabType, "2");
    }

    public TopicsRecommendView getRecommendView() {
        // Built on first use and kept, so each page view keeps its state across page switches.
        if (null == recommendView) {
            recommendView = new TopicsRecommendView(this);
        }
        return recommendView;
    }

    public TopicsThinkView getThinkView() {
        if (null == thinkView) {
            thinkView = new TopicsThinkView(this);
        }
        return thinkView;
    }

    public ArrayList<BookFriendTopicsEntity.BookFriendTopicItem> getPublishTopics() {
        return publishTopics;
    }

    private static boolean isSearchFocused(BookFriendAddTopicsActivity activity) {
        return activity.searchFocused;
    }

    /**
     * Writes the flag on the activity and returns the same value it was given.
     */
    private static boolean setSearchFocused(BookFriendAddTopicsActivity activity, boolean searchFocused) {
        activity.searchFocused = searchFocused;
        return searchFocused;
    }

    private static CommentSearchBar getSearchBar(BookFriendAddTopicsActivity activity) {
        return activity.searchBar;
    }
}
