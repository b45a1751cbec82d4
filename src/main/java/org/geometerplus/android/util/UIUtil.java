package org.geometerplus.android.util;

public class UIUtil {
}
