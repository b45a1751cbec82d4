/*
 * Holds a carrier's one-tap sign-in answer and judges it. isSuccess compares resultCode with the
 * success code. isScripValid checks the number's age against scripExpiresIn seconds counted from
 * startTime. getOperatorTitle and getProtocolUrl build a user-module entity through toUserEntity
 * on each call and read the answer from it.
 */
package com.qm.auth.entity;

/**
 * The number a carrier offers for one-tap sign-in, and the token of a sign-in. It is cached as
 * JSON, so the field names are its keys. The carrier's name and terms come from the user
 * module's {@link com.torlebex.qmuser.model.entity.NumberInfoEntity}, which reads the same
 * fields.
 */
public class NumberInfoEntity {
    /** The carriers' success code. */
    public static final String RESULT_SUCCESS = "103000";

    private String resultCode;
    private String token;
    private String opToken;
    private String securityphone;
    private String operatorType;
    private String operatorTypeString;
    /**
     * Seconds as text; only isScripValid reads it as a number.
     */
    private String scripExpiresIn;
    /**
     * Milliseconds on the System.currentTimeMillis clock, which isScripValid compares it against.
     */
    private long startTime;

    /**
     * Only resultCode, token, securityphone and operatorType are copied. opToken,
     * operatorTypeString, scripExpiresIn and startTime are not carried over, and each call builds
     * a new entity.
     */
    public com.torlebex.qmuser.model.entity.NumberInfoEntity toUserEntity() {
        com.torlebex.qmuser.model.entity.NumberInfoEntity entity = new com.torlebex.qmuser.model.entity.NumberInfoEntity();
        entity.setResultCode(resultCode);
        entity.setToken(token);
        entity.setSecurityphone(securityphone);
        entity.setOperatorType(operatorType);
        return entity;
    }

    public boolean isSuccess() {
        // The constant comes first, so a null resultCode gives false rather than an exception.
        return RESULT_SUCCESS.equals(resultCode);
    }

    /**
     * The number stays valid for scripExpiresIn seconds after startTime.
     */
    public boolean isScripValid() {
        long seconds;
        try {
            seconds = Long.parseLong(scripExpiresIn);
        } catch (NumberFormatException | NullPointerException e) {
            // A missing or non-numeric value counts as 0 seconds, so the number is invalid unless
            // startTime lies in the future.
            seconds = 0;
        }
        // Example: with "3600" and a startTime 10 minutes ago, 600000 < 3600000 is true; an hour
        // after startTime it becomes false.
        return System.currentTimeMillis() - startTime < seconds * 1000;
    }

    public String getOperatorTitle() {
        // Built from a fresh copy on each call, so the title follows the current field values.
        return toUserEntity().getOperatorTitle();
    }

    public String getProtocolUrl() {
        return toUserEntity().getProtocolUrl();
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpToken() {
        return opToken;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public String getSecurityphone() {
        return securityphone;
    }

    public void setSecurityphone(String securityphone) {
        this.securityphone = securityphone;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorTypeString() {
        return operatorTypeString;
    }

    public void setOperatorTypeString(String operatorTypeString) {
        this.operatorTypeString = operatorTypeString;
    }

    public String getScripExpiresIn() {
        return scripExpiresIn;
    }

    public void setScripExpiresIn(String scripExpiresIn) {
        this.scripExpiresIn = scripExpiresIn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
