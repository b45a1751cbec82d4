/*
 * Shows a spinner dialog while the reader's start-up is unfinished, and reports once to the
 * listener how the wait ended. show registers onFinished with ReaderInitChecker2, which runs it at
 * once if start-up already finished, and may start a ReaderInitTask thread. onFinished posts to
 * the main thread, closes the dialog and calls initSuccess. Dismissing first unregisters
 * onFinished and, unless already reported, calls dismissInitNoComplete. The finished flag makes
 * these two outcomes exclusive.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * Shown when the reader is to be opened before its start-up finished: waits for ReaderInitTask
 * (running it when nothing started it), then tells the listener. Closing the dialog first tells
 * it the reader is not ready.
 */
public class ReaderInitDialog extends Dialog {
    public final ReaderInitListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean finished;

    public final Runnable onFinished = new Runnable() {
        @Override
        public void run() {
            // setInitFinished runs its waiters on whatever thread calls it, so the dialog work is
            // posted to the main looper; the check below drops a repeated run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        return;
                    }
                    // Set before dismiss, so the dismiss listener finds finished true and does not
                    // also report dismissInitNoComplete.
                    finished = true;
                    if (isShowing()) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.initSuccess();
                    }
                }
            });
        }
    };

    public ReaderInitDialog(Context context, ReaderInitListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = KMScreenUtil.dpToPx(context, 20);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(R.string.reader_init_loading);
        message.setPadding(padding / 2, 0, 0, 0);
        content.addView(message);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unregisters onFinished so a later end of start-up does not reach a dialog that
                // is already closed.
                ReaderInitChecker2.getInstance().removeWaiting(onFinished);
                if (!finished) {
                    finished = true;
                    if (ReaderInitDialog.this.listener != null) {
                        ReaderInitDialog.this.listener.dismissInitNoComplete();
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show(), so even an immediate run finds the dialog showing and
        // dismisses it.
        ReaderInitChecker2.getInstance().runWhenFinished(onFinished);
        // The app's start-up (MainApplication) runs ReaderInitTask already; a second one would run
        // beside it.
        if (!finished && !ReaderInitChecker2.getInstance().isInitFinished() && MainApplication.getAppDelegate() == null) {
            new Thread(new ReaderInitTask(null), "reader-init").start();
        }
    }
}
