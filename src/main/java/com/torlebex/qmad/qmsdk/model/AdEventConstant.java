/*
 * Defines the ad-reporting event names, attribute keys and event ids as public static String
 * constants that are computed when the class loads rather than written as literals. Each of the
 * three nested classes owns one private short table and exposes it through a static getter that
 * checks a helper's state() first. Each constant passes that table, a start offset, a key made by
 * XORing a helper's seed with a fixed mask, and a fourth integer to a static decode method on one
 * of several helper classes. Static initializers run top to bottom, so each table must be declared
 * before the constants that read it. The constructors only run a state check and print a converted
 * value, and none of the constants depends on them.
 */
package com.torlebex.qmad.qmsdk.model;

import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

/**
 * 功能：广告事件常量
 */
public class AdEventConstant {

    /**
     * An instance is never needed to read a constant, because the static nested classes load on
     * their own when one of their fields is first used. When StringTableHelper.state() is zero or
     * positive, the converted text is parsed and printed. A negative state skips both steps.
     */
    public AdEventConstant() {
        if (StringTableHelper.state() >= 0) {

            // Float.valueOf throws NumberFormatException if the converted text is not a valid
            // float, and NullPointerException if it is null. In either case the constructor throws
            // instead of printing.
            Float f = Float.valueOf(SwipeRateParser.convert("tppv"));
            // The value goes only to standard output and is not kept in any field, so constructing
            // the object leaves no state behind.
            System.out.println(f);
        }
    }

    //广告事件类型
    public static class AdEventType {
        /**
         * This is the table that every AdEventType constant reads, and each constant passes its
         * own start offset into it. It must stay above the constants because static fields
         * initialize in source order. If it were moved below them, getEventTypeCodes() would
         * return null while they are being built.
         */
        private static final short[] eventTypeCodes = {2637, 2632, 2675, 2632, 2624, 2654, 2633, 2625, 2629, 2626, 2632, 2629, 2626, 2633, 2644, 2629, 2648, 2637, 2652, 2652, 2675, 2575, 2675, 2639, 2624, 2629, 2639, 2631, 2684, 2681, 2626, 2681, 2673, 2671, 2680, 2672, 2676, 2675, 2681, 2676, 2675, 2680, 2661, 2676, 2665, 2684, 2669, 2669, 2626, 2622, 2626, 2670, 2677, 2674, 2666, 2437, 2432, 2459, 2464, 2472, 2486, 2465, 2471, 2475, 2473, 2473, 2465, 2474, 2464, 2459, 2535, 2459, 2471, 2472, 2477, 2471, 2479, 1579, 1582, 1589, 1550, 1542, 1560, 1551, 1545, 1541, 1543, 1543, 1551, 1540, 1550, 1589, 1609, 1589, 1561, 1538, 1541, 1565, 1019, 1016, 1012, 1013, 1000, 1015, 1019, 1014, 516, 513, 516, 530, 516, 535, 513, 1618, 1623, 1616, 1631, 1626, 1616, 1624, 2085, 2080, 2081, 2108, 2100, 2091, 2103, 2081, 2741, 2736, 2749, 2745, 2741, 2739, 2737, 459, 462, 474, 454, 459, 467, 3106, 3111, 3121, 3110, 3117, 3111, 3110, 3121, 297, 300, 314, 301, 313, 3158, 3155, 3141, 3154, 3142, 3153, 3158, 3166, 3163, 1871, 1866, 1884, 1867, 1887, 1885, 1883, 1869, 1869, 3005, 3000, 2990, 2995, 2984, 3005, 2984, 2997, 2995, 2994, 2991, 2994, 2985, 2993, 3036, 3033, 3022, 3030, 3028, 3021, 2268, 2265, 2249, 2260, 2256, 2264, 2778, 2773, 2768, 2778, 2770, 2379, 2372, 2375, 2395, 2381, 2377, 2380, 2423, 2379, 2372, 2375, 2395, 2381, 2708, 2709, 2709, 2688, 2716, 2713, 2718, 2715, 2341, 2340, 2340, 2353, 2349, 2344, 2351, 2346, 2343, 2336, 2344, 2349, 2637, 2636, 2636, 2649, 2629, 2624, 2631, 2626, 2650, 2652, 2634, 2634, 516, 527, 535, 526, 524, 527, 513, 516, 461, 454, 478, 455, 453, 454, 456, 461, 474, 476, 458, 458, 1206, 1203, 1192, 1203, 1179, 1210, 1174, 1177, 1174, 1168, 1170, 1192, 1236, 1192, 1172, 1179, 1182, 1172, 1180, 1111, 1098, 1090, 1117, 1089, 1111, 2572, 2571, 2563, 2566, 2199, 2192, 2189, 2186, 2207, 2194, 2194, 1250, 1253, 1272, 1279, 1258, 1255, 1255, 1272, 1278, 1256, 1256, 1778, 1765, 1777, 1781, 1765, 1779, 1780, 1798, 1809, 1797, 1793, 1809, 1799, 1792, 1810, 1813, 1821, 1816, 448, 471, 451, 455, 471, 449, 454, 449, 455, 465, 465, 1060, 1075, 1061, 1059, 1082, 1058, 1814, 1805, 1802, 1810, 1424, 1423, 1418, 1415, 1414, 1423, 1418, 1422, 1418, 1431, 1814, 1808, 1798};

