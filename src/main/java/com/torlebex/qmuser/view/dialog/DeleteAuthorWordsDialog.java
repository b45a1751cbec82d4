/*
 * A notice dialog with a fixed title, a fixed text and one button; nothing here deletes anything.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 作者的话不能在这里删除：只提示，点“知道了”关闭
 */
public class DeleteAuthorWordsDialog extends AbstractNormalDialog {

    public DeleteAuthorWordsDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "作者的话暂不支持删除";
    }

    @Override
    public String getContent() {
        return "如需删除，请前往作者后台操作";
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"知道了"};
    }
}
