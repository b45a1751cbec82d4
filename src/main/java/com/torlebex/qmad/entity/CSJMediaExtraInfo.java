/*
 * Turns the loosely typed extra-info map an ad SDK hands back into typed objects: live room,
 * product, coupon, e-commerce info and group info, plus the reward and auth gold counts. All
 * parsing happens once in the constructor, which reads each key, casts the value to a JSONObject
 * and passes it to a private parse method that returns null when the key is absent. The flattening
 * getters then read from those nested objects and fall back to an empty string, false or -1111
 * when the object is missing. Only Category is a static nested class; the others are inner classes
 * tied to an outer instance.
 */
package com.torlebex.qmad.entity;

import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 穿山甲专属数据
 */
public class CSJMediaExtraInfo {

    /**
     * True only when the map's pro_type is the integer 2; stays false if it is missing or of
     * another type.
     */
    private boolean isLiveAd = false;
    private LiveAdProduct liveAdProduct;
    private LiveAdRoomInfo liveAdRoom;
    private Coupon coupon;
    private EComInfo ecomInfo;
    private GroupInfo groupInfo;
    //金币奖励数量，如果是激励视频广告才有值
    private String reward_gold = null;

    /**
     * Like reward_gold, set only when auth_reward_gold parses to a positive integer, otherwise
     * left null so callers can fall back.
     */
    private String auth_gold = null;

    /**
     * A null map leaves every field at its default: not live, and all nested objects and gold
     * values null.
     */
    public CSJMediaExtraInfo(Map<String, Object> extraMediaInfo) {
        if (extraMediaInfo == null) {
            return;
        }
        int proType = 0;
        try {
            // The cast unboxes an Integer. A missing key throws NullPointerException and a Long or
            // String throws ClassCastException; both are swallowed, so proType stays 0.
            proType = (int) extraMediaInfo.get("pro_type");
        } catch (Exception ignored) {
        }

        String reward_gold_text = null;
        try {
            // String.valueOf turns a missing value into the text "null" rather than null, so a
            // missing key is caught by the parse below instead.
            reward_gold_text = String.valueOf(extraMediaInfo.get("reward_gold"));
        } catch (Exception ignored) {
        }
        //金币数量为0或负数时走兜底
        try {
            // Examples: "50" is stored; "0" or "-3" fail the positive test; "null" or "12.5" make
            // parseInt throw, which is swallowed. In every case but the first, reward_gold stays
            // null.
            if (reward_gold_text != null && Integer.parseInt(reward_gold_text) > 0) {
                reward_gold = reward_gold_text;
            }
        } catch (Exception ignored) {
        }

        String auth_gold_text = null;
        try {
            auth_gold_text = String.valueOf(extraMediaInfo.get("auth_reward_gold"));
        } catch (Exception ignored) {
        }
        //金币数量为0或负数时走兜底
        try {
            if (auth_gold_text != null && Integer.parseInt(auth_gold_text) > 0) {
                auth_gold = auth_gold_text;
            }
        } catch (Exception ignored) {
        }

        isLiveAd = proType == 2;
        Object liveRoomExtra = extraMediaInfo.get("live_room");
        Object productExtra = extraMediaInfo.get("product");
        Object couponExtra = extraMediaInfo.get("coupon");
        Object extraInfo = extraMediaInfo.get("ecom_info");
        Object groupInfoExtra = extraMediaInfo.get("group_info");

        // An absent key casts to null and yields a null nested object. A value that is present but
        // not a JSONObject throws ClassCastException here; it is not caught and leaves the
        // constructor.
        JSONObject liveRoom = (JSONObject) liveRoomExtra;
        // Runs after both gold values are validated, so the room receives the same filtered
        // strings, null when not positive.
        liveAdRoom = parseLiveAdRoom(liveRoom,reward_gold,auth_gold);
        JSONObject product = (JSONObject) productExtra;
        liveAdProduct = parseLiveAdProduct(product);

        JSONObject couponJsonObj = (JSONObject) couponExtra;
        coupon = parseCoupon(couponJsonObj);

        JSONObject ecomInfoObj = (JSONObject) extraInfo;
        ecomInfo = parseEcomInfo(ecomInfoObj);

        JSONObject groupObjInfo = (JSONObject) groupInfoExtra;
        groupInfo = parseGroupInfo(groupObjInfo);
    }

    public String getAuth_gold() {
        return auth_gold;
    }

    /**
     * Missing keys fall back to the org.json opt defaults: 0 for numbers, an empty string for the
     * times and false for has_coupon.
     */
    private Coupon parseCoupon(JSONObject couponJSONObj) {
        if (couponJSONObj == null) {
            return null;
        }
        // Argument order must follow the Coupon constructor: amount, expire time, has-coupon flag,
        // start time, type, threshold.
        return new Coupon(
                couponJSONObj.optInt("amount"),
                couponJSONObj.optString("expire_time"),
                couponJSONObj.optBoolean("has_coupon"),
                couponJSONObj.optString("start_time"),
                couponJSONObj.optInt("type"),

                couponJSONObj.optInt("threshold")
        );
    }