        /**
         * Every constant follows the same pattern: the table, a start offset, a key made from some
         * helper's seed XORed with a fixed mask, and a fourth integer, all passed to a static
         * decode. Start offsets rise in declaration order, beginning at 0 here.
         */
        public final static String EXIT_RECOMMEND_INSTALL_DIALOG_CLICK = SwipeRateParser.decode(getEventTypeCodes(), 0, StringBuilderHelper.seed ^ 0x1c1, 2604);
        /**
         * Start offsets have no fixed stride: this one is 28 after the previous 0, and the next is
         * 55, which is 27 further on. An offset therefore cannot be computed from a constant's
         * position in the list and has to be read from its own call.
         */
        public final static String EXIT_RECOMMEND_INSTALL_DIALOG_SHOW = ValueHelper.decode(getEventTypeCodes(), 28, ValueHelper.seed ^ 0x49, 2589);
        /**
         * The decoding class and the class whose seed forms the key are chosen per constant and
         * need not match. Here StringNumberHelper decodes with a key built from IntParser.seed,
         * while the line above uses ValueHelper for both.
         */
        public final static String RECOMMEND_INSTALL_NOTICE_CLICK = StringNumberHelper.decode(getEventTypeCodes(), 55, IntParser.seed ^ 0x316, 2500);
        public final static String RECOMMEND_INSTALL_NOTICE_SHOW = IntParser.decode(getEventTypeCodes(), 77, RandomHelper.seed ^ 0x359, 1642);
        /**
         * The gaps between starts shrink after the first few entries. From 77 to 98 is 21, and
         * from 98 to 106 is only 8.
         */
        public final static String TYPE_ABNORMAL = StringNumberHelper.decode(getEventTypeCodes(), 98, ReaderConstants.seed ^ 0x216, 922);
        /**
         * A mask such as 0xfffffe0c has all its upper bits set, so the XOR flips the high bits of
         * the seed as well as the low ones. A small mask such as 0x216 changes only the low bits.
         */
        public final static String TYPE_ADAWARD = StringBuilderHelper.decode(getEventTypeCodes(), 106, StringAppendHelper.seed ^ 0xfffffe0c, 613);
        public final static String TYPE_ADCLICK = IntParser.decode(getEventTypeCodes(), 113, SwipeRateParser.seed ^ 0xfffffcfd, 1587);
        public final static String TYPE_ADEXPOSE = IntParser.decode(getEventTypeCodes(), 120, ValueHelper.seed ^ 0x5a, 2116);
        public final static String TYPE_ADIMAGE = FlagSwitch.decode(getEventTypeCodes(), 128, StringTableHelper.seed ^ 0xfffffe96, 2772);
        public final static String TYPE_ADPLAY = ReaderOptions.decode(getEventTypeCodes(), 135, ReaderConstants.seed ^ 0x218, 426);
        public final static String TYPE_ADRENDER = SwipeRateParser.decode(getEventTypeCodes(), 141, StringNumberHelper.seed ^ 0x1d8, 3139);
        public final static String TYPE_ADREQ = ReaderOptions.decode(getEventTypeCodes(), 149, ValueHelper.seed ^ 0x57, 328);
        /**
         * TYPE_ADREQFAIL and TYPE_ADREQSUCC build their keys from the same expression,
         * ValueHelper.seed ^ 0x5b. They differ only in decoder, offset (154 versus 163) and last
         * argument, so the key alone does not tell two entries apart.
         */
        public final static String TYPE_ADREQFAIL = SwipeRateParser.decode(getEventTypeCodes(), 154, ValueHelper.seed ^ 0x5b, 3127);
        public final static String TYPE_ADREQSUCC = StringTableHelper.decode(getEventTypeCodes(), 163, ValueHelper.seed ^ 0x5b, 1838);
        /**
         * The gap from this start at 172 to TYPE_ADSKIP at 186 is 14. That is the largest gap in
         * this table after the opening four entries.
         */
        public final static String TYPE_ADROTATIONSNUM = TextTableHelper.decode(getEventTypeCodes(), 172, TextTableHelper.seed ^ 0xfffffd37, 3036);
        public final static String TYPE_ADSKIP = StringTableHelper.decode(getEventTypeCodes(), 186, TextTableHelper.seed ^ 0xfffffd3f, 3005);
        public final static String TYPE_ADTIME = ConstantsC.decode(getEventTypeCodes(), 192, StringTableHelper.seed ^ 0xfffffe97, 2237);
        public final static String TYPE_CLICK = TextTableHelper.decode(getEventTypeCodes(), 198, ReaderConstants.seed ^ 0x21b, 2745);
        /**
         * TYPE_CLOSE_AD starts at 203, and the next constant starts 13 positions later at 216.
         */
        public final static String TYPE_CLOSE_AD = StringBuilderHelper.decode(getEventTypeCodes(), 203, StringTableHelper.seed ^ 0xfffffe9c, 2344);
        public final static String TYPE_DEEPLINK = StringAppendHelper.decode(getEventTypeCodes(), 216, StringBuilderHelper.seed ^ 0x1d5, 2800);
        public final static String TYPE_DEEPLINKFAIL = ReaderOptions.decode(getEventTypeCodes(), 224, ReaderOptions.seed ^ 0xfffffd07, 2369);
        public final static String TYPE_DEEPLINKSUCC = ReaderOptions.decode(getEventTypeCodes(), 236, ValueHelper.seed ^ 0x5e, 2601);
        public final static String TYPE_DOWNLOAD = ValueHelper.decode(getEventTypeCodes(), 248, FlagSwitch.seed ^ 0xfffffe51, 608);
        public final static String TYPE_DOWNLOADSUCC = ReaderConstants.decode(getEventTypeCodes(), 256, IntParser.seed ^ 0x30c, 425);
        /**
         * From 268 to TYPE_EXPOSE at 287 is a gap of 19, the widest after the first four starts.
         */
        public final static String TYPE_DOWNLOAD_TASK_VIEW_CLICK = ReaderOptions.decode(getEventTypeCodes(), 268, StringTableHelper.seed ^ 0xfffffe82, 1271);
        public final static String TYPE_EXPOSE = TextTableHelper.decode(getEventTypeCodes(), 287, StringTableHelper.seed ^ 0xfffffe97, 1074);
        /**
         * TYPE_FAIL at 293 and TYPE_INSTALL at 297 are only 4 apart, one of the two smallest gaps
         * in this table. The other is TYPE_SHOW at 350 to TYPE_SLIDE_LIMIT at 354.
         */
        public final static String TYPE_FAIL = ValueHelper.decode(getEventTypeCodes(), 293, ValueHelper.seed ^ 0x56, 2666);
        public final static String TYPE_INSTALL = FlagSwitch.decode(getEventTypeCodes(), 297, FlagSwitch.seed ^ 0xfffffe5e, 2302);
        public final static String TYPE_INSTALLSUCC = SwipeRateParser.decode(getEventTypeCodes(), 304, ReaderConstants.seed ^ 0x215, 1163);
        public final static String TYPE_REQUEST = StringNumberHelper.decode(getEventTypeCodes(), 315, ReaderConstants.seed ^ 0x219, 1664);
        public final static String TYPE_REQUESTFAIL = IntParser.decode(getEventTypeCodes(), 322, ConstantsC.seed ^ 0xfffffc48, 1908);
        public final static String TYPE_REQUESTSUCC = StringAppendHelper.decode(getEventTypeCodes(), 333, StringTableHelper.seed ^ 0xfffffe9a, 434);
        public final static String TYPE_RESULT = FlagSwitch.decode(getEventTypeCodes(), 344, ReaderOptions.seed ^ 0xfffffd0d, 1110);
        /**
         * FloatChecker plays two roles for this class. It decodes this constant and the next, and
         * its state() also decides in getEventTypeCodes() whether the table is handed out at all.
         */
        public final static String TYPE_SHOW = FloatChecker.decode(getEventTypeCodes(), 350, FloatChecker.seed ^ 0xe4, 1893);
        public final static String TYPE_SLIDE_LIMIT = FloatChecker.decode(getEventTypeCodes(), 354, StringTableHelper.seed ^ 0xfffffe9b, 1507);
        /**
         * 364 is the last start offset used in this table. A constant appended after it needs a
         * start beyond 364.
         */
        public final static String TYPE_USE = ConstantsC.decode(getEventTypeCodes(), 364, ReaderConstants.seed ^ 0x21d, 1891);

