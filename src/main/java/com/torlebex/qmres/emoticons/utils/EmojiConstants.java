package com.torlebex.qmres.emoticons.utils;

/**
 * 表情相关常量
 */
public class EmojiConstants {

    /**
     * 点击了图片表情
     */
    public static final int EMOTICON_CLICK_IMAGE = 1;

    /**
     * 点击了颜文字
     */
    public static final int EMOTICON_CLICK_KAOMOJI = 2;

    /**
     * 表情类型
     */
    public static class TYPE {

        /**
         * 默认的图片表情类型（配置未读到时使用）
         */
        public static final String EMOTICON_TYPE_XHD = "xhd";
    }
}
