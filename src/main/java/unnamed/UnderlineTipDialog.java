/*
 * Shows a one-button tip dialog built from a layout, at most once per preference store. showDialog
 * checks and sets a stored flag before showing, and the button dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * The tip shown after the reader's first underline: where underlines are found. It shows once; a
 * later underline asks for it again and nothing shows.
 */
public class UnderlineTipDialog extends AbstractCustomDialog {

    public static final String KEY_UNDERLINE_TIP_SHOWN = "KEY_UNDERLINE_TIP_SHOWN";

    public UnderlineTipDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        View dialogView = context.getLayoutInflater().inflate(R.layout.reader_underline_tip_dialog, null);
        dialogView.findViewById(R.id.underline_tip_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);
            }
        });
        return dialogView;
    }

    @Override
    public void showDialog() {
        PreferenceStore2 preferences = ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext());
        if (preferences.getBoolean(KEY_UNDERLINE_TIP_SHOWN, false)) {
            return;
        }
        // The flag is saved before the dialog is shown, so the tip counts as seen even if it is
        // dismissed at once.
        preferences.saveBoolean(KEY_UNDERLINE_TIP_SHOWN, true);
        super.showDialog();
    }
}
