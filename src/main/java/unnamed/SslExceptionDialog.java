/*
 * Builds a two-button notice from string resources. The left button only closes it. The right
 * button closes it and then opens the system date settings screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.xk.qreader.R;

/**
 * Tells the user that a secure connection failed, most often because the phone's clock is wrong,
 * and offers the date settings.
 */
public class SslExceptionDialog extends AbstractNormalDialog {

    public SslExceptionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.ssl_exception_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.ssl_exception_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getString(R.string.cancel), mContext.getString(R.string.bookstore_go_to_set)};
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
            }

            @Override
            public void onRightClick(View view) {
                // The dialog is closed first, so it is gone whether or not the settings screen
                // opens.
                dismissDialog();
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                // NEW_TASK lets startActivity work from mContext even when that context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A device with no date settings screen throws ActivityNotFoundException, which is
                // a RuntimeException; it is only logged, and the dialog stays closed.
                try {
                    mContext.startActivity(intent);
                } catch (RuntimeException e) {
                    LogUtil.d("SslExceptionDialog", "no date settings: " + e);
                }
            }
        });
    }
}
