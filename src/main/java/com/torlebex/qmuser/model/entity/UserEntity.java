/*
 * Mutable holder for a user's account and login request fields. These cover id, nickname, token,
 * avatar file, login and bind types, verification and authorization codes, device identifiers, and
 * flags such as tourist mode and push. Beyond getters and setters it has no logic. The only
 * defaults are cancell_check, which starts as "1", and tourist_mode, whose getter passes "" as the
 * fallback to TextUtil.replaceNullString.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmutil.TextUtil;

import java.io.File;

public class UserEntity {

    /**
     * Read through both getId and getUserId, which return this same field.
     */
    private String id;//用户 id
    private String nickname;//昵称
    private String token;//当前 token
    private String state;//状态
    /**
     * Held as a local File rather than as a URL string.
     */
    private File avatar;//头像
    private String gender;//性别
    private String verify;//手机验证码
    private String type;//登录类型
    private String code;//授权码
    private String bind_type;//绑定类型
    /**
     * device_id, imei, mac and platform have getters but no setters in this class, so nothing here
     * assigns them.
     */
    private String device_id; //设备 id
    private String oaid;//phone：oaid 取值
    private String imei;//phone：imei 取值
    private String mac;//phone：mac 取值
    private String tourist_mode;//是否为游客
    private String read_preference;
    private String platform;
    /**
     * Starts as "1", so reads give "1" unless setCancell_check replaces it.
     */
    private String cancell_check = "1";
    private String open_push;
    private String encrypt_phone;



    public String getDevice_id() {
        return device_id;
    }

    //获取用户id
    public String getUserId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public File getAvatar() {
        return avatar;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Unlike the other getters, this one hands "" to TextUtil.replaceNullString as the fallback
     * instead of returning the raw field.
     */
    public String getTourist_mode() {
        return TextUtil.replaceNullString(tourist_mode, "");
    }

    public void setTourist_mode(String tourist_mode) {
        this.tourist_mode = tourist_mode;
    }

    public String getRead_preference() {
        return read_preference;
    }

    public void setRead_preference(String read_preference) {
        this.read_preference = read_preference;
    }

    /**
     * This camel-case accessor maps to the snake-case field encrypt_phone; getOpenPush and
     * setOpenPush do the same for open_push.
     */
    public String getEncryptPhone() {
        return encrypt_phone;
    }

    public void setEncryptPhone(String encryptPhone) {
        this.encrypt_phone = encryptPhone;
    }

    public String getOpenPush() {
        return open_push;
    }

    public void setOpenPush(String openPush) {
        this.open_push = openPush;
    }

    public String getCancell_check() {
        return cancell_check;
    }

    public void setCancell_check(String cancell_check) {
        this.cancell_check = cancell_check;
    }
}
