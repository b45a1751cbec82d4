/*
 * Declares playback controls (start, stop, pause, resume, reset, seek, next) and a playing-state
 * query.
 */
package unnamed;

public interface SpeechController {
    void start();

    void stop();

    void reset();

    void seekTo(int position);

    void next();

    boolean isPlaying();

    void pause();

    void resume();
}
