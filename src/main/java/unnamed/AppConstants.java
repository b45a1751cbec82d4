/*
 * Holds the app's shared constants in one outer class, sorted into nested classes, interfaces and
 * annotation types, with no methods or logic. The values are integer and string codes, storage key
 * strings, intent-style action strings, ad position names, event-name suffixes and fully qualified
 * class-name strings. Most fields are static final primitives or Strings initialised from
 * literals, so they are compile-time constants that javac copies into each caller; changing one
 * means recompiling its callers. The exceptions are defaultBgIndex, defaultBgIndexValue and every
 * field of MutableCodes, which are non-final and can be reassigned by any code at runtime.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Members are reached as AppConstants.Group.field. The same field names recur across groups with
 * different types, so the enclosing group decides the type: TypeCodes.typeOne is the int 1, while
 * AppKeys.typeOne and AdSdkConstants.typeOne are the String "1".
 */
public class AppConstants {

    /**
     * Consecutive int codes running from 1 for typeOne to 8 for typeEight, with no zero value.
     */
    public static class TypeCodes {
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeFour = 4;
        public static final int typeFive = 5;
        public static final int typeSix = 6;
        public static final int typeSeven = 7;
        public static final int typeEight = 8;
    }

    /**
     * maxMask covers the low 16 bits. mask1 to mask6 are multiples of 0x1000 that use only bits 12
     * to 14, so each fits inside maxMask. They are not single-bit flags, though: mask3 (0x3000)
     * equals mask1 | mask2, so an OR of several of them can equal another one.
     */
    public static class MaskFlags {
        public static final int maxMask = 0xFFFF;
        public static final int mask1 = 0x1000;
        public static final int mask2 = 0x2000;
        public static final int mask3 = 0x3000;
        public static final int mask4 = 0x4000;
        public static final int mask5 = 0x5000;
        public static final int mask6 = 0x6000;
    }

    /**
     * Groups storage key strings, deep-link strings, page type names and small string and int
     * codes under one class.
     */
    public static class AppKeys {

        // Mode annotation constants
        @Retention(RetentionPolicy.SOURCE)
        public @interface ModeAnnotation {
            /**
             * Fields declared inside an annotation type are implicitly public static final. SOURCE
             * retention drops the annotation itself after compilation, but these ints stay
             * readable as AppKeys.ModeAnnotation.modeZero and so on.
             */
            int modeZero = 0;
            int modeOne = 1;
            int modeTwo = 2;
            int modeThree = 3;
        }

        public static final String dialogUserLevelKey = "KEY_DIALOG_USER_LEVEL";
        public static final String dialogOne = "1";

        /**
         * A custom-scheme URI string, not an http address. The shorter strings after it are plain
         * lowercase type names that match only on exact equality.
         */
        public static final String userCenterUrl = "freereader://usercenter";
        public static final String readerType = "reader";
        public static final String shelfType = "shelf";
        public static final String myType = "my";
        public static final String rewardListType = "reward_list";
        public static final String welfareType = "welfare";
        public static final String finalChapterType = "final_chapter";

        public static final String phoneNumberInfoKey = "KEY_PHONE_NUMBER_INFO";

        public static final String bookDetailPage = "book_detail";

        public static final String ticketRecordDetail = "ticket_record_detail";

        public static final String maleGender = "male";
        public static final String femaleGender = "female";

        /**
         * These codes are Strings, so comparing them to text read at runtime needs equals. With
         * ==, a value parsed from input can differ by reference even when it holds "1".
         */
        public static final String oneValue = "1";

        public static final String zeroValue = "0";
        public static final String oneText = "1";
        public static final String twoText = "2";
        public static final String threeText = "3";

        public static final String typeOne = "1";

        public static final String typeTwo = "2";

        public static final String statusZero = "0";
        public static final String statusOne = "1";
        public static final String statusTwo = "2";
        public static final String statusThree = "3";

        public static final String sortOne = "1";
        public static final String sortTwo = "2";

