/*
 * Sets a TextView's text color from ColorManager when attrType is "color"; any other view or
 * attribute type is left unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class TextColorProcessor extends ViewAttribute {

    @Override
    public void apply(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if ("color".equals(attrType)) {
                tv.setTextColor(ColorManager.getInstance().getColor(attrValue));
            }
        }
    }
}
