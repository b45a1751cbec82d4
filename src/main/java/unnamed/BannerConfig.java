package unnamed;

/**
 * Whether the shelf's top view shows its banner.
 */
public class BannerConfig {

    public static boolean isBannerEnabled() {
        return ShelfConfigManager.getInstance().getShelfConfig().isBannerEnabled();
    }
}
