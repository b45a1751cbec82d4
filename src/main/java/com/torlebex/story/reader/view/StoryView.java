/*
 * A ViewGroup that draws one paragraph of a story page with ParagraphDrawer and can fade its lower
 * lines under a white gradient mask. setViewData attaches a PageData and listens to it. When that
 * data changes, the layout height is set to the text layout's height and the view redraws.
 * Measuring uses the text layout height for type 2 data and a fixed 120dp default otherwise. Any
 * child views are placed at their top-left margins, and can be added before attach or during
 * layout.
 */
package com.torlebex.story.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReaderSettings;
import unnamed.PageData;
import unnamed.ReaderConfigManager;
import unnamed.ParagraphDrawer;

/**
 * 文本view
 */
public class StoryView extends ViewGroup implements PageData.ParagraphListener {

    /**
     * The data currently drawn; onDataChanged ignores change callbacks from any other PageData.
     */
    public PageData paragraphData;
    //是否需要绘制 蒙层
    public boolean needDrawMask = false;
    /**
     * Reused across draws. drawMask gives it a new shader each time, and the shader replaces the
     * white colour set in initView.
     */
    public Paint maskPaint = new Paint();
    public static boolean DEBUG = ReaderApplicationLike.isDebug();
    public static String TAG = "StoryView";
    /**
     * Pixel height used for data that is not type 2, resolved once from the application context
     * when the class loads.
     */
    public final static int defaultHeightPx = KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_120);
    public ParagraphDrawer drawer;
    // 复用子view
    public List<View> childViews = new ArrayList<>();

    public StoryView(Context context) {
        super(context);
        initView();
    }

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Resizes first so that a new text height takes effect before the redraw.
     */
    @Override
    public void onDataChanged(PageData aPageData) {
        if (paragraphData == aPageData) {
            if (DEBUG)
                Log.d(TAG, " invalidate: " + paragraphData);
            syncLayoutHeight();
            invalidate();
        }
    }

    public final boolean clearChildViews() {
        childViews.clear();
        boolean hasViews = childViews.size() > 0;
        if (hasViews) {
            View[] array = childViews.toArray(new View[childViews.size()]);
            layoutChildViews(array);
        }
        return hasViews;
    }

    /**
     * Before the view has a parent, children are added normally with a full-width, wrap-content
     * default. Once attached, they go in through addViewInLayout, which does not request another
     * layout pass, so each one is measured and placed right away. Null entries are skipped.
     */
    public final void layoutChildViews(View... array) {
        ViewParent parent = getParent();
        if (parent == null) {
            // 还没 attach
            removeAllViews();
            for (View view : array) {
                if (view == null) {
                    continue;
                }
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT));
                }
                addView(view);
            }
        } else {
            // 布局的时候 复用childview
            removeAllViewsInLayout();
            for (int i = 0; i < array.length; i++) {
                View view = array[i];
                if (view == null) {
                    continue;
                }

                LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(view, i, params);
                measureChild(view, getMeasuredWidthAndState(), getMeasuredHeightAndState());
                layoutChild(view);
            }
        }
    }

    /**
     * Children get this view's height as an UNSPECIFIED spec, so they can measure taller than it.
     * The height passed to setMeasuredDimension then comes from the text layout for type 2 data,
     * for example 300px, and from defaultHeightPx otherwise.
     */
    public final void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int measureHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                measureChildWithMargins(child, widthMeasureSpec, 0, measureHeightSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, measureHeightSpec);
            }
        }
        final int paddingLeft = 0;
        int h = 0;
        // 计算高度
        if (paragraphData != null && paragraphData.getType() == 2) {
            h = paddingLeft + paragraphData.getLayout().getHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        } else {
            h = paddingLeft + defaultHeightPx;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Places the child at its left and top margins, or at 0,0 without margin params, at its
     * measured size. This view's padding and the bounds given to onLayout are ignored.
     */
    public final void layoutChild(View child) {
        LayoutParams lp = child.getLayoutParams();
        int childWidth = child.getMeasuredWidth();
        int childHeigth = child.getMeasuredHeight();

        int l = 0;
        int t = 0;

        if (lp != null && lp instanceof MarginLayoutParams) {
            MarginLayoutParams m = (MarginLayoutParams) lp;
            l = 0 + m.leftMargin;
            t = 0 + m.topMargin;
        }
        // 按测量的宽高布局
        child.layout(l, t, l + childWidth, t + childHeigth);
    }

    /**
     * Children that are GONE are skipped and keep their earlier bounds.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                layoutChild(child);
            }
        }
    }

    /**
     * The text is drawn before the mask so that the gradient covers it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 渲染文本
        drawParagraph(canvas);
        // 渲染蒙层
        if (needDrawMask) {
            drawMask(canvas);
        }
    }

    public final boolean syncLayoutHeight() {
        LayoutParams layoutParams = getLayoutParams();
        // Returns true only when it set a new height through setLayoutParams, which requests a
        // layout. setViewData invalidates in either case.
        if (layoutParams == null || paragraphData == null || paragraphData.getType() != 2) {
            return false;
        }

        // Changes only the height on the existing params object, using the text layout height in
        // pixels.
        layoutParams.height = paragraphData.getLayout().getHeight();
        setLayoutParams(layoutParams);
        return true;
    }

    /**
     * 测量所有子view
     */
    public final void measureAllChildren(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws nothing unless the data is type 2; other types show only the mask, if it is enabled.
     */
    public final void drawParagraph(Canvas canvas) {
        if (paragraphData != null && paragraphData.getType() == 2) {
            drawer.draw(canvas, paragraphData.getLayout());
        }
    }

    /**
     * 绘制蒙层
     *
     * @param canvas
     */
    public final void drawMask(Canvas canvas) {
        // Runs only when there is at least one laid-out line, which also keeps the later division
        // by lineSize away from zero.
        if (paragraphData != null && paragraphData.getLayout() != null && paragraphData.getLayout().getLines().size() > 0) {
            int lineSize = paragraphData.getLayout().getLines().size();
            ReaderSettings info = ReaderConfigManager.getInstance().getSettings();
            // The paragraph gap is the base font size scaled by the spacing percent, for example
            // 40 at 50% gives 20.
            float lineSpace = ((float) ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle().getFontSize() * info.getParaSpacePercent()) / 100.0f;
            // Subtracts the gap from the height, divides by the line count to get an average line
            // height, and starts the mask that many lines down, leaving the last two lines
            // covered. Example: height 500, gap 20 and 5 lines give (480 / 5) * 3 = 288, so the
            // mask covers 288 to 500. With two or fewer lines, top is 0 and the whole view is
            // masked.
            float top = ((getHeight() - lineSpace) / lineSize) * Math.max((lineSize - 2), 0);
            // Vertical gradient from color_66ffffff at top to white at the bottom. CLAMP keeps the
            // end colours outside that range.
            LinearGradient linearGradient = new LinearGradient(0, top, 0, getHeight(),
                    getResources().getColor(R.color.color_66ffffff),
                    getResources().getColor(R.color.white),
                    Shader.TileMode.CLAMP);
            maskPaint.setShader(linearGradient);
            canvas.drawRect(0, top, getWidth(), getHeight(), maskPaint);
        }
    }

    public void setNeedDrawMask(boolean needDrawMask) {
        this.needDrawMask = needDrawMask;
    }

    /**
     * Registers this view as the data's listener so later changes reach onDataChanged. With null,
     * nothing is drawn and the layout height is left as it is.
     */
    public void setViewData(PageData aPageData) {
        paragraphData = aPageData;
        if (aPageData != null) {
            aPageData.setListener(this);
        }
        syncLayoutHeight();
        invalidate();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureContent(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and both the
     * paragraph and the mask are drawn there.
     */
    public final void initView() {
        setWillNotDraw(false);
        drawer = new ParagraphDrawer();
        maskPaint.setColor(ReaderApplicationLike.getContext().getResources().getColor(android.R.color.white));
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
    }

}
