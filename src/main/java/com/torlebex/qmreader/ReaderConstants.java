/*
 * Holds only named constants and a few mutable static values, grouped by area into public static
 * nested classes. The groups cover preference keys, intent extras and actions, request codes,
 * content-type values, catalog keys, page-turn mode values and service identifiers. No method is
 * declared, and every member is a field read directly as ReaderConstants.Group.name. The final
 * String and primitive fields are compile-time constants: javac copies their values into each
 * class that reads them, so a changed value takes effect there only after that class is
 * recompiled. The non-final fields are ordinary shared state that any code may reassign, and every
 * reader in the process sees the latest value.
 */
package com.torlebex.qmreader;

public class ReaderConstants {
    /**
     * A forward slash on every platform. Unlike java.io.File.separator, it does not change with
     * the operating system.
     */
    public static final String pathSeparator = "/";
    /**
     * String matching is case-sensitive, so this lower-case value must be used exactly as written.
     * It is not the same string as an upper-case form of the same words.
     */
    public static final String pageTurnModeKey = "page_turn_mode";

    /**
     * Seven consecutive ints from 0 to 6, where indexN equals N. Plain arithmetic between them
     * holds, so indexTwo + 1 == indexThree.
     */
    public static class IndexConstants {
        public static final int indexZero = 0;
        public static final int indexOne = 1;
        public static final int indexTwo = 2;
        public static final int indexThree = 3;
        public static final int indexFour = 4;
        public static final int indexFive = 5;
        public static final int indexSix = 6;
    }

    /**
     * Any lookup sees only the string values, not the field names. A field can be renamed freely,
     * but editing a value means data written under the old string is no longer found under the new
     * one. Values differ in style: some start with KEY_, some with kEY_, some with no prefix, and
     * some are lower snake case. Each must be kept exactly as it is.
     */
    public static class ReaderPrefKeys {

        /**
         * If these keys share one store with the other groups, every value must stay unique across
         * all groups. Two fields holding the same text would read and write the same entry.
         */
        public static final String ttsConfigVersionKey = "KEY_TTS_CONFIG_VERSION";

        public static final String shelfSyncServerMergingKey = "SHELF_SYNC_SERVER_MERGING";
        public static final String ttsTraceIdKey = "KEY_TTS_TRACE_ID";
        public static final String shelfSyncUpgradeUserSuccessKey = "SHELF_SYNC_UPGRADE_USER_SUCCESS";
        public static final String offlineVoiceUrlKey = "OFFLINE_VOICE_URL";
        public static final String shelfSyncOldShelfToNewKey = "SHELF_SYNC_OLD_SHELF_TO_NEW";
        public static final String ttsVoiceListsKey = "TTS_VOICE_LISTS";
        public static final String shelfSyncNormalOpenTouristLoginKey = "SHELF_SYNC_NORMAL_OPEN_TOURIST_LOGIN";

        public static final String ttsOnlineVoiceListsKey = "TTS_ONLINE_VOICE_LISTS";


        /**
         * The leading lower-case k is part of the value. Java string comparison will not match
         * this against a string that begins with KEY_.
         */
        public static final String showHasAlbumGuideBookIdsKey = "kEY_SHOW_HAS_ALBUM_GUIDE_BOOK_IDS";

        public static final String ttsDefaultOnlineVoiceIdKey = "TTS_DEFAULT_ONLINE_VOICE_ID";
        public static final String showFreeTimeDialogRedPointUnlockChapterKey = "kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_CHAPTER";//解锁章节

        public static final String ttsOnlineVoiceGuideTipsKey = "TTS_ONLINE_VOICE_GUIDE_TIPS";


        public static final String showFreeTimeDialogRedPointUnlockVoiceKey = "kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_VOICE";

