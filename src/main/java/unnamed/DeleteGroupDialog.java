/*
 * Shows an in-page confirmation dialog with a title, an optional message, and cancel and confirm
 * buttons, and reports the choice through DeleteListener. createDialogView inflates the layout,
 * wires both buttons, makes the shade clickable and picks a night or day foreground. showDialog
 * makes the root visible and plays a short fade-and-grow animation on the dialog body. Both
 * buttons dismiss the dialog first and then notify the listener, and confirm passes resultCode.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

public class DeleteGroupDialog extends AbstractCustomDialog {
    public TextView titleView;
    public TextView messageView;
    public DeleteListener deleteListener;
    /**
     * Starts at 0 and is set to 1 only by showDeleteMessage. Nothing resets it, so it stays 1 for
     * later confirmations on the same instance.
     */
    public int resultCode;

    public LinearLayout dialogLayout;

    public ObjectAnimator animator;

    /**
     * Alpha and both scales go from 0.5 to 1 over 200 ms on a linear curve, so the body grows from
     * half size to full while fading in. The animator is kept in a field so dismissDialog can
     * cancel it.
     */
    public final void startEntryAnimation(View v) {
        if (v != null) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);

            PropertyValuesHolder scaleXHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder scaleYHolder1 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

            animator = ObjectAnimator.ofPropertyValuesHolder(v, alphaHolder, scaleXHolder1, scaleYHolder1);
            animator.setDuration(200);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    public interface DeleteListener {
        void onConfirm(int resultCode);

        void onCancel();
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * titleView and messageView are assigned only in createDialogView, so calling this or
     * showDeleteMessage before the view is built throws NullPointerException.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Hides the dialog before calling the listener, so the listener runs with the dialog already
     * gone.
     */
    public void onConfirm() {
        dismissDialog();
        if (deleteListener != null) {
            deleteListener.onConfirm(resultCode);
        }
    }

    public void showDeleteMessage(String message) {
        resultCode = 1;
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void cancel() {
        dismissDialog();
        if (deleteListener != null) {
            deleteListener.onCancel();
        }
    }

    public DeleteGroupDialog(Activity mActivity) {
        super(mActivity);
    }

    public View rootView;
    public View shadeView;

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.reading_record_delete_books_dialog, null);
        shadeView = rootView.findViewById(R.id.view_dialog_shade);
        dialogLayout = rootView.findViewById(R.id.ll_dialog);
        titleView = rootView.findViewById(R.id.book_shelf_new_group_title);
        messageView = rootView.findViewById(R.id.book_shelf_delete_msg);

        rootView.findViewById(R.id.book_shelf_group_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rootView.findViewById(R.id.book_shelf_group_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onConfirm();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A clickable shade with no listener consumes taps. Touches outside the dialog body
        // therefore neither reach views beneath nor close the dialog.
        shadeView.setClickable(true);

        // Night mode is read once, when the view is built. Switching themes later does not change
        // the foreground of a view that already exists.
        if (ThemeManager.getInstance().isNightMode()) {
            ReaderUtil.setForegroundResource(rootView, R.drawable.bookshelf_dialog_background_night);
        } else {
            ReaderUtil.setForegroundResource(rootView, 0);
        }
        return rootView;
    }

    @Override
    public void dismissDialog() {
        if (rootView == null)
            return;
        rootView.setVisibility(View.GONE);
        // Dismissing within the 200 ms entry animation stops it mid-way. Its listeners are cleared
        // as well.
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
    }

    @Override
    public void showDialog() {
        initView();
        if (rootView == null)
            return;
        rootView.setVisibility(View.VISIBLE);
        startEntryAnimation(dialogLayout);
    }
}
