/*
 * Decides which view attributes can be reskinned and builds an AttributeSetter for each one
 * allowed. Only four names are accepted: src is allowed only on an ImageView, and textColor and
 * textColorHint only on a TextView. Anything else yields null, so callers can skip it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 换肤支持的属性：background、src（ImageView）、textColor 和 textColorHint（TextView）
 */
public class AttributeHelper {

    public static final String BACKGROUND = "background";
    public static final String SRC = "src";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_COLOR_HINT = "textColorHint";

    private AttributeHelper() {
    }

    public static boolean isValidName(String name) {
        return BACKGROUND.equals(name) || SRC.equals(name) || TEXT_COLOR.equals(name) || TEXT_COLOR_HINT.equals(name);
    }

    /**
     * @return 该视图这个属性的换肤设置；属性不支持或视图没有该属性时为 null
     */
    public static AttributeSetter createSetter(View view, String attrName, int resourceId, String entryName,
                                               String typeName) {
        if (!isValidName(attrName)) {
            return null;
        }
        // A valid name can still be refused: for example, "src" on a plain View returns null here.
        if (SRC.equals(attrName) && !(view instanceof ImageView)) {
            return null;
        }
        if ((TEXT_COLOR.equals(attrName) || TEXT_COLOR_HINT.equals(attrName)) && !(view instanceof TextView)) {
            return null;
        }
        return new AttributeSetter(attrName, resourceId, entryName, typeName);
    }
}
