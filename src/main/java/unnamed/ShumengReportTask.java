/*
 * Startup task that, when ads may be shown, initialises the DeviceIdentity SDK. It builds the SDK
 * config from the device UUID, Android id, channel, sub-channel and an enable flag. It then
 * registers a callback that turns the id request result into click reports, and finally requests
 * the id.
 */
package unnamed;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;

import java.util.HashMap;

public class ShumengReportTask extends BaseInitTask {

    public String channel;

    public static final String signingKey = "YOUR_SHUMENG_PUBLIC_KEY";

    public ShumengReportTask(String channel) {
        this.channel = channel;
    }

    /**
     * Always true, so this task is always scheduled; the gating happens inside run.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        // No SDK setup at all when ads are not showable.
        if (!CommonMethod.isAdShowable()) {
            return;
        }
        // Reporting is enabled only when feature switch "5" is on and the remote config returns
        // "1". Otherwise the SDK is still initialised, with enabled false.
        boolean reportEnable = FeatureSwitch.getInstance().isOn("5") && this.isReportEnabled();
        String deviceId = DeviceConfigStore.getInstance().getDeviceUuid(MainApplication.getContext());
        String accessId = DeviceConfigStore.getInstance().getAndroidId(MainApplication.getContext());
        String subChannelName = ChannelUtil2.getSubChannel(MainApplication.getContext());
        SdkConfig2 sdkConfig = new SdkConfig2.Builder().publicKey(signingKey)
                .enabled(reportEnable).channel(channel)
                .deviceId(deviceId).certPath("com.xk.qreader.cert.pem")
                .subChannel(subChannelName).idSupplier(new StringSupplier() {
                    // Called by the SDK whenever it needs the value, so it always reads the
                    // current AppInfoHolder value.
                    @Override
                    public String get() {
                        return AppInfoHolder.getValue();
                    }
                }).androidId(accessId)
                .build();
        DeviceIdentity.init(context, sdkConfig);
        // Every result first reports a request event, then either a success event with the elapsed
        // time as "duration" or a failure event.
        ShumengRequestManager.setResultCallback(new ShumengRequestManager.ResultCallback() {
            @Override
            public void onResult(boolean success, long timeCost) {
                CommonMethod.reportClickEvent("everypages_#_shumengid_request");
                if (success) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("duration", String.valueOf(timeCost));
                    CommonMethod.reportClickEventWithMap("everypages_#_shumengid_succeed", map);
                } else {
                    CommonMethod.reportClickEvent("everypages_#_shumengid_fail");
                }
            }
        });
        DeviceIdentity.fetchTrustedId(null);
    }

    /**
     * Any exception, or any value other than "1", yields false.
     */
    public boolean isReportEnabled() {
        try {
            String shumengEnabled = AppConfigStore.getInstance().getShumengEnabled(context);
            // 当下发1时，shumengEnabled 内容为1，开启功能
            if ("1".equals(shumengEnabled)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
