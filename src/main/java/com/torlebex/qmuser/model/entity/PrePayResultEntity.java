package com.torlebex.qmuser.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The order made for a reward: its number, how it is paid (pay_type) and the data the payment
 * needs; coin is the user's coins, totalCoin what the reward costs.
 */
public class PrePayResultEntity implements INetEntity {
    private String order_no;
    private String pay_type;
    private String sc_data;
    private String coin;
    private String new_reward;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getSc_data() {
        return sc_data;
    }

    public void setSc_data(String sc_data) {
        this.sc_data = sc_data;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getNew_reward() {
        return new_reward;
    }

    public void setNew_reward(String new_reward) {
        this.new_reward = new_reward;
    }

    private transient int totalCoin;

    public boolean isNewReward() {
       return "1".equals(new_reward);
    }

    public int getTotalCoin() {
       return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
       this.totalCoin = totalCoin;
    }
}
