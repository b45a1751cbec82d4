package unnamed;

import android.graphics.Paint;

/**
 * 页面装饰（页眉页脚的时间、电量、进度）的绘制助手
 * <p>
 * The footer is drawn with the page drawer's label paint, so it follows the drawer's size and
 * theme colour.
 */
public class PageDrawHelper {
    public final ReaderTextRenderer drawer;

    public PageDrawHelper(ReaderTextRenderer drawer) {
        this.drawer = drawer;
    }

    /**
     * 页脚文字与电池的画笔
     */
    public Paint getBottomPaint() {
        return drawer.getTextPaint();
    }
}
