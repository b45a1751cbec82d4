package unnamed;

/**
 * Told when the listener drags the speed bar of the speed dialog to a new playback speed.
 */
public interface SpeedChangeListener {

    void onSpeedChanged(float speed);
}
