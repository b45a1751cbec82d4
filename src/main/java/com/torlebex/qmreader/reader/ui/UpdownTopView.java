/*
 * Draws a header strip above the reading text: a back icon on the left and, beside it, the book
 * name or the current chapter name, cut with an ellipsis to fit. onMeasure sizes the view to the
 * parent or screen width and a fixed height plus topInset, and also makes topInset the top
 * padding; onDraw then builds titleRect and clickRect from that size and reads the current page
 * through the reader's PageFactory. A touch-down inside clickRect switches the reader to its exit
 * layout. Nothing is drawn until topMenuState is set by setTheme or by becoming visible, and
 * reader must already be set through setTopDownProxy by then.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickEventReporter;
import unnamed.PageStyle;
import unnamed.ReaderMenuManager;
import unnamed.ReaderPage;
import unnamed.ReaderSettings;
import unnamed.SdkConfigRegistry;

/**
 * @Title: UpdownTopView
 * @Package: com.torlebex.qmreader.reader.ui
 * <p>
 * 顶部View，正文上方的View
 */
public class UpdownTopView extends View {
    public static String TAG = "UpdownTopView";

    //左边距
    public int leftMargin = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);
    public int topPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 11);
    //返回按钮和标题的间距
    public int textOffset = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 3 + 11);
    //返回按钮上边距
    public int iconTopMargin = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 17);
    //navView宽度
    public final int navWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 120);

    /**
     * Fixed box of the back icon, used to size and vertically center titleRect in onDraw.
     */
    public static final int BACK_ICON_WIDTH = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 52);
    public static final int BACK_ICON_HEIGHT = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);
    public Paint strokePaint;
    public Paint textPaint;
    //返回按钮的区域
    public RectF titleRect = new RectF();
    //点击区域
    public RectF clickRect = new RectF();
    //箭头图标画笔
    public Paint bitmapPaint;

    public Paint shadowPaint;
    /**
     * Chosen background theme, read from "bg_index" at construction; values 0 to 6 pick a color
     * and any other value falls back to the default color.
     */
    public int themeIndex;
    //半个标题宽度
    public float halfTitleWidth;

    /**
     * Taken from the proxy in setTopDownProxy; onDraw and handleBackClick need it.
     */
    public FBReader reader;

    public ReaderUpDownController proxy;

    /**
     * Extra space in pixels above the content; onMeasure adds it to the height and uses it as the
     * top padding.
     */
    public int topInset;
    /**
     * When true, the title loses another 84dp of width in onDraw.
     */
    public boolean isMenuShown;
    /**
     * While null, onDraw returns before drawing anything.
     */
    public ReaderMenuManager.MenuData topMenuState;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Tracks whether prefListener is added, so the first attach after initPaints does not add it a
     * second time.
     */
    private boolean prefListenerRegistered;
    @ColorInt
    public int backgroundColor;

    {
        bitmapPaint = new Paint();
    }

    public UpdownTopView(Context context) {
        super(context);
        initPaints();
    }

    public UpdownTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UpdownTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Cuts text at the end with an ellipsis to fit maxwidth, measured with a TextPaint copy of
     * paint, then draws it with its baseline at bottom; null or empty text draws nothing.
     */
    public final void drawEllipsizedText(Canvas canvas, int left, int bottom, String text, Paint paint, int maxwidth) {
        if (!TextUtils.isEmpty(text)) {
            CharSequence target;
            TextPaint tp = new TextPaint(paint);
            target = TextUtils.ellipsize(text, tp, maxwidth, TextUtils.TruncateAt.END);
            canvas.drawText(target.toString(), left, bottom, paint);
        }
    }


    /**
     * A notched screen forces the inset to zero, otherwise offsetInPx is used; layout is requested
     * only on a real change so onMeasure recomputes height and padding. Example: no notch and 60px
     * gives height dp_50 plus 60.
     */
    public void setTopInset(boolean hasNotchInScreen, int offsetInPx) {
        if (!hasNotchInScreen) {
            if (topInset != offsetInPx) {
                topInset = offsetInPx;
                this.requestLayout();
            }

        } else {
            if (topInset != 0) {
                topInset = 0;
                this.requestLayout();
            }
        }
    }


    /**
     * Called from every constructor; besides the paints it loads the saved theme index, registers
     * the menu preference listener and computes the background color.
     */
    public final void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 1));

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 11));

        shadowPaint = new Paint();

        themeIndex = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).getInt("bg_index", ReaderConstants.ReaderIntentConstants.counterU);

        prefListener = new ReadMenuListener();
        SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).addOnChangeListener("is_show_read_menu", prefListener);
        prefListenerRegistered = true;

        updateBackgroundColor();
    }


    /**
     * 更新背景颜色
     */
    public final void updateBackgroundColor() {
        // Indexes 0 and default map to the same color, so an unknown saved index still gives a
        // valid background.
        switch (themeIndex) {
            case 0:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_default_bg_color);
                break;
            case 1:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_eye_bg_color);
                break;
            case 2:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_refresh_bg_color);
                break;
            case 3:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_night_bg_color);
                break;
            case 4:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_yellowish_bg_color);
                break;
            case 5:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_brown_bg_color);
                break;
            case 6:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_dark_bg_color);
                break;
            default:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_default_bg_color);
                break;
        }
    }

    /**
     * Requires reader to be set; setTopDownProxy sets it.
     */
    private PageFactory getPageFactory() {
        return reader.getFBReaderApp().getPageFactory();
    }

    /**
     * Uses the parent's width once attached, and the full screen width from the system display
     * metrics before that.
     */
    private int getDesiredWidth() {
        ViewGroup targetParent = (ViewGroup) getParent();
        if (targetParent != null) {
            return targetParent.getWidth();
        } else {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return metrics.widthPixels;
        }
    }

    private int getDesiredHeight() {
        return KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_50) + topInset;
    }

    /**
     * clickRect is only filled in onDraw, so before the first draw it is empty and no touch
     * counts; a hit also reports a click event.
     */
    public final boolean handleBackClick(float x, float y) {
        boolean handled = false;
        if (reader != null && clickRect.contains(x, y)) {

            reader.setExitSwichLayout();
            ClickEventReporter.reportClick("reader_top_back_click");

            handled = true;
        }
        return handled;
    }

    /**
     * The color is recomputed only on a change of index, but the bottom view refresh, menu state
     * reload and redraw happen on every call.
     */
    public void setTheme(int index) {

        if (themeIndex != index) {
            themeIndex = index;
            updateBackgroundColor();
        }

        if (proxy != null) {
            proxy.refresh(ReaderUpDownController.UpDownLocation.BOTTOM);
        }

        refreshMenuState();


        invalidate();
    }

    /**
     * Adds back the listener that the last detach removed; the flag keeps the first attach from
     * adding it twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (prefListener != null && !prefListenerRegistered) {
            SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).addOnChangeListener("is_show_read_menu", prefListener);
            prefListenerRegistered = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (prefListener != null) {
            // Clearing the flag lets the next attach register the listener again.
            SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext()).removeOnChangeListener("is_show_read_menu", prefListener);
            prefListenerRegistered = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After onMeasure, paddingTop equals topInset.
        int paddingTop = getPaddingTop();        //上边框
        int paddingBottom = getPaddingBottom();    //底边框
        int paddingLeft = getPaddingLeft();        //左边框
        int paddingRight = getPaddingRight();    //右边框

        if (this.topMenuState == null) {
            return;
        }


        // Centers the icon box in the area below the top padding. Example: height 200, padding 60,
        // box height 60 gives top 60 + (200 - 60 - 60) / 2 = 100 and bottom 160.
        titleRect.left = paddingLeft + this.leftMargin;
        titleRect.top = paddingTop + (this.getHeight() - paddingTop - BACK_ICON_HEIGHT) / 2;
        titleRect.right = titleRect.left + BACK_ICON_WIDTH;
        titleRect.bottom = titleRect.top + BACK_ICON_HEIGHT;

        halfTitleWidth = titleRect.width() / 2;

        // The touch area runs from the left edge to navWidth and over the full height below the
        // padding, wider than the icon itself.
        clickRect.left = 0;
        clickRect.top = paddingTop;
        clickRect.right = navWidth;
        clickRect.bottom = this.getHeight();

        PageFactory pageFactory = getPageFactory();


        // A page whose chapter id is "COVER" gets no icon and no title.
        boolean inCoverChapter = false;
        if (pageFactory != null) {
            ReaderPage page = pageFactory.getCurrentPage();
            if (page != null && page.getChapter() != null && "COVER".equals(page.getChapter().getChapterId())) {
                inCoverChapter = true;
            }
        }

        if (pageFactory != null && !inCoverChapter) {
            ReaderPage page = pageFactory.getCurrentPage();
            ReaderSettings settings = pageFactory.getSettings();

            int contentWidth = settings.getContentWidth();

            PageStyle style = settings.getPageStyle();


            // start is the title's x after the icon offset; totalWidth adds the left margin on
            // both sides of the content; leftWidth keeps 87dp free at the right, plus 84dp while
            // the menu is shown. Example: left 60, offset 42, content 900 gives start 102 and
            // total 1020.
            int start = (int) titleRect.left + textOffset;
            int totalWidth = contentWidth + (int) titleRect.left * 2;
            int leftWidth;
            if (isMenuShown) {
                leftWidth = totalWidth - start - KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 87) -
                        KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 84);
            } else {
                leftWidth = totalWidth - start - KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 87);
            }

            if (pageFactory.getMenuManager() != null) {
                BitmapDrawable drawable = pageFactory.getMenuManager().getBackIcon();
                if (drawable != null) {
                    // Works out to titleRect.left plus 0.5, while top comes from iconTopMargin
                    // rather than titleRect; the drawable's color filter is copied so its tint
                    // shows.
                    float wallpaperLeft = start - textOffset + 0.5f;
                    float top = paddingTop + iconTopMargin;
                    bitmapPaint.setColorFilter(drawable.getColorFilter());
                    canvas.drawBitmap(drawable.getBitmap(), wallpaperLeft, top, bitmapPaint);
                }
            }

            // The title needs page, style, book and chapter all present; an empty chapter name
            // shows as "...".
            if (page != null && style != null && page.getBook() != null && page.getChapter() != null) {
                String bookName = page.getBook().getBookName();
                String chapterName = page.getChapter().getChapterName();
                String bookType = page.getBook().getBookType();
                if (TextUtils.isEmpty(chapterName)) {
                    chapterName = "...";
                }

                boolean startOfText = page.getCursor() != null && page.getCursor().isStartOfText();
                boolean showUpdown = false;

                // Page types 0, 1 and 3, or a cursor at the start of the text, show the book name;
                // every other page shows the chapter name.
                if (page.getPageType() == 1 || page.getPageType() == 3
                        || page.getPageType() == 0 || startOfText) {
                    showUpdown = true;
                }

                Paint fontPaint = style.getTitlePaint(); // 书名字号
                Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();

                // 居中调整
                int bottomLine = (int) (titleRect.centerY() + (fontMetrics.descent - fontMetrics.ascent) / 2.0f - fontMetrics.descent);

                if (showUpdown) {
                    //显示书籍名字
                    drawEllipsizedText(canvas, start, bottomLine, bookName, fontPaint, leftWidth);
                } else {
                    //正常情况显示章节名字
                    drawEllipsizedText(canvas, start, bottomLine, chapterName, fontPaint, leftWidth);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Runs on every measure so the padding onDraw reads always matches the current topInset.
        setPadding(getPaddingLeft(), topInset, getPaddingRight(), getPaddingBottom());

        //non-exact width
        if (widthMode != MeasureSpec.EXACTLY) {
            // we do not know the view's real width
            // set the width to the parent's width or the screen width
            width = getDesiredWidth();
            if (widthMode == MeasureSpec.AT_MOST) {
                // if there is a max width, set the view's width to it
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }

        //non-exact height
        if (heightMode != MeasureSpec.EXACTLY) {
            height = getDesiredHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                // if there is a max height, set the view's height to it
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();


        int action = event.getAction();

        // Only a down event is handled here; returning false for a down outside clickRect means
        // the rest of that gesture is not sent to this view.
        if (action == MotionEvent.ACTION_DOWN) {
            return handleBackClick(x, y);
        }
        return super.onTouchEvent(event);
    }

    /**
     * proxy must not be null, since reader is read from it at once.
     */
    public void setTopDownProxy(ReaderUpDownController proxy) {
        this.proxy = proxy;
        this.reader = proxy.getReader();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only on a change to VISIBLE are menu data and the menu flag reloaded, before super so
        // the next draw sees them.
        if (visibility != getVisibility()) {
            if (visibility == View.VISIBLE) {
                this.refreshMenuState();
                isMenuShown = ReaderMenuManager.isReadMenuShown();
            }
        }

        super.setVisibility(visibility);
    }

    public final void refreshMenuState() {
        this.topMenuState = ReaderMenuManager.getMenuData();
    }

    /**
     * Reacts only to the "is_show_read_menu" key and only while ReaderSettings.isEnabled() is
     * true, then redraws so the title width follows the new menu state.
     */
    public class ReadMenuListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if ("is_show_read_menu".equals(key) && ReaderSettings.isEnabled()) {
                isMenuShown = ReaderMenuManager.isReadMenuShown();
                invalidate();

            }
        }
    }
}