        public static final int defaultOne = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface RankAnnotation {
            /**
             * Int ranks from 0 to 4, declared the same way as ModeAnnotation, so they are usable
             * as AppKeys.RankAnnotation.rankZero.
             */
            int rankZero = 0;
            int rankOne = 1;
            int rankTwo = 2;
            int rankThree = 3;
            int rankFour = 4;
        }

        public static final String redCoinAbTestKey = "KEY_RED_COIN_AB_TEST";
        public static final String redCoinAbTraceIdKey = "KEY_RED_COIN_AB_TRACE_ID";

        public static final String sexOne = "1";
        public static final String sexTwo = "2";
        public static final String sexThree = "3";

        /**
         * The four two-character strings cover every combination of two binary digits, from "00"
         * to "11".
         */
        public static final String codeDoubleZero = "00";
        public static final String codeZeroOne = "01";
        public static final String codeOneZero = "10";
        public static final String codeDoubleOne = "11";
    }

    public static class StoryLinks {
        /**
         * A custom-scheme URI whose param query value is a JSON object literal holding one url
         * field. The inner double quotes are Java escapes, and the braces and quotes appear
         * unencoded in the string as written.
         */
        public static final String storyPublishUrl = "freereader://story_publish?param={\"url\":\"https://app.example/app-h5/freebook/story/publish?from=1\"}";
    }

    public static class AdSdkConstants {
        public static final String bdSource = "bd";
        public static final String ksSource = "ks";

        /**
         * Only a path beginning with a slash; it carries no scheme or host.
         */
        public static final String initSdkPath = "/api/v1/init/sdk";

        /**
         * String codes from "1" to "18". This group has no constant for "14" or "17", so those
         * strings have no named value here.
         */
        public static final String typeOne = "1";
        public static final String typeTwo = "2";
        public static final String typeThree = "3";
        public static final String typeFour = "4";
        public static final String typeFive = "5";
        public static final String typeSix = "6";
        public static final String typeSeven = "7";
        public static final String typeEight = "8";
        public static final String typeNine = "9";
        public static final String typeTen = "10";
        public static final String typeEleven = "11";
        public static final String typeTwelve = "12";
        public static final String typeThirteen = "13";
        public static final String typeFifteen = "15";
        public static final String typeSixteen = "16";
        public static final String typeEighteen = "18";

        public static final String gdtSource = "gdt";
        public static final String csjSource = "csj";

        public static final String adComplianceKey = "AD_COMPLIANCE";
    }

    public static class AdConstants {

        public static final String mobilePlayAdSwitch = "MOBILE_PLAY_AD_SWITCH";

        /**
         * Position names are matched as exact strings. Note the separators differ:
         * inChapterNoAdPosition uses a hyphen, while the listen positions use an underscore.
         */
        public static final String inChapterPosition = "inchapter";
        public static final String prerollsPosition = "prerolls";
        public static final String scrollPosition = "scroll";
        public static final String shelfPosition = "shelf";
        public static final String bottomPosition = "bottom";
        public static final String listenPrerollsPosition = "listen_prerolls";
        public static final String listenBottomPosition = "listen_bottom";

        public static final String inChapterNoAdPosition = "inchapter-noad";

        public static final String insertAdPosition = "insertad";

        /**
         * Ad type strings run "1" to "5" and then "10" to "13".
         */
        public static final String adTypeOne = "1";
        public static final String adTypeTwo = "2";
        public static final String adTypeThree = "3";
        public static final String adTypeFour = "4";
        public static final String adTypeFive = "5";
        public static final String adTypeTen = "10";
        public static final String adTypeEleven = "11";
        public static final String adTypeTwelve = "12";
        public static final String adTypeThirteen = "13";

        // 开屏广告相关缓存key
        public static final String showAdSplashKey = "KEY_SHOW_AD_SPLASH";

        // 首日是否已经开过屏的缓存key
        public static final String showAdSplashFirstDayKey = "KEY_SHOW_AD_SPLASH_FIRST_DAY";

