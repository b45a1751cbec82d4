package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A question of the mine tab's "waiting for your answer" row: the topic it opens, and the
 * recommend link beside it, each with its stat code.
 */
public class InviteAnswerEntity implements INetEntity {
    private String title;
    private String topic_url;
    private String recommend_url;
    private String stat_code;
    private String stat_code_recommend;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public void setRecommend_url(String recommend_url) {
        this.recommend_url = recommend_url;
    }

    public String getStat_code() {
        return stat_code;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public String getStat_code_recommend() {
        return stat_code_recommend;
    }

    public void setStat_code_recommend(String stat_code_recommend) {
        this.stat_code_recommend = stat_code_recommend;
    }
}
