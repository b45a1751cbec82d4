/*
 * Central table of string keys and integer codes for the ad module: scene names, preference keys,
 * cache names, lifecycle and event codes, and the position and event names used for ad statistics.
 * It holds no logic or mutable state; each value is a public static final constant, grouped in a
 * nested static class by the family it belongs to. The integer families reuse the same small
 * numbers, so a bare int only has meaning together with the class it came from.
 */
package com.torlebex.qmad;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it;
 * after changing a value, code that uses it must be recompiled or it keeps the old value.
 */
public class AdConstants {
    public static final String EXCEPTION_TAG = "exception_tag";
    public static final String END_CHAPTER = "end_chapter";
    /**
     * The three splash scene values contain "AD_" after "SPLASH_" while the constant names leave
     * it out, so searching logs or stored data must use the string, not the name.
     */
    public static final String SPLASH_COLD_BOOT_SCENE = "SPLASH_AD_COLD_BOOT_SCENE";
    public static final String SPLASH_READER_BOOT_SCENE = "SPLASH_AD_READER_BOOT_SCENE";
    public static final String SPLASH_NO_READER_BOOT_SCENE = "SPLASH_AD_NO_READER_BOOT_SCENE";

    //移动网络播放视频次数
    public static final String MOBILE_NETWORK_PLAY_VIDEO_COUNT = "MOBILE_NETWORK_PLAY_VIDEO_COUNT";
    //移动网络播放视频提示次数
    public static final String MOBILE_NETWORK_PLAY_VIDEO_TIP_SHOW_COUNT = "MOBILE_NETWORK_PLAY_VIDEO_TIP_SHOW_COUNT";


    public static class AdShowType {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
    }

    //广告总状态
    public static class AdStatusCode {
        /**
         * Codes are not contiguous: 1 and 4 are unassigned, so compare against these constants
         * rather than doing arithmetic on them or using them as array indexes.
         */
        public static final int STATE_IDLE = 0;//闲置
        public static final int STATE_LOADING = 2;//加载中
        public static final int STATE_LOADED = 3;//加载完成
        public static final int STATE_SHOWING = 5;//正在展示
        public static final int STATE_CLICKED = 6;//正在点击
        public static final int STATE_CLOSED = 7;//广告关闭
        public static final int STATE_FAILED = 8;//广告加载异常
    }

    //广告类型View
    public static class AdViewType {
        /**
         * Value 2 is unassigned here, and VIEW_INTERSTITIAL at 5 equals STATE_SHOWING,
         * ACTION_FINISH and EVENT_SHOW, so keep each int tied to its own family.
         */
        public static final int VIEW_NONE = 0;//无广告
        public static final int VIEW_BANNER = 1;
        public static final int VIEW_SPLASH = 3;//开屏
        public static final int VIEW_REWARD = 4;
        public static final int VIEW_INTERSTITIAL = 5;//插屏
    }

    //原子事件 事件类型
    public static class AdActionType {
        /**
         * Action 6 is skipped, so ACTION_SKIP is 7 and ACTION_CLOSE is 8; these atomic actions are
         * separate from the domain events in AdEventType even where the names match, for example
         * ACTION_CLICK is 2 but EVENT_CLICK is 6.
         */
        public static final int ACTION_EXPOSE = 1;//曝光
        public static final int ACTION_CLICK = 2;//点击
        public static final int ACTION_DOWNLOAD = 3;//下载标识
        public static final int ACTION_PLAY = 4;//播放
        public static final int ACTION_FINISH = 5;//播放完成
        public static final int ACTION_SKIP = 7;//跳过
        public static final int ACTION_CLOSE = 8;//关闭
    }

    //领域事件类型
    public static class AdEventType {
        /**
         * EVENT_NONE is 0 and the real events start at 4, running without gaps up to EVENT_TIMEOUT
         * at 10.
         */
        public static final int EVENT_NONE = 0;
        public static final int EVENT_LOAD = 4;//广告加载
        public static final int EVENT_SHOW = 5;//广告曝光
        public static final int EVENT_CLICK = 6;//广告点击
        public static final int EVENT_CLOSE = 7;//广告关闭
        public static final int EVENT_REWARD = 8;//广告奖励
        public static final int EVENT_ERROR = 9;//广告异常
        public static final int EVENT_TIMEOUT = 10;//广告超时
    }

