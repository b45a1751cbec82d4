package unnamed;

import com.torlebex.qmreader.reader.ReaderApplicationLike;

import org.geometerplus.android.fbreader.FBReader;

/**
 * The common base of the auto-read modes (page sliding and up-down scrolling): the reader screen,
 * the preference store, the speed and the reading/paused state. A mode overrides what it does
 * differently.
 */
public abstract class ReaderAutoBase implements AutoReadManager {

    public static final String KEY_SPEED_MODE = "AUTO_READER_SPEED_MODE";

    public FBReader readerActivity;
    public PreferenceStore2 preferences;
    public int speedMode;
    /**
     * Auto reading was started and not stopped.
     */
    public boolean reading;
    public boolean paused;
    /**
     * The bottom bar (ad or menu) covers the page's lower edge.
     */
    public boolean bottomShown;

    public ReaderAutoBase(FBReader reader) {
        readerActivity = reader;
        preferences = ServiceInstanceCache.getInstance().getDefaultInstance(ReaderApplicationLike.getContext());
        speedMode = preferences.getInt(KEY_SPEED_MODE, AutoReadController.DEFAULT_SPEED_MODE);
    }

    @Override
    public void prepare() {
        paused = false;
    }

    @Override
    public void start() {
        reading = true;
        paused = false;
        startAutoRead();
    }

    /**
     * Moves on after a stop point: a paused mode resumes.
     */
    @Override
    public void step() {
        if (reading && paused) {
            resume();
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void stop() {
        reading = false;
        paused = false;
        stopAutoRead();
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isAutoReading() {
        return reading;
    }

    @Override
    public abstract void startAutoRead();

    @Override
    public void pauseAutoRead() {
        pause();
    }

    @Override
    public void resumeAutoRead() {
        resume();
    }

    @Override
    public void setReading(boolean reading) {
        this.reading = reading;
    }

    @Override
    public void setBottomShown(boolean shown) {
        bottomShown = shown;
    }

    /**
     * Keeps the speed and stores it for the next session.
     */
    @Override
    public void setSpeedLevel(int level) {
        speedMode = level;
        preferences.saveInt(KEY_SPEED_MODE, level);
    }

    public void setSpeedMode(int speedMode) {
        setSpeedLevel(speedMode);
    }

    /**
     * Whether the mode scrolls the page right now; a mode that never scrolls answers false.
     */
    public boolean isScrolling() {
        return false;
    }

    /**
     * Ends a running scroll: for a mode without scrolling, ending it ends auto reading.
     */
    public void stopScrolling() {
        stop();
    }

    /**
     * A scroll came to its end; the scroll mode chains its next pass here.
     */
    public void onScrollStopped() {
        paused = false;
    }

    /**
     * Switching the page-turn mode is allowed while the mode is not paused by the reader.
     */
    public boolean isSwitchAllowed() {
        return !paused;
    }

    public void stopAutoRead() {
        reading = false;
    }

    /**
     * Re-reads the theme colours after a theme change; the base draws nothing of its own, so it
     * only asks the screen to redraw.
     */
    public void updateColor() {
        if (readerActivity != null && readerActivity.getViewWidget() != null) {
            readerActivity.getViewWidget().invalidate();
        }
    }

    public void resetPauseState() {
        paused = false;
    }
}
