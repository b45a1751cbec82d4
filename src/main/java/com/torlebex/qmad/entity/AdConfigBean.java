/*
 * Holds ad slot settings in one mutable bean. For each of the splash, up-down, middle, bottom and
 * reward slots it keeps an advertiser, appid and posId string and an int select*Pos value. It also
 * keeps animation and layout style strings, per-slot AdvStyle strings for up-down, middle and
 * bottom, and a bottom source string. Values go in only through the setters and come out only
 * through the getters, and no method reads a field other than its own. The getters follow two
 * conventions: some turn a null string into "", and others return the stored value as it is.
 */
package com.torlebex.qmad.entity;

public class AdConfigBean {
    /**
     * These seven ints start at 0 and keep that value until their setters run, so reading an unset
     * one gives 0, the same result as an explicit setSelect...Pos(0).
     */
    private int selectAnimationPos;
    private int selectBottomPos;
    private int selectLayoutPos;
    private int selectMiddlePos;
    private int selectRewardPos;
    private int selectSplashPos;
    private int selectUpDownPos;
    /**
     * Every slot uses the same three strings: advertiser, appid and posId. Their getters below
     * never return null.
     */
    private String splashAdvertiser;
    private String splashAppid;
    private String splashPosId;
    private String updownAdvertiser;
    private String updownAppid;
    private String updownPosId;
    private String middleAdvertiser;
    private String middleAppid;
    private String middlePosId;
    private String bottomAdvertiser;
    private String bottomAppid;
    private String bottomPosId;
    private String rewardAdvertiser;
    private String rewardAppid;
    private String rewardPosId;
    private String animationStyle;
    private String layoutStyle;


    /**
     * Unlike the slot strings above, these three style fields and bottomSourceFrom have plain
     * getters, so they come back null when never set.
     */
    private String updownAdvStyle;
    private String middleAdvStyle;
    private String bottomAdvStyle;

    private String bottomSourceFrom;

    public int getSelectAnimationPos() {
        return selectAnimationPos;
    }

    public int getSelectBottomPos() {
        return selectBottomPos;
    }

    public int getSelectLayoutPos() {
        return selectLayoutPos;
    }

    public int getSelectMiddlePos() {
        return selectMiddlePos;
    }

    public int getSelectRewardPos() {
        return selectRewardPos;
    }

    public int getSelectSplashPos() {
        return selectSplashPos;
    }

    public int getSelectUpDownPos() {
        return selectUpDownPos;
    }

    /**
     * Returns the raw field with no substitution, so callers must handle null here, unlike
     * getUpdownAdvertiser and its siblings.
     */
    public String getUpdownAdvStyle() {
        return updownAdvStyle;
    }

    public String getMiddleAdvStyle() {
        return middleAdvStyle;
    }

    public String getBottomAdvStyle() {
        return bottomAdvStyle;
    }

    /**
     * Returns null when setBottomSourceFrom was never called or was given null.
     */
    public String getBottomSourceFrom() {
        return bottomSourceFrom;
    }

    public void setSelectAnimationPos(int selectAnimationPos) {
        this.selectAnimationPos = selectAnimationPos;
    }

    public void setSelectBottomPos(int selectBottomPos) {
        this.selectBottomPos = selectBottomPos;
    }

    public void setSelectLayoutPos(int selectLayoutPos) {
        this.selectLayoutPos = selectLayoutPos;
    }

    public void setSelectMiddlePos(int selectMiddlePos) {
        this.selectMiddlePos = selectMiddlePos;
    }

    public void setSelectRewardPos(int selectRewardPos) {
        this.selectRewardPos = selectRewardPos;
    }

    public void setSelectSplashPos(int selectSplashPos) {
        this.selectSplashPos = selectSplashPos;
    }

    public void setSelectUpDownPos(int selectUpDownPos) {
        this.selectUpDownPos = selectUpDownPos;
    }

    /**
     * Returns "" when the field was never set or was set to null. For example,
     * setSplashAdvertiser(null) followed by getSplashAdvertiser() returns "" rather than null. The
     * same ternary repeats for every advertiser, appid and posId getter below.
     */
    public String getSplashAdvertiser() {
        return null != splashAdvertiser ? splashAdvertiser : "";
    }

    public String getSplashAppid() {
        return null != splashAppid ? splashAppid : "";
    }

