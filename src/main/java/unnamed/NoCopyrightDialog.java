package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

public class NoCopyrightDialog extends AbstractCustomDialog implements View.OnClickListener {
    public static final int TYPE_NO_COPYRIGHT = 1;
    public static final int TYPE_BOOK_REMOVED = 2;
    public View rootView;
    public View backView;
    public DismissListener listener;
    public int type;
    public TextView titleText;
    public View dialogView;

    public NoCopyrightDialog(Activity activity) {
        super(activity);
    }

    /**
     * Title and dialog area get the click handler too, so taps on them are consumed and do not
     * close the dialog.
     */
    public final void bindViews(View parent) {
        titleText = parent.findViewById(R.id.title_tv);
        dialogView = parent.findViewById(R.id.view_dialog_dg);
        backView = parent.findViewById(R.id.back);
        titleText.setOnClickListener(this);
        dialogView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    public void setTypeAndListener(int type, @NonNull DismissListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.no_copyright_dialog_layout, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void dismissDialog() {
        // The listener is notified only when the view was inflated, and again on every dismiss
        // call.
        super.dismissDialog();
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // title and dialog area consume the click; only the back view closes the dialog
        if (id != R.id.title_tv && id != R.id.view_dialog_dg && id == R.id.back) {
            dismissDialog();
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            if (type == TYPE_NO_COPYRIGHT) {
                titleText.setText(mContext.getString(R.string.no_copyright));
            } else if (type == TYPE_BOOK_REMOVED) {
                titleText.setText(mContext.getString(R.string.book_removed));
            }
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