        /**
         * Map-style field names. statIdKey and adTypeKey are all lowercase ("statid", "adtype"),
         * unlike the camelCase names above, so lookups must use these exact spellings.
         */
        public static final String imageUrlKey = "imageUrl";
        public static final String iconUrlKey = "iconUrl";
        public static final String targetUrlKey = "targetUrl";
        public static final String deeplinkUrlKey = "deeplinkUrl";
        public static final String statIdKey = "statid";
        public static final String adTypeKey = "adtype";

    }

    public static class BookStoreConstants {
        public static final String girlCategory = "girl";
        public static final String boyCategory = "boy";
        public static final String publishSort = "publish";
        public static final String pickSort = "pick";
        public static final String teenySort = "teeny";
        public static final String mustReadSort = "must_read";
        public static final String audioSort = "audio";
        public static final String newSort = "new";
        public static final String finishSort = "finish";
        public static final String rankSort = "rank";
        public static final String allSort = "all";
        /**
         * pickTab holds the same string as pickSort, so an equals test cannot tell the two apart.
         */
        public static final String pickTab = "pick";
        public static final String code505 = "505";
        public static final String code506 = "506";

        public static final String codeOne = "1";


        public static final String hotListKey = "hot_list";
        public static final String mustReadListKey = "must_read_list";

        public static final String bookStoreSource = "BOOK_STORE";
        public static final String bookShelfSource = "BOOK_SHELF";
        /**
         * A string "-1", not an int, so it compares only against text.
         */
        public static final String minusOne = "-1";

        public static final String valueZero = "0";
        public static final String valueOne = "1";
        public static final String valueTwo = "2";
        public static final String valueThree = "3";
        public static final String valueFour = "4";

    }


    public static class GuidedKeys {
        /**
         * The stored strings do not always mirror the field names. For example,
         * guidedClickedVoteButtonExpireKey holds "KEY_GUIDED_CLICKED_VOTE_BUTTON_TAG_EXPIRE", so
         * anything that reads by string has to match the literal.
         */
        public static final String guidedVotingTipsDateKey = "GUIDED_VOTING_TIPS_SHOW_DATE";
        public static final String guidedVotingLikedBookKey = "KEY_GUIDED_VOTING_LIKED_BOOK_INFO";
        public static final String guidedVotingReadTimeCountKey = "KEY_GUIDED_VOTING_READ_TIME_SHOW_COUNT";
        public static final String guidedVotingButtonNewDateKey = "KEY_GUIDED_VOTING_BUTTON_TAG_NEW_DATE";
        public static final String guidedClickedVoteButtonExpireKey = "KEY_GUIDED_CLICKED_VOTE_BUTTON_TAG_EXPIRE";
        //投票入口角标过期time
        public static final String guidedVotingButtonExpireDateKey = "KEY_GUIDED_VOTING_BUTTON_TAG_EXPIRE_DATE";
        public static final String guidedVotingShowButtonExpireDateKey = "KEY_GUIDED_VOTING_SHOW_BUTTON_TAG_EXPIRE_DATE";
        public static final String guidedVotingButtonExpireCountKey = "KEY_GUIDED_VOTING_BUTTON_TAG_EXPIRE_COUNT";

        public static final String hasRemainingTicketsKey = "HAS_REMAINING_TICKETS";
        public static final String todayTotalReadTimeKey = "TODAY_TOTAL_READ_TIME";
        public static final String todayTotalReadTimeRecordDateKey = "TODAY_TOTAL_READ_TIME_RECORD_DATE";

        public static final String fromBookStoreAction = "action.fromBookStore";
        /**
         * This value is fromBookStoreAction's value plus ".catalog". A startsWith test against
         * "action.fromBookStore" therefore also matches this action, while equals keeps the two
         * apart.
         */
        public static final String fromBookStoreCatalogAction = "action.fromBookStore.catalog";
        public static final String jumpReaderAction = "action.jump.reader";
        public static final String fromBookOutAction = "action.fromBook.out";
        public static final String fromShelfAction = "action.fromShelf";
        public static final String fromLoadingAction = "action.fromLoading";
        public static final String fromParaCommentAction = "action.fromParaComment";

