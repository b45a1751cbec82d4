/*
 * Wraps the one-click phone-number SDK behind IQMAuth. Each request first settles the
 * privacy-grant state with MobSDK, then checks the remote one-click switch, then starts an
 * asynchronous SDK call whose callback builds a NumberInfoEntity. getPhoneInfo pre-verifies the
 * number and loginAuth fetches login tokens. Both store the entity as JSON in the shared cache
 * through QMAuthManager and hand it to the ITokenListener, or hand null on a refusal or failure.
 * The isSetAgreePrivacy flag is the only state shared between calls.
 */
package com.qm.auth;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.SecPure;
import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;
import com.torlebex.qmsdk.tools.LogCat;
import com.qm.auth.entity.NumberInfoEntity;

import unnamed.AppContextHolder;
import unnamed.ThemeManager;

public class MobTechImpl implements IQMAuth {
    /**
     * True once a grant of true has been submitted to MobSDK. getPhoneInfo and loginAuth check it
     * so the grant is submitted only once, and reset it when consent is withdrawn so that a later
     * agreement submits again.
     */
    private boolean isSetAgreePrivacy = false;

    /**
     * Submits the privacy decision at construction, before the first request reaches the SDK.
     */
    public MobTechImpl(boolean isAgreePrivacy){
        authInit(isAgreePrivacy);
    }

    @Override
    public void authInit(boolean isAgreePrivacy) {
        LogCat.d("20230811", "isAgreePrivacy： " + isAgreePrivacy);
        // Only an agreement sets the flag; a refusal submits false and leaves the flag as it was.
        if (isAgreePrivacy ){
            isSetAgreePrivacy =true;
            MobSDK.submitPolicyGrantResult(true);
        }else {
            MobSDK.submitPolicyGrantResult(false);
        }
    }

    @Override
    public void setOverTime(long time) {

    }

    @Override
    public void getPhoneInfo(String orderId, String number, final boolean isNeedTime, final ITokenListener iTokenListener,boolean isAgreePrivacy) {
        // Consent is passed in on every call, so a user who agreed after construction has the
        // grant submitted here, once.
        if(isAgreePrivacy){
            if(!isSetAgreePrivacy){
                isSetAgreePrivacy=true;
                MobSDK.submitPolicyGrantResult(true);
            }

            // The cached number is cleared before the switch check and the SDK call. A closed
            // switch, a null result or a failure therefore all leave the cache empty, and
            // QMAuthManager.isCanOneClickLogin reports false until a later success stores JSON
            // again.
            QMAuthManager.getInstance().saveNumberInfo(AppContextHolder.getContext(), "");
            // With the one-click switch off, no SDK call is made and the listener gets null
            // straight away.
            if (!isOpen()){
                if (null != iTokenListener) {
                    iTokenListener.onGetTokenComplete(null);
                }
                return;
            }
            SecPure.preVerify(new OperationCallback<PreVerifyResult>() {
                @Override
                public void onComplete(PreVerifyResult data) {
                    if (null == data) {
                        if (null != iTokenListener) {
                            iTokenListener.onGetTokenComplete(null);
                        }

                        return;
                    }
                    String securityphone = data.getSecurityPhone();
                    String operatorCode = data.getOperator();
                    String operator = "";
                    // Maps the operator code to a numeric type by substring: for example "CUCC"
                    // gives "2", and a code that contains none of the three keeps the empty
                    // string.
                    if (operatorCode.contains("CMCC")) {//中国移动
                        operator = "1";
                    } else if (operatorCode.contains("CUCC")) {//中国联通
                        operator = "2";
                    } else if (operatorCode.contains("CTCC")) {//中国电信
                        operator = "3";
                    }
                    String privacyname = data.getUiElement().getPrivacyName();

                    String privacyurl = data.getUiElement().getPrivacyUrl();

                    String slogan = data.getUiElement().getSlogan();

                    NumberInfoEntity numberInfoEntity = new NumberInfoEntity();
                    numberInfoEntity.setOperatorType(operator);
                    numberInfoEntity.setSecurityphone(securityphone);
                    numberInfoEntity.setScripExpiresIn("60");
                    numberInfoEntity.setOperatorTypeString(operatorCode);
                    // The start time is stamped only on request, and it is taken when the
                    // pre-verify result arrives, not when the call began.
                    if(isNeedTime){
                      numberInfoEntity.setStartTime(System.currentTimeMillis());
                    }
                    numberInfoEntity.setResultCode("103000");

                    // If serializing fails, togson returns an empty string, and storing it leaves
                    // the cache looking empty.
                    QMAuthManager.getInstance().saveNumberInfo(AppContextHolder.getContext(), QMAuthManager.getInstance().togson(numberInfoEntity));

                    if (null != iTokenListener) {
                        iTokenListener.onGetTokenComplete(numberInfoEntity);
                    }
                }

                @Override
                public void onFailure(VerifyException e) {
                    // No cache reset is needed here, because the cache was emptied before the
                    // call.
                    if (null != iTokenListener) {
                        iTokenListener.onGetTokenComplete(null);
                    }

                    LogCat.d("20230811", "onFailure： " + e.getCode() + ", " + e.getMessage());
                    int code = e.getCode();
                    String msg = e.getMessage();
                    Throwable throwable = e.getCause();
                    if (throwable != null) {
                        String errMsg = throwable.getMessage();
                    }


                }
            }, true);
        }else {
            // Withdrawn consent resets the flag and submits false, so the next agreeing call
            // submits true again.
            isSetAgreePrivacy = false;
            MobSDK.submitPolicyGrantResult(false);
            if (null != iTokenListener) {
                iTokenListener.onGetTokenComplete(null);
            }
        }
    }

