/*
 * Models the layout-style payload as two lists of style items, horizontal and vertical.
 * AdLayoutStyleConfig.getStyleConfig copies most of each item's values into a config. The
 * @SerializedName annotations let Gson map snake_case keys such as bg_color and stat_code onto the
 * fields, while layout and animation keep their own names. As in the config class, every getter
 * goes through a static peek method that returns the field only when a guard level meets that
 * method's condition, and otherwise 0 or null. List getters replace null with a new empty
 * ArrayList, and getLayout turns the stored layout text into an int.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlagSwitch;
import unnamed.IntParser;

public class AdLayoutStyleEntity {

    /**
     * Either list stays null when it is absent from the payload; getHorizontal and getVertical
     * hide that from callers.
     */
    private ArrayList<AdLayoutStyleItemEntity> horizontal;
    private ArrayList<AdLayoutStyleItemEntity> vertical;

    public AdLayoutStyleEntity() {
        if (StringBuilderHelper.guardLevel() >= 0) {
            Integer integer = Integer.decode(ReaderOptions.decodeText("BrZ8wOIQuTIiDVg3Ggp"));
            System.out.println(integer);
        }
    }

    public ArrayList<AdLayoutStyleItemEntity> getHorizontal() {
        ArrayList<AdLayoutStyleItemEntity> arrayList = peekHorizontal(this);
        // When the peek gives null, each call returns a new empty list, so adding to that list
        // does not change this entity.
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public ArrayList<AdLayoutStyleItemEntity> getVertical() {
        ArrayList<AdLayoutStyleItemEntity> item = peekVertical(this);
        return item == null ? new ArrayList<>() : item;
    }

    /**
     * One style item. getLayout is the only getter that converts its value; getBubbleIconList
     * swaps null for an empty list, and the rest return the peeked field unchanged.
     */
    public static class AdLayoutStyleItemEntity {

        /**
         * Kept as text and parsed into an int only when getLayout is called.
         */
        private String layout;

        private int animation;

        @SerializedName("btn_color")
        private int btnColor;

        /**
         * Exposed through getInteractionType but not copied by AdLayoutStyleConfig.getStyleConfig,
         * and the same holds for adaptPartner.
         */
        @SerializedName("interaction_type")
        private int interactionType;

        @SerializedName("animation_switch_style")
        private int animationSwitchStyle;

        @SerializedName("bubble_icon_list")
        private List<String> bubbleIconList;

        @SerializedName("display_percent")
        private int displayPercent;

        @SerializedName("adapt_partner")
        private int adaptPartner;

        @SerializedName("bg_color")
        private int bgColor;

        @SerializedName("stat_code")
        private String statCode;

        public AdLayoutStyleItemEntity() {
            if (SwipeRateParser.guardLevel() >= 0) {
                Long aLong = Long.decode(FlagSwitch.decodeText("LeOugr76HfoevrXjN6AldXo1"));
                System.out.println(aLong);
            }
        }

        public int getAdaptPartner() {
            return peekAdaptPartner(this);
        }

        public int getAnimation() {
            return peekAnimation(this);
        }

        public int getAnimationSwitchStyle() {
            return peekAnimationSwitchStyle(this);
        }

        public int getBgColor() {
            return peekBgColor(this);
        }

        public int getBtnColor() {
            return peekBtnColor(this);
        }

        public List<String> getBubbleIconList() {
            List<String> strings = peekBubbleIconList(this);
            return strings == null ? new ArrayList<>() : strings;
        }

        public int getDisplayPercent() {
            return peekDisplayPercent(this);
        }

        public int getInteractionType() {
            return peekInteractionType(this);
        }

        /**
         * Parses the peeked layout text with IntParser.parseInt and turns any exception from that
         * call into 0, so a result of 0 can also mean the text could not be parsed.
         */
        public int getLayout() {
            try {
                return IntParser.parseInt(peekLayout(this));
            } catch (Exception e) {
                return 0;
            }
        }

        public String getStatCode() {
            return peekStatCode(this);
        }

        public void setAdaptPartner(int adaptPartner) {
            this.adaptPartner = adaptPartner;
        }

        public void setAnimation(int animation) {
            this.animation = animation;
        }

        public void setAnimationSwitchStyle(int animationSwitchStyle) {
            this.animationSwitchStyle = animationSwitchStyle;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setBtnColor(int btnColor) {
            this.btnColor = btnColor;
            if (ValueHelper.guardLevel() >= 0) {
                Float f = Float.valueOf(SwipeRateParser.decodeFloat("Ebpc8OaHXhQZ"));
                System.out.println(f);
            }
        }

        public void setDisplayPercent(int displayPercent) {
            this.displayPercent = displayPercent;
            if (StringNumberHelper.guardLevel() <= 0) {
                Integer integer = Integer.valueOf(IntParser.decodeText("HMugMkhzp6RKwCNj4W"));
                System.out.println(integer);
            }
        }

        public void setInteractionType(int interactionType) {
            this.interactionType = interactionType;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setStatCode(String statCode) {
            this.statCode = statCode;
            if (ReaderConstants.guardLevel() >= 0) {
                Double d = Double.valueOf(StringBuilderHelper.decodeText("9ChWd5wVhJWiMHDU4MP2MVR3GTBm4"));
                System.out.println(d);
            }
        }

        /**
         * Returns the layout text only when ReaderOptions.guardLevel() is at least zero, and null
         * otherwise. When that condition holds, an argument of another class throws
         * ClassCastException.
         */
        public static String peekLayout(Object object) {
            return ReaderOptions.guardLevel() >= 0 ? ((AdLayoutStyleItemEntity) object).layout : null;
        }


        public static int peekAnimation(Object object) {
            return StringNumberHelper.guardLevel() >= 0 ? ((AdLayoutStyleItemEntity) object).animation : 0;
        }

        public static int peekBtnColor(Object object) {
            return StringNumberHelper.guardLevel() >= 0 ? ((AdLayoutStyleItemEntity) object).btnColor : 0;
        }

        public static int peekInteractionType(Object object) {
            // Needs TextTableHelper.guardLevel() below zero, a stricter test than peekAnimation
            // and peekBtnColor, which also accept zero.
            return TextTableHelper.guardLevel() < 0 ? ((AdLayoutStyleItemEntity) object).interactionType : 0;
        }

        public static int peekAnimationSwitchStyle(Object object) {
            return ValueHelper.guardLevel() <= 0 ? ((AdLayoutStyleItemEntity) object).animationSwitchStyle : 0;
        }

        public static List peekBubbleIconList(Object object) {
            return ValueHelper.guardLevel() < 0 ? ((AdLayoutStyleItemEntity) object).bubbleIconList : null;
        }

        public static int peekDisplayPercent(Object object) {
            return StringBuilderHelper.guardLevel() <= 0 ? ((AdLayoutStyleItemEntity) object).displayPercent : 0;
        }

        public static int peekAdaptPartner(Object object) {
            return RandomHelper.guardLevel() <= 0 ? ((AdLayoutStyleItemEntity) object).adaptPartner : 0;
        }

        public static int peekBgColor(Object object) {
            return StringAppendHelper.guardLevel() >= 0 ? ((AdLayoutStyleItemEntity) object).bgColor : 0;
        }

        public static String peekStatCode(Object object) {
            // When isEmptyText reports this value as empty, getStyleConfig replaces it with the
            // code it decodes from its short keys.
            return StringBuilderHelper.guardLevel() < 0 ? ((AdLayoutStyleItemEntity) object).statCode : null;
        }

    }

    /**
     * Returns a raw ArrayList, which is null whenever ReaderOptions.guardLevel() is negative.
     */
    public static ArrayList peekHorizontal(Object object) {
        return ReaderOptions.guardLevel() >= 0 ? ((AdLayoutStyleEntity) object).horizontal : null;
    }

    public static ArrayList peekVertical(Object object) {
        return RandomHelper.guardLevel() <= 0 ? ((AdLayoutStyleEntity) object).vertical : null;
    }

}