    private EComInfo parseEcomInfo(JSONObject ecomInfoObj) {
        if (ecomInfoObj == null) {
            return null;
        }
        // The EComInfo constructor takes the flag before the text.
        return new EComInfo(
                ecomInfoObj.optInt("if_ecbudget"),
                ecomInfoObj.optString("discount_info")
        );
    }

    private GroupInfo parseGroupInfo(JSONObject groupObjInfo) {
        if (groupObjInfo == null) {
            return null;
        }
        // Each tag becomes an empty string rather than null when its key is missing.
        return new GroupInfo(
                groupObjInfo.optString("group_id"),
                groupObjInfo.optString("group_tag"),
                groupObjInfo.optString("card_tag")
        );
    }

    /**
     * Builds the image list from img_list, keeping only non-empty string entries. A missing array
     * gives an empty list, never null.
     */
    private LiveAdProduct parseLiveAdProduct(JSONObject productJSONObject) {
        if (productJSONObject == null) {
            return null;
        }
        JSONArray imgJSON = productJSONObject.optJSONArray("img_list");
        List<String> imgList = new ArrayList<>();
        if (imgJSON != null) {
            for (int i = 0; i < imgJSON.length(); i++) {
                Object img = imgJSON.opt(i);
                if (img instanceof String) {
                    String imgURL = (String) img;
                    if (TextUtil.isNotEmpty(imgURL)) {
                        imgList.add((String) img);
                    }
                }
            }
        }
        // Prices and sales count go through optInt, so a fractional JSON number such as 19.9
        // becomes 19 and a missing one becomes 0.
        LiveAdProduct product = new LiveAdProduct(
                productJSONObject.optInt("effective_price"),
                productJSONObject.optString("name"),
                productJSONObject.optInt("sell_num"),
                imgList,
                productJSONObject.optInt("regular_price")
        );
        return product;
    }

    /**
     * Combines the room's author, avatar and watch count with the gold strings validated in the
     * constructor.
     */
    private LiveAdRoomInfo parseLiveAdRoom(JSONObject liveAdRoomJSON,String reward_gold,String authGold) {
        if (liveAdRoomJSON == null) {
            return null;
        }
        LiveAdRoomInfo liveAdRoom = new LiveAdRoomInfo(
                liveAdRoomJSON.optString("author_nickname"),
                liveAdRoomJSON.optString("avatar_url"),
                liveAdRoomJSON.optInt("watch_count"),
                reward_gold,authGold
        );
        return liveAdRoom;
    }

    public boolean isLiveAd() {
        return isLiveAd;
    }

    public LiveAdProduct getLiveAdProduct() {
        return liveAdProduct;
    }

    public String getReward_gold() {
        return reward_gold;
    }

    public void setLiveAdProduct(LiveAdProduct liveAdProduct) {
        this.liveAdProduct = liveAdProduct;
    }

