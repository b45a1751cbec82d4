package com.torlebex.qmuser.model.entity;

/**
 * The form of checking or saving a new nickname.
 */
public class ModifyNicknameRequestEntity {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