        /**
         * Instances hold no fields, and the constructor's only effect is the gated print.
         * Constructing one neither builds nor alters any constant.
         */
        public AdEventType() {
            // The parse and print run only when ValueHelper.state() is zero or positive.
            if (ValueHelper.state() >= 0) {

                // Long.decode accepts an optional sign followed by decimal digits, a 0x, 0X or #
                // hex form, or a leading-zero octal form. It throws NumberFormatException for
                // anything else and NullPointerException for null, so the constructor fails unless
                // convert yields such a number.
                Long l = Long.decode(StringNumberHelper.convert("eq4p41sq5B89Zg9MFoChy3PPHT"));
                System.out.println(l);
            }
        }

        // 编码后的字符串表，条件不满足时返回 null
        public static short[] getEventTypeCodes() {
            // The table is returned only when FloatChecker.state() is strictly positive, and zero
            // or a negative value yields null. Each constant above calls this method exactly once
            // during class initialization, so the state at that moment decides what every decode
            // call receives.
            if (FloatChecker.state() > 0) {
                // This returns the field itself, so a later caller that writes into the array
                // changes the same table the constants were built from.
                return eventTypeCodes;
            }
            // Null comes back without any exception, so code that calls this method directly must
            // check for null before indexing.
            return null;
        }
    }

    //广告事件类型属性类
    public static class AdAttribute {

