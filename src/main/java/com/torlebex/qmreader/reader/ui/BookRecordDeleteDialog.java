/*
 * Confirmation dialog for deleting a reading record. showDeleteDialog dismisses any dialog under
 * the same tag, builds a new one with the listener and title, and shows it. onCreateView hooks the
 * back key, clears the window's title and background, inflates the layout, applies the night
 * foreground and prepares an entry animation; onResume starts that animation and onDestroy cancels
 * it. The close and confirm buttons notify the listener and then dismiss, while the back key
 * dismisses without notifying. NBS calls bracket the lifecycle methods for tracing.
 */
package com.torlebex.qmreader.reader.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;

import unnamed.EyeCareModeManager;
import unnamed.ThemeManager;

@NBSInstrumented
public class BookRecordDeleteDialog extends DialogFragment {
    public static final String TAG = "BookRecordDeleteDialog";
    public TextView titleView;
    public TextView closeView;
    public TextView confirmView;
    /**
     * Built in onCreateView and started on every onResume, so the entry animation replays each
     * time the dialog resumes.
     */
    public ObjectAnimator entryAnimator;
    public String title;
    public NBSTraceUnit traceUnit;

    public interface DeleteListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * May be null; both button handlers check it before calling.
     */
    public DeleteListener listener;

    public BookRecordDeleteDialog() {
    }

    /**
     * Returns false for a null manager or when showDialog refuses. Dismissing the old tagged
     * dialog first keeps at most one of these dialogs shown through this method.
     */
    public static boolean showDeleteDialog(FragmentManager manager, DeleteListener listener, String title) {
        if (manager == null) {
            return false;
        }
        Fragment oldFragment = manager.findFragmentByTag(TAG);
        if (oldFragment != null && oldFragment instanceof DialogFragment) {
            ((DialogFragment) oldFragment).dismiss();
        }

        BookRecordDeleteDialog groupDialog = new BookRecordDeleteDialog();
        groupDialog.setOnDeleteListener(listener);
        groupDialog.setTitle(title);
        return groupDialog.showDialog(manager);
    }

    /**
     * Animates alpha, scaleX and scaleY from 0.5 to 1 linearly over 200 ms, so at 100 ms each
     * value is 0.75. A null view leaves entryAnimator unset, and onResume then starts nothing.
     */
    public final void addAnimator(View view) {
        if (view != null) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
            entryAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY).
                    setDuration(200);
            entryAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog", container);

        // 添加返回键
        if (getDialog() != null) {
            // Back is consumed after dismissing, and the listener is not told. Other keys return
            // false so the default handling still runs. Because onViewCreated makes the dialog
            // non-cancelable, this listener is the only way back closes it.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogCancel();

                        return true;
                    }
                    return false;
                }
            });
        }

        // Removes the title bar and makes the window background transparent, so only the inflated
        // layout's own drawing shows.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = inflater.inflate(R.layout.reading_record_delete_dialog, container);
        titleView = view.findViewById(R.id.book_shelf_new_group_title);
        closeView = view.findViewById(R.id.book_shelf_group_close);
        confirmView = view.findViewById(R.id.book_shelf_group_ok);
        titleView.setText(title);

        // 夜间模式控制
        if (ThemeManager.getInstance().isNightMode()) {
            // 夜间模式
            ReaderUtil.setForegroundResource(view, R.drawable.bookshelf_dialog_background_night);
        } else {
            // A resource of 0 clears the night foreground in day mode.
            ReaderUtil.setForegroundResource(view, 0);
        }

        addAnimator(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (entryAnimator != null) {
            entryAnimator.cancel();
            entryAnimator.removeAllListeners();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog");
        super.onResume();
        if (entryAnimator != null) {
            entryAnimator.start();
        }
        // Eye-care styling is reapplied to the root view on every resume.
        EyeCareModeManager.getInstance().applyToView(getView());
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted((this.getClass().getName()), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.torlebex.qmreader.reader.ui.BookRecordDeleteDialog");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the dialog non-cancelable, outside taps and the default back handling do not close
        // it; only the two buttons and the key listener do.
        setCancelable(false);
        if (view != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dialogCancel();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Without a view there are no buttons to wire, so the dialog closes at once.
            dialogCancel();
        }
    }

    /**
     * A freshly built instance, as in showDeleteDialog, is not attached yet, so getActivity() is
     * null and both activity checks pass. The manager must not be destroyed. An exception thrown
     * by show, such as committing after state was saved, is caught and reported as false.
     */
    public boolean showDialog(FragmentManager manager) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return false;
        }

        if (getActivity() != null && getActivity().isDestroyed()) {
            return false;
        }
        if (manager != null && !manager.isDestroyed()) {
            try {
                //加载对话框
                show(manager, TAG);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Used by the buttons, the back key and the no-view case; it only dismisses and never calls
     * the listener itself.
     */
    public void dialogCancel() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause((this.getClass().getName()), isVisible());
        super.onPause();
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, (this.getClass().getName()));
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
