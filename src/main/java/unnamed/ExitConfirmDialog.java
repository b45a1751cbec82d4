/*
 * Shows a two-button confirmation whose texts are worked out each time the setting is applied,
 * from the stored logout setting. showDialog lets the base class show the dialog first and then
 * applies the setting. setLogoutSetting re-applies only once mDialogView exists, so a setting
 * given before the first show is held until then.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

/**
 * Asks before leaving the app from home: the left button leaves (every screen closes), the right
 * one stays. Its texts come from the delayed config's logout setting, else the app's own.
 */
public class ExitConfirmDialog extends AbstractNormalDialog {
    /**
     * Starts as an empty setting so the getters never meet null; with all its texts empty, each
     * getter falls back to its string resource.
     */
    public DelayConfigResponse.LogoutSetting logoutSetting = new DelayConfigResponse.LogoutSetting();

    public ExitConfirmDialog(Activity activity) {
        super(activity);
    }

    public void setLogoutSetting(DelayConfigResponse.LogoutSetting setting) {
        // A null setting becomes an empty one, keeping the field non-null for the getters and the
        // right-button handler.
        this.logoutSetting = setting == null ? new DelayConfigResponse.LogoutSetting() : setting;
        // Before the first show there is no view to write into; showDialog applies the stored
        // setting later.
        if (mDialogView != null) {
            applySetting();
        }
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(logoutSetting.title) ? mContext.getString(R.string.exit_dialog_title) : logoutSetting.title;
    }

    @Override
    public String getContent() {
        return TextUtils.isEmpty(logoutSetting.content) ? mContext.getString(R.string.exit_dialog_content) : logoutSetting.content;
    }

    @Override
    public String[] getBottomBtnNames() {
        String leave = TextUtils.isEmpty(logoutSetting.confirm_text) ? mContext.getString(R.string.exit_dialog_leave) : logoutSetting.confirm_text;
        String stay = TextUtils.isEmpty(logoutSetting.cancel_text) ? mContext.getString(R.string.exit_dialog_stay) : logoutSetting.cancel_text;
        // Index 0 is the left (leave) button and index 1 the right (stay) one, matching
        // onLeftClick and onRightClick below.
        return new String[]{leave, stay};
    }

    @Override
    public void showDialog() {
        // The base class goes first so the dialog view exists before applySetting writes the texts
        // into it.
        super.showDialog();
        applySetting();
    }

    public final void applySetting() {
        setTitle(getTitle());
        setContent(getContent());
        setBottomBtnName(getBottomBtnNames());
        // Each apply sets a new listener; it reads logoutSetting only when tapped, so it follows
        // the latest setting.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
                AppManager.getInstance().finishAllActivities();
            }

            @Override
            public void onRightClick(View view) {
                dismissDialog();
                // A campaign the setting names opens when the user stays.
                if (!TextUtils.isEmpty(logoutSetting.jump_url)) {
                    UriRouter.getInstance().handUri(mContext, logoutSetting.jump_url);
                }
            }
        });
    }
}
