// Stand-in for the FBReader text engine's enum option (org.geometerplus.zlibrary): stores the
// constant's name.
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    private final T myDefaultValue;

    public ZLEnumOption(String group, String name, T defaultValue) {
        super(group, name, defaultValue.name());
        myDefaultValue = defaultValue;
    }

    public T getValue() {
        try {
            return Enum.valueOf(myDefaultValue.getDeclaringClass(), getConfigValue());
        } catch (IllegalArgumentException e) {
            return myDefaultValue;
        }
    }

    public void setValue(T value) {
        if (value != null) {
            setConfigValue(value.name());
        }
    }
}
