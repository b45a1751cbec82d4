/*
 * Gives the reader bridge a fixed set of four feature keys to treat as forbidden, building a new
 * mutable list on each call.
 */
package unnamed;

import com.torlebex.qmreader.bridge.reader.IFeatureBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 特性桥接
 **/
public class ReaderFeatureBridge implements IFeatureBridge {
    @Override
    public final List<String> forbiddenFeatures() {
        List<String> forbiddenFeatures = new ArrayList<>();
        forbiddenFeatures.add("single_vip");
        forbiddenFeatures.add("brand_logo");
        forbiddenFeatures.add("coin_vip_wallpaper");
        forbiddenFeatures.add("coin_download");
        return forbiddenFeatures;
    }
}
