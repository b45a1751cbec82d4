/*
 * Carries the whole reward page as parsed from one response, plus the wish the user has picked
 * now. gift_list is nested: the outer list holds the pages and each inner list holds the gifts on
 * one page. getGiftList returns that same list under a second name, and getTodayLimitReward
 * returns the same field as getToday_limit_reward. The picked wish lives only in the transient
 * currentMessage, which setCurrentMessage sets.
 */
package com.torlebex.qmuser.bookreward.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmuser.model.entity.AuthorDetailEntity;
import com.torlebex.qmuser.model.entity.SelectedMessage;

import java.util.List;
import java.util.Map;

/**
 * The reward page of a book: the author, the user's coins, the gifts by page, the wishes of each
 * gift, the ways to pay, today's limit and the users who rewarded. The wish chosen now is kept by
 * the page.
 */
public class RewardInfoEntity implements INetEntity {
    private AuthorDetailEntity author_detail;
    private String coin;
    /**
     * The outer index is the page and the inner index is the gift on that page; for example,
     * gift_list.get(1).get(0) is the first gift of the second page.
     */
    private List<List<GiftInfoEntity>> gift_list;
    /**
     * Maps a string key to a list of wish texts; nothing here checks that each gift has an entry,
     * so a lookup can return null.
     */
    private Map<String, List<String>> reward_gift_message;
    private List<String> pay_config;
    private String reward_rule_url;
    private List<RewardUserEntity> reward_user;
    private String reward_user_num;
    /**
     * Both daily limits are ints, so they read 0 until they are set, where the String fields read
     * null.
     */
    private int today_max_reward;
    private int today_limit_reward;

    public AuthorDetailEntity getAuthor_detail() {
        return author_detail;
    }

    public void setAuthor_detail(AuthorDetailEntity author_detail) {
        this.author_detail = author_detail;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public List<List<GiftInfoEntity>> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<List<GiftInfoEntity>> gift_list) {
        this.gift_list = gift_list;
    }

    public Map<String, List<String>> getReward_gift_message() {
        return reward_gift_message;
    }

    public void setReward_gift_message(Map<String, List<String>> reward_gift_message) {
        this.reward_gift_message = reward_gift_message;
    }

    public List<String> getPay_config() {
        return pay_config;
    }

    public void setPay_config(List<String> pay_config) {
        this.pay_config = pay_config;
    }

    public String getReward_rule_url() {
        return reward_rule_url;
    }

    public void setReward_rule_url(String reward_rule_url) {
        this.reward_rule_url = reward_rule_url;
    }

    public List<RewardUserEntity> getReward_user() {
        return reward_user;
    }

    public void setReward_user(List<RewardUserEntity> reward_user) {
        this.reward_user = reward_user;
    }

    public String getReward_user_num() {
        return reward_user_num;
    }

    public void setReward_user_num(String reward_user_num) {
        this.reward_user_num = reward_user_num;
    }

    public int getToday_max_reward() {
        return today_max_reward;
    }

    public void setToday_max_reward(int today_max_reward) {
        this.today_max_reward = today_max_reward;
    }

    public int getToday_limit_reward() {
        return today_limit_reward;
    }

    public void setToday_limit_reward(int today_limit_reward) {
        this.today_limit_reward = today_limit_reward;
    }

    /**
     * Transient page state that stays null until setCurrentMessage is first called.
     */
    private transient SelectedMessage currentMessage;

    public List<List<GiftInfoEntity>> getGiftList() {
       return gift_list;
    }

    public int getTodayLimitReward() {
       return today_limit_reward;
    }

    public SelectedMessage getCurrentMessage() {
       return currentMessage;
    }

    /**
     * Replaces any earlier choice with a new SelectedMessage; a reference a caller already holds
     * to the old one does not change.
     */
    public void setCurrentMessage(int index, String type, String content) {
       currentMessage = new SelectedMessage(index, type, content);
    }
}
