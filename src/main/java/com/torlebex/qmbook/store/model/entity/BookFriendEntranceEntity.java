package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.base.StatisticalEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The way into the book friends' posts from a store section: its title, the avatars of some who
 * posted, and the link it opens.
 */
public class BookFriendEntranceEntity extends StatisticalEntity implements INetEntity {

    private String title;

    private String jump_url;

    private List<String> avatar_list;

    public String getTitle() {
        return title;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<String> getAvatar_list() {
        return avatar_list;
    }
}
