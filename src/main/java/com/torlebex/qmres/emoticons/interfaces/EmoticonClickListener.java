package com.torlebex.qmres.emoticons.interfaces;

/**
 * 表情面板点击回调：o 为被点的表情（EmojiBean、EmoticonEntity 等），actionType 为 EmojiConstants 中的点击类型，
 * isDel 为点了删除键。
 */
public interface EmoticonClickListener<T> {

    void onEmoticonClick(T o, int actionType, boolean isDel);
}
