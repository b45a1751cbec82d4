// Stand-in for MobTech's SecVerify one-tap sign-in SDK (com.mob.secverify), which this build does
// not have. The masked number a carrier offers for sign-in.
package com.mob.secverify.pure.entity;

public class PreVerifyResult {
    private String securityPhone;
    private String operator;
    private UiElement uiElement;

    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getOperator() {
        return operator;
    }

    public UiElement getUiElement() {
        return uiElement;
    }
}
