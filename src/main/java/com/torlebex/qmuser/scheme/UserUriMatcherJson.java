package com.torlebex.qmuser.scheme;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The JSON "param" of a user-module link (UriSchemeHandler). Which fields a link carries depends
 * on its action: a web callback name (call_back), an id, a type, a url to open afterwards...
 */
public class UserUriMatcherJson implements INetEntity {

    public String id;

    public String uid;

    public String type;

    public String from;

    public String url;

    public String content;

    public String author;

    public String image_link;

    public String call_back;

    public String like_num;

    public String reply_num;

    public String system_num;

    /**
     * "0" asks to sign in without the toast; anything else, or none, shows it.
     */
    public String need_toast;

    public boolean isNeedToast() {
        return !"0".equals(need_toast);
    }
}
