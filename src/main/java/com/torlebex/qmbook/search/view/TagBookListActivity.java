package com.torlebex.qmbook.search.view;

import com.torlebex.qmbook.classify.view.BaseClassifyBookListActivity;

/**
 * The books of a tag (route book/tag, AppRouter.openTagBookList).
 */
public class TagBookListActivity extends BaseClassifyBookListActivity {

    @Override
    public String getChannel() {
        return TAG_BOOK_LIST;
    }
}
