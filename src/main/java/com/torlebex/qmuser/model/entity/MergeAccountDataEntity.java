package com.torlebex.qmuser.model.entity;

/**
 * What the merge dialog needs when the phone or WeChat to bind already has its own account: the
 * server's warning and countdown, and the codes that confirm the merge.
 */
public class MergeAccountDataEntity {
    private String warning_info;
    private String countdown;
    private String type;
    private String bind_type;
    private String bind_code;
    private String bind_uid;
    private String oneClickBindToken;

    public String getWarning_info() {
        return warning_info;
    }

    /**
     * The seconds before the merge can be confirmed; 0 when the server sent none or no number.
     */
    public int getCountdown() {
        try {
            return countdown == null ? 0 : Integer.parseInt(countdown.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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

    public MergeAccountDataEntity(String warning_info, String countdown) {
       this.warning_info = warning_info;
       this.countdown = countdown;
    }
}
