// Stand-in for the FBReader text engine's option base (org.geometerplus.zlibrary): one stored
// value, read from and written to Config under its group and name.
package org.geometerplus.zlibrary.core.options;

public abstract class ZLOption {
    public final String Group;
    public final String Name;
    protected final String myDefaultStringValue;

    protected ZLOption(String group, String name, String defaultStringValue) {
        Group = group;
        Name = name;
        myDefaultStringValue = defaultStringValue != null ? defaultStringValue : "";
    }

    protected String getConfigValue() {
        return Config.Instance().getValue(Group, Name, myDefaultStringValue);
    }

    protected void setConfigValue(String value) {
        if (myDefaultStringValue.equals(value)) {
            Config.Instance().unsetValue(Group, Name);
        } else {
            Config.Instance().setValue(Group, Name, value);
        }
    }
}
