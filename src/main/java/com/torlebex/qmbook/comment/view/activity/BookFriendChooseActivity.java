/*
 * Lets the user pick books from three stacked pages (bookshelf, suggestions, search results) and
 * carry them to the publish page. The shared state is the selectedBooks list. onBookChooseChanged
 * applies one toggle to it. setSelectedFromIntentData replaces it from the starting intent or from
 * the publish page's result. refreshSelectedCount keeps the counter and the next button in step
 * with it. The search box decides which page is visible: typing feeds the suggestion page, and the
 * search key or searchThinkWord opens results. setSearchWord writes into the box without asking
 * for suggestions.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.view.activity.item.BookshelfChooseView;
import com.torlebex.qmbook.comment.view.activity.item.SearchResultChooseView;
import com.torlebex.qmbook.comment.view.activity.item.SearchThinkChooseView;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ClickUtil;
import unnamed.CommentNavigator;

/**
 * 书友圈选书页：从书架或搜索结果中选至多 5 本书，再带着选中的书进入发布页。
 * 搜索框为空时显示书架，输入时显示联想词，搜索后显示搜索结果。
 */
public class BookFriendChooseActivity extends BaseBookActivity {
    /**
     * 打开发布页的请求码；发布页关闭时以 141 带回当前的书单
     */
    public static final int REQUEST_CODE_PUBLISH = 140;
    public static final int RESULT_CODE_PUBLISH = 141;
    /**
     * The cap applies in two places. When a list is copied from an intent, extra books are
     * skipped. When a page selects a book and five are already chosen, the selection is ignored
     * without any message.
     */
    public static final int MAX_CHOOSE_COUNT = 5;

    /**
     * These values go unchanged to the publish page in openPublish. tabType is read with "2" as
     * the replaceNullString default.
     */
    public String tabType;
    public String publishType;
    public String topicId;
    public String topicTitle;
    public String content;

    /**
     * 各页共用的已选书籍
     */
    public final ArrayList<AllCommentBookEntity> selectedBooks = new ArrayList<>();

    /**
     * These views are only set in createSuccessView and are null before it runs, which is why
     * refreshSelectedCount checks the two it touches.
     */
    public EditText searchEditText;
    public TextView cancelView;
    public TextView selectedCountView;
    public KMMainButton nextButton;
    public BookshelfChooseView bookshelfView;
    public SearchThinkChooseView searchThinkView;
    public SearchResultChooseView searchResultView;

    /**
     * setSearchWord 改写搜索框时不再请求联想词
     */
    private boolean settingSearchWord;

    @Override
    public String getTitleBarName() {
        return getString(R.string.bookfriend_choose_title);
    }

    @Override
    public void inject() {
        readIntentExtras();
    }

