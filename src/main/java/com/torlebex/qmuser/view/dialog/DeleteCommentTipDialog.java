/*
 * A two-button delete confirmation whose title and text start with the comment wording and can be
 * swapped with setDataInfo; the caller supplies the buttons' handlers.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 删除自己的评论（或话题）前的确认：左边取消，右边删除（由调用方设置点击处理）
 */
public class DeleteCommentTipDialog extends AbstractNormalDialog {
    private String title = "确定要删除这条评论吗？";
    private String content = "删除后将无法恢复";

    public DeleteCommentTipDialog(Activity activity) {
        super(activity);
    }

    /**
     * 换成话题等其他内容的提示
     */
    public void setDataInfo(String title, String content) {
        // The fields feed getTitle and getContent, and setTitle and setContent change the text
        // that is already on screen.
        this.title = title;
        this.content = content;
        setTitle(title);
        setContent(content);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"取消", "删除"};
    }
}