    public String getSplashPosId() {
        return null != splashPosId ? splashPosId : "";
    }

    public String getUpdownAdvertiser() {
        return null != updownAdvertiser ? updownAdvertiser : "";
    }

    public String getUpdownAppid() {
        return null != updownAppid ? updownAppid : "";
    }

    public String getUpdownPosId() {
        return null != updownPosId ? updownPosId : "";
    }

    public String getMiddleAdvertiser() {
        return null != middleAdvertiser ? middleAdvertiser : "";
    }

    public String getMiddleAppid() {
        return null != middleAppid ? middleAppid : "";
    }

    public String getMiddlePosId() {
        return null != middlePosId ? middlePosId : "";
    }

    public String getBottomAdvertiser() {
        return null != bottomAdvertiser ? bottomAdvertiser : "";
    }

    public String getBottomAppid() {
        return null != bottomAppid ? bottomAppid : "";
    }

    public String getBottomPosId() {
        return null != bottomPosId ? bottomPosId : "";
    }

    public String getRewardAdvertiser() {
        return null != rewardAdvertiser ? rewardAdvertiser : "";
    }

    public String getRewardAppid() {
        return null != rewardAppid ? rewardAppid : "";
    }

    public String getRewardPosId() {
        return null != rewardPosId ? rewardPosId : "";
    }

    /**
     * animationStyle and layoutStyle also turn null into "". Their int counterparts
     * selectAnimationPos and selectLayoutPos fall back to 0 instead.
     */
    public String getAnimationStyle() {
        return null != animationStyle ? animationStyle : "";
    }

    public String getLayoutStyle() {
        return null != layoutStyle ? layoutStyle : "";
    }

    /**
     * Setters store the argument as given, null included. The empty-string substitution happens
     * only on read, so the field itself may still hold null.
     */
    public void setSplashAdvertiser(String splashAdvertiser) {
        this.splashAdvertiser = splashAdvertiser;
    }

    public void setSplashAppid(String splashAppid) {
        this.splashAppid = splashAppid;
    }

    public void setSplashPosId(String splashPosId) {
        this.splashPosId = splashPosId;
    }

    public void setUpdownAdvertiser(String updownAdvertiser) {
        this.updownAdvertiser = updownAdvertiser;
    }

    public void setUpdownAppid(String updownAppid) {
        this.updownAppid = updownAppid;
    }

    public void setUpdownPosId(String updownPosId) {
        this.updownPosId = updownPosId;
    }

    public void setMiddleAdvertiser(String middleAdvertiser) {
        this.middleAdvertiser = middleAdvertiser;
    }

    public void setMiddleAppid(String middleAppid) {
        this.middleAppid = middleAppid;
    }

    public void setMiddlePosId(String middlePosId) {
        this.middlePosId = middlePosId;
    }

    public void setBottomAdvertiser(String bottomAdvertiser) {
        this.bottomAdvertiser = bottomAdvertiser;
    }

    public void setBottomAppid(String bottomAppid) {
        this.bottomAppid = bottomAppid;
    }

    public void setBottomPosId(String bottomPosId) {
        this.bottomPosId = bottomPosId;
    }

    public void setRewardAdvertiser(String rewardAdvertiser) {
        this.rewardAdvertiser = rewardAdvertiser;
    }

    public void setRewardAppid(String rewardAppid) {
        this.rewardAppid = rewardAppid;
    }

    public void setRewardPosId(String rewardPosId) {
        this.rewardPosId = rewardPosId;
    }

    public void setAnimationStyle(String animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * setLayoutStyle(null) is allowed and later reads back as "" through getLayoutStyle.
     */
    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * These setters feed the getters that do no null substitution, so a null passed here comes
     * back out unchanged as null.
     */
    public void setUpdownAdvStyle(String updownAdvStyle) {
        this.updownAdvStyle = updownAdvStyle;
    }

    public void setMiddleAdvStyle(String middleAdvStyle) {
        this.middleAdvStyle = middleAdvStyle;
    }

    public void setBottomAdvStyle(String bottomAdvStyle) {
        this.bottomAdvStyle = bottomAdvStyle;
    }

    public void setBottomSourceFrom(String bottomSourceFrom) {
        this.bottomSourceFrom = bottomSourceFrom;
    }
}
