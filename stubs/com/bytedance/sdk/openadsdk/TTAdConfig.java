// Stand-in for the Pangle (CSJ, "TT") ad SDK's init settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * These settings are public fields that callers read directly, whereas the SDK's TTAdConfig
     * exposes them through getters such as getAppId and getAppName.
     */
    public final String appId;
    public final String appName;
    public final boolean useTextureView;
    public final int titleBarTheme;
    public final boolean allowShowNotify;
    public final boolean asyncInit;
    public final int[] directDownloadNetworkType;
    public final boolean supportMultiProcess;
    public final TTCustomController customController;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.useTextureView = builder.useTextureView;
        this.titleBarTheme = builder.titleBarTheme;
        this.allowShowNotify = builder.allowShowNotify;
        this.asyncInit = builder.asyncInit;
        this.directDownloadNetworkType = builder.directDownloadNetworkType;
        this.supportMultiProcess = builder.supportMultiProcess;
        this.customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean asyncInit;
        private int[] directDownloadNetworkType = new int[0];
        private boolean supportMultiProcess;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            this.asyncInit = asyncInit;
            return this;
        }

        /** The network types on which app downloads start without asking. */
        public Builder directDownloadNetworkType(int... networkTypes) {
            this.directDownloadNetworkType = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
