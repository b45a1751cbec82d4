/*
 * Holds one picture's metadata and moves it through Android Parcels: type, name, small and
 * original URLs, width and height as strings, a gif marker, a transition name and a show type.
 * Every instance getter reads its field through a static accessor that casts an Object to
 * PictureInfo. Each static helper returns null or 0 when its stateFlag check fires. getMaxWH,
 * getImageCorner and the fixed-size getters combine the show type with the parsed width and height
 * to choose dimension values, then convert them to pixels through KMScreenUtil using the
 * application context. The parcel constructor, readFromParcel and writeToParcel must keep one
 * field order.
 */
package com.torlebex.qmuser.model.entity;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.qmsdk.model.StringNumberHelper;
import com.torlebex.qmad.qmsdk.model.ConstantsC;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.AppContextHolder;
import unnamed.FlagSwitch;

/**
 * 图片信息
 */
public class PictureInfo implements INetEntity, Parcelable {

    /**
     * 评论列表
     */
    public static final int SHOW_TYPE_COMMENT_LIST = 1;
    /**
     * 评论详情
     */
    public static final int SHOW_TYPE_COMMENT_DETAIL = 2;
    /**
     * 回复列表
     */
    public static final int SHOW_TYPE_REPLY_LIST = 3;
    /**
     * 用户信息页
     */
    public static final int SHOW_TYPE_USER_PAGE = 4;
    /**
     * 消息通知
     */
    public static final int SHOW_TYPE_MESSAGE_NOTICE = 5;
    /**
     * Set by setTransitionName or setTransitionNameByPosition. It is not written to the parcel, so
     * an instance rebuilt from a parcel has it null.
     */
    private String transitionName;
    /**
     * Compared against decoded strings in isEmoji and isPicType.
     */
    private String pic_type;
    private String pic_name;
    private String url_s;
    private String url_orig;
    /**
     * Width and height are kept as text and parsed with IntParser.parseInt on each use. Text that
     * fails to parse sends getImageType to its fallback and makes getFixWidth or getFixHeight
     * return 0.
     */
    private String width;
    private String height;
    /**
     * Only setIs_gif assigns this, and the parcel does not carry it, so isGif sees null after
     * unparceling until the setter runs.
     */
    private String is_gif;
    /**
     * Read by index through getDecodeTable by the decodeString helpers, each given a start index,
     * a count and a key. Changing or reordering entries changes every string built from them.
     */
    private static final short[] decodeTable = {
        2542, // 0
        975, // 1
        906, // 2
        3071, // 3
        1963, // 4
        2305, // 5
        2311, // 6
        2324, // 7
        2331, // 8
        2310, // 9
        2332, // 10
        2305, // 11
        2332, // 12
        2330, // 13
        2331, // 14
        2392, // 15
    };
    private static final String EMOJI_TYPE = FloatChecker.decodeString(getDecodeTable(), 0, 1, 2524);
    private static final String PIC_TYPE = ConstantsC.decodeString(getDecodeTable(), 1, 1, 1022);
    /**
     * Expected to hold one of the SHOW_TYPE constants. getMaxWH uses it to pick a size set and
     * getImageCorner to pick the corner radius, and it travels through the parcel as an int.
     */
    private int showType;

    /**
     * Orientation codes produced by getImageType and compared in getMaxWH.
     */
    private static final int IMAGE_LANDSCAPE = 1;
    private static final int IMAGE_PORTRAIT = 3;
    private static final int IMAGE_SQUARE = 2;

    /**
     * Used by Android to rebuild instances. createFromParcel delegates to the Parcel constructor,
     * and either method returns null when its flag check fires.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        {
            if (StringAppendHelper.stateFlag() <= 0) {
                Integer integer = Integer.decode(StringBuilderHelper.decodeText("te8"));
                System.out.println(integer);
            }
        }

        @Override
        public PictureInfo createFromParcel(Parcel in) {
            if (StringTableHelper.stateFlag() > 0) return null;
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            if (FlagSwitch.stateFlag() < 0) return null;
            return new PictureInfo[size];

        }

    };

    public PictureInfo() {
        if (StringNumberHelper.stateFlag() <= 0) {
            String s = ValueHelper.decodeText("7ID6mIaxIB6");
            System.out.println(s);
        }
    }

    /**
     * Reads six strings and then one int, in exactly the order writeToParcel writes them. Changing
     * one side alone shifts every later field.
     */
    public PictureInfo(Parcel in) {
        pic_type = SwipeRateParser.readString(in);
        pic_name = SwipeRateParser.readString(in);
        url_s = SwipeRateParser.readString(in);
        url_orig = SwipeRateParser.readString(in);
        width = SwipeRateParser.readString(in);
        height = SwipeRateParser.readString(in);
        showType = RandomHelper.readInt(in);
        if (StringTableHelper.stateFlag() >= 0) {
            String s = ValueHelper.decodeText("iQfvcOM5I");
            System.out.println(s);
        }
    }

