/*
 * Wraps the reading view in a container that lets the user drag the page down to add or remove a
 * bookmark on the current page. onInterceptTouchEvent claims a downward, near-vertical drag when
 * the page allows it. onTouchEvent then shifts the first child through moveContent with damping.
 * On release, settle() toggles the bookmark if the drag passed triggerOffset and springs the
 * content back with the OverScroller, which ScrollRunnable advances one frame at a time.
 * dispatchDraw paints a background under the children and the ribbon, hint text and rotating arrow
 * over them, all keyed off the reader view's current top, while the head layout's top margin
 * follows the content offset.
 */
package com.torlebex.qmreader.reader.widget.read;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookmarkDialog;
import unnamed.ClickEventReporter;
import unnamed.ReaderPageAdapter;
import unnamed.ThemeManager;

/**
 * 阅读界面下拉组件
 */
@NBSInstrumented
public class PullDownView extends ViewGroup implements ReaderView.PageChangeListener {

    /**
     * The first ReaderView child found in layoutChildren; it stays null until the first layout,
     * and every pull path checks for that.
     */
    public ReaderView readerView;
    public View headLayout;
    /**
     * Set once a drag has been claimed as a pull; shared by onInterceptTouchEvent, onTouchEvent
     * and resetHeadOffset, and returned from interception to steal the gesture from children.
     */
    public boolean pulling = false;
    public OverScroller scroller;
    public int touchSlop;
    public int downX;
    public int downY;
    /**
     * Last touch or scroller position; written by the touch handlers and by ScrollRunnable, so the
     * settle scroll starts from lastY and each frame's delta is measured against it.
     */
    public int lastX;
    public int lastY;
    // 用于缓存书签图标
    public Bitmap arrowBitmap, drawBitmap, flippedArrowBitmap;
    /**
     * Where the arrow bitmap is drawn; built in updateArrowPath because it needs the view width,
     * so it is null before the first layout.
     */
    public Rect arrowRect;
    // 下拉阻尼系数
    public float dragRatio = 0.5f;
    // 翻转触发偏移量
    public int triggerOffset = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64);
    // 最大下拉距离（控件高度的一半）
    public int halfHeight;
    //回弹时间
    public int settleDuration = 150;
    //回弹任务
    public Runnable settleRunnable = new ScrollRunnable();

    public Paint fillPaint = new Paint();
    /**
     * currentPaint remembers which paint the ribbon uses and is only re-chosen while the scroller
     * is idle, so the ribbon keeps its look during the spring back.
     */
    public Paint bookmarkPaint, currentPaint;

    public Path arrowPath = new Path();

    public Paint textPaint = new Paint();
    /**
     * Cached bookmark state of the current page, refreshed by canShowBookmarkPull and flipped by
     * settle after a toggle.
     */
    public boolean bookmarked = false;

    public String hintText, releaseRemoveText, pullAddText, releaseAddText, pullRemoveText;
    /**
     * textY is fixed here; textX depends on the width and is set in updateArrowPath.
     */
    public int textX, textY = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_58);
    public int textColor;

    /**
     * Shared by the pre-flipped bitmap in initView and by every animation frame, which overwrite
     * its rotation.
     */
    public Matrix rotateMatrix;
    public int themeType;
    public ValueAnimator animator;
    /**
     * When false, both touch handlers reset the offset and decline the event, so the reader
     * receives touches unchanged.
     */
    public boolean pullEnabled = true;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 当更新书签状态时调用
     *
     * @param addOrRemove 需要添加书签
     */
    public void updateBookmark(boolean addOrRemove) {
        // Without a reader view there is no page factory, so nothing happens.
        if (readerView != null) {
            PageFactory factory = ((ReaderPageAdapter) readerView.getAdapter()).getPageFactory();
            if (addOrRemove) {
                // Adding a bookmark also opens a dialog through the hosting activity; a failed
                // cast or dialog error is caught so the bookmark is still changed below.
                try {
                    ((BaseProjectActivity) factory.getActivity()).getDialogHelper().addAndShowDialog(BookmarkDialog.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClickEventReporter.reportClick("reader_pull_addbookmark_succeed");
            } else {
                ClickEventReporter.reportClick("reader_pull_delbookmark_succeed");
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getResources().getString(R.string.reader_bookpop_delete_bookmark_successfully));
            }
            // The factory is told the new state in both cases, after the dialog or toast.
            factory.changeBookmark(addOrRemove);
        }
    }

    /**
     * 旋转箭头图标，提示松手即可改变当前书签状态
     */
    public final void animateArrow(boolean releasable) {
        // Requests made while a rotation runs are dropped; drawBookmarkArrow then picks the still
        // arrow matching the position once the animation stops, so a quick back-and-forth cannot
        // leave it pointing the wrong way.
        if (!animator.isRunning()) {
            if (releasable) {
                // 0 to 180 rotates the arrow to the flipped pose that means "release now"; the
                // reverse turns it back.
                animator.setIntValues(0, 180);
            } else {
                animator.setIntValues(180, 0);
            }
            animator.start();
        }

    }

    /**
     * 判断是否允许书签图标下拉
     *
     * @return true 允许下拉
     */
    public boolean canShowBookmarkPull() {
        // Pulling is refused in the scroll layout mode, where drawBackground also skips painting.
        if (readerView == null || readerView.getLayoutManager() instanceof ScrollLayoutManager)
            return false;
        // A text selection in progress owns the drag, so the pull is refused.
        if (readerView.getSelectionHelper() != null && readerView.getSelectionHelper().isSelecting()) {
            return false;
        }
        View currentView = readerView.getCurrentView();
        if (currentView == null || !(currentView instanceof ReaderWidget)) {
            return false;
        }

        PageWrapper pageWrapper = ((ReaderWidget) currentView).getPageWrapper();
        // Only a normal page qualifies, and the cover is excluded even if marked normal.
        if (pageWrapper == null || !pageWrapper.isNormalPage() || "COVER".equals(pageWrapper.getPageType())) {
            // 封面页不可以
            return false;
        }
        // Side effect: the bookmark state is read here, so the ribbon and hint match the page
        // being pulled.
        bookmarked = pageWrapper.hasBookmark();

        return true;
    }

    /**
     * 重置下拉自绘headview view的位置信息
     */
    public void resetHeadOffset() {
        pulling = false;
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        // Moves the content back to top 0 by the exact remaining offset, e.g. a top of 120 gives
        // an offset of -120.
        int distance = 0 - child.getTop();
        child.offsetTopAndBottom(distance);
        // The head layout follows the content through its top margin, so it is reset too;
        // setLayoutParams is skipped when already 0 to avoid a needless layout pass.
        if (headLayout != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                headLayout.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background goes first, so the gap revealed above the dragged content is filled, and
        // the arrow goes last, so it sits above the children.
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        // The theme color is re-read on every frame, so a theme change shows up on the next
        // redraw.
        updateArrowColor();
        drawBookmarkArrow(canvas);
    }

    /**
     * 绘制背景色
     *
     * @param canvas 画布
     */
    public final void drawBackground(Canvas canvas) {
        if (readerView == null || readerView.getLayoutManager() instanceof ScrollLayoutManager) {
            return;
        }
        canvas.drawColor(getResources().getColor(R.color.color_ff222222));
    }

    /**
     * 绘制书签图标
     *
     * @param canvas 画布
     */
    public void drawBookmarkArrow(Canvas canvas) {

        if (readerView != null) {
            int top = readerView.getTop();
            // Nothing is drawn while the reader sits at its rest position.
            if (top > 0) {
                canvas.save();
                // Past the trigger the ribbon is drawn at its full position with the flipped
                // arrow, meaning a release will toggle the bookmark.
                if (top > triggerOffset) {
                    if (bookmarked) {
                        currentPaint = bookmarkPaint;
                        canvas.drawPath(arrowPath, currentPaint);
                    }
                    canvas.translate(0, 0);
                    if (!animator.isRunning()) {
                        drawBitmap = flippedArrowBitmap;
                    }
                    if (!bookmarked) {
                        currentPaint = fillPaint;
                        canvas.drawPath(arrowPath, currentPaint);
                    }
                } else {
                    // The paint is only re-chosen while no settle scroll runs; during the spring
                    // back the ribbon keeps the paint it had at release even though bookmarked has
                    // already flipped.
                    if (scroller.isFinished()) {
                        if (bookmarked) {
                            currentPaint = fillPaint;
                        } else {
                            currentPaint = bookmarkPaint;
                        }
                    }
                    // A theme-colored ribbon is drawn before the translation and stays fixed; a
                    // grey one is drawn after it and slides with the drag.
                    if (currentPaint == fillPaint) {
                        canvas.drawPath(arrowPath, currentPaint);
                    }
                    // Shifts the drawing up by the missing distance, e.g. top 100 with a
                    // triggerOffset of 192 px moves it by -92, so the ribbon, text and arrow slide
                    // down with the content until the trigger is reached.
                    canvas.translate(0, top - triggerOffset);
                    if (!animator.isRunning()) {
                        drawBitmap = arrowBitmap;
                    }
                    if (currentPaint == bookmarkPaint) {
                        canvas.drawPath(arrowPath, currentPaint);
                    }
                }
                // The hint, text and arrow are drawn after any translation, so they move with the
                // canvas.
                updateHintText(top, bookmarked);
                canvas.drawText(hintText, textX, textY, textPaint);
                canvas.drawBitmap(drawBitmap, null, arrowRect, null);
                canvas.restore();
            }
        }
    }

    /**
     * Picks one of four hints from the bookmark state and whether top is past triggerOffset, e.g.
     * a marked page pulled past the trigger shows the release-to-remove text.
     */
    public void updateHintText(int top, boolean bookMarkStatus) {
        if (bookMarkStatus) {
            if (top > triggerOffset) {
                hintText = releaseRemoveText;
            } else {
                hintText = pullRemoveText;
            }
        } else {
            if (top > triggerOffset) {
                hintText = releaseAddText;
            } else {
                hintText = pullAddText;
            }
        }
    }

    public final void initView() {
        // Must run before the first layout, because updateArrowPath reads arrowBitmap's size for
        // arrowRect.
        Resources res = getResources();
        textColor = res.getColor(R.color.color_bbbbbb);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Copies fillPaint's style and anti-aliasing and only changes the color, which no theme
        // alters later.
        bookmarkPaint = new Paint(fillPaint);
        bookmarkPaint.setColor(res.getColor(R.color.color_cccccc));
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new OverScroller(getContext(), new DecelerateInterpolator());

        textPaint.setColor(textColor);
        textPaint.setTextSize(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10));

        // Only an initial value; updateHintText replaces it before every draw.
        hintText = getResources().getString(R.string.release_add_bookmark);
        releaseRemoveText = getResources().getString(R.string.release_remove_bookmark);
        pullRemoveText = getResources().getString(R.string.pull_down_remove_bookmark);
        releaseAddText = getResources().getString(R.string.release_add_bookmark);
        pullAddText = getResources().getString(R.string.pull_down_add_bookmark);
        // 生成宽高为R.dimen.dp_6、R.dimen.dp_11的新arrowBitmap
        arrowBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.reader_bookmark_arrow_all);
        arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap,
                KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_6),
                KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_11),
                true);
        rotateMatrix = new Matrix();
        // The flipped arrow is rendered once, rotated 180 degrees about its center, so the static
        // pose after the animation needs no per-frame bitmap.
        rotateMatrix.setRotate(180, arrowBitmap.getWidth() / 2f, arrowBitmap.getHeight() / 2f);
        flippedArrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), rotateMatrix, true);

        updateArrowColor();

        // A first value so the identity checks in drawBookmarkArrow have something to compare
        // before the scroller has finished once.
        currentPaint = fillPaint;

        // The single value is a placeholder; animateArrow sets the real range before each start.
        animator = ValueAnimator.ofInt(0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame renders a new rotated copy into drawBitmap and redraws, so the arrow
                // turns smoothly between the two still poses.
                int angle = (Integer) animation.getAnimatedValue();
                rotateMatrix.setRotate(angle, arrowBitmap.getWidth() / 2f, arrowBitmap.getHeight() / 2f);
                drawBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), rotateMatrix, true);
                invalidate();
            }
        });

    }

    /**
     * 更新书签颜色
     */
    public final void updateArrowColor() {
        int color = 0;
        // The theme type is also stored in the field; only fillPaint's color depends on it.
        themeType = ThemeManager.getInstance().getThemeType();
        switch (themeType) {
            case -1:
            case 0:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;
            case 1:
                color = Color.parseColor("#FF75B171");
                break;
            case 2:
            case 9:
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
            // Values not listed fall back to the same resource color as most listed themes.
            default:
                color = getContext().getResources().getColor(R.color.reader_text_fca000);
                break;

        }
        fillPaint.setColor(color);
    }

    /**
     * 更新书签气泡图标
     */
    public final void updateArrowPath() {
        // Named padding, but it holds the full width; every x coordinate is measured in from the
        // right edge.
        int padding = getWidth();
        arrowPath.reset();
        // The ribbon is a pentagon whose notch point sits at dp_58 between two lower corners at
        // dp_64 and whose top corners lie on y 0, so its tip lines up with triggerOffset and
        // textY.
        arrowPath.moveTo(padding - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_18),
                KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64));
        arrowPath.lineTo(padding - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_11), KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_58));
        arrowPath.lineTo(padding - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_4), KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64));
        arrowPath.lineTo(getWidth() - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_4), 0);
        arrowPath.lineTo(getWidth() - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_18), 0);
        arrowPath.close();

        // The text and arrow sit left of the ribbon by fixed amounts, and the arrow rect matches
        // the scaled bitmap size so drawBitmap is not stretched.
        textX = padding - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_96);
        int arrowX = getWidth() - KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_110);
        int arrowY = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_48);
        arrowRect = new Rect(arrowX, arrowY,
                arrowX + arrowBitmap.getWidth(), arrowY + arrowBitmap.getHeight());
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get margin params because layoutChildren and moveContent cast to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // The head layout is looked up among the parent's views, since it lies outside this
        // container; it stays null if the parent has none.
        if (parent != null && parent instanceof ViewGroup) {
            headLayout = ((ViewGroup) parent).findViewById(R.id.reader_head_layout);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null) {
            // Forcing the scroller to finish makes computeScrollOffset return false, so a posted
            // ScrollRunnable stops reposting itself.
            scroller.forceFinished(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled) {
            resetHeadOffset();
            return false;
        }
        // Coordinates are rounded to the nearest pixel.
        int y = (int) (ev.getY() + 0.5f);
        int x = (int) (ev.getX() + 0.5f);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = x;
                lastY = downY = y;
                // A touch that lands while a settle scroll runs takes over the gesture at once,
                // and the scroll is stopped where it is.
                pulling = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = x;
                lastY = y;
                // The slop test uses the vertical distance from the down point only, so a sideways
                // move never starts a pull.
                int dy = Math.abs(y - downY);
                if (dy > touchSlop) {
                    int disX = x - downX;
                    int disY = y - downY;
                    // Requires a downward, near-vertical move and an eligible page;
                    // canShowBookmarkPull is only asked once the slop is passed.
                    final boolean canPull = disY > 0 && isNearVertical(disX, disY) && canShowBookmarkPull();
                    if (canPull) {
                        pulling = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        // Returning true steals the rest of the gesture from the reader, which then reaches
        // onTouchEvent.
        return pulling;
    }


    public final boolean isNearVertical(int x, int y) {
        // 与竖直方向夹角不超过15度
        double vToH = 0.2617993877991494;
        // atan2 with the horizontal distance first gives the angle from vertical, e.g. dx 10, dy
        // 40 gives about 0.245 rad, which passes.
        double radian = Math.atan2((double) Math.abs(x), (double) Math.abs(y));
        return radian <= vToH;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed at their margins again, which also undoes any drag offset; the head
        // margin is reset inside for the same reason.
        layoutChildren(left, top, right, bottom);
        // e.g. a height of 2000 px gives a maximum pull of 1000 px.
        halfHeight = (int) (getHeight() * 0.5);
        //更新书签气泡图标
        updateArrowPath();
    }

    public void layoutChildren(int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (null != child) {
                // Only the first ReaderView child is taken, and the listener is added once.
                if (readerView == null && child instanceof ReaderView) {
                    //获取阅读界面View
                    readerView = ((ReaderView) child);
                    readerView.addOnPageChangeListener(this);
                }
                if (child.getVisibility() != GONE) {
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    final int width = child.getMeasuredWidth();
                    final int height = child.getMeasuredHeight();
                    // The left and top arguments are ignored; children are placed relative to this
                    // view's own padding.
                    int childLeft = getPaddingLeft() + lp.leftMargin;
                    int childTop = getPaddingTop() + lp.topMargin;
                    child.layout(childLeft, childTop, childLeft + width, childTop + height);
                    if (headLayout != null) {
                        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                        if (layoutParams.topMargin != 0) {
                            layoutParams.topMargin = 0;
                            headLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with its margins, with no space already used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            resetHeadOffset();
            return false;
        }
        final int y = (int) (event.getY() + 0.5f);
        final int x = (int) (event.getX() + 0.5f);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // Reached only when no child consumed the down event, so the starting point is
                // recorded here too.
                lastY = downY = y;
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                final int deltaX = x - lastX;
                final int deltaY = y - lastY;
                lastX = x;
                lastY = y;
                boolean dragging = pulling;
                // When interception did not happen, the pull can still start here; this path
                // checks slop and page eligibility but not direction or angle.
                if (!dragging) {
                    // 判断是否开始下拉
                    dragging = Math.abs(y - downY) > touchSlop && canShowBookmarkPull();
                    if (dragging) {
                        pulling = true;
                    }
                }
                if (dragging) {
                    // Deltas are measured from the previous event, not from the down point.
                    moveContent(deltaX, deltaY, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = x;
                lastY = y;
                // Called on every release, even without a pull; at top 0 it only resets the head
                // margin.
                settle();
                pulling = false;
                break;
        }
        // The view always consumes the event while enabled, so it keeps getting the rest of the
        // gesture.
        return true;
    }

    /**
     * 滑动结束后回弹动画上 更新书签
     */
    public void settle() {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int top = child.getTop();
        // Strictly past the trigger toggles the bookmark; stopping exactly on it does not.
        if (top > triggerOffset) {
            // 更新书签状态
            updateBookmark(!bookmarked);
            bookmarked = !bookmarked;
        }
        int distance = 0 - top;
        if (distance < 0) {
            // The duration scales with the distance so speed stays constant, e.g. top 96 with a
            // triggerOffset of 192 px gives 96 * 150 / 192 = 75 ms.
            int duration = Math.abs(distance) * settleDuration / triggerOffset;
            // The scroll starts at lastY, so ScrollRunnable's deltas against lastY add up to
            // exactly -top and end at rest.
            scroller.startScroll(0, lastY, 0, distance, duration);
            // Frames are driven by posting the runnable rather than by computeScroll.
            postOnAnimation(settleRunnable);
        } else if (headLayout != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                headLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 随手势偏移量改变图标位置
     *
     * @param deltaX 水平偏移量
     * @param deltaY 垂直偏移量
     * @param event  触摸事件
     */
    public void moveContent(int deltaX, int deltaY, MotionEvent event) {
        // The pull needs both content and a reader with at least one child.
        if (getChildCount() == 0 || readerView == null || readerView.getChildCount() == 0) {
            return;
        }

        if (deltaY != 0) {
            View firstView = getChildAt(0);
            int top = firstView.getTop();
            if (event != null) {
                // Damping applies only to touch input, shrinking the step as the pull grows, e.g.
                // halfHeight 1000, top 200, delta 10 gives 800 * 0.5 / 1000 * 10 = 4 px; scroller
                // steps pass null and move by the exact amount.
                deltaY = (int) ((halfHeight - Math.abs(top)) * dragRatio / halfHeight * deltaY);
            }
            int targetY = top + deltaY;

            // A step that would lift the content above its rest position is dropped, so the top
            // never goes negative.
            if (targetY < 0) {
                return;
            }

            if (targetY > halfHeight) {
                // 超出最大距离时停在最大距离处
                firstView.offsetTopAndBottom(halfHeight - top);
            } else {
                firstView.offsetTopAndBottom(deltaY);
            }
            if (headLayout != null) {
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                // Keeps the head layout's top margin equal to the content's top, so it moves with
                // the page.
                if (layoutParams.topMargin != firstView.getTop()) {
                    layoutParams.topMargin = firstView.getTop();
                    headLayout.setLayoutParams(layoutParams);
                }
            }

            // Compares the new top with the old one to detect crossing triggerOffset, e.g. from
            // 180 to 195 with a trigger of 192 rotates the arrow forward once.
            int diff = firstView.getTop() - triggerOffset;
            if (diff >= 0) {
                if (top < triggerOffset) {
                    animateArrow(true);
                }
            } else if (top >= triggerOffset) {
                animateArrow(false);
            }

            invalidate();
        }
    }

    /**
     * Advances the settle scroll one frame and feeds the step into moveContent, reposting until
     * the scroller reports it is done.
     */
    public class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            // computeScrollOffset returns false once finished or forced to stop, which ends the
            // repost chain.
            if (getScroller(PullDownView.this) != null && getScroller(PullDownView.this).computeScrollOffset()) {
                final int y = getScroller(PullDownView.this).getCurrY();
                final int x = getScroller(PullDownView.this).getCurrX();
                final int deltaY = y - lastY;
                final int deltaX = x - lastX;
                lastY = y;
                lastX = x;
                moveContent(deltaX, deltaY, null);
                postOnAnimation(this);
            }
        }
    }

    /**
     * Static accessor for the scroller, used by ScrollRunnable.
     */
    public static OverScroller getScroller(PullDownView view) {
        return view.scroller;
    }

    /**
     * The page change callbacks take no action; the listener is registered in layoutChildren.
     */
    @Override
    public void onPageScrolled(ReaderView readerView, int firstVisiblePosition, int firstInvisiblePosition) {

    }

    @Override
    public void onPageSelected(int position, boolean firstOpen) {

    }

    @Override
    public void onAdPageScrolled(int position, float offset) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void touchUp(boolean upD) {

    }

    @Override
    public void scrollToFinish() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes effect on the next touch event, which then resets any offset through resetHeadOffset.
     */
    public void setPullEnable(boolean canPull) {
        pullEnabled = canPull;
    }
}
