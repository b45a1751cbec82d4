/*
 * Runs the search screen by swapping three lazily built views (home, result and suggestion) inside
 * one content layout through switchPage, with currentPage and resultShowing tracking what is
 * shown. Title-bar callbacks drive the flow: typing moves to the suggestion view, a search action
 * or right click fills the shared SearchWordEntity and opens results, and clearing text or
 * pressing back returns home. Leaving the result view hides it and resets the word entity.
 * viewModel is assigned only in inject, and onLoadData and getResultView dereference it, so inject
 * has to have run before either. setKeyboardVisible caches the last requested keyboard state so
 * that repeated requests do nothing.
 */
package com.torlebex.qmbook.search.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.finalchapter.viewmodel.FinalChapterViewModel;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.search.model.entity.SearchWordEntity;
import com.torlebex.qmbook.search.view.widget.SearchTitleBar;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseBookActivity {
    /**
     * Page ids for switchPage. currentPage starts at 0, which matches none of them, so the first
     * switchPage(TAB_HOME) from onCreate is not skipped.
     */
    public static final int TAB_HOME = 1;   // 搜索 -> 主页
    public static final int TAB_RESULT = 2; // 搜索 -> 结果页
    public static final int TAB_THINK = 3;  // 搜索 -> 联想页

    @Nullable
    public SearchHotResponse.SearchHotWordEntity hotWord;
    public FrameLayout contentLayout;
    // 当前展示页面
    public int currentPage;
    // 是否在 搜索结果页
    public boolean resultShowing = false;
    public SearchHomeView homeView;
    public SearchResultView resultView;
    public SearchThinkView thinkView;
    public SearchTitleBar titleBar;
    /**
     * Last state requested through setKeyboardVisible; it is not read back from the system.
     */
    public boolean keyboardShown = false;
    /**
     * 搜索词实体
     */
    public SearchWordEntity wordEntity;
    /**
     * 提供书架书籍id
     */
    public FinalChapterViewModel viewModel;
    // 跳转链接
    public String jumpUrl;

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void inject() {
        viewModel = new ViewModelProvider(this).get(FinalChapterViewModel.class);
        viewModel.getBookShelfIdsLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                // Shelf ids are pushed only once results have been shown and only when non-empty.
                // A result view created later picks up the current value in getResultView instead.
                // false is passed so the result list is not hidden.
                if (isResultShowing(SearchActivity.this) && TextUtil.isNotEmpty(list)) {
                    getResultView(false).setBookShelfIds(list);
                }
            }
        });
    }

    public void setHotWord(@Nullable SearchHotResponse.SearchHotWordEntity hotWord) {
        this.hotWord = hotWord;
    }

    public synchronized void switchPage(int page) {
        // Selecting the page already shown does nothing, so nothing is hidden, detached or reset.
        if (page == currentPage) {
            return;
        }
        int count = contentLayout.getChildCount();
        int i;
        // Every child is hidden first; only the chosen page is made visible below.
        for (i = 0; i < count; i++) {
            contentLayout.getChildAt(i).setVisibility(View.GONE);
        }
        View viewPage;
        boolean isRemoveResultView = true;
        switch (page) {
            case TAB_RESULT:
                viewPage = getResultView(true);
                // The result page keeps the word entity that startSearch has just filled.
                isRemoveResultView = false;
                resultShowing = true;
                break;

            case TAB_THINK:
                viewPage = getThinkView();
                break;

            default:
                viewPage = getHomeView();
                // Going home detaches all children, so the result and suggestion views are
                // re-added by the parent check below on their next switch.
                contentLayout.removeAllViewsInLayout();
                break;
        }
        // A page may be unattached (new, or detached on a home switch), attached to another
        // parent, or already here; only the first two cases need addView.
        ViewParent parent = viewPage.getParent();
        if (parent == null) {// 未添加
            contentLayout.addView(viewPage);
        } else if (parent != contentLayout) {// 其他View添加
            ((ViewGroup) parent).removeView(viewPage);
            contentLayout.addView(viewPage);
        }
        viewPage.setVisibility(View.VISIBLE);
        currentPage = page;
        // Home and suggestion pages hide the result view and clear the search word with its
        // per-tab states, so a later search starts fresh.
        if (isRemoveResultView && resultView != null) {
            resultView.setVisibility(View.GONE);
            getWordEntity().reset();
        }
    }

    public synchronized void backPressed() {
        // Fast repeated back presses are dropped.
        if(ClickGuard.isFastClick()){
            return;
        }
        // Back first closes open dialogs, then returns to home from any other page, and finishes
        // the activity only from home.
        if (this.getDialogHelper().isDialogShow()) {
            this.getDialogHelper().dismissAllDialog();
        } else if (currentPage != TAB_HOME) {
            switchPage(TAB_HOME);
            titleBar.clearEditorText();
            returnToHome();
        } else {
            this.finish();
        }
    }

    @Override
    public View createSuccessView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.search_activity, null);
        contentLayout = rootView.findViewById(R.id.search_activity_main_view);
        return rootView;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        if (titleBar == null) {
            titleBar = new SearchTitleBar(this);
        }
        return titleBar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super so the touch
        // still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideSearchBar(v, ev)) {
                setKeyboardVisible(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // switchPage reads contentLayout, which createSuccessView sets, so the layout must exist
        // before this call.
        switchPage(TAB_HOME);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely by backPressed and consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData() {
        notifyLoadStatus(2);
        setKeyboardVisible(true);
        // Relies on viewModel having been assigned in inject.
        viewModel.observeChapterList(this);
    }

    @Override
    public void onSlidingPaneStart() {
        // 关闭页面软键盘
        setKeyboardVisible(false);
    }

    /**
     * 按关键字搜索
     * @param keyword 搜索文案
     * @param isAuthor 是否为作者
     * @param isTag 是否是"标签"
     */
    public void startSearch(String keyword, boolean isAuthor, boolean isTag) {
        // 设置搜索词并重置状态
        getWordEntity().setWord(keyword)
                .setAuthor(isAuthor)
                .setTag(isTag)
                .resetState()
                .resetResult();
        // The word entity is filled before switching. A switch to results, unlike one to home or
        // suggestions, does not reset it, so the result view sees the new word.
        switchPage(TAB_RESULT);
        getResultView(!resultShowing)
                .startSearch(isAuthor, isTag, keyword);
        // The keyboard is hidden once the search has been started.
        setKeyboardVisible(false);
    }

    public void returnToHome() {
        // Hides the delete button, shows home, then hides the suggestion content; getThinkView
        // creates the suggestion view if none exists yet.
        titleBar.setDeleteVisible(View.GONE);
        switchPage(TAB_HOME);
        getThinkView().hideThinkViews();
    }

    public String getEditorText() {
        return titleBar.getEditorText();
    }

    public void setKeyboardVisible(boolean show) {
        // A request matching the cached state is skipped; for example, two hide calls in a row
        // trigger only one hideKeyboard.
        if (this.keyboardShown == show) {
            return;
        }
        keyboardShown = show;
        if (keyboardShown) {
            InputKeyboardUtils.showKeyboard(titleBar.getEditText());
        } else {
            InputKeyboardUtils.hideKeyboard(titleBar.getEditText());
        }
    }

    public static boolean isResultShowing(SearchActivity afterControl) {
        return afterControl.resultShowing;
    }

    public static SearchTitleBar getSearchTitleBar(SearchActivity afterControl) {
        return afterControl.titleBar;
    }

    public static void performDefaultHintSearch(SearchActivity afterControl) {
        afterControl.onDefaultHintSearch();
    }

    public SearchHomeView getHomeView() {
        if (homeView == null) {
            homeView = new SearchHomeView(this);
        } else {
            // Reusing the home view calls getHisWords, so this runs on every switch to home after
            // the first.
            homeView.getHisWords();
        }
        return homeView;
    }

    @Override
    public void setTitleBtnListener() {
        titleBar.setOnClickListener(new SearchTitleBar.SearchListener() {

            @Override
            public void onClearClick() {
                getSearchTitleBar(SearchActivity.this).clearEditorText();
                returnToHome();
            }

            @Override
            public void onInputChanged(boolean isFirst, CharSequence charSequence) {
                // Emptied text goes home. Any other change is trimmed, shows the suggestion page,
                // posts the keyword there and shows the delete button.
                if (TextUtils.isEmpty(charSequence)) {
                    returnToHome();
                } else {
                    String keyword = charSequence.toString().trim();
                    switchPage(TAB_THINK);
                    getThinkView().postKeyword(keyword);
                    getSearchTitleBar(SearchActivity.this).setDeleteVisible(View.VISIBLE);
                }
            }

            @Override
            public void onEditorClick() {
                if(ClickGuard.isFastClick()){
                    return;
                }
                setKeyboardVisible(true);
            }

            @Override
            public void onEditorAction(boolean isSearch) {
                if(ClickGuard.isFastClick()){
                    return;
                }
                if (isSearch) {
                    // Non-empty text is searched untrimmed as typed; empty text falls back to the
                    // hint word through onDefaultHintSearch.
                    if(getSearchTitleBar(SearchActivity.this).getEditorText().length() > 0) {
                        startSearch(getSearchTitleBar(SearchActivity.this).getEditorText(), false, false);
                    }else{
                        onDefaultHintSearch();
                    }
                }
            }

            @Override
            public void onLeftClick(View v) {
                backPressed();
            }

            @Override
            public void onRightClick(View v, int type) {
                if(ClickGuard.isFastClick()){
                    return;
                }
                if(getSearchTitleBar(SearchActivity.this).getEditorText().length() > 0) {
                    startSearch(getSearchTitleBar(SearchActivity.this).getEditorText(), false, false);
                }else{
                    onDefaultHintSearch();
                }
            }
        });
    }

    @NonNull
    public SearchResultView getResultView(boolean scrollResult) {
        // Created on first use and seeded with any shelf ids already in the LiveData. An existing
        // view has its list hidden when scrollResult is true.
        if (resultView == null) {
            resultView = new SearchResultView(this);
            List<String> bookShelfIds = viewModel.getBookShelfIdsLiveData().getValue();
            if(TextUtil.isNotEmpty(bookShelfIds)){
                resultView.setBookShelfIds(bookShelfIds);
            }
        } else if (scrollResult) {
            resultView.hideResultList();
        }
        return resultView;
    }

    public SearchThinkView getThinkView() {
        if (this.thinkView == null) {
            this.thinkView = new SearchThinkView(this);
        }
        return thinkView;
    }

    @NonNull
    public SearchWordEntity getWordEntity() {
        // Created on first access, so this never returns null.
        if (wordEntity == null) {
            wordEntity = new SearchWordEntity();
        }
        return wordEntity;
    }

    /**
     * 按默认热词搜索<br/>
     * <p>
     * 类型2：关键字 -> 搜索<br/>
     * 类型3：跳url<br/>
     * 其他：提示无搜索词
     */
    public final void onDefaultHintSearch() {
        String hintWord = getSearchTitleBar(SearchActivity.this).getEditorHint();
        // An empty hint shows a toast and stops before the hint type is read.
        if (TextUtil.isEmpty(hintWord)) {
            SetToast.setToastIntShort(this, R.string.search_home_no_word);
            return;
        }
        HashMap<String, String> params = new HashMap<>(2);
        String hintType = getSearchTitleBar(SearchActivity.this).getHintType();
        // Type "2" searches the hint word and type "3" opens the jumpUrl stored by setDefaultHint;
        // both log a click event carrying the hint. Any other type shows a centred toast.
        switch (hintType) {
            case "2":
                startSearch(hintWord, false, false);
                params.put("textsection", hintWord);
                unnamed.StatisticsAgent.onEvent("search_default_search_click", params);
                break;

            case "3":
                unnamed.UriRouter.getInstance().handUri(this, jumpUrl);
                params.put("textsection", hintWord);
                unnamed.StatisticsAgent.onEvent("search_default_search_click", params);
                break;

            default:
                SetToast.setNewToastIntShort(this, getString(R.string.search_home_no_word), Gravity.CENTER);
                break;

        }
    }

    /**
     * 点击非搜索框的地方键盘消失
     */
    public final boolean isTouchOutsideSearchBar(View v, MotionEvent event) {
        // Only a focused EditText can cause the keyboard to hide; any other focus, including none,
        // returns false.
        if (v instanceof EditText) {
            int[] location = new int[]{0, 0};
            // location[0] is the bar's left x and location[1] its top y in window coordinates, so
            // rightTitleBar holds the top edge and topTitleBar the bottom edge.
            titleBar.getLocationInWindow(location);
            int leftTitleBar = location[0];
            int rightTitleBar = location[1];
            int topTitleBar = rightTitleBar + titleBar.getHeight();
            int widthTitleBar = leftTitleBar + titleBar.getWidth();
            // A touch counts as outside unless it is strictly inside the bar. With the bar at (0,
            // 50), 1080 wide and 120 high, a touch at y 200 fails y < 170 and returns true; a
            // touch exactly at x 0 also counts as outside.
            return !(event.getX() > (float) leftTitleBar) || !(event.getX() < (float) widthTitleBar) || !(event.getY() > (float) rightTitleBar) || !(event.getY() < (float) topTitleBar);
        } else {
            return false;
        }
    }

    public void setDefaultHint(String hintWord, String hintType, String jumpUrl) {
        // An empty hint leaves both the current hint and jumpUrl unchanged.
        if (TextUtils.isEmpty(hintWord)) {
            return;
        }
        this.jumpUrl = jumpUrl;
        getSearchTitleBar(SearchActivity.this).setEditorHint(hintWord, hintType);
    }

    public void setSearchWord(String word, boolean requestFocus) {
        // An empty word is ignored. Otherwise the text is set, the cursor is moved to its end and
        // the delete button is shown.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        getSearchTitleBar(SearchActivity.this).setEditorText(word, requestFocus);
        getSearchTitleBar(SearchActivity.this).moveEditorCursorToEnd();
        getSearchTitleBar(SearchActivity.this).setDeleteVisible(View.VISIBLE);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchMode {

    }
}
