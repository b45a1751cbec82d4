package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;

/**
 * 正文图片的绘制选项：是否按背景主题调整图片颜色
 */
public class ImageOptions {
    public final ZLBooleanOption MatchBackground = new ZLBooleanOption("Colors", "ImageMatchBackground", true);
}
