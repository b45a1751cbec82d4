package com.torlebex.qmbook.search.view;

import com.torlebex.qmbook.classify.view.BaseClassifyBookListActivity;

/**
 * The books of a category (route book/classify, AppRouter.openClassifyBookList).
 */
public class ClassifyBookListActivity extends BaseClassifyBookListActivity {

    @Override
    public String getChannel() {
        return CLASSIFY_BOOK_LIST;
    }
}
