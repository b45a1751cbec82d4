package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * What the app reports about itself: version, channel, device id and the stage of the start it
 * reached (launch, home, main). init/refresh read them again.
 */
public class AppInfoHolder {
    private static volatile String channel = "";
    private static volatile String deviceId = "";
    private static volatile String stage = "launch";

    public static void init() {
        init(AppContextHolder.getContext(), AppContextHolder.getChannel());
    }

    public static synchronized void init(Context context, String appChannel) {
        if (!TextUtils.isEmpty(appChannel)) {
            channel = appChannel;
        }
        if (context != null) {
            String id = DeviceConfigStore.getInstance().getDeviceId(context);
            deviceId = id == null ? "" : id;
        }
    }

    public static void initChannel(Context context, String appChannel) {
        init(context, appChannel);
    }

    public static void refresh() {
        init(AppContextHolder.getContext(), channel);
    }

    public static void onHomeInit() {
        stage = "home";
    }

    public static void onEnterMain() {
        stage = "main";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * The id the app reports itself by (its device id).
     */
    public static String getValue() {
        return deviceId;
    }

    public static String getAppInfo() {
        return "version=" + AppContextHolder.getAppVersion()
                + "&channel=" + channel
                + "&device_id=" + deviceId
                + "&stage=" + stage;
    }
}
