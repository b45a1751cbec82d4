/*
 * Holds the reward ad response. Its getData creates and stores an empty RewardAdData when none is
 * present, so callers never get null at that level. Inside it, the list and callback getters
 * replace null with a new empty list or "", though the replacement list is not stored.
 */
package com.torlebex.qmservice.ad.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励广告响应
 */
public class RewardAdResponse extends BaseResponse {

    /**
     * Creates the data holder on first access and keeps it, so repeated calls share one instance.
     */
    public RewardAdData getData() {
        if (data == null) {
            data = new RewardAdData();
        }
        return data;
    }

    private RewardAdData data;

    public static class RewardAdData {
        public List<AdDataConfig> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public String getCall_back() {
            return call_back == null ? "" : call_back;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public String getPrice_call_back() {
            return price_call_back == null ? "" : price_call_back;
        }

        /**
         * 广告配置列表
         */
        private List<AdDataConfig> list;
        /**
         * 奖励回调
         */
        private String call_back;

        /**
         * 内容
         */
        private String content;
        /**
         * 价格回调
         */
        private String price_call_back;


        public void setCall_back(String call_back) {
            this.call_back = call_back;
        }


        public void setContent(String content) {
            this.content = content;
        }

        public void setList(List<AdDataConfig> list) {
            this.list = list;
        }
    }


}