        /**
         * Holds the attribute table, which must be declared before the constants below for the
         * same source-order reason as in AdEventType. It is a separate array from eventTypeCodes,
         * so offsets here count from 0 again and do not continue those of the event-type table.
         */
        private static final short[] attributeCodes = {3241, 3244, 3259, 3239, 3261, 3258, 3243, 3245, 3261, 3238, 3233, 3260, 3233, 3244, 2267, 2264, 2254, 2271, 2249, 2254, 2269, 2248, 2261, 2255, 2250, 2259, 2270, 967, 965, 965, 963, 981, 981, 971, 969, 962, 963, 1663, 1658, 1659, 1661, 1649, 1658, 1659, 1476, 1473, 1475, 1482, 1495, 1480, 1476, 1489, 384, 389, 405, 408, 401, 388, 889, 892, 877, 886, 881, 876, 881, 892, 2912, 2917, 2912, 2929, 2929, 2935, 2916, 2931, 2930, 2920, 2926, 2927, 2348, 2345, 2345, 2338, 2362, 2339, 2337, 2338, 2348, 2345, 2360, 2367, 2337, 1084, 1081, 1079, 1064, 1072, 1069, 1064, 1071, 1073, 2315, 2317, 2317, 2328, 2319, 2317, 2315, 2334, 2319, 2329, 2318, 2305, 2334, 2323, 2330, 2319, 882, 895, 881, 870, 894, 890, 887, 730, 715, 715, 722, 735, 1160, 1177, 1177, 1167, 1180, 1159, 1162, 1181, 1152, 1158, 1159, 1160, 1157, 1177, 1179, 1158, 1181, 1158, 1162, 1158, 1157, 2242, 2259, 2259, 2253, 2242, 2254, 2246, 1795, 1810, 1810, 1810, 1799, 1808, 1807, 1803, 1809, 1809, 1803, 1805, 1804, 1362, 1347, 1347, 1347, 1345, 1370, 1349, 1362, 1360, 1354, 1347, 1345, 1372, 1351, 1372, 1360, 1372, 1375, 1876, 1861, 1861, 1862, 1884, 1871, 1872, 1274, 1265, 1276, 1256, 1258, 1265, 1275, 1277, 2812, 2807, 2810, 2798, 2796, 2807, 2813, 2811, 2797, 2811, 2813, 1965, 1952, 1952, 1956, 1958, 1963, 3109, 3125, 3110, 3113, 3107, 3113, 3110, 3114, 3106, 2543, 2541, 2530, 2541, 2558, 2549, 2539, 2558, 2531, 2553, 2556, 2533, 2536, 1779, 1784, 1777, 1760, 1764, 1781, 1762, 1777, 1780, 1781, 1768, 1760, 1785, 1790, 1764, 1766, 665, 661, 663, 650, 661, 660, 671, 660, 654, 649, 1432, 1428, 1428, 1419, 1438, 1417, 1434, 1423, 1426, 1428, 1429, 1430, 1428, 1439, 1438, 2863, 2862, 2858, 2855, 2850, 2863, 740, 741, 741, 752, 748, 745, 750, 747, 757, 754, 748, 918, 919, 897, 913, 909, 908, 927, 908, 901, 902, 921, 908, 923, 3293, 3276, 3275, 3288, 3277, 3280, 3286, 3287, 1655, 1642, 1638, 2747, 2737, 2738, 2730, 2746, 2735, 2738, 2728, 2733, 2740, 2745, 2339, 2345, 2346, 2354, 2348, 2337, 1831, 1838, 1843, 1836, 1824, 1845, 1832, 1829, 1099, 1089, 1101, 1100, 1111, 1104, 1102, 3033, 3037, 3031, 3013, 3010, 3036, 2184, 2191, 2181, 2196, 2194, 2197, 2195, 2200, 3281, 3286, 3275, 3293, 3274, 3276, 3275, 3291, 3293, 3286, 3293, 521, 526, 532, 517, 530, 513, 515, 532, 532, 537, 528, 517, 837, 843, 855, 857, 833, 860, 842, 745, 741, 752, 743, 748, 741, 742, 2072, 2076, 2075, 2076, 2053, 2055, 2074, 2066, 2055, 2068, 2072, 2076, 2065, 3157, 3153, 3158, 3153, 3144, 3146, 3159, 3167, 3146, 3161, 3157, 3149, 3146, 3156, 1767, 1788, 1764, 1052, 1037, 1035, 1033, 1037, 1032, 1033, 1044, 1052, 1029, 1026, 1048, 1050, 598, 583, 596, 594, 584, 579, 596, 581, 585, 578, 579, 1972, 1957, 1974, 1968, 1962, 1953, 1974, 1959, 1963, 1952, 1953, 1975, 1953, 1959, 844, 861, 846, 840, 850, 857, 846, 853, 856, 2039, 2022, 2037, 2035, 2025, 2018, 2037, 2037, 2018, 2038, 2030, 2019, 1413, 1434, 1433, 1436, 1430, 1420, 1436, 1425, 1911, 1896, 1899, 1902, 1892, 1918, 1907, 1918, 1911, 1890, 2385, 2387, 2376, 2370, 2372, 401, 403, 392, 386, 388, 402, 388, 386, 2293, 2295, 2282, 2274, 2295, 2272, 2294, 2294, 1335, 1331, 1327, 1317, 1325, 1319, 1334, 1334, 1331, 1332, 1322, 885, 870, 883, 866, 2348, 2363, 2346, 2347, 2348, 2352, 2363, 2344, 2363, 2352, 2346, 2359, 2362, 2606, 2622, 2616, 2611, 2616, 1970, 1954, 1971, 1956, 1956, 1967, 2506, 2524, 2509, 2505, 2507, 2512, 2522, 2524, 1835, 1840, 1847, 1839, 1852, 1837, 1834, 1849, 1836, 1841, 1847, 1846, 389, 414, 409, 385, 386, 415, 411, 403, 1633, 1659, 1660, 1653, 1662, 1655, 1654, 1639, 1632, 1651, 1638, 1659, 1661, 1660, 279, 269, 272, 257, 269, 256, 1811, 1807, 1810, 1812, 1801, 1796, 2044, 2047, 2026, 2026, 2027, 1800, 1807, 1818, 1801, 1807, 1814, 1812, 1823, 1822, 2467, 2468, 2481, 2468, 2489, 2484, 1075, 1076, 1057, 1076, 1077, 1075, 1299, 1286, 1280, 1294, 1283, 2094, 2099, 2094, 2102, 2111, 1208, 1214, 1197, 1199, 1193, 1189, 1186, 1194, 1187, 2664, 2670, 2681, 2674, 2680, 2671, 2721, 2727, 2748, 2738, 2738, 2736, 2727, 2744, 2746, 2737, 2736, 1469, 1467, 1440, 1454, 1454, 1452, 1467, 1469, 1456, 1465, 1452, 2313, 2322, 2325, 2317, 2313, 2329, 2325, 2328, 842, 853, 856, 857, 851, 841, 846, 848, 1205, 1212, 1185, 1200, 1206, 1188, 1210, 1213};

