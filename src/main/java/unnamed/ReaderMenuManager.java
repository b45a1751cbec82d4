/*
 * Supplies the reader's top title bar: a shared MenuData whose colors follow the stored background
 * index, and pooled ReaderTopView instances styled with a tinted back icon and a title color. The
 * constructor reads the background index from the user bridge, builds the icon, and registers a
 * listener on the two menu visibility preferences so that existing top views update their title
 * margin; release unregisters it and empties the pool. updateTopView attaches a top view to
 * content pages outside immersive mode and chooses the book name or the chapter name as title.
 * setTheme rebuilds the icon and restyles every pooled view.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.ui.ReaderTopView;
import com.torlebex.qmutil.BitmapUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 功        能：阅读页菜单数据管理类
 */
public class ReaderMenuManager {

    /**
     * A single static instance; getMenuData recolors it on every call, so all callers share one
     * object and see the latest colors.
     */
    public static final MenuData sharedMenuData = new MenuData();

    /**
     * 返回图标尺寸
     */
    public static final int ICON_SIZE = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 16f);

    /**
     * 标题视图高度
     */
    public static final int MENU_HEIGHT = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 50f);

    /**
     * Together with ICON_HEIGHT, the pixel size of the menu icon bitmap decoded in
     * applyThemeColors; both are computed once when the class loads.
     */
    public static final int ICON_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 8f);

    public static final int ICON_HEIGHT = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 7f);

    /**
     * Static store used for the bg_index lookup in applyThemeColors and for the two menu
     * visibility flags.
     */
    public static final PreferenceStore2 prefs = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());

    /**
     * Drives initBackIcon; it is set from the user bridge in the constructor and from setTheme,
     * while applyThemeColors reads its index from prefs instead.
     */
    public int bgIndex;//当前背景主题
    public int titleColor;//标题颜色
    public int screenTop;//顶部间距
    public ReaderBackgroundDrawable backIconDrawable; //返回按钮背景
    /**
     * Pool of top views; obtainTopView reuses one only when it has no parent and no tag.
     */
    public List<ReaderTopView> topViews = new ArrayList<>();
    /**
     * Kept in a field so that release can unregister the same instance.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public ReaderMenuManager() {
        this.bgIndex = BridgeManager.getAppUserBridge().getBgIndex(ReaderApplicationLike.getContext());
        initBackIcon(ReaderApplicationLike.getContext());
        registerPreferenceListener();
    }

    /**
     * Applies the current theme colors before returning the shared instance.
     */
    public static MenuData getMenuData() {
        MenuData data = sharedMenuData;
        applyThemeColors(data);
        return data;
    }

    public static void applyThemeColors(MenuData data) {
        // Falls back to ReaderConstants' default index when bg_index was never written.
        int bgIndex = prefs.getInt(PrefKeys.AppKeys.bgIndexKey, ReaderConstants.ReaderIntentConstants.defaultBgIndex);

        Resources res = ReaderApplicationLike.getContext().getResources();
        // Only indexes -1 to 9 change colors; any other index leaves the previous colors in place,
        // which are 0 on the first call.
        switch (bgIndex) {
            case -1:
                //沙漠
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_desert);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_desert);
                break;
            case 0:
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke);
                break;
            case 1:
                //保护眼睛
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_eye);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_eye);
                break;
            case 2:
                //小清新
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_refresh);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_refresh);
                break;
            case 3:
                //夜间模式
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_night);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_night);
                break;
            case 4:
                //浅黄色
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_yellowish);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_yellowish);
                break;
            case 5:
                //褐色
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_brown);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_brown);
                break;
            case 6:
                //暗色
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_dark);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_dark);
                break;
            case 7:
                //粉色
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_pink);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_pink);
                break;
            case 8:
                //星空
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_star);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_star);
                break;
            case 9:
                //雪白
                data.textColor = data.titleTextColor = res.getColor(R.color.reader_top_menu_text_snow);
                data.strokeColor = res.getColor(R.color.reader_top_menu_stroke_snow);
                break;
            default:
                break;
        }
        // The icon bitmap is decoded again on every call, whatever the index is.
        Bitmap iconBitmap = BitmapUtil.getBitmapOfBySourceId(ReaderApplicationLike.getContext(),
                R.drawable.reader_icon_top_menu, ICON_WIDTH, ICON_HEIGHT);
        data.iconBitmap = iconBitmap;
    }

    public void updateTopView(PageWrapper wrapper, Context context) {
        // Only content pages outside immersive mode get a top view.
        if (wrapper.isContentPage() && !ReaderSettings.isImmersiveMode()) {
            KMChapter kmChapter = wrapper.getPage().getChapter();
            // A chapter whose id is "COVER" gets no top view at all.
            boolean isOverLay = kmChapter != null && "COVER".equals(kmChapter.getChapterId());
            if (!isOverLay) {
                ReaderTopView topView = obtainTopView(context);
                wrapper.setTopView(topView);
                topView.setScreenTop(getScreenTop());
                topView.setColorBg(backIconDrawable);
                ReaderPage readerPage = wrapper.getPage();
                if (readerPage != null && kmChapter != null && readerPage.getBook() != null) {
                    topView.setTitleColor(titleColor);
                    // The book name is used when the book type is not "1" and the page type is 0,
                    // 1 or 3, or when the page begins its chapter; otherwise the chapter name is
                    // used.
                    boolean useBookTitle = !"1".equals(readerPage.getBook().getBookType()) && (
                            readerPage.getPageType() == 1 || readerPage.getPageType() == 3
                            || readerPage.getPageType() == 0);
                    boolean isChapterStart = isChapterStart(readerPage);
                    if (useBookTitle || isChapterStart) {
                        topView.setTitleContent(readerPage.getBook().getBookName());
                    } else {
                        String title = readerPage.getChapter().getChapterName();
                        // An empty or null chapter name shows "..." instead.
                        topView.setTitleContent(TextUtils.isEmpty(title) ? "..." : title);
                    }
                }
                //设置顶部margin
                ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                // Replaces any params that cannot carry margins, then sets the top margin to
                // screenTop and fixes the height at MENU_HEIGHT.
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0,
                        topView.getScreenTop(), 0, 0);
                layoutParams.height = MENU_HEIGHT;
                topView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A linear scan for a free view; setting the "used" tag keeps the same view from being handed
     * out twice.
     */
    public final ReaderTopView obtainTopView(Context context) {
        if (topViews.size() > 0) {
            for (ReaderTopView topView : topViews) {
                if (topView.getParent() == null && topView.getTag() == null) {
                    topView.setTag("used");
                    return topView;
                }
            }
        }
        // With no free view, a new one is created and added to the pool, so the pool only grows
        // until release.
        ReaderTopView rtv = new ReaderTopView(context);
        topViews.add(rtv);
        rtv.setTag("used");
        return rtv;
    }

    public final void initBackIcon(Context context) {
        //返回键颜色
        int headColor;
        // Index 0 and any unknown index fall through to the day color.
        switch (bgIndex) {
            case 1:
                //保护眼睛
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_eye);
                break;
            case 2:
                //小清新
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_refresh);
                break;
            case 3:
                //夜间模式
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_night);
                break;
            case 4:
                //浅黄色
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_yellowish);
                break;
            case 5:
                //褐色
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_brown);
                break;
            case 6:
                //暗色
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_dark);
                break;
            case 7:
                //粉色
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_pink);
                break;
            case 8:
                //星空
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_star);
                break;
            case 9:
                //雪白
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_snow);
                break;
            case -1:
                //沙漠
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_desert);
                break;
            default:
                headColor = ContextCompat.getColor(context, R.color.reader_head_color_day);
                break;
        }

        Bitmap bitmap = BitmapUtil.getBitmapOfBySourceId(context, R.drawable.read_icon_kraft_return, ICON_SIZE, ICON_SIZE);
        // SRC_ATOP keeps the icon's alpha shape and replaces its color, so the return arrow takes
        // headColor.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(headColor, PorterDuff.Mode.SRC_ATOP);
        backIconDrawable = new ReaderBackgroundDrawable(context.getResources(), bitmap);
        backIconDrawable.setColorFilter(colorFilter);
        backIconDrawable.setOwner("ReaderMenuManager");
        // The title uses the same color as the back icon.
        titleColor = headColor;
    }

    /**
     * Three cases count as a chapter start: the start cursor is at the start of the text; there is
     * no cursor, status is 0 or 2, and there is no position; or there is no cursor, status is 0,
     * and the position is paragraph 0, element 0, char 0. For example, no cursor, status 2 and a
     * non-null position gives false.
     */
    public final boolean isChapterStart(ReaderPage readerPage) {
        ZLTextWordCursor cursor = readerPage.getStartCursor();
        ZLTextFixedPosition position = readerPage.getStartPosition();
        boolean isChapterStart;//是否是章节开始页
        if (cursor != null && cursor.isStartOfText()) {
            isChapterStart = true;
        } else if (cursor == null && (readerPage.getStatus() == 0 || readerPage.getStatus() == 2) && position == null) {
            isChapterStart = true;
        } else if (cursor == null && readerPage.getStatus() == 0 && position != null && position.getParagraphIndex() == 0 && position.getElementIndex() == 0 && position.getCharIndex() == 0) {
            isChapterStart = true;
        } else {
            isChapterStart = false;
        }
        return isChapterStart;
    }

    /**
     * Unregisters the same listener instance for both keys and drops the pooled views;
     * updateTopView after this starts a new pool and uses a null background.
     */
    public void release() {
        prefs.unregisterChangeListener("is_show_read_menu", preferenceListener);
        prefs.unregisterChangeListener("is_show_read_gold", preferenceListener);
        backIconDrawable = null;
        topViews.clear();
    }

    public final void registerPreferenceListener() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Other keys are ignored; either of the two flags makes every pooled view
                // recompute its title margin.
                if ("is_show_read_menu".equals(key) || "is_show_read_gold".equals(key)) {
                    for (ReaderTopView readerPageView : topViews) {
                        readerPageView.updateTitleMargin();
                    }
                }
            }
        };
        // Registered per key, matching the two unregister calls in release.
        prefs.registerChangeListener("is_show_read_menu", preferenceListener);
        prefs.registerChangeListener("is_show_read_gold", preferenceListener);

    }



    /**
     * Restyles views that already exist; views obtained later pick up the new icon and color
     * through updateTopView.
     */
    public void setTheme(int index) {
        Context context = ReaderApplicationLike.getContext();
        bgIndex = index;
        initBackIcon(context);
        //更新已经存在的view
        for (ReaderTopView readerPageView : topViews) {
            readerPageView.setColorBg(backIconDrawable);
            readerPageView.setTitleColor(titleColor);
        }
    }

    public static boolean isReadMenuShown() {
        // Defaults to shown when the flag was never saved, and isReadGoldShown does the same for
        // its flag.
        return prefs.getBoolean("is_show_read_menu", true);
    }

    public static boolean isReadGoldShown() {
        return prefs.getBoolean("is_show_read_gold", true);
    }

    public BitmapDrawable getBackIcon() {
        return backIconDrawable;
    }

    public int getScreenTop() {
        return screenTop;
    }

    public void setScreenTop(int screenTop) {
        this.screenTop = screenTop;
    }

    /**
     * Holder filled by applyThemeColors; textColor and titleTextColor always receive the same
     * value.
     */
    public static class MenuData {
        public int strokeColor;
        public int titleTextColor;
        public int textColor;
        public Bitmap iconBitmap;
    }
}
