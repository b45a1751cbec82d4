/*
 * Splits the text laid out on one reader page into short spoken sentences, records each sentence's
 * screen rectangles, and tracks which sentence is being read aloud and where its progress line
 * sits. parase() must run first. parasePage() walks the page's element areas and joins words into
 * sentences at standalone punctuation and paragraph breaks, and paraseRectBoundaryRegion() then
 * builds one BoundaryRegion per sentence at the same index. next(), prev(), nextData(),
 * getCurrentData() and getVoiceHighLightData() move mSentenceIndex through those parallel lists.
 * The static drawVoiceHighLight() paints the chosen sentence with paints shared by all instances
 * and rebuilt when the theme index changes.
 */
package org.geometerplus.fbreader.util;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.R;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextElementAreaVector;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.AppContext;
import unnamed.PageLayoutConfig;
import unnamed.PlayerManager;
import unnamed.LineHeightCalculator;
import unnamed.ThemeManager;
import unnamed.EventManager;
import unnamed.PageLayout;
import unnamed.ReaderPage;
import unnamed.WordCursorFactory;

/**
 * 将当前屏幕的数据简单地划分为语句的形式，并给出他们相应的坐标信息。
 */
@Deprecated
public class AutoVoiceTextSnippet {
    /**
     * 句尾标点符号
     */
    public static List<String> mPunctuations = new ArrayList<>();
    /**
     * 特殊标点符号
     */
    public static List<String> mSpecialSentences = new ArrayList<>();
    private static String TAG = "AutoVoiceTextSnippet";
    /**
     * Shared by every instance and by the static drawVoiceHighLight(); its colour, alpha and
     * anti-aliasing are set in initBackground().
     */
    private static Paint mPaint = new Paint();
    /**
     * Draws the horizontal progress line; its stroke is 2 dp wide and its colour matches the
     * highlight fill.
     */
    private static Paint mLinepaint = new Paint();
    //句子长度
    public final static int LIMIT_LENGTH = 60;
    /**
     * Theme index the two paints were built for; drawVoiceHighLight() compares it with the current
     * theme to decide whether to rebuild them.
     */
    private static int mBackgroundIndex;
    /**
     * Layout width taken from the most recently constructed instance; it is static so the static
     * draw method can span the line across the page.
     */
    private static int mWidth;
    //过滤特殊符号***
    public final static Pattern FILTER_PATTERN;

    static {
        // Order does not matter for containsPunctuation(), which stops at the first substring
        // match, and '…' alone already matches inside '……'.
        mPunctuations.add("？");
        mPunctuations.add("。");
        mPunctuations.add("；");
        mPunctuations.add("：");
        mPunctuations.add("！");
        mPunctuations.add("…");
        mPunctuations.add("……");
        mPunctuations.add("”");
        mPunctuations.add("?");
        mPunctuations.add(".");
        mPunctuations.add(";");
        mPunctuations.add(":");
        mPunctuations.add("!");
        mPunctuations.add(",");
        mPunctuations.add(")");
        mPunctuations.add("——");
        mPunctuations.add("—");

        // A whole sentence equal to this closing ellipsis plus quote is dropped by parasePage() in
        // the same way as a bare punctuation mark.
        mSpecialSentences.add("……”");
        // Matches three or more asterisks in a row; buildSentence() replaces each such run with
        // one space, so 'a******b' becomes 'a b'.
        FILTER_PATTERN = Pattern.compile("\\*{3,}");
    }

    /**
     * Laid-out areas of the page; null when the page or its layout was missing, which makes
     * parsing and the hasPart checks return early.
     */
    private ZLTextElementAreaVector mVector;
    /**
     * Index-aligned with mBoundaryRegions once paraseRectBoundaryRegion() has run; next(), prev()
     * and nextData() refuse to move when the two sizes differ.
     */
    private List<VoiceSentence> mVoiceSentences = new ArrayList<>();
    /**
     * 将每一句话的坐标划分为区间，计算出其中最大的min和max值。
     */
    private List<BoundaryRegion> mBoundaryRegions = new ArrayList<>();

    /**
     * Copies of the page's start and end cursors, left empty unless both page cursors exist.
     */
    private ZLTextWordCursor mPageStart;
    private ZLTextWordCursor mPageEnd;
    /**
     * Position of the current sentence in both lists; -1 means none has been chosen yet, and
     * getCurrentData() clamps it into range.
     */
    private int mSentenceIndex = -1;
    private ReaderPage mPage;

    /**
     * Last result handed out by getVoiceDataByPair(), getVoiceHighLightData() or nextData().
     */
    private VoiceHighLightData mVoiceHighLightData;
    /**
     * 是否下载（解析）完成
     */
    private boolean isDownloaded = true;
    /**
     * Progress-line y after adding the latest scroll offset.
     */
    private int mLineY;
    /**
     * Vertical shift applied to every area copy in parasePage().
     */
    private int mOffsetY;

    /*用于自动播放的上下限*/
    private int mHighY;
    /**
     * mHighY is the page height less the bottom margin, and mLowY is one line height above it plus
     * a configured offset; without a layout config they stay at the layout's bottom y and 0.
     */
    private int mLowY;
    public ZLViewEnums.PageIndex mIndex;

