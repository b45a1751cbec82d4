package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 属性动画的 点估值器（适用于 横纵坐标形式 的点）
 * 注意：
 *     1. 估值器工作方式 = 设置动画的初始值 和 结束值；根据当前动画的执行进度，由初始和结束值 & 进度计算出当前属性值
 *     2. 此处的 横纵坐标 = 1个点，而不是表示起点坐标 & 终点坐标
 */
public class PointFEvaluator extends AbstractEvaluator<PointF> {

    /**
     * Every evaluate call returns this same instance, so a caller that keeps a value must copy it
     * before the next frame.
     */
    public final PointF result = new PointF();

    /**
     * 构造方法1：使用自定义的初始值 和 结束值
     */
    public PointFEvaluator(PointF start ,PointF end) {
        super(start ,end);
    }


    /**
     * 构造方法2：使用自定义的差值器
     */
    public PointFEvaluator(PointF start, PointF end, Interpolator interpolator) {
        super(start, end, interpolator);
    }

    @Override
    public PointF evaluate(PointF start, PointF end, float fraction) {

        // x and y are interpolated separately, using the same fraction.
        result.set(
                KeyPathUtils.lerp(start.x, end.x, fraction),
                KeyPathUtils.lerp(start.y, end.y, fraction)
        );

        return result;
    }
}