    /**
     * Each page shows its own loading state; the page itself is built at once.
     */
    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent every one of these fields stays null, tabType included, and the
        // selection keeps its current state.
        if (intent == null) {
            return;
        }
        tabType = TextUtil.replaceNullString(intent.getStringExtra("INTENT_BOOK_FRIEND_TAB_TYPE"), "2");
        publishType = intent.getStringExtra("INTENT_BOOK_FRIEND_PUBLISH_TYPE");
        topicId = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_ID");
        topicTitle = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_TITLE");
        content = intent.getStringExtra("INTENT_BOOK_FRIEND_CONTENT");
        // Any exception is caught and dropped. If reading the extra throws, the copy never runs
        // and the selection is left as it was. A throw inside the copy keeps the books added so
        // far.
        try {
            setSelectedFromIntentData(intent.getParcelableArrayListExtra("INTENT_BOOK_FRIEND_MODULE_DATA"));
        } catch (Exception e) {
        }
    }

    /**
     * 以发布页带来的书单替换已选书籍
     */
    private void setSelectedFromIntentData(@Nullable List<IntentBookFriend> bookList) {
        // The list is cleared first, so a null list leaves nothing selected rather than keeping
        // the old choice.
        selectedBooks.clear();
        if (bookList == null) {
            return;
        }
        for (IntentBookFriend book : bookList) {
            // Null entries are skipped, and the loop runs past the cap instead of breaking. With
            // seven incoming books, the first five are kept and the last two are ignored.
            if (book == null || selectedBooks.size() >= MAX_CHOOSE_COUNT) {
                continue;
            }
            // Each incoming book becomes a new AllCommentBookEntity marked as chosen. The single
            // title from the intent fills both the title and the original title.
            AllCommentBookEntity entity = new AllCommentBookEntity();
            entity.setId(book.getBook_id());
            entity.setImage_link(book.getImage_link());
            entity.setOriginal_title(book.getTitle());
            entity.setTitle(book.getTitle());
            entity.setIntro(book.getIntro());
            entity.setScore(book.getScore());
            entity.setPtags(book.getPtags());
            entity.setChoice(true);
            selectedBooks.add(entity);
        }
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_book_friend_choose, null);
        searchEditText = view.findViewById(R.id.choose_search_edit);
        cancelView = view.findViewById(R.id.choose_search_clear);
        selectedCountView = view.findViewById(R.id.choose_selected_count);
        nextButton = view.findViewById(R.id.choose_next);
        FrameLayout container = view.findViewById(R.id.choose_page_container);

        // The three pages fill the same FrameLayout, and showPage only toggles their visibility,
        // so a hidden page keeps its views and content. The bookshelf is shown first.
        bookshelfView = new BookshelfChooseView(this);
        searchThinkView = new SearchThinkChooseView(this);
        searchResultView = new SearchResultChooseView(this);
        container.addView(bookshelfView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(searchThinkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(searchResultView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showPage(bookshelfView);

        initSearchBox();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublish();
            }
        });
        // The refresh runs once the views exist, so the counter and the next button reflect any
        // selection already copied from the intent.
        refreshSelectedCount();
        return view;
    }

    private void initSearchBox() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString().trim();
                // The clear button uses the raw length, so spaces alone still show it. Page
                // switching uses the trimmed word, so spaces alone go back to the bookshelf.
                cancelView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // While setSearchWord is writing the box, only the clear button updates, and the
                // page stays where setSearchWord puts it.
                if (settingSearchWord) {
                    return;
                }
                // An empty box goes back to the bookshelf; typing shows the suggestions for the word.
                if (TextUtil.isEmpty(word)) {
                    showPage(bookshelfView);
                } else {
                    showPage(searchThinkView);
                    searchThinkView.emitSearchWord(word);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the search action it returns true even when the box is blank, where nothing
                // else happens. Every other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = searchEditText.getText().toString().trim();
                    if (TextUtil.isNotEmpty(word)) {
                        searchThinkWord(word);
                    }
                    return true;
                }
                return false;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty word, which brings back
                // the bookshelf page.
                searchEditText.setText("");
                InputKeyboardUtils.hideKeyboard(searchEditText);
            }
        });
    }

    private void showPage(View page) {
        // Pages are compared by identity. Passing any view other than the three pages hides all of
        // them.
        bookshelfView.setVisibility(page == bookshelfView ? View.VISIBLE : View.GONE);
        searchThinkView.setVisibility(page == searchThinkView ? View.VISIBLE : View.GONE);
        searchResultView.setVisibility(page == searchResultView ? View.VISIBLE : View.GONE);
    }

    /**
     * 读出书架上的书籍 id，交给书架页分页加载
     */
    @Override
    public void onLoadData() {
        // Both outcomes reach the bookshelf page on the main thread; a failed query hands it null
        // instead of an id list.
        addSubscription(ReaderDBHelper.getInstance().getKMBookDBProvider().queryAllBookIds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookIds -> bookshelfView.setBookShelfIdList(bookIds),
                        throwable -> bookshelfView.setBookShelfIdList(null)));
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass the cap and do not refresh
     * the counter.
     */
    public ArrayList<AllCommentBookEntity> getSelectedBooks() {
        return selectedBooks;
    }

    public int getSelectedCount() {
        return selectedBooks.size();
    }

    /**
     * 某页中一本书被选中或取消
     */
    public void onBookChooseChanged(AllCommentBookEntity book, boolean isSelected) {
        if (book == null) {
            return;
        }
        // Matching is by book id, so the same book seen on the shelf and in search results counts
        // once. Selecting a book that is already chosen, selecting a sixth book, or unselecting
        // one that is not in the list changes nothing. The passed entity's choice flag is set only
        // when the list changes. The counter refreshes for every non-null book.
        int index = indexOfSelected(book.getId());
        if (isSelected) {
            if (index < 0 && selectedBooks.size() < MAX_CHOOSE_COUNT) {
                book.setChoice(true);
                selectedBooks.add(book);
            }
        } else if (index >= 0) {
            book.setChoice(false);
            selectedBooks.remove(index);
        }
        refreshSelectedCount();
    }

    /**
     * This is a linear scan by id. Entries with a null id never match, and a null bookId matches
     * nothing.
     */
    private int indexOfSelected(String bookId) {
        for (int i = 0; i < selectedBooks.size(); i++) {
            String id = selectedBooks.get(i).getId();
            if (id != null && id.equals(bookId)) {
                return i;
            }
        }
        return -1;
    }

    private void refreshSelectedCount() {
        if (selectedCountView != null) {
            selectedCountView.setText(getString(R.string.bookfriend_choose_count, selectedBooks.size()));
        }
        // The next button is enabled only while at least one book is chosen, which is the same
        // condition openPublish checks.
        if (nextButton != null) {
            nextButton.setEnabled(!selectedBooks.isEmpty());
        }
    }

    /**
     * 把词写进搜索框（不请求联想词）
     *
     * @param keyword  搜索词
     * @param isSearch 由搜索发起：收起键盘
     */
    public void setSearchWord(String keyword, boolean isSearch) {
        // The flag wraps setText because the TextWatcher runs inside that call. Without it,
        // writing the word would switch to the suggestion page and request suggestions for it.
        settingSearchWord = true;
        searchEditText.setText(keyword);
        searchEditText.setSelection(searchEditText.getText().length());
        settingSearchWord = false;
        // Without isSearch the visible page is left as it was. With it, the results page shows,
        // but no search is started here.
        if (isSearch) {
            showPage(searchResultView);
            InputKeyboardUtils.hideKeyboard(searchEditText);
        }
    }

    /**
     * 点了联想词或按了搜索键：显示该词的搜索结果
     */
    public void searchThinkWord(String word) {
        if (TextUtil.isEmpty(word)) {
            return;
        }
        // This does not touch the search box text or the keyboard; it only switches to the results
        // page and hands it the word.
        showPage(searchResultView);
        searchResultView.searchKeyword(word);
    }

    /**
     * 带着选中的书进入发布页；已打开的发布页先关闭
     */
    public void openPublish() {
        // A fast repeat click is dropped before anything else, and an empty selection does
        // nothing, matching the disabled button.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (selectedBooks.isEmpty()) {
            return;
        }
        // Each chosen book is converted with mappingToIntentData so the selection can travel as a
        // parcelable list.
        ArrayList<IntentBookFriend> bookList = new ArrayList<>();
        for (AllCommentBookEntity book : selectedBooks) {
            bookList.add(book.mappingToIntentData());
        }
        // If AppManager finds a publish page already open, it is finished first, so only the new
        // page, carrying the current selection, remains.
        BookFriendPublishActivity oldActivity = (BookFriendPublishActivity) AppManager.getInstance().getActivity(BookFriendPublishActivity.class);
        if (oldActivity != null) {
            oldActivity.finish();
        }
        // REQUEST_CODE_PUBLISH is passed along; onActivityResult only accepts a returned list
        // under that code together with RESULT_CODE_PUBLISH.
        CommentNavigator.openBookFriendPublish(this, tabType, publishType, topicId, topicTitle, content, bookList, REQUEST_CODE_PUBLISH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The publish page hands back its book list (books may have been removed there).
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_CODE_PUBLISH && data != null) {
            // The returned list replaces the selection under the same cap and null rules as the
            // intent copy. The shelf and result pages then receive the new list, and the counter
            // refreshes.
            ArrayList<IntentBookFriend> bookList = data.getParcelableArrayListExtra("INTENT_BOOK_FRIEND_MODULE_DATA");
            setSelectedFromIntentData(bookList);
            bookshelfView.setIntentBooks(selectedBooks);
            searchResultView.setIntentBooks(selectedBooks);
            refreshSelectedCount();
        }
    }
}
