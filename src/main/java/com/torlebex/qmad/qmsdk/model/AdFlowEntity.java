/*
 * Gson-parsed description of an ad flow: scalar settings plus a list of lists of AdDataConfig,
 * whose getter never returns null.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdFlowEntity {
    /**
     * 是否收集enenty
     */
    @SerializedName("is_collect")
    private int isCollect;
    /**
     * 广告缓存时长
     */
    @SerializedName("price_valid_time")
    private long priceValidTime;
    /**
     * 流量排列组id
     */
    @SerializedName("flow_group_id")
    private String flowGroupId;
    /**
     * 最终请求数量
     */
    @SerializedName("final_req")
    private int finalReq;
    /**
     * 广告列表数据
     */
    @SerializedName("list")
    private List<List<AdDataConfig>> list;

    /**
     * This is 0 when is_collect is absent from the JSON, since Gson leaves unset primitives at
     * their default.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getFinalReq() {
        return finalReq;
    }

    public void setFinalReq(int finalReq) {
        this.finalReq = finalReq;
    }

    public String getFlowGroupId() {
        return flowGroupId;
    }

    public void setFlowGroupId(String flowGroupId) {
        this.flowGroupId = flowGroupId;
    }

    /**
     * A null list, as when the list key is absent, is replaced by an empty one and stored, so
     * callers can iterate or add groups without a null check.
     */
    public List<List<AdDataConfig>> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<List<AdDataConfig>> list) {
        this.list = list;
    }

    public long getPriceValidTime() {
        return priceValidTime;
    }

    public void setPriceValidTime(long priceValidTime) {
        this.priceValidTime = priceValidTime;
    }
}
