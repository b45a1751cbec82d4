// Stand-in for the FBReader text engine's bounded integer option (org.geometerplus.zlibrary):
// values are kept within MinValue..MaxValue.
package org.geometerplus.zlibrary.core.options;

public class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;
    private final int myDefaultValue;

    public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
        super(group, name, String.valueOf(clamp(minValue, maxValue, defaultValue)));
        MinValue = minValue;
        MaxValue = maxValue;
        myDefaultValue = clamp(minValue, maxValue, defaultValue);
    }

    private static int clamp(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }

    public int getValue() {
        try {
            return clamp(MinValue, MaxValue, Integer.parseInt(getConfigValue()));
        } catch (NumberFormatException e) {
            return myDefaultValue;
        }
    }

    public void setValue(int value) {
        setConfigValue(String.valueOf(clamp(MinValue, MaxValue, value)));
    }
}
