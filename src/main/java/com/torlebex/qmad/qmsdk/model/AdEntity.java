/*
 * Holds one ad unit's settings as Gson reads them from JSON. Annotated fields map to snake_case
 * keys. Several getters fill in missing values: policy and config are created empty and kept, flow
 * is replaced by a fresh empty object that is not kept, and matchAb falls back to
 * TextTableHelper.defaultMatchAb(). Event values live in a map keyed by item id, which is created
 * on first put.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;

import java.util.HashMap;
import java.util.Map;

public class AdEntity {
    /**
     * 获取flowid
     */
    @SerializedName("flow_id")
    private String flowId;

    /**
     * abtest匹配信息
     */
    @SerializedName("match_ab")
    private String matchAb;

    /**
     * 流量分组id
     */
    @SerializedName("abtest_group_id")
    private String abTestGroupId;
    /**
     * 广告位
     */
    private AdFlowEntity flow;

    @SerializedName("ad_unit_id")
    private String adUnitId;

    /**
     * 策略
     */
    private AdPolicy policy;

    /**
     * 策略ids
     */
    private String policy_ids;

    @SerializedName("canary_group_id")
    private String canaryGroupId;

    /**
     * 上报
     */
    private Map<String, String> eventMap;

    /**
     * 配置信息
     */
    private AdConfig config;

    private long saveTime;

    private String scene;

    /**
     * 收集的价格
     */
    private String price;


    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * When no policy was parsed, an empty AdPolicy is created and stored, so later calls return
     * that same instance.
     */
    public AdPolicy getPolicy() {
        if (policy == null) {
            policy = new AdPolicy();
        }
        return policy;
    }

    public String getPolicy_ids() {
        return policy_ids;
    }

    public void setPolicy_ids(String policy_ids) {
        this.policy_ids = policy_ids;
    }

    public void setPolicy(AdPolicy policy) {
        this.policy = policy;
    }

    public String getFlowId() {
        return flowId;
    }

    /**
     * Unlike getPolicy and getConfig, a missing flow is not stored: each call returns a new empty
     * AdFlowEntity, so edits made to it are not kept here.
     */
    public AdFlowEntity getFlow() {
        if (flow == null) {
            return new AdFlowEntity();
        }
        return flow;
    }

    public void setFlow(AdFlowEntity flow) {
        this.flow = flow;
    }

    public String getAbTestGroupId() {
        return abTestGroupId;
    }

    public void setAbTestGroupId(String abTestGroupId) {
        this.abTestGroupId = abTestGroupId;
    }

    /**
     * A null field, for example when match_ab is absent, yields TextTableHelper.defaultMatchAb()
     * while the field itself stays null.
     */
    public String getMatchAb() {
        if (matchAb == null) {
            return TextTableHelper.defaultMatchAb();
        }
        return matchAb;
    }

    /**
     * Returns this entity so that calls can be chained.
     */
    public AdEntity setMatchAb(String matchAb) {
        this.matchAb = matchAb;
        return this;
    }

    public Map<String, String> getEventMap() {
        return eventMap;
    }

    /**
     * Returns null both when no event was ever put and when the item id has no entry.
     */
    public String getEvent(String itemId) {
        if (getEventMap() != null) {
            return getEventMap().get(itemId);
        }
        return null;
    }

    /**
     * The first put creates the map, and a later put for the same item id replaces the earlier
     * value.
     */
    public void putEvent(String itemId, String eventValue) {
        if (getEventMap() == null) {
            eventMap = new HashMap<>();
        }
        getEventMap().put(itemId, eventValue);
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    /**
     * Same lazy creation as getPolicy: an empty AdConfig is stored on the first call.
     */
    public AdConfig getConfig() {
        if (config == null) {
            config = new AdConfig();
        }
        return config;
    }

    public String getPrice() {
        return price;
    }

    public void setCanaryGroupId(String canaryGroupId) {
        this.canaryGroupId = canaryGroupId;
    }

    public String getCanaryGroupId() {
        return canaryGroupId;
    }
}
