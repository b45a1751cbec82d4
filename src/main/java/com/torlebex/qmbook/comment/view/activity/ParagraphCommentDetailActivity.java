/*
 * Paragraph-comment detail page. It fills in the hooks of BaseCommentDetailActivity: a
 * ParagraphCommentDetailViewModel, the source "14", a show event when data is created, closing the
 * page once the comment is deleted, a loading view before a submit, and the nickname page opened
 * through UriRouter.
 */
package com.torlebex.qmbook.comment.view.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.torlebex.qmbook.comment.viewmodel.BaseCommentDetailViewModel;
import com.torlebex.qmbook.comment.viewmodel.ParagraphCommentDetailViewModel;
import com.torlebex.qmres.loading.LoadingViewManager;

import unnamed.RouteAnnotation;
import unnamed.UriRouter;

/**
 * 段评详情页：一条段落评论和它的回复
 */
@RouteAnnotation(host = "book", path = "/comment-paragraph-detail")
public class ParagraphCommentDetailActivity extends BaseCommentDetailActivity {
    @Override
    public BaseCommentDetailViewModel createViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so a configuration
        // change gets the same instance back instead of a new one.
        return new ViewModelProvider(this).get(ParagraphCommentDetailViewModel.class);
    }

    @Override
    public String getPageSource() {
        // "14" marks the paragraph-comment source (isSpecialSource, the keyboard's paragraph type).
        return "14";
    }

    @Override
    public void onCreateData() {
        trackEvent("paracomment_commentdetail_#_show");
    }

    @Override
    public void onCommentDeleted() {
        // The paragraph comment shown here is gone, so the page closes.
        finish();
    }

    @Override
    public void prepareSubmit() {
        //添加加载条
        LoadingViewManager.addLoadingView(ParagraphCommentDetailActivity.this);
    }

    @Override
    public void modifyNickName() {
        UriRouter.getInstance().modifyNickName(ParagraphCommentDetailActivity.this, null);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context that the base class asks for.
        return ParagraphCommentDetailActivity.this;
    }
}