        public static final String ttsBdSnKey = "TTS_BD_SN";
        public static final String showFreeTimeDialogRedPointFreeTimeKey = "kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_FREE_TIME";
        public static final String androidTtsEngineUrlKey = "ANDROID_TTS_ENGINE_URL";
        public static final String shelfGridModeKey = "KEY_SHELF_GRID_MODE";//格子模式
        public static final String voiceTimerKey = "KEY_VOICE_TIMER";//定时
        public static final String shelfGridModeTipShownKey = "KEY_SHELF_GRID_MODE_TIP_SHOWN";
        public static final String voiceVersionKey = "KEY_VOICE_VERSION";
        public static final String shelfGridModeStaticDailyKey = "KEY_SHELF_GRID_MODE_STATIC_DAILY";
        public static final String voiceVersionUpdatedKey = "KEY_VOICE_VERSION_UPDATED";
        public static final String voiceVideoWatchRecordsKey = "KEY_VOICE_VIDEO_WATCH_RECORDS";
        public static final String voiceF12SelectedKey = "KEY_VOICE_F12_SELECTED";
        public static final String downloadBookChanceGetKey = "KEY_DOWNLOAD_BOOK_CHANCE_GET";
        public static final String voiceF17SelectedKey = "KEY_VOICE_F17_SELECTED";
        public static final String voiceCantoneseSelectedKey = "KEY_VOICE_CANTONESE_SELECTED";
        /**
         * These three keys use the KM_ prefix instead of KEY_. Only the full text counts, so the
         * prefix carries no meaning of its own for matching.
         */
        public static final String kmSendBaiduTokenTimeKey = "KM_SEND_BAIDU_TOKEN_TIME";
        public static final String kmOpenReaderTimeKey = "KM_OPEN_READER_TIME";
        public static final String kmOpenVoiceTimeKey = "KM_OPEN_VOICE_TIME";
        public static final String isLoginFormReaderKey = "KEY_IS_LOGIN_FORM_READER";
        public static final String syncAddBookShelfKey = "KEY_SYNC_ADD_BOOK_SHELF";
        public static final String syncBookToServerKey = "KEY_SYNC_BOOK_TO_SERVER";
        public static final String addBookmarkUsedKey = "KEY_ADD_BOOKMARK_USED";
        public static final String isNeedShowNewTagKey = "IS_NEED_SHOW_NEW_TAG";
        public static final String readerParaCommentSwitchKey = "KEY_READER_PARA_COMMENT_SWITCH";
        public static final String readerParaGodCommentSwitchKey = "KEY_READER_PARA_GOD_COMMENT_SWITCH";
        public static final String readerParaCommentSwitchDefaultKey = "KEY_READER_PARA_COMMENT_SWITCH_DEFAULT";
        /**
         * Lower snake case keys and upper-case KEY_ keys sit side by side in one class. Neither
         * style is enforced anywhere, so a new key's value should be copied exactly from where it
         * is first written.
         */
        public static final String isSysBrightnessKey = "is_sys_brightness";
        public static final String appVersionIsNewInstallUserKey = "KEY_APP_VERSION_IS_NEW_INSTALL_USER";
        public static final String isSysNightBrightnessKey = "is_sys_night_brightness";
        public static final String paraCommentSwitchGuideUsedKey = "KEY_PARA_COMMENT_SWITCH_GUIDE_USED";
        public static final String bgValueKey = "bg_value";
        public static final String rewardGuideUsedKey = "KEY_REWARD_GUIDE_USED";
        public static final String currentFontPathKey = "current_font_path";

