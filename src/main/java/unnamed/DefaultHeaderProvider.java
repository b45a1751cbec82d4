package unnamed;

import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.util.HashMap;

/**
 * The app's common request headers: channel, app version, package, platform and device, and the
 * signed-in user's token (the AUTHORIZATION the sign-in stored). They go to the app's own domains
 * only.
 */
public class DefaultHeaderProvider implements HeaderProvider {
    public static final String APP_VERSION = "20400";
    public static final String APPLICATION_ID = "com.xk.qreader";

    @Override
    public boolean checkDomain(String host) {
        return UrlHelper.isAppHost(AppContextHolder.getContext(), host);
    }

    @Override
    public HashMap<String, String> header() {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("channel", ChannelUtil.getChannel());
        headers.put("app-version", APP_VERSION);
        headers.put("application-id", APPLICATION_ID);
        headers.put("platform", "android");
        headers.put("brand", DevicesUtil.getDeviceBrand());
        headers.put("model", DevicesUtil.getDeviceModel());
        headers.put("sys-ver", DevicesUtil.getDeviceVersion());
        String token = UserInfoManager.getInstance().getAuthorization(AppContextHolder.getContext());
        if (!TextUtil.isEmpty(token)) {
            headers.put(UserInfoManager.UserPrefKeys.AUTHORIZATION, token);
        }
        return headers;
    }
}
