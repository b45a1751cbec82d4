package unnamed;

import com.torlebex.qmsdk.tools.encryption.EncryptionUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers for pages of the app's own domains opened in a web view, and the "qm-params" value
 * that requests carry: the device facts as JSON, encrypted.
 */
public class CookieManager {

    public static class InstanceHolder {
        public static final CookieManager INSTANCE = new CookieManager();

        public static CookieManager getInstance() {
            return INSTANCE;
        }
    }

    public static CookieManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public HeaderProvider headerProvider = new DefaultHeaderProvider();

    public String getQmParams() {
        try {
            JSONObject json = new JSONObject();
            json.put("app_ver", DefaultHeaderProvider.APP_VERSION);
            json.put("brand", DevicesUtil.getDeviceBrand());
            json.put("model", DevicesUtil.getDeviceModel());
            json.put("os_ver", DevicesUtil.getDeviceVersion());
            json.put("channel", ChannelUtil.getChannel());
            return EncryptionUtil.encrypt(json.toString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True for a URL on one of the app's domains.
     */
    public boolean isWhiteListUrl(String url) {
        return UrlHelper.isDomainAllowed(AppContextHolder.getContext(), url);
    }

    /**
     * The common headers and qm-params for a URL on the app's domains; an empty map for any other
     * URL.
     */
    public HashMap<String, String> getHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        if (!isWhiteListUrl(url)) {
            return headers;
        }
        HashMap<String, String> common = headerProvider.header();
        if (common != null) {
            for (Map.Entry<String, String> entry : common.entrySet()) {
                if (entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String qmParams = getQmParams();
        if (qmParams != null && !qmParams.isEmpty()) {
            headers.put("qm-params", qmParams);
        }
        return headers;
    }
}
