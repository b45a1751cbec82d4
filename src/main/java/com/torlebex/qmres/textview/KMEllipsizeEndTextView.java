package com.torlebex.qmres.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmutil.TextUtil;

/**
 * 专门负责绘制TextView末尾为字和图标时，TextView被遮挡
 */

public class KMEllipsizeEndTextView extends AppCompatTextView {

    public KMEllipsizeEndTextView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * When true, drawing also outlines the view in blue and each line in red.
     */
    private boolean testModel = false;


    /**
     * 设置该正文试图为 测试模式
     *
     * @param testModel
     */
    public void setTestModel(boolean testModel) {
        this.testModel = testModel;
    }

    /********************** 测试Paint--start **********************/
    private Paint testPaint;

    public Paint getTestPaint() {
        if (testPaint == null) {
            testPaint = new Paint();
            testPaint.setStyle(Paint.Style.STROKE);
        }
        return testPaint;
    }

    /**
     * Debug overlay. The outline is inset one pixel from the measured size, and nothing is drawn
     * when there are no lines.
     */
    private void testFun(Canvas canvas, Layout layout, int lineCount) {
        if (lineCount <= 0) {
            return;
        }
        Rect b = getBounds();
        b.left = 0;
        b.top = 0;
        b.right = getMeasuredWidth() - 1;
        b.bottom = getMeasuredHeight() - 1;
        getTestPaint().setColor(Color.BLUE);
        canvas.drawRect(b, getTestPaint());

        getTestPaint().setColor(Color.RED);
        for (int i = 0; i < lineCount; i++) {
            layout.getLineBounds(i, b);
            b.right = (int) layout.getLineWidth(i);
            canvas.drawRect(b, getTestPaint());
        }
    }

    /********************** 测试Paint--end **********************/

    private Rect bounds;

    public Rect getBounds() {
        if (bounds == null) {
            bounds = new Rect();
        }
        return bounds;
    }

    public Rect rect;

    public Rect getRect() {
        if (rect == null) {
            rect = new Rect();
        }
        return rect;
    }

    public int getLastLine(int i) {
        return getLayout().getLineBaseline(i);
    }

    /**
     * 是否 清除 "省略号"后面文字
     */
    private boolean eraseRestText = false;

    public void setEraseRestText(boolean eraseRestText) {
        this.eraseRestText = eraseRestText;
    }

    /**
     * 清除文字
     *
     * @param canvas
     * @param lineIndex
     */
    public void eraseRestText(Canvas canvas, int lineIndex) {
        Layout layout = getLayout();
        /******清除"省略号"后面文字Start******/
        int lineCount = layout.getLineCount();
        // Only when a line follows lineIndex. Fills from that line's top to the view bottom with
        // alertColor, as wide as that line.
        if (lineCount > lineIndex + 1) {
            getRect().top = layout.getLineTop(lineIndex + 1);
            getRect().bottom = getMeasuredHeight();
            getRect().left = getPaddingStart();
            getRect().right = (int) layout.getLineWidth(lineIndex + 1);
            Paint ellipsizeBgPaint = getEllipsizeBgPaint();
            ellipsizeBgPaint.setColor(alertColor);
            canvas.drawRect(getRect(), ellipsizeBgPaint);
        }
        /******清除"省略号"后面文字End******/
    }

    /********************** 省略号允许背景色--start **********************/

    private Paint ellipsizeBgPaint;
    /**
     * Covering rectangles are filled with this color, so it should match what lies behind the
     * text.
     */
    private int alertColor = Color.WHITE;

    @NonNull
    private Paint getEllipsizeBgPaint() {
        if (ellipsizeBgPaint == null) {
            ellipsizeBgPaint = new Paint();
            ellipsizeBgPaint.setStyle(Paint.Style.FILL);
        }
        return ellipsizeBgPaint;
    }

    public void setAlertColor(int alertColor) {
        this.alertColor = alertColor;
        invalidate();
    }

    /********************** 省略号允许背景色--end **********************/

    private boolean needPadding = true;

    public void setNeedPadding(boolean needPadding) {
        this.needPadding = needPadding;
    }

    /**
     * 忽略 EllipsizeEnd，省略号在 onDraw 中绘制。
     *
     * @param ellipsize
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        // END is dropped so the platform never ellipsizes; drawText draws the ellipsis itself.
        // Every other value, including null, passes through.
        if (TextUtils.TruncateAt.END != ellipsize) {
            super.setEllipsize(ellipsize);
        }
    }

    /**
     * 省略符，默认是"..."
     */
    private String ellipsizeEndString = "...";

    /**
     * 省略号字符串宽度
     */
    private float ellipsisWidth = 0;
    /**
     * 文字高度
     */
    private float textHeight = 0;

    /**
     * 设置"..."
     *
     * @param ellipsizeEndString
     */
    public void setEllipsizeEndString(@NonNull String ellipsizeEndString) {
        this.ellipsizeEndString = ellipsizeEndString;
        // Zero marks the width as stale, and drawText measures it again on the next draw.
        // setTextSize resets ellipsisWidth and textHeight the same way.
        ellipsisWidth = 0;
        invalidate();
    }

