/*
 * Post detail page built on BaseCommentDetailActivity: it supplies the title, page source "16" and
 * a PostDetailViewModel. It also feeds the topic ids from the intent into the shared comment view
 * model, shows loading before a submit and closes when a comment is deleted.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.viewmodel.BaseCommentDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.PostDetailViewModel;
import com.torlebex.qmres.loading.LoadingViewManager;

import unnamed.UriRouter;
import unnamed.RouteAnnotation;

/**
 * 帖子详情页
 *
 */
@RouteAnnotation(host = "book", path = "/post-detail")
public class PostDetailActivity extends BaseCommentDetailActivity {

    @Override
    public String getTitleBarName() {
        return getString(R.string.post_detail);
    }

    @Override
    public String getPageSource() {
        return "16";
    }

    @Override
    public void inject() {
        // super.inject runs first, then the topic ids are read; with no intent the ids and view
        // model settings stay unset.
        super.inject();
        Intent intent = getIntent();
        if (intent != null) {
            topicId = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_ID");
            topicCommentId = intent.getStringExtra("INTENT_BOOK_FRIEND_TOPIC_COMMENT_ID");
            commentViewModel.setSource(getPageSource())
                    .setTopicId(topicId)
                    .setTopicCommentId(topicCommentId);
        }
    }

    @Override
    public void prepareSubmit() {
        LoadingViewManager.addLoadingView(this);
    }

    @Override
    public void onCreateData() {
        trackEvent("postingdetails_#_#_open");
    }

    @Override
    public void onCommentDeleted() {
        // Deleting the shown comment closes the whole page.
        finish();
    }

    @Override
    public BaseCommentDetailViewModel createViewModel() {
        return new ViewModelProvider(this).get(PostDetailViewModel.class);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void modifyNickName() {
        // Passes no callback, so closing the nickname dialog leaves the page open.
        UriRouter.getInstance().modifyNickName(this, null);
    }

}
