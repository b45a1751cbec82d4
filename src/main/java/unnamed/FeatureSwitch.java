package unnamed;

/**
 * The server's feature switches by number (crash reports "2", device id reports "5", ...), as the
 * delayed config delivers them ("switch_" + number, on when "1").
 */
public class FeatureSwitch {
    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String switchId) {
        if (AppContextHolder.getContext() == null) {
            return false;
        }
        return AppConfigStore.getInstance().isConfigOn(AppContextHolder.getContext(), "switch_" + switchId, false);
    }

    public boolean isOn(String switchId) {
        return isEnabled(switchId);
    }
}