        /**
         * ADSOURCEUNITID lacks the ATTRIBUTE_ prefix, but it reads from the same table in the same
         * way and starts at offset 0.
         */
        public final static String ADSOURCEUNITID = ReaderConstants.decode(getAttributeCodes(), 0, ValueHelper.seed ^ 0x5c, 3272);
        public final static String ATTRIBUTE_ABTESTGROUPID = FloatChecker.decode(getAttributeCodes(), 14, ReaderConstants.seed ^ 0x213, 2234);
        public final static String ATTRIBUTE_ACCESSMODE = ValueHelper.decode(getAttributeCodes(), 27, StringTableHelper.seed ^ 0xfffffe9b, 934);
        public final static String ATTRIBUTE_ADECODE = ValueHelper.decode(getAttributeCodes(), 37, ReaderOptions.seed ^ 0xfffffd0c, 1566);
        /**
         * The key comes from RandomHelper.seed, which is one of several seed sources mixed across
         * this list. Changing any single helper's seed therefore affects only the constants that
         * name it.
         */
        public final static String ATTRIBUTE_ADFORMAT = ReaderConstants.decode(getAttributeCodes(), 44, RandomHelper.seed ^ 0x344, 1445);
        public final static String ATTRIBUTE_ADTYPE = FlagSwitch.decode(getAttributeCodes(), 52, TextTableHelper.seed ^ 0xfffffd3f, 481);
        public final static String ATTRIBUTE_ADUNITID = StringNumberHelper.decode(getAttributeCodes(), 58, IntParser.seed ^ 0x308, 792);
        public final static String ATTRIBUTE_AD_APP_VERSION = StringAppendHelper.decode(getAttributeCodes(), 66, RandomHelper.seed ^ 0x340, 2817);
        public final static String ATTRIBUTE_AD_DOWNLOAD_URL = StringBuilderHelper.decode(getAttributeCodes(), 78, StringBuilderHelper.seed ^ 0x1d0, 2381);
        public final static String ATTRIBUTE_AD_JUMP_URL = FlagSwitch.decode(getAttributeCodes(), 91, ReaderConstants.seed ^ 0x217, 1117);
        public final static String ATTRIBUTE_AGGREGATE_SDK_TYPE = FlagSwitch.decode(getAttributeCodes(), 100, FlagSwitch.seed ^ 0xfffffe49, 2410);
        public final static String ATTRIBUTE_ALBUMID = StringNumberHelper.decode(getAttributeCodes(), 116, RandomHelper.seed ^ 0x34b, 787);
        public final static String ATTRIBUTE_APPLICATION_ID = StringBuilderHelper.decode(getAttributeCodes(), 123, IntParser.seed ^ 0x305, 699);
        /**
         * From this start at 128 to ATTRIBUTE_APP_NAME at 149 is 21. That is the widest gap
         * between consecutive starts in the attribute table.
         */
        public final static String ATTRIBUTE_APP_FUNCTION_PROTOCOL = ReaderOptions.decode(getAttributeCodes(), 128, ReaderOptions.seed ^ 0xfffffd1e, 1257);
        public final static String ATTRIBUTE_APP_NAME = StringBuilderHelper.decode(getAttributeCodes(), 149, ReaderOptions.seed ^ 0xfffffd0c, 2211);
        public final static String ATTRIBUTE_APP_PERMISSION = ValueHelper.decode(getAttributeCodes(), 156, StringTableHelper.seed ^ 0xfffffe9c, 1890);
        public final static String ATTRIBUTE_APP_PRIVACY_PROTOCOL = TextTableHelper.decode(getAttributeCodes(), 169, StringBuilderHelper.seed ^ 0x1cf, 1331);
        public final static String ATTRIBUTE_APP_SIZE = TextTableHelper.decode(getAttributeCodes(), 187, ValueHelper.seed ^ 0x55, 1845);
        public final static String ATTRIBUTE_BIDPRICE = TextTableHelper.decode(getAttributeCodes(), 194, IntParser.seed ^ 0x308, 1176);
        /**
         * ATTRIBUTE_BIDPRICESEC uses the same mask, 0xfffffc48, with ConstantsC.seed as
         * TYPE_REQUESTFAIL does in AdEventType. It still gets a different result because the
         * table, offset, decoder and last argument all differ.
         */
        public final static String ATTRIBUTE_BIDPRICESEC = StringNumberHelper.decode(getAttributeCodes(), 202, ConstantsC.seed ^ 0xfffffc48, 2718);
        public final static String ATTRIBUTE_BOOKID = FloatChecker.decode(getAttributeCodes(), 213, ReaderConstants.seed ^ 0x218, 1999);
        public final static String ATTRIBUTE_BRAND_NAME = FlagSwitch.decode(getAttributeCodes(), 219, RandomHelper.seed ^ 0x345, 3143);
        public final static String ATTRIBUTE_CANARYGROUPID = FloatChecker.decode(getAttributeCodes(), 228, StringTableHelper.seed ^ 0xfffffe9c, 2444);
        public final static String ATTRIBUTE_CHAPTERADEXPINTV = ValueHelper.decode(getAttributeCodes(), 241, IntParser.seed ^ 0x310, 1680);
        /**
         * Starts at 257, ten after ATTRIBUTE_CHAPTERADEXPINTV at 241 plus sixteen. The previous
         * gap, from 241, is 16.
         */
        public final static String ATTRIBUTE_COMPONENTS = StringNumberHelper.decode(getAttributeCodes(), 257, SwipeRateParser.seed ^ 0xfffffcf0, 762);
        public final static String ATTRIBUTE_COOPERATIONMODE = ValueHelper.decode(getAttributeCodes(), 267, StringTableHelper.seed ^ 0xfffffe9e, 1531);
        public final static String ATTRIBUTE_DEALID = ReaderOptions.decode(getAttributeCodes(), 282, ConstantsC.seed ^ 0xfffffc45, 2891);
        public final static String ATTRIBUTE_DEEP_LINK_URL = ReaderOptions.decode(getAttributeCodes(), 288, FlagSwitch.seed ^ 0xfffffe52, 640);
        /**
         * ATTRIBUTE_DESC at 299 and ATTRIBUTE_DEVELOPER at 303 are 4 apart, and the following gap,
         * from 303 to 312, is 9.
         */
        public final static String ATTRIBUTE_DESC = ReaderConstants.decode(getAttributeCodes(), 299, FloatChecker.seed ^ 0xe4, 1010);
        public final static String ATTRIBUTE_DEVELOPER = FloatChecker.decode(getAttributeCodes(), 303, ReaderOptions.seed ^ 0xfffffd02, 1001);
        public final static String ATTRIBUTE_DURATION = StringBuilderHelper.decode(getAttributeCodes(), 312, FlagSwitch.seed ^ 0xfffffe51, 3257);
        /**
         * ATTRIBUTE_EXT starts at 320, only 3 before ATTRIBUTE_FLOWGROUPID at 323. Together with
         * ATTRIBUTE_NUM at 433 to 436, this is the smallest gap in this table.
         */
        public final static String ATTRIBUTE_EXT = StringBuilderHelper.decode(getAttributeCodes(), 320, ValueHelper.seed ^ 0x51, 1554);
        public final static String ATTRIBUTE_FLOWGROUPID = StringNumberHelper.decode(getAttributeCodes(), 323, StringAppendHelper.seed ^ 0xfffffe00, 2781);
        public final static String ATTRIBUTE_FLOWID = StringAppendHelper.decode(getAttributeCodes(), 334, StringNumberHelper.seed ^ 0x1d6, 2373);
        public final static String ATTRIBUTE_FORMATID = StringAppendHelper.decode(getAttributeCodes(), 340, ReaderConstants.seed ^ 0x216, 1857);
        public final static String ATTRIBUTE_ICON_URL = StringNumberHelper.decode(getAttributeCodes(), 348, SwipeRateParser.seed ^ 0xfffffcfd, 1058);
        public final static String ATTRIBUTE_IMAGE_URL = IntParser.decode(getAttributeCodes(), 355, FlagSwitch.seed ^ 0xfffffe5f, 2992);
        public final static String ATTRIBUTE_INDUSTRY = TextTableHelper.decode(getAttributeCodes(), 361, ValueHelper.seed ^ 0x5a, 2273);
        public final static String ATTRIBUTE_INSERT_SCENE = ReaderConstants.decode(getAttributeCodes(), 369, StringNumberHelper.seed ^ 0x1db, 3256);
        public final static String ATTRIBUTE_INTERACTTYPE = ValueHelper.decode(getAttributeCodes(), 380, ReaderOptions.seed ^ 0xfffffd07, 608);
        public final static String ATTRIBUTE_KEYWORD = ReaderConstants.decode(getAttributeCodes(), 392, SwipeRateParser.seed ^ 0xfffffcfd, 814);
        public final static String ATTRIBUTE_MATCHAB = IntParser.decode(getAttributeCodes(), 399, FlagSwitch.seed ^ 0xfffffe5e, 644);
        public final static String ATTRIBUTE_MINI_PROGRAM_ID = SwipeRateParser.decode(getAttributeCodes(), 406, ReaderConstants.seed ^ 0x213, 2165);
        public final static String ATTRIBUTE_MINI_PROGRAM_URL = IntParser.decode(getAttributeCodes(), 419, FloatChecker.seed ^ 0xee, 3128);
        /**
         * ATTRIBUTE_NUM starts at 433 and the next constant at 436, which ties with ATTRIBUTE_EXT
         * for the smallest gap.
         */
        public final static String ATTRIBUTE_NUM = ConstantsC.decode(getAttributeCodes(), 433, ReaderOptions.seed ^ 0xfffffd08, 1673);
        public final static String ATTRIBUTE_PAGEADEXPINTV = TextTableHelper.decode(getAttributeCodes(), 436, SwipeRateParser.seed ^ 0xfffffcf7, 1132);
        public final static String ATTRIBUTE_PARTNERCODE = SwipeRateParser.decode(getAttributeCodes(), 449, StringNumberHelper.seed ^ 0x1db, 550);
        public final static String ATTRIBUTE_PARTNERCODE_SEC = FloatChecker.decode(getAttributeCodes(), 460, RandomHelper.seed ^ 0x342, 1988);
        public final static String ATTRIBUTE_PARTNERID = ValueHelper.decode(getAttributeCodes(), 474, ConstantsC.seed ^ 0xfffffc4a, 828);
        public final static String ATTRIBUTE_PARTNER_REQ_ID = FloatChecker.decode(getAttributeCodes(), 483, RandomHelper.seed ^ 0x340, 1927);
        public final static String ATTRIBUTE_POLICYID = ConstantsC.decode(getAttributeCodes(), 495, StringNumberHelper.seed ^ 0x1d8, 1525);
        public final static String ATTRIBUTE_POLICY_TYPE = ValueHelper.decode(getAttributeCodes(), 503, ValueHelper.seed ^ 0x58, 1799);
        public final static String ATTRIBUTE_PRICE = ValueHelper.decode(getAttributeCodes(), 513, StringNumberHelper.seed ^ 0x1d5, 2337);
        public final static String ATTRIBUTE_PRICESEC = ValueHelper.decode(getAttributeCodes(), 518, ValueHelper.seed ^ 0x5a, 481);
        public final static String ATTRIBUTE_PROGRESS = StringNumberHelper.decode(getAttributeCodes(), 526, StringTableHelper.seed ^ 0xfffffe99, 2181);
        /**
         * FlagSwitch supplies the seed here but FloatChecker does the decoding. The reverse
         * pairing appears elsewhere, so the two roles must be read separately on each line.
         */
        public final static String ATTRIBUTE_QUICK_APP_URL = FloatChecker.decode(getAttributeCodes(), 534, FlagSwitch.seed ^ 0xfffffe52, 1350);
        public final static String ATTRIBUTE_RATE = IntParser.decode(getAttributeCodes(), 545, FlagSwitch.seed ^ 0xfffffe5d, 775);
        /**
         * ATTRIBUTE_RETURN_EVENT_ID at 549 follows ATTRIBUTE_RATE at 545, a gap of 4, and is
         * followed by a gap of 13 to 562.
         */
        public final static String ATTRIBUTE_RETURN_EVENT_ID = StringBuilderHelper.decode(getAttributeCodes(), 549, FloatChecker.seed ^ 0xed, 2398);
        public final static String ATTRIBUTE_SCENE = FloatChecker.decode(getAttributeCodes(), 562, StringNumberHelper.seed ^ 0x1d5, 2653);
        public final static String ATTRIBUTE_SCREEN = ReaderOptions.decode(getAttributeCodes(), 567, StringNumberHelper.seed ^ 0x1d6, 1985);
        public final static String ATTRIBUTE_SETPRICE = IntParser.decode(getAttributeCodes(), 573, StringNumberHelper.seed ^ 0x1d8, 2489);
        public final static String ATTRIBUTE_SHOWDURATION = StringAppendHelper.decode(getAttributeCodes(), 581, FloatChecker.seed ^ 0xec, 1880);
        public final static String ATTRIBUTE_SHOWTIME = FlagSwitch.decode(getAttributeCodes(), 593, FloatChecker.seed ^ 0xe8, 502);
        public final static String ATTRIBUTE_SINGLEDURATION = FloatChecker.decode(getAttributeCodes(), 601, RandomHelper.seed ^ 0x342, 1554);
        public final static String ATTRIBUTE_SITEID = SwipeRateParser.decode(getAttributeCodes(), 615, StringNumberHelper.seed ^ 0x1d6, 356);
        public final static String ATTRIBUTE_SORTID = StringAppendHelper.decode(getAttributeCodes(), 621, ValueHelper.seed ^ 0x54, 1888);
        public final static String ATTRIBUTE_SPEED = ValueHelper.decode(getAttributeCodes(), 627, FloatChecker.seed ^ 0xe5, 1935);
        public final static String ATTRIBUTE_STARTMODE = IntParser.decode(getAttributeCodes(), 632, ReaderConstants.seed ^ 0x217, 1915);
        public final static String ATTRIBUTE_STATID = FlagSwitch.decode(getAttributeCodes(), 641, StringAppendHelper.seed ^ 0xfffffe0d, 2512);
        /**
         * ATTRIBUTE_STATID and ATTRIBUTE_STATUS share the key StringAppendHelper.seed ^ 0xfffffe0d
         * but use different decoders, offsets and last arguments.
         */
        public final static String ATTRIBUTE_STATUS = ReaderConstants.decode(getAttributeCodes(), 647, StringAppendHelper.seed ^ 0xfffffe0d, 1088);
        public final static String ATTRIBUTE_TAGID = StringBuilderHelper.decode(getAttributeCodes(), 653, ConstantsC.seed ^ 0xfffffc46, 1383);
        public final static String ATTRIBUTE_TITLE = TextTableHelper.decode(getAttributeCodes(), 658, StringTableHelper.seed ^ 0xfffffe94, 2138);
        public final static String ATTRIBUTE_TRACEINFO = FlagSwitch.decode(getAttributeCodes(), 663, StringBuilderHelper.seed ^ 0x1d4, 1228);
        public final static String ATTRIBUTE_TRENDS = IntParser.decode(getAttributeCodes(), 672, StringAppendHelper.seed ^ 0xfffffe0d, 2588);
        public final static String ATTRIBUTE_TRIGGER_MODE = FlagSwitch.decode(getAttributeCodes(), 678, StringAppendHelper.seed ^ 0xfffffe00, 2773);
        public final static String ATTRIBUTE_TRIGGER_TYPE = SwipeRateParser.decode(getAttributeCodes(), 689, StringNumberHelper.seed ^ 0x1db, 1481);
        public final static String ATTRIBUTE_UNIQUE_ID = StringBuilderHelper.decode(getAttributeCodes(), 700, ConstantsC.seed ^ 0xfffffc4b, 2428);
        public final static String ATTRIBUTE_VIDEO_URL = StringAppendHelper.decode(getAttributeCodes(), 708, StringNumberHelper.seed ^ 0x1d8, 828);
        /**
         * FORCE_WIN starts at 716, the last offset used in the attribute table. Like
         * ADSOURCEUNITID, it has no ATTRIBUTE_ prefix.
         */
        public final static String FORCE_WIN = SwipeRateParser.decode(getAttributeCodes(), 716, StringTableHelper.seed ^ 0xfffffe99, 1235);

