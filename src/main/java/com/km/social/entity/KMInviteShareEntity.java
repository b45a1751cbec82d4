package com.km.social.entity;

import java.util.List;

/**
 * An invitation shared from a list: one entry per platform offered (share_list, each with its
 * share_type), where the share was started from (share_from) and how the entries are shared
 * (type, as in KMShareEntity).
 */
public class KMInviteShareEntity {

    private List<KMShareEntity> share_list;
    private int share_from;
    private String type;

    public List<KMShareEntity> getShare_list() {
        return share_list;
    }

    public void setShare_list(List<KMShareEntity> share_list) {
        this.share_list = share_list;
    }

    public int getShare_from() {
        return share_from;
    }

    public void setShare_from(int share_from) {
        this.share_from = share_from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
