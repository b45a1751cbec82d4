/*
 * Holds one reskinnable attribute and reads its value again against the view's current theme each
 * time apply runs. When typeName is "attr", the theme attribute is resolved: a colour literal is
 * used as is, a reference becomes the resource to load, and anything else leaves the view
 * unchanged. Other types use resourceId directly. The switch then sets the background, image, text
 * colour or hint colour.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * 换肤的一个属性：记住 XML 中引用的资源（?attr 或 @drawable），apply 时按视图当前的主题重新取值并设到视图上。
 */
public class AttributeSetter {

    public final String attrName;
    public final int resourceId;
    public final String entryName;
    public final String typeName;

    public AttributeSetter(String attrName, int resourceId, String entryName, String typeName) {
        this.attrName = attrName;
        this.resourceId = resourceId;
        this.entryName = entryName;
        this.typeName = typeName;
    }

    /**
     * 按视图的 Context（及其当前主题）取值并设置；主题中没有该属性时不变
     */
    public void apply(@NonNull View view) {
        Context context = view.getContext();
        int color = 0;
        boolean isColor = false;
        int resId = resourceId;
        // The match ignores case, so "ATTR" counts too. Passing true to resolveAttribute follows
        // references down to the final value.
        if ("attr".equalsIgnoreCase(typeName)) {
            TypedValue value = new TypedValue();
            if (!context.getTheme().resolveAttribute(resourceId, value, true)) {
                return;
            }
            // A type inside the colour-int range means value.data holds a packed ARGB colour that
            // can be set without loading any resource.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                isColor = true;
                color = value.data;
            } else if (value.resourceId != 0) {
                resId = value.resourceId;
            } else {
                return;
            }
        }
        switch (attrName) {
            case AttributeHelper.BACKGROUND:
                if (isColor) {
                    view.setBackgroundColor(color);
                } else {
                    view.setBackground(ContextCompat.getDrawable(context, resId));
                }
                break;
            case AttributeHelper.SRC:
                // The view-type checks repeat AttributeHelper's, because the constructor is public
                // and a setter may reach a view of the wrong kind.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(isColor ? new ColorDrawable(color) : ContextCompat.getDrawable(context, resId));
                }
                break;
            case AttributeHelper.TEXT_COLOR:
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(isColor ? ColorStateList.valueOf(color) : ContextCompat.getColorStateList(context, resId));
                }
                break;
            case AttributeHelper.TEXT_COLOR_HINT:
                if (view instanceof TextView) {
                    ((TextView) view).setHintTextColor(isColor ? ColorStateList.valueOf(color) : ContextCompat.getColorStateList(context, resId));
                }
                break;
            default:
                break;
        }
    }
}
