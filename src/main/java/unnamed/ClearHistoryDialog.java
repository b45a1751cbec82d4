package unnamed;

import android.app.Activity;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * Asks before the search history is cleared: cancel on the left, clear on the right.
 */
public class ClearHistoryDialog extends AbstractNormalDialog {

    public ClearHistoryDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.search_history_clear_title);
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getString(R.string.search_history_clear_cancel), mContext.getString(R.string.search_history_clear_confirm)};
    }
}
