// Stand-in for the FBReader text engine's colour option (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

public class ZLColorOption extends ZLOption {
    public ZLColorOption(String group, String name, ZLColor defaultValue) {
        super(group, name, defaultValue != null ? String.valueOf(defaultValue.intValue()) : "");
    }

    public ZLColor getValue() {
        String value = getConfigValue();
        if (value.isEmpty()) {
            return null;
        }
        try {
            return new ZLColor(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setValue(ZLColor value) {
        setConfigValue(value != null ? String.valueOf(value.intValue()) : "");
    }
}
