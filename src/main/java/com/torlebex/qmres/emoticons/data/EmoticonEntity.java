/*
 * Immutable value for one emoticon panel entry: an icon URI, which is null for kaomoji, and the
 * text inserted or displayed for it.
 */
package com.torlebex.qmres.emoticons.data;

/**
 * 一个表情：图片路径（带来源前缀）和文本（图片表情的标签，或颜文字本身）
 */
public class EmoticonEntity {

    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    /**
     * 颜文字：只有文本
     */
    public EmoticonEntity(String content) {
        this(null, content);
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
