/*
 * Holds one shared eye-care flag and the paints that tint an activity's whole window.
 * applyEyeCareMode puts the decor view on a hardware layer and picks its paint. It uses the
 * grayscale paint when the activity is in its gray theme and the warm color-matrix paint when the
 * flag is on; otherwise it drops the layer. enableEyeCare and disableEyeCare set the flag and
 * reapply, while setEyeCareEnabled only stores it, so refreshEyeCare must follow before the screen
 * changes.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import com.torlebex.qmsdk.base.ui.BaseProjectActivity;

public class EyeCareModeManager {
    /**
     * Created on the first getInstance call and reused afterward, so the flag is shared by every
     * activity that uses it.
     */
    public static EyeCareModeManager instance;
    public boolean eyeCareEnabled = false; // 默认关闭护眼模式
    public Paint grayscalePaint;
    
    // 护眼模式颜色矩阵
    public final Paint sepiaPaint;

    public EyeCareModeManager() {
        // 初始化护眼模式 (棕黄色调 + 降低亮度)
        sepiaPaint = createSepiaPaint();
    }

    public static EyeCareModeManager getInstance() {
        if (instance == null) {
            instance = new EyeCareModeManager();
        }
        return instance;
    }

    /**
     * 检查护眼模式是否开启
     */
    public boolean isEyeCareEnabled() {
        return eyeCareEnabled;
    }

    /**
     * 设置护眼模式状态
     */
    public void setEyeCareEnabled(boolean enabled) {
        eyeCareEnabled = enabled;
    }

    /**
     * 开启护眼模式并应用
     */
    public void enableEyeCare(BaseProjectActivity activity) {
        eyeCareEnabled = true;
        applyEyeCareMode(activity);
    }

    /**
     * 关闭护眼模式
     */
    public void disableEyeCare(BaseProjectActivity activity) {
        eyeCareEnabled = false;
        if (activity != null && !activity.isFinishing()) {
            applyEyeCareMode(activity);
        }
    }

    /**
     * 按当前状态刷新界面
     */
    public void refreshEyeCare(BaseProjectActivity activity) {
        applyEyeCareMode(activity);
    }

    /**
     * 应用护眼模式到Activity根视图
     */
    public void applyEyeCareMode(BaseProjectActivity activity) {
        // Exits without touching the view when the activity opts out of eye care, is finishing or
        // has no window, so its current layer stays as it was.
        if (activity == null || !activity.enableEyeCareMode() || activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        // Gray theme wins: with both it and the flag on, only the grayscale paint is applied.
        if (activity.isGrayTheme()) {
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, getGrayscalePaint());
        } else if (isEyeCareEnabled()) {
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, sepiaPaint);
        } else {
            // Passing a null paint here removes any earlier tint.
            rootView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    public void applyGrayscaleTheme(BaseProjectActivity activity) {
        // Ignores the eye-care switch and flag, and leaves the layer untouched when the theme is
        // not gray.
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
            if (activity.isGrayTheme()) {
                View rootView = activity.getWindow().getDecorView();
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, this.getGrayscalePaint());
            }

        }
    }
    public void applyToView(View view) {
    }

    /**
     * Built on first use and reused afterward.
     */
    public final Paint getGrayscalePaint() {
        if (grayscalePaint == null) {
            grayscalePaint = createGrayscalePaint();
        }
        return grayscalePaint;
    }

    public Paint createGrayscalePaint() {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        return paint;
    }

    public Paint createAmberPaint() {
        Paint paint = new Paint();
        // Works out to alpha 15, with green round(0.2 × 255) = 51.
        int amberTransparency = Math.round(10 * 1.5f);
        int filterColor = Color.argb(
                amberTransparency,
                255,
                Math.round(500 / 2500.0f * 255),
                0);

        // SRC_OVER blends the filter color over every pixel by its alpha.
        paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_OVER));
        return paint;
    }
    
    /**
     * 根据指定的护眼强度创建Paint对象
     * @param level 护眼强度，范围在10-80之间，数值越高效果越明显
     * @return 返回对应强度的护眼Paint对象
     */
    public Paint createPaintForLevel(int level) {
        Paint paint = new Paint();
        
        // 确保护眼强度在10-80范围内
        level = Math.max(10, Math.min(80, level));
        
        // Input has already been clamped, e.g. 5 to 10 and 120 to 80; level 10 gives 0.125 here.
        float normalizedLevel = level / 80.0f; // 归一化到0-1范围
        
        // 透明度随强度增加，最高为180
        int alpha = (int) (normalizedLevel * 180);
        
        // 强度越高，叠加的颜色越暗
        int rModified = (int)(200 - (normalizedLevel * 190));
        int gModified = (int)(180 - (normalizedLevel * 170));
        int bModified = (int)(60 - (normalizedLevel * 60));
        
        // Example: level 40 gives 0.5, so alpha 90 and color (105, 95, 30); level 80 gives alpha
        // 180 and (10, 10, 0), darker and more opaque.
        int filterColor = Color.argb(alpha, rModified, gModified, bModified);
        
        paint.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_OVER));
        return paint;
    }

    /**
     * 创建暖色调护眼效果
     */
    public Paint createSepiaPaint() {
        Paint paint = new Paint();
        
        // 降低绿色和蓝色通道，呈暖色调
        ColorMatrix matrix = new ColorMatrix(new float[] {
            // R    G    B    A    Const
            1.00f, 0.00f, 0.00f, 0, 0,  // R
            0.00f, 0.96f, 0.00f, 0, 0,  // G
            0.00f, 0.00f, 0.87f, 0, 0,  // B
            0.00f, 0.00f, 0.00f, 1, 0   // A
        });
        
        // Red passes through, green is scaled by 0.96 and blue by 0.87, so white becomes about
        // (255, 245, 222); alpha is unchanged.
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        return paint;
    }
}