        public static final String longClickParaCommentGuideUsedKey = "KEY_LONG_CLICK_PARA_COMMENT_GUIDE_USED";
        public static final String currentFontNameKey = "current_font_name";
        public static final String doubleClickVoiceParaGuideUsedKey = "KEY_DOUBLE_CLICK_VOICE_PARA_GUIDE_USED";
        public static final String readLightTimeKey = "read_light_time";
        public static final String paraCommentChapterCountKey = "KEY_PARA_COMMENT_CHAPTER_COUNT";
        public static final String isEyeProtectKey = "is_eye_protect";
        public static final String voiceCoinCacheKey = "KEY_VOICE_COIN_CACHE";
        public static final String isShowReadMenuKey = "is_show_read_menu";
        public static final String albumCoinCacheKey = "KEY_ALBUM_COIN_CACHE";
        public static final String isShowReadBottomHintKey = "is_show_read_bottom_hint";
        public static final String preTenBooksKey = "KEY_PRE_TEN_BOOKS";
        public static final String isShowReadGoldKey = "is_show_read_gold";
        public static final String noVipBookPopKey = "KEY_NO_VIP_BOOK_POP";
        public static final String isShowTopGoldRemindKey = "is_show_top_gold_remind";
        public static final String landscapePortraitKey = "KEY_LANDSCAPE_PORTRAIT";
        public static final String isShowLandscapeReadRedPointKey = "is_show_landscape_read_red_point";
        public static final String landscapePortraitGuideUsedKey = "KEY_LANDSCAPE_PORTRAIT_GUIDE_USED";
        public static final String isShowUpDownAutoReadRedPointKey = "is_show_up_down_auto_read_red_point";
        public static final String newUserBonusPopDurationKey = "KEY_NEW_USER_BONUS_POP_DURATION";
        public static final String isSettingShowUpDownAutoReadRedPointKey = "is_setting_show_up_down_auto_read_red_point";
        public static final String newUserBonusCoinBadgeKey = "KEY_NEW_USER_BONUS_COIN_BADGE";
        public static final String isFirstStartKey = "is_first_start";
        public static final String bgNoneTrailLastKey = "KEY_BG_NONE_TRAIL_LAST";
        public static final String isFirstVoiceKey = "is_first_voice";
        public static final String bgCurrentKey = "KEY_BG_CURRENT";
        public static final String readCoinLoginSwitchKey = "KEY_READ_COIN_LOGIN_SWITCH";
        public static final String bgNightCurrentKey = "KEY_BG_NIGHT_CURRENT";
        public static final String readCoinUnLoginSwitchKey = "KEY_READ_COIN_UN_LOGIN_SWITCH";
        public static final String bgOnTrialDurationKey = "KEY_BG_ON_TRIAL_DURATION";
        public static final String readCoinRetryMaxKey = "KEY_READ_COIN_RETRY_MAX";
        public static final String bgOnTrialTimeKey = "KEY_BG_ON_TRIAL_TIME";
        public static final String awardVideoConfigTimeKey = "KEY_AWARD_VIDEO_CONFIG_TIME";
        public static final String bgOnExpiredTimeKey = "KEY_BG_ON_EXPIRED_TIME";
        public static final String awardVideoSeenTimeKey = "KEY_AWARD_VIDEO_SEEN_TIME";
        /**
         * The _KEY suffix is part of the stored text. Dropping it would produce a different key.
         */
        public static final String shelfFloatOperationKey = "SHELF_FLOAT_OPERATION_KEY";
        public static final String voiceSpeedKey = "KEY_VOICE_SPEED";
        public static final String newTodayReadDurationKey = "KEY_NEW_TODAY_READ_DURATION";
        public static final String voiceTypeKey = "KEY_VOICE_TYPE";
        public static final String newLastUpdateReadDurationTimeKey = "KEY_NEW_LAST_UPDATE_READ_DURATION_TIME";
        public static final String voiceModeKey = "KEY_VOICE_MODE";
        public static final String currentVipFontPathKey = "KEY_CURRENT_VIP_FONT_PATH";
        public static final String usedOnlineTtsKey = "KEY_USED_ONLINE_TTS";
        public static final String currentVipFontNameKey = "KEY_CURRENT_VIP_FONT_NAME";
        public static final String onlineVoiceIdKey = "KEY_ONLINE_VOICE_ID";
        public static final String shelfSyncCacheVersionKey = "SHELF_SYNC_CACHE_VERSION";
    }

