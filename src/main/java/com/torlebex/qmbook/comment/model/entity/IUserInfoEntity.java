package com.torlebex.qmbook.comment.model.entity;

/**
 * The author of a comment or post as the user-info views show it: id, nickname, role ("1" the
 * book's author, "2" an official account, "3" a signed author), level icon, and whether the user
 * published the thing shown.
 */
public interface IUserInfoEntity {

    String getUserId();

    String getNickName();

    String getUserRole();

    String getLevelIcon();

    boolean isPublisher();
}
