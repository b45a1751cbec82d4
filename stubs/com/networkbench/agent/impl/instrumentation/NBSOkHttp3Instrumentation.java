// Stand-in for the Tingyun (networkbench) APM OkHttp wrapper: it builds the client from the builder
// it is given, adding nothing.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
