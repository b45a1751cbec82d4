/*
 * Wraps the withdraw and read-coin settings in the response's data field. DataBean holds those
 * settings and offers only getters, and TaskConfig describes one reading task on its own.
 */
package com.torlebex.qmuser.coin.model;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 提现与阅读得金币的配置：菜单金币图标、提现页链接、弹出次数上限和 AB 实验标识
 */
public class BonusWithdrawResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements INetEntity {
        private String link_url;
        private String menu_coin_img;
        /**
         * Both pop limits are ints and stay 0 when never filled, where the string fields stay
         * null.
         */
        private int max_pop_num;
        private int tourist_max_pop_num;
        private String read_coin_ab_test;
        private String read_coin_ab_trace_id;

        public String getLink_url() {
            return link_url;
        }

        public String getMenu_coin_img() {
            return menu_coin_img;
        }

        public int getMax_pop_num() {
            return max_pop_num;
        }

        public int getTourist_max_pop_num() {
            return tourist_max_pop_num;
        }

        public String getRead_coin_ab_test() {
            return read_coin_ab_test;
        }

        public String getRead_coin_ab_trace_id() {
            return read_coin_ab_trace_id;
        }
    }

    /**
     * 一个阅读任务：读满 task_duration 秒得 coin 金币
     */
    public static class TaskConfig implements INetEntity {
        /**
         * coin is kept as a string and task_duration as an int, so only the coin amount needs
         * parsing before any arithmetic.
         */
        private String coin;
        private int task_duration;

        public String getCoin() {
            return coin;
        }

        public int getTask_duration() {
            return task_duration;
        }
    }
}
