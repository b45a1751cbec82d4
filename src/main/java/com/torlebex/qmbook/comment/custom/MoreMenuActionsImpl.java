/*
 * Handles the choices in the comment action dialog, acting on the comment that CommentListenerImpl
 * stored as its selection when the menu opened. Each action first logs a statistics event. Delete
 * goes to the shared view model, while edit record and report open other screens through
 * BookNavigator.
 */
package com.torlebex.qmbook.comment.custom;

import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.activityOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.bookIdOf;
import static com.torlebex.qmbook.comment.custom.BookDetailCommentView.viewModelOf;
import static com.torlebex.qmbook.comment.custom.CommentListenerImpl.selectedEntityOf;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookNavigator;
import unnamed.CommentActionDialog;
import unnamed.CommentUtil;
import unnamed.StatisticsAgent;
import unnamed.ConfigManager;
import unnamed.ThemeManager;
import unnamed.UserManager;

public class MoreMenuActionsImpl implements CommentActionDialog.OnMoreActionListener {
    public final CommentListenerImpl commentListener;

    public MoreMenuActionsImpl(final CommentListenerImpl commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public void onDelete() { // 点击弹框中删除区域
        StatisticsAgent.onEvent("detail_commentmore_delete_click");
        // Users who are not logged in are sent to login instead. Before the delete, the book id
        // and unique string are set so the deleted comment can be matched to list items by unique
        // string.
        if (UserManager.getInstance().isLogin()) {
            BookCommentDetailEntity detailEntity = selectedEntityOf(commentListener)[0];
            detailEntity.setBook_id(bookIdOf(commentListener.bookDetailCommentView));
            detailEntity.setUniqueString(CommentUtil.buildUniqueString(detailEntity.getBiz_bookId(), "", detailEntity.getBiz_commentId(), ""));
            viewModelOf(commentListener.bookDetailCommentView).delete(detailEntity);
            return;
        }

        BookNavigator.openLogin(activityOf(commentListener.bookDetailCommentView));
    }

    @Override
    public void onEdit() { // 点击弹框中编辑区域
        StatisticsAgent.onEvent("detail_commentmore_editrecord_click");
        BookNavigator.openCommentEditRecord(activityOf(commentListener.bookDetailCommentView), bookIdOf(commentListener.bookDetailCommentView), selectedEntityOf(commentListener)[0].getComment_id());
    }

    @Override
    public void onReport() {
        StatisticsAgent.onEvent("detail_commentmore_report_click");
        try {
            // Null fields become empty strings, so the payload always carries all three keys. A
            // JSONException ends the method without opening the report screen.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", TextUtil.replaceNullString(bookIdOf(commentListener.bookDetailCommentView), ""));
            jsonObject.put("comment_id", TextUtil.replaceNullString(selectedEntityOf(commentListener)[0].getComment_id(), ""));
            jsonObject.put("comment_content", TextUtil.replaceNullString(selectedEntityOf(commentListener)[0].getContent(), ""));
            // The report screen receives the configured short url, the JSON payload and the
            // constant 4.
            String theme = ConfigManager.getInstance().getReportShortUrl(activityOf(commentListener.bookDetailCommentView));
            BookNavigator.openReport(activityOf(commentListener.bookDetailCommentView), jsonObject.toString(), theme, 4);
        } catch (JSONException ignored) {
        }
    }
}
