package unnamed;

/**
 * One option of the sleep-timer list: its title, its countdown in seconds, its timer type and
 * whether it is the chosen one.
 */
public class VoiceSpeedDialogArgs {

    public String title;
    public int time;
    public int type;
    public boolean selected;

    public VoiceSpeedDialogArgs(String title, int time, int type) {
        this.title = title;
        this.time = time;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
