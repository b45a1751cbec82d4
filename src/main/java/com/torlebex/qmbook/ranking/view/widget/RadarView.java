/*
 * Draws a radar chart from a list of RadarEntity, with one axis per entry, spaced evenly clockwise
 * from the top. setRadarEntityList and the setters store a value and call invalidate. onDraw needs
 * at least three entries; it resets the shared paths, then calls drawRadar. drawRadar rebuilds the
 * ring paths, spokes, fill outline and dot positions in the reused fields, and draws the labels as
 * it goes. onDraw then strokes and fills those paths in a fixed order, so drawRadar must run
 * before anything reads the fields.
 */
package com.torlebex.qmbook.ranking.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

/**
 * desc   : 雷达视图
 */
public class RadarView extends View {
    //整体画笔
    public Paint linePaint;
    //label画笔
    public TextPaint labelPaint;
    //图形填充色
    public int fillColor;
    //net_line数量(分为节点数量)
    public int netLineNum = 4;
    //半径
    public int radius;
    //label字体大小
    public float labelSize;
    //label距离图形的距离
    public float labelMargin;
    //麦穗图片的偏移量
    public int iconMargin;
    //第一条线颜色
    public int firstNetLineColor;
    //network_line宽度
    public float netLineWidth;
    //network_line颜色
    public int netLineColor;
    //实心圆点颜色
    public int dotColor;
    //实心圆点maskLayer颜色
    public int dotHaloColor;
    //实心圆点radius
    public float dotRadius;
    //实心圆点坐标点
    public SparseArray<Point> pointPositions;
    //实心圆点maskLayerRadius
    public float dotHaloRadius;
    //轴线Path
    public Path spokePath;
    //轴线数据Path
    public Path dataOutlinePath;
    //每条netLine的path
    public SparseArray<Path> netPaths;
    //填充Path
    public Path fillPath;
    /**
     * Each entry is one axis, and its list position sets its clockwise place, with index 0 at the
     * top; a null list or one with fewer than three entries draws nothing.
     */
    public List<RadarEntity> radarEntityList;

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear on the next
     * redraw.
     */
    public void setRadarEntityList(List<RadarEntity> radarEntityList) {
        this.radarEntityList = radarEntityList;
        invalidate();
    }

    public RadarView(Context context) {
        super(context);
        initParams(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context);
    }

