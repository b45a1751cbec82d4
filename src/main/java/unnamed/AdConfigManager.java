package unnamed;

import com.torlebex.qmad.qmsdk.config.AdConfigCenter;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmservice.ad.entity.PolicyInfoResponse;

import java.util.Collections;
import java.util.List;

/**
 * The ad positions' configs as the ad views and managers ask for them: loading and refreshing a
 * position's config, following its updates, and reading the config kept now. Each hands on to the
 * ad SDK's config center (AdConfigCenter), which asks the app's own ad server.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    private AdConfigCenter center() {
        return com.torlebex.qmad.qmsdk.AdManager.getInstance().getConfigCenter();
    }

    /**
     * The position's config kept now (null when none was loaded).
     */
    public AdEntity getAdEntity(String bookId, Position position) {
        return center().syncGetAdDataConfig(bookId, position);
    }

    /**
     * Loads the positions' configs for a book; the listeners of the positions hear them.
     */
    public void loadPositions(String bookId, Position... positions) {
        center().getAdDataConfig(bookId, positions);
    }

    public void loadRewardPositions(Position... positions) {
        center().getAdDataConfig(positions);
    }

    /**
     * Asks the server again for the positions' configs, whatever is kept.
     */
    public void refreshAd(String bookId, Position... positions) {
        center().forcedUpdateAdDataConfig(bookId, positions);
    }

    /**
     * Follows the positions' configs for a book and loads them.
     */
    public <T> void addConfigListener(String bookId, AdConfigListener<T> listener, Position... positions) {
        center().getAdDataConfig(bookId, listener, positions);
    }

    /**
     * As {@link #addConfigListener(String, AdConfigListener, Position...)}; a disposable listener
     * hears one update only.
     */
    public <T> void addConfigListener(boolean disposable, String bookId, AdConfigListener<T> listener, Position... positions) {
        center().getAdDataConfig(disposable, bookId, listener, positions);
    }

    /**
     * Follows the positions' configs for a book, without loading them.
     */
    public <T> void addPositionListener(String bookId, AdConfigListener<T> listener, Position... positions) {
        center().registerAdConfigListener(listener, bookId, positions);
    }

    public <T> void registerConfigListener(Position position, AdConfigListener<T> listener) {
        center().registerAdConfigListener(listener, null, position);
    }

    public <T> void registerConfigCallback(Position position, AdConfigListener<T> listener) {
        registerConfigListener(position, listener);
    }

    public <T> void requestConfig(String bookId, AdConfigListener<T> listener, Position... positions) {
        addConfigListener(bookId, listener, positions);
    }

    public void removeConfigListener(Position position, AdConfigListener listener) {
        center().unRegisterAdConfigListener(position, listener);
    }

    public void unregisterConfigCallback(String bookId, Position position, AdConfigListener listener) {
        center().unRegisterAdConfigListener(bookId, position, listener);
    }

    /**
     * Stops following a position (its listeners and kept request).
     */
    public void releaseSlot(Position position) {
        center().unRegisterAdConfigListener(position);
    }

    public void releaseSlots(Position... positions) {
        for (Position position : positions) {
            releaseSlot(position);
        }
    }

    /**
     * The price tiers that pace the reader's bottom ad (AdBottomStrategy). The position configs of
     * this ad server carry none, so there are no tiers and no pause.
     */
    public List<PolicyInfoResponse.DynamicAdFrequency> getDynamicAdFrequency() {
        return Collections.emptyList();
    }

    public void releaseSlotByUnitId(String adUnitId) {
        center().unRegisterAdConfigListener(adUnitId);
    }
}
