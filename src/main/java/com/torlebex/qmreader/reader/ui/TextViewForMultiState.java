/*
 * A TextView that wraps each compound drawable in a StateListDrawable, so pressed, selected and
 * disabled states can show a faded or recolored copy. The settings come from XML attributes or
 * setters. They take effect only when setCompoundDrawablesWithIntrinsicBounds runs with
 * useDefaultDrawable false. Drawables the superclass sets during its own construction arrive
 * before the attributes are read, so they are saved and applied again once construction ends.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmreader.R;

import unnamed.ColorUtils;

//extensionView：可以设置textView不同状态下的图标的颜色
public class TextViewForMultiState extends AppCompatTextView {

    /**
     * 是否使用系统默认的Drawable
     */
    public boolean useDefaultDrawable = true;

    /**
     * 设置按压状态下Drawable的透明度
     * <p>
     * 该属性优先级高于pressColor，当前者为1时，后者才会生效
     */
    public float pressAlpha = 1f;

    /**
     * 设置按压状态下的Drawable色值
     * <p>
     * 该属性为0时，Drawable为原色；否则用该色值替换原色
     */
    public int pressColor = 0;

    /**
     * 设置选中状态下Drawable的透明度
     * <p>
     * 该属性优先级高于selectedColor，当前者为1时，后者才会生效
     */
    public float selectedAlpha = 1f;

    /**
     * 设置选中状态下的Drawable色值
     * <p>
     * 该属性为0时，Drawable为原色；否则用该色值替换原色
     */
    public int selectedColor = 0;

    /**
     * As with pressColor, 0 means no disabled variant is added.
     */
    public int disableColor = 0; // 设置禁用状态下的Drawable色值

    /**
     * 字段初始化完成前为false（父类构造期间）
     */
    private boolean fieldsInitialized = true;

    /**
     * 父类构造期间传入的Drawable，无初始化器以保留其值
     */
    private Drawable[] pendingDrawables;

    public TextViewForMultiState(Context context) {
        super(context);
        // With null attrs, readAttributes changes nothing, so the field defaults stay.
        readAttributes(context, null);
    }

    public TextViewForMultiState(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        // Must follow readAttributes, because useDefaultDrawable and the state settings decide how
        // the saved drawables are wrapped.
        applyPendingDrawables();
    }

    public TextViewForMultiState(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyPendingDrawables();
    }

    private void applyPendingDrawables() {
        Drawable[] pending = pendingDrawables;
        pendingDrawables = null;
        // Cleared before the check so the array is not kept. With default drawables, the
        // superclass already holds the right ones.
        if (pending == null || useDefaultDrawable) {
            return;
        }
        // All four sides are set again when at least one is non-null, this time through the
        // wrapping path.
        for (Drawable d : pending) {
            if (d != null) {
                setCompoundDrawablesWithIntrinsicBounds(pending[0], pending[1], pending[2], pending[3]);
                return;
            }
        }
    }

    /**
     * 读取属性
     */
    public final void readAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewForMultiState);
            pressAlpha = typedArray.getFloat(R.styleable.TextViewForMultiState_pressAlpha, 1f);
            useDefaultDrawable = typedArray.getBoolean(R.styleable.TextViewForMultiState_useDefaultDrawable, true);
            // Alphas outside 0..1 reset to 1, which turns that alpha variant off.
            if (pressAlpha < 0 || pressAlpha > 1) {
                pressAlpha = 1f;
            }
            // Stores the attribute's resource id from the app namespace, or 0 when it is absent or
            // not a resource reference.
            pressColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pressColor", 0);
            selectedAlpha = typedArray.getFloat(R.styleable.TextViewForMultiState_selectedAlpha, 1f);
            if (selectedAlpha < 0 || selectedAlpha > 1) {
                selectedAlpha = 1f;
            }
            selectedColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "selectedColor", 0);
            disableColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "disableColor", 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // fieldsInitialized reads false only while the superclass constructor runs, since its
        // initializer runs after super returns. The state settings are not read yet at that point,
        // so the raw drawables are set as they are.
        if (!fieldsInitialized) {
            // pendingDrawables has no initializer, so this value survives the field initialization
            // that follows super.
            pendingDrawables = new Drawable[]{left, top, right, bottom};
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        if (useDefaultDrawable) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        Drawable[] array = new Drawable[]{left, top, right, bottom};
        for (int i = 0; i < array.length; i++) {
            Drawable drawable = array[i];
            if (drawable != null) {
                StateListDrawable stateListDrawable = new StateListDrawable();

                // 处理pressState
                if (pressAlpha != 1f) { // 透明度优先
                    // Each variant is a mutated new copy, so changing its alpha or tint leaves the
                    // original, used as the fallback, untouched.
                    Drawable pressDrawable = drawable.getConstantState().newDrawable().mutate();
                    // Alpha is scaled to 0..255 and truncated, e.g. 0.5 gives 127.
                    pressDrawable.setAlpha((int) (255f * pressAlpha));
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
                } else if (pressColor != 0) {
                    Drawable pressDrawable = drawable.getConstantState().newDrawable().mutate();
                    ColorUtils.tint(pressColor, pressDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
                }

                // 处理选中状态
                if (selectedAlpha != 1f) { // 透明度优先
                    Drawable selectedDrawable = drawable.getConstantState().newDrawable().mutate();
                    selectedDrawable.setAlpha((int) (255f * selectedAlpha));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                } else if (selectedColor != 0) {
                    Drawable selectedDrawable = drawable.getConstantState().newDrawable().mutate();
                    ColorUtils.tint(selectedColor, selectedDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                }

                // 处理禁用状态
                if (disableColor != 0) {
                    Drawable disableDrawable = drawable.getConstantState().newDrawable().mutate();
                    ColorUtils.tint(disableColor, disableDrawable);
                    // The negative attribute matches when the view is not enabled.
                    stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
                }

                // Added last as the fallback, because a StateListDrawable uses the first matching
                // entry; a pressed and selected view therefore shows the press variant.
                stateListDrawable.addState(new int[]{}, drawable);
                array[i] = stateListDrawable;
            }

        }
        super.setCompoundDrawablesWithIntrinsicBounds(array[0], array[1], array[2], array[3]);
    }

    //设置按下的透明度
    public void setPressAlpha(float pressAlpha) {
        // Setters affect only drawables set afterwards; StateListDrawables already built are not
        // rebuilt.
        this.pressAlpha = pressAlpha;
    }

    //设置选中的透明度
    public void setSelectedAlpha(float selectedAlpha) {
        this.selectedAlpha = selectedAlpha;
    }

    //设置是否展示默认的Drawable
    public void setUseDefaultDrawable(boolean useDefaultDrawable) {
        this.useDefaultDrawable = useDefaultDrawable;
    }
}
