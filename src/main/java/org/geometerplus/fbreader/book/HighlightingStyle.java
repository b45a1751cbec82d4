package org.geometerplus.fbreader.book;

import org.geometerplus.zlibrary.core.util.ZLColor;

/**
 * 划线（书签）的样式：名称与背景、前景色
 */
public class HighlightingStyle {
    public final int Id;
    public final String Name;
    public final ZLColor BackgroundColor;
    public final ZLColor ForegroundColor;

    public HighlightingStyle(int id, String name, ZLColor backgroundColor, ZLColor foregroundColor) {
        Id = id;
        Name = name;
        BackgroundColor = backgroundColor;
        ForegroundColor = foregroundColor;
    }
}
