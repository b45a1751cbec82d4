package unnamed;

/**
 * The state of one bottom navigation tab: its red point and its bubble text.
 */
public class NavTab {
    public boolean redPointVisible;
    public String bubbleText;

    public static NavTab create() {
        return new NavTab();
    }

    public boolean isRedPointVisible() {
        return redPointVisible;
    }

    public void setRedPointVisible(boolean redPointVisible) {
        this.redPointVisible = redPointVisible;
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }
}
