/*
 * Immutable pair of an icon id and the text that stands for it, both fixed at construction.
 */
package com.torlebex.qmres.emoticons.emoji;

/**
 * 一个 emoji：图标资源与它在文字中的写法。
 */
public class EmojiBean {
    private final int icon;
    private final String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }
}
