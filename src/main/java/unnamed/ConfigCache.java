package unnamed;

import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last ad config each position got, for the book whose configs ExtraConfigUpdateManager
 * loads; cleared when another book's load starts.
 */
public class ConfigCache implements AdConfigListener<AdEntity> {

    private final Map<Position, AdEntity> configs = new HashMap<>();

    @Override
    public void configUpdate(Position position, String bookId, AdEntity adConfig) {
        configs.put(position, adConfig);
    }

    public void clear() {
        configs.clear();
    }
}