    public LiveAdRoomInfo getLiveAdRoom() {
        return liveAdRoom;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public EComInfo getEcomInfo() {
        return ecomInfo;
    }

    public void setEcomInfo(EComInfo ecomInfo) {
        this.ecomInfo = ecomInfo;
    }


    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Product name, or an empty string when no product was parsed.
     */
    public String getName() {
        if (liveAdProduct != null) {
            return liveAdProduct.getName();
        }
        return "";
    }

    /**
     * String form of the coupon amount; for example, amount 20 gives "20". An empty string means
     * no coupon, whereas "0" means a coupon whose amount was missing or zero.
     */
    public String getAmount() {
        if (coupon != null) {
            return "" + coupon.getAmount();
        }
        return "";
    }

    public String getExpire_time() {
        if (coupon != null) {
            return "" + coupon.getExpireTime();
        }
        return "";
    }

    public String getStart_time() {
        if (coupon != null) {
            return "" + coupon.getStartTime();
        }
        return "";
    }

    /**
     * Coupon type as text: the parsed value, "0" if the key was missing, and "" when there is no
     * coupon.
     */
    public String getType() {
        if (coupon != null) {
            return "" + coupon.getType();
        }
        return "";
    }

    /**
     * False both when there is no coupon and when the coupon was not yet claimed.
     */
    public boolean hasCoupon() {
        if (coupon != null) {
            return coupon.getHasCoupon();
        }
        return false;
    }

    public String getDisCountInfo() {
        if (ecomInfo != null) {
            return ecomInfo.getDiscountInfo();
        }
        return "";
    }

    /**
     * -1111 marks missing e-commerce info, kept apart from the 0 and 1 the flag itself carries.
     */
    public int getEcBudget() {
        if (ecomInfo != null) {
            return ecomInfo.getIfEcBudget();
        }
        return -1111;
    }

    /**
     * Boxed fields let the getters map null to 0 or false, though this constructor takes
     * primitives, so parsed coupons never hold null there.
     */
    public class Coupon {
        private Integer amount; // 优惠券的面值
        private String expireTime; // 优惠券的过期时间
        private Boolean hasCoupon; // 是否拥有优惠券，没领取-false 已领取-true

        private String startTime; //  优惠券的开始时间
        private Integer type; //优惠券的类型，1:满减，2:固定面值

        public Integer getThreshold() {
            return threshold == null ? 0 : threshold;
        }

        private Integer threshold; //优惠券的消费门槛
        public Coupon(int amount, String expireTime, boolean hasCoupon, String startTime, int type, int threshold) {
            this.amount = amount;
            this.expireTime = expireTime;
            this.hasCoupon = hasCoupon;
            this.startTime = startTime;
            this.type = type;
            this.threshold = threshold;
        }

        public Integer getAmount() {
            return amount == null ? 0 : amount;
        }

        public String getExpireTime() {
            return expireTime;
        }


        public boolean getHasCoupon() {
            return hasCoupon == null ? false : hasCoupon;
        }

        public String getStartTime() {
            return startTime;
        }

        public Integer getType() {
            return type == null ? 0 : type;
        }
    }

    /**
     * Holds the discount text and the dedicated-price flag from ecom_info.
     */
    public class EComInfo {
        private String discountInfo; // 优惠信息
        private int ifEcBudget; // 是否ecom申请享受专属价格广告，0-否 1-是

        public EComInfo(int ifEcBudget, String discountInfo) {
            this.ifEcBudget = ifEcBudget;
            this.discountInfo = discountInfo;
        }

        public String getDiscountInfo() {
            return discountInfo;
        }

        public int getIfEcBudget() {
            return ifEcBudget;
        }

        public void setDiscountInfo(String discountInfo) {
            this.discountInfo = discountInfo;
        }

        public void setIfEcBudget(int ifEcBudget) {
            this.ifEcBudget = ifEcBudget;
        }
    }
    public class GroupInfo {
        private String groupId; //common_search关键词
        private String groupTag; //第二行tag标签
        private String cardTag; //第三行tag标签

        public GroupInfo(String groupId, String groupTag, String cardTag) {
            this.groupId = groupId;
            this.groupTag = groupTag;
            this.cardTag = cardTag;
        }

        public String getCardTag() {
            return cardTag;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupTag() {
            return groupTag;
        }

        public void setCardTag(String cardTag) {
            this.cardTag = cardTag;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupTag(String groupTag) {
            this.groupTag = groupTag;
        }
    }

    /**
     * Filled by parseLiveAdProduct, which never sets category, so it stays null unless setCategory
     * is called. Setters return this for chaining, except setRegularPrice.
     */
    public class LiveAdProduct {
        private int effectivePrice; //售价， 单位元
        private String name; //商品名称
        private int sellNum; //销量 numwan
        private List<String> imgList; //商品图片列表
        private Category category;
        private int regularPrice;
        public LiveAdProduct(int effectivePrice, String name, int sellNum, List<String> imgList, int regularPrice) {
            this.effectivePrice = effectivePrice;
            this.name = name;
            this.sellNum = sellNum;
            this.imgList = imgList;
            this.regularPrice =regularPrice;
        }

        public Category getCategory() {
            return category;
        }

        public int getEffectivePrice() {
            return effectivePrice;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public String getName() {
            return name;
        }

        public int getRegularPrice() {
            return regularPrice;
        }

        public int getSellNum() {
            return sellNum;
        }

        public LiveAdProduct setCategory(Category category) {
            this.category = category;
            return this;
        }

        public LiveAdProduct setEffectivePrice(int effectivePrice) {
            this.effectivePrice = effectivePrice;
            return this;
        }

        public LiveAdProduct setImgList(List<String> imgList) {
            this.imgList = imgList;
            return this;
        }

        public LiveAdProduct setName(String name) {
            this.name = name;
            return this;
        }

        public void setRegularPrice(int regularPrice) {
            this.regularPrice = regularPrice;
        }

        public LiveAdProduct setSellNum(int sellNum) {
            this.sellNum = sellNum;
            return this;
        }
    }

    /**
     * Static, so it can be built without a CSJMediaExtraInfo instance; chained setters fill it,
     * and nothing in this class creates one.
     */
    public static class Category {
        private String first_category; // 一级类目
        private String second_category; // 二级类目
        private String third_category; // 三级类目

        public Category setFirst_category(String first_category) {
            this.first_category = first_category;
            return this;
        }

        public Category setSecond_category(String second_category) {
            this.second_category = second_category;
            return this;
        }

        public Category setThird_category(String third_category) {
            this.third_category = third_category;
            return this;
        }

        public String getFirst_category() {
            return first_category;
        }

        public String getSecond_category() {
            return second_category;
        }

        public String getThird_category() {
            return third_category;
        }
    }
}
