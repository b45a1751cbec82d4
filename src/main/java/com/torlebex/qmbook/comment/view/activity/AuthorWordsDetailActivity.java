/*
 * Detail page for an author's words, reached by the route book/author-words-detail. It fills in
 * the hooks of BaseCommentDetailActivity: which view model to use, the page source code, the title
 * bar text and what to record when the page opens. Deleting the comment closes the page, and
 * submitting first puts a loading view over it.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.viewmodel.BaseCommentDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookCommentDetailViewModel;
import com.torlebex.qmres.loading.LoadingViewManager;

import java.util.HashMap;

import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 作者有话说详情页
 */
@RouteAnnotation(host = "book", path = "/author-words-detail")
public class AuthorWordsDetailActivity extends BaseCommentDetailActivity {
    @Override
    public BaseCommentDetailViewModel createViewModel() {
        // Uses the same view model class as the comment detail page; ViewModelProvider returns one
        // instance per activity scope, kept across configuration changes.
        return new ViewModelProvider(this).get(BookCommentDetailViewModel.class);
    }

    @Override
    public String getPageSource() {
        // Fixed page source code for this page, differing from the "4" returned by the comment
        // detail page.
        return "15";
    }

    @Override
    public void onCreateData() {
        // The open event is recorded on every call; the extra book-friend event needs a non-null
        // commentViewModel whose isFromBookFriend() is true.
        trackEvent( "authorsaiddetails_#_#_open");
        if (null != commentViewModel) {//上报内容
            if (commentViewModel.isFromBookFriend()) {

                // Carries two entries, bookid and commentid, taken from the view model at this
                // moment.
                HashMap<String, String> stringStringHashMap = new HashMap<>(3 );
                stringStringHashMap.put("bookid", commentViewModel.getBookId());
                stringStringHashMap.put("commentid", commentViewModel.getCommentId());
                StatisticsAgent.onEvent( "authorsaiddetails_bookfriends_#_open", stringStringHashMap);
            }
        }

    }

    @Override
    public void onCommentDeleted() {
        // There is nothing left to show once the comment is gone, so the page closes.
        finish();
    }

    @Override
    public void prepareSubmit() {
        //添加加载条
        LoadingViewManager.addLoadingView(AuthorWordsDetailActivity.this);

    }

    @Override
    public void modifyNickName() {
        UriRouter.getInstance().modifyNickName(AuthorWordsDetailActivity.this, null);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, not the application context.
        return AuthorWordsDetailActivity.this;
    }

    @Override
    public String getTitleBarName() {
        // The title comes from the author_words string resource.
        return getString(R.string.author_words);
    }
}
