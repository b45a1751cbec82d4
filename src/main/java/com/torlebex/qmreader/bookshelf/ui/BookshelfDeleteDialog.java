/*
 * Shows a confirmation dialog for deleting bookshelf books and reports the user's choice through
 * an OnDeleteListener. showDeleteDialog dismisses any dialog already shown under the same tag,
 * stores the showLocal flag in the arguments bundle, sets the listener, and shows the new dialog
 * through showDialog, returning whether that worked. The view reuses a shared dialog layout with
 * the body text hidden and the title replaced. The dialog fades and scales in each time it
 * resumes. Default cancelling is turned off, so the two buttons and the back key close it, and
 * only the buttons notify the listener.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader2.R;

import unnamed.EyeCareModeManager;
import unnamed.ThemeManager;

@NBSInstrumented
public class BookshelfDeleteDialog extends DialogFragment {
    public static final String TAG = "BookshelfDeleteDialog";
    // --- Key 定义 ---
    public static final String KEY_SHOW_LOCAL = "BOOK_SHELF_DELETE_LOCAL";

    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Built in onViewCreated, started in onResume and cancelled in onDestroy.
     */
    public ObjectAnimator animator;
    /**
     * Set directly on the instance rather than through the arguments bundle; it may be null, and
     * both button handlers check it.
     */
    public BookshelfDeleteDialog.OnDeleteListener deleteListener;
    public NBSTraceUnit traceUnit;
    /**
     * Defaults to true and is overwritten from the arguments in onCreate.
     */
    public boolean showLocal = true;

    /**
     * 使用静态工厂方法创建 Dialog 实例并显示。
     * @param showLocal 写入参数 BOOK_SHELF_DELETE_LOCAL 的值
     * @param manager FragmentManager
     * @param listener 删除事件回调
     * @return 是否成功显示
     */
    public static boolean showDeleteDialog(boolean showLocal, FragmentManager manager, BookshelfDeleteDialog.OnDeleteListener listener) {
        // A null manager returns false without creating a dialog.
        if (manager == null) {
            return false;
        }

        // 关闭已存在的同名 Dialog
        Fragment existing = manager.findFragmentByTag(TAG);
        // Dismissing an existing dialog with the same tag means a repeated request replaces the
        // old prompt instead of stacking a second one.
        if (existing != null && existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismiss();
        }

        BookshelfDeleteDialog dialog = new BookshelfDeleteDialog();

        // 将参数打包到 Bundle 中
        Bundle args = new Bundle();
        // Storing the flag in the arguments lets onCreate read it back, including after the
        // fragment is recreated.
        args.putBoolean(KEY_SHOW_LOCAL, showLocal);
        dialog.setArguments(args);

        dialog.setOnDeleteListener(listener);
        return dialog.showDialog(manager);
    }

    // 删除事件监听器接口
    public interface OnDeleteListener {
        // 确认删除
        void onConfirm();

        // 取消删除
        void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // 获取 Bundle 中的参数，提供默认值
        if (getArguments() != null) {
            // A missing key falls back to true, which matches the field's default.
            showLocal = getArguments().getBoolean(KEY_SHOW_LOCAL, true);
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog", container);
        // 设置返回键监听
        if (getDialog() != null) {
            // The back key closes the dialog and is consumed by returning true; unlike the cancel
            // button, it does not call onCancel. All other keys return false and keep their usual
            // handling.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogCancel();
                    return true;
                }
                return false;
            });
        }

        // 设置无标题和透明背景
        Window window = getDialog().getWindow();
        if (window != null) {
            // A window feature must be requested before content is added, which is why this comes
            // before the layout is inflated.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 加载布局
        View v = inflater.inflate(R.layout.km_ui_dialog_normal_view, container);
        findView(v);
        View rl = v.findViewById(R.id.qmres_dialog_limit_layout);
        // Night mode lays the night dialog drawable over the dialog body as a foreground; day mode
        // clears the foreground by passing resource 0.
        if (ThemeManager.getInstance().isNightMode()) {
            ReaderUtil.setForegroundResource(rl, R.drawable.bookshelf_dialog_background_night);
        } else {
            ReaderUtil.setForegroundResource(rl,0);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog");
        return v;
    }

    /**
     * 控制 Dialog 的显示，处理 Activity 状态和 FragmentManager 状态。
     */
    public boolean showDialog(FragmentManager manager) {
        // 检查宿主 Activity 是否已销毁或正在销毁
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isDestroyed())) {
            // Returns false only when an attached host activity is finishing or destroyed. A newly
            // created dialog has no activity yet, so it passes this check.
            return false;
        }

        // 检查 FragmentManager 是否已销毁
        if (manager == null || manager.isDestroyed()) {
            return false;
        }

        // show can throw, for example an IllegalStateException after the host has saved its state;
        // any exception becomes a false result.
        try {
            // 显示 Dialog
            this.show(manager, TAG);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 添加缩放和透明度动画效果。
     */
    public final void addAnimator(View animateView) {
        if (animateView == null) {
            return;
        }
        // Animates from transparent at 70% scale to opaque at full size, over 100 ms with a linear
        // interpolator.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1);
        // The animator is only built here; onResume starts it, so it plays again each time the
        // dialog resumes.
        animator = ObjectAnimator.ofPropertyValuesHolder(animateView, alpha, sx, sy).setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
    }

    public final void findView(View v) {
        cancelButton = v.findViewById(R.id.common_ui_dialog_btn_tv_left);
        confirmButton = v.findViewById(R.id.common_ui_dialog_btn_tv_right);

        View contentLayout = v.findViewById(R.id.qmres_rl_parent);
        // Removes the background of the shared layout's parent and hides its body text.
        contentLayout.setBackground(null);

        View contentText = v.findViewById(R.id.common_ui_dialog_content_tv);
        contentText.setVisibility(View.GONE);

        TextView title = v.findViewById(R.id.common_ui_dialog_title_tv);
        // The title shows the delete message, with its padding set to zero.
        title.setText(v.getContext().getString(R.string.bookshelf_delete_book_info));
        title.setPadding(0,0,0,0);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 禁用 Dialog 的默认取消行为，使用按钮控制
        setCancelable(false);

        // Cancelling has just been disabled, so outside touches no longer close the dialog; the
        // key listener from onCreateView handles the back key instead.
        if (view != null) {
            addAnimator(view);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    // The listener is notified before dismiss, so its callback runs while the
                    // dialog is still attached.
                    if (deleteListener != null) {
                        deleteListener.onCancel();
                    }
                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);

                    if (deleteListener != null) {
                        // The listener's onConfirm runs first, for example to start the deletion,
                        // and then the dialog is dismissed.
                        deleteListener.onConfirm();
                    }

                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // view 为空，直接取消
            dialogCancel();
        }
    }

    /**
     * 取消 Dialog。
     */
    public void dialogCancel() {
        // dismiss can throw if the fragment is no longer in a state that allows removal; the
        // exception is ignored so the button and back handlers never see it.
        try {
            this.dismiss();
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog");

        super.onResume();
        // Runs on every resume, so the entrance animation replays whenever the dialog comes back
        // to the foreground.
        if (animator != null) {
            animator.start();
        }
        // 注册护眼模式视图
        EyeCareModeManager.getInstance().applyToView(getView());
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.torlebex.qmreader.bookshelf.ui.BookshelfDeleteDialog");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an entrance animation that is still running and removes any listeners attached to
        // the animator.
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
    }

    public void setOnDeleteListener(BookshelfDeleteDialog.OnDeleteListener listener) {
        // Replaces any earlier listener; with null, both buttons only dismiss the dialog.
        this.deleteListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
