package unnamed;

/**
 * What the reader asks of an auto-read mode (page sliding or up-down scrolling): start, step,
 * pause and resume it, and tell whether it runs. The modes' common base ReaderAutoBase implements
 * it.
 */
public interface AutoReadManager {

    void prepare();

    void start();

    void step();

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPaused();

    boolean isAutoReading();

    void startAutoRead();

    void pauseAutoRead();

    void resumeAutoRead();

    void setReading(boolean reading);

    void setBottomShown(boolean shown);

    void setSpeedLevel(int level);
}