    /**
     * 文字大小要变更时
     *
     * @param size
     */
    @Override
    public void setTextSize(float size) {
        //大小改变需要把之前的宽度数据清除
        this.ellipsisWidth = 0;
        textHeight = 0;
        super.setTextSize(size);
    }

    @SuppressLint("WrongConstant")
    public KMEllipsizeEndTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Simple line breaking, only on API 23 and up. Exceptions are ignored.
     */
    private void init() {
        setTestModel(false);
        try {
            if (Build.VERSION.SDK_INT >= 23)
                setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);//使用简单断行策略
        } catch (Exception e) {
        }
    }

    private void drawText(Canvas canvas) {
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            int i = lineCount - 1;
            /* 获得省略号宽度  */
            if (TextUtil.isEmpty(ellipsizeEndString)) {
                this.ellipsisWidth = 0;
            }

            if (ellipsisWidth == 0 && TextUtil.isNotEmpty(ellipsizeEndString)) {
                ellipsisWidth = getPaint().measureText(ellipsizeEndString);
            }

            /* 获得文字高度  */
            if (textHeight == 0) {
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                textHeight = fontMetrics.bottom - fontMetrics.top;
            }

            /* 防止出现 多余汉子，但是页面没有显示的 最后一行 */
            while (getMeasuredHeight() - getPaddingBottom() < getLastLine(i) && i > 0) {
                i--;
            }

            if (i < 0) {
                return;
            }

            int lineEnd = layout.getLineEnd(i);
            // Go on only if text remains after that line, i.e. the content is cut there.
            if (lineEnd < layout.getText().length() && lineEnd >= 0) {
                /***行尾字符 Start******/
                float restLineLeft = layout.getLineWidth(i);
                float restLineTop = layout.getLineBaseline(i);
                /***行尾字符 End******/


                int compoundPaddingEnd = 0;
                Drawable[] drawables = this.getCompoundDrawables();
                if (drawables != null) {
                    if (drawables.length > 2 && drawables[2] != null) {
                        compoundPaddingEnd = drawables[2].getIntrinsicWidth();
                        if (compoundPaddingEnd < 0) {
                            compoundPaddingEnd = 0;
                        }
                    }
                }

                // Right edge for text. For example, 300 width - 16 end padding - 8 drawable
                // padding - 24 drawable width = 252.
                int textDrawWidth = this.getMeasuredWidth() - (needPadding ? getPaddingEnd() : 0) - getCompoundDrawablePadding() - compoundPaddingEnd;
                // The ellipsis fits after the line. Following characters are drawn one by one
                // while they still leave room for it, and then the ellipsis is appended.
                if (restLineLeft + ellipsisWidth <= textDrawWidth) {
                    /************绘制省略符Start*************/
                    float restDrawWidth = textDrawWidth - ellipsisWidth;
                    do {
                        boolean hasRest = false;
                        // A character is drawn only if another follows it and it ends strictly
                        // before restDrawWidth.
                        if (getText().length() > lineEnd + 1) {
                            String rest = String.valueOf(getText().charAt(lineEnd));
                            float restWidth = getPaint().measureText(rest);
                            if (restLineLeft + restWidth < restDrawWidth) {
                                canvas.drawText(rest, restLineLeft + 1, restLineTop, getPaint());
                                restLineLeft += restWidth;
                                lineEnd++;
                                hasRest = true;
                            }
                        }
                        if (!hasRest) {
                            if (this.ellipsisWidth > 0) {
                                canvas.drawText(ellipsizeEndString, restLineLeft + 1, restLineTop, getPaint());
                            }
                            break;
                        }
                    } while (true);
                    /************绘制省略符End*************/
                } else if (lineEnd <= getText().length()) {
                    /************绘制背景色Start*************/
                    float left;
                    boolean hasDirtyText;
                    // 向前查找能放下省略号的起点
                    do {
                        left = layout.getPrimaryHorizontal(lineEnd);
                        lineEnd--;
                        hasDirtyText = this.ellipsisWidth + left < textDrawWidth;
                    } while (lineEnd >= 0 && (!hasDirtyText || left == 0));
                    // Fill from that start to the line end with alertColor to hide the glyphs
                    // under it, then draw the ellipsis on top.
                    getRect().top = (int) layout.getLineTop(i);
                    getRect().bottom = (int) (getPaint().getFontMetrics().bottom + restLineTop);
                    getRect().right = (int) restLineLeft;
                    getRect().left = (int) left;
                    Paint ellipsizeBgPaint = getEllipsizeBgPaint();
                    ellipsizeBgPaint.setColor(alertColor);
                    canvas.drawRect(getRect(), ellipsizeBgPaint);
                    /************绘制背景色End*************/
                    /************绘制省略号Start*************/
                    if (this.ellipsisWidth > 0) {
                        canvas.drawText(ellipsizeEndString, getRect().left + 1, restLineTop, getPaint());
                    }
                    /************绘制省略号End*************/
                }
                /************清除 "省略号"后面文字 Start*************/
                if (eraseRestText) {
                    eraseRestText(canvas, i);
                }
                /************清除 "省略号"后面文字 End*************/
            }
        }

        if (testModel) testFun(canvas, layout, lineCount);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Custom drawing runs after the platform text, and any exception in it is swallowed,
        // leaving only the platform-drawn text.
        try {
            drawText(canvas);
        } catch (Exception e) {
        }
    }
}
