package com.torlebex.qmmodulecore.appinfo.entity;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.io.Serializable;

/**
 * The configuration the app loads after start (the delayed config): home campaigns, the young
 * mode's times, the paragraph comment default, the latest app version, and the app's addresses and
 * switches.
 */
public class DelayConfigResponse extends BaseGenericResponse<DelayConfigResponse.DelayConfigData> {

    public static class DelayConfigData implements INetEntity, Serializable {
        public HomeTabActivityEntity main_activities;
        public YoungModelSetting young_setting;
        public String default_paragraph_comment_switch;
        public String new_app_ver;
        // The fields that the getters of AppConfigStore (ConfigManager, ThemeManager, FeatureSwitch …)
        // read; saveDelayConfig keeps each under its name.
        public String user_protocol_url, privacy_protocol_url, child_protocol_url, teenager_protocol_url,
                personal_info_collect_url, sys_permission_url, third_sdk_list_url, single_book_no_ad_protocol_url,
                mobile_protocol_url, unicom_protocol_url, telecom_protocol_url, book_vip_privilege_url,
                vip_more_privilege_url, vip_serve_url, vip_pay_url, right_info_url, coin_reward_url,
                reader_withdraw_url, report_url, task_center_url, splash_ad_image, bonus_rule_url,
                activity_rule_url, my_level_url, level_desc_url, webview_url, recommend_use_url;
        public String net_profit, withdraw_switch, new_user_bonus_switch, task_center_title_switch,
                bookshelf_sign_switch, offline_sign_switch, app_show_ad, one_click_login_switch, shumeng_switch,
                comment_switch, login_tips_switch, ticket_entrance_switch, ticket_switch, reward_switch,
                search_history_switch, switch_2, switch_5, switch_15;
        public String watch_video_free_ad_number, web_type, is_new_device, exchange_rates, login_state_flag,
                privacy_ver, limit_region_click, ad_merge, ab_flag, user_group, search_history_limit,
                qq_group_id, qq_group_key;
        public LogoutSetting logout_setting;
        public AppThemeEntity app_theme;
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
