/*
 * Tracks a text selection in a paged or vertically scrolling reader: a long press selects the
 * touched paragraph, dragging either handle moves the start and end word cursors, and a finger
 * held at the view's border turns or scrolls pages so the selection can grow across them. Each
 * page wrapper caches its own list of merged line rectangles, which drawPage paints together with
 * the handles and any paragraph-comment or listening highlight. selectionRect keeps the
 * selection's vertical extent for placing the action menu. Page turns are throttled by
 * lastTurnTime, counted in swipeCount and resumed from onPageSelected, and reset returns all of
 * this shared state to idle.
 */
package com.torlebex.newreader.selection;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.ui.SelectionView;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;
import com.torlebex.qmreader.voice.tts.VoiceViewHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.BookMark;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextElementAreaVector;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextRegion;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.ReaderPageAdapter;
import unnamed.VoiceParagraphRange;
import unnamed.TextCursorUtils;
import unnamed.EventTracker;
import unnamed.SystemBarHelper;
import unnamed.TextPage;
import unnamed.ReaderLayoutUtils;
import unnamed.ReaderConfigManager;
import unnamed.ReaderOptionsProvider;
import unnamed.ThemeManager;
import unnamed.EventObservable;

/**
 * 阅读器文本选区：长按选中段落、拖动游标扩展、跨页翻页及弹出操作菜单
 */
public class SelectionHelper {

    public static final String TAG = "SelectionHelper";
    /**
     * Read once at construction and used only to gate the extra debug logging.
     */
    public final boolean debugMode = ReaderApplicationLike.isDebug();

    /**
     * Page type value that findSelectablePage, drawPage, onPageScrolled2 and onPageSelected
     * require before a page is treated as selectable body text.
     */
    public static final int PAGE_TYPE_CONTENT = 2;

    public ReaderView readerView;
    /**
     * Held weakly so this helper does not keep the reader alive; the methods that use it check
     * get() for null. attachReader must run before the first menu is shown, because the menu code
     * hands the new menu to the dictHelper created there.
     */
    public WeakReference<FBReader> readerRef;

    /**
     * Handle bar width in pixels, dp_3 rounded to the nearest pixel, e.g. 8.25 px becomes 8; it
     * also sizes the handle caps and the menu spacing.
     */
    public int cursorWidth;

    /**
     * Last drag point in page coordinates, written in place by setHandlePoint; Integer.MIN_VALUE
     * on both axes means no drag yet. AutoScroller compares it with the copy saved when a turn was
     * scheduled to see whether the finger is still holding.
     */
    public Point touchPoint;

    // 选区所在的书籍与章节
    public KMBook book;
    public KMChapter chapter;
    /**
     * Index of the page the selection began on, taken from the page data only when that page's
     * chapter has a non-empty id.
     */
    public int pageIndex;

    /**
     * Wall-clock time in ms of the last accepted turn; turnPageTo refuses another turn within
     * pageTurnInterval of it, and postTurnPage and onPageSelected back-date it so their own
     * delayed turns pass.
     */
    public long lastTurnTime;
    public long pageTurnInterval = 500;
    /**
     * Set when turnPageTo starts a turn and cleared in onPageSelected; while set,
     * detectReachBorder schedules no further turns.
     */
    public boolean pageTurning = false;

    /**
     * highlightPaint fills selection and highlight rectangles at alpha 66 of 255, about 26 percent
     * opacity, while cursorPaint draws the handles; both colors follow the theme through
     * updateThemeColors.
     */
    public Paint highlightPaint = new Paint();
    public Paint cursorPaint = new Paint();

    /**
     * Underline bookmark matching the current selection, found by showSelectionMenu or set by
     * restoreBookmarkSelection; null when the selection is not an existing underline.
     */
    public BookMark currentBookmark;

    /**
     * Cached hit radius in pixels, computed lazily by getTouchThreshold; zero means it has not
     * been computed yet.
     */
    public int touchThreshold = 0;
    public long lastToastTime; // 最后一次限制toast的时间

    /**
     * Selection ends in the text model; null means no selection, and expandTo2 keeps start not
     * after end by swapping the two when one handle is dragged past the other.
     */
    public ZLTextWordCursor startCursor;
    public ZLTextWordCursor endCursor;

    /**
     * Layout areas under the first and last selected elements on the page most recently measured
     * in selection mode; getHandlePoint reads them to place the handle hit points.
     */
    public ZLTextElementArea startArea;
    public ZLTextElementArea endArea;

    public boolean selectionMode = false;
    /**
     * Set only by restoreBookmarkSelection; while true drawPage paints no live selection, and
     * setSelectionMode(false) clears it.
     */
    public boolean fromBookmark = false;

    /**
     * Handle being dragged, or null when none; expandTo2 flips it when the dragged handle passes
     * the other one.
     */
    public Which activeHandle = null;
    /**
     * Net page turns since the selection began, +1 per forward turn and -1 per backward one; once
     * its magnitude reaches 2 only turns back toward the starting page are allowed.
     */
    public int swipeCount = 0;

    /**
     * Which edge areas of the current page the selection reaches, as set by updateCursorContain2;
     * it decides whether a held finger keeps turning pages.
     */
    public CursorContain cursorContain = CursorContain.None;

    /**
     * One reusable runnable for delayed page turns; postTurnPage removes the pending copy before
     * posting, so at most one turn is scheduled.
     */
    public AutoScroller autoScroller = new AutoScroller();

    /**
     * Scratch point reused by expandAt and onPageScrolled2 to receive page coordinates.
     */
    public Point hitPoint = new Point();

    /**
     * True after a long press or bookmark restore succeeds; detectReachBorder clears it after each
     * drag step, and getSelectedTextLimited passes it on in paged mode.
     */
    public boolean hasSelection = false;

    /**
     * Vertical extent of the selection, kept by updateSelectionBounds and used to place the menu
     * and to find the page for listening; left and right are only set by showBookmarkMenu.
     */
    public RectF selectionRect = new RectF();

    public DictHelper dictHelper;

    /**
     * True when the book type string equals "1"; passed on to the menu's show and switch calls.
     */
    public boolean localBook = false;

    public boolean verticalScrolling = false;
    /**
     * Sum of the scroll offsets reported to onPageScrolled2 since the selection began; a magnitude
     * of two view heights is how far a vertical selection may scroll.
     */
    public int verticalOffset = 0;

    public SelectionView selectionView;

    /**
     * Text model of the chapter where the selection began; a page whose start cursor belongs to
     * another model stops expansion and scrolling, which keeps the selection inside one chapter.
     */
    public ZLTextModel paragraphModel;

    public int menuHeight;
    /**
     * menuHeight is the menu's height in pixels (dp_71); menuOffset (dp_64) is extra bottom room
     * reserved when the bottom ad view state is on.
     */
    public int menuOffset;

    /**
     * Theme id the paints were last colored for; draw and start paths compare it with the current
     * theme and recolor on change.
     */
    public int themeId;

    // 开始选择时 ReaderView 的 top，用于换算选区位置
    public int viewTopOffset = 0;

    /**
     * Shared click listener handed to the menu each time it is shown.
     */
    public SelectionView.OnSelectionActionListener clickListener = new SelectionActionListener(this);

    /**
     * Built with the reader view whose adapter supplies the PageFactory; the reader itself is
     * attached later through attachReader.
     */
    public SelectionHelper(ReaderView readerView) {
        this.readerView = readerView;
        touchPoint = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        updateThemeColors();
        // Each dimension is rounded to the nearest pixel by adding 0.5 before the int cast.
        cursorWidth = (int) (readerView.getResources().getDimension(R.dimen.dp_3) + 0.5f);
        menuHeight = (int) (readerView.getResources().getDimension(R.dimen.dp_71) + 0.5f);
        menuOffset = (int) (readerView.getResources().getDimension(R.dimen.dp_64) + 0.5f);
    }

    /**
     * 在给定触点处解析到正文页面，并将触点相对页面原点的位置存储至目标点对象
     *
     * @param viewX     触点
     * @param viewY     触点
     * @param readerView 触点处视图
     * @param targetPoint  存储目标点结果
     * @return 返回触点处的正文页面，找不到返回null
     */
    public PageWrapper findSelectablePage(int viewX, int viewY, ReaderView readerView, Point targetPoint) {
        // In vertical mode getWidgetAt returns the child under y, in paged mode the current page;
        // invalid pages, non-content pages and the chapter whose id is "COVER" yield null,
        // otherwise the point is converted into the page's own coordinates.
        ReaderWidget target = getWidgetAt(viewX, viewY, readerView);
        if (target != null) {
            PageWrapper wrapper = target.getPageWrapper();
            if (wrapper.isValid() && wrapper.getPageData().getPageType() == PAGE_TYPE_CONTENT) {
                KMChapter targetChapter = wrapper.getPageData().getChapter();
                if (targetChapter != null && "COVER".equals(targetChapter.getChapterId())) {
                    // 封面页跳过
                    return null;
                }
                return locatePageWrapper(target, viewX, viewY, targetPoint);
            }
        }
        return null;
    }

    /**
     * Converts view coordinates into page coordinates: paged mode subtracts the status bar height,
     * and vertical mode, where that offset is 0, subtracts the widget's top, e.g. top -300 and y
     * 500 give page y 800. A null target returns null and leaves targetPoint untouched.
     */
    public final PageWrapper locatePageWrapper(ReaderWidget target, int viewX, int viewY, Point targetPoint) {
        PageWrapper resultWrapper = null;
        if (target != null) {
            resultWrapper = target.getPageWrapper();

            int status = getStatusBarOffset();
            if (!ReaderLayoutUtils.isVerticalScroll()) {
                targetPoint.x = viewX;
                targetPoint.y = viewY - status;
            } else {
                targetPoint.x = viewX;
                //View Y = Page Y + Widget Top; Page Y = View Y - Widget Top;
                targetPoint.y = viewY - status - target.getTop();
            }
        }
        return resultWrapper;
    }

    /**
     * 竖向滚动时按滚动方向取视图边缘的触点继续扩展选区
     */
    public void onPageScrolled2(ReaderView readerView, int offsetX, int offsetY) {

        if (!isSelectionModeOn()) {
            return;
        }

        if (!ReaderLayoutUtils.isVerticalScroll()) {
            return;
        }

        // Accumulated on every vertical scroll callback while selecting; detectReachBorder and
        // isVerticalOffsetSmall measure the two-height limit from it.
        verticalOffset += offsetY;

        ReaderWidget target = null;
        hitPoint.set(0, 0);
        // A point 20 px from the left and 2 px from the top, or 20 px from the right and 2 px from
        // the bottom, samples the page entering the view so the handle follows the scroll; an
        // offsetY of 0 leaves target null and the scroll is stopped below.
        if (offsetY > 0) {//从下往上滑动，取视图的头
            target = getWidgetAt(20, 2, readerView);
            locatePageWrapper(target, 20, 2, hitPoint);
        } else if (offsetY < 0) {//从上往下滑动，取视图的尾
            target = getWidgetAt(this.readerView.getWidth() - 20, this.readerView.getHeight() - 2, readerView);
            locatePageWrapper(target, this.readerView.getWidth() - 20, this.readerView.getHeight() - 2, hitPoint);
        }

        if (target != null) {
            PageWrapper wrapper = target.getPageWrapper();
            if (wrapper != null) {
                if (wrapper.isValid() && wrapper.getPageData().getPageType() == PAGE_TYPE_CONTENT) {
                    KMChapter targetChapter = wrapper.getPageData().getChapter();
                    if (targetChapter != null && "COVER".equals(targetChapter.getChapterId())) {
                        //封面页
                        this.readerView.stopScrollAnimation();
                        LogCat.d(TAG, " onPageScrolled() --- > stopScroll() 封面页停止滚动");
                        if (debugMode) {
                            LogCat.d(TAG, " onPageScrolled() --- > stopScroll() 封面页停止滚动");
                        }
                        return;
                    }
                    // Comparing text models by identity detects that the newly visible page
                    // belongs to another chapter.
                    if (wrapper.getPageData().getTextPage().getStartCursor().getParagraphCursor().Model != paragraphModel) {
                        // 章节结束，停止滑动
                        this.readerView.stopScrollAnimation();
                        if (debugMode) {
                            LogCat.d(TAG, " onPageScrolled() --- > stopScroll() 章节结束，停止滑动");
                        }
                        return;
                    }

                    // The active handle jumps to the sampled edge point; past two view heights of
                    // scrolling the selection still grows but the limit toast is shown as well.
                    Which which = getActiveHandle();
                    setHandlePoint(which, hitPoint.x, hitPoint.y);
                    expandTo2(which, hitPoint.x, hitPoint.y, wrapper);
                    if (!isVerticalOffsetSmall()) {
                        showLimitToast();
                    }

                    if (debugMode) {
                        LogCat.d(TAG, " onPageScrolled() --- > expandTo which: " + getActiveHandle() + "， point: " + hitPoint + ", 边界： " + isVerticalOffsetSmall() + verticalOffset);
                    }
                    return;
                } else if (!wrapper.isValid()) {
                    return;
                }
            }
        }

        // Reached when no widget is found, offsetY is 0, or the page is valid but not body text.
        this.readerView.stopScrollAnimation();
        if (debugMode) {
            LogCat.d(TAG, " onPageScrolled() --- > stopScroll() 停止滚动");
        }
    }