        public static final String firstShelfKey = "KEY_IS_FIRST_SHELF";
        public static final String adPlaceholderShowKey = "AD_PLACEHOLDER_SHOW";
        /**
         * Negative, so it can never equal a zero-based tab position.
         */
        public static final int defaultTabIndex = -1;

        //背景皮肤
        public static final String bgIndexKey = "bg_index";
        /**
         * noneIndex takes 0, which pushes the numbered indexes up by one: indexZero is 1 and
         * indexEight is 9. Each value is the digit in its name plus one.
         */
        public static final int noneIndex = 0;

        public static final int indexZero = 1;
        public static final int indexOne = 2;

        public static final int indexTwo = 3;
        public static final int indexThree = 4;
        public static final int indexFour = 5;
        public static final int indexFive = 6;
        public static final int indexSix = 7;
        public static final int indexSeven = 8;
        public static final int indexEight = 9;

        /**
         * Not final, so it is not a compile-time constant and cannot be used as a switch case
         * label. Its starting value is copied from ReaderConstants.ReaderIntentConstants.enabledI
         * when GuidedKeys is initialised, and any code can overwrite it later.
         */
        public static int defaultBgIndex = com.torlebex.qmreader.reader.model.ReaderConstants.ReaderIntentConstants.enabledI;

        public static final String loadSignInDateKey = "KEY_LOAD_SIGN_IN_DATE";

        public static final String pullTimeIntervalKey = "KEY_PULL_TIME_INTERVAL";

        public static final String obtainTicketReminderDateKey = "OBTAIN_TICKET_REMINDER_SHOW_DATE";

        /**
         * Also non-final and set the same way, but from counterU, so it can hold a different value
         * from defaultBgIndex.
         */
        public static int defaultBgIndexValue = com.torlebex.qmreader.reader.model.ReaderConstants.ReaderIntentConstants.counterU;
    }

    public static class PreferenceKeys {

        public static final String firstOpenAppDateKey = "KEY_FIRST_OPEN_APP_DATE";
        /**
         * The stored string writes "SOURCEUID" as a single word, while the field name splits it.
         */
        public static final String latestUpdateSourceUidDateKey = "KEY_LATEST_UPDATE_SOURCEUID_DATE";

        public static final String lastScoreDateKey = "KEY_LAST_SCORE_DATE";

        public static final String adNewUserKey = "AD_NEW_USER";
        public static final String readerNewUserKey = "READER_NEW_USER";

        //tab
        public static final String selectedTabIndexKey = "SELECTED_TAB_INDEX";

        //微信openId
        public static final String weixinOpenIdKey = "WEI_XIN_OPEN_ID";

        //优先级
        public static final String preferencePriorityKey = "KEY_PREFERENCE_PRIORITY";
    }

    /**
     * 红点
     */
    public static class RedPointConstants {
        /**
         * stateZero to stateFour run 0 to 4, and priorityZero to priorityTwo run 0 to 2. The two
         * int ranges overlap, so a bare int cannot show which group it came from.
         */
        public static final String redPointKey = "KEY_RED_POINT";

        public static final int stateZero = 0;
        public static final int stateOne = 1;
        public static final int stateTwo = 2;
        public static final int stateThree = 3;
        public static final int stateFour = 4;

        public static final int priorityZero = 0;
        public static final int priorityOne = 1;
        public static final int priorityTwo = 2;

    }


    public static class CommonConstants {
        /**
         * String forms "0" to "3" sit next to int forms 0 to 3 further down. The String "1" never
         * equals the Integer 1 under equals.
         */
        public static final String valueZero = "0";
        public static final String valueOne = "1";
        public static final String valueTwo = "2";
        public static final String valueThree = "3";
        public static final String coverType = "COVER";
        public static final String contentType = "CONTENT";

