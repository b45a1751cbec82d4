package com.torlebex.qmuser.model.entity;

/**
 * The form of a request for a verification code: the encrypted phone, the id of the picture
 * captcha passed (rid) and the kind of code asked for (type).
 */
public class CaptchaEntity {
    private String encrypt_phone;
    private String rid;
    private String type;

    public String getEncrypt_phone() {
        return encrypt_phone;
    }

    public String getRid() {
        return rid;
    }

    public String getType() {
        return type;
    }

    public void setEncryptPhone(String encryptPhone) {
       this.encrypt_phone = encryptPhone;
    }

    public void setRid(String rid) {
       this.rid = rid;
    }

    public void setType(String type) {
       this.type = type;
    }
}
