package unnamed;

import android.app.Activity;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;

/**
 * The reward dialog: a dialog with a title, a text and two buttons ({@link AdRewardDialog}),
 * filled either with given texts (setContent) or with a listening reward (setRewardInfo). The left
 * button confirms, the right one cancels.
 */
public class RewardDialog extends AdRewardDialog {

    public RewardDialog(Activity activity) {
        super(activity);
    }

    /**
     * Sets the texts; the left button is the confirming one.
     */
    public void setContent(String title, String content, String confirmText, String cancelText) {
        setTexts(title, content, confirmText, cancelText);
        if (mDialogView != null) {
            updateView();
        }
    }

    public void setOnBtnClickListener(final ButtonClickListener listener) {
        setOnBtnClickListener(new AdRewardDialog.ButtonClickListener() {
            @Override
            public void onRightClick() {
                listener.onCancelClick();
            }

            @Override
            public void onLeftClick() {
                listener.onConfirmClick();
            }
        });
    }

    /**
     * Shows a reward of listening time ("date" of "rewardName") and the coins a signed-in user
     * would get; with needLogin the confirming button starts the login, else the dialog only
     * closes.
     */
    public void setRewardInfo(String date, String rewardName, String coinText, final boolean needLogin) {
        String colorText = BridgeManager.getAppUserBridge().isDarkMode()
                ? mContext.getString(R.string.play_reward_text_fca000_night)
                : mContext.getString(R.string.play_reward_text_fca000);
        String title = mContext.getString(R.string.play_reward_task_title, colorText, date, rewardName);
        String content = mContext.getString(needLogin ? R.string.play_reward_login_hint : R.string.play_reward_task_hint,
                colorText, coinText);
        setContent(title, content,
                mContext.getString(needLogin ? R.string.play_reward_login : R.string.play_reward_known),
                needLogin ? mContext.getString(R.string.play_reward_continue) : "");
        setOnBtnClickListener(new ButtonClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                if (needLogin) {
                    BridgeManager.getUserService().startLoginDialogActivity(mContext, "", "", 0, false);
                }
            }
        });
    }

    public interface ButtonClickListener {
        void onCancelClick();

        void onConfirmClick();
    }
}
