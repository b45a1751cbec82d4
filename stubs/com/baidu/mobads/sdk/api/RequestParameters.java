// Stand-in for the Baidu mobile ads (mobads) SDK's request parameters: the download confirmation
// policy, the page extras and the custom extension values.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    private final int downloadAppConfirmPolicy;
    private final Map<String, String> extras;
    private final Map<String, String> ext = new HashMap<>();

    private RequestParameters(Builder builder) {
        this.downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
        this.extras = new HashMap<>(builder.extras);
    }

    /** The extras sent with the request; callers may add to it. */
    public Map<String, String> getExtras() {
        return extras;
    }

    /** The custom extension values sent with the request; callers may add to it. */
    public Map<String, String> getExt() {
        return ext;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;
        private final Map<String, String> extras = new HashMap<>();

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
