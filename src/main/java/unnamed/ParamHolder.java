package unnamed;

import java.util.Map;

/**
 * The common parameters of the ad config requests: the app's base request parameters
 * (AppInfoProvider).
 */
public class ParamHolder {

    public Map<String, String> getParams() {
        return AppInfoProvider.getInstance().buildBaseParams();
    }
}
