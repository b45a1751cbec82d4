package com.torlebex.qmuser.model.entity.mine_v2;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.List;

/**
 * The user's level as the level-up dialog shows it; the dialog is shown once an alert version.
 */
public class LevelEntity implements INetEntity {
    private String first_title;
    private String second_title;
    private String icon_url;
    private String level_alert_version;
    private String avatar;
    /**
     * "1" while the user's new avatar is being reviewed.
     */
    private String avatar_review_status;
    private String tourist_tip;
    private String button_title;
    private String button_jump_url;
    /**
     * The rewards of the levels, shown as icons when at least three come.
     */
    private List<LevelEntity> list;

    public String getFirst_title() {
        return first_title;
    }

    public void setFirst_title(String first_title) {
        this.first_title = first_title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getLevel_alert_version() {
        return level_alert_version;
    }

    public void setLevel_alert_version(String level_alert_version) {
        this.level_alert_version = level_alert_version;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAvatarReviewing() {
        return "1".equals(avatar_review_status);
    }

    public String getTourist_tip() {
        return tourist_tip;
    }

    public String getButton_title() {
        return button_title;
    }

    public String getButton_jump_url() {
        return button_jump_url;
    }

    public List<LevelEntity> getList() {
        return list;
    }
}