    /**
     * Reads geometry only when the page has a layout. Example: height 1920, bottom margin 60, a
     * line height of 50 and a low-y offset of 5 give mHighY 1860 and mLowY 1815.
     */
    public AutoVoiceTextSnippet(ReaderPage page, ZLViewEnums.PageIndex index, PageFactory factory) {

        mPage = page;
        mIndex = index;

        mPageStart = new ZLTextWordCursor();
        mPageEnd = new ZLTextWordCursor();

        if (page != null && page.getPageLayout() != null) {
            mVector = page.getPageLayout().getAreaVector();
            mHighY = page.getPageLayout().getBottomY();
            if (factory != null) {
                PageLayoutConfig layoutConfig = factory.getLayoutConfig();

                if (layoutConfig != null) {
                    // getOffsetY(), getBottomMargin() and getLowYOffset() are static, so only
                    // height and width come from this config object.
                    mOffsetY = PageLayoutConfig.getOffsetY();
                    mHighY = layoutConfig.getHeight() - PageLayoutConfig.getBottomMargin();
                    int lineHeight = LineHeightCalculator.getInstance().getLineHeight(mHighY, true);
                    mLowY = mHighY - lineHeight + PageLayoutConfig.getLowYOffset();
                    mWidth = layoutConfig.getWidth();
                }
            }
            // Refreshes the shared paints for the current theme each time a page snippet is built.
            initBackground();
        }

        if (page != null && page.getStartCursor() != null && page.getEndCursor() != null) {
            mPageStart.setCursor(page.getStartCursor());
            mPageEnd.setCursor(page.getEndCursor());
        }
    }

    /**
     * 组合句子和坐标；
     */
    private void buildSentence(StringBuilder strBuilder, List<RectF> list,
                               List<ZLTextElementArea> areas, ZLTextWordCursor end,
                               ZLTextWordCursor limit, ZLTextElementArea area) {
        // Turns the buffered text and rectangles into one VoiceSentence, then empties both buffers
        // for the next sentence. Its position pair holds the cursor where the sentence began and a
        // new cursor at the area that closed it.
        boolean isFirst = false;
        // The sentence is flagged as chapter title text only when the cursor is at the start of
        // the text and getChapterName() found a name.
        if (end.isStartOfText() && !TextUtils.isEmpty(getChapterName())) {
            isFirst = true;
        }
        ZLTextWordCursor start = new ZLTextWordCursor(WordCursorFactory.createParagraphCursor(mPageStart,
                area.ParagraphIndex), area.ElementIndex, area.CharIndex);
        VoiceSentence voiceSentence = new VoiceSentence();
        String lastString = FILTER_PATTERN.matcher(strBuilder.toString()).replaceAll(" ");
        voiceSentence.setSentence(lastString);
        voiceSentence.setLength(lastString.length());
        voiceSentence.addAllRectFs(list);
        voiceSentence.setPositionPair(new Pair<>(end, start));
        voiceSentence.setChapterTitle(isFirst);
        voiceSentence.setChapterTitle(getChapterName());
        // Adds the sentence to mVoiceSentences, either whole or as several pieces.
        handleSubstringWhenBuild(voiceSentence);
        // Clearing here keeps the rectangles and text of one sentence out of the next one.
        list.clear();
        strBuilder.delete(0, strBuilder.length());
    }

