// Stand-in for the Tingyun (networkbench) APM agent, which no registry serves. No agent runs: the
// settings are kept on the builder and start() only records that the app asked to start.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    private static volatile String userIdentifier;
    private static volatile String customOnResumeEndIns;
    private static volatile boolean started;

    private final String licenseKey;
    private boolean customAppStart;
    private String redirectHost;
    private int startOption;
    private boolean locationServiceEnabled;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent isCustomAppStart(boolean customAppStart) {
        this.customAppStart = customAppStart;
        return this;
    }

    public NBSAppAgent setRedirectHost(String redirectHost) {
        this.redirectHost = redirectHost;
        return this;
    }

    public NBSAppAgent setStartOption(int startOption) {
        this.startOption = startOption;
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public static void setUserIdentifier(String userId) {
        userIdentifier = userId;
    }

    public static void setCustomOnResumeEndIns(String activityName) {
        customOnResumeEndIns = activityName;
    }
}