    /**
     * 用户选择文本时，当光标拉到底部或顶部时，检测到达边界判断是否要翻页
     */
    public void detectReachBorder(int x, int y, ReaderView readerView) {

        boolean isBorder = false;
        ScrollDirection direction = null;
        // Vertical mode treats y below the bottom margin as Down and y above getStatusBarOffset,
        // which is 0 in this mode, as Up, so Up needs a negative y.
        boolean isVertical = ReaderLayoutUtils.isVerticalScroll();
        if (isVertical) {
            if (y > readerView.getHeight() - ReaderLayoutUtils.getBottomMargin()) {//到底了
                direction = ScrollDirection.Down;
                isBorder = true;
            }

            if (y < getStatusBarOffset()) {//到顶了
                direction = ScrollDirection.Up;
                isBorder = true;
            }
        } else {//左右划线
            if (x > readerView.getWidth() - ReaderLayoutUtils.getRightMargin()
                    && y > readerView.getHeight() - ReaderLayoutUtils.getBottomMargin()) {
                direction = ScrollDirection.Right;
                isBorder = true;
            }

            if (x < ReaderLayoutUtils.getLeftMargin() && y < getStatusBarOffset()) {
                direction = ScrollDirection.Left;
                isBorder = true;
            }
        }

        if (isBorder) {
            //  竖向滑动和左右翻页
            if (isVertical) {//竖向滑动
                boolean scrollToBoundary = true;
                // Within two view heights scrolling is allowed; beyond them both tests fail for
                // either direction, e.g. height 2000 and offset -4500 block Down through offset <
                // 0 and Up through offset < -4000, so only the toast appears.
                if (!isVerticalOffsetSmall()) {//达到边界两屏后，这时应该toast提示边界，然后不允许再上下滑动了
                    if ((verticalOffset > this.readerView.getHeight() * 2 || verticalOffset < 0)
                            && direction == ScrollDirection.Down) {
                        scrollToBoundary = false;
                    }
                    if ((verticalOffset < -this.readerView.getHeight() * 2 || verticalOffset > 0)
                            && direction == ScrollDirection.Up) {
                        scrollToBoundary = false;
                    }
                }

                if (!scrollToBoundary) {
                    showLimitToast();
                } else {
                    // verticalScrolling keeps repeated border touches from queuing new scrolls
                    // while one runs. The distance targets two heights from the current offset,
                    // e.g. height 2000 and offset -500 scroll Down by -3500.
                    if (!verticalScrolling) {
                        if (direction == ScrollDirection.Down) {
                            // 两屏
                            int distance = -this.readerView.getHeight() * 2 - verticalOffset;
                            this.readerView.smoothScrollBy(0, distance);
                        } else if (direction == ScrollDirection.Up) {
                            // 两屏
                            int distance = this.readerView.getHeight() * 2 - verticalOffset;
                            this.readerView.smoothScrollBy(0, distance);
                        }
                        verticalScrolling = true;
                    }
                }
            } else {// 左右划线
                boolean isSwitchPage = false;
                // Turning is free while fewer than two net turns were made; at +2 only Left and at
                // -2 only Right is allowed, otherwise the limit toast is shown.
                if (isSwipeInRange() || (swipeCount >= 2 && direction == ScrollDirection.Left)
                        || (swipeCount <= -2 && direction == ScrollDirection.Right)) {
                    isSwitchPage = true;
                }

                if (isSwitchPage) {
                    if (pageTurning) {
                        LogCat.w(TAG, " detectReachBoarder 正处于翻页中，不可触发边界检测后翻页 ");
                        return;
                    }

                    turnPageTo(direction);

                } else {
                    showLimitToast();
                }
            }
        } else {

            // Leaving the border ends any automatic vertical scroll before the drag point is
            // applied.
            if (verticalScrolling) {
                this.readerView.stopScrollAnimation();
                verticalScrolling = false;
            }

            // The selection is extended to the finger first; the cursorContain value that
            // expansion leaves behind then decides whether the held finger should keep turning
            // pages.
            boolean expandToSuccess = expandAt(x, y, readerView);
            hasSelection = false;

            if (!isVertical) {// 水平
                if (expandToSuccess) {
                    Point point = getTouchPoint();
                    // The direction comes from the active handle after expansion, since expandTo2
                    // may have swapped the handles.
                    ScrollDirection directionEx = null;
                    if (getActiveHandle() == Which.Left) {
                        directionEx = ScrollDirection.Left;
                    } else {
                        directionEx = ScrollDirection.Right;
                    }

                    if (point != null && cursorContain != null) {
                        Point targetPoint = new Point(point.x, point.y);

                        // A turn already scheduled for nearly the same point stays pending instead
                        // of being rescheduled, which would push its delay back again.
                        if (isNearDragPoint(targetPoint)) {
                            return;
                        }

                        if (pageTurning) {
                            LogCat.w(TAG, " detectReachBoarder 处于翻页中，不可触发检测全选后翻页");
                            return;
                        }

                        // Dragging right with the selection reaching the page's last area
                        // schedules the next page, with the limit toast if turning is then
                        // refused; StartOnly schedules a backward turn, and any other state
                        // cancels a pending one. The Left branch mirrors this.
                        if (directionEx == ScrollDirection.Right) {
                            if (cursorContain == CursorContain.Both
                                    || cursorContain == CursorContain.End
                                    || cursorContain == CursorContain.EndOnly) {
                                postTurnPage(targetPoint, ScrollDirection.Right, true);
                            } else if (cursorContain == CursorContain.StartOnly) {
                                postTurnPage(targetPoint, ScrollDirection.Left, false);
                            } else if (autoScroller.getLastPoint() != null) {
                                autoScroller.clear();
                                ReaderApplicationLike.getMainThreadHandler().removeCallbacks(autoScroller);
                            }
                        } else if (directionEx == ScrollDirection.Left) {
                            if (cursorContain == CursorContain.Both
                                    || cursorContain == CursorContain.Start
                                    || cursorContain == CursorContain.StartOnly) {
                                postTurnPage(targetPoint, ScrollDirection.Left, true);
                            } else if (cursorContain == CursorContain.EndOnly) {
                                postTurnPage(targetPoint, ScrollDirection.Right, false);
                            } else if (autoScroller.getLastPoint() != null) {
                                autoScroller.clear();
                                ReaderApplicationLike.getMainThreadHandler().removeCallbacks(autoScroller);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制页面上的评论/听书高亮与选区
     */
    public void drawPage(ReaderWidget readerWidget, Canvas canvas, PageWrapper wrapper) {

        // Rectangles cached on the wrapper by the last measurement; null means they must be
        // rebuilt before drawing.
        List<RectF> rectFS = wrapper.getSelectionRects();

        if (wrapper.isValid() && wrapper.getPageData().getPageType() == PAGE_TYPE_CONTENT) {
            KMChapter targetChapter = wrapper.getPageData().getChapter();
            if (targetChapter == null || "COVER".equals(targetChapter.getChapterId())) {
                // 封面页跳过
                wrapper.setSelectionRects(null);
                return;
            }

            // Comment and listening highlights are drawn first so the selection fill and handles
            // lie above them.
            drawCommentHighlight(readerWidget, canvas, wrapper);

            if (isSelectionModeOn() && !fromBookmark) {

                TextPage model = wrapper.getPageData().getTextPage();
                // Only pages overlapping the selection draw it; an empty cache is rebuilt lazily
                // through refreshSelectionAreas.
                if (model != null && isPageIntersecting(model)) {

                    if (rectFS == null) {
                        refreshSelectionAreas(wrapper);
                        rectFS = wrapper.getSelectionRects();
                    }

                    if (rectFS != null) {
                        for (RectF rect : rectFS) {
                            canvas.drawRect(rect, highlightPaint);
                        }
                        // Handles are drawn after the fill, and the early return keeps the cache
                        // for the next frame.
                        drawHandles(canvas, wrapper, rectFS);
                        return;
                    }
                }
            }
        }

        // Every path that draws no selection clears the cache, so a page that comes back into view
        // rebuilds fresh rectangles.
        wrapper.setSelectionRects(null);
    }

    /**
     * 左右翻页完成后，继续扩展选区或继续翻页
     * @param position 新选中页面的索引
     */
    public void onPageSelected(int position) {

        if (!isSelectionModeOn()) {
            return;
        }

        boolean isVertical = ReaderLayoutUtils.isVerticalScroll();
        // A page change ends the turn started by turnPageTo, which re-enables border and automatic
        // turns.
        pageTurning = false;
        if (isVertical) {
            // 竖向
            return;
        }

        PageFactory pageProvider = getPageProvider();
        if (pageProvider == null) {
            return;
        }

        final PageWrapper newSelectedPage = pageProvider.getPage(position);
        // The last direction is true for a forward move; null means unknown and nothing more is
        // done.
        Boolean orientationNext = pageProvider.getLastDirection();
        if (newSelectedPage == null || orientationNext == null) {
            return;
        }

        if (newSelectedPage.isValid()) {
            // 有效，继续扩展选择或者继续翻页
            adjustSwipeCount(orientationNext);
            if (newSelectedPage.getPageData().getPageType() != PAGE_TYPE_CONTENT || newSelectedPage.getPageData().getTextPage() == null) {
                // 非正文，不处理
                return;
            }

            // The last touch point is reused on the new page, so a finger held at the border
            // extends the selection into it straight away.
            Point last = getTouchPoint();
            Which which = getActiveHandle();

            setHandlePoint(which, last.x, last.y);

            final boolean expandToSuccess = expandTo2(which, last.x, last.y, newSelectedPage);

            // 实时获取activeHandle，因为在【expandTo】时handle有可能变化。
            Which afHandle = getActiveHandle();

            if (debugMode) {
                LogCat.d(TAG, " onPageSelected which: " + afHandle + ", expandToSuccess: " + expandToSuccess
                        + ", mCursorContain: " + cursorContain + ", dirNext: " + orientationNext);
            }

            if (!expandToSuccess) {
                return;
            }

            final Point afLast = new Point(last.x, last.y);

            // Both means the whole new page was selected, so turning continues in the same
            // direction with the limit toast; the partial states continue, without a toast, only
            // when the selection's open edge lies in the direction of travel.
            if (cursorContain == CursorContain.Both) {
                postTurnPage(afLast, orientationNext ? ScrollDirection.Right : ScrollDirection.Left, true);
            } else if (cursorContain == CursorContain.EndOnly && orientationNext) {
                postTurnPage(afLast, ScrollDirection.Right, false);
            } else if (cursorContain == CursorContain.End && orientationNext && afHandle == Which.Right) {
                postTurnPage(afLast, ScrollDirection.Right, false);
            } else if (cursorContain == CursorContain.StartOnly && !orientationNext) {
                postTurnPage(afLast, ScrollDirection.Left, false);
            } else if (cursorContain == CursorContain.Start && !orientationNext && afHandle == Which.Left) {
                postTurnPage(afLast, ScrollDirection.Left, false);
            }
        } else {
            // 无效，尝试翻页
            lastTurnTime = System.currentTimeMillis() - pageTurnInterval - 1;

            // 延时后继续翻页
            ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    turnPageTo(orientationNext ? ScrollDirection.Right : ScrollDirection.Left);
                }
            }, 100);
        }
    }

    /**
     * 重置选区状态
     */
    public void reset() {
        // Clears cursors, handle, counters, scroll state and chapter model, dismisses the menu and
        // redraws so drawPage drops every cached selection rectangle.
        setSelectionMode(false);
        setStartCursor(null);
        setEndCursor(null);
        setHandlePoint(null, Integer.MIN_VALUE, Integer.MIN_VALUE);
        swipeCount = 0;
        lastTurnTime = 0;
        cursorContain = CursorContain.None;
        activeHandle = null;
        hasSelection = false;
        verticalScrolling = false;
        verticalOffset = 0;
        paragraphModel = null;
        refreshSelectionView();
        // A turn already posted stays in the handler, but with its fields cleared its run returns
        // without turning.
        autoScroller.clear();
        readerView.invalidateChildren();

        viewTopOffset = 0;
        selectionRect.set(0, 0, 0, 0);
        currentBookmark = null;
    }

    /**
     * Called once per valid page selection, so swipeCount tracks how far the pager has moved from
     * the starting page.
     */
    public final void adjustSwipeCount(boolean dirNext) {
        if (dirNext) {
            swipeCount++;
        } else {
            swipeCount--;
        }
    }

    /**
     * Must run before any menu is shown, because both menu methods hand the new menu to the
     * dictHelper created here.
     */
    public void attachReader(FBReader reader) {
        readerRef = new WeakReference<>(reader);
        dictHelper = new DictHelper(reader);
    }

    /**
     * 从触点所在段落开始听书
     */
    public void readFromParagraph(int x, int y, PageWrapper wrapper, int absX, int absY) {
        LogCat.d("reader-debug-->readFromPara");
        WeakReference<FBReader> ref = readerRef;
        if (ref != null && readerView != null) {
            FBReader reader = ref.get();
            if (reader != null) {
                VoiceViewHelper voiceViewHelper = reader.getVoiceViewHelper();
                ZLTextWordCursor cursor = null;
                if (voiceViewHelper != null && wrapper.getPageData() != null) {
                    TextPage model = wrapper.getPageData().getTextPage();
                    // The hit radius is four times the touch threshold, e.g. 96 px at a threshold
                    // of 24, the same as the long-press search.
                    ZLTextRegion region = findRegionAt(model, x, y, getTouchThreshold() * 4, ZLTextRegion.AnyRegionFilter);
                    if (region == null) {
                        hasSelection = false;
                        return;
                    }
                    ZLTextRegion.Soul soul = region.getSoul();
                    cursor = new ZLTextWordCursor(model.getStartCursor());
                    cursor.moveToParagraph(soul.getParagraphIndex());
                    cursor.moveTo(soul.getStartElementIndex(), 0);
                    // expandToParagraph moves the shared start and end cursors as a side effect;
                    // when it succeeds the new start cursor, the paragraph start clipped to this
                    // or an earlier page, becomes the reading point.
                    if (expandToParagraph(cursor, wrapper) && getStartCursor() != null) {
                        LogCat.d("reader-debug-->双击寻找段落头成功");
                        cursor = getStartCursor();
                    }
                    // A chapter title paragraph is skipped so reading starts at the following
                    // paragraph.
                    if (TextCursorUtils.isTitleParagraph(cursor)) {
                        cursor.nextParagraph();
                    }
                    // When the tapped page is not the current one, the view is scrolled so that
                    // page's top meets the view top; absX and absY are the view coordinates used
                    // to find its widget again.
                    if (readerView.getCurrentView() instanceof ReaderWidget
                            && ((ReaderWidget) readerView.getCurrentView()).getPageWrapper() != wrapper) {
                        ViewGroup group = getWidgetAt(absX, absY, readerView);
                        if (group != null) {
                            readerView.smoothScrollByIntercept(0, (int) -group.getY(), false);
                            LogCat.d("reader-debug-->finger double tap widget top: " + group.getY());
                        }
                    }
                }
                if (cursor != null) {
                    ZLTextFixedPosition position = new ZLTextFixedPosition(cursor.getParagraphIndex(),
                            cursor.getElementIndex(), cursor.getCharIndex());
                    voiceViewHelper.openVoiceAt(wrapper.getPageData().getChapter(), position);
                    EventTracker.onEvent("reader_listen_para_click");
                }
            }
        }
    }

    /**
     * 从选区位置开始听书，必要时先把选区所在页滚动到顶部
     */
    public final void readFromSelection(@NonNull VoiceViewHelper viewHelper, @NonNull ZLTextFixedPosition position) {
        // The page is looked up at x 100 on the selection's top edge; if it is not the current
        // page it is scrolled to the view top, then listening opens at the given position in the
        // selection's chapter.
        PageWrapper wrapper = findSelectablePage(100, (int) selectionRect.top, readerView, new Point());
        if (readerView.getCurrentView() instanceof ReaderWidget
                && ((ReaderWidget) readerView.getCurrentView()).getPageWrapper() != wrapper) {
            ViewGroup group = findWidgetOf(wrapper);
            if (group != null) {
                readerView.smoothScrollByIntercept(0, (int) -group.getY(), false);
            }
        }
        viewHelper.openVoiceAt(chapter, position);
    }

    /**
     * Converts the view point to page coordinates, refuses pages of another chapter in vertical
     * mode, then moves the active handle there through expandTo2; false when no page or region is
     * found.
     */
    public final boolean expandAt(int viewX, int viewY, ReaderView readerView) {
        // 屏幕坐标转内容坐标
        hitPoint.set(0, 0);
        PageWrapper wrapper = findSelectablePage(viewX, viewY, readerView, hitPoint);
        if (wrapper == null) {
            return false;
        }

        if (ReaderLayoutUtils.isVerticalScroll()) {
            if (wrapper.isValid() && wrapper.getPageData().getTextPage() != null) {
                ZLTextWordCursor cursor = wrapper.getPageData().getTextPage().getStartCursor();
                if (cursor != null && cursor.getParagraphCursor() != null
                        && cursor.getParagraphCursor().Model != paragraphModel) {
                    return false;
                }
            }
        } else {
            // A negative page y means the touch was on the status bar; clamping to 0 keeps hit
            // testing on the first line.
            if (hitPoint.y < 0) {
                hitPoint.y = 0;
                if (debugMode) {
                    LogCat.d(TAG, " expandTo() 修正左右翻页顶部切页");
                }
            }
        }

        Which which = getActiveHandle();
        setHandlePoint(which, hitPoint.x, hitPoint.y);
        return expandTo2(which, hitPoint.x, hitPoint.y, wrapper);
    }

    /**
     * 将选区扩展到触点处
     *
     * @param which    拖动的游标
     * @param x        触点
     * @param y        触点
     * @param wrapper  触点所在页
     */
    public final boolean expandTo2(Which which, int x, int y, PageWrapper wrapper) {

        // Needs an existing selection, so a long press or restore must come first.
        if (getEndCursor() == null || getStartCursor() == null) {
            return false;
        }

        TextPage currentModel = wrapper.getPageData().getTextPage();
        // A direct hit within the touch threshold wins; otherwise the nearest regions before and
        // after the point, searched with zero distance, decide.
        ZLTextRegion extentRegion = findRegionAt(currentModel, x, y, getTouchThreshold(), ZLTextRegion.AnyRegionFilter);

        if (extentRegion == null) {
            if (debugMode) {
                LogCat.d(TAG, "expandTo() --- > the findRegion region is null");
            }

            ZLTextElementAreaVector.RegionPair regionsPair = findRegionPair(currentModel, x, y, ZLTextRegion.AnyRegionFilter);
            if (regionsPair.Before != null || regionsPair.After != null) {
                boolean compareTo;
                ZLTextPosition curPosition;

                // The fixed end of the selection: the start when the right handle moves, the end
                // when the left one does.
                if (which == Which.Right) {
                    curPosition = getStartCursor();
                } else {
                    curPosition = getEndCursor();
                }
                if (regionsPair.Before != null) {
                    final ZLTextRegion.Soul start = regionsPair.Before.getSoul();
                    // With a region before the point, it is taken when the fixed end lies at or
                    // before it, so the selection grows to the last word passed; otherwise the
                    // region after is taken if there is one. E.g. dragging the right handle into
                    // space past a line picks that line's last word.
                    compareTo = curPosition.compareTo(new ZLTextFixedPosition(start.getParagraphIndex(), start.getStartElementIndex(), 0)) <= 0;
                    if (compareTo) {
                        extentRegion = regionsPair.Before;
                    } else {
                        extentRegion = regionsPair.After == null ?
                                regionsPair.Before : regionsPair.After;
                    }
                    if (debugMode) {
                        LogCat.d(TAG, "expandTo() --- findRegionsPair() --- > the Before , compareTo: " + compareTo + ", which: " + which);
                    }
                } else {
                    final ZLTextRegion.Soul end = regionsPair.After.getSoul();
                    // Here Before is null, so both outcomes pick After.
                    compareTo = curPosition.compareTo(new ZLTextFixedPosition(end.getParagraphIndex(), end.getStartElementIndex(), 0)) >= 0;
                    if (compareTo) {
                        extentRegion = regionsPair.After;
                    } else {
                        extentRegion = regionsPair.Before == null ?
                                regionsPair.After : regionsPair.Before;
                    }
                    if (debugMode) {
                        LogCat.d(TAG, "expandTo() --- findRegionsPair() --- > the After , compareTo: " + compareTo + ", which: " + which);
                    }
                }
            }
        }

        if (extentRegion == null) {
            if (debugMode) {
                LogCat.e(TAG, "expandTo() --- > the result region is null");
            }
            return false;
        }

        final ZLTextRegion.Soul extentWordRegionSoul = extentRegion.getSoul();
        // The right handle lands on the region's last element and the left one on its first, so
        // whole regions are covered.
        final ZLTextWordCursor extent = new ZLTextWordCursor(currentModel.getStartCursor());
        extent.moveToParagraph(extentWordRegionSoul.getParagraphIndex());

        if (which == Which.Right) {
            extent.moveTo(extentWordRegionSoul.getEndElementIndex(), 0);
        } else {
            extent.moveTo(extentWordRegionSoul.getStartElementIndex(), 0);
        }

        if (which == Which.Right) {
            // If the right handle passed the start, the handles swap roles: the old start, stepped
            // back one word unless it began a paragraph, becomes the end, the new point becomes
            // the start, and dragging continues with the Left handle. The left-handle branch
            // mirrors this, stepping one word forward.
            if (getStartCursor().compareTo(extent) <= 0) {
                setEndCursor(extent);
            } else {
                ZLTextWordCursor newStart = getStartCursor();

                if (newStart != null && !newStart.isStartOfParagraph()) {
                    newStart.previousWord();
                }
                setEndCursor(newStart);
                setStartCursor(extent);
                activeHandle = Which.Left;
                if (debugMode) {
                    LogCat.d(TAG, "expandTo() --- >  交换大头针，设置移动左");
                }
            }
        } else {
            if (getEndCursor().compareTo(extent) >= 0) {
                setStartCursor(extent);
            } else {
                ZLTextWordCursor newEnd = getEndCursor();

                if (newEnd != null && !newEnd.isEndOfParagraph()) {
                    newEnd.nextWord();
                }
                setStartCursor(newEnd);
                setEndCursor(extent);
                activeHandle = Which.Right;
                if (debugMode) {
                    LogCat.d(TAG, "expandTo() --- >  交换大头针，设置移动右");
                }
            }
        }


        // The old list is read before refreshSelectionAreas replaces it, so the two can be
        // compared; the page is redrawn only when the count or the first or last rectangle
        // changed.
        List<RectF> oldList = wrapper.getSelectionRects();
        refreshSelectionAreas(wrapper);
        List<RectF> newList = wrapper.getSelectionRects();
        updateSelectionBounds(wrapper, newList, null);
        checkAdjoining(wrapper);
        if (!isSameRects(oldList, newList)) {
            if (debugMode) {
                LogCat.d(TAG, "expandTo() ---  notifyViewRefresh ----");
            }
            // Vertical mode redraws every child widget because the selection may span several;
            // paged mode refreshes only this page.
            if (ReaderLayoutUtils.isVerticalScroll()) {
                readerView.invalidateChildren();
            } else {
                refreshPage(wrapper);
            }
        }

        return true;
    }

    /**
     * 扩展至某段落
     */
    public final boolean expandToParagraph(ZLTextWordCursor cursor, PageWrapper wrapper) {
        // Vertical mode may spread the paragraph over neighbouring pages; paged mode clips it to
        // this page.
        if (ReaderLayoutUtils.isVerticalScroll()) {
            return expandVerticalParagraph(cursor, wrapper);
        }

        return expandHorizontalParagraph(cursor, wrapper);
    }

    /**
     * 扩展到段落
     */
    public final boolean expandHorizontalParagraph(ZLTextWordCursor cursor, PageWrapper wrapper) {
        final TextPage model = wrapper.getPageData().getTextPage();
        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();

        // 是否在当前页能找到感兴趣版面信息
        if ((cursor.compareTo(beginningOfPage) < 0) || (cursor.compareTo(endOfPage) >= 0)) {
            return false;
        }

        // 读者可能点中一个单词，随后要扩展到整个段落
        ZLTextWordCursor tmpCursor1 = new ZLTextWordCursor(cursor);
        // The start is the paragraph start, clipped to the page start when the paragraph began on
        // an earlier page.
        tmpCursor1.moveToParagraphStart();

        if (tmpCursor1.compareTo(beginningOfPage) < 0) {
            tmpCursor1 = new ZLTextWordCursor(beginningOfPage);
        }

        ZLTextWordCursor tmpCursor2 = new ZLTextWordCursor(cursor);
        // The end is the paragraph end clipped to the page end, then moved back one word so it
        // sits on the last element shown rather than past it.
        tmpCursor2.moveToParagraphEnd();
        if (tmpCursor2.compareTo(endOfPage) > 0) {
            tmpCursor2 = new ZLTextWordCursor(endOfPage);
            tmpCursor2.previousWord();
        } else {
            tmpCursor2.previousWord();
        }

        // The shared cursors are set before the areas are checked, so they stay changed even when
        // false is returned below.
        setStartCursor(tmpCursor1);
        setEndCursor(tmpCursor2);

        final List<ZLTextElementArea> areaList = model.getElementMap().areas();
        int areasSize = areaList.size();
        if (areasSize == 0) {
            return false;
        }
        // Areas are scanned from the front for the first one not before the start, and from the
        // back for the last one not after the end; -1 means no such area.
        int areaIdxFrom = -1;
        int areaIdxTo = -1;
        // 获取start area，以粗略进行区域查询
        for (int i = 0; i < areasSize; ++i) {
            final ZLTextElementArea area = areaList.get(i);
            if (tmpCursor1.compareTo(area) <= 0) {
                areaIdxFrom = i;
                setStartArea(area);
                break;
            }
        }

        // 获取end area，以粗略进行区域查询
        for (int i = areasSize - 1; i >= 0; --i) {
            final ZLTextElementArea area = areaList.get(i);
            if (tmpCursor2.compareTo(area) >= 0) {
                areaIdxTo = i;
                setEndArea(area);
                break;
            }
        }

        if (areaIdxFrom == -1 || areaIdxTo == -1) {
            return false;
        }

        // 检查游标拖动位置并标记
        updateCursorContain2(areaIdxFrom, areaIdxTo, areasSize);
        // 将同一行的区域合并成矩形
        List<RectF> rectList = new ArrayList<>();
        // Consecutive areas with the same top y form one line: the rectangle grows to each area's
        // right edge, and a new top y closes it after clamping and starts the next, so areas at y
        // 100, 100, 100, 140 give two rectangles.
        RectF lastRectF = new RectF();
        int yLast = Integer.MIN_VALUE;
        int tmpInt = areaIdxFrom;
        while (tmpInt <= areaIdxTo) {
            final ZLTextElementArea area = areaList.get(tmpInt);
            final int yFirst = area.getYStart();
            if (yLast == Integer.MIN_VALUE) {
                lastRectF.left = area.getXStart();
                lastRectF.top = yFirst;
                lastRectF.right = area.getXEnd();
                lastRectF.bottom = area.getYEnd();
            } else {
                if (yLast == yFirst) {
                    lastRectF.right = area.getXEnd();
                } else {
                    // 右侧不超出页面边距
                    clampRectRight(lastRectF);
                    // 重新开始画下一个矩形
                    rectList.add(lastRectF);
                    lastRectF = new RectF();
                    lastRectF.left = area.getXStart();
                    lastRectF.top = yFirst;
                    lastRectF.right = area.getXEnd();
                    lastRectF.bottom = area.getYEnd();
                }
            }
            yLast = yFirst;
            ++tmpInt;
        }
        // 右侧不超出页面边距
        clampRectRight(lastRectF);
        rectList.add(lastRectF);

        // Adding the status bar height back undoes the subtraction made in locatePageWrapper,
        // returning to view coordinates; in vertical mode it adds 0.
        final int status = getStatusBarOffset();
        for (RectF rect : rectList) {
            rect.top += status;
            rect.bottom += status;
        }
        updateSelectionBounds(wrapper, rectList, null);
        wrapper.setSelectionRects(rectList);
        return true;
    }

    /**
     * 更新选中游标包含范围标记
     */
    public final void updateCursorContain2(final int startIndex, final int endIndex, final int size) {
        // 计算开始游标和结束游标的区域
        if (startIndex == 0 && endIndex == size - 1) {
            // With 10 areas: indices 0 to 9 give Both, 0 to 4 Start, 0 to 0 StartOnly, 3 to 9 End,
            // 9 to 9 EndOnly, and a range touching neither edge None; a page with a single area
            // gives Both.
            cursorContain = CursorContain.Both;
        } else if (startIndex == 0 && endIndex != 0) {
            cursorContain = CursorContain.Start;
        } else if (startIndex == 0 && startIndex == endIndex) {
            cursorContain = CursorContain.StartOnly;
        } else if (endIndex == size - 1 && startIndex != endIndex) {
            cursorContain = CursorContain.End;
        } else if (endIndex == size - 1 && startIndex == endIndex) {
            cursorContain = CursorContain.EndOnly;
        } else {
            cursorContain = CursorContain.None;
        }
        if (debugMode) {
            LogCat.d(TAG, " updateCursorContain() --- > : " + cursorContain);
        }
    }

    // 竖向扩展到段落
    public final boolean expandVerticalParagraph(ZLTextWordCursor cursor, PageWrapper wrapper) {
        final TextPage model = wrapper.getPageData().getTextPage();
        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();

        // 是否在当前页能找到感兴趣版面信息
        if ((cursor.compareTo(beginningOfPage) < 0) || (cursor.compareTo(endOfPage) >= 0)) {
            return false;
        }

        //开始段落
        ZLTextWordCursor paraStartCursor = new ZLTextWordCursor(cursor);
        paraStartCursor.moveToParagraphStart();

        //结束段落
        ZLTextWordCursor paraEndCursor = new ZLTextWordCursor(cursor);
        paraEndCursor.moveToParagraphEnd();

        // A paragraph wholly on the page, or a page lying wholly inside the cursor's paragraph
        // that does not end the text, is handled exactly as in paged mode.
        if (beginningOfPage.compareTo(paraStartCursor) <= 0
                && endOfPage.compareTo(paraEndCursor) >= 0) {
            // 段落完整位于当前页
            if (debugMode) {
                LogCat.d(TAG, "expandToSingleParagraphForVertical() ----- > 1");
            }
            return expandHorizontalParagraph(cursor, wrapper);
        } else if (beginningOfPage.getParagraphIndex() == endOfPage.getParagraphIndex()
                && !endOfPage.isEndOfText()
                && beginningOfPage.getParagraphIndex() == cursor.getParagraphIndex()) {
            // 当前页只有当前段
            if (debugMode) {
                LogCat.d(TAG, "expandToSingleParagraphForVertical() ----- > 2");
            }
            return expandHorizontalParagraph(cursor, wrapper);
        }

        // Otherwise the neighbouring page holding the rest of the paragraph is tried; an invalid
        // neighbour is passed over for the one beyond it, e.g. from index 5 the pages tried are 4,
        // then 3.
        PageFactory pageProvider = getPageProvider();
        if (pageProvider != null) {
            int currIndex = pageProvider.getPageIndex(wrapper);
            if (currIndex != Integer.MIN_VALUE) {

                // The paragraph starts before this page and ends on it, so its start is looked for
                // on the page above.
                if (beginningOfPage.compareTo(paraStartCursor) > 0
                        && beginningOfPage.compareTo(paraEndCursor) < 0
                        && endOfPage.compareTo(paraEndCursor) >= 0) {
                    // 段落跨两页（上一页）
                    PageWrapper previous = pageProvider.getPage(currIndex - 1);
                    if (previous != null) {
                        if (previous.isValid()) {
                            if (expandToPrevParagraph(previous, wrapper, paraStartCursor, paraEndCursor)) {
                                return true;
                            }
                        } else {
                            previous = pageProvider.getPage(currIndex - 2);
                            if (previous != null && previous.isValid()) {
                                if (expandToPrevParagraph(previous, wrapper, paraStartCursor, paraEndCursor)) {
                                    return true;
                                }
                            }
                        }
                    }
                }

                // The paragraph starts on this page and runs on below, so its end is looked for on
                // the page below.
                if (beginningOfPage.compareTo(paraStartCursor) <= 0
                        && endOfPage.compareTo(paraStartCursor) > 0
                        && endOfPage.compareTo(paraEndCursor) < 0) {
                    // 段落跨两页（下一页）
                    PageWrapper next = pageProvider.getPage(currIndex + 1);
                    if (next != null) {
                        if (next.isValid()) {
                            if (expandToNextParagraph(next, wrapper, paraStartCursor, paraEndCursor)) {
                                return true;
                            }
                        } else {
                            next = pageProvider.getPage(currIndex + 2);
                            if (next != null && next.isValid()) {
                                if (expandToNextParagraph(next, wrapper, paraStartCursor, paraEndCursor)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // 其余情况只在当前页内扩展
        if (debugMode) {
            LogCat.d(TAG, "expandToSingleParagraphForVertical() ----- > 3");
        }
        // Neighbouring pages that do not hold the paragraph's other end fall back to selecting
        // only the part on this page.
        return expandHorizontalParagraph(cursor, wrapper);
    }

    /**
     * 截取并检查下一页的内容
     *
     * @param nextWrapper  下一页
     * @param curWrapper   当前页
     * @param startCursor  开始游标
     * @param endCursor    结束游标
     */
    public final boolean expandToNextParagraph(PageWrapper nextWrapper, PageWrapper curWrapper, ZLTextWordCursor startCursor, ZLTextWordCursor endCursor) {
        // 存在两页（下一页）
        final TextPage model = nextWrapper.getPageData().getTextPage();
        if (model != null) {
            final ZLTextPosition nBeginningOfPage = model.getStartCursor();
            final ZLTextPosition nEndOfPage = model.getEndCursor();

            // The next page must contain the paragraph end; then both pages rebuild their
            // rectangles, and selectionRect takes its top from this page and its bottom from the
            // next. endCursor is the caller's paragraph-end cursor and is moved in place.
            if (nBeginningOfPage.compareTo(endCursor) <= 0
                    && nEndOfPage.compareTo(endCursor) >= 0) {
                setStartCursor(startCursor);
                // skip space between paragraphs
                endCursor.previousWord();
                setEndCursor(endCursor);
                refreshSelectionAreas(curWrapper);
                refreshSelectionAreas(nextWrapper);
                updateSelectionBounds(curWrapper, curWrapper.getSelectionRects(), null);
                updateSelectionBounds(nextWrapper, nextWrapper.getSelectionRects(), false);
                if (debugMode) {
                    LogCat.d(TAG, "expandToSingleParagraphForVerticalNext() ----- >");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 延时触发翻页
     *
     * @param lastPoint 最后一次触摸的位置
     * @param direction 翻页方向
     * @param limited   不翻页时是否提示已达选择上限
     */
    public final void postTurnPage(final Point lastPoint, final ScrollDirection direction, boolean limited) {

        if (debugMode) {
            LogCat.d(TAG, " turnPagePost() direction, 触发翻页：" + direction);
        }
        // Stamping lastTurnTime 1 ms ago blocks direct turns for pageTurnInterval, while the
        // runnable finds the interval passed, e.g. stamped 999, it runs near 1500 and 1500 - 999
        // is at least 500.
        lastTurnTime = System.currentTimeMillis() - 1;
        autoScroller.set(lastPoint, direction, limited);
        // Removing the pending copy first keeps a single scheduled turn and restarts its delay.
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(autoScroller);
        ReaderApplicationLike.getMainThreadHandler().postDelayed(autoScroller, pageTurnInterval);
    }

    /**
     * 截取并检查上一页的内容
     *
     * @param prevWrapper   上一页
     * @param curWrapper    当前页
     * @param startCursor   开始游标
     * @param endCursor     结束游标
     */
    public final boolean expandToPrevParagraph(PageWrapper prevWrapper, PageWrapper curWrapper, ZLTextWordCursor startCursor, ZLTextWordCursor endCursor) {
        // 存在两页（上一页）
        final TextPage cModel = prevWrapper.getPageData().getTextPage();
        if (cModel != null) {
            final ZLTextPosition cBeginningOfPage = cModel.getStartCursor();
            final ZLTextPosition cEndOfPage = cModel.getEndCursor();

            // The previous page must contain the paragraph start; the current page's rectangles
            // set both edges of selectionRect first, then the previous page's first rectangle
            // replaces the top.
            if (cBeginningOfPage.compareTo(startCursor) <= 0
                    && cEndOfPage.compareTo(startCursor) > 0) {
                setStartCursor(startCursor);
                // skip space between paragraphs
                endCursor.previousWord();
                setEndCursor(endCursor);
                refreshSelectionAreas(prevWrapper);
                refreshSelectionAreas(curWrapper);
                updateSelectionBounds(curWrapper, curWrapper.getSelectionRects(), null);
                updateSelectionBounds(prevWrapper, prevWrapper.getSelectionRects(), true);
                if (debugMode) {
                    LogCat.d(TAG, "expandToSingleParagraphForVerticalPrev() ----- >");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 扩展至段落
     */
    public final boolean expandBookmarkParagraph(BookMark bookmark, ZLTextWordCursor cursor, PageWrapper wrapper) {
        // Selects the cursor's paragraph clipped to this page by the same steps as
        // expandHorizontalParagraph, storing the merged rectangles on the wrapper and the edge
        // areas and cursorContain on this helper.
        final TextPage model = wrapper.getPageData().getTextPage();
        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();

        // 是否在当前页能找到感兴趣版面信息
        if ((cursor.compareTo(beginningOfPage) < 0) || (cursor.compareTo(endOfPage) >= 0)) {
            return false;
        }

        // 读者可能点中一个单词，随后要扩展到整个段落
        ZLTextWordCursor tmpCursor1 = new ZLTextWordCursor(cursor);
        tmpCursor1.moveToParagraphStart();

        if (tmpCursor1.compareTo(beginningOfPage) < 0) {
            tmpCursor1 = new ZLTextWordCursor(beginningOfPage);
        }

        ZLTextWordCursor tmpCursor2 = new ZLTextWordCursor(cursor);
        tmpCursor2.moveToParagraphEnd();
        if (tmpCursor2.compareTo(endOfPage) > 0) {
            tmpCursor2 = new ZLTextWordCursor(endOfPage);
            tmpCursor2.previousWord();
        } else {
            tmpCursor2.previousWord();
        }

        // As in the paged version, the cursors are already moved if a false return follows.
        setStartCursor(tmpCursor1);
        setEndCursor(tmpCursor2);

        final List<ZLTextElementArea> areaList = model.getElementMap().areas();
        int areasSize = areaList.size();
        if (areasSize == 0) {
            return false;
        }

        int areaIdxFrom = -1;
        int areaIdxTo = -1;
        // 获取start area，以粗略进行区域查询
        for (int i = 0; i < areasSize; ++i) {
            final ZLTextElementArea area = areaList.get(i);
            if (tmpCursor1.compareTo(area) <= 0) {
                areaIdxFrom = i;
                setStartArea(area);
                break;
            }
        }

        // 获取end area，以粗略进行区域查询
        for (int i = areasSize - 1; i >= 0; --i) {
            final ZLTextElementArea area = areaList.get(i);
            if (tmpCursor2.compareTo(area) >= 0) {
                areaIdxTo = i;
                setEndArea(area);
                break;
            }
        }

        if (areaIdxFrom == -1 || areaIdxTo == -1) {
            return false;
        }

        // 检查游标拖动位置并标记
        updateCursorContain2(areaIdxFrom, areaIdxTo, areasSize);
        // 将同一行的区域合并成矩形
        List<RectF> rectList = new ArrayList<>();
        RectF lastRectF = new RectF();
        int yLast = Integer.MIN_VALUE;
        int tmpInt = areaIdxFrom;
        while (tmpInt <= areaIdxTo) {
            final ZLTextElementArea area = areaList.get(tmpInt);
            final int yFirst = area.getYStart();
            if (yLast == Integer.MIN_VALUE) {
                lastRectF.left = area.getXStart();
                lastRectF.top = yFirst;
                lastRectF.right = area.getXEnd();
                lastRectF.bottom = area.getYEnd();
            } else {
                if (yLast == yFirst) {
                    lastRectF.right = area.getXEnd();
                } else {
                    // 右侧不超出页面边距
                    clampRectRight(lastRectF);
                    // 重新开始画下一个矩形
                    rectList.add(lastRectF);
                    lastRectF = new RectF();
                    lastRectF.left = area.getXStart();
                    lastRectF.top = yFirst;
                    lastRectF.right = area.getXEnd();
                    lastRectF.bottom = area.getYEnd();
                }
            }
            yLast = yFirst;
            ++tmpInt;
        }
        // 右侧不超出页面边距
        clampRectRight(lastRectF);
        rectList.add(lastRectF);

        final int status = getStatusBarOffset();
        for (RectF rect : rectList) {
            rect.top += status;
            rect.bottom += status;
        }
        updateSelectionBounds(wrapper, rectList, null);
        wrapper.setSelectionRects(rectList);
        return true;
    }

    public final void turnPageTo(ScrollDirection direction) {
        PageFactory pageFactory = getPageProvider();
        if (pageFactory == null) {
            return;
        }

        PageWrapper current = pageFactory.getCurrentWrapper();

        if (current == null) {
            return;
        }

        // A valid current page blocks turning back from the first page of its text and forward
        // from the last, so turning never leaves the current text.
        if (current.isValid()) {
            TextPage model = current.getPageData().getTextPage();
            if (model != null) {
                final ZLTextWordCursor beginningOfPage = model.getStartCursor();
                final ZLTextWordCursor endOfPage = model.getEndCursor();

                if (beginningOfPage.isStartOfText() && direction == ScrollDirection.Left) {
                    // 到达章首，不可前翻页
                    if (debugMode) {
                        LogCat.d(TAG, "turnPage --- > 到达章首，不可前翻页");
                    }
                    return;
                }

                if (endOfPage.isEndOfText() && direction == ScrollDirection.Right) {
                    // 到达章末，不可后翻页
                    if (debugMode) {
                        LogCat.d(TAG, "turnPage --- > 到达章末，不可前翻页");
                    }
                    return;
                }
            }
        }

        final FBReader reader;
        if (this.readerRef != null && (reader = this.readerRef.get()) != null) {

            final long currentTime = System.currentTimeMillis();
            // A turn within pageTurnInterval (500 ms) of the last accepted one is dropped.
            if (currentTime - this.lastTurnTime < this.pageTurnInterval) {
                if (debugMode) {
                    LogCat.d(TAG, "turnPage --- > 拒绝");
                }
                return;
            }

            this.lastTurnTime = currentTime;
            if (debugMode) {
                LogCat.d(TAG, "turnPage --- > " + direction);
            }

            // pageTurning stays set until onPageSelected; the named reader actions perform the
            // turn itself.
            pageTurning = true;

            if (direction == ScrollDirection.Left) {

                reader.runAction("previousPage");

            } else if (direction == ScrollDirection.Right) {

                reader.runAction("nextPage");
            }
        }
    }

    /**
     * In vertical mode, checks the pages directly above and below the given page, or the next ones
     * out when a neighbour is invalid, so their cached rectangles and selectionRect follow a
     * selection crossing page boundaries; paged mode does nothing.
     */
    public final void checkAdjoining(PageWrapper curWrapper) {
        if (ReaderLayoutUtils.isVerticalScroll()) {
            PageFactory pageProvider = getPageProvider();
            if (pageProvider == null) {
                return;
            }

            int currIndex = pageProvider.getPageIndex(curWrapper);
            if (currIndex == Integer.MIN_VALUE) {
                return;
            }
            PageWrapper previous = pageProvider.getPage(currIndex - 1);
            if (previous != null) {
                if (previous.isValid()) {
                    checkAdjoinPrev(previous);
                } else {
                    previous = pageProvider.getPage(currIndex - 2);
                    if (previous != null && previous.isValid()) {
                        checkAdjoinPrev(previous);
                    }
                }
            }
            PageWrapper next = pageProvider.getPage(currIndex + 1);
            if (next != null) {

                if (next.isValid()) {
                    checkAdjoinNext(next);
                } else {
                    next = pageProvider.getPage(currIndex + 2);
                    if (next != null && next.isValid()) {
                        checkAdjoinNext(next);
                    }
                }
            }
        }
    }

    public final boolean isPageIntersecting(TextPage model) {
        return isRangeOnPage(model, getStartCursor(), getEndCursor());
    }

    /**
     * True when [start, end] overlaps the page: the page start must not be after end and the page
     * end must be after start, so a range ending exactly at the page start counts. Null page
     * cursors give false.
     */
    public final boolean isRangeOnPage(TextPage model, ZLTextPosition start, ZLTextPosition end) {
        final ZLTextPosition beginningOfPage = model.getStartCursor();
        final ZLTextPosition endOfPage = model.getEndCursor();

        if (beginningOfPage == null || endOfPage == null) {
            return false;
        }

        if ((beginningOfPage.compareTo(end) > 0)
                || (endOfPage.compareTo(start) <= 0)) {
            return false;
        }
        return true;
    }

    public final void checkAdjoinNext(PageWrapper nextWrapper) {

        TextPage model = nextWrapper.getPageData().getTextPage();
        if (model == null || !isPageIntersecting(model)) {
            return;
        }

        ZLTextElementArea firstArea = model.getElementMap().getFirstArea();
        // 下一页的第一个点
        List<RectF> rects = nextWrapper.getSelectionRects();

        if (firstArea == null || rects == null) {
            return;
        }

        // The next page's last rectangle supplies the bottom of selectionRect.
        updateSelectionBounds(nextWrapper, rects, false);
        final RectF rectF = rects.get(0);

        // 下一页的第一个点 与当前页面的最后一个点连接
        boolean result = rectF.left < firstArea.getXEnd() && rectF.top < firstArea.getYEnd();

        // A first rectangle starting left of and above the end of the page's first area means the
        // selection already reaches the page top; otherwise the cache is rebuilt from the current
        // cursors.
        if (!result) {
            if (debugMode) {
                LogCat.d(TAG, " checkAdjoinForNext-- > ");
            }
            refreshSelectionAreas(nextWrapper);
        }
    }

    public final void checkAdjoinPrev(PageWrapper prevWrapper) {

        TextPage model = prevWrapper.getPageData().getTextPage();
        if (model == null || !isPageIntersecting(model)) {
            return;
        }

        ZLTextElementArea lastArea = model.getElementMap().getLastArea();
        // 上一页的最后一个点
        List<RectF> rects = prevWrapper.getSelectionRects();

        if (lastArea == null || rects == null) {
            return;
        }

        // The previous page's first rectangle supplies the top of selectionRect.
        updateSelectionBounds(prevWrapper, rects, true);

        final RectF rectF = rects.get(rects.size() - 1);

        // 上一页的最后一个点 与当前页面的第一个点
        boolean result = rectF.right > lastArea.getXStart() && rectF.bottom > lastArea.getYStart();

        // A last rectangle ending right of and below the start of the page's last area means the
        // selection already reaches the page bottom; otherwise the cache is rebuilt.
        if (!result) {
            if (debugMode) {
                LogCat.d(TAG, " checkAdjoinForPrev-- > ");
            }
            refreshSelectionAreas(prevWrapper);
        }
    }

    /**
     * Turning selection off also ends bookmark mode, so the next selection draws normally.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            this.fromBookmark = false;
        }
    }

    public boolean isSelectionModeOn() {
        return selectionMode;
    }

    /**
     * 提示选择已达上限，3 秒内只提示一次
     */
    public final void showLimitToast() {
        // elapsedRealtime is not affected by wall-clock changes; calls within 3000 ms of the last
        // shown toast are dropped.
        long currTime = SystemClock.elapsedRealtime();
        if (currTime - lastToastTime <= 3000) {
            return;
        }
        lastToastTime = currTime;
        SetToast.setToastStrLong(ReaderApplicationLike.getContext(), readerView.getContext().getString(R.string.reader_select_over_limit));
    }

    public ZLTextWordCursor getEndCursor() {
        return endCursor;
    }

    public final void setStartCursor(ZLTextWordCursor cursor) {
        startCursor = cursor;
    }

    public final void setEndCursor(ZLTextWordCursor cursor) {
        endCursor = cursor;
    }

    public final void setStartArea(ZLTextElementArea area) {
        startArea = area;
    }

    public final void setEndArea(ZLTextElementArea area) {
        endArea = area;
    }

    /**
     * E.g. with height 2000, offsets from -3999 to 3999 count as small.
     */
    public final boolean isVerticalOffsetSmall() {
        return Math.abs(verticalOffset) < readerView.getHeight() * 2;
    }

    /**
     * True for -1, 0 and 1.
     */
    public final boolean isSwipeInRange() {
        return Math.abs(swipeCount) < 2;
    }

    /**
     * The squared distance is compared with the threshold itself, so with a threshold of 24 only
     * points within about 4.9 px count; false when no turn is pending.
     */
    public final boolean isNearDragPoint(Point point) {
        Point lastPoint = autoScroller.getLastPoint();
        if (lastPoint != null && point != null) {
            int distX = lastPoint.x - point.x;
            int distY = lastPoint.y - point.y;
            if (distX * distX + distY * distY < getTouchThreshold()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新选区的上下边界
     *
     * @param rects    选框链
     * @param isAdjoin 新的rects是紧挨在上部还是下部，null为上下部都存在
     */
    public final void updateSelectionBounds(PageWrapper wrapper, List<RectF> rects, Boolean isAdjoin) {
        // Null or empty lists leave selectionRect unchanged.
        if (rects != null && rects.size() > 0) {
            if (ReaderLayoutUtils.isVerticalScroll()) {
                ReaderWidget readerWidget = findWidgetOf(wrapper);
                if (readerWidget != null) {
                    int top = readerWidget.getTop();
                    // Page y plus the widget top plus viewTopOffset, the reader view's top when
                    // the selection began, gives y in the reader view's parent, e.g. 120 - 400 +
                    // 150 = -130.
                    int offset = viewTopOffset + top;
                    // true updates only the top, for a page above the rest of the selection; false
                    // only the bottom; null both.
                    if (isAdjoin != null) {
                        if (isAdjoin) {
                            selectionRect.top = rects.get(0).top + offset;
                        } else {
                            selectionRect.bottom = rects.get(rects.size() - 1).bottom + offset;
                        }
                    } else {
                        selectionRect.top = rects.get(0).top + offset;
                        selectionRect.bottom = rects.get(rects.size() - 1).bottom + offset;
                    }
                }
            } else {
                // Paged rectangles are already in view coordinates and are used as they are.
                selectionRect.top = rects.get(0).top;
                selectionRect.bottom = rects.get(rects.size() - 1).bottom;
            }
        }
    }

    /**
     * Writes into the shared touchPoint instead of replacing it, so AutoScroller always reads the
     * latest values.
     */
    public void setHandlePoint(Which activeHandle, int x, int y) {
        this.activeHandle = activeHandle;
        Point pt = this.touchPoint;
        pt.x = x;
        pt.y = y;
    }

    public final void drawHandles(Canvas canvas, PageWrapper wrapper, List<RectF> contours) {

        final TextPage model = wrapper.getPageData().getTextPage();
        if (model == null) {
            return;
        }

        ZLTextWordCursor beginningOfPage = model.getStartCursor();
        ZLTextWordCursor endOfPage = model.getEndCursor();

        if (contours != null) {

            // A handle is drawn only when its cursor falls on this page: the start at the first
            // rectangle's left edge, the end at the last rectangle's right edge after clamping to
            // the margin.
            if (getStartCursor().compareTo(beginningOfPage) >= 0
                    && getStartCursor().compareTo(endOfPage) < 0) {
                // 开始游标
                final RectF firstContour = contours.get(0);
                drawHandle(canvas, Which.Left, (int) firstContour.left, (int) firstContour.top, (int) firstContour.bottom);
            }
            if (getEndCursor().compareTo(beginningOfPage) >= 0
                    && getEndCursor().compareTo(endOfPage) < 0) {
                // 结束游标
                final RectF lastContour = contours.get(contours.size() - 1);
                clampRectRight(lastContour);
                drawHandle(canvas, Which.Right, (int) lastContour.right, (int) lastContour.top, (int) lastContour.bottom);
            }
        }
    }

    /**
     * 绘制选择游标
     *
     * @param canvas 画布
     * @param x      游标横坐标
     * @param top    游标顶部
     * @param bottom 游标底部
     */
    public final void drawHandle(Canvas canvas, Which which, int x, int top, int bottom) {

        // Half the bar width, rounded, e.g. width 9 gives 5; the left bar extends leftward from x
        // and the right bar rightward, each with a cap at its bottom.
        int half = (int) (cursorWidth / 2.0f + 0.5f);
        if (which == Which.Left) {
            drawNormalizedRect(canvas, x - half, top, x, bottom);
            drawHandleCap(canvas, which, x, bottom);
        } else {
            drawNormalizedRect(canvas, x + half, top, x, bottom);
            drawHandleCap(canvas, which, x, bottom);
        }
    }

    public final void drawHandleCap(Canvas canvas, Which which, int x, int y) {

        // With width 9 the cap edge is 24 px and starts 3 px above the bar bottom; a square on the
        // outer side and a circle of radius 24 centred at its outer lower corner form the knob.
        int edge = cursorWidth * 8 / 3;
        int top = y - cursorWidth / 3;

        RectF capRect;
        Point circleCenter;
        if (which == Which.Left) {
            capRect = new RectF(x - edge, top, x, top + edge);
            circleCenter = new Point(x - edge, top + edge);
        } else {
            capRect = new RectF(x, top, x + edge, top + edge);
            circleCenter = new Point(x + edge, top + edge);
        }
        // 绘制矩形与圆
        canvas.drawRect(capRect, cursorPaint);
        canvas.drawCircle(circleCenter.x, circleCenter.y, edge, cursorPaint);
    }

    /**
     * 按规整后的坐标绘制矩形
     *
     * @param canvas 画布
     * @param x0     顶点
     * @param y0     顶点
     * @param x1     顶点
     * @param y1     顶点
     */
    public final void drawNormalizedRect(Canvas canvas, int x0, int y0, int x1, int y1) {
        // Corners are put in order before drawing; drawHandle relies on this for the right bar,
        // whose first x is the larger one.
        if (x1 < x0) {
            int swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y1 < y0) {
            int swap = y0;
            y0 = y1;
            y1 = swap;
        }
        canvas.drawRect(x0, y0, x1, y1, cursorPaint);
    }

    public final void drawCommentHighlight(ReaderWidget target, Canvas canvas, PageWrapper wrapper) {
        final TextPage model = wrapper.getPageData().getTextPage();

        // Without the reader there is nothing to query, so cached highlight rectangles are
        // cleared.
        if (readerRef == null || readerRef.get() == null) {
            wrapper.setHighlightRects(null);
            return;
        }

        // Recolors on a theme change before any drawing.
        if (themeId != EventObservable.getInstance().getThemeId()) {
            updateThemeColors();
        }

        ZLTextPosition startP = null;
        ZLTextPosition endP = null;
        KMChapter pageChapter = wrapper.getPageData().getChapter();

        ParaCommentManager paraCommentManager = readerRef.get().getParaCommentManager();

        if (paraCommentManager != null && paraCommentManager.getStartPosition() != null
                && paraCommentManager.getEndPosition() != null && paraCommentManager.getCommentChapter() != null) {
            String chapterId = paraCommentManager.getCommentChapter().getChapterId();
            String md5 = paraCommentManager.getCommentChapter().getChapterMd5();
            // The paragraph-comment range applies only when both chapter id and md5 match the
            // page's chapter.
            if (!TextUtils.isEmpty(chapterId) && chapterId.equals(pageChapter.getChapterId())
                    && !TextUtils.isEmpty(md5) && md5.equals(pageChapter.getChapterMd5())) {
                startP = paraCommentManager.getStartPosition();
                endP = paraCommentManager.getEndPosition();
            }
        }

        // 听书高亮
        VoiceViewHelper voiceViewHelper = readerRef.get().getVoiceViewHelper();
        if (voiceViewHelper != null) {
            // A playing or paused listening range replaces the comment range because it is
            // assigned later; it is only shown on the view's current widget.
            if (voiceViewHelper.isPlaying()) {
                VoiceParagraphRange voiceRange = voiceViewHelper.getPlayingRange();
                if (voiceRange != null
                        && pageChapter.getChapterId().equals(voiceRange.getChapterId())
                        && voiceRange.getStartCursor() != null
                        && voiceRange.getEndCursor() != null
                        && target == ((ReaderView) target.getParent()).getCurrentView()) {
                    // The playing range's end is moved back one word so the highlight stops at the
                    // last spoken element; the paused branch does the same by taking one off the
                    // element index.
                    ZLTextWordCursor cursor = new ZLTextWordCursor(voiceRange.getEndCursor());
                    cursor.previousWord();

                    // 页内可见
                    if (isRangeOnPage(model, voiceRange.getStartCursor(), cursor)) {
                        startP = voiceRange.getStartCursor();
                        endP = cursor;
                    }
                }
            } else if (voiceViewHelper.isPaused()) {// 听书暂停
                if (voiceViewHelper.getPausedStart() != null
                        && voiceViewHelper.getPausedEnd() != null
                        && pageChapter.getChapterId().equals(voiceViewHelper.getPausedChapterId())
                        && target == ((ReaderView) target.getParent()).getCurrentView()) {
                    // 段尾游标前移一个元素
                    endP = new ZLTextFixedPosition(voiceViewHelper.getPausedEnd().getParagraphIndex(), voiceViewHelper.getPausedEnd().getElementIndex() - 1, voiceViewHelper.getPausedEnd().getCharIndex());
                    startP = voiceViewHelper.getPausedStart();
                }
            }
        }

        // Highlights go into the wrapper's highlight list, kept apart from the selection list, and
        // share the fill paint.
        if (startP != null && endP != null && isRangeOnPage(model, startP, endP)) {
            markSelectionRange(wrapper, startP, endP);
            List<RectF> rects = wrapper.getHighlightRects();

            if (rects != null) {
                for (RectF rectF : rects) {
                    canvas.drawRect(rectF, highlightPaint);
                }
            }
        } else {
            wrapper.setHighlightRects(null);
        }
    }

    /**
     * 收集给定区间在本页内的高亮区域
     */
    public final void markSelectionRange(PageWrapper wrapper,
                                    ZLTextPosition start,
                                    ZLTextPosition end) {
        // The four cases split the range against the page: inside it, covering it, starting on it,
        // or ending on it; a range outside the page adds nothing. Passing false leaves startArea,
        // endArea and cursorContain alone, so highlights never move the handles.
        final TextPage model = wrapper.getPageData().getTextPage();

        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();

        // mark area between start and end cursors
        if (start.compareTo(beginningOfPage) >= 0
                && end.compareTo(endOfPage) < 0) {
            collectRects(start, end, wrapper, WhichCursor.Both, false);
        }

        // start < beginningOfPage < endOfPage < end
        if (start.compareTo(beginningOfPage) < 0
                && end.compareTo(endOfPage) >= 0) {
            collectRects(beginningOfPage, endOfPage, wrapper, WhichCursor.None, false);
        }

        // beginningOfPage <= start < endOfPage < end
        if (start.compareTo(beginningOfPage) >= 0
                && start.compareTo(endOfPage) < 0
                && end.compareTo(endOfPage) >= 0) {
            collectRects(start, endOfPage, wrapper, WhichCursor.Left, false);
        }

        // start < beginningOfPage < end <= endOfPage
        if (start.compareTo(beginningOfPage) < 0
                && end.compareTo(beginningOfPage) >= 0
                && end.compareTo(endOfPage) < 0) {
            collectRects(beginningOfPage, end, wrapper, WhichCursor.Right, false);
        }
    }

    /**
     * 收集当前选区在本页内的区域，并标记为选择模式
     */
    public final void refreshSelectionAreas(PageWrapper wrapper) {
        // Same split for the live selection, which must exist; with true the handle areas and
        // cursorContain follow. When no case matches, the stored rectangles stay as they were.
        final TextPage model = wrapper.getPageData().getTextPage();

        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();

        // mark area between start and end cursors
        if (getStartCursor().compareTo(beginningOfPage) >= 0
                && getEndCursor().compareTo(endOfPage) < 0) {
            collectRects(getStartCursor(), getEndCursor(), wrapper, WhichCursor.Both, true);
        }

        // start < beginningOfPage < endOfPage < end
        if (getStartCursor().compareTo(beginningOfPage) < 0
                && getEndCursor().compareTo(endOfPage) >= 0) {
            collectRects(beginningOfPage, endOfPage, wrapper, WhichCursor.None, true);
        }

        // beginningOfPage <= start < endOfPage < end
        if (getStartCursor().compareTo(beginningOfPage) >= 0
                && getStartCursor().compareTo(endOfPage) < 0
                && getEndCursor().compareTo(endOfPage) >= 0) {
            collectRects(getStartCursor(), endOfPage, wrapper, WhichCursor.Left, true);
        }

        // start < beginningOfPage < end <= endOfPage
        if (getStartCursor().compareTo(beginningOfPage) < 0
                && getEndCursor().compareTo(beginningOfPage) >= 0
                && getEndCursor().compareTo(endOfPage) < 0) {
            collectRects(beginningOfPage, getEndCursor(), wrapper, WhichCursor.Right, true);
        }
    }

    /**
     * 收集选区，并标记选区
     */
    public final void collectRects(final ZLTextPosition selectStart,
                              final ZLTextPosition selectEnd,
                              PageWrapper wrapper, WhichCursor cursor, boolean selectionMode) {

        // Areas of the page in layout order; an empty page leaves everything unchanged.
        final List<ZLTextElementArea> areaList = wrapper.getPageData().getTextPage().getElementMap().areas();
        int areasSize = areaList.size();
        if (areasSize == 0) {
            return;
        }

        int areaIdxFrom = -1;
        int areaIdxTo = -1;
        // 获取start area，以粗略进行区域查询
        for (int i = 0; i < areasSize; i++) {
            final ZLTextElementArea area = areaList.get(i);
            // WhichCursor tells which selection ends fall on this page; only those set the handle
            // areas, so a page showing just the middle keeps both areas from other pages.
            if (selectStart.compareTo(area) <= 0) {// start <= area
                if ((cursor == WhichCursor.Both) || (cursor == WhichCursor.Left)) {
                    if (selectionMode) {
                        setStartArea(area);
                    }
                }
                areaIdxFrom = i;
                break;
            }
        }

        // 获取end area，以粗略进行区域查询
        for (int i = areasSize - 1; i >= 0; i--) {
            final ZLTextElementArea area = areaList.get(i);
            // Scanning from the back finds the last area not after the end.
            if (selectEnd.compareTo(area) < 0) { // end < area
                continue;
            }
            if ((cursor == WhichCursor.Both) || (cursor == WhichCursor.Right)) {
                if (selectionMode) {
                    setEndArea(area);
                }
            }
            areaIdxTo = i;
            break;
        }

        if (areaIdxFrom == -1 || areaIdxTo == -1) {
            return;
        }

        // cursorContain is only updated for the live selection.
        if (selectionMode) {
            // 检查游标拖动位置并标记
            updateCursorContain2(areaIdxFrom, areaIdxTo, areasSize);
        }

        // 将同一行的区域合并成矩形
        List<RectF> rectList = new ArrayList<>();
        RectF lastRectF = new RectF();
        int yLast = Integer.MIN_VALUE;
        int tmpInt = areaIdxFrom;
        while (tmpInt <= areaIdxTo) {
            final ZLTextElementArea area = areaList.get(tmpInt);
            final int yFirst = area.getYStart();
            if (yLast == Integer.MIN_VALUE) {
                lastRectF.left = area.getXStart();
                lastRectF.top = yFirst;
                lastRectF.right = area.getXEnd();
                lastRectF.bottom = area.getYEnd();
            } else {
                if (yLast == yFirst) {
                    lastRectF.right = area.getXEnd();
                } else {
                    // 右侧不超出页面边距
                    clampRectRight(lastRectF);
                    // 重新开始画下一个矩形
                    rectList.add(lastRectF);
                    lastRectF = new RectF();
                    lastRectF.left = area.getXStart();
                    lastRectF.top = yFirst;
                    lastRectF.right = area.getXEnd();
                    lastRectF.bottom = area.getYEnd();
                }
            }
            yLast = yFirst;
            tmpInt++;
        }
        // 右侧不超出页面边距
        clampRectRight(lastRectF);

        rectList.add(lastRectF);

        final int status = getStatusBarOffset();
        for (RectF rect : rectList) {
            rect.top += status;
            rect.bottom += status;
        }

        // The flag decides which cache on the wrapper receives the rectangles.
        if (selectionMode) {
            wrapper.setSelectionRects(rectList);
        } else {
            wrapper.setHighlightRects(rectList);
        }
    }

    /**
     * maxDistance in pixels lets a touch near a word still hit it.
     */
    public ZLTextRegion findRegionAt(TextPage model, int x, int y, int maxDistance, ZLTextRegion.Filter filter) {
        return model.getElementMap().findRegion(x, y, maxDistance, filter);
    }

    /**
     * Zero distance returns the regions on either side of the point rather than one under it.
     */
    public ZLTextElementAreaVector.RegionPair findRegionPair(TextPage model, int x, int y, ZLTextRegion.Filter filter) {
        return model.getElementMap().findRegionsPair(x, y, 0, filter);
    }

    /**
     * 矩形右边界不超出页面右边距
     */
    public final void clampRectRight(RectF rectF) {
        // E.g. page width 1080 and right margin 48: a right edge of 1050 becomes 1031, that is
        // 1080 - 48 - 1; a width of 0 or less skips clamping.
        PageFactory pageProvider = getPageProvider();
        if (pageProvider == null) {
            return;
        }
        if (pageProvider.getPageLoader() != null) {
            final int xEnd = (int) rectF.right;
            Point point = pageProvider.getPageLoader().getPageSize();
            int limitX = 0;
            if (point.x <= 0) {
                // 页面宽度尚未就绪时不处理
                return;
            }
            limitX = point.x;
            if (xEnd + ReaderLayoutUtils.getRightMargin() > limitX) {
                rectF.right = limitX - ReaderLayoutUtils.getRightMargin() - 1;
            }
        }
    }

    /**
     * Drags the active handle to the touch point, turning the page when the point reaches the
     * view's border.
     */
    public void moveCursor(int viewX, int viewY, ReaderView readerView) {
        // Expansion runs before the border check, so the border logic sees the updated
        // cursorContain and active handle.
        expandAt(viewX, viewY, readerView);
        detectReachBorder(viewX, viewY, readerView);
    }

    /**
     * The finger is lifted after a long press or a handle drag: no handle stays active and the
     * menu comes back for the selection.
     */
    public void clearLongPress() {
        activeHandle = null;
        autoScroller.clear();
        // The menu only comes back when a selection exists.
        if (startCursor != null && endCursor != null) {
            showSelectionMenu();
        }
    }

    /**
     * Returns Left, Right or null for the handle within reach of the point; null also clears the
     * active handle through setHandlePoint, and a grabbed handle hides the menu while dragging.
     */
    public Which findHandleAt(int viewX, int viewY, ReaderView readerView) {
        Point point = new Point();
        PageWrapper wrapper = findSelectablePage(viewX, viewY, readerView, point);
        if (wrapper == null) {
            return null;
        }

        // 寻找触点附近的游标
        Which which = nearestHandle(wrapper.getPageData().getTextPage(), point.x, point.y);
        setHandlePoint(which, point.x, point.y);
        if (which != null) {
            refreshSelectionView();
        }
        return which;
    }

    public final Which nearestHandle(TextPage model, int x, int y) {

        final ZLTextWordCursor beginningOfPage = model.getStartCursor();
        final ZLTextWordCursor endOfPage = model.getEndCursor();
        if (startCursor == null || endCursor == null) {
            return null;
        }

        // E.g. threshold 24 gives radius 120 and a squared limit of 14400, matching the squared
        // distances from distanceToHandle. With both ends on the page the nearer handle wins, ties
        // going to Left.
        final float fingerRadius = 5.0f * getTouchThreshold();
        final float maxSquare = fingerRadius * fingerRadius;
        Which result = null;

        if (startCursor.compareTo(beginningOfPage) >= 0
                && endCursor.compareTo(endOfPage) < 0) {
            // 开始游标与结束游标在当前页
            float s1 = distanceToHandle(x, y, Which.Left);
            float s2 = distanceToHandle(x, y, Which.Right);
            if (s2 < s1) {
                result = s2 <= maxSquare ? Which.Right : null;
            } else {
                result = s1 <= maxSquare ? Which.Left : null;
            }
        } else if (startCursor.compareTo(beginningOfPage) < 0
                && endCursor.compareTo(beginningOfPage) >= 0
                && endCursor.compareTo(endOfPage) < 0) {
            // 仅结束游标在当前页
            float s1 = distanceToHandle(x, y, Which.Right);
            result = s1 <= maxSquare ? Which.Right : null;
        } else if (endCursor.compareTo(endOfPage) >= 0
                && startCursor.compareTo(beginningOfPage) >= 0
                && startCursor.compareTo(endOfPage) < 0) {
            // Only the start on this page allows only the left handle; with neither end here the
            // result is null.
            float s1 = distanceToHandle(x, y, Which.Left);
            result = s1 <= maxSquare ? Which.Left : null;
        }

        return result;
    }

    /**
     * Squared distance to the handle's hit point; Float.MAX_VALUE for a null handle loses every
     * comparison.
     */
    public final float distanceToHandle(int viewX, int viewY, Which which) {
        Point handle = getHandlePoint(which);

        if (handle == null) {
            // 判断为 float 极大值
            return Float.MAX_VALUE;
        } else {
            float dx = viewX - handle.x;
            float dy = viewY - handle.y;
            return dx * dx + dy * dy;
        }
    }

    public void refreshSelectionView() {
        // Posted to the view's queue so the dismissal runs on the UI thread; nothing happens
        // before a menu exists.
        readerView.post(new Runnable() {
            @Override
            public void run() {
                if (selectionView != null) {
                    selectionView.dismiss();
                }
            }
        });
    }

    public final void updateThemeColors() {
        int blank;
        int select;
        // The theme is remembered so callers can skip recoloring; each known id picks a handle
        // color and a fill color, and unknown ids use the day pair.
        themeId = EventObservable.getInstance().getThemeId();
        Application context = ReaderApplicationLike.getContext();

        switch (themeId) {
            case -1:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_desert);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_desert);
                break;
            case 1:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_eye);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_eye);
                break;
            case 2:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_fresh);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_fresh);
                break;
            case 3:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_night);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_night);
                break;
            case 4:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_yellowish);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_yellowish);
                break;
            case 5:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_brown);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_brown);
                break;
            case 6:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_dark);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_dark);
                break;
            case 7:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_pink);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_pink);
                break;
            case 8:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_star);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_star);
                break;
            case 9:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_snow);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_snow);
                break;
            default:
                blank = ContextCompat.getColor(context, R.color.reader_selection_cursor_bg_day);
                select = ContextCompat.getColor(context, R.color.reader_selection_light_bg_day);
                break;
        }
        cursorPaint.setColor(blank);
        highlightPaint.setColor(select);
        // setColor sets the whole color including alpha, so the alpha of 66 must follow it;
        // antialiasing follows the reader's font option.
        highlightPaint.setAlpha(66);
        highlightPaint.setAntiAlias(ReaderOptionsProvider.getFontOptions().getAntiAliasOption().getValue());
    }

    /**
     * 在给定触点开始长按
     *
     * @param viewX    触点
     * @param viewY    触点
     * @param wrapper  触点所在页
     * @param needPop  是否需要弹出操作框
     * @return 是否选中成功
     */
    public boolean startLongPressSelection(int viewX, int viewY, PageWrapper wrapper, boolean needPop) {

        if (EventObservable.getInstance().getThemeId() != themeId) {
            updateThemeColors();
        }
        // Leftover auto-turn and scroll state from an earlier selection is cleared first.
        autoScroller.clear();

        verticalScrolling = false;
        cursorContain = CursorContain.None;

        verticalOffset = 0;
        // The reader view's top is stored for converting widget-relative rectangles in vertical
        // mode.
        viewTopOffset = readerView.getTop();
        localBook = "1".equals(wrapper.getPageData().getBook().getBookType());

        TextPage model = wrapper.getPageData().getTextPage();
        // Same four-times-threshold radius as listening from a paragraph.
        ZLTextRegion extentRegion = findRegionAt(model, viewX, viewY, getTouchThreshold() * 4, ZLTextRegion.AnyRegionFilter);

        if (extentRegion == null) {
            hasSelection = false;
            return false;
        }

        if (model != null && model.getStartCursor() != null && model.getStartCursor().getParagraphCursor() != null) {
            // Records the chapter model that bounds later expansion and scrolling.
            paragraphModel = model.getStartCursor().getParagraphCursor().Model;
        }

        KMBook currentBook = wrapper.getPageData().getBook();
        if (currentBook != null) {
            // The book is cloned before its chapter id and name are written, so the page's own
            // book object is not written to.
            book = currentBook.clone();

            KMChapter pageChapter = wrapper.getPageData().getChapter();
            if (pageChapter != null && !TextUtils.isEmpty(pageChapter.getChapterId())) {
                book.setBookChapterId(pageChapter.getChapterId());
                book.setBookChapterName(pageChapter.getChapterName());
                chapter = pageChapter;
                pageIndex = wrapper.getPageData().getIndex();
            }
        }

        final ZLTextRegion.Soul soul = extentRegion.getSoul();
        final ZLTextWordCursor extent = new ZLTextWordCursor(model.getStartCursor());
        extent.moveToParagraph(soul.getParagraphIndex());
        extent.moveTo(soul.getStartElementIndex(), 0);

        // Selects the touched paragraph; on failure nothing is redrawn and hasSelection ends
        // false.
        boolean selection = expandToParagraph(extent, wrapper);

        if (selection) {
            if (ReaderLayoutUtils.isVerticalScroll()) {
                readerView.invalidateChildren();
            } else {
                refreshPage(wrapper);
            }

            if (needPop) {
                showSelectionMenu();
            }

            // Selection mode is switched on only after the paragraph was selected.
            setSelectionMode(true);
            EventTracker.onEvent("reader_longpress_#_show");
        }

        hasSelection = selection;

        return selection;
    }

    /**
     * Re-enters selection mode for an existing underline without moving the cursors; fromBookmark
     * makes drawPage skip the live selection, while showBookmarkMenu places the menu from the
     * bookmark's stored highlight rectangles.
     */
    public void restoreBookmarkSelection(BookMark bookMark, int x, int y, PageWrapper wrapper) {
        if (EventObservable.getInstance().getThemeId() != themeId) {
            updateThemeColors();
        }
        autoScroller.clear();

        verticalScrolling = false;
        cursorContain = CursorContain.None;
        verticalOffset = 0;
        viewTopOffset = readerView.getTop();
        localBook = "1".equals(wrapper.getPageData().getBook().getBookType());

        TextPage model = wrapper.getPageData().getTextPage();
        if (model == null) {
            return;
        }

        if (model.getStartCursor() != null && model.getStartCursor().getParagraphCursor() != null) {
            paragraphModel = model.getStartCursor().getParagraphCursor().Model;
        }

        KMBook currentBook = wrapper.getPageData().getBook();
        if (currentBook != null) {
            book = currentBook.clone();

            KMChapter pageChapter = wrapper.getPageData().getChapter();
            if (pageChapter != null && !TextUtils.isEmpty(pageChapter.getChapterId())) {
                book.setBookChapterId(pageChapter.getChapterId());
                book.setBookChapterName(pageChapter.getChapterName());
                chapter = pageChapter;
                pageIndex = wrapper.getPageData().getIndex();
            }
        }

        final ZLTextWordCursor extent = new ZLTextWordCursor(model.getStartCursor());
        extent.moveToParagraph(bookMark.getPara_idx());
        extent.moveTo(bookMark.getEle_idx(), bookMark.getCh_idx());

        if (ReaderLayoutUtils.isVerticalScroll()) {
            readerView.invalidateChildren();
        } else {
            refreshPage(wrapper);
        }

        showBookmarkMenu(bookMark, wrapper);
        setSelectionMode(true);
        EventTracker.onEvent("reader_longpress_#_show");

        hasSelection = true;
        fromBookmark = true;

        currentBookmark = bookMark;
    }

    public final Point getHandlePoint(Which which) {
        if (which == null) {
            return null;
        }

        // The hit point sits at the area's left edge for the start or right edge for the end,
        // three quarters down its height, e.g. y from 100 to 140 gives 130; the area must have
        // been set by an earlier measurement.
        Point point = new Point();
        if (which == Which.Left) {
            point.x = startArea.getXStart();
            point.y = startArea.getYStart() + (startArea.getYEnd() - startArea.getYStart()) * 3 / 4;
        } else {
            point.x = endArea.getXEnd();
            point.y = endArea.getYStart() + (endArea.getYEnd() - endArea.getYStart()) * 3 / 4;
        }
        return point;
    }

    /**
     * Only paged mode offsets by the status bar height; vertical mode returns 0, so there only the
     * widget top separates page and view coordinates.
     */
    public final int getStatusBarOffset() {
        SystemBarHelper barHelper = SystemBarHelper.getInstance();
        if (!ReaderLayoutUtils.isVerticalScroll()) {
            return barHelper.getStatusBarHeight(readerRef != null ? readerRef.get() : null, false);
        }
        return 0;
    }

    public Which getActiveHandle() {
        return activeHandle;
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    public final int getTouchThreshold() {
        // DPI divided by 20, e.g. 480 dpi gives 24 px; computed once and reused.
        if (touchThreshold == 0) {
            touchThreshold = ZLibrary.Instance().getDisplayDPI() / 20;
        }
        return touchThreshold;
    }

    public ZLTextWordCursor getStartCursor() {
        return startCursor;
    }

    public final ReaderWidget getWidgetAt(int viewX, int viewY, ReaderView readerView) {
        // Vertical mode returns the first child whose top-to-bottom range, both ends inclusive,
        // contains y, or null; x is only logged. Paged mode ignores the point and returns the
        // current page.
        if (ReaderLayoutUtils.isVerticalScroll()) {
            int childCount = readerView.getChildCount();

            for (int index = 0; index < childCount; index++) {
                View child = readerView.getChildAt(index);
                if (viewY <= child.getBottom() && viewY >= child.getTop()) {
                    if (debugMode) {
                        LogCat.d(TAG, "getViewByCoordinate child [" + index + "] = " + child.getTop() + ", " + child.getBottom() + ", x,y = " + viewX + ", " + viewY);
                    }
                    return (ReaderWidget) child;
                }
            }
            return null;
        }
        return (ReaderWidget) readerView.getCurrentView();
    }

    /**
     * Matches by identity; null when no attached widget shows this page.
     */
    public final ReaderWidget findWidgetOf(PageWrapper wrapper) {
        int childCount = readerView.getChildCount();

        for (int index = 0; index < childCount; index++) {
            final ReaderWidget child = (ReaderWidget) readerView.getChildAt(index);
            if (child != null && child.getPageWrapper() == wrapper) {
                return child;
            }
        }
        return null;
    }

    /**
     * Relies on the view's adapter being a ReaderPageAdapter.
     */
    public final PageFactory getPageProvider() {
        return ((ReaderPageAdapter) readerView.getAdapter()).getPageFactory();
    }

    public void updateCommentSwitch(boolean isOpen) {
        if (selectionView != null) {
            selectionView.setCommentSwitch(isOpen, localBook);
        }
    }

    public final void refreshPage(PageWrapper wrapper) {
        wrapper.refresh();
    }

    public final boolean isSameRect(RectF first, RectF second) {
        return first.left == second.left && first.top == second.top
                && first.right == second.right && first.bottom == second.bottom;
    }

    /**
     * Lists count as equal when they have the same size and equal first and last rectangles; null
     * on either side counts as different, which forces a redraw.
     */
    public final boolean isSameRects(List<RectF> first, List<RectF> second) {
        if (first != null && second != null) {
            int secondSize = second.size();
            if (first.size() == secondSize) {
                final RectF firstFirst = first.get(0);
                final RectF firstLast = first.get(secondSize - 1);
                final RectF secondFirst = second.get(0);
                final RectF secondLast = second.get(secondSize - 1);
                return isSameRect(firstFirst, secondFirst) && isSameRect(firstLast, secondLast);
            }
        }
        return false;
    }

    public void showSelectionMenu() {
        // The menu is created once and shared with the dictionary helper.
        if (selectionView == null) {
            selectionView = new SelectionView(readerView.getContext());
            dictHelper.setSelectionView(selectionView);
        }

        FBReader fbReader = null;
        if (readerRef != null) {
            fbReader = readerRef.get();
        }

        if (fbReader != null && fbReader.getParaCommentManager() != null) {
            //划线时尾部不存在段评
            if (endCursor != null) {
                // The comment switch is off when the selection ends in paragraph 0, or in
                // paragraph 1 when the chapter has a title; otherwise it follows the comment
                // manager.
                if (TextCursorUtils.hasChapterTitle(endCursor) && endCursor.getParagraphIndex() == 1 || endCursor.getParagraphIndex() == 0) {
                    selectionView.setCommentSwitch(false, localBook);
                } else {
                    selectionView.setCommentSwitch(fbReader.getParaCommentManager().isCommentOpened(), localBook);
                }

                if (startCursor != null) {
                    // The page under the selection's bottom edge is asked whether this exact range
                    // is already underlined; the answer switches the menu between adding and
                    // removing and is kept in currentBookmark.
                    PageWrapper pageWrapper = findSelectablePage(100, (int) selectionRect.bottom, readerView, new Point());
                    // 查询是否已经划过线
                    if (pageWrapper != null && pageWrapper.getPageData() != null) {
                        BookMark hasUnderline = readerView.getUnderLineHelper().findUnderLine(startCursor, endCursor, pageWrapper.getPageData());
                        currentBookmark = hasUnderline;
                        selectionView.setMarkUnderLineOrRemove(hasUnderline == null);
                    } else {
                        selectionView.setMarkUnderLineOrRemove(true);
                    }
                }
            }
        }

        selectionView.setNightMode(ThemeManager.getInstance().isNightMode());
        selectionView.setOnClick(clickListener);
        // Any running automatic scroll stops when the menu appears.
        if (verticalScrolling) {
            readerView.stopScrollAnimation();
            verticalScrolling = false;
        }

        if (dictHelper != null) {
            dictHelper.setLayoutBounds(readerView.getTop(), readerView.getHeight(), selectionRect, cursorWidth, menuHeight);
        }

        // Integer steps, e.g. menuHeight 213 and cursorWidth 9 give space (204 / 34) * 10 = 60 and
        // margin 24.
        final int space = (menuHeight - cursorWidth) / 34 * 10;
        final int margin = space / 5 * 2;
        final int bottomHeight = readerView.getTop() + readerView.getHeight();
        int adBarHeight = fbReader != null && fbReader.getBottomAdViewState() ? menuOffset : 0;
        int align;
        boolean upperSide;

        // The menu goes above the selection when its top clears four margins, the menu and 2.5
        // spaces (459 px in that example), else below it when room remains above the bottom margin
        // and any ad bar, else near the view's middle, lowered four spaces outside full screen.
        if (selectionRect.top > margin * 4 + menuHeight + space * 2.5f) {
            align = (int) (selectionRect.top) - menuHeight - space / 2;
            upperSide = false;
        } else if (bottomHeight - selectionRect.bottom > menuHeight + space
                + ReaderLayoutUtils.getBottomMargin() + adBarHeight) {
            align = (int) selectionRect.bottom + space;
            upperSide = true;
        } else {
            int extent = ReaderConfigManager.getInstance().getDisplayOptions().isFullScreen() ? (space) * 0 : space * 4;
            align = readerView.getTop() + readerView.getHeight() / 2 + extent;
            upperSide = false;
        }
        selectionView.setIsLocalState(localBook);
        final int popupTop = align;
        final boolean upperPopup = upperSide;
        // Showing is posted to the view's queue; the reader view's parent hosts the menu.
        readerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup selectionParent = ((ViewGroup) readerView.getParent());
                if (selectionView != null && selectionParent != null) {
                    selectionView.show(selectionParent, popupTop, upperPopup, localBook);
                }
            }
        });
    }

