/*
 * Groups ad-related constants: two nested interfaces hold integer codes, and three hold strings
 * computed from short arrays through helper decodeText calls when each interface is first
 * initialized. The outer class carries no state, and its constructor only prints a parsed value
 * when a helper level check passes. The int codes are compile-time constants, while the decoded
 * strings exist only at runtime.
 */
package com.torlebex.qmad.qmsdk.model;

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

public class AdConstant {
    /**
     * No instance is needed to read any constant. When the check holds, the decoded text goes
     * through Long.decode, which throws NumberFormatException on text that is not a number, so
     * construction can fail.
     */
    public AdConstant() {
        if (TextTableHelper.checkLevel() >= 0) {
            Long l = Long.decode(StringTableHelper.decryptString("803qRUNc"));
            System.out.println(l);
        }
    }

    /**
     * Partner codes are sparse, and QM is the only negative one. As compile-time constants they
     * are inlined into calling classes, so changing a value means recompiling those callers.
     */
    public interface PartnerCode {
        public static final int QM = -1;
        public static final int CSJ = 1;
        public static final int GDT = 2;
        public static final int REWARD = 11;
        public static final int BAIDU = 3;
        public static final int KS = 4;
        public static final int JD = 50;
        public static final int FENGLAN = 55;
        public static final int QUMENG = 58;
        public static final int HUICHUAN = 61;
        public static final int ZHONGGUAN = 62;
        public static final int HW = 63;
        public static final int VIVO = 72;
        public static final int TANX = 76;
    }

    /**
     * Interaction codes run contiguously from 1 to 6.
     */
    public interface InteractMode {
        public static final int CLICK = 1;
        public static final int CLICK_AND_MOVE_UP = 2;
        public static final int CLICK_AND_SHAKE = 3;
        public static final int CLICK_SHAKE_MOVE_UP = 4;
        public static final int MOVE_UP = 5;
        public static final int SHAKE = 6;
    }

    public interface AccessMode {
        /**
         * Interface fields are implicitly public, static and final, so this array is a visible
         * member too. Each constant passes it, a start offset and two further numbers to a
         * decodeText helper.
         */
        short[] encodedValues = new short[]{(short)1246, (short)611, (short)1596};
        public static final String API = StringNumberHelper.decodeText(encodedValues, 0, 1, 1263);
        public static final String OPERATION = StringNumberHelper.decodeText(encodedValues, 1, 1, 599);
        public static final String SDK = FloatChecker.decodeText(encodedValues, 2, 1, 1550);
    }

    public interface CooperationMode {
        /**
         * Each of the seven entries is read at its own offset by exactly one constant, in
         * declaration order.
         */
        short[] encodedValues = new short[]{(short)1687, (short)3175, (short)568, (short)2164, (short)1495, (short)1098, (short)1000};
        public static final String ADN = ReaderConstants.decodeText(encodedValues, 0, 1, 1698);
        public static final String BOTTOM = TextTableHelper.decodeText(encodedValues, 1, 1, 3153);
        public static final String PDB = FlagSwitch.decodeText(encodedValues, 2, 1, 521);
        public static final String PDMultiStep = ConstantsC.decodeText(encodedValues, 3, 1, 2119);
        public static final String PDStep = ReaderOptions.decodeText(encodedValues, 4, 1, 1509);
        public static final String RTB = ValueHelper.decodeText(encodedValues, 5, 1, 1150);
        public static final String S2S2C = FloatChecker.decodeText(encodedValues, 6, 1, 991);
    }

    public interface FormatMode {
        /**
         * Start offsets skip entries after each call whose third argument is computed from a KEY
         * field (0 to 2, 5 to 7, 8 to 10, 11 to 13). Editing the array or those expressions must
         * keep every offset in step with its call.
         */
        short[] encodedValues = new short[]{(short)2903, (short)2901, (short)1958, (short)2883, (short)2112, (short)843, (short)846, (short)397, (short)2251, (short)2250, (short)2088, (short)3218, (short)3217, (short)889};
        public static final String BANNER_FEED = IntParser.decodeText(encodedValues, 0, StringBuilderHelper.KEY_1 ^ 479, 2918);
        public static final String BDPV = FloatChecker.decodeText(encodedValues, 2, 1, 1951);
        public static final String DRAW = ReaderConstants.decodeText(encodedValues, 3, 1, 2939);
        public static final String FEED = StringTableHelper.decodeText(encodedValues, 4, 1, 2161);
        public static final String INSERT_SIMPLE_NATIVE = IntParser.decodeText(encodedValues, 5, StringAppendHelper.KEY_2 ^ 0xfffffe09, 890);
        public static final String INTERSTITIAL = ReaderConstants.decodeText(encodedValues, 7, 1, 443);
        public static final String MOULD = ValueHelper.decodeText(encodedValues, 8, FlagSwitch.KEY_3 ^ 0xfffffe5b, 2298);
        public static final String REWARD = ValueHelper.decodeText(encodedValues, 10, 1, 2075);
        public static final String SIMPLE_NATIVE = StringAppendHelper.decodeText(encodedValues, 11, RandomHelper.KEY_4 ^ 846, 3235);
        public static final String SPLASH = IntParser.decodeText(encodedValues, 13, 1, 843);
    }
}
