/*
 * Holds the device id service's settings as final values taken from a Builder, plus two
 * certificate fields left open for later assignment. Builder gathers each value through chained
 * setters, and build() copies them once into the final fields, so changing a Builder after build()
 * does not alter configs it already made. getOption turns the report-related values into a fresh
 * map on each call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the trusted device id service ({@link TrustedIdManager}): its public key,
 * whether reporting is on, the channel and sub-channel, the device's ids and the certificate the
 * MIIT id lookup reads. Made with {@link Builder}.
 */
public class SdkConfig2 {

    public final String publicKey;
    public final boolean enabled;
    public final String channel;
    public final String subChannel;
    public final String deviceId;
    public final String androidId;
    public final String certPath;
    public final StringSupplier idSupplier;
    /**
     * Neither certificate field is set by the constructor or the Builder; both stay null until
     * assigned directly, and their getters return whatever was last assigned.
     */
    public String certFilePath;
    public String certContent;

    /**
     * Copies every Builder field once; fields the Builder never set arrive as null, or false for
     * enabled.
     */
    public SdkConfig2(Builder builder) {
        this.publicKey = builder.publicKey;
        this.enabled = builder.enabled;
        this.channel = builder.channel;
        this.subChannel = builder.subChannel;
        this.deviceId = builder.deviceId;
        this.androidId = builder.androidId;
        this.certPath = builder.certPath;
        this.idSupplier = builder.idSupplier;
    }

    /**
     * The certificate's file name among the app's assets.
     */
    public String getCertAssetFileName() {
        return certPath;
    }

    public String getCertFilePath() {
        return certFilePath;
    }

    public String getCertContent() {
        return certContent;
    }

    /**
     * The options the service reports with: channel, sub-channel and the device's ids.
     */
    public Map<String, String> getOption() {
        // A new HashMap on each call, so callers may change it freely; values may be null, which
        // HashMap accepts, e.g. an unset subChannel gives "sub_channel" -> null.
        Map<String, String> option = new HashMap<>();
        option.put("channel", channel);
        option.put("sub_channel", subChannel);
        option.put("device_id", deviceId);
        option.put("android_id", androidId);
        // The supplier is asked on every call, not once at build time, so a changed id shows up in
        // the next map; with no supplier, app_id is null.
        option.put("app_id", idSupplier != null ? idSupplier.get() : null);
        return option;
    }

    public static class Builder {

        public String publicKey;
        public boolean enabled;
        public String channel;
        public String subChannel;
        public String deviceId;
        public String androidId;
        public String certPath;
        public StringSupplier idSupplier;

        public Builder publicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder subChannel(String subChannel) {
            this.subChannel = subChannel;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder androidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder certPath(String certPath) {
            this.certPath = certPath;
            return this;
        }

        public Builder idSupplier(StringSupplier idSupplier) {
            this.idSupplier = idSupplier;
            return this;
        }

        public SdkConfig2 build() {
            return new SdkConfig2(this);
        }
    }
}