    /**
     * The same rules as ReaderPrefKeys apply here: the text of each value is its identity, and a
     * changed value no longer reaches data saved under the old one.
     */
    public static class CoinPrefKeys {
        public static final String readCoinCacheKey = "KEY_READ_COIN_CACHE";
        public static final String coinActivateKey = "KEY_COIN_ACTIVATE";
        public static final String updateUserReaderSpeakKey = "KEY_UPDATE_USER_READER_SPEAK";
        public static final String uploadUpdateErrorKey = "KEY_UPLOAD_UPDATE_ERROR";
    }


    /**
     * These keys carry no KEY_ prefix, and nothing in this class requires one for a new entry.
     */
    public static class AutoReadPrefKeys {

        public static final String autoReaderSpeedModeKey = "AUTO_READER_SPEED_MODE";
        public static final String autoReaderTempReaderTypeKey = "AUTO_READER_TEMP_READER_TYPE";
        public static final String autoReadTypeKey = "AUTO_READ_TYPE";
        public static final String autoScrollReadDailyFreeKey = "AUTO_SCROLL_READ_DAILY_FREE";
        public static final String autoScrollReadRewardFreeKey = "AUTO_SCROLL_READ_REWARD_FREE";
        public static final String autoScrollReadNewTagKey = "AUTO_SCROLL_READ_NEW_TAG";
    }

    public static class VoicePrefKeys {
        /**
         * This value ends in _KEY as text, while voiceErrorExitBookKey below does not. Each must
         * be matched exactly as written.
         */
        public static final String voiceFloatBallShowKey = "VOICE_FLOAT_BALL_SHOW_KEY";
        public static final String voiceErrorExitBookKey = "VOICE_ERROR_EXIT_BOOK";
        public static final String bookVoiceSpeedKey = "BOOK_VOICE_SPEED";
        public static final String bookVoiceTimerTypeKey = "BOOK_VOICE_TIMER_TYPE";
        public static final String bookVoiceCustomTimeMinuteKey = "BOOK_VOICE_CUSTOM_TIME_MINUTE";
        public static final String bookVoiceCustomTimeHourKey = "BOOK_VOICE_CUSTOM_TIME_HOUR";  //自定义小时
        public static final String ttsVoiceNewUserListenTimeKey = "TTS_VOICE_NEW_USER_LISTEN_TIME";
        public static final String voiceRewardVideoTimesKey = "VOICE_REWARD_VIDEO_TIMES";
        public static final String voicePlayTodayTimeKey = "VOICE_PLAY_TODAY_TIME";
        public static final String album4gRoamingPlayKey = "ALBUM_4G_ROAMING_PLAY";
        public static final String albumPlaySpeedKey = "ALBUM_PLAY_SPEED";
        /**
         * Still compiled and usable, but every reference to it draws a deprecation warning from
         * javac.
         */
        @Deprecated
        public static final String albumErrorExitBookIdKey = "ALBUM_ERROR_EXIT_BOOKID";
        @Deprecated
        public static final String albumFloatBallShowKey = "ALBUM_FLOAT_BALL_SHOW";

        /**
         * A plain final String, so it is inlined into each class that reads it.
         */
        public static final String albumStatisticAbKey = "ALBUM_STATISTIC_AB";
    }


    /**
     * Content类型
     */
    public static class ContentTypeConstants {
        /**
         * These are the string forms of 0 to 3. "1".equals(x) compares text, so it never matches
         * the int valueOne unless the value is first converted with Integer.parseInt or
         * String.valueOf.
         */
        public static final String typeZero = "0";
        public static final String typeOne = "1";
        public static final String typeTwo = "2";
        public static final String typeThree = "3";
        /**
         * "COVER" 封面
         */
        public static final String coverKey = "COVER";
        /**
         * "CONTENT" 内容
         */
        public static final String contentKey = "CONTENT";