        /**
         * As in the other nested classes, the constructor does not touch any constant.
         */
        public AdAttribute() {
            // The parse and print run only when ReaderOptions.state() is zero or negative. That is
            // the opposite sign test from the AdEventType constructor, which needs a zero or
            // positive value.
            if (ReaderOptions.state() <= 0) {

                // Float.parseFloat throws NumberFormatException for text that is not a float and
                // NullPointerException for null, so a failed conversion aborts construction.
                float f = Float.parseFloat(FlagSwitch.convert("H7zYUMHGTgj2GJOOu"));
                System.out.println(f);
            }
        }

        // 编码后的字符串表，条件不满足时返回 null
        public static short[] getAttributeCodes() {
            // The table is handed out only when StringBuilderHelper.state() is zero or negative.
            // getEventTypeCodes() instead needs a strictly positive state, on a different helper,
            // so the two tables are released under opposite sign tests.
            if (StringBuilderHelper.state() <= 0) {
                // This is the same array object on every call, and the attribute constants are
                // built from it at class load.
                return attributeCodes;
            }
            // A positive state gives null. The attribute constants are built from whatever this
            // returns during class initialization.
            return null;
        }
    }

    //广告事件id
    public static class AdEventId {
        /**
         * This is the event-id table, declared ahead of its constants for the same source-order
         * reason as the other two tables. It is independent of them, so its offsets restart at 0.
         */
        private static final short[] eventIdCodes = {1973, 1976, 1964, 1975, 1978, 1969, 1926, 1976, 1979, 1965, 1980, 1962, 1965, 1926, 1976, 1981, 1926, 1403, 1384, 1403, 1388, 1383, 1390, 1407, 1401, 1403, 1389, 1345, 1402, 1393, 1385, 1392, 1394, 1393, 1407, 1402, 1385, 1399, 1392, 1345, 1341, 1345, 2538, 2553, 2538, 2557, 2550, 2559, 2542, 2536, 2538, 2556, 2512, 2542, 2539, 2537, 2538, 2538, 2539, 2541, 2542, 2540, 2532, 2512, 1253, 1270, 1253, 1266, 1273, 1264, 1249, 1255, 1253, 1267, 1247, 1257, 1262, 1268, 1253, 1266, 1254, 1249, 1251, 1253, 1247, 1249, 1252, 1247, 867, 884, 880, 885, 884, 867, 846, 883, 894, 869, 869, 894, 892, 846, 895, 894, 880, 885, 846, 1569, 1589, 1555, 1578, 1568, 1571, 1581, 1592, 1555, 1647, 1555, 2907, 2892, 2888, 2893, 2892, 2907, 2934, 2895, 2885, 2886, 2886, 2907, 2905, 2907, 2880, 2890, 2892, 2934, 2826, 2934, 396, 415, 396, 411, 400, 409, 392, 398, 396, 410, 438, 398, 396, 413, 394, 390, 384, 391, 438, 458, 438, 1421, 1438, 1421, 1434, 1425, 1432, 1417, 1423, 1421, 1435, 1463, 1413, 1415, 1434, 1421, 1419, 1415, 1409, 1414, 1463, 1483, 1463, 1422, 1419, 1439, 1408, 1411, 1411, 1456, 1484, 1456, 1484, 1456, 1775, 1772, 1772, 1773, 1786, 1750, 1766, 1775, 1775, 1765, 1760, 1767, 1772, 1750, 1706, 1750, 1113, 1116, 1096, 1111, 1108, 1108, 1127, 1051, 1127, 1096, 1111, 1108, 1105, 1115, 1089, 1127, 2786, 2799, 2811, 2784, 2797, 2790, 2769, 2733, 2769, 2733, 3255, 3244, 3237, 3247, 3233, 3255, 3233, 3248, 3248, 3245, 3242, 3235, 3227, 3303, 3227, 3303, 3227, 427, 444, 440, 445, 444, 427, 390, 429, 444, 417, 429, 437, 432, 439, 434, 390, 440, 445, 390, 2103, 2080, 2084, 2081, 2080, 2103, 2074, 2097, 2080, 2109, 2097, 2089, 2092, 2091, 2094, 2074, 2089, 2090, 2082, 2092, 2091, 2074, 1581, 1598, 1581, 1594, 1585, 1592, 1577, 1583, 1581, 1595, 1559, 1592, 1572, 1577, 1585, 1598, 1569, 1580, 1581, 1575, 1559, 1596, 1597, 1594, 1574, 1575, 1582, 1582, 1559, 592, 597, 577, 606, 605, 605, 622, 592, 597, 592, 582, 592, 579, 597, 577, 605, 599, 592, 600, 605, 622, 530, 622, 677, 690, 694, 691, 690, 677, 648, 672, 690, 699, 689, 694, 677, 690, 648, 697, 696, 694, 691, 648};
        /**
         * ID_AB_TEST starts at 0 and ID_ADX_DOWN at 17. Gaps in this table range from 10 to 29, so
         * here too an offset must be copied from the call and not inferred.
         */
        public final static String ID_AB_TEST = ReaderOptions.decode(getEventIdCodes(), 0, StringNumberHelper.seed ^ 0x1c1, 2009);
        public final static String ID_ADX_DOWN = TextTableHelper.decode(getEventIdCodes(), 17, StringNumberHelper.seed ^ 0x1c9, 1310);
        /**
         * This key is ValueHelper.seed ^ 0x44, which differs from the 0x5b and 0x5a masks paired
         * with ValueHelper.seed in AdEventType. The mask is part of each entry's own arguments,
         * not a per-helper constant.
         */
        public final static String ID_AD_FEEDBACK = StringBuilderHelper.decode(getEventIdCodes(), 42, ValueHelper.seed ^ 0x44, 2447);
        public final static String ID_BANNER = IntParser.decode(getEventIdCodes(), 64, IntParser.seed ^ 0x318, 1152);
        public final static String ID_BOTTOM_NOAD = TextTableHelper.decode(getEventIdCodes(), 88, StringAppendHelper.seed ^ 0xfffffe18, 785);
        public final static String ID_FLOAT = StringAppendHelper.decode(getEventIdCodes(), 107, RandomHelper.seed ^ 0x347, 1612);
        /**
         * ID_FLOOR_PRICE starts at 118, 11 after ID_FLOAT at 107, and runs up to ID_GET_COIN at
         * 138.
         */
        public final static String ID_FLOOR_PRICE = ReaderConstants.decode(getEventIdCodes(), 118, StringNumberHelper.seed ^ 0x1c4, 2857);
        public final static String ID_GET_COIN = StringBuilderHelper.decode(getEventIdCodes(), 138, IntParser.seed ^ 0x315, 489);
        public final static String ID_MORE_ICON = ReaderOptions.decode(getEventIdCodes(), 159, StringBuilderHelper.seed ^ 0x1cb, 1512);
        public final static String ID_NORMAL = ConstantsC.decode(getEventIdCodes(), 181, StringTableHelper.seed ^ 0xfffffe9a, 1519);
        public final static String ID_OFFLINE = StringBuilderHelper.decode(getEventIdCodes(), 192, StringNumberHelper.seed ^ 0x1c0, 1673);
        public final static String ID_POLICY_REPORT = StringNumberHelper.decode(getEventIdCodes(), 208, StringBuilderHelper.seed ^ 0x1cd, 1080);
        /**
         * ID_REWARD at 224 and ID_SHAKE_SETTING at 234 are 10 apart, the smallest gap in the
         * event-id table.
         */
        public final static String ID_REWARD = FlagSwitch.decode(getEventIdCodes(), 224, FloatChecker.seed ^ 0xea, 2702);
        public final static String ID_SHAKE_SETTING = SwipeRateParser.decode(getEventIdCodes(), 234, ConstantsC.seed ^ 0xfffffc52, 3268);
        public final static String ID_TEXTLINK = ReaderConstants.decode(getEventIdCodes(), 251, StringNumberHelper.seed ^ 0x1c3, 473);
        public final static String ID_TEXTLINK_LOGIN = FlagSwitch.decode(getEventIdCodes(), 270, FloatChecker.seed ^ 0xf6, 2117);
        /**
         * ID_TURN_OFF_VIDEO starts at 292 and ID_VIDEO_FAIL at 321. That gap of 29 is the largest
         * in this table.
         */
        public final static String ID_TURN_OFF_VIDEO = SwipeRateParser.decode(getEventIdCodes(), 292, IntParser.seed ^ 0x31d, 1608);
        public final static String ID_VIDEO_FAIL = SwipeRateParser.decode(getEventIdCodes(), 321, StringBuilderHelper.seed ^ 0x1ca, 561);
        /**
         * 344 is the last start offset used in the event-id table.
         */
        public final static String ID_WELFARE = ReaderConstants.decode(getEventIdCodes(), 344, StringAppendHelper.seed ^ 0xfffffe1f, 727);

        // 编码后的字符串表，条件不满足时返回 null
        public static short[] getEventIdCodes() {
            // The table is released only when StringTableHelper.state() is zero or negative. The
            // outer AdEventConstant constructor acts on the same state() when it is zero or
            // positive, so at exactly zero both conditions hold, and any other value satisfies
            // only one.
            if (StringTableHelper.state() <= 0) {
                // This returns the field reference. Every constant in this class reads from this
                // one array during class initialization.
                return eventIdCodes;
            }
            // When the state is positive, each ID_ constant's decode call receives null instead of
            // the table.
            return null;
        }


        /**
         * Placing the constructor after the getter does not matter, because static fields still
         * initialize in their own source order regardless of where methods and constructors sit.
         */
        public AdEventId() {
            // The parse and print happen only when StringAppendHelper.state() is zero or negative.
            if (StringAppendHelper.state() <= 0) {

                // Integer.parseInt accepts only an optional sign and decimal digits, not the hex
                // or octal prefixes that Long.decode allows. It throws NumberFormatException for
                // null or for any other text.
                int i = Integer.parseInt(StringBuilderHelper.convert("KBdfF2bH"));
                // The parsed int is printed and then discarded, and no field keeps it.
                System.out.println(i);
            }
        }
    }
}
