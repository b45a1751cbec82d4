package unnamed;

/**
 * The reader's "get coins" entry (on the menu, at the top) that the user module gives
 * (AccountService): whether it should show now, with the text it was given, fitted below the
 * status bar.
 */
public interface RewardCoinView {

    /**
     * True when the entry should show now.
     */
    boolean checkShow();

    /**
     * Fits the entry's top to the status bar (none when full screen).
     */
    void fitTopHeight(boolean isFullScreen, int realStatusBarHeight);

    /**
     * The text the next show is for.
     */
    void setData(String data);

    void setVisibility(int visibility);
}