    //SharedPreferences 配置键
    public static class PrefKey {
        //屏蔽词与过滤词
        public static final String KEY_SHIELD_WORDS = "KEY_SHIELD_WORDS";
        /**
         * Every PrefKey value is the same text as its constant name except
         * KEY_SPLASH_INIT_DISK_LRU_CACHE, whose string writes DISKLRUCACHE without underscores;
         * keep that string as it is when renaming, since changing any key string means values
         * saved under the old key are no longer read under the new one.
         */
        public static final String KEY_FILTER_WORDS = "KEY_FILTER_WORDS";

        public static final String KEY_READER_FREE_TIME_END = "KEY_READER_FREE_TIME_END";
        public static final String KEY_READER_FREE_TIME_DURATION = "KEY_READER_FREE_TIME_DURATION";
        public static final String KEY_REWARD_VIDEO_DIALOG_AGAIN_DATA = "KEY_REWARD_VIDEO_DIALOG_AGAIN_DATA";
        //用户点击播放视频状态
        public static final String KEY_REWARD_VIDEO_PLAY_STATUS = "KEY_REWARD_VIDEO_PLAY_STATUS";
        public static final String KEY_REWARD_VIDEO_DIALOG_NUM = "KEY_REWARD_VIDEO_DIALOG_NUM";
        public static final String KEY_REWARD_VIDEO_NEXT_DIALOG_DATE = "KEY_REWARD_VIDEO_NEXT_DIALOG_DATE";
        public static final String KEY_REWARD_VIDEO_DIALOG_DATE = "KEY_REWARD_VIDEO_DIALOG_DATE";
        public static final String KEY_REWARD_VIDEO_REWARD_DATE = "KEY_REWARD_VIDEO_REWARD_DATE";
        public static final String KEY_REWARD_VIDEO_NO_AD_DATE = "KEY_REWARD_VIDEO_NO_AD_DATE";
        public static final String KEY_OFFLINE_AD_VERSION = "KEY_OFFLINE_AD_VERSION";
        public static final String KEY_SPLASH_INDEX_FRAGMENT = "KEY_SPLASH_INDEX_FRAGMENT";
        public static final String KEY_SPLASH_INIT_DISK_LRU_CACHE = "KEY_SPLASH_INIT_DISKLRUCACHE";

        //显示次数记录
        public static final String KEY_AD_CHAPTER_END_SHOW_COUNT = "KEY_AD_CHAPTER_END_SHOW_COUNT";
        /**
         * Chapter-end counters and intervals are split by ad form (general, interstitial, floor
         * reward) under distinct keys, so each form keeps its own count and its own interval.
         */
        public static final String KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_COUNT = "KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_COUNT";
        public static final String KEY_AD_CHAPTER_END_FLOOR_REWARD_SHOW_COUNT = "KEY_AD_CHAPTER_END_FLOOR_REWARD_SHOW_COUNT";
        public static final String KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT = "KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT";
        public static final String KEY_AD_CHAPTER_END_REWARD_VIDEO_SUCCESS_COUNT = "KEY_AD_CHAPTER_END_REWARD_VIDEO_SUCCESS_COUNT";
        public static final String KEY_AD_CHAPTER_END_SHOW_INTERVAL = "KEY_AD_CHAPTER_END_SHOW_INTERVAL";
        public static final String KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_INTERVAL = "KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_INTERVAL";
        public static final String KEY_AD_CHAPTER_END_READ_DATE = "KEY_AD_CHAPTER_END_READ_DATE";
        public static final String KEY_AD_VOICE_TOP_SHOW_TIME = "KEY_AD_VOICE_TOP_SHOW_TIME";
        public static final String KEY_AD_STOP_SHOW_TIME_FREQUENCY = "KEY_AD_STOP_SHOW_TIME_FREQUENCY";
        public static final String KEY_AD_COIN_SHOW_COUNT = "KEY_AD_COIN_SHOW_COUNT";
        public static final String KEY_BOTTOM_AD_SHOW_COUNT = "KEY_BOTTOM_AD_SHOW_COUNT";
    }

