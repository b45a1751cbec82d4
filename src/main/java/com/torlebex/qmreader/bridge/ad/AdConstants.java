/*
 * Groups the ad and reward-video constants the bridge layer uses. Two source-only annotations
 * restrict which ints callers may pass, and two nested interfaces hold string keys for reward
 * extras and reward types.
 */
package com.torlebex.qmreader.bridge.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdConstants {

    /**
     * SOURCE retention keeps this annotation out of class files, so it only guides compile-time
     * checks, for example on the position argument of playRewardVideoNew. The values are not in
     * listing order: ALBUM_UNLOCK_CHAPTER is 5 and VOICE_COIN is 6.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface REWARD_VIDEO_POSITION {
        //详情页
        int DETAILS = 1;
        //选择的章节下载
        int BOOK_DOWNLOAD = 2;
        //自动阅读结束章
        int AUTO_SCROLL = 3;
        //听书激励前贴
        int VOICE_REWARD = 4;
        //听书页激励相关
        int VOICE_COIN = 6;
        //分集解锁
        int ALBUM_UNLOCK_CHAPTER = 5;
    }


    /**
     * Negative values are failures and zero or above is success, so SUCCESS_RETRY_FAKE (1) still
     * counts as a successful outcome.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REWARD_VIDEO_CODE {

        // 默认错误
        int ERROR_DEFAULT = -1;

        // 跳过激励视频
        int ERROR_SKIP = -2;

        // 资源为空
        int ERROR_EMPTY = -3;

        // 默认加载成功
        int SUCCESS_DEFAULT = 0;

        // 成功+请求dup失败等原因走假数据
        int SUCCESS_RETRY_FAKE = 1;
    }


    /**
     * Each key's value is the same text as its field name.
     */
    public interface ExtraKey {
        String VOICE_MODE = "VOICE_MODE";
        String VOICE_UNLOCK_CHAPTER_COUNT = "VOICE_UNLOCK_CHAPTER_COUNT";
        String VOICE_REWARD_LIMIT_COUNT = "VOICE_REWARD_LIMIT_COUNT";
        String VOICE_FREE_TIME = "VOICE_FREE_TIME";
        String ALBUM_UNLOCK_CHAPTER_COUNT = "ALBUM_UNLOCK_CHAPTER_COUNT";
        String VOICE_FREE_CHAPTER_COUNT = "VOICE_FREE_CHAPTER_COUNT";
    }

    public interface RewardVideo {
        String KEY_ADVANCE_COIN = "ADVANCE_COIN";
        String KEY_REWARD_TYPE = "REWARD_TYPE";

        /**
         * The reward types are strings, so "1" and "2" must be compared as strings, not as ints.
         */
        interface RewardType {
            // 基础奖励
            String BASE = "1";
            // 进阶奖励
            String ADVANCED = "2";
        }
    }
}
