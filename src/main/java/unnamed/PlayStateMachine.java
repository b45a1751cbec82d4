package unnamed;

/**
 * Where speech playback ended up when it stopped on its own: the status (2 an error tip was
 * spoken, 3 the finished book's tip, 4 the serial book's tip, 5 the trial is over, 6 stopped
 * without playing) and whether such an end holds. clear() returns it to normal playing.
 */
public class PlayStateMachine {

    public boolean busy;
    public int status;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True while an end status holds.
     */
    public boolean isEnded() {
        return busy;
    }

    public void clear() {
        busy = false;
        status = 0;
    }
}
