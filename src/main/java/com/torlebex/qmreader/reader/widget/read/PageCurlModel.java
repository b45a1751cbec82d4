package com.torlebex.qmreader.reader.widget.read;

import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;

/**
 * 仿真翻页的几何模型
 * <p>
 * Works out the curl outline of a page from the touch point A and the turned corner B (top right or
 * lower right): F/H and G/I are the ends of the two fold curves on the bottom (or top) edge and the
 * right edge, D and E their control points, J and K the middle points of the curves, which bound
 * the back of the page.
 */
public class PageCurlModel {
    public static final String STYLE_TOP_RIGHT = "STYLE_TOP_RIGHT";
    public static final String STYLE_LOWER_RIGHT = "STYLE_LOWER_RIGHT";

    public final PageTurnData data = new PageTurnData();

    /**
     * 按触摸点计算翻页的几何形状
     *
     * @param touchX  触摸点x
     * @param touchY  触摸点y
     * @param width   页面宽度
     * @param height  页面高度
     * @param fromTop true 从右上角翻页，否则从右下角
     * @return 翻页数据
     */
    public PageTurnData compute(float touchX, float touchY, int width, int height, boolean fromTop) {
        Geometry g = data.geometry;
        g.style = fromTop ? STYLE_TOP_RIGHT : STYLE_LOWER_RIGHT;
        g.pointB.set(width, fromTop ? 0 : height);
        g.foldWidth = (float) Math.hypot(width, height);
        // The touch point may not lie on the corner's horizontal line, or the control point on the
        // right edge runs off to infinity.
        if (Math.abs(touchY - g.pointB.y) < 1) {
            touchY = fromTop ? g.pointB.y + 1 : g.pointB.y - 1;
        }
        if (touchX >= width) {
            touchX = width - 1;
        }
        g.pointA.set(touchX, touchY);
        calcPoints(g);
        // 曲线起点超出左边界时，沿A-B方向收回触摸点，使起点落在左边界上
        if (g.pointF.x < 0 && g.pointA.x < width) {
            float startX = width - g.pointF.x;
            float f1 = Math.abs(g.pointB.x - g.pointA.x);
            float f2 = width * f1 / startX;
            float ax = Math.abs(g.pointB.x - f2);
            float f3 = Math.abs(g.pointB.x - ax) * Math.abs(g.pointB.y - g.pointA.y) / f1;
            float ay = Math.abs(g.pointB.y - f3);
            if (Math.abs(ay - g.pointB.y) < 1) {
                ay = fromTop ? g.pointB.y + 1 : g.pointB.y - 1;
            }
            g.pointA.set(ax, ay);
            calcPoints(g);
        }
        g.rotation = (float) Math.toDegrees(Math.atan2(g.pointD.x - g.pointB.x, g.pointE.y - g.pointB.y));
        return data;
    }

    private static void calcPoints(Geometry g) {
        PointF a = g.pointA;
        PointF b = g.pointB;
        float midX = (a.x + b.x) / 2;
        float midY = (a.y + b.y) / 2;
        // D: control point on the horizontal edge; E: control point on the right edge.
        g.pointD.set(midX - (b.y - midY) * (b.y - midY) / (b.x - midX), b.y);
        g.pointE.set(b.x, midY - (b.x - midX) * (b.x - midX) / (b.y - midY));
        // F and G: where the two curves start on the page edges.
        g.pointF.set(g.pointD.x - (b.x - g.pointD.x) / 2, b.y);
        g.pointG.set(b.x, g.pointE.y - (b.y - g.pointE.y) / 2);
        // H and I: where the curves meet the lines from A to the control points.
        intersect(a, g.pointD, g.pointF, g.pointG, g.pointH);
        intersect(a, g.pointE, g.pointF, g.pointG, g.pointI);
        g.pointJ.set((g.pointF.x + 2 * g.pointD.x + g.pointH.x) / 4, (2 * g.pointD.y + g.pointF.y + g.pointH.y) / 4);
        g.pointK.set((g.pointG.x + 2 * g.pointE.x + g.pointI.x) / 4, (2 * g.pointE.y + g.pointG.y + g.pointI.y) / 4);
    }

    /**
     * 两条直线 p1-p2 与 p3-p4 的交点
     */
    private static void intersect(PointF p1, PointF p2, PointF p3, PointF p4, PointF out) {
        float a1 = (p2.y - p1.y) / (p2.x - p1.x);
        float b1 = ((p1.x * p2.y) - (p2.x * p1.y)) / (p1.x - p2.x);
        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = ((p3.x * p4.y) - (p4.x * p3.y)) / (p3.x - p4.x);
        float x = (b2 - b1) / (a1 - a2);
        out.set(x, a1 * x + b1);
    }

    /**
     * 一帧翻页所需的数据：几何形状与阴影样式
     */
    public static class PageTurnData {
        public final Geometry geometry = new Geometry();
        public final Style style = new Style();
    }

    public static class Geometry {
        public final PointF pointA = new PointF();
        public final PointF pointB = new PointF();
        public final PointF pointD = new PointF();
        public final PointF pointE = new PointF();
        public final PointF pointF = new PointF();
        public final PointF pointG = new PointF();
        public final PointF pointH = new PointF();
        public final PointF pointI = new PointF();
        public final PointF pointJ = new PointF();
        public final PointF pointK = new PointF();
        public String style = STYLE_LOWER_RIGHT;
        /**
         * 阴影条的长度（页面对角线）
         */
        public float foldWidth;
        /**
         * 翻起部分相对页面的旋转角度
         */
        public float rotation;
    }

    public static class Style {
        public int backgroundColor = 0xFFFFFFFF;
        // 翻起页在当前页上的投影
        public final GradientDrawable shadowUp = linear(GradientDrawable.Orientation.LEFT_RIGHT, 0x80111111, 0x111111);
        public final GradientDrawable shadowDown = linear(GradientDrawable.Orientation.RIGHT_LEFT, 0x80111111, 0x111111);
        public final GradientDrawable foldEdgeUp = linear(GradientDrawable.Orientation.TOP_BOTTOM, 0x80111111, 0x111111);
        public final GradientDrawable foldEdgeDown = linear(GradientDrawable.Orientation.BOTTOM_TOP, 0x80111111, 0x111111);
        // 下一页上沿折线的阴影
        public final GradientDrawable foldStripUp = linear(GradientDrawable.Orientation.LEFT_RIGHT, 0xff111111, 0x111111);
        public final GradientDrawable foldStripDown = linear(GradientDrawable.Orientation.RIGHT_LEFT, 0xff111111, 0x111111);
        // 翻起页背面的阴影
        public final GradientDrawable reflectionUp = linear(GradientDrawable.Orientation.LEFT_RIGHT, 0x333333, 0xb0333333);
        public final GradientDrawable reflectionDown = linear(GradientDrawable.Orientation.RIGHT_LEFT, 0x333333, 0xb0333333);

        private static GradientDrawable linear(GradientDrawable.Orientation orientation, int from, int to) {
            GradientDrawable drawable = new GradientDrawable(orientation, new int[]{from, to});
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            return drawable;
        }
    }
}
