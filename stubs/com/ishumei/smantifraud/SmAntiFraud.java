// Stand-in for the Shumei (ishumei) device fingerprint SDK, which no registry serves. create keeps
// the options; the device id is issued by Shumei's servers, which the stand-in cannot reach, so no
// id is ever issued and getDeviceId answers "".
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    private static volatile SmOption option;

    public static void create(Context context, SmOption smOption) {
        option = smOption;
    }

    public static String getDeviceId() {
        return "";
    }

    public static class SmOption {
        private String organization;
        private String channel;
        private boolean first;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        /** true on the app's first launch. */
        public void setFirst(boolean first) {
            this.first = first;
        }
    }
}
