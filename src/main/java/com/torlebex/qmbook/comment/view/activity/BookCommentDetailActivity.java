/*
 * Comment detail page, reached by the route book/comment-detail. It supplies
 * BaseCommentDetailActivity with its view model, page source code and open-event statistics,
 * picking the event name by whether a chapter id is present. Deleting the comment closes the page,
 * and submitting first adds a loading view.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.comment.viewmodel.BaseCommentDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookCommentDetailViewModel;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.RouteAnnotation;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 评论详情页
 */
@RouteAnnotation(host = "book", path = "/comment-detail")
public class BookCommentDetailActivity extends BaseCommentDetailActivity {

    @Override
    public BaseCommentDetailViewModel createViewModel() {
        // ViewModelProvider scoped to this activity, so the same view model instance is kept
        // across configuration changes.
        return new ViewModelProvider(this).get(BookCommentDetailViewModel.class);
    }

    @Override
    public String getPageSource() {
        return "4";
    }

    @Override
    public void onCreateData() {
        // A non-empty chapterId, for example "12", gives "chapcomment_commentdetail_#_show"; null
        // or empty gives "commentdetails_#_#_open".
        String eventName = TextUtil.isNotEmpty(chapterId)?"chapcomment_commentdetail_#_show":"commentdetails_#_#_open";
        trackEvent(eventName);
        // The book-friend event is sent only when commentViewModel exists and isFromBookFriend()
        // is true, with bookid and commentid as parameters.
        if (null != commentViewModel) {//上报内容
            if (commentViewModel.isFromBookFriend()) {

                HashMap<String, String> stringStringHashMap = new HashMap<>(3 );
                stringStringHashMap.put("bookid", commentViewModel.getBookId());
                stringStringHashMap.put("commentid", commentViewModel.getCommentId());
                StatisticsAgent.onEvent( "commentdetails_bookfriends_#_open", stringStringHashMap);
            }
        }
    }

    @Override
    public void onCommentDeleted() {
        // Closes the page once its comment has been deleted.
        finish();
    }

    @Override
    public void prepareSubmit() {
        //添加加载条
        LoadingViewManager.addLoadingView(BookCommentDetailActivity.this);
    }

    @Override
    public void modifyNickName() {
        UriRouter.getInstance().modifyNickName(BookCommentDetailActivity.this, null);
    }

    @Override
    public Context getContext() {
        // Returns this activity rather than the application context.
        return BookCommentDetailActivity.this;
    }
}
