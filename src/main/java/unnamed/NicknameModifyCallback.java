package unnamed;

/**
 * Hears how the nickname dialog offered by UserModifyService ends: onShow when it is shown,
 * dismiss when it is closed or was not shown at all.
 */
public interface NicknameModifyCallback {

    void onShow();

    void dismiss();
}
