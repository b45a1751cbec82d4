/*
 * Displays one reader page: a background bitmap or theme colour, the content page's bitmap (or a
 * loading text while it is not ready), the page's child views, and on top a bookmark marker,
 * selection and underlines drawn through the parent ReaderView's helpers. setViewData binds a
 * PageWrapper, builds the children in rebuildChildViews and registers this widget as the wrapper's
 * callback. onPageStateChanged then either rebuilds the children in place or asks the parent to
 * refresh its layout, and reset unbinds everything for reuse. onLayout computes the visible, full
 * and bottom-ad rectangles that drawBackgroundBitmap later reads and adjusts. With a WRAP_CONTENT
 * height, measureByContent derives the height from the page type and its children.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.config.VipWallPaperManager;
import com.torlebex.qmreader.reader.ui.BaseCoverView;
import com.torlebex.qmreader.reader.ui.ReaderCoverLandscapeView;
import com.torlebex.qmreader.reader.ui.ReaderCoverView;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.BackgroundBitmapCache;
import unnamed.KMPreferences;
import unnamed.PageBitmap;
import unnamed.PreferenceFactory;
import unnamed.ReaderEngine;
import unnamed.ReaderSettings;
import unnamed.ScreenBangHelper;
import unnamed.ThemeManager;

public class ReaderWidget extends ViewGroup implements PageWrapper.Callback {
    /**
     * Drawn centred by drawLoadingText, with the page factory's text paint, whenever a content
     * page has no usable bitmap.
     */
    public static final String LOADING_TEXT = "加载中...";

    /**
     * Static and shared by every instance; it is created from the application context when the
     * class is loaded. Here it is only read once, for the initial bgIndex.
     */
    public static KMPreferences readerPrefs = PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext());
    /**
     * The bound page. It is null before setViewData and after reset. Most draw paths check it, but
     * drawLoadingText and reset dereference it directly.
     */
    public PageWrapper pageWrapper;
    public BitmapDrawable backgroundDrawable;//背景资源缓存
    /**
     * Starts from the "bg_index" preference in initView, then every updateColors call overwrites
     * it with ThemeManager's current index.
     */
    public int bgIndex;

    /**
     * Bottom margin of the bottom view, which measureByContent also adds to the height.
     * largeBottomHeight replaces it in portrait when the page has a bottom ad.
     */
    public int smallBottomHeight;//底部部分高度
    public int largeBottomHeight;//底部多往上移动的距离
    /**
     * Added to the computed height of chapter-end pages that are not full pages and of the other
     * non-content pages in measureByContent.
     */
    public int extraMeasureHeight;//每页多测量的高度

    /**
     * Holds the l, t, r, b passed to the most recent onLayout, so it is in the parent's
     * coordinates, not this view's.
     */
    public RectF layoutBounds = new RectF();
    public Rect textBounds = new Rect();//加载文字的边界

    /**
     * Cleared only by disableDrawing and restored by reset. While it is false,
     * drawBackgroundBitmap paints nothing.
     */
    public boolean drawEnabled = true;
    /**
     * Set from isContentPage in setViewData. In WRAP_CONTENT mode it decides whether a state
     * change rebuilds children in place or asks the parent for a relayout.
     */
    public boolean rebuildOnChange = true;
    /**
     * dispatchTouchEvent drops touches only when this is false and interceptBackEvent is true.
     * setSelected writes it.
     */
    public boolean touchEnabled = true;
    public boolean interceptBackEvent = true;
    /**
     * Holds the last value passed to setSelected, so children are notified only when the value
     * changes.
     */
    public boolean selected = false;
    /**
     * Latch for fixLeftOffset. It is set when a relayout is forced and cleared once the view is
     * fully outside the parent's width, so each pass across the screen forces at most one
     * relayout.
     */
    public boolean layoutRequested = false;

    /**
     * Built in view coordinates by buildClipPath on every onLayout, so it follows width changes.
     */
    public Path clipPath = new Path();//右上角的悬浮区域的path
    /**
     * Fill colour comes from updateColors per theme. It paints the bookmark marker in
     * drawClipPath.
     */
    public Paint fillPaint = new Paint();//填充路径的画笔
    /**
     * Theme background colour. It is used when no background bitmap is cached and for the strip
     * below the visible area.
     */
    public Paint backgroundPaint = new Paint();//背景画笔

    /**
     * 用于绘制时减少new对象
     */
    public final Rect visibleRect = new Rect();  // 底部广告占位后可以展示内容的区域
    /**
     * visibleRect and bottomAdRect are edited in place by drawBackgroundBitmap (bottom and top),
     * so their values persist until the next onLayout resets them.
     */
    public final Rect fullRect = new Rect();     // 整个控件区域
    public final Rect bottomAdRect = new Rect(); // 底部广告占位区域

    /**
     * Scratch list refilled on each rebuildChildViews. Its order becomes the child order, so index
     * 0 is drawn first, underneath the rest.
     */
    public List<View> childViews = new ArrayList<>();//所有子View的集合

    /**
     * Every constructor ends in initView, so paints and dimensions are ready whichever inflation
     * path is used.
     */
    public ReaderWidget(Context context) {
        super(context);
        initView();
    }

    public ReaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Children added without params get margin params, so layoutChild and measureChildWithMargins
     * can read their margins.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createMarginParams();
    }

    public PageWrapper getPageWrapper() {
        return pageWrapper;
    }

    /**
     * The argument drives two things. It sets touchEnabled, so passing false while
     * interceptBackEvent is set makes dispatchTouchEvent ignore touches. Children are told through
     * dispatchSetSelected only when the value differs from the stored selected flag.
     */
    @Override
    public void setSelected(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (selected != touchEnabled) {
            selected = touchEnabled;
            dispatchSetSelected(touchEnabled);
        }
    }

    public ViewGroup.MarginLayoutParams createMarginParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
    }

    /**
     * After each horizontal shift (page sliding), fixLeftOffset checks whether a relayout has to
     * be forced on older platforms.
     */
    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
        fixLeftOffset();
    }

    /**
     * Drops the background references so a detached widget does not keep the drawable alive.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBackground(null);
        backgroundDrawable = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Visible children are positioned by layoutChild from their margins and gravity. Then the
     * bookmark path is rebuilt for the current width and the drawing rectangles are recomputed.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                layoutChild(child);
            }
        }
        layoutBounds.set(l, t, r, b);
        buildClipPath();

        int adViewHeight = 0; // 需要占位的底部广告高度
        // The strip is reserved only in portrait with a ReaderView parent. The reader activity is
        // reached through a weak reference, so a collected activity means no strip.
        if (!ReaderSettings.isLandscape() && getParentView() != null) {
            // 是否需要底部留白
            WeakReference<FBReader> fbReaderWeakReference = getParentView().getSelectionHelper().getReaderRef();
            if (fbReaderWeakReference != null) {
                FBReader fbReader = fbReaderWeakReference.get();
                if (fbReader != null && fbReader.getBottomView() != null && fbReader.getBottomAdViewState()) {
                    adViewHeight = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64);
                }
            }
        } else {
            adViewHeight = 0;
        }

        // Example: height 2000 and dp_64 at density 3 (192px) give visibleRect 0..1808 and
        // bottomAdRect 1808..2000. Without an ad, bottomAdRect keeps whatever it held before.
        visibleRect.set(0, 0, getWidth(), getHeight() - adViewHeight);
        fullRect.set(0, 0, getWidth(), getHeight());
        if (adViewHeight > 0) {
            bottomAdRect.set(0, getHeight() - adViewHeight, getWidth(), getHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Relies on layout params being set, which the parent ensures when it adds the view.
        // Wrap-content pages size themselves from their page type.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measureByContent(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureFixed(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onPageStateChanged(PageWrapper pageWrapper) {
        // Ignores wrappers other than the bound one, so a late callback from a page this widget no
        // longer shows changes nothing.
        if (this.pageWrapper == pageWrapper) {
            // When a content page's load state equals 4, all children are removed so that only the
            // bitmap drawn in onDraw remains, and the parent re-lays out around the new content.
            if (pageWrapper.isContentPage() && pageWrapper.getLoadState() == 4) {
                // 清理所有子布局，以便绘制canvas
                removeAllViewsInLayout();
                // 内容变化后，请求刷新layout
                ReaderView parentView = getParentView();
                if (parentView != null) {
                    parentView.requestRefreshLayout();
                }
            } else if (pageWrapper.isAdPage() && this == pageWrapper.getAdView().getParent()) {
                invalidate();
            } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (rebuildOnChange && pageWrapper.isContentPage()) {
                    removeAllViewsInLayout();
                    rebuildChildViews();
                    invalidate();
                } else {
                    ReaderView parentView = getParentView();
                    if (parentView != null) {
                        parentView.requestRefreshLayout();
                    }
                }
            } else {
                // Fixed-height pages keep their size, so rebuilding and redrawing locally is
                // enough.
                removeAllViewsInLayout();
                rebuildChildViews();
                invalidate();
            }
        }
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制背景色
        drawBackground(canvas);
        // The background is painted before super.draw, so onDraw content, children and overlays
        // all land on top of it.
        super.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so neither this view nor its children
        // receive the gesture.
        if (!(interceptBackEvent && !touchEnabled)) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Overlays run after the children so the marker, selection and underlines are drawn over
        // them. Colours are refreshed every frame so a theme switch shows without rebinding.
        super.dispatchDraw(canvas);
        //更新画笔颜色
        updateColors();
        //处理右上角的PATH
        drawClipPath(canvas);
        //处理selection
        drawSelection(canvas);
        //处理划线
        drawUnderLine(canvas);
    }

    public void reset() {
        selected = false;
        // A page must be bound, because the wrapper is dereferenced before being cleared.
        // Unregistering the callback stops state changes of the old page from reaching the reused
        // widget.
        pageWrapper.setCallback(null);
        drawEnabled = true;
        pageWrapper = null;
        backgroundDrawable = null;
        rebuildOnChange = true;
        removeAllViews();
        touchEnabled = true;
        layoutRequested = false;
    }

    /**
     * Returns null when the widget is detached or hosted by any other parent, which the callers
     * treat as "skip".
     */
    private ReaderView getParentView() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ReaderView) {
            return (ReaderView) parent;
        }
        return null;
    }

    public final void initView() {
        // ViewGroups skip onDraw by default; without this, drawContent would never run.
        setWillNotDraw(false);
        // This value is replaced immediately by updateColors, which reads ThemeManager.
        bgIndex = readerPrefs.getInt("bg_index", ReaderConstants.ReaderIntentConstants.counterU);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        updateColors();

        // The dp resources are converted to pixels once here, so the values are stale only if
        // density changes at runtime.
        smallBottomHeight = KMScreenUtil.getDimensPx(getContext(),
                R.dimen.dp_56);
        largeBottomHeight = KMScreenUtil.getDimensPx(getContext(),
                R.dimen.dp_120);
        //每页多测量的高度
        extraMeasureHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40);
    }

    public final void drawUnderLine(Canvas canvas) {
        if (getParentView() != null) {
            // The underline helper belongs to the parent ReaderView, so nothing is drawn while
            // detached.
            getParentView().getUnderLineHelper().drawUnderLine(canvas, pageWrapper);
        }

    }

    public void drawSelection(Canvas canvas) {
        if (getParentView() != null) {
            // The selection helper draws any text selection for this page on the same canvas after
            // the children.
            getParentView().getSelectionHelper().drawPage(this, canvas, pageWrapper);
        }
    }

    /**
     * 6.0版本以下，在父布局可见范围内强制重新layout一次。
     */
    public void fixLeftOffset() {
        // Only below API 23. The relayout is forced once when the view overlaps the parent
        // horizontally: right edge at or after 0 and left edge before the parent's width minus 1.
        // Example: parent width 1080, left 500 gives 500-1080 = -580 < -1, so a layout is
        // requested. Later, left 1080 or right 0 clears the latch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewParent viewParent = getParent();
            if (getRight() >= 0 &&
                    !layoutRequested &&
                    viewParent != null && viewParent instanceof ViewGroup &&
                    getLeft() - ((ViewGroup) viewParent).getMeasuredWidth() < -1) {
                layoutRequested = true;
                requestLayout();
                invalidate();
            } else if (viewParent != null && viewParent instanceof ViewGroup) {
                if (getLeft() >= ((ViewGroup) viewParent).getMeasuredWidth()
                        || getRight() <= 0) {
                    layoutRequested = false;
                }
            }
        }
    }

    public final void updateColors() {
        int color;
        // Each theme index maps to a marker colour, and unknown indexes fall back to the resource
        // colour. The background paint takes the colour VipWallPaperManager gives for the same
        // index.
        bgIndex = ThemeManager.getInstance().getBgIndex();
        switch (bgIndex) {
            case 0:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            case -1:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            case 1:
                color = Color.parseColor("#FF75B171");
                break;
            case 2:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            case 3:
            case 8:
                color = Color.parseColor("#FFFCA000");
                break;
            case 4:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            case 5:
                color = Color.parseColor("#FFC8B7B1");
                break;
            case 6:
                color = Color.parseColor("#FFB0BCC7");
                break;
            case 7:
                color = Color.parseColor("#FFED98A0");
                break;
            case 9:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            default:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
        }
        fillPaint.setColor(color);
        backgroundPaint.setColor(VipWallPaperManager.getThemeBgColor(bgIndex));
    }

    public final void buildClipPath() {
        int width = getWidth();

        // Five-point ribbon at the top-right: 14dp wide (from width-18dp to width-4dp), 64dp tall,
        // with a V notch rising to 58dp at width-11dp. Reset first so repeated layouts do not
        // append to the old shape.
        clipPath.reset();
        clipPath.moveTo(width - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_18), KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64));
        clipPath.lineTo(width - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_11), KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_58));
        clipPath.lineTo(width - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_4), KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64));
        clipPath.lineTo(getWidth() - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_4), 0);
        clipPath.lineTo(getWidth() - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_18), 0);
        clipPath.close();
    }

    public final void measureFixed(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                // Children get this view's own specs; no extra space is subtracted, so only their
                // margins reduce the space.
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        heightMeasureSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public final void measureByContent(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // The size is kept but the mode is UNSPECIFIED, so children report their natural
            // height even when taller than the offered size.
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        newHeightMeasureSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, newHeightMeasureSpec);
            }
        }

        // Content pages and a null page keep the incoming height spec; only non-content pages
        // derive their height from children.
        if (pageWrapper != null) {
            if (!pageWrapper.isContentPage()) {
                //章末页
                if (pageWrapper.isChapterEndPage()) {
                    if (!pageWrapper.isFullPage()) {
                        // Example at density 3: a chapter-end view measured at 900 plus 120 (40dp)
                        // gives an exact height of 1020. Full pages keep the incoming spec.
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageWrapper.getChapterEndView().getMeasuredHeight() + extraMeasureHeight, MeasureSpec.EXACTLY);
                    }
                    // 五秒广告
                } else if (pageWrapper.isAdPage()) {
                    // AT_MOST caps the page at the ad view's measured height without forcing it to
                    // that size.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageWrapper.getAdView().getMeasuredHeight(), MeasureSpec.AT_MOST);
                } else {
                    // The height is the sum of header, chapter title, extra view (a recommend
                    // page's recommendation) and bottom view, plus the bottom margin and
                    // extraMeasureHeight, as AT_MOST. Example at density 3: 100 + 200 + 60 +
                    // 56dp(168) + 40dp(120) = 648px. Portrait pages with a bottom ad use 120dp
                    // instead of 56dp.
                    int finalHeight = 0;
                    if (pageWrapper.hasHeaderView()) {//header
                        finalHeight += pageWrapper.getHeaderView().getMeasuredHeight();
                    }
                    if (pageWrapper.hasChapterTitleView()) {//chapter
                        finalHeight += pageWrapper.getChapterTitleView().getMeasuredHeight();
                    }
                    if (pageWrapper.hasExtraView()) {
                        finalHeight += pageWrapper.getExtraView().getMeasuredHeight();
                    }
                    if (pageWrapper.hasBottomView()) {
                        int bottomHeight;
                        if (!ReaderSettings.isLandscape() && pageWrapper.hasBottomAd()) {
                            bottomHeight = largeBottomHeight;
                        } else {
                            bottomHeight = smallBottomHeight;
                        }
                        finalHeight += pageWrapper.getBottomView().getMeasuredHeight() + bottomHeight;
                    }
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight + extraMeasureHeight, MeasureSpec.AT_MOST);
                }
            }
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 根据当前页的类型重新生成子View
     */
    public void rebuildChildViews() {
        // Builds children per page type. Content pages get a fail view, a cover or paragraph
        // bubbles; chapter-end pages get the chapter-end view; ad pages get only the ad view.
        // Non-ad pages then stack header, chapter title, extra view, an inline chapter-end row and
        // a bottom view.
        childViews.clear();
        if (pageWrapper != null) {
            //当前页为正文页
            if (pageWrapper.isContentPage()) {
                // When the page state equals 3, a LoadFailView centred by layoutChild shows the
                // page's error message and code in place of the text.
                if (pageWrapper.getPage().getState() == 3) {
                    LoadFailView failView = new LoadFailView(getContext());

                    failView.bindError(pageWrapper.getPage().getErrorMessage(), pageWrapper.getPage().getErrorCode(), pageWrapper);

                    MarginLayoutParams layoutParams = new ReaderViewParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ((ReaderViewParams) layoutParams).gravity = Gravity.CENTER;
                    failView.setLayoutParams(layoutParams);
                    childViews.add(failView);
                } else {
                    KMChapter currentChapter = pageWrapper.getPage().getChapter();
                    // A chapter whose id is "COVER" is drawn by a full-size cover view rather than
                    // text.
                    boolean cover = currentChapter != null && "COVER".equals(currentChapter.getChapterId());
                    //是否是封面适配
                    if (cover) {
                        View coverView = createCoverView(pageWrapper);
                        childViews.add(coverView);
                    } else {
                        List<View> paraBubbles = getParaBubbles();
                        if (paraBubbles != null && paraBubbles.size() > 0) {
                            childViews.addAll(paraBubbles);
                        }
                    }
                }
            } else if (pageWrapper.isChapterEndPage()) {
                // In portrait the chapter-end view is resized to the recommendation height; a
                // height of 0 keeps its current params.
                if (!ReaderSettings.isLandscape()) {
                    int out_side_height = getRecommendBookViewHeight();
                    if (out_side_height != 0) {
                        pageWrapper.getChapterEndView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, out_side_height));
                    }
                }
                addViews(pageWrapper.getChapterEndView());
            } else if (pageWrapper.isAdPage()) {
                addViews(pageWrapper.getAdView());
                // Returns early so ad pages never get a header, title or bottom view.
                return;
            }
            int topHeight = 0;
            if (pageWrapper.isContentPage() && pageWrapper.getPage().getStartPoint() != null) {
                // A content page's first child starts at the page's start point. Otherwise 0 falls
                // back to the notch inset, e.g. inset 80 gives header margin 80, and a header of
                // 50 puts the title at 130.
                topHeight = pageWrapper.getPage().getStartPoint().y;
            }
            //每回计算当前页面第一个View所在的高度
            if (pageWrapper.hasHeaderView()) {
                if (topHeight == 0) {
                    topHeight = getScreenBangTop();
                }
                MarginLayoutParams layoutParams = createMarginParams();
                layoutParams.setMargins(0, topHeight, 0, 0);
                pageWrapper.getHeaderView().setLayoutParams(layoutParams);
                childViews.add(pageWrapper.getHeaderView());
                // The title goes below the header, using the header's last measured height.
                topHeight += pageWrapper.getHeaderView().getMeasuredHeight();
            }
            if (pageWrapper.hasChapterTitleView()) {
                if (topHeight == 0) {
                    topHeight = getScreenBangTop();
                }
                MarginLayoutParams layoutParams = createMarginParams();
                layoutParams.setMargins(0, topHeight, 0, 0);
                pageWrapper.getChapterTitleView().setLayoutParams(layoutParams);
                childViews.add(pageWrapper.getChapterTitleView());
            }
            if (pageWrapper.hasExtraView()) {
                View view = pageWrapper.getExtraView();
                view.setLayoutParams(view.getLayoutParams());
                childViews.add(view);
            }
            if (pageWrapper.isContentPage() && pageWrapper.hasChapterEndView()) {
                // The chapter-end row (chapter comments, reward, vote) under the chapter's last lines.
                MarginLayoutParams layoutParams = new ReaderViewParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                android.graphics.Point end = pageWrapper.getPage().getEndPoint();
                // The row sits at the y of the page's end point, or at the top when the page has
                // none.
                layoutParams.setMargins(0, end != null ? end.y : 0, 0, 0);
                pageWrapper.getChapterEndView().setLayoutParams(layoutParams);
                childViews.add(pageWrapper.getChapterEndView());
            }

            if (pageWrapper.hasBottomView()) {
                MarginLayoutParams layoutParams = new ReaderViewParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (!ReaderSettings.isLandscape() && pageWrapper.hasBottomAd()) {
                    //底部的广告距离（如果有广告，往上移动）
                    layoutParams.setMargins(0, 0, 0, largeBottomHeight);
                } else {
                    layoutParams.setMargins(0, 0, 0, smallBottomHeight);
                }
                ((ReaderViewParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                View pageView = pageWrapper.getBottomView();
                pageView.setLayoutParams(layoutParams);
                // Inserted at index 0, so the bottom view is laid out first and drawn under the
                // other children.
                childViews.add(0, pageView);
            }
            if (childViews != null && !childViews.isEmpty()) {
                addViews(childViews.toArray(new View[childViews.size()]));
            }
        }
    }

    public final View createCoverView(PageWrapper pageWrapper) {
        KMBook book = pageWrapper.getPage().getBook();
        BaseCoverView coverView;
        // Orientation comes from the engine's font manager here, not from ReaderSettings as
        // elsewhere in this class.
        if (!ReaderEngine.getInstance().getFontManager().isLandscape()) {
            coverView = new ReaderCoverView(getContext());
            coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ((ReaderCoverView) coverView).setBook(book);
        } else {
            coverView = new ReaderCoverLandscapeView(getContext());
            coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ((ReaderCoverLandscapeView) coverView).setBook(book);
        }
        // Only the bottom padding is replaced, taken from the page factory, so the cover leaves
        // the same bottom space as text pages.
        coverView.setPadding(coverView.getPaddingLeft(), coverView.getPaddingTop(), coverView.getPaddingRight(), pageWrapper.getPageFactory().getBottomPadding());
        return coverView;
    }

    /**
     * 获取底部推荐位的高度
     */
    private int getRecommendBookViewHeight() {
        // Returns 0 when there is no ReaderView parent, the activity has been collected, or it has
        // no recommendation manager.
        if (getParentView() != null) {
            WeakReference<FBReader> fbReaderWeakReference = getParentView().getSelectionHelper().getReaderRef();
            if (fbReaderWeakReference != null) {
                FBReader fbReader = fbReaderWeakReference.get();
                if (fbReader != null && fbReader.getRecommendBookManager() != null) {
                    return fbReader.getRecommendBookManager().getRecommendHeight();
                }
            }
        }
        return 0;
    }

    /**
     * 获取段评气泡
     */
    private List<View> getParaBubbles() {
        // Returns null in the same unavailable cases. The caller treats null and empty alike and
        // adds no bubbles.
        if (getParentView() != null) {
            WeakReference<FBReader> fbReaderWeakReference = getParentView().getSelectionHelper().getReaderRef();
            FBReader fbReader;
            if (fbReaderWeakReference != null && fbReaderWeakReference.get() != null && (fbReader = fbReaderWeakReference.get()).getParaCommentManager() != null) {
                return fbReader.getParaCommentManager().createParaViews(pageWrapper, getContext());
            }
        }
        return null;
    }

    /**
     * 刘海屏的顶部适配
     */
    private int getScreenBangTop() {
        ScreenBangHelper screenBangHelper = ScreenBangHelper.getInstance();
        // Landscape gets 0, since the notch inset only applies to the portrait top edge.
        return !ReaderSettings.isLandscape() ? screenBangHelper.adjustForScreenBang(ReaderSettings.getCurrentActivity(), false) : 0;
    }

    public void setViewData(PageWrapper warp) {
        // warp must be non-null. Children are built before the callback is registered, so state
        // changes only reach a widget that already has its children.
        this.pageWrapper = warp;
        rebuildOnChange = pageWrapper.isContentPage();
        rebuildChildViews();
        pageWrapper.setCallback(this);
        invalidate();
    }

    public void drawBackground(Canvas canvas) {
        drawBackgroundBitmap(canvas);
    }

    public void drawBackgroundBitmap(Canvas canvas) {
        // The bitmap comes from a shared cache and is stretched into the target rect, since a null
        // source means the whole bitmap. Without a bitmap, the theme colour fills the view.
        if (drawEnabled) {
            Bitmap bitmap = BackgroundBitmapCache.getBackgroundBitmap();
            if (bitmap != null) {
                // 开屏广告不处理底部图片覆盖
                if (pageWrapper != null && !pageWrapper.isAdPage()) {
                    ReaderView readerView = getParentView();
                    if (readerView != null && readerView.getBottomOverlap() > 0) {
                        // Example: fullRect bottom 2000 and overlap 192 give a bitmap stretched
                        // over 0..1808 and a theme-coloured strip from 1808 to bottomAdRect's
                        // bottom.
                        visibleRect.bottom = fullRect.bottom - readerView.getBottomOverlap();
                        bottomAdRect.top = visibleRect.bottom;
                        canvas.drawBitmap(bitmap, null, visibleRect, null);
                        if (bottomAdRect.height() > 0) {
                            canvas.drawRect(bottomAdRect, backgroundPaint);
                        }
                    } else {
                        canvas.drawBitmap(bitmap, null, fullRect, null);
                    }
                } else {
                    canvas.drawBitmap(bitmap, null, fullRect, null);
                }
            } else {
                canvas.drawRect(fullRect, backgroundPaint);
            }
        }
    }

    public void drawClipPath(Canvas canvas) {
        // The marker appears only on bookmarked content pages, and only while the parent's top is
        // at or above 0.
        if (pageWrapper != null && pageWrapper.isContentPage() && pageWrapper.hasBookmark()) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup && ((ViewGroup) parent).getTop() <= 0) {
                canvas.drawPath(clipPath, fillPaint);
            }
        }
    }

    public void drawContent(Canvas canvas) {
        if (pageWrapper != null && pageWrapper.isContentPage()) {
            PageBitmap pageBitmap = pageWrapper.getPageBitmap();
            // A missing, invalid or recycled bitmap falls back to the loading text; drawing a
            // recycled bitmap would throw.
            if (pageBitmap == null || !pageBitmap.isValid() || pageBitmap.getBitmap() == null || pageBitmap.getBitmap().isRecycled()) {
                drawLoadingText(canvas);
                return;
            }
            // Drawn at the origin unscaled, so the bitmap is expected to match the view size.
            canvas.drawBitmap(pageBitmap.getBitmap(), 0, 0, null);
        }
    }

    public void drawLoadingText(Canvas canvas) {
        // Only reached from drawContent, where a page is bound, so pageWrapper is non-null here.
        PageFactory pageFactory = pageWrapper.getPageFactory();
        if (pageFactory != null) {
            Paint paint = pageFactory.getDrawer().getTextPaint();
            if (paint != null) {
                paint.getTextBounds(LOADING_TEXT, 0, LOADING_TEXT.length(), textBounds);
                // x centres the text; y is the baseline, half a text height below centre. Example:
                // 1080 wide, text 240 gives x 420; 2000 high, text 60 gives y 1060.
                int x = getWidth() / 2 - textBounds.width() / 2;
                int y = getHeight() / 2 + textBounds.height();
                canvas.drawText(LOADING_TEXT, x, y, paint);
            }
        }
    }

    public void setInterceptBackEvent(boolean interceptBackEvent) {
        this.interceptBackEvent = interceptBackEvent;
    }

    public void disableDrawing() {
        // Only reset turns drawing back on; until then background painting is skipped.
        drawEnabled = false;
        setBackground(null);
        backgroundDrawable = null;
    }

    public void addViews(View... views) {
        final ViewParent parent = getParent();
        // Detached widgets use the normal add path. Attached ones use the in-layout variants,
        // which request no layout pass, so each child is measured with this view's current
        // measured size and laid out immediately.
        if (parent == null) {
            this.removeAllViews();
            final int length = views.length;
            for (int i = 0; i < length; i++) {
                final View view = views[i];
                if (view != null) {
                    if (view.getLayoutParams() == null) {
                        // Views without params get match-width, wrap-height margin params, as
                        // generateDefaultLayoutParams does.
                        LayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(layoutParams);
                    }
                    this.addView(view);
                }
            }
        } else {
            this.removeAllViewsInLayout();
            for (int i = 0; i < views.length; i++) {
                final View view = views[i];
                if (view != null) {
                    LayoutParams lp = view.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }
                    this.addViewInLayout(view, i, lp);
                    measureChild(view, this.getMeasuredWidthAndState(), this.getMeasuredHeightAndState());
                    layoutChild(view);
                }
            }
        }
    }

    public final void layoutChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childLeft = 0;
        int childTop = 0;
        int childBottom = childTop + childHeight;
        // Children are positioned from their margins, starting at the top-left of this view; the
        // right margin is never applied, and the width is always the measured width.
        if (lp != null && lp instanceof MarginLayoutParams) {
            MarginLayoutParams vlp = (MarginLayoutParams) lp;
            childLeft = vlp.leftMargin;
            childTop = vlp.topMargin;
            childBottom = childTop + childHeight;
            if (lp instanceof ReaderViewParams) {
                //中心居中
                if (((ReaderViewParams) lp).gravity == Gravity.CENTER) {
                    // CENTER adds half the free space on each axis to the margins, e.g. width
                    // 1080, child 400 gives left 340.
                    childLeft += (getRight() - getLeft() - childWidth) / 2;
                    childTop += (getBottom() - getTop() - childHeight) / 2;
                    childBottom = childTop + childHeight;
                } else {
                    //水平居中
                    if ((((ReaderViewParams) lp).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                        childLeft += (getRight() - getLeft() - childWidth) / 2;
                    }
                    //底部
                    if (((ReaderViewParams) lp).gravity == Gravity.BOTTOM || (((ReaderViewParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                        // Bottom gravity pins the child above the bottom margin, e.g. height 2000,
                        // margin 168, child 100 gives top 1732 and bottom 1832.
                        childBottom = getMeasuredHeight() - ((ReaderViewParams) lp).bottomMargin;
                        childTop = childBottom - childHeight;
                    }
                }
            }
        }
        child.layout(childLeft, childTop, childLeft + childWidth, childBottom);
    }
}