    @Override
    public void mobileAuth(String orderId, String number, ITokenListener iTokenListener,boolean isAgreePrivacy) {
    }

    @Override
    public void loginAuth(String orderId, String number, ITokenListener iTokenListener,boolean isAgreePrivacy) {
        if(isAgreePrivacy){
            if(!isSetAgreePrivacy){
                isSetAgreePrivacy=true;
                MobSDK.submitPolicyGrantResult(true);
            }
            if (!isOpen()){
                if (null != iTokenListener) {
                    iTokenListener.onGetTokenComplete(null);
                }
                return;
            }

            // Unlike getPhoneInfo, this leaves any previously cached number in place unless the
            // call fails.
            SecPure.verify(new OperationCallback<VerifyResult>() {
                @Override
                public void onComplete(VerifyResult data) {
                    if (null == data) {
                        if (null != iTokenListener) {
                            iTokenListener.onGetTokenComplete(null);
                        }
                        return;
                    }

                    String opToken = data.getOpToken();
                    String token = data.getToken();
                    String operatorCode = data.getOperator();
                    String operator = "";
                    if (operatorCode.contains("CMCC")) {//中国移动
                        operator = "1";
                    } else if (operatorCode.contains("CUCC")) {//中国联通
                        operator = "2";
                    } else if (operatorCode.contains("CTCC")) {//中国电信
                        operator = "3";
                    }
                    String securityphone = data.getSecurityPhone();
                    String privacyname = data.getUiElement().getPrivacyName();

                    String privacyurl = data.getUiElement().getPrivacyUrl();

                    String slogan = data.getUiElement().getSlogan();


                    // The login entity carries token and opToken but no expiry or start time, and
                    // it replaces whatever getPhoneInfo cached.
                    NumberInfoEntity numberInfoEntity = new NumberInfoEntity();
                    numberInfoEntity.setOperatorTypeString(operatorCode);
                    numberInfoEntity.setOperatorType(operator);
                    numberInfoEntity.setSecurityphone(securityphone);
                    numberInfoEntity.setResultCode("103000");
                    numberInfoEntity.setToken(token);
                    numberInfoEntity.setOpToken(opToken);


                    QMAuthManager.getInstance().saveNumberInfo(AppContextHolder.getContext(), QMAuthManager.getInstance().togson(numberInfoEntity));
                    if (null != iTokenListener) {
                        iTokenListener.onGetTokenComplete(numberInfoEntity);
                    }

                }

                @Override
                public void onFailure(VerifyException e) {
                    LogCat.d("20230811", "onFailure： " + e.getCode() + ", " + e.getMessage());
                    // A failed login empties the cache, so one-click login is reported as
                    // unavailable afterwards.
                    QMAuthManager.getInstance().saveNumberInfo(AppContextHolder.getContext(), "");
                    if (null != iTokenListener) {
                        iTokenListener.onGetTokenComplete(null);
                    }
                }
            });
        }else {
            isSetAgreePrivacy = false;
            MobSDK.submitPolicyGrantResult(false);
            if (null != iTokenListener) {
                iTokenListener.onGetTokenComplete(null);
            }
        }
    }

    /**
     * The switch counts as on only when the theme setting equals "1"; any other value, including
     * null, turns the one-click path off.
     */
    public boolean isOpen() {
        String one_click_login_switch = ThemeManager.getInstance().getOneClickLoginSwitch(AppContextHolder.getContext());
        if (TextUtils.equals("1", one_click_login_switch)) {
            return true;
        } else {
            return false;
        }
    }
}
