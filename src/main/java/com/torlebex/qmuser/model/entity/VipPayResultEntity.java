/*
 * Holds the server's reply to a VIP payment report and turns its string codes into yes/no answers.
 * isPaySuccess reads status only through getStatus, which applies a fallback value, while
 * isAutoPay and isSignedSuccess read their fields directly.
 */
package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

public class VipPayResultEntity implements INetEntity {
    private String amount;
    private String goods_price;
    private String status;
    private String title;
    private String purchase_goods;
    private String signed_status;
    private String execute_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getStatus() {
        // Status goes through TextUtil.replaceNullString with "99" as the replacement value.
        // Because isPaySuccess reads status only through this getter, a "99" result can never
        // count as success.
        return TextUtil.replaceNullString(status, "99");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPurchase_goods() {
        return purchase_goods;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPurchase_goods(String purchase_goods) {
        this.purchase_goods = purchase_goods;
    }

    public String getExecute_time() {
        return execute_time;
    }

    /**
     * 是否是自动续费
     *
     * @return
     */
    public boolean isAutoPay() {
        // Both goods_price and execute_time must be non-empty by TextUtil.isNotEmpty. For example,
        // a price with no execute_time gives false.
        return TextUtil.isNotEmpty(goods_price) && TextUtil.isNotEmpty(execute_time);
    }


    /**
     * 是否是支付成功
     *
     * @return
     */
    public boolean isPaySuccess() {
        return "1".equals(getStatus());
    }

    /**
     * 签约是否成功
     *
     * @return
     */
    public boolean isSignedSuccess() {
        // signed_status is read without any fallback. A null value, or anything other than "1",
        // gives false, because the literal is the receiver of equals.
        return "1".equals(signed_status);
    }
}
