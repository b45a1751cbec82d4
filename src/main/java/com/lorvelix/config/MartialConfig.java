/*
 * Holds the statistics SDK's settings as values fixed at construction. A Builder collects them
 * through chained setters, and build() copies each one into a final field of a new config. Later
 * changes to the builder don't reach a config that was already built. Any field the builder never
 * set keeps Java's default, false or null.
 */
package com.lorvelix.config;

import okhttp3.OkHttpClient;

/**
 * Settings for the statistics SDK, built with {@link Builder}.
 */
public class MartialConfig {

    private final boolean debugModel;
    private final boolean openOaidSdk;
    private final String uploadDomain;
    private final String umengChannel;
    private final String appKey;
    private final String projectName;
    private final OkHttpClient okHttpClient;

    /**
     * Private, so a config can only come from Builder.build(); each value is read from the builder
     * once, here.
     */
    private MartialConfig(Builder builder) {
        this.debugModel = builder.debugModel;
        this.openOaidSdk = builder.openOaidSdk;
        this.uploadDomain = builder.uploadDomain;
        this.umengChannel = builder.umengChannel;
        this.appKey = builder.appKey;
        this.projectName = builder.projectName;
        this.okHttpClient = builder.okHttpClient;
    }

    public boolean isDebugModel() {
        return debugModel;
    }

    public boolean isOpenOaidSdk() {
        return openOaidSdk;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    /**
     * The app key; null keeps the one in the manifest.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * The project name; null keeps the one in the manifest.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * The client uploads go through; null keeps the SDK's own.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each setter returns the same builder so calls can chain. build() may be called more than
     * once, and each call gives a new config with the values set so far.
     */
    public static class Builder {
        private boolean debugModel;
        private boolean openOaidSdk;
        private String uploadDomain;
        private String umengChannel;
        private String appKey;
        private String projectName;
        private OkHttpClient okHttpClient;

        public Builder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder setOpenOaidSdk(boolean openOaidSdk) {
            this.openOaidSdk = openOaidSdk;
            return this;
        }

        public Builder setUploadDomain(String uploadDomain) {
            this.uploadDomain = uploadDomain;
            return this;
        }

        public Builder setUmengChannel(String umengChannel) {
            this.umengChannel = umengChannel;
            return this;
        }

        /**
         * Example: new Builder().setDebugModel(true).setUploadDomain(d).build() gives a config
         * with debugModel true, uploadDomain d, openOaidSdk false and umengChannel null.
         */
        public MartialConfig build() {
            return new MartialConfig(this);
        }
    }
}
