package com.lorvelix.config;

import java.util.Map;

/**
 * What the host app hands the statistics SDK: extra identity and environment values, the upload
 * domain, and a sink for the SDK's own errors.
 */
public interface IExternalStatistics {

    Map<String, String> obtainIdentityValue();

    Map<String, Object> obtainEnvironmentValue();

    String obtainUploadDomain();

    void sendErrorMessage(Throwable throwable);
}
