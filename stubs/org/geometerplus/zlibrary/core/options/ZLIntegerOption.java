// Stand-in for the FBReader text engine's integer option (org.geometerplus.zlibrary).
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerOption extends ZLOption {
    private final int myDefaultValue;

    public ZLIntegerOption(String group, String name, int defaultValue) {
        super(group, name, String.valueOf(defaultValue));
        myDefaultValue = defaultValue;
    }

    public int getValue() {
        try {
            return Integer.parseInt(getConfigValue());
        } catch (NumberFormatException e) {
            return myDefaultValue;
        }
    }

    public void setValue(int value) {
        setConfigValue(String.valueOf(value));
    }
}
