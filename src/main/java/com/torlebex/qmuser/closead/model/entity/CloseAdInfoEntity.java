/*
 * Carries the data for the page shown before ads are turned off: a list of purchasable options, an
 * activity slot entity and a set of agreement entries, all held in mutable fields with plain
 * getters and setters. Each option keeps its values as strings, and its boolean helpers turn
 * string codes such as status, subtitle_style, category and tourist_pay into view decisions. Most
 * option getters pass the field through TextUtil.replaceNullString before returning it, so helpers
 * that read through a getter see that result rather than the raw field.
 */
package com.torlebex.qmuser.closead.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * Description :关闭广告前置页数据信息类
 */
public class CloseAdInfoEntity implements INetEntity {
    /**
     * The options list. getContent returns this reference as stored, so it is null until set, and
     * changes made through the returned list change this entity.
     */
    private List<ContentEntity> content;
    /**
     * 运营位实体数据
     */
    private ActivityEntity activity;
    /**
     * 协议信息
     */
    private ProtocolEntity protocol;


    /**
     * One purchasable option. Prices, days, codes and flags are all strings, so the helpers below
     * use exact string matches: status "1" counts as selected but " 1" does not.
     */
    public static class ContentEntity implements INetEntity {
        /**
         * 价格
         */
        private String discount;
        /**
         * 原价
         */
        private String original_price;
        private String day;
        private String title;
        private String category;
        /**
         * 是否自动支付，当有值时说明自动支付
         */
        private String auto_pay_tip;
        private String subtitle;
        private String subtitle_style;
        //当前状态(0:未选中;1:选中)
        private String status;
        private String show;
        private String event_statistic;
        private String new_event_statistic;
        private String vip_type;
        private String code;
        private String money;
        //后端标记，为1时游客可购买
        private String tourist_pay;
        /**
         * 产品id
         */
        private String productId;
        /**
         * 卡券列表
         */
        private List<CouponEntity> coupon_list;
        /**
         * Unlike most getters in this class, this returns the field as stored, without
         * TextUtil.replaceNullString.
         */
        public String getAuto_pay_tip() {
            return auto_pay_tip;
        }

        public String getCategory() {
            return TextUtil.replaceNullString(category);
        }

        public String getCode() {
            return TextUtil.replaceNullString(code);
        }

        /**
         * Returned as stored, so it is null when no coupon list was set.
         */
        public List<CouponEntity> getCoupon_list() {
            return coupon_list;
        }

        public String getDay() {
            return TextUtil.replaceNullString(day);
        }

        public String getDiscount() {
            return TextUtil.replaceNullString(discount);
        }

        public String getEvent_statistic() {
            return TextUtil.replaceNullString(event_statistic);
        }

        public String getMoney() {
            return TextUtil.replaceNullString(money);
        }

        public String getNew_event_statistic() {
            return TextUtil.replaceNullString(new_event_statistic);
        }

        public String getOriginal_price() {
            return TextUtil.replaceNullString(original_price);
        }

        public String getProductId() {
            return TextUtil.replaceNullString(productId);
        }

        public String getShow() {
            return TextUtil.replaceNullString(show);
        }

        public String getStatus() {
            return TextUtil.replaceNullString(status);
        }

        public String getSubtitle() {
            return TextUtil.replaceNullString(subtitle);
        }

        public String getSubtitle_style() {
            return TextUtil.replaceNullString(subtitle_style);
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }

        public String getVip_type() {
            return TextUtil.replaceNullString(vip_type);
        }

        //是否自动支付视图
        public boolean isAutoPay() {
            // Tests the raw auto_pay_tip field with TextUtil.isNotEmpty rather than reading it
            // through its getter.
            return TextUtil.isNotEmpty(auto_pay_tip);
        }

        //当前item当前状态为 选中
        public boolean isCurrentSelected() {
            // This and isCurrentUnselected are not complements. A status that is unset or is any
            // value other than "1" or "0" makes both return false.
            return "1".equals(getStatus());
        }

        //当前item当前状态为 未选中
        public boolean isCurrentUnselected() {
            return "0".equals(getStatus());
        }

        //是否默认选中：{"subtitle_style":"4"}且没有status属性
        public boolean isDefaultSelectedStatus() {
            // Both conditions must hold. For example, subtitle_style "4" with status "1" gives
            // false, because any non-empty status overrides the default.
            return "4".equals(getSubtitle_style()) && TextUtil.isEmpty(getStatus());
        }

        //是否是单本无广告
        public boolean isSingleBookNoAd() {
            // Case-sensitive match of category against "bv". "BV" gives false.
            return "bv".equals(getCategory());
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCoupon_list(List<CouponEntity> coupon_list) {
            this.coupon_list = coupon_list;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setEvent_statistic(String event_statistic) {
            this.event_statistic = event_statistic;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNew_event_statistic(String new_event_statistic) {
            this.new_event_statistic = new_event_statistic;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setShow(String show) {
            this.show = show;
        }

        /**
         * isCurrentSelected and isCurrentUnselected read this value. Any non-empty value also
         * makes isDefaultSelectedStatus return false.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setSubtitle_style(String subtitle_style) {
            this.subtitle_style = subtitle_style;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        /**
         * Reads the tourist_pay field directly, and this class has no setter for it. Only the
         * exact string "1" gives true, so null or "0" gives false.
         */
        public boolean touristCanPay() {
            return "1".equals(tourist_pay);
        }
    }

    /**
     * Agreement entries. The getters return the fields as stored, without
     * TextUtil.replaceNullString, so each one is null until it has a value.
     */
    public static class ProtocolEntity implements INetEntity {
        private String Privacy;//隐私
        private String User;//用户协议
        private String AutoPay;//续费协议
        private String vip;//连续包月

        public String getAutoPay() {
            return AutoPay;
        }

        public String getPrivacy() {
            return Privacy;
        }

        public String getUser() {
            return User;
        }

        public String getVip() {
            return vip;
        }

        public void setPrivacy(String privacy) {
            Privacy = privacy;
        }

        public void setUser(String user) {
            User = user;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }
    }

    /**
     * Returned as stored, so it is null until set.
     */
    public ActivityEntity getActivity() {
        return activity;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public ProtocolEntity getProtocol() {
        return protocol;
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public void setProtocol(ProtocolEntity protocol) {
        this.protocol = protocol;
    }
}
