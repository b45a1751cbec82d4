/*
 * Holds a text-link ad setting read from the network and turns its position and type codes into
 * the string codes used for stats. getSiteId derives a code from textLinkPos alone, while
 * getStatidId checks textLinkType first and falls back to the nested TextLinkConfig. The other
 * members are plain accessors, a few of which return defaults instead of null.
 */
package com.torlebex.qmad.entity;

import com.torlebex.qmad.qmsdk.config.CoinPosition;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class AdTextLinkEntity implements INetEntity {
    private String desc;

    private String type;

    private int duration;
    /* 文字链的样式，-1：不开启，0：不限制，1：小说阅读，2：看书赚钱，4：静音朗读，3：一键听，5：听书赚钱，6：背景电子书 */
    private String triggerAdEnable;
    /**
     * Source of the stat code in getStatidId whenever textLinkType is neither 2 nor 3; may be
     * null.
     */
    private TextLinkConfig finalWordLinkSelection;
    /**
     * Never handed out as null: the getter creates an empty config on first access.
     */
    private WordLinkPositionConfig wordLinkPositionConfig;
    private CoinPosition coinPosition;
    /* 文字链样式, 1:完成阅读 2：阅读时长赚钱，3：广版激励 */
    private int textLinkType;
    /* 文字链阅读时长赚钱场景下，1：书架入口，2：我的页面，3：消费赚钱-书城，4：消费赚钱-书架，5：书架tab，6：书城tab*/
    private int textLinkPos;
    // 聚合sdk拓展id
    private int position_id;

    public CoinPosition getCoinPosition() {
        return coinPosition;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public int getDuration() {
        return duration;
    }

    public TextLinkConfig getFinalWordLinkSelection() {
        return finalWordLinkSelection;
    }

    public int getPosition_id() {
        return position_id;
    }

    /**
     * Groups textLinkPos into four site codes: 6 gives "1", 3 or 4 give "2", 1 or 5 give "3", and
     * 2 gives "4". Any other value, including the unset default 0, gives "0". For example,
     * textLinkPos 5 (bookshelf tab) returns "3".
     */
    public String getSiteId() {
        if (6 == textLinkPos) {
            return "1";     // 书城tab

        } else if (4 == textLinkPos || 3 == textLinkPos) {
            return "2";     // 消费赚钱-书城,消费赚钱-书架

        } else if (1 == textLinkPos || 5 == textLinkPos) {
            return "3";              //书架入口, 书架-tab

        } else if (2 == textLinkPos) {
            return "4";           //我的页面

        } else {
            return "0";
        }
    }

    /**
     * textLinkType 2 or 3 decides the code before the selection is looked at, so a set
     * finalWordLinkSelection is ignored for those types. With type 1 and a selection, the result
     * is that selection's stat code; with no selection it is "0".
     */
    public String getStatidId() {
        if (textLinkType == 2) {    //阅读时长赚钱
            return "1";

        } else if (textLinkType == 3) {    //广版激励
            return "2";
        }

        if (finalWordLinkSelection != null) {
            return finalWordLinkSelection.getStatCode();
        }
        return "0";
    }

    public int getTextLinkPos() {
        return textLinkPos;
    }

    public int getTextLinkType() {
        return textLinkType;
    }

    public String getTriggerAdEnable() {
        return triggerAdEnable;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setCoinPosition(CoinPosition coinPosition) {
        this.coinPosition = coinPosition;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFinalWordLinkSelection(TextLinkConfig finalWordLinkSelection) {
        this.finalWordLinkSelection = finalWordLinkSelection;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public void setTextLinkPos(int textLinkPos) {
        this.textLinkPos = textLinkPos;
    }

    public void setTextLinkType(int textLinkType) {
        this.textLinkType = textLinkType;
    }

    public void setTriggerAdEnable(String triggerAdEnable) {
        this.triggerAdEnable = triggerAdEnable;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWordLinkPositionConfig(WordLinkPositionConfig wordLinkPositionConfig) {
        this.wordLinkPositionConfig = wordLinkPositionConfig;
    }

    /**
     * Stores the new config in the field, so later calls return the same instance until
     * setWordLinkPositionConfig replaces it.
     */
    public WordLinkPositionConfig getWordLinkPositionConfig() {
        if (wordLinkPositionConfig == null) {
            wordLinkPositionConfig = new WordLinkPositionConfig();
        }
        return wordLinkPositionConfig;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null desc or type shows as null here while the getters
        // return an empty string.
        return "AdTextLinkEntity{" +
                ", textLinkTpye=" + textLinkType +
                ", textLinkTPos=" + textLinkPos +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
