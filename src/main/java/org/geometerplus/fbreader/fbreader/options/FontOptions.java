/*
 * Declares three persistent on/off font rendering settings in the "Fonts" group: anti-aliasing
 * defaults to on, while dithering and subpixel rendering default to off. Each getter returns its
 * public field, so both ways of reaching a setting give the same option.
 */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;

/**
 * 正文绘制的字体选项：抗锯齿、抖动与亚像素
 */
public class FontOptions {
    public final ZLBooleanOption AntiAliasOption = new ZLBooleanOption("Fonts", "AntiAlias", true);
    public final ZLBooleanOption DitheringOption = new ZLBooleanOption("Fonts", "Dithering", false);
    public final ZLBooleanOption SubpixelOption = new ZLBooleanOption("Fonts", "Subpixel", false);

    public ZLBooleanOption getAntiAliasOption() {
        return AntiAliasOption;
    }

    public ZLBooleanOption getDitheringOption() {
        return DitheringOption;
    }

    public ZLBooleanOption getSubpixelOption() {
        return SubpixelOption;
    }
}
