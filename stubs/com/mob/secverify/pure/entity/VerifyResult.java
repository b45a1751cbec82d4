// Stand-in for MobTech's SecVerify one-tap sign-in SDK (com.mob.secverify), which this build does
// not have. The carrier's token for a sign-in.
package com.mob.secverify.pure.entity;

public class VerifyResult {
    private String opToken;
    private String token;
    private String operator;
    private String securityPhone;
    private UiElement uiElement;

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public UiElement getUiElement() {
        return uiElement;
    }
}
