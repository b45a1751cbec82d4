package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * The user module's service (key "user/modify-service", NicknameModifier): changing the nickname.
 */
public interface UserModifyService {

    /**
     * Shows the nickname dialog on activity when the nickname may still be changed; listener hears
     * when it is done.
     */
    void modifyNickName(FragmentActivity activity, NicknameModifyCallback listener);
}
