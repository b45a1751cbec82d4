/*
 * Supplies the title, body and two button labels of a confirmation dialog, all read from string
 * resources through the inherited mContext.
 */
package unnamed;

import android.app.Activity;

import com.torlebex.qmad.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * Asks the user to confirm turning on "no programmatic ads" (left: cancel, right: confirm).
 */
public class ProgramCloseConfirmDialog extends AbstractNormalDialog {

    public ProgramCloseConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.ad_program_close_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.ad_program_close_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Order matters: the cancel label comes first and the confirm label second, matching the
        // left and right buttons.
        return new String[]{mContext.getString(R.string.ad_program_close_cancel),
                mContext.getString(R.string.ad_program_close_confirm)};
    }
}
