// Stand-in for MobTech's SecVerify one-tap sign-in SDK (com.mob.secverify), which this build does
// not have. The carrier's terms shown on the sign-in page.
package com.mob.secverify.pure.entity;

public class UiElement {
    private String privacyName;
    private String privacyUrl;
    private String slogan;

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getSlogan() {
        return slogan;
    }
}
