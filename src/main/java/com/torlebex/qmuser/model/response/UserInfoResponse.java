/*
 * Holds the user-profile payload of a response: a BaseResponse subclass whose single data field
 * carries a Data object, and Data in turn keeps the profile values plus a list of ReaderBackground
 * entries. Most values are Strings, flags included, while errorCode, is_sign_in and send_event are
 * ints. A few getters replace a null with a fallback, through an explicit check or
 * TextUtil.replaceNullString, and isTeensModel turns teens_status into a boolean. Both nested
 * classes are inner (non-static) classes, so any instance of them belongs to an enclosing
 * UserInfoResponse instance.
 */
package com.torlebex.qmuser.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class UserInfoResponse extends BaseResponse {

    /**
     * This class declares no setter for data, so getData returns null unless the field is assigned
     * by other means; callers should check it before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Inner class, not static nested: creating one with new needs an enclosing UserInfoResponse
     * instance. It has only getters, and each returns a String that may be null.
     */
    public class ReaderBackground {
        /**
         * Kept as raw text; no date parsing or expiry check happens in this class.
         */
        private String expire_time;
        private String id;
        private String name;

        // getter
        public String getExpire_time() {
            return expire_time;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Also an inner class tied to an enclosing UserInfoResponse. Fields without an initializer
     * start as null (Strings and the list) or 0 (ints); the four fields initialized to "0" keep
     * that value only until a setter overwrites it, and a setter may store null.
     */
    public class Data {

        private String phone;                                   // 手机号
        private String type;
        private String id;                                      // 用户ID
        private String woi;
        private String wechat_name;                             // 微信昵称
        private String nickname;                                // 用户昵称
        private String account_status;                          // 账号状态
        private String avatar;                                  // 用户头像
        private String reward_cash;
        private String coin_link_url;
        private String invite_url;
        private String reg;
        /**
         * getReader_background returns this same reference, so the caller gets this list or null,
         * and changes made through it show up in this object.
         */
        private List<ReaderBackground> reader_background;       // 阅读背景
        private String gender;
        private String reward_coin;
        private String is_vip;
        private String cash_status;
        private String detail;
        private String is_white;
        private String nickname_review_status;
        private String avatar_review_status;
        private String role;
        private String title;
        /**
         * Plain int, so it reads 0 when never set, and getErrorCode cannot tell an unset code from
         * an explicit 0.
         */
        private int errorCode;
        private String token;
        private String device_status;
        private String device_qualification = "0";
        private String user_qualification = "0";
        private int is_sign_in;
        private int send_event;
        /**
         * Initialized to "0", while getComment_forbidden_type passes "" as the replacement value,
         * so the two defaults differ.
         */
        private String comment_forbidden_type = "0";
        private String comment_forbidden_message;
        // 是否属于青少年模式 "0"非青少年模式，"1"青少年模式
        private String teens_status = "0";
        private String tourist_mode;

        // getter
        public String getPhone() {
            return phone;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getWoi() {
            return woi;
        }

        public String getWechat_name() {
            return wechat_name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAccountStatus() {
            return account_status;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRewardCash() {
            return reward_cash;
        }

        public String getCoin_link_url() {
            return coin_link_url;
        }

        public String getInvite_url() {
            return invite_url;
        }

        public String getReg() {
            return reg;
        }

        public List<ReaderBackground> getReader_background() {
            return reader_background;
        }

        public String getGender() {
            return gender;
        }

        public String getReward_coin() {
            return reward_coin;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public String getCashStatus() {
            return cash_status;
        }

        public String getDetail() {
            return detail;
        }

        public String getIs_white() {
            return is_white;
        }

        //昵称审核
        public String getNickname_review_status() {
            // Explicit null check with "0" as fallback: a null field returns "0", while an empty
            // string is returned unchanged.
            return (null == nickname_review_status) ? "0" : nickname_review_status;
        }

        //头像审核
        public String getAvatar_review_status() {
            // Passes the field to TextUtil.replaceNullString with "0", the same fallback value the
            // nickname review status uses.
            return TextUtil.replaceNullString(avatar_review_status, "0");
        }

        // 获取角色
        public String getRole() {
            return TextUtil.replaceNullString(role, "0");
        }

        // 获取错误码
        public int getErrorCode() {
            return errorCode;
        }

        public String getTitle() {
            return title;
        }

        public String getToken() {
            return token;
        }

        public String getDeviceStatus() {
            return device_status;
        }

        public String getDevice_qualification() {
            // Returns "0" until setDevice_qualification runs, because of the field initializer; no
            // null fallback is applied, so a stored null comes back as null.
            return device_qualification;
        }

        public String getUser_qualification() {
            return user_qualification;
        }

        public int getIs_sign_in() {
            return is_sign_in;
        }

        public int getSend_event() {
            return send_event;
        }

        /**
         * The getter name differs from the field: it reads comment_forbidden_message and passes ""
         * as the replacement value.
         */
        public String getForbidden_message() {
            return TextUtil.replaceNullString(comment_forbidden_message, "");
        }

        public String getComment_forbidden_type() {
            return TextUtil.replaceNullString(comment_forbidden_type, "");
        }

        /**
         * Returns the raw field, unlike isTeensModel, so it is null after setTeens_status(null).
         */
        public String getTeens_status() {
            return teens_status;
        }

        /**
         * No initializer here, unlike teens_status; the getter passes "" as the replacement value.
         */
        public String getTourist_mode() {
            return TextUtil.replaceNullString(tourist_mode, "");
        }

        /**
         * The literal comes first, so a null teens_status gives false instead of throwing; any
         * value but "1", such as "0" or "2", also gives false.
         */
        public boolean isTeensModel() {
            return "1".equals(teens_status);
        }


        // setter
        public void setAccount_status(String account_status) {
            this.account_status = account_status;
        }

        public void setWechat_name(String wechat_name) {
            this.wechat_name = wechat_name;
        }

        public void setIs_white(String is_white) {
            this.is_white = is_white;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }


        public void setUser_qualification(String user_qualification) {
            this.user_qualification = user_qualification;
        }

        public void setDevice_qualification(String device_qualification) {
            this.device_qualification = device_qualification;
        }

        public void setDevice_status(String device_status) {
            this.device_status = device_status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setReward_coin(String reward_coin) {
            this.reward_coin = reward_coin;
        }

        public void setReward_cash(String reward_cash) {
            this.reward_cash = reward_cash;
        }

        public void setCash_status(String cash_status) {
            this.cash_status = cash_status;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setReg(String reg) {
            this.reg = reg;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNickname_review_status(String nickname_review_status) {
            this.nickname_review_status = nickname_review_status;
        }

        public void setAvatar_review_status(String avatar_review_status) {
            this.avatar_review_status = avatar_review_status;
        }

        public void setInvite_url(String invite_url) {
            this.invite_url = invite_url;
        }

        public void setCoin_link_url(String coin_link_url) {
            this.coin_link_url = coin_link_url;
        }

        public void setIs_sign_in(int is_sign_in) {
            this.is_sign_in = is_sign_in;
        }

        public void setSend_event(int send_event) {
            this.send_event = send_event;
        }

        public void setComment_forbidden_message(String comment_forbidden_message) {
            this.comment_forbidden_message = comment_forbidden_message;
        }

        public void setComment_forbidden_type(String comment_forbidden_type) {
            this.comment_forbidden_type = comment_forbidden_type;
        }

        /**
         * Accepts any string, null included; only "1" makes isTeensModel return true afterwards.
         */
        public void setTeens_status(String teens_status) {
            this.teens_status = teens_status;
        }

        public void setTourist_mode(String tourist_mode) {
            this.tourist_mode = tourist_mode;
        }

    }
}
