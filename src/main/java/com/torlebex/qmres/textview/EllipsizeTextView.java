/*
 * Text view that, during each measure, caps the visible line count of the StaticLayout held in
 * DynamicLayout's private static field at the view's maxLines, then sets it to Integer.MAX_VALUE.
 * Both reflected Field objects are looked up once and cached per view. If a lookup or an access
 * fails, the error is printed and measuring goes on without the cap.
 */
package com.torlebex.qmres.textview;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class EllipsizeTextView extends AppCompatTextView {

    public Field staticField;
    public Field field;

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Field getField() throws NoSuchFieldException {
        if (field == null) {
            Class<StaticLayout> sl = StaticLayout.class;
            field = sl.getDeclaredField("mMaximumVisibleLineCount");
            field.setAccessible(true);
        }
        return field;
    }

    public Field getStaticField() throws NoSuchFieldException {
        if (staticField == null) {
            Class<DynamicLayout> layout = DynamicLayout.class;
            staticField = layout.getDeclaredField("sStaticLayout");
            staticField.setAccessible(true);
        }
        return staticField;
    }

    /**
     * 测量时把 DynamicLayout 共用的 StaticLayout 可见行数限制为 maxLines，测量后再恢复
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout sl = null;
        try {
            // Because sStaticLayout is static, the object passed to get is ignored, and a null
            // result skips the cap and measures normally.
            sl = (StaticLayout) getStaticField().get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (sl != null) {
            try {
                // The cap must be in place before super.onMeasure builds its layout, and it stays
                // on the shared object only for the span of that call.
                getField().setInt(sl, getMaxLines());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            try {
                // Integer.MAX_VALUE is written here, not the value in place before the call, since
                // that value is never read.
                getField().setInt(sl, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
