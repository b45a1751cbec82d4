package unnamed;

import com.torlebex.qmad.model.response.AdResponse;

/**
 * The splash's load and its show limits, as the splash loaders consult them (SplashADManager).
 */
public interface SplashStrategy {

    /**
     * Asks for a splash ad.
     */
    void load();

    /**
     * Counts one more show in the current boot scene.
     */
    void increaseSceneShowCount();

    /**
     * Whether today's shows reached the config's total.
     */
    boolean isTotalShowLimitReached(AdResponse adResponse);

    /**
     * Whether today's shows in the current boot scene reached the config's limit for it.
     */
    boolean isSceneShowLimitReached(AdResponse adResponse);

    /**
     * Reports that an ad of the given type is about to show.
     */
    void reportWillExpose(String adType);
}
