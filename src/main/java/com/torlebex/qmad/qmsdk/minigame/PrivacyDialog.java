package com.torlebex.qmad.qmsdk.minigame;

import android.app.Activity;

import com.torlebex.qmad.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * Asks before the mini-game host first starts (it downloads its resources): the left button starts
 * it, the right one leaves the page as it is.
 */
public class PrivacyDialog extends AbstractNormalDialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.mini_game_init_title);
    }

    @Override
    public String getContent() {
        return mContext.getString(R.string.mini_game_init_content);
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getString(R.string.mini_game_init_allow), mContext.getString(R.string.mini_game_init_later)};
    }
}