        /**
         * A literal of Chinese characters. The source must be compiled with UTF-8 encoding, or
         * javac will store garbled characters in this constant.
         */
        public static final String anonymousLabel = "匿名";

        /**
         * valueN, flagN, codeN and stateN overlap: valueOne, flagOne, codeOne and stateOne are all
         * 1. A comparison against one of them also passes for a value meant as another, so only
         * the name tells a reader which sense is meant.
         */
        public static final int valueZero = 0;
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;

        public static final int flagOne = 1;

        public static final int flagTwo = 2;

        public static final int codeZero = 0;

        public static final int codeOne = 1;

        public static final int stateZero = 0;

        public static final int stateOne = 1;
    }

    /**
     * Intent Extra Tag
     */
    public static class ReaderIntentConstants {

        /**
         * The reader's background (theme) when none was chosen: the first background, as the
         * wallpapers' and the start's defaults (ThemeInitUtil may set it; nothing calls it).
         */
        public static int defaultTheme = com.torlebex.qmreader.reader.model.ReaderConstants.ThemeType.BG_1;

        /**
         * Final ints, inlined into each class that reads them. Changing one needs those callers
         * recompiled to take effect.
         */
        public static final int quantityThree = 3;

        public static final int quantityFive = 5;

        public static final int quantityEight = 8;

        /**
         * A title is wrapped as bookTitleMarkOpen + title + bookTitleMarkClose, so a title "X"
         * gives 《X》. Each mark is a single full-width char.
         */
        public static final String bookTitleMarkOpen = "《";

        public static final String bookTitleMarkClose = "》";

        /**
         * Together with the catalog codes, the six request codes are 102, 103, 105, 106, 108 and
         * 999, all different. If results are told apart by comparing these codes, a repeated value
         * would make two requests look the same.
         */
        public static final int requestCodeFirst = 102;

        public static final int requestCodeSecond = 999;

        public static final int requestCodeThird = 103;

        /**
         * Because the value is inlined as false, javac leaves the body of an if (defaultEnabled)
         * block out of each caller. Setting it to true needs those callers rebuilt.
         */
        public static final boolean defaultEnabled = false;

        /**
         * Not final, so not inlined. Reassigning it at run time changes what every later reader
         * sees, and it returns to 100 only when the class is loaded again.
         */
        public static int limitSmall = 100;

        /**
         * Mutable in the same way as limitSmall, starting at 300.
         */
        public static int limitLarge = 300;

        /**
         * An extra key in lower snake case. Sender and receiver must use the same text for the
         * lookup to match.
         */
        public static final String paragraphIndexKey = "paragraph_index";

        /**
         * Extras are looked up by exact string. Reading through the same field on both sides keeps
         * the texts matched.
         */
        public static final String intentShareBookKey = "INTENT_SHARE_BOOK";
        public static final String intentShareContentKey = "INTENT_SHARE_CONTENT";
        public static final String intentShareBookSourceKey = "INTENT_SHARE_BOOK_SOURCE";

        /**
         * These four keys share the INTENT_CORRECT_ prefix. Only the full text identifies each
         * one.
         */
        public static final String intentCorrectBookKey = "INTENT_CORRECT_BOOK";
        public static final String intentCorrectContentKey = "INTENT_CORRECT_CONTENT";
        public static final String intentCorrectAdjoinContentKey = "INTENT_CORRECT_ADJOIN_CONTENT";
        public static final String intentCorrectParaIndexKey = "INTENT_CORRECT_PARA_INDEX";


        public static final String readerVipWallpaperInfoKey = "READER_VIP_WALLPAPER_INFO";