        /**
         * A user-visible Chinese display text, not a code value.
         */
        public static final String anonymousName = "匿名";


        public static final int intZero = 0;
        public static final int intOne = 1;
        public static final int intTwo = 2;
        public static final int intThree = 3;


        /**
         * altOne and altTwo start at 1, while zeroAlt and oneAlt start at 0.
         */
        public static final int altOne = 1;
        public static final int altTwo = 2;


        public static final int zeroAlt = 0;
        public static final int oneAlt = 1;

        // Alternate flag constants (duplicates)
        public static final int zeroFlag = 0;
        public static final int oneFlag = 1;
    }

    /**
     * Interface fields are implicitly public static final. Every suffix begins with an underscore,
     * so a base name joins directly: "ad" + exposeSuffix gives "ad_expose". actionTag is bracketed
     * and is not a suffix.
     */
    public interface EventSuffixes {
        String actionTag = "[action]";
        String clickSuffix = "_click";
        String installSuffix = "_install";
        String openSuffix = "_open";
        String awardSuffix = "_award";
        String downloadSuffix = "_download";
        String exposeSuffix = "_expose";
        String showSuffix = "_show";
        String closeSuffix = "_close";
        String readSuffix = "_read";
        String slideSuffix = "_slide";
        String listenSuffix = "_listen";
        String joinSuffix = "_join";
    }

    public static class BooleanStrings {
        /**
         * Booleans encoded as "1" and "0" rather than "true" and "false".
         * Boolean.parseBoolean("1") returns false, so these need an equals test against trueValue.
         */
        public static final String trueValue = "1";
        public static final String falseValue = "0";
    }

    public interface PlaceholderChar {
        /**
         * U+FFFC is the Unicode object replacement character, which stands in the text for an
         * embedded non-text object.
         */
        String objectReplacement = "\uFFFC";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelCodes {
        /**
         * String constants inside a SOURCE-retention annotation type; like ModeAnnotation, they
         * stay usable as AppConstants.LevelCodes.levelOne.
         */
        String levelOne = "1";
        String levelTwo = "2";
        String levelThree = "3";
    }

    public static class EnumCodes {
        /**
         * Int codes from 0 to 4, the same range as IndexCodes below.
         */
        public static final int enumZero = 0;
        public static final int enumOne = 1;
        public static final int enumTwo = 2;
        public static final int enumThree = 3;
        public static final int enumFour = 4;
    }

    public interface IndexCodes {
        int indexZero = 0;
        int indexOne = 1;
        int indexTwo = 2;
        int indexThree = 3;
        int indexFour = 4;
    }

    public interface IntCodes {
        /**
         * This group has no constant for 5 or 7.
         */
        int itemOne = 1;
        int itemTwo = 2;
        int itemThree = 3;
        int itemFour = 4;
        int itemSix = 6;
        int itemEight = 8;
        int itemNine = 9;
        int itemTen = 10;
    }

    public interface StringCodes {
        /**
         * Each constant's string is the decimal form of the number in its name, from "0" to "19".
         */
        String code0 = "0";
        String code1 = "1";
        String code2 = "2";
        String code3 = "3";
        String code4 = "4";
        String code5 = "5";
        String code6 = "6";
        String code7 = "7";
        String code8 = "8";
        String code9 = "9";
        String code10 = "10";
        String code11 = "11";
        String code12 = "12";
        String code13 = "13";
        String code14 = "14";
        String code15 = "15";
        String code16 = "16";
        String code17 = "17";
        String code18 = "18";
        String code19 = "19";
    }

