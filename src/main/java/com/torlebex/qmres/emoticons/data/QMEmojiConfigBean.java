/*
 * Plain holder for the emoticon configuration: a type, a toolbar image, and a list of icon and tag
 * pairs. Nothing in this class assigns the fields, so each getter returns null until they are set
 * from outside it.
 */
package com.torlebex.qmres.emoticons.data;

import java.util.List;

/**
 * 表情配置（assets/emoji.json）：类型、工具栏图标和表情列表。
 * 表情图片的文件名为“emoticon_类型_icon.png”，desc为文本中的标签，如“[微笑]”。
 */
public class QMEmojiConfigBean {

    private String type;
    private String image;
    private List<Emoji> emojis;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public List<Emoji> getEmojis() {
        return emojis;
    }

    public static class Emoji {
        private String icon;
        private String desc;

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }
    }
}
