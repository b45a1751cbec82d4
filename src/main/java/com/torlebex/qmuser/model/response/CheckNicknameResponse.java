package com.torlebex.qmuser.model.response;

/**
 * Reply of checking a new nickname before it is saved.
 */
public class CheckNicknameResponse {
    private String title;
    private String nickname;

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }
}