    public void showBookmarkMenu(BookMark bookMark, PageWrapper wrapper) {
        if (selectionView == null) {
            selectionView = new SelectionView(readerView.getContext());
            dictHelper.setSelectionView(selectionView);
        }

        FBReader fbReader = null;
        if (readerRef != null) {
            fbReader = readerRef.get();
        }

        if (fbReader != null && fbReader.getParaCommentManager() != null) {
            // A cursor at the bookmark end applies the same first-paragraph rule to the comment
            // switch.
            final ZLTextWordCursor cursor = new ZLTextWordCursor(wrapper.getPageData().getCursor());
            cursor.moveTo(bookMark.getEnd());
            cursor.moveTo(bookMark.getEnd().getElementIndex(), bookMark.getEnd().getCharIndex());
            if (TextCursorUtils.hasChapterTitle(cursor) && bookMark.getEnd().getParagraphIndex() == 1 || bookMark.getEnd().getParagraphIndex() == 0) {
                selectionView.setCommentSwitch(false, localBook);
            } else {
                selectionView.setCommentSwitch(fbReader.getParaCommentManager().isCommentOpened(), localBook);
            }
        }

        // For a stored bookmark the menu always offers removal.
        selectionView.setMarkUnderLineOrRemove(false);
        selectionView.setOnClick(clickListener);
        if (verticalScrolling) {
            readerView.stopScrollAnimation();
            verticalScrolling = false;
        }

        List<RectF> contours = null;
        // The bookmark's highlight rectangles are found with equals on this page; without any, the
        // menu is not shown.
        for (PageWrapper.BookmarkHighlight highlight : wrapper.getBookmarkHighlights()) {
            if (highlight.getBookmark().equals(bookMark)) {
                contours = highlight.getRects();
                break;
            }
        }

        if (contours == null || contours.isEmpty()) {
            return;
        }

        int dirtyTop;
        int dirtyBottom;

        // Same conversion as updateSelectionBounds; selectionRect then spans the full view width.
        if (ReaderLayoutUtils.isVerticalScroll()) {
            ReaderWidget readerWidget = findWidgetOf(wrapper);
            int top = readerWidget.getTop();
            int offset = top + viewTopOffset;

            dirtyTop = (int) contours.get(0).top + offset;
            dirtyBottom = (int) contours.get(contours.size() - 1).bottom + offset;
        } else {
            dirtyTop = (int) contours.get(0).top;
            dirtyBottom = (int) contours.get(contours.size() - 1).bottom;
        }

        selectionRect.set(0, dirtyTop, readerView.getWidth(), dirtyBottom);

        if (dictHelper != null) {
            dictHelper.setLayoutBounds(readerView.getTop(), readerView.getHeight(), selectionRect, cursorWidth, menuHeight);
        }

        // Same placement rule as showSelectionMenu.
        final int space = (menuHeight - cursorWidth) / 34 * 10;
        final int margin = space / 5 * 2;
        final int bottomHeight = readerView.getTop() + readerView.getHeight();
        int adBarHeight = fbReader != null && fbReader.getBottomAdViewState() ? menuOffset : 0;
        int align;
        boolean upperSide;

        if (selectionRect.top > margin * 4 + menuHeight + space * 2.5f) {
            align = (int) (selectionRect.top) - menuHeight - space / 2;
            upperSide = false;
        } else if (bottomHeight - selectionRect.bottom > menuHeight + space
                + ReaderLayoutUtils.getBottomMargin() + adBarHeight) {
            align = (int) selectionRect.bottom + space;
            upperSide = true;
        } else {
            int extent = ReaderConfigManager.getInstance().getDisplayOptions().isFullScreen() ? (space) * 0 : space * 4;
            align = readerView.getTop() + readerView.getHeight() / 2 + extent;
            upperSide = false;
        }
        selectionView.setIsLocalState(localBook);
        final int popupTop = align;
        final boolean upperPopup = upperSide;
        readerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup selectionParent = ((ViewGroup) readerView.getParent());
                if (selectionView != null && selectionParent != null) {
                    selectionView.show(selectionParent, popupTop, upperPopup, localBook);
                }
            }
        });
    }

    public WeakReference<FBReader> getReaderRef() {
        return readerRef;
    }

    /**
     * 获取选区文字
     */
    public String getSelectedText() {
        // Text between the selection cursors with a limit of 100.
        return TextCursorUtils.getText(getStartCursor(), getEndCursor(), true, 100);
    }

    /**
     * 获取选区文字，竖向滚动模式下不做偏移
     *
     * @param upLimited    是否限制长度
     * @param returnLength 返回的最大字数
     * @return 用户选中区域文字
     */
    public String getSelectedTextLimited(boolean upLimited, int returnLength) {
        // Vertical mode always passes false for the offset flag; paged mode passes hasSelection.
        return TextCursorUtils.getTextWithOffset(getStartCursor(), getEndCursor(), ReaderLayoutUtils.isVerticalScroll() ? false : hasSelection, upLimited, returnLength);
    }

    /**
     * Reads any range with the offset flag off.
     */
    public String getTextBetween(ZLTextWordCursor start, ZLTextWordCursor end, boolean upLimited, int returnLength) {
        return TextCursorUtils.getTextWithOffset(start, end, false, upLimited, returnLength);
    }

    /**
     * 目标选择游标类型
     */
    public enum Which {
        Left,
        Right,
    }

    /**
     * 选择引擎自动翻页方向
     */
    public enum ScrollDirection {
        Left,
        Right,
        Up,
        Down,
    }

    /**
     * 选区是否包含本页首尾区域
     */
    public enum CursorContain {
        /**
         * Start: from the page's first area but not to its last; End: to the last but not from the
         * first; Both: first through last; StartOnly and EndOnly: just the first or last area;
         * None: neither edge.
         */
        Start,
        End,
        Both,
        StartOnly,
        EndOnly,
        None
    }

    /**
     * 需要设置哪个游标的区域
     */
    public enum WhichCursor {
        Left,
        Right,
        Both,
        None,
    }

    /**
     * Delayed page turn posted by postTurnPage; it fires only while the menu is hidden and the
     * finger still rests at or near the point saved when it was scheduled.
     */
    public class AutoScroller implements Runnable {
        /**
         * null means no turn is pending.
         */
        public Point lastPoint;
        public ScrollDirection direction;
        public boolean limited;

        public Point getLastPoint() {
            return lastPoint;
        }

        public void clear() {
            lastPoint = null;
            direction = null;
            limited = false;
        }

        public void set(final Point lastPoint, final ScrollDirection direction, boolean limited) {
            this.lastPoint = lastPoint;
            this.direction = direction;
            this.limited = limited;
        }

        @Override
        public void run() {

            // An attached menu means the drag has ended, so the pending turn is dropped.
            if (selectionView != null && selectionView.isAttached()) {
                clear();
                return;
            }

            if (lastPoint == null || direction == null) {
                return;
            }

            // touchPoint is live, so comparing it with the saved copy tells whether the finger
            // moved.
            final Point point = getTouchPoint();

            if (point == null) {
                return;
            }

            // 手指既不在原处也不在附近，则不翻页
            if ((point.x != lastPoint.x || point.y != lastPoint.y) && !isNearDragPoint(point)) {
                return;
            }

            // Same swipe limits as detectReachBorder: free below two net turns, then only back
            // toward the starting page.
            boolean pageTurn = false;
            if (isSwipeInRange()) {
                pageTurn = true;
            } else if ((swipeCount >= 2 && direction == ScrollDirection.Left)
                    || (swipeCount <= -2 && direction == ScrollDirection.Right)) {
                pageTurn = true;
            }

            // Clearing lastPoint makes the turn one-shot; onPageSelected decides whether to
            // schedule another.
            lastPoint = null;
            if (pageTurn) {
                turnPageTo(direction);
            } else if (limited) {
                showLimitToast();
            }
        }
    }
}