    /**
     * 字符串是否含有已经定义好的标点符号
     */
    private boolean containsPunctuation(String chinese) {
        // A null string counts as punctuation, so hasPartWordAfterPage() treats it as no following
        // word.
        if (chinese == null) {
            return true;
        }
        boolean isContains = false;
        // This is a substring test, so 'abc.' or 'x)' also count, not only a bare mark.
        for (String str : mPunctuations) {
            if (chinese.contains(str)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * Paints each line rectangle of the chosen sentence with the translucent fill and then, when
     * the player asks for it, a line across mWidth at lineY. Nothing is drawn unless both the
     * region and the sentence are set.
     */
    public static void drawVoiceHighLight(Canvas canvas, VoiceHighLightData voiceHighLightData) {
        // 主题是否改变
        if (ThemeManager.getInstance().getBackgroundIndex() != mBackgroundIndex) {
            initBackground();
        }
        if (voiceHighLightData.boundaryRegion == null) {
            return;
        }

        if (voiceHighLightData.voiceSentence == null) {
            return;
        }

        for (RectF rectF : voiceHighLightData.voiceSentence.getLineRectFCoordinates()) {
            canvas.drawRect(rectF, mPaint);
        }
        if (PlayerManager.getInstance().isShowLine()) {
            int y = voiceHighLightData.lineY;
            // Anti-aliasing is off only while the line is drawn and is switched back on right
            // after.
            mLinepaint.setAntiAlias(false);
            canvas.drawLine(0, y, mWidth, y, mLinepaint);
            mLinepaint.setAntiAlias(true);
        }
    }

    /**
     * Returns the chapter name only when the page layout begins at the start of the text,
     * otherwise an empty string, so only a chapter's first page carries a title.
     */
    private String getChapterName() {
        String chapterName = "";
        if (mPage != null) {

            PageLayout layout = mPage.getPageLayout();
            if (layout != null && layout.getStartCursor().isStartOfText()) {
                chapterName = mPage.getChapter().getChapterName();
            }
        }

        return chapterName;
    }

    /**
     * 获取初始化数据
     */
    private Pair<VoiceSentence, BoundaryRegion> getInitData(int format) {
        // Chooses the starting sentence when no pair is given: MODE_NONE keeps the clamped current
        // one, MODE_NEXT takes the first, and MODE_PREV takes the last region. It returns null
        // when nothing was parsed or the mode is unknown.
        Pair<VoiceSentence, BoundaryRegion> pair = null;

        int size = mVoiceSentences.size();
        if (size == 0) {
            return null;
        }

        if (format == VoiceHighLightData.MODE_NONE) {
            pair = getCurrentData();

        } else if (format == VoiceHighLightData.MODE_NEXT) {
            pair = new Pair<>(mVoiceSentences.get(0), mBoundaryRegions.get(0));
            mSentenceIndex = 0;

        } else if (format == VoiceHighLightData.MODE_PREV) {
            int endIndex = mBoundaryRegions.size() - 1;
            BoundaryRegion lastRegion = mBoundaryRegions.get(endIndex);

            // BoundaryRegion compares by value, and the pieces of one split sentence share
            // rectangles, so indexOf finds the first piece. For example, pieces at 5, 6 and 7 give
            // endIndex 7 and firstEndIndex 5, and reading resumes at 5.
            int firstEndIndex = mBoundaryRegions.indexOf(lastRegion);
            VoiceSentence sentence = mVoiceSentences.get(firstEndIndex);
            pair = new Pair<>(sentence, lastRegion);
            mSentenceIndex = firstEndIndex;
            if (firstEndIndex != endIndex) {
                LogCat.d(TAG, " endIndex: " + endIndex + ", firstEndIndex: " + firstEndIndex);
            }
        }

        return pair;
    }

    /**
     * Splits a sentence longer than LIMIT_LENGTH into pieces of at most 60 characters, and splits
     * a short sentence ending in a Chinese character at its last full-width comma. Each piece
     * becomes a copy of the sentence with its own text but all of the original rectangles.
     */
    private void handleSubstringWhenBuild(VoiceSentence voiceSentence) {
        List<String> list = new ArrayList<>();
        String sentence = voiceSentence.getSentence();
        if (sentence.length() > LIMIT_LENGTH) {

            LogCat.d(TAG, "sentence: len =  " + sentence.length());
            // Cuts are tried in order: after the first full-width comma within 60 characters, else
            // after the last space in the first 60, else at exactly 60. Example: 130 characters
            // with a comma at 20 give a 21-character piece and leave 109 characters to loop again.
            while (sentence != null && sentence.length() > LIMIT_LENGTH) {
                int index = sentence.indexOf("，");
                if (index != -1 && index < LIMIT_LENGTH) {
                    sentence = substringAndSave(sentence, index + 1, list);
                    continue;
                }
                index = sentence.substring(0, LIMIT_LENGTH).lastIndexOf(" ");
                if (index != -1 && index < LIMIT_LENGTH) {
                    sentence = substringAndSave(sentence, index + 1, list);
                    continue;
                }

                sentence = substringAndSave(sentence, LIMIT_LENGTH, list);
            }

            // The remaining tail of at most 60 characters is split once more at its last comma,
            // unless that comma is its first or last character.
            int index = sentence.lastIndexOf("，");
            if (index > 0 && index < sentence.length() - 1) {
                sentence = substringAndSave(sentence, index + 1, list);
            }

            list.add(sentence);
        } else {
            // Short text not ending in a Chinese character stays whole because nothing is added to
            // the list. Example: '他说，我们走吧' becomes '他说，' and '我们走吧'.
            char ch = sentence.charAt(sentence.length() - 1);
            if (isChinese(ch)) {
                //中文情况下判断是否有中文逗号
                int index = sentence.lastIndexOf("，");
                if (index > 0 && index < sentence.length() - 1) {
                    sentence = substringAndSave(sentence, index + 1, list);
                }
                list.add(sentence);
            }
        }
        if (list.size() > 0) {
            for (String str : list) {
                LogCat.d(TAG, "  substr: " + str);

                // Each piece is added as its own sentence, so one source sentence can take several
                // consecutive indices that share one region.
                VoiceSentence voiceSentenceTemp = new VoiceSentence(voiceSentence);
                voiceSentenceTemp.setSentence(str);
                voiceSentenceTemp.addAllRectFs(voiceSentence.getCoordinates());
                mVoiceSentences.add(voiceSentenceTemp);
            }
        } else {

            mVoiceSentences.add(voiceSentence);
        }
    }

    /**
     * Picks the highlight colour for the current theme index, using the day colour for 0 and for
     * any unknown index, and applies it to both shared paints.
     */
    private static void initBackground() {
        mBackgroundIndex = ThemeManager.getInstance().getBackgroundIndex();
        int color;
        Application context = AppContext.getContext();
        switch (mBackgroundIndex) {
            case -1:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_desert);
                break;
            case 1://护眼模式
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_eye);
                break;
            case 2://清新模式
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_fresh);
                break;
            case 3://夜间模式
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_night);
                break;
            case 4:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_yellowish);
                break;
            case 5://牛皮纸模式
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_brown);
                break;
            case 6:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_dark);
                break;
            case 7:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_pink);
                break;
            case 8:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_star);
                break;
            case 9:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_snow);
                break;
            case 0://白天模式
            default:
                color = ContextCompat.getColor(context, R.color.reader_selection_light_bg_day);
                break;

        }

        mPaint.setColor(color);
        // Alpha 66 of 255 makes the fill about 26 percent opaque.
        mPaint.setAlpha(66);
        // Anti-aliasing follows the reader's view option as it stands at the moment of this call.
        mPaint.setAntiAlias(EventManager.getInstance().getReader().getViewOptions().getAntiAliasOption().getValue());

        mLinepaint.setStrokeWidth(KMScreenUtil.dpToPx(AppContext.getContext(), 2.0F));
        mLinepaint.setColor(color);
    }

    /**
     * 将标点的坐标分割成区间，以便检索
     */
    private void paraseRectBoundaryRegion() {
        // Rebuilds one region per sentence in the same order, so index i in both lists refers to
        // the same sentence.
        mBoundaryRegions.clear();
        for (VoiceSentence voiceSentence : mVoiceSentences) {
            List<RectF> coordinates = voiceSentence.getCoordinates();

            BoundaryRegion region = new BoundaryRegion();
            int size = coordinates.size();
            // A sentence with no rectangles ends the method here, leaving the region list shorter
            // than the sentence list and isDownloaded unchanged; next(), prev() and nextData()
            // then report no data.
            if (size <= 0) {
                return;
            }

            // The x bounds span all rectangles, but y uses only the first top and the last bottom.
            // For example, rectangles (10,100,50,130) and (0,130,40,160) give x 0..50 and y
            // 100..160.
            int minX = (int) coordinates.get(0).left;
            int maxX = (int) coordinates.get(0).right;

            for (int i = 0; i < size; i++) {
                int tempX = (int) coordinates.get(i).left;

                if (tempX < minX) {
                    minX = tempX;
                }

                tempX = (int) coordinates.get(i).right;

                if (tempX > maxX) {
                    maxX = tempX;
                }
            }
            region.minY = (int) coordinates.get(0).top;
            region.maxY = (int) coordinates.get(size - 1).bottom;
            region.minX = minX;
            region.maxX = maxX;
            region.sp = new Point((int) coordinates.get(0).left, (int) coordinates.get(0).top);
            region.ep = new Point((int) coordinates.get(size - 1).right,
                    (int) coordinates.get(size - 1).bottom);
            mBoundaryRegions.add(region);
        }
        // Failure is reported only when no sentences were parsed.
        isDownloaded = true;
        if (mVoiceSentences.size() == 0) {
            isDownloaded = false;
        }
    }

    /**
     * Adds sentence[0, index) to the list and returns the rest; for example, 'ab，cd' with index 3
     * saves 'ab，' and returns 'cd'.
     */
    private String substringAndSave(String sentence, int index, List<String> list) {
        String substring = sentence.substring(0, index);
        sentence = sentence.substring(index);
        list.add(substring);
        return sentence;
    }

    /**
     * 获取当前的句子和坐标；
     * 默认为分出来的第一句
     */
    public Pair<VoiceSentence, BoundaryRegion> getCurrentData() {
        // Clamps mSentenceIndex into range and stores the clamped value, so -1 becomes 0 and an
        // index past the end becomes the last one. It returns null when nothing was parsed.
        Pair<VoiceSentence, BoundaryRegion> pair;
        if (mVoiceSentences.size() == 0) {
            pair = null;
        } else {
            if (mSentenceIndex >= mVoiceSentences.size()) {
                pair = new Pair<>(mVoiceSentences.get(mVoiceSentences.size() - 1),
                        mBoundaryRegions.get(mVoiceSentences.size() - 1));
                mSentenceIndex = mVoiceSentences.size() - 1;
            } else if (mSentenceIndex < 0) {
                pair = new Pair<>(mVoiceSentences.get(0), mBoundaryRegions.get(0));
                mSentenceIndex = 0;
            } else {
                pair = new Pair<>(mVoiceSentences.get(mSentenceIndex),
                        mBoundaryRegions.get(mSentenceIndex));
            }
        }

        return pair;

    }

    /**
     * Wraps a pair, or the getInitData() choice for the format, into highlight data and remembers
     * it. The mode is always MODE_NONE, and when no pair exists an empty object is still returned
     * while the remembered data becomes null.
     */
    public VoiceHighLightData getVoiceDataByPair(Pair<VoiceSentence, BoundaryRegion> pair, int format) {
        if (pair == null) {
            pair = getInitData(format);
        }
        VoiceHighLightData data = new VoiceHighLightData();
        if (pair == null) {
            Log.e(TAG, "getVoiceDataByPair() -- > No datas!");
            mVoiceHighLightData = null;
        } else {
            data.voiceSentence = pair.first;
            data.boundaryRegion = pair.second;
            data.mode = VoiceHighLightData.MODE_NONE;
            //方式的改变，导致当前语句的结束坐标不同
            if (format == VoiceHighLightData.MODE_NONE) {
                // Reading within a page puts the line at the sentence's bottom. For MODE_PREV the
                // line goes one pixel above mHighY, and for MODE_NEXT one pixel below mLowY.
                data.lineY = pair.second.maxY;

            } else if (format == VoiceHighLightData.MODE_PREV) {
                data.lineY = mHighY - 1;

            } else if (format == VoiceHighLightData.MODE_NEXT) {
                data.lineY = mLowY + 1;
            }
            mVoiceHighLightData = data;

        }

        return data;
    }

    /**
     * 通过滚动偏移量来获取当前的播放数据
     */
    public VoiceHighLightData getVoiceHighLightData(VoiceHighLightData data, int offsetY) {
        // Adds offsetY to the line and stores it in the given data, then decides. At most mLowY or
        // at least mHighY, it asks for the previous or next page when more content exists,
        // otherwise it undoes the offset. Inside the current region it keeps the sentence;
        // otherwise it searches the regions after or before the current one, depending on the
        // scroll direction.
        VoiceHighLightData highLight = new VoiceHighLightData();
        if (data == null) {
            LogCat.e(TAG, "Waring : Input a null object VoiceHighLightData!");
            return null;
        } else {
            VoiceSentence voiceSentence = data.voiceSentence;
            BoundaryRegion boundaryRegion = data.boundaryRegion;
            mLineY = data.lineY + offsetY;
            // indexOf matches by value, so for a split sentence this is the first piece's index;
            // it is -1 when the region is null or absent.
            int index = mBoundaryRegions.indexOf(boundaryRegion);
            mSentenceIndex = index;
            data.lineY = mLineY;
            mVoiceHighLightData = data;

            if (mLineY <= mLowY) {
                if (!hasPartBeforePage()) {//当终点位置小于等于下限，且前面部分已经是头部时
                    // There is no earlier content, so the offset is undone and the line and
                    // sentence stay as they were.
                    data.lineY = mLineY - offsetY;
                    data.mode = VoiceHighLightData.MODE_NONE;
                } else {
                    // A fresh object without a sentence or region tells the caller to move to the
                    // previous page, with the line one pixel above mHighY.
                    highLight.mode = VoiceHighLightData.MODE_PREV;
                    highLight.lineY = mHighY - 1;
                    data = highLight;
                }

            } else if (mLineY >= mHighY) {
                if (!hasPartAfterPage()) {//当结束坐标大于上限，且后半部分已经是尾部时，将偏移量减去
                    // There is no later content, so the offset is undone and the current sentence
                    // is kept.
                    data.lineY = mLineY - offsetY;
                    data.mode = VoiceHighLightData.MODE_NONE;
                } else {
                    // A fresh object without a sentence or region tells the caller to move to the
                    // next page, with the line one pixel below mLowY.
                    highLight.mode = VoiceHighLightData.MODE_NEXT;
                    highLight.lineY = mLowY + 1;
                    data = highLight;
                }

            } else if (boundaryRegion != null && mLineY >= boundaryRegion.minY && mLineY <= boundaryRegion.maxY) {//在同一个矩形范围内
                highLight.mode = VoiceHighLightData.MODE_NONE;
                highLight.lineY = mLineY;
                highLight.boundaryRegion = boundaryRegion;
                highLight.voiceSentence = voiceSentence;
                data = highLight;

            } else if (index == -1) {
                // With an unknown region, the input data, already moved by the offset, is returned
                // unchanged.
                return data;
            } else {
                highLight.mode = VoiceHighLightData.MODE_NONE;
                highLight.lineY = mLineY;
                // The right list includes the current index and the left list excludes it.
                // Example: at index 4 with offset +30, if region 4 no longer holds the line,
                // regions 4, 5 and onward are tested, and the first one holding it becomes
                // current.
                List<BoundaryRegion> left = mBoundaryRegions.subList(0, index);
                List<BoundaryRegion> right = mBoundaryRegions.subList(index, mBoundaryRegions.size());
                if (offsetY > 0) {
                    for (BoundaryRegion region : right) {

                        if (mLineY >= region.minY && mLineY <= region.maxY) {
                            index = mBoundaryRegions.indexOf(region);
                            mSentenceIndex = index;
                            highLight.voiceSentence = mVoiceSentences.get(index);
                            highLight.boundaryRegion = region;
                            break;
                        }
                    }
                } else if (offsetY < 0) {

                    for (BoundaryRegion region : left) {

                        if (mLineY >= region.minY && mLineY <= region.maxY) {
                            index = mBoundaryRegions.indexOf(region);
                            mSentenceIndex = index;
                            highLight.voiceSentence = mVoiceSentences.get(index);
                            highLight.boundaryRegion = region;
                            break;
                        }
                    }
                }

                // No region holds the line, which also happens with offset zero because neither
                // list is searched, so the moved input data is kept.
                if (highLight.boundaryRegion == null || highLight.voiceSentence == null) {
                    return data;
                }
                data = highLight;
            }

        }
        mVoiceHighLightData = data;
        return data;
    }

    /**
     * 后半页是否还有内容字符
     */
    public boolean hasPartAfterPage() {
        // True when the last area is only part of its element or the player is not at the end;
        // false without a vector or an area.
        if (mVector == null) {
            return false;
        }
        ZLTextElementArea area = mVector.getLastArea();
        if (area == null) {
            return false;
        }
        //当最后一个元素是最后一个子元素时，说明后面已经无内容
        return !area.isLastInElement() || !PlayerManager.getInstance().isAtEnd();
    }

    /**
     * 前半页是否还有内容字符
     */
    public boolean hasPartBeforePage() {
        // True when the first area is only part of its element, the page does not begin the text,
        // or the player is not at the start.
        if (mVector == null) {
            return false;
        }
        ZLTextElementArea area = mVector.getFirstArea();
        if (area == null) {
            return false;
        }
        //当第一个元素是第一个子元素时，说明前面已经无更多内容
        return !area.isFirstInElement() || !mPageStart.isStartOfText() || !PlayerManager.getInstance().isAtStart();
    }

    /**
     * 判断下一页是否有字符
     */
    public boolean hasPartWordAfterPage() {
        // False at the end of the text or without areas. Otherwise it is true if the last area is
        // only part of its element, or if it is a word containing none of mPunctuations; a
        // non-word element counts as having no following word.
        if (mVector == null) {
            return false;
        }
        ZLTextElementArea area = mVector.getLastArea();
        if (area == null) {
            return false;
        }

        ZLTextElement element = area.getElement();
        boolean isContains = false;

        if (element instanceof ZLTextWord) {
            ZLTextWord word = (ZLTextWord) element;
            isContains = !containsPunctuation(word.getString());
        }
        if (mPageEnd.isEndOfText()) {
            return false;
        }
        //当最后一个元素是最后一个子元素且为标点符号时，说明后面已经无字符
        return !area.isLastInElement() || isContains;
    }

    /**
     * 播放是否到达倒数第二个句子
     */
    public boolean isReachSecondToLast() {
        // With 5 sentences this is true only at index 3; with 0 or 1 sentence it is never true.
        int totalSize = getTotalSize();
        if (totalSize <= 1) {
            return false;
        }
        return mSentenceIndex == (getTotalSize() - 2);
    }

    /**
     * 获取下一句数据
     */
    public Pair<VoiceSentence, BoundaryRegion> next() {
        // Moves forward only when both lists are non-empty and equal in size and the index is
        // between -1 and size - 2, so from -1 it returns the first sentence. Otherwise it returns
        // null and leaves the index unchanged.
        int voiceSeneceSize = mVoiceSentences.size();
        int boundarySize = mBoundaryRegions.size();
        if (voiceSeneceSize <= 0 || boundarySize <= 0 || boundarySize != voiceSeneceSize) {
            return null;
        }
        if (mSentenceIndex >= voiceSeneceSize - 1 || mSentenceIndex < -1) {
            return null;
        }
        mSentenceIndex++;
        return new Pair<>(mVoiceSentences.get(mSentenceIndex), mBoundaryRegions.get(mSentenceIndex));
    }

    /**
     * 获取下一句播放数据
     */
    public VoiceHighLightData nextData() {
        // Follows the same rule as next(), but a blocked step yields MODE_NEXT with no sentence,
        // telling the caller to turn the page. A successful step puts the line at the new
        // sentence's bottom, and either result becomes the remembered data.
        int voiceSeneceSize = mVoiceSentences.size();
        int boundarySize = mBoundaryRegions.size();
        VoiceHighLightData data = new VoiceHighLightData();
        if (voiceSeneceSize <= 0 || boundarySize <= 0 || boundarySize != voiceSeneceSize) {
            data.mode = VoiceHighLightData.MODE_NEXT;

        } else {
            if (mSentenceIndex >= voiceSeneceSize - 1 || mSentenceIndex < -1) {
                data.mode = VoiceHighLightData.MODE_NEXT;

            } else {
                mSentenceIndex++;
                VoiceSentence voiceSentence = mVoiceSentences.get(mSentenceIndex);
                BoundaryRegion boundaryRegion = mBoundaryRegions.get(mSentenceIndex);
                data.boundaryRegion = boundaryRegion;
                data.voiceSentence = voiceSentence;
                data.mode = VoiceHighLightData.MODE_NONE;
                data.lineY = boundaryRegion.maxY;
            }
        }

        mVoiceHighLightData = data;

        return data;
    }

    /**
     * 解析当前vector里的数据为一个完整的句子
     */
    public void parase() {
        // Order matters because the regions are derived from the sentences just built. Any
        // exception is printed and swallowed, so the lists may be left partly rebuilt.
        try {
            parasePage();
            paraseRectBoundaryRegion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parasePage() {
        // Existing sentences are kept when there is no vector or no area, since the list is
        // cleared only after these checks.
        if (mVector == null) {
            return;
        }
        List<ZLTextElementArea> areas = mVector.areas();
        if (areas.size() == 0) {
            return;
        }
        mVoiceSentences.clear();
        // The first sentence starts at the page's first cursor, and paragraphIndex tracks the
        // previous area's paragraph to detect breaks.
        int paragraphIndex = mPage.getStartCursor().getParagraphIndex();
        int elementIndex = mPage.getStartCursor().getElementIndex();
        int charIndex = mPage.getStartCursor().getCharIndex();


        ZLTextWordCursor start, end;
        StringBuilder builder = new StringBuilder();
        start = new ZLTextWordCursor(WordCursorFactory.createParagraphCursor(mPageStart, paragraphIndex), elementIndex, charIndex);
        end = new ZLTextWordCursor(start);
        List<RectF> list = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {

            ZLTextElementArea area = areas.get(i);
            // Works on a copy shifted by mOffsetY, so the stored rectangles carry the vertical
            // offset while the page's own areas are left untouched.
            area = new ZLTextElementArea(area, mOffsetY);
            // A paragraph change closes any pending text as a sentence even without punctuation,
            // and restarts the start cursor at the new paragraph.
            if (paragraphIndex != area.ParagraphIndex) {//元素不连贯时
                //新旧元素值不同，两个段落之间的拼接
                if (!TextUtils.isEmpty(builder.toString())) {
                    buildSentence(builder, list, areas, start, end, area);
                }
                paragraphIndex = area.ParagraphIndex;
                start = new ZLTextWordCursor(WordCursorFactory.createParagraphCursor(mPageStart, paragraphIndex), area.ElementIndex, area.CharIndex);

            }
            ZLTextElement element = area.getElement();
            if (element instanceof ZLTextWord) {
                ZLTextWord word = (ZLTextWord) element;
                String temp = (word).getString();
                // Purely Latin words made of letters and ’ get a trailing space so consecutive
                // words stay apart; unbreakable words get none.
                if (temp.matches("^[A-Za-z’]+$") && !word.isNoBreak) {
                    temp += " ";
                }
                builder.append(temp);

                list.add(new RectF(area.XStart, area.YStart,
                        area.XEnd, area.YEnd));

                // 只有单独成词的标点才结束一句
                if (word.Length == 1 && !word.isNoBreak) {
                    // Only a one-character, breakable word ends a sentence, so a bare '。' does but
                    // 'end.' does not. This set differs from mPunctuations: the full-width comma
                    // is absent, since handleSubstringWhenBuild() splits at it, and dashes never
                    // end a sentence here.
                    Character character = ((ZLTextWord) element).Data[((ZLTextWord) element).Offset + ((ZLTextWord) element).Length - 1];
                    switch (character) {
                        case '.':
                        case '。':
                        case '?':
                        case '？':
                        case ';':
                        case '；':
                        case '：':
                        case ':':
                        case '！':
                        case '!':
                        case ',':
                        case '…':
                        case ')':
                        case '”':
                            buildSentence(builder, list, areas, start, end, area);
                            if ((i + 1) < areas.size()) {
                                // The next area is read without the offset copy because only its
                                // paragraph, element and char indices are used for the new start
                                // cursor.
                                area = areas.get(i + 1);
                                //重要：在此另起开始的坐标
                                //否则走不到新的起始位置。
                                start = new ZLTextWordCursor(WordCursorFactory.createParagraphCursor(mPageStart, area.ParagraphIndex), area.ElementIndex,
                                        area.CharIndex);
                            }
                            break;
                    }
                }
            }
        }
        //将最后一段字段添加进来
        if (!TextUtils.isEmpty(builder.toString())) {

            // Trailing text without a closing mark becomes the last sentence, closed at the last
            // area.
            buildSentence(builder, list, areas, start, end, areas.get(areas.size() - 1));
        }

        // 过滤单独的标点符号为相应的提示语音
        if (mVoiceSentences.size() > 0) {
            // A page holding only one bare mark keeps it as one sentence spoken by its Chinese
            // name from getConvertZN(), which never returns null.
            if (mVoiceSentences.size() == 1) {
                VoiceSentence sentence = mVoiceSentences.get(0);
                String str = sentence.getSentence();
                if (mPunctuations.contains(str)) {
                    mVoiceSentences.clear();
                    str = getConvertZN(str);
                    if (str != null) {
                        sentence.setSentence(str);
                        sentence.setLength(str.length());
                        mVoiceSentences.add(sentence);
                    }
                }
            } else {

                //复制一份数据
                List<VoiceSentence> sentences = new ArrayList<>();
                sentences.addAll(mVoiceSentences);
                // Iterating a copy allows removal while looping. Bare marks and entries of
                // mSpecialSentences are removed only while more than one sentence remains, so at
                // least one always survives; for example, ['你好。', '”'] keeps only '你好。'.
                for (VoiceSentence sentence : sentences) {
                    if (mVoiceSentences.size() <= 1) {
                        continue;
                    }
                    if (mPunctuations.contains(sentence.getSentence())
                            || mSpecialSentences.contains(sentence.getSentence())) {
                        mVoiceSentences.remove(sentence);
                    }
                }
            }

        }
    }

    /**
     * 获取上一句数据
     */
    public Pair<VoiceSentence, BoundaryRegion> prev() {
        // Steps back when the index is between 1 and size, so from index size it returns the last
        // sentence. It returns null at 0 or -1, or when the lists are empty or differ in size.
        int voiceSeneceSize = mVoiceSentences.size();
        int boundarySize = mBoundaryRegions.size();
        if (voiceSeneceSize <= 0 || boundarySize <= 0 || boundarySize != voiceSeneceSize) {
            return null;
        }
        if (mSentenceIndex <= voiceSeneceSize && mSentenceIndex > 0) {
            mSentenceIndex--;
            return new Pair<>(mVoiceSentences.get(mSentenceIndex),
                    mBoundaryRegions.get(mSentenceIndex));
        }
        return null;
    }

    /**
     * 将标点符号转换为中文名称
     */
    private String getConvertZN(String data) {
        // Maps a bare mark to its Chinese spoken name; '—', '…', ',', '”' and any other string
        // fall through to the generic name.
        switch (data) {
            case ";":
            case "；":
                return "分号";

            case ":":
            case "：":
                return "冒号";

            case "?":
            case "？":
                return "问号";

            case "！":
            case "!":
                return "感叹号";

            case "）":
            case ")":
                return "括号";

            case "。":
            case ".":
                return "句号";

            case "……":
            case "——":
                return "省略号";

            case "—":

            default:
                return "标点符号";
        }
    }

    /**
     * Tests the basic CJK Unified Ideographs range U+4E00..U+9FA5, so full-width punctuation such
     * as '，' or '。' is not counted as Chinese.
     */
    private boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Returns the live list rather than a copy, so callers see later rebuilds.
     */
    public List<BoundaryRegion> getBoundaryRegions() {
        return mBoundaryRegions;
    }

    public VoiceHighLightData getCurrentVoiceHighLightData() {
        return mVoiceHighLightData;
    }

    public ZLTextWordCursor getPageEnd() {
        return mPageEnd;
    }

    public ZLTextWordCursor getPageStart() {
        return mPageStart;
    }

    public int getSentenceIndex() {
        return mSentenceIndex;
    }

    public int getTotalSize() {
        return mVoiceSentences.size();
    }

    public List<VoiceSentence> getVoiceSentences() {
        return mVoiceSentences;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * 是否已经读完当前页所有句子
     *
     * @return true 表示已经读完
     */
    public boolean isReachEnd() {
        // With no sentences, the index -1 already counts as the end.
        return mSentenceIndex >= (getTotalSize() - 1);
    }

    /**
     * 是否是播放的第一句
     *
     * @return true 表示正是第一句
     */
    public boolean isReachStart() {
        // True both before the first sentence, at -1, and on it.
        return mSentenceIndex <= 0;
    }

    /**
     * 区间，用作检索坐标和句子之间判断
     */
    public static class BoundaryRegion {
        /**
         * 分别代表Y轴和X轴的最小值和最大值
         */
        public int minY;
        public int maxY;
        public int minX;
        public int maxX;
        /**
         * 记录当前语句的起始坐标和终点坐标
         */
        public Point sp;
        public Point ep;

        /**
         * Value equality over all four bounds and both corner points. getInitData() and
         * getVoiceHighLightData() rely on it through indexOf, so equal regions of split pieces
         * resolve to the first piece.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BoundaryRegion that = (BoundaryRegion) o;
            return this.minX == that.minX
                    && this.minY == that.minY && this.maxX == that.maxX
                    && this.maxY == that.maxY && this.sp.equals(that.sp)
                    && this.ep.equals(that.ep);
        }

        @Override
        public int hashCode() {
            // Combines the same fields as equals(), so equal regions hash alike.
            int result = minX;
            result = 31 * result + minY;
            result = 31 * result + maxX;
            result = 31 * result + maxY;
            result = 31 * result + sp.hashCode();
            result = 31 * result + ep.hashCode();
            return result;
        }
    }

    /**
     * Carries data between this class and the drawing code: the sentence and region to highlight,
     * the progress-line y, and a mode. MODE_PREV or MODE_NEXT without a sentence requests the
     * neighbouring page.
     */
    public static class VoiceHighLightData {
        public final static int MODE_PREV = 0;
        public final static int MODE_NONE = 1;
        public final static int MODE_NEXT = 2;
        public VoiceSentence voiceSentence;
        public BoundaryRegion boundaryRegion;
        /**
         * Progress-line y, in the same coordinates as the region bounds.
         */
        public int lineY;
        /**
         * 表示目前的播放阶段
         */
        public int mode = MODE_NONE;
    }
}