    /**
     * Fills an existing instance with the same read order as the Parcel constructor, without its
     * printing step.
     */
    public void readFromParcel(Parcel in) {
        pic_type = SwipeRateParser.readString(in);
        pic_name = SwipeRateParser.readString(in);
        url_s = SwipeRateParser.readString(in);
        url_orig = SwipeRateParser.readString(in);
        width = SwipeRateParser.readString(in);
        height = SwipeRateParser.readString(in);
        showType = RandomHelper.readInt(in);
    }

    /**
     * 获取图片原图地址
     */
    public String getUrl_orig() {
        return urlOrigOf(this);
    }

    /**
     * 是否是emoji 表情
     */
    public boolean isEmoji() {
        // Compares pic_type with the string decoded from table index 2. isPicType does the same
        // with index 4.
        return StringBuilderHelper.equalsString(getPic_type(), ValueHelper.decodeString(getDecodeTable(), 2, 1, 952));
    }


    /**
     * 是否是图片类型
     */
    public boolean isPicType() {
        return StringBuilderHelper.equalsString(getPic_type(), ReaderOptions.decodeString(getDecodeTable(), 4, 1, 1946));
    }

    /**
     * 是否是gif图
     */
    public boolean isGif() {
        // Reads is_gif through gifOf and compares it with the string decoded from table index 3.
        String gif = gifOf(this);
        return TextTableHelper.equalsString(StringAppendHelper.decodeString(getDecodeTable(), 3, 1, 3022), gif);
    }

    public void setIs_gif(String is_gif) {
        this.is_gif = is_gif;
        if (SwipeRateParser.stateFlag() >= 0) {
            long parseLong = Long.parseLong(RandomHelper.decodeText("mB4orx"));
            System.out.println(parseLong);
        }
    }

