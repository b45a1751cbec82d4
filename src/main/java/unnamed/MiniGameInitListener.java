package unnamed;

import com.torlebex.qmad.qmsdk.error.QMAdError;

/**
 * Told how starting the mini-game host went; it may be called off the main thread.
 */
public interface MiniGameInitListener {

    void success();

    void onFail(QMAdError qmAdError);
}
