/*
 * Base for dialogs that a PopupManager shows one at a time. With a manager set, showDialog marks
 * it suspended and makes this dialog its current task. dismissDialog clears the manager's
 * executing flag and reports the close with whether the view is dropped. When needDropAfterShowed
 * is true, the dialog view is removed from its container and initedView is reset, so the next
 * initView runs super.initView again. The dialog also watches a FragmentActivity host's lifecycle
 * to know when it is destroyed.
 */
package com.torlebex.qmsdk.base.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmres.dialog.AbstractCustomDialog;

import unnamed.LogUtil;
import unnamed.PopupManager;

/**
 * Dialog弹框
 **/
public abstract class PopupTaskDialog<T> extends AbstractCustomDialog<T> implements LifecycleObserver {
    /*弹窗队列管理*/
    public PopupManager popManager;
    public Activity context;
    /**
     * Guards initView so super.initView runs once per attached view. It is cleared when the view
     * is dropped.
     */
    private boolean initedView = false;
    /**
     * Changed only by lifecycle events. It stays false for a host that isn't a FragmentActivity,
     * because no observer is registered then.
     */
    private boolean activityDestroyed = false;

    public PopupTaskDialog(Activity _context) {
        super(_context);
        if (_context instanceof FragmentActivity) {
            ((FragmentActivity) _context).getLifecycle().addObserver(this);
        }
        context = _context;
    }

    public void setPopManager(PopupManager pm) {
        popManager = pm;
    }

    public PopupManager getPopManager() {
        return popManager;
    }

    /**
     * 执行方法
     */
    public abstract void execute();

    /**
     * 优先级
     *
     * @return int
     */
    public abstract int getPriority();

    /**
     * 关闭弹窗
     **/
    @Override
    public void dismissDialog() {
        // A plain dismiss always passes true for autoShowNext.
        dismissDialog(true);
    }

    @Override
    public void initView() {
        if (!initedView) {
            super.initView();
            initedView = true;
        }
    }

    /**
     * 触发显示
     **/
    @Override
    public void showDialog() {
        // The dialog is shown before the manager records it as current. Without a manager it is
        // only shown.
        super.showDialog();
        if (getPopManager() != null) {
            LogUtil.log("PopManager", String.format("显示弹窗 ------> %1s", this.getClass().getSimpleName()));
            getPopManager().setSuspended(true);
            getPopManager().setCurrentTask(this);
        }
    }

    /**
     * 显示下一个
     */
    public void showNextPopup() {
        // Clears the manager's executing flag, then asks it for the task after this one. Without a
        // manager nothing happens.
        if (getPopManager() != null) {
            //把正在执行的任务置为false，执行下一个
            getPopManager().setExecuting(false);
            getPopManager().showNextAfter(PopupTaskDialog.this);
        }
    }

    /**
     * 显示完毕后是否需要移除资源
     *
     * @return boolean
     */
    public boolean needDropAfterShowed() {
        return true;
    }

    /**
     * 关闭弹窗，是否移除视图层
     **/
    @Override
    public void dismissDialog(boolean autoShowNext) {
        super.dismissDialog(autoShowNext);
        // The manager is told of the close whether or not the view is dropped. Only the removal
        // below depends on needDrop.
        boolean needDrop = needDropAfterShowed();
        LogUtil.log("PopManager", String.format("关闭弹窗  %1s -----> 移除视图与释放对象？%2s", this.getClass().getSimpleName(), needDrop));
        if (getPopManager() != null) {
            getPopManager().setExecuting(false);
            LogUtil.log("PopManager", String.format("关闭弹窗 -----> %1s", this.getClass().getSimpleName()));
            getPopManager().onDialogClosed(this, needDrop);
        }
        if (!needDrop) {
            LogUtil.log("PopManager", "==================++》 该弹窗不需要移除视图");
            //如果不需要移除view，则不需要执行以下代码
            return;
        }
        //视图都存在时才移除
        if (mContentView != null && mDialogView != null) {
            if (LogUtil.isDebug()) {
                LogUtil.log("PopManager", "==================++》 移除前");
                for (int i = 0; i < mContentView.getChildCount(); i++) {
                    LogUtil.log("PopManager", this.getClass().getSimpleName() + ": mContentView.child[" + i + "].hash=" + mContentView.getChildAt(i).hashCode());
                }
            }
            // 移除弹窗视图对象并置空
            mContentView.removeView(mDialogView);
            // Nulling the view and clearing initedView lets the next initView rebuild through
            // super.initView.
            mDialogView = null;
            initedView = false;
            if (LogUtil.isDebug()) {
                LogUtil.log("PopManager", "==================++》 移除后");
                for (int i = 0; i < mContentView.getChildCount(); i++) {
                    LogUtil.log("PopManager", this.getClass().getSimpleName() + ": mContentView.child[" + i + "].hash=" + mContentView.getChildAt(i).hashCode());
                }
            }
        }
    }

    public boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    /**
     * A recreated host clears the flag again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        activityDestroyed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyed() {
        activityDestroyed = true;
    }

}
