/*
 * Enumerates ad placements, each carrying an ad unit id, a numeric position type and a bookOption
 * flag that callers read through the three getters. Most constants take their id from
 * StringDecoder.decode applied to the constant's own name. The operation-page constants pass short
 * literal ids instead.
 */
package com.torlebex.qmad.qmsdk.config;

import unnamed.StringDecoder;

public enum Position {
    AD_FILTER(StringDecoder.decode("AD_FILTER"), 5),
    SPLASH_AD(StringDecoder.decode("SPLASH_AD"), 1),
    //阅读页内文广告
    BOOK_IN_CHAPTER_AD(StringDecoder.decode("BOOK_IN_CHAPTER_AD"), true, 2),
    //阅读页滑屏广告
    BOOK_SCROLL_AD(StringDecoder.decode("BOOK_SCROLL_AD"), true, 2),
    //阅读页停留广告
    BOOK_STOP_AD(StringDecoder.decode("BOOK_STOP_AD"), true, 2),
    //阅读页底部广告
    BOOK_BOTTOM_AD(StringDecoder.decode("BOOK_BOTTOM_AD"), true, 2),
    BOOK_LISTENER_TOP_AD(StringDecoder.decode("BOOK_LISTENER_TOP_AD"), true, 2),
    //阅读页文字触达广告
    AD_AGILE_TOUCH_TEXT(StringDecoder.decode("AD_AGILE_TOUCH_TEXT"), true, 2),
    //短剧播放页底部广告
    PLAYLET_BOTTOM_AD(StringDecoder.decode("PLAYLET_BOTTOM_AD"), true, 2),
    //书架广告
    SHELF_AD(StringDecoder.decode("SHELF_AD"), 2),
    REWARD_BOOK_DOWNLOAD(StringDecoder.decode("REWARD_BOOK_DOWNLOAD"), 3),
    //入口替换
    REWARD_REPLACE_AD(StringDecoder.decode("REWARD_REPLACE_AD"), 3),
    //激励视频文字链
    REWARD_TEXT_LINK_GET_COIN(StringDecoder.decode("REWARD_TEXT_LINK_GET_COIN"), 3),
    //章节锁定免广告
    REWARD_CHAPTER_WATCH_VIDEO_FREE_AD(StringDecoder.decode("REWARD_CHAPTER_WATCH_VIDEO_FREE_AD"), 3),
    //反馈免广告
    REWARD_FEEDBACK(StringDecoder.decode("REWARD_FEEDBACK"), 3),
    //广播页解锁时长
    REWARD_VOICE_UNLOCK_TIME(StringDecoder.decode("REWARD_VOICE_UNLOCK_TIME"), 3),
    //专辑页解锁章节
    REWARD_ALBUM_UNLOCK_CHAPTER(StringDecoder.decode("REWARD_ALBUM_UNLOCK_CHAPTER"), 3),
    //书籍页解锁免广告
    REWARD_NO_AD(StringDecoder.decode("REWARD_NO_AD"), 3),
    //听书金币双倍
    REWARD_VOICE_GET_COIN(StringDecoder.decode("REWARD_VOICE_GET_COIN"), 3),
    //自动滚屏
    REWARD_AUTO_SCROLL(StringDecoder.decode("REWARD_AUTO_SCROLL"), 3),
    //书籍下载
    REWARD_DETAIL_BOOKDOWN(StringDecoder.decode("REWARD_DETAIL_BOOKDOWN"), 3),
    REWARD_TEXT_LINK_NO_AD(StringDecoder.decode("REWARD_TEXT_LINK_NO_AD"), 3),
    //短剧解锁剧集
    REWARD_PLAYLET(StringDecoder.decode("REWARD_PLAYLET"), 3),

    //运营页听书免广告
    OPERATION_LISTEN("4", true, 4),
    //运营页字链视频广告
    OPERATE_WORD_LINK("1", true, 4),
    //运营页底部弹窗领取免广告卡
    OPERATE_BOTTOM_WINDOW_NO_AD("2", true, 4),
    //运营页弹窗广告
    OPERATE_WINDOW_AD("3", 4),
    //运营页浮层广告
    OPERATE_FLOAT_AD("8", 4),
    //运营页阅读器菜单浮层广告
    OPERATE_READER_MENU("9", 4);

    /**
     * Assigned only by the three-argument constructor. Constants sharing a value form a group:
     * SHELF_AD and the reading-page constants all use 2, and only the bookOption flag tells them
     * apart.
     */
    private int adPositionType;

    /**
     * Placements that do not set bookOption come through here. SPLASH_AD, for example, becomes
     * (decoded id, false, 1), so all three fields are still assigned in one place.
     */
    Position(String adUnitId, int adPositionType) {
        this(adUnitId, false, adPositionType);
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    private String adUnitId;

    /**
     * Both constructors assign this, so the initializer is always overwritten. It is true only for
     * constants that pass true explicitly.
     */
    private boolean bookOption = false;

    public boolean isBookOption() {
        return bookOption;
    }

    Position(String adUnitId, boolean bookOption, int adPositionType) {
        this.adUnitId = adUnitId;
        this.bookOption = bookOption;
        this.adPositionType = adPositionType;
    }

}