        /**
         * actionFromBookStoreCatalog is actionFromBookStore's text followed by ".catalog". An
         * equals check tells the two apart, but a startsWith(actionFromBookStore) check would
         * match both.
         */
        public static final String actionFromBookStore = "action.fromBookStore";
        public static final String actionFromBookStoreCatalog = "action.fromBookStore.catalog";
        public static final String actionJumpReader = "action.jump.reader";

        public static final String actionFromBookOut = "action.fromBook.out";
        public static final String actionFromShelf = "action.fromShelf";
        public static final String actionFromLoading = "action.fromLoading";
        public static final String actionFromParaComment = "action.fromParaComment";

        /**
         * bgIndexDefault is a mutable int starting at 4. Reassigning it affects every reader that
         * reads it afterwards, and it is not inlined the way the final key is.
         */
        public static final String bgIndexKey = "bg_index";
        public static int bgIndexDefault = 4;

        /**
         * Eleven consecutive ints from -1 to 9, where valueNNum equals N. valueMinusOne is the
         * only negative one.
         */
        public static final int valueMinusOne = -1;
        public static final int valueZeroNum = 0;
        public static final int valueOneNum = 1;

        public static final int valueTwoNum = 2;

        public static final int valueThreeNum = 3;

        public static final int valueFourNum = 4;

        public static final int valueFiveNum = 5;

        public static final int valueSixNum = 6;

        public static final int valueSevenNum = 7;

        public static final int valueEightNum = 8;

        public static final int valueNineNum = 9;

        /**
         * A static int with no initializer, so it starts at 0 when the class loads. It is not
         * final and is shared by all code in the process, and no code in this class changes it.
         */
        public static int counter;

        /**
         * The three strings are final and inlined into callers. Their exact text is what any
         * lookup matches.
         */
        public static final String keyPullTimeIntervalKey = "KEY_PULL_TIME_INTERVAL";
        public static final String todayTotalReadTimeKey = "TODAY_TOTAL_READ_TIME";
        public static final String todayTotalReadTimeRecordDateKey = "TODAY_TOTAL_READ_TIME_RECORD_DATE";
        /**
         * Final ints 7 and 1, inlined into each reader.
         */
        public static final int defaultLength = 7;
        public static final int defaultUnit = 1;
    }

    /**
     * 目录章节Intent 传递key
     */
    public static class CatalogConstants {
        /**
         * Request codes 105, 106 and 108. None of them repeats a code in ReaderIntentConstants.
         */
        public static final int catalogRequestFirst = 105;
        public static final int catalogRequestSecond = 106;
        public static final int catalogRequestThird = 108;
        /**
         * Catalog extra keys all share the catalog_ prefix in lower snake case. Sender and
         * receiver must match the full text exactly.
         */
        public static final String catalogIndexKey = "catalog_index";
        public static final String catalogBookIdKey = "catalog_book_id";
        public static final String catalogChapterIdKey = "catalog_chapter_id";
        public static final String catalogBookTypeKey = "catalog_book_type";
        public static final String catalogBookOverKey = "catalog_book_over";
        public static final String catalogBookNameKey = "catalog_book_name";
        public static final String catalogBookAuthorKey = "catalog_book_author";
        public static final String catalogBookCoverKey = "catalog_book_cover";
        /**
         * 目录tab
         */
        public static final String catalogTabLocKey = "catalog_tab_loc";
    }

    /**
     * 翻页模式
     */
    public static class PageTurnModeValues {
        /**
         * Mode codes kept as strings, so they should be compared with equals(). A stored value "1"
         * matches modeCodeOne only as text.
         */
        public static final String modeCodeZero = "0";
        public static final String modeCodeOne = "1";
    }

    public static class ServiceIds {
        /**
         * Two 32-character hexadecimal strings kept exactly as written. Nothing here builds or
         * checks them, so an edit must replace a value whole.
         */
        public static final String idFirst = "bb704a1fbc0e4d0d9bff1323dd6b54b6";
        public static final String idSecond = "17370eafda7c4f82a571e56cb79bdb0b";
    }
}
