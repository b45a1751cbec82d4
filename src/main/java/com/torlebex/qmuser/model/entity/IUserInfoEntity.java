package com.torlebex.qmuser.model.entity;

/**
 * A user as the name line of the user pages shows it (AbstractUserInfoView): id, nickname, role
 * ("1" the site's author, "2" an official account, "3" another author), level icon and whether
 * the user publishes.
 */
public interface IUserInfoEntity {

    String getUserId();

    String getNickName();

    String getUserRole();

    String getLevelIcon();

    boolean isPublisher();
}