    public static class CacheName {
        public static final String AD_CACHE_NAME = "AD";
        public static final String AD_MMKV_CACHE_NAME = "AD_MMKV";//广告配置MMKV
        public static final String AD_DISK_CACHE_NAME = "AD_DISK";//磁盘缓存
        /**
         * The product 2 * 1024 * 1024 = 2,097,152 is computed in int and then widened to long; it
         * fits easily, but a limit written the same way at 2048 * 1024 * 1024 or more would
         * overflow int before widening unless one factor carried an L suffix.
         */
        public static final long AD_DISK_CACHE_MAX_SIZE = 2 * 1024 * 1024;
    }

    public static class ConfigName {
        public static final String AD_OFFLINE_CONFIG_NAME = "AD_OFFLINE_CONFIG";
    }


    /**
     * event name
     */
    public static class AdStatEvent {

        public static final String AD_STAT_PREFIX = "ad";

        /**
         * Position values are lowercase snake case, but joined words such as inchapter and
         * bookdetails have no underscore even where the constant names split them.
         */
        public static class PositionName {
            public static final String READER = "reader";
            //阅读器章内
            public static final String READER_IN_CHAPTER = "reader_inchapter";
            //阅读器章节末页
            public static final String READER_IN_CHAPTER_END = "reader_inchapter_end";
            public static final String READER_SCROLL = "reader_scroll";
            public static final String READER_BOTTOM = "reader_bottom";
            public static final String SHELF = "shelf";
            public static final String LISTEN_PREROLLS = "listen_prerolls";
            public static final String LAUNCH = "launch";
            public static final String REWARD_VIDEO = "reward_video";
            public static final String VIDEO_FEEDBACK_NOAD = "video_feedback_noad";
            //看视频免广告
            public static final String VIDEO_INCHAPTER_NOAD = "video_inchapter_noad";
            //下载激励视频
            public static final String VIDEO_DOWNLOAD_BOOK_DETAILS = "video_download_bookdetails";
            public static final String VIDEO_DOWNLOAD_READER = "video_download_reader";
            //听书激励视频
            public static final String VIDEO_LISTEN = "video_listen";
            /**
             * 其他激励视频
             */
            public static final String VIDEO_OTHER = "video_other";
        }

        public static class EventName {
            /**
             * Config and ad requests each come as a triple of base, _fail and _succ names, while
             * FILTER_BUILD, FILTER and FILTER_WHITE stand alone.
             */
            public static final String REQ_CONFIG = "req_config";
            public static final String REQ_CONFIG_FAIL = "req_config_fail";
            public static final String REQ_CONFIG_SUCC = "req_config_succ";


            public static final String REQ_AD = "req_ad";
            public static final String REQ_AD_FAIL = "req_ad_fail";
            public static final String REQ_AD_SUCC = "req_ad_succ";

            public static final String FILTER_BUILD = "filter_build";

            public static final String REQ_FILTER = "req_filter";

            public static final String REQ_FILTER_FAIL = "req_filter_fail";
            public static final String REQ_FILTER_SUCC = "req_filter_succ";

            public static final String FILTER = "filter";

            public static final String FILTER_WHITE = "filter_white";


            /**
             * AD_EXPOSE, AD_CLICK and AD_DOWNLOAD share their names with ACTION_EXPOSE,
             * ACTION_CLICK and ACTION_DOWNLOAD in AdActionType, but nothing here links the int
             * codes to these strings.
             */
            public static final String AD_EXPOSE = "ad_expose";

            public static final String AD_CLICK = "ad_click";

            public static final String AD_DOWNLOAD = "ad_download";

            // 广告视频播放相关
            public static final String VIDEO_LOAD_SUCC = "video_load_succ";
            public static final String VIDEO_LOAD_FAIL = "video_load_fail";
            public static final String VIDEO_WILL_PLAY = "video_will_play";
            public static final String VIDEO_FINISH_PLAY = "video_finish_play";
            public static final String VIDEO_CLOSE = "video_close";
            public static final String VIDEO_REWARD = "video_reward";
        }

    }
}
