/*
 * Shows the privacy-terms dialog with its title, body and two button labels taken from string
 * resources; the left button declines and the right one agrees. Each click closes the dialog first
 * and only then calls the listener, which may be null.
 */
package com.torlebex.qmad.qmsdk.minigame;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmad.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * Asks the user to accept the mini-game service's privacy terms before the center opens: the left
 * button declines, the right one agrees.
 */
public class PrivacyAgreeDialog extends AbstractNormalDialog {
    public final Listener listener;

    public PrivacyAgreeDialog(Activity activity, Listener listener) {
        super(activity);
        this.listener = listener;
        // Both handlers read the field through PrivacyAgreeDialog.this, so with a null listener a
        // click only closes the dialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                dismissDialog();
                if (PrivacyAgreeDialog.this.listener != null) {
                    PrivacyAgreeDialog.this.listener.onDisagree();
                }
            }

            @Override
            public void onRightClick(View v) {
                dismissDialog();
                if (PrivacyAgreeDialog.this.listener != null) {
                    PrivacyAgreeDialog.this.listener.onAgree();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.mini_game_privacy_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.mini_game_privacy_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Disagree comes first and agree second, in the same order as the left-decline and
        // right-agree handlers set in the constructor.
        return new String[]{mContext.getString(R.string.mini_game_privacy_disagree), mContext.getString(R.string.mini_game_privacy_agree)};
    }

    public interface Listener {
        void onDisagree();

        void onAgree();
    }
}