    /**
     * 初始参数
     */
    public final void initParams(Context context) {
        iconMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        // The outer ring radius is half of the dp_137 dimension in pixels; the inner rings are
        // spaced evenly inside it.
        radius = KMScreenUtil.getDimensPx(context, R.dimen.dp_137) / 2;
        int labelColor = ContextCompat.getColor(context, R.color.color_ff897256);
        firstNetLineColor = ContextCompat.getColor(context, R.color.color_eadcd0);
        // Rings after the first and the spokes share this color, which starts equal to the first
        // ring's color.
        netLineColor = firstNetLineColor;
        dotColor = ContextCompat.getColor(context, R.color.color_fffcc800);
        dotHaloColor = ContextCompat.getColor(context, R.color.color_33fcc800);
        dotRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_2);
        dotHaloRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
        labelMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        // The stroke width is in pixels and is re-applied to linePaint on every draw.
        netLineWidth = 1;
        fillColor = ContextCompat.getColor(context, R.color.color_66fcc800);
        labelSize = KMScreenUtil.spToPx(context, 12);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(labelColor);
        labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(netLineColor);
        linePaint.setStrokeWidth(netLineWidth);
        spokePath = new Path();
        dataOutlinePath = new Path();
        netPaths = new SparseArray<>();
        fillPath = new Path();
        pointPositions = new SparseArray<>();
    }

    /**
     * 测量文字宽度
     */
    public final float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * 测量文字高度
     */
    public final float fontHeight(Paint paint) {
        // ascent is negative, so this difference is the full line height from the top of the
        // tallest glyph to the lowest descender.
        return paint.descent() - paint.ascent();
    }

    /**
     * 根据轴的角度，对label进行定位，对准轴
     */
    public final void drawLabel(Canvas canvas, TextPaint paint, String content, boolean needDrawPic, float centerX, float centerY, float angle) {
        // angle is a screen angle in degrees, as produced by drawRadar: -90 is up, 0 right, 90
        // down, 180 left, and it runs up to but not including 270. Narrow windows around the four
        // directions center the text, the right half is left-aligned and the rest is
        // right-aligned, so labels extend away from the chart. With 5 axes the angles are -90,
        // -18, 54, 126, 198: top centered, two left-aligned, two right-aligned (198 reaches the
        // last else).
        if (-101 < angle && angle < -89) {
            //配图片
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits half a margin above the label point, so the top label stands clear
            // of the outer ring; only this branch can add the wheat images.
            canvas.drawText(content, centerX, centerY - (labelMargin / 2), paint);
            if (needDrawPic) {
                drawWheatDecoration(canvas, paint, content, centerX, centerY);
            }
        } else if (89 < angle && angle < 91) {
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline drops by half the line height plus the margin, so the bottom label
            // hangs below the tip.
            canvas.drawText(content, centerX, centerY + (fontHeight(paint) / 2) + labelMargin, paint);
        } else if (-1 < angle && angle < 1) {
            float textWidth = measureTextWidth(paint, content);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centering half a text width to the right puts the left edge of the text on the label
            // point.
            canvas.drawText(content, centerX + (textWidth / 2), centerY, paint);
        } else if (179 < angle && angle < 181) {
            float textWidth = measureTextWidth(paint, content);
            paint.setTextAlign(Paint.Align.CENTER);
            // This mirrors the right-hand case, so the right edge of the text lands on the label
            // point.
            canvas.drawText(content, centerX - (textWidth / 2), centerY, paint);
        } else if (-90 < angle && angle < 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            // Side labels lower the baseline by half the line height relative to the label point.
            canvas.drawText(content, centerX, centerY + (fontHeight(paint) / 2), paint);
        } else if (0 < angle && angle < 90) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(content, centerX, centerY + (fontHeight(paint) / 2), paint);
        } else if (90 < angle && angle < 180) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(content, centerX , centerY + (fontHeight(paint) / 2), paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(content, centerX , centerY + (fontHeight(paint) / 2), paint);
        }
    }

    // 在文字两侧绘制麦穗图片
    public final void drawWheatDecoration(Canvas canvas, TextPaint paint, String content, float pivotX, float pivotY) {
        // The left image's x is iconMargin left of the text's left edge and the right image starts
        // at the text's right edge; both tops are iconMargin above the pivot.
        float textWidth = measureTextWidth(paint, content);
        Bitmap left = BitmapFactory.decodeResource(getResources(), R.drawable.img_rank_ticket_wheat_left);
        Bitmap right = BitmapFactory.decodeResource(getResources(), R.drawable.img_rank_ticket_wheat_right);
        // The paint's style is saved and restored, so the label paint leaves here as it came in.
        Paint.Style saveStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(left, pivotX - (iconMargin + textWidth / 2), pivotY - iconMargin, paint);
        canvas.drawBitmap(right, pivotX + textWidth / 2, pivotY - iconMargin, paint);
        paint.setStyle(saveStyle);
    }

    /**
     * 绘制雷达图
     */
    public final void drawRadar(Canvas canvas, int axisNum, float centerX, float centerY) {
        // Axis spacing example: 5 axes give 72 degrees.
        float angle = 360.0f / axisNum;
        // This is integer division, so the ring spacing is truncated: radius 70 with 3 rings gives
        // 23, not 23.33. A netLineNum of zero throws ArithmeticException here.
        float lineSpacing = radius / netLineNum;
        linePaint.setStyle(Paint.Style.STROKE);
        //画轴
        for (int i = 0; i < axisNum; i++) {
            RadarEntity radarEntity = radarEntityList.get(i);
            // This is the screen angle passed to drawLabel; i=0 gives -90 (up).
            float rotateA = -90 + angle * i;
            // This is the math angle, counter-clockwise from the right; y is subtracted below
            // because screen y grows downward. With 4 axes, i=1 gives 0: cos 1, sin 0, a point
            // right of center.
            double cos = cosOf(90 - angle * i);
            double sin = sinOf(90 - angle * i);
            for (int m = 0; m < netLineNum; m++) {
                // Ring m has radius radius - m*lineSpacing, so m=0 is the outer ring; radius 100
                // with 4 rings gives 100, 75, 50, 25, with no ring at the center.
                float x = (float) (centerX + (radius - m * lineSpacing) * cos);
                float y = (float) (centerY - (radius - m * lineSpacing) * sin);
                // Ring paths are created lazily per index and reused across frames; onDraw reads
                // only indices below netLineNum, so extra paths left from a larger earlier count
                // are ignored.
                Path netPath = netPaths.get(m);
                if (netPath == null) {
                    netPath = new Path();
                    netPaths.put(m, netPath);
                }
                // This is the only place a ring path is cleared, because onDraw does not reset
                // netPaths.
                if (i == 0) {
                    netPath.reset();
                    netPath.moveTo(x, y);
                } else {
                    netPath.lineTo(x, y);
                }
                // Closing joins the last axis vertex back to the first, which completes the
                // polygon.
                if (i == axisNum - 1) {
                    netPath.close();
                }
                // The spoke, the label and the data point are built once per axis, on the
                // outer-ring pass.
                if (m == 0) {
                    float labelRadius = radius + labelMargin;
                    spokePath.moveTo(centerX, centerY);
                    spokePath.lineTo((float) (centerX + radius * cos), (float) (centerY - radius * sin));
                    // The label point lies on the axis, labelMargin beyond the outer ring.
                    drawLabel(canvas, labelPaint, radarEntity.label, radarEntity.needDrawPic, (float) (centerX + labelRadius * cos), (float) (centerY - labelRadius * sin), rotateA);
                    // progress scales the radius without clamping: progress 0.5 with radius 100
                    // puts the point 50 px from the center, and values above 1 fall outside the
                    // outer ring.
                    float pointX = (float) (centerX + radius * radarEntity.progress * cos);
                    float pointY = (float) (centerY - radius * radarEntity.progress * sin);
                    if (i == 0) {
                        fillPath.moveTo(pointX, pointY);
                    } else {
                        fillPath.lineTo(pointX, pointY);
                    }
                    // Point objects are reused per axis index, and their coordinates are truncated
                    // to int.
                    Point point = pointPositions.get(i);
                    if (point == null) {
                        point = new Point();
                        pointPositions.put(i, point);
                    }
                    point.x = (int) pointX;
                    point.y = (int) pointY;
                }
            }
        }
    }

    /**
     * cos
     */
    public final double cosOf(float angle) {
        // Converts degrees to radians before the call to Math.
        return Math.cos(angle * Math.PI / 180);
    }

    /**
     * sin
     */
    public final double sinOf(float angle) {
        return Math.sin(angle * Math.PI / 180);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A polygon needs at least three vertices, so fewer entries skip drawing.
        if (radarEntityList == null || radarEntityList.size() < 3) return;
        // Paths accumulate with moveTo and lineTo, so they are reset every frame to drop the
        // previous frame's shapes.
        fillPath.reset();
        dataOutlinePath.reset();
        spokePath.reset();
        final int axisNum = radarEntityList.size();
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        //绘制网格线
        drawRadar(canvas, axisNum, centerX, centerY);
        fillPath.close();
        //画network
        for (int j = 0; j < netLineNum; j++) {
            Path netPath = netPaths.get(j);
            if (netPath != null) {
                linePaint.setStyle(Paint.Style.STROKE);
                // The outer ring (index 0) has its own color.
                linePaint.setColor(j == 0 ? firstNetLineColor : netLineColor);
                linePaint.setStrokeWidth(netLineWidth);
                canvas.drawPath(netPath, linePaint);
            }
        }
        //画轴
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(netLineColor);
        linePaint.setStrokeWidth(netLineWidth);
        canvas.drawPath(spokePath, linePaint);
        //画填充
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(fillColor);
        // The fill is drawn after the rings and spokes, so it covers them.
        canvas.drawPath(fillPath, linePaint);
        //画实心圆点
        linePaint.setStyle(Paint.Style.FILL);
        // This relies on drawRadar having just filled indices 0 to axisNum-1 in this frame.
        for (int n = 0; n < axisNum; n++) {
            Point point = pointPositions.get(n);
            linePaint.setColor(dotHaloColor);
            // The halo is drawn first, so the smaller solid dot sits on top of it.
            canvas.drawCircle(point.x, point.y, dotHaloRadius, linePaint);
            linePaint.setColor(dotColor);
            canvas.drawCircle(point.x, point.y, dotRadius, linePaint);
            // The outline follows the truncated integer dot positions rather than fillPath's float
            // points.
            if (n == 0) {
                dataOutlinePath.moveTo(point.x, point.y);
            } else if (n == axisNum - 1) {
                dataOutlinePath.lineTo(point.x, point.y);
                dataOutlinePath.close();
            } else {
                dataOutlinePath.lineTo(point.x, point.y);
            }
        }
        // The outline keeps the stroke width set for the spokes and is drawn last, on top of the
        // fill.
        linePaint.setColor(dotColor);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(dataOutlinePath, linePaint);
    }

    /**
     * 实心点radius
     */
    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
        invalidate();
    }

    /**
     * label距离图形的margin
     */
    public void setLabelMargin(float labelMargin) {
        this.labelMargin = labelMargin;
        invalidate();
    }

    /**
     * label的字体大小
     */
    public void setLabelSize(float labelSize) {
        this.labelSize = labelSize;
        // Text size is not re-applied during drawing, so it is pushed to the paint here.
        labelPaint.setTextSize(labelSize);
        invalidate();
    }

    /**
     * network_line的数量
     */
    public void setNetLineNum(int netLineNum) {
        // This changes both the ring count and the spacing derived from it on the next draw.
        this.netLineNum = netLineNum;
        invalidate();
    }

    /**
     * network_line的宽度
     */
    public void setNetLineWidth(float netLineWidth) {
        this.netLineWidth = netLineWidth;
        invalidate();
    }

    /**
     * label is the axis text and progress is the fraction of the radius at which the data point
     * sits. needDrawPic has an effect only on the entry whose axis points straight up, which is
     * index 0.
     */
    public static class RadarEntity {
        public RadarEntity(String label, float progress, boolean needDrawPic) {
            this.label = label;
            this.progress = progress;
            this.needDrawPic = needDrawPic;
        }

        public String label;
        public float progress;
        public boolean needDrawPic;
    }
}
