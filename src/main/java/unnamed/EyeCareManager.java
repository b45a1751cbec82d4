/*
 * Applies screen-wide color filters to an activity by giving its window's decor view a hardware
 * layer drawn with a filtering Paint. A gray theme, when the activity reports one, takes
 * precedence and uses a zero-saturation filter. Otherwise the shared eyeCareEnabled flag picks
 * either the channel-scaling eye-care filter or no layer at all. The singleton holds that flag and
 * the cached paints, so enable, disable and set calls change what every later applyEyeCare or
 * refresh does.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.Window;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

/**
 * 护眼模式管理。
 *
 */
public class EyeCareManager {

    /**
     * Read by applyEyeCare. setEyeCareEnabled changes it without redrawing, so a refresh or
     * applyEyeCare call is needed before the screen reflects it.
     */
    public boolean eyeCareEnabled = false;
    /**
     * Built once in the constructor and reused for every eye-care layer.
     */
    public final Paint eyeCarePaint;
    /**
     * Created lazily by getGrayPaint and then reused.
     */
    public Paint grayPaint;
    public static EyeCareManager instance;

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static EyeCareManager getInstance() {
        if (instance == null) {
            instance = new EyeCareManager();
        }
        return instance;
    }

    public EyeCareManager() {
        this.eyeCarePaint = createEyeCarePaint();
    }

    /**
     * The flag is cleared before the liveness check, so eye care is off even when the activity is
     * null or finishing and nothing is redrawn. Otherwise applyEyeCare removes the eye-care layer
     * unless the gray theme applies.
     */
    public void disableAndApply(final BaseProjectActivity activity) {
        this.eyeCareEnabled = false;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        applyEyeCare(activity);
    }

    // 灰度模式Paint（饱和度为0，完全黑白）
    public Paint createGrayscalePaint() {
        Paint p = new Paint();
        android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
        cm.setSaturation(0.0f);
        p.setColorFilter(new android.graphics.ColorMatrixColorFilter(cm));
        return p;
    }

    // 暖色调滤镜（橙色，低透明度）
    public Paint createTintPaint() {
        Paint p = new Paint();
        // Alpha is round(10 * 1.5) = 15 out of 255, a faint overlay.
        int alpha = Math.round(10 * 1.5f);
        // Green is round(255 * 0.2) = 51, so the tint is argb(15, 255, 51, 0).
        int g = Math.round(255 * (500 / 2500.0f));
        int b = 0;
        p.setColorFilter(new PorterDuffColorFilter(
                Color.argb(alpha, 255, g, b),
                PorterDuff.Mode.SRC_OVER
        ));
        return p;
    }

    // 亮度模式（根据亮度值调整颜色）
    public Paint createBrightnessPaint(int brightness) {
        Paint p = new Paint();
        // 亮度范围：10-80，按最大值80归一化
        int minBright = 10;
        int maxBright = 80;
        // Out-of-range input is clamped rather than rejected: 5 becomes 10 and 120 becomes 80.
        if (brightness < minBright) {
            brightness = minBright;
        } else if (brightness > maxBright) {
            brightness = maxBright;
        }
        // For brightness 40 the ratio is 0.5, giving argb(90, 105, 95, 30). At 80 the ratio is 1,
        // giving argb(180, 10, 10, 0). At 10 the ratio is 0.125, giving argb(22, 176, 158, 52)
        // after int truncation.
        float brightnessRatio = (float) brightness / maxBright;
        // 调整颜色模拟亮度变化（通过调整颜色强度）
        int alpha = (int) (180 * brightnessRatio);  // 透明度随亮度变化
        int r = (int) (200 - 190 * brightnessRatio);  // 颜色根据亮度变化
        int g = (int) (180 - 170 * brightnessRatio);
        int b = (int) (60 - 60 * brightnessRatio);
        p.setColorFilter(new PorterDuffColorFilter(
                Color.argb(alpha, r, g, b),
                PorterDuff.Mode.SRC_OVER
        ));
        return p;
    }

    // 护眼模式（蓝光过滤）
    public Paint createEyeCarePaint() {
        Paint paint = new Paint();
        // 护眼模式：蓝光过滤 - 减少蓝光但保持色彩可见
        android.graphics.ColorMatrix colorMatrix = new android.graphics.ColorMatrix(new float[] {
                1, 0, 0, 0, 0,    // 红色通道保持
                0, 0.96f, 0, 0, 0,  // 绿色轻微调低
                0, 0, 0.87f, 0, 0,  // 蓝色调低到87%
                0, 0, 0, 1, 0     // Alpha通道
        });
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(colorMatrix));
        return paint;
    }

    public final Paint getGrayPaint() {
        if (this.grayPaint == null) {
            this.grayPaint = createGrayscalePaint();
        }
        return this.grayPaint;
    }

    /**
     * Unlike applyEyeCare, this skips the enableEyeCareMode check and never clears a layer. It
     * only adds the gray layer when the activity is in gray theme.
     */
    public void applyGrayTheme(final BaseProjectActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (activity.isGrayTheme()) {
            final android.view.View decorView = window.getDecorView();
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, getGrayPaint());
        }
    }

    public void onViewReady(final View root) {
    }

    /**
     * Re-applies whatever mode the flag and the activity currently select.
     */
    public void refresh(final BaseProjectActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        applyEyeCare(activity);
    }

    /**
     * 启用护眼模式。
     */
    public void enableEyeCare(final BaseProjectActivity activity) {
        // The flag is set before any activity check, so it stays on even when the activity is null
        // and nothing is redrawn.
        this.eyeCareEnabled = true;
        applyEyeCare(activity);
    }

    /**
     * 设置护眼模式开关状态。
     */
    public void setEyeCareEnabled(boolean enabled) {
        this.eyeCareEnabled = enabled;
    }

    /**
     * 获取护眼模式是否启用。
     */
    public boolean isEyeCareEnabled() {
        return eyeCareEnabled;
    }

    /**
     * 应用当前的灰度/护眼模式。
     *
     */
    public void applyEyeCare(final BaseProjectActivity activity) {
        // An activity that does not opt in through enableEyeCareMode is left untouched, even when
        // it is in gray theme.
        if (activity == null || !activity.enableEyeCareMode() || activity.isFinishing()) {
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final android.view.View decorView = window.getDecorView();

        // Gray theme wins over eye care. Returning here keeps the eye-care paint from replacing
        // the gray layer.
        if (activity.isGrayTheme()) {
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, getGrayPaint());
            return;
        }

        if (isEyeCareEnabled()) {
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, eyeCarePaint);
        } else {
            // Switching to no layer removes whichever filter was set before, including an earlier
            // gray layer.
            decorView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }


}
