package unnamed;

import com.lorvelix.device.DeviceIds;
import com.torlebex.qmutil.devices.DevicesUtil;

/**
 * The device's ids as the ad networks and the book store ask for them: its OAID and UUID (as the
 * reader's config keeps them), its IMEI and its trusted id.
 */
public class OaidProvider {

    public static String getOaid() {
        return ReaderConfigManager.getInstance().getOaid(AppContextHolder.getContext());
    }

    /**
     * The device's UUID; made and kept the first time it is asked for.
     */
    public static String getUuid() {
        String uuid = ReaderConfigManager.getInstance().getDeviceUuid(AppContextHolder.getContext());
        if ("".equals(uuid)) {
            uuid = DevicesUtil.getDeviceUUID(AppContextHolder.getContext());
            ReaderConfigManager.getInstance().saveDeviceUuid(AppContextHolder.getContext(), uuid);
        }
        return uuid;
    }

    public static String getImei() {
        return DeviceIds.getDeviceIds(AppContextHolder.getContext()).get("imei");
    }

    /**
     * The trusted id known now ("" before it is known); the callback, when given, hears how the
     * request for it ended.
     */
    public static String getTrustedId(IdCallback callback) {
        return DeviceIdentity.fetchTrustedId(callback);
    }
}
