package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;

/**
 * The configuration the app loads after start (the delayed config): home campaigns, the young
 * mode's times, the paragraph comment default and the latest app version.
 */
public class DelayConfigResponse extends BaseGenericResponse<DelayConfigResponse.DelayConfigData> {

    public static class DelayConfigData implements INetEntity, Serializable {
        public HomeTabActivityEntity main_activities;
        public YoungModelSetting young_setting;
        public String default_paragraph_comment_switch;
        public String new_app_ver;
    }

    /**
     * The exit dialog's look: showStyle 1 for a new device, 2 for a signed-in user, 0 the plain
     * one; its texts fall back to the app's own.
     */
    public static class LogoutSetting implements INetEntity, Serializable {
        public int showStyle;
        public String title;
        public String content;
        public String confirm_text;
        public String cancel_text;
        public String jump_url;
    }

    /**
     * Young mode: the hours of the night rest and the minutes of daily use.
     */
    public static class YoungModelSetting implements INetEntity, Serializable {
        public String start_protect_time;
        public String end_protect_time;
        public String max_use_time;

        public String getStart_protect_time() {
            return start_protect_time;
        }

        public String getEnd_protect_time() {
            return end_protect_time;
        }

        public String getMax_use_time() {
            return max_use_time;
        }
    }
}
