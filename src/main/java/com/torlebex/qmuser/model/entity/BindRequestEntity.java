/*
 * Holds one bind request as plain mutable strings. phone and verify hold the new number and its
 * code, and ori_phone and ori_verify hold the old ones. The rest are bind_code and bind_uid, a
 * one-click token, and type and bind_type. The class checks and encodes nothing, and no field is
 * required, so the caller fills in whichever fields a bind needs. All names stay snake_case except
 * oneClickBindToken.
 */
package com.torlebex.qmuser.model.entity;

/**
 * The form of binding a phone or WeChat account: the phone and its code, or the merge codes the
 * server handed out, and for a rebind the old phone and its code.
 */
public class BindRequestEntity {
    private String phone;
    private String verify;
    /**
     * type and bind_type are separate fields; setting one leaves the other unchanged.
     */
    private String type;
    private String bind_type;
    private String ori_phone;
    private String ori_verify;
    private String bind_code;
    private String bind_uid;
    /**
     * Spelled in camelCase, unlike every other field here, which matters wherever field names
     * become keys.
     */
    private String oneClickBindToken;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public String getOri_phone() {
        return ori_phone;
    }

    public void setOri_phone(String ori_phone) {
        this.ori_phone = ori_phone;
    }

    public String getOri_verify() {
        return ori_verify;
    }

    public void setOri_verify(String ori_verify) {
        this.ori_verify = ori_verify;
    }

    public String getBind_code() {
        return bind_code;
    }

    public void setBind_code(String bind_code) {
        this.bind_code = bind_code;
    }

    public String getBind_uid() {
        return bind_uid;
    }

    public void setBind_uid(String bind_uid) {
        this.bind_uid = bind_uid;
    }

    public String getOneClickBindToken() {
        return oneClickBindToken;
    }

    public void setOneClickBindToken(String oneClickBindToken) {
        this.oneClickBindToken = oneClickBindToken;
    }
}
