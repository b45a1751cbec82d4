package unnamed;

import java.util.Map;

/**
 * Values of the device-id SDK shared process-wide once {@link DeviceIdentity#init} has run.
 */
public class SdkGlobals {

    /**
     * The report options of the SDK's configuration ({@link SdkConfig2#getOption}); null before
     * init.
     */
    public static volatile Map<String, String> option;
}
