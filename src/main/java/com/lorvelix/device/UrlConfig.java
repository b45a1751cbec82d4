package com.lorvelix.device;

import android.text.TextUtils;

import com.lorvelix.MartialSdk;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.tracking.TrackerRegistry;

public class UrlConfig {
    public static String getUploadDomain() {
        String uploadDomain = "";
        // Order of precedence: the domain from the external statistics hook, then the stored
        // "upload_domain", then the built-in default.
        IExternalStatistics externalStatistics = MartialSdk.requireInstance()
                .getExternalStatistics();

        if (externalStatistics != null) {
            uploadDomain = externalStatistics.obtainUploadDomain();
        }

        //Retrieving the uploaded address from the SharedPreferences file
        if (TextUtils.isEmpty(uploadDomain)) {
            uploadDomain = getCachedUploadDomain();
        }

        // The stored-value lookup already defaults to the built-in domain, so this branch only
        // runs when an empty string was stored.
        if (TextUtils.isEmpty(uploadDomain)) {
            uploadDomain = "https://stats.example";
        }

        return uploadDomain;
    }

    /**
     * Get the upload address cached in the SharedPreferences file
     */
    public static String getCachedUploadDomain() {
        return TrackerRegistry.getCommonTracker().get("upload_domain", "https://stats.example");
    }

    /**
     * Retrieving the address of the configuration service
     */
    public static String getConfigUrl() {
        // Paths are appended directly, so a domain ending in "/" would produce "//config".
        return getUploadDomain() + "/config";
    }

    /**
     * Get data upload address
     */
    public static String getLogUrl() {
        return getUploadDomain() + "/log";
    }
}
