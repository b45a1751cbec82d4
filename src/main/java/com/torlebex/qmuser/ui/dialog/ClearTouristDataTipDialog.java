/*
 * Supplies the fixed title, warning text and two button names of a confirmation dialog to
 * AbstractNormalDialog, which shows them; clicks are left to the caller.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;

import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * 游客模式下清空数据前的确认：左边取消，右边确认清空（由调用方设置点击处理）
 */
public class ClearTouristDataTipDialog extends AbstractNormalDialog {

    public ClearTouristDataTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "清空游客数据";
    }

    @Override
    public String getContent() {
        return "清空后，本设备上游客身份的书架、阅读记录等数据将被删除且无法恢复，确定清空吗？";
    }

    @Override
    public String[] getBottomBtnNames() {
        // Cancel comes first and confirm second; the base dialog decides where each name is
        // placed.
        return new String[]{"取消", "确认清空"};
    }
}
