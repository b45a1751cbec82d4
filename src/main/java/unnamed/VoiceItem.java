/*
 * Holds one selectable voice option with its selection state. One constructor sets a speed, and
 * the other sets a time and timer type. The fields a constructor does not set stay at zero.
 */
package unnamed;

public class VoiceItem {
    public String voice;
    public boolean selected;
    public float speed;
    public int time;
    public int timerType;

    /**
     * Leaves time and timerType at 0.
     */
    public VoiceItem(String voice, boolean selected, float speed) {
        this.voice = voice;
        this.selected = selected;
        this.speed = speed;
    }

    /**
     * Leaves speed at 0f.
     */
    public VoiceItem(String voice, boolean selected, int time, int type) {
        this.voice = voice;
        this.selected = selected;
        this.time = time;
        this.timerType = type;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTime() {
        return time;
    }

    public int getTimerType() {
        return timerType;
    }

    public String getVoice() {
        return this.voice;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Only this item's flag changes; keeping a single selection is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimerType(int timer) {
        this.timerType = timer;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