    public interface LargeIntCodes {
        /**
         * limit0 to limit10 step down from Integer.MAX_VALUE by 1000 each. Adding to them can
         * overflow: limit1 + 1001 wraps to Integer.MIN_VALUE.
         */
        int limit0 = Integer.MAX_VALUE;                    // 2147483647
        int limit1 = Integer.MAX_VALUE - 1000;             // 2147482647
        int limit2 = Integer.MAX_VALUE - 2000;             // 2147481647
        int limit3 = Integer.MAX_VALUE - 3000;             // 2147480647
        int limit4 = Integer.MAX_VALUE - 4000;             // 2147479647
        int limit5 = Integer.MAX_VALUE - 5000;             // 2147478647
        int limit6 = Integer.MAX_VALUE - 6000;             // 2147477647
        int limit7 = Integer.MAX_VALUE - 7000;             // 2147476647
        int limit8 = Integer.MAX_VALUE - 8000;             // 2147475647
        int limit9 = Integer.MAX_VALUE - 9000;             // 2147474647
        int limit10 = Integer.MAX_VALUE - 10000;           // 2147473647
        int limit11 = Integer.MAX_VALUE - 10000;           // 2147473647
    }

    /**
     * U+3000 is the full-width ideographic space. String.trim() removes only characters at or
     * below U+0020, so it leaves this character in place.
     */
    public static final char ideographicSpace = '\u3000';

    /**
     * This and the next three annotation types have no elements and SOURCE retention, so they
     * disappear after compilation and reflection can never see them on annotated code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkerAnnotation {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkerAnnotationL {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkerAnnotationK {
    }

    /**
     * "0" to "7" plus "100", with nothing in between.
     */
    public static class CodeStrings {
        public static final String codeZero = "0";
        public static final String codeOne = "1";
        public static final String codeTwo = "2";
        public static final String codeThree = "3";
        public static final String codeFour = "4";
        public static final String codeFive = "5";
        public static final String codeSix = "6";
        public static final String codeSeven = "7";
        public static final String codeOneHundred = "100";
    }

    public static class BinaryChoices {
        public static final String choiceZero = "0";
        public static final String choiceOne = "1";
    }

    /**
     * Three string states from "0" to "2". BinaryChoices above holds only the first two.
     */
    public static class TriStateCodes {
        public static final String stateZero = "0";
        public static final String stateOne = "1";
        public static final String stateTwo = "2";
    }

    public static class UserTypes {
        public static final String userType = "user";
    }

    // Fully qualified class names of the network interceptors
    public static class InterceptorNames {
        /**
         * The class names are plain strings, so the compiler will not notice if the named classes
         * move or are renamed. A lookup such as Class.forName with a stale name would then throw
         * ClassNotFoundException.
         */
        public static final String cacheInterceptor = "com.km.repository.net.config.interceptor.CacheInterceptor";
        public static final String domainInterceptor = "com.km.repository.net.config.interceptor.DomainInterceptor";
        public static final String headerInterceptor = "com.km.repository.net.config.interceptor.HeaderInterceptor";
        public static final String httpLoggingInterceptor = "com.km.repository.net.config.interceptor.HttpLoggingInterceptor";
        public static final String netCacheInterceptor = "com.km.repository.net.config.interceptor.NetCacheInterceptor";
        public static final String parameterInterceptor = "com.km.repository.net.config.interceptor.ParameterInterceptor";
        public static final String serverParamsInterceptor = "com.km.repository.net.config.interceptor.ServerParamsInterceptor";
        public static final String timeoutInterceptor = "com.km.repository.net.config.interceptor.TimeoutInterceptor";
        public static final String userAgentInterceptor = "com.km.repository.net.config.interceptor.UserAgentInterceptor";
    }

    /**
     * Public static and non-final, so these are not compile-time constants and cannot be switch
     * case labels. An assignment anywhere changes the value every later reader sees. The values
     * start at -1 for noneValue and run 0 to 5 for the rest.
     */
    public static class MutableCodes {
        public static int noneValue = -1;
        public static int emptyValue = 0;
        public static int valueOne = 1;
        public static int valueTwo = 2;
        public static int valueThree = 3;
        public static int valueFour = 4;
        public static int valueFive = 5;
    }
}
