// Stand-in for the FBReader text engine's boolean option (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.core.options;

public class ZLBooleanOption extends ZLOption {
    private final boolean myDefaultValue;

    public ZLBooleanOption(String group, String name, boolean defaultValue) {
        super(group, name, String.valueOf(defaultValue));
        myDefaultValue = defaultValue;
    }

    public boolean getValue() {
        String value = getConfigValue();
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return myDefaultValue;
    }

    public void setValue(boolean value) {
        setConfigValue(String.valueOf(value));
    }
}
