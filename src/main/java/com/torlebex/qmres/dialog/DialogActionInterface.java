/*
 * Declares the pair of actions a dialog exposes: showing itself and dismissing itself.
 */
package com.torlebex.qmres.dialog;

/**
 * 弹窗的显示与关闭动作
 */
public interface DialogActionInterface {

    void showDialog();

    void dismissDialog();
}
