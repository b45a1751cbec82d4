package com.qm.auth;

/**
 * A one-tap sign-in provider: the masked number of the device's SIM and a sign-in token for it.
 * Nothing is asked before the user agreed to the privacy policy ({@code isAgreePrivacy}).
 */
public interface IQMAuth {

    void authInit(boolean isAgreePrivacy);

    void setOverTime(long time);

    void getPhoneInfo(String orderId, String number, boolean isNeedTime, ITokenListener listener, boolean isAgreePrivacy);

    void mobileAuth(String orderId, String number, ITokenListener listener, boolean isAgreePrivacy);

    void loginAuth(String orderId, String number, ITokenListener listener, boolean isAgreePrivacy);
}
