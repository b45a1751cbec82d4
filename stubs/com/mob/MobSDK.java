// Stand-in for the MobTech SDK (com.mob), which this build does not have. It only keeps whether
// the user granted the privacy policy.
package com.mob;

public class MobSDK {
    public static volatile Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