    /**
     * 获取SHOW TYPE
     *
     * @link 详细说明见成员变量定义
     */
    public int getShowType() {
        return showTypeOf(this);
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setUrl_orig(String url_orig) {
        this.url_orig = url_orig;
    }

    public String getPic_type() {
        return picTypeOf(this);
    }

    public void setPic_type(String pic_type) {
        this.pic_type = pic_type;
        if (ReaderConstants.stateFlag() >= 0) {
            String s = IntParser.decodeText("3Ryfj9UaFKcFw2");
            System.out.println(s);
        }
    }

    public String getPic_name() {
        return picNameOf(this);
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public String getUrl_s() {
        return urlSOf(this);
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public String getWidth() {
        return widthOf(this);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return heightOf(this);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * 根据展示类型和图片方向获取图片的最大宽高（像素）
     * <p>
     * 评论详情返回 0,0；宽高无效时使用固定的方形尺寸
     */
    public Pair<Integer, Integer> getMaxWH() {
        // WH holds dimension values until the conversion at the end, so each branch only fills WH
        // and the pixel step happens once. For example, with a valid size, show type 1 and width
        // 300 by height 200, the landscape branch picks dp_192 by dp_108, both then converted to
        // pixels.
        int[] WH = new int[2];

        // Computed before the validity check, but only read in the valid-size branch.
        int imageType = imageTypeOf(this);

        if (isValidSize()) {
            int temp = showTypeOf(this);
            if (SHOW_TYPE_COMMENT_DETAIL == temp) {

                // The comment-detail type returns 0 by 0 directly and skips the pixel conversion.
                return new Pair<>(SwipeRateParser.boxInt(0), SwipeRateParser.boxInt(0));

            } else if (SHOW_TYPE_REPLY_LIST != temp && SHOW_TYPE_MESSAGE_NOTICE != temp) {
                if (IMAGE_LANDSCAPE == imageType) {//横图
                    WH[0] = dimenDp192();
                    WH[1] = dimenDp108();

                } else if (IMAGE_PORTRAIT == imageType) {//竖图
                    WH[0] = dimenDp108();
                    WH[1] = dimenDp144();
                } else {//方形
                    WH[0] = dimenDp108();
                    WH[1] = WH[0];
                }


            } else {
                if (IMAGE_LANDSCAPE == imageType) {//横图
                    WH[0] = dimenDp144();
                    WH[1] = dimenDp81();
                } else if (IMAGE_PORTRAIT == imageType) {//竖图
                    WH[0] = dimenDp81();
                    WH[1] = dimenDp108();

                } else {//方形
                    WH[0] = dimenDp81();
                    WH[1] = WH[0];
                }

            }
        } else {
            int temp = showTypeOf(this);
            if (SHOW_TYPE_REPLY_LIST == temp || SHOW_TYPE_MESSAGE_NOTICE == temp) {

                WH[0] = dimenDp72();
                WH[1] = WH[0];

            } else {
                WH[0] = dimenDp84();
                WH[1] = WH[0];
            }
        }
        // Converts the chosen dimension values to pixels with getDimensPx on the application
        // context.
        WH[0] = dimensPxOf(appContext(),WH[0]);
        WH[1] = dimensPxOf(appContext(),WH[1]);

        return new Pair<>(SwipeRateParser.boxInt(WH[0]), SwipeRateParser.boxInt(WH[1]));
    }

    /**
     * 获取固定宽度（像素），宽度无法解析时返回 0
     */
    public int getFixWidth() {


        // Treats width as dp and converts it, so "120" becomes dpToPx(120). A
        // NumberFormatException is swallowed and 0 is returned.
        try {

            return dpToPxOf(appContext(),IntParser.parseInt(widthOf(this)));
        } catch (NumberFormatException ex) {
        }

        return 0;
    }

    /**
     * Height counterpart of getFixWidth: parses height as dp and returns 0 when parsing throws
     * NumberFormatException.
     */
    public int getFixHeight() {

        try {

            return dpToPxOf(appContext(),IntParser.parseInt(heightOf(this)));
        } catch (NumberFormatException ex) {
        }

        return 0;
    }

    /**
     * Starts from dp_4 and switches to dp_6 only for the comment-detail show type, then converts
     * to pixels.
     */
    public int getImageCorner() {
        int imageCorner = dimenDp4();
        if (showTypeOf(this) == SHOW_TYPE_COMMENT_DETAIL) {
            imageCorner = dimenDp6();
        }

        return dimensPxOf(appContext(), imageCorner);
    }

    /**
     * Classifies orientation from the parsed width and height: wider than tall gives
     * IMAGE_LANDSCAPE, otherwise the result comes from a mask expression.
     */
    private int getImageType() {
        int type;

        try {
            int width = IntParser.parseInt(widthOf(this));
            int height = IntParser.parseInt(heightOf(this));

            if (width > height) {//横图
                type = IMAGE_LANDSCAPE;
            } else if (width == height) {//方形
                // The equal-sides case and the parse-failure case use the same expression, so they
                // always yield the same code.
                type = ReaderConstants.squareMask ^ 0x21c;
            } else {//竖图
                type = RandomHelper.portraitMask ^ 0x34f;
            }
        } catch (NumberFormatException ex) {
            // A width or height that cannot be parsed is classed like an equal-sided image.
            type = ReaderConstants.squareMask ^ 0x21c;
        }

        return type;
    }

    /**
     * 宽高是否有效
     */
    private boolean isValidSize() {

        // getMaxWH chooses between its per-orientation and its fixed-size paths on this result.
        return FloatChecker.isValidSize(this);
    }


    public String getTransitionName() {
        return transitionNameOf(this);
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    /**
     * 设置对应的item的转场名称
     */
    public void setTransitionNameByPosition(int position) {
        // Builds the prefix decoded from table index 5 followed by the position, then stores it as
        // the transition name. Position 3 gives that prefix with 3 appended, so distinct positions
        // give distinct names.
        StringBuilder stringBuilder = new StringBuilder();
        StringAppendHelper.appendString(stringBuilder,
                ValueHelper.decodeString(getDecodeTable(), 5, SwipeRateParser.lengthMask ^ 0xfffffcf1, 2421));
        StringBuilderHelper.appendInt(stringBuilder, position);
        StringAppendHelper.setTransitionNameOf(this, FlagSwitch.builderToString(stringBuilder));
        if (IntParser.stateFlag() <= 0) {
            Long l = Long.decode(StringBuilderHelper.decodeText("4HHysE2Y"));
            System.out.println(l);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads. is_gif and transitionName are not
        // included.
        IntParser.writeString(dest, picTypeOf(this));
        IntParser.writeString(dest, picNameOf(this));
        IntParser.writeString(dest, urlSOf(this));
        IntParser.writeString(dest, urlOrigOf(this));
        IntParser.writeString(dest, widthOf(this));
        IntParser.writeString(dest, heightOf(this));
        ValueHelper.writeInt(dest, showTypeOf(this));
        if (StringTableHelper.stateFlag() >= 0) {
            float parseFloat = Float.parseFloat(SwipeRateParser.decodeText("gB6ZMNaTKNo9oJRCIpb1XnIM"));
            System.out.println(parseFloat);
        }
    }

    /**
     * The static accessors cast their Object argument, so passing anything that is not a
     * PictureInfo throws ClassCastException.
     */
    public static String gifOf(Object target) {
        if (StringAppendHelper.stateFlag() < 0) return null;
        return ((PictureInfo) target).is_gif;
    }

    public static String picNameOf(Object target) {
        if (StringNumberHelper.stateFlag() <= 0) return null;
        return ((PictureInfo) target).pic_name;
    }

    /**
     * Returns the shared static array itself, not a copy, so a caller that writes into it changes
     * later decodes.
     */
    public static short[] getDecodeTable() {
        if (RandomHelper.stateFlag() > 0) return null;
        return decodeTable;
    }

    public static int dimenDp192() {
        if (StringAppendHelper.stateFlag() <= 0) return 0;
        return R.dimen.dp_192;
    }

    public static String heightOf(Object target) {
        if (ValueHelper.stateFlag() > 0) return null;
        return ((PictureInfo) target).height;
    }

    public static int dimenDp108() {
        if (StringBuilderHelper.stateFlag() > 0) return 0;
        return R.dimen.dp_108;
    }

    public static int imageTypeOf(Object target) {
        if (ReaderOptions.stateFlag() <= 0) return 0;
        return ((PictureInfo) target).getImageType();
    }

    public static int dimenDp6() {
        if (FloatChecker.stateFlag() < 0) return 0;
        return R.dimen.dp_6;
    }

    /**
     * Gives the Application from AppContextHolder. The pixel helpers use it as their Context.
     */
    public static Application appContext() {
        if (SwipeRateParser.stateFlag() > 0) return null;
        return AppContextHolder.getApplication();
    }

    public static int dimenDp144() {
        if (RandomHelper.stateFlag() >= 0) return 0;
        return R.dimen.dp_144;
    }

    public static String urlOrigOf(Object target) {
        if (StringTableHelper.stateFlag() > 0) return null;
        return ((PictureInfo) target).url_orig;
    }

    public static int dimenDp4() {
        if (FlagSwitch.stateFlag() < 0) return 0;
        return R.dimen.dp_4;
    }

    /**
     * Casts its argument to Context before calling KMScreenUtil.getDimensPx. appContext supplies
     * an Application, which is a Context.
     */
    public static int dimensPxOf(Object context, int dpValue) {
        if (FloatChecker.stateFlag() < 0) return 0;
        return KMScreenUtil.getDimensPx((Context) context, dpValue);
    }

    public static int dimenDp72() {
        if (StringAppendHelper.stateFlag() <= 0) return 0;
        return R.dimen.dp_72;
    }

    /**
     * The int parsed from width or height widens to float here before KMScreenUtil.dpToPx converts
     * it.
     */
    public static int dpToPxOf(Object context, float dpValue) {
        if (IntParser.stateFlag() < 0) return 0;
        return KMScreenUtil.dpToPx((Context) context, dpValue);
    }

    public static int showTypeOf(Object target) {
        if (IntParser.stateFlag() < 0) return 0;
        return ((PictureInfo) target).showType;
    }

    public static String widthOf(Object target) {
        if (StringAppendHelper.stateFlag() < 0) return null;
        return ((PictureInfo) target).width;
    }

    public static String picTypeOf(Object target) {
        if (FlagSwitch.stateFlag() < 0) return null;
        return ((PictureInfo) target).pic_type;
    }

    public static int dimenDp84() {
        if (ValueHelper.stateFlag() > 0) return 0;
        return R.dimen.dp_84;
    }

    public static int dimenDp81() {
        if (StringAppendHelper.stateFlag() <= 0) return 0;
        return R.dimen.dp_81;
    }

    public static String transitionNameOf(Object target) {
        if (StringAppendHelper.stateFlag() <= 0) return null;
        return ((PictureInfo) target).transitionName;
    }

    public static String urlSOf(Object target) {
        if (StringBuilderHelper.stateFlag() > 0) return null;
        return ((PictureInfo) target).url_s;
    }
}
