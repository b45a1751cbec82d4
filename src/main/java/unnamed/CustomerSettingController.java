package unnamed;

/**
 * The settings the app hands the ad networks on what device data they may read (kept in the ad
 * CommonConfig). No caller reads one, so it declares no members.
 */
public interface CustomerSettingController {
}
