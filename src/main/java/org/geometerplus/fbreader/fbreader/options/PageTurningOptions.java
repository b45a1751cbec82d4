/*
 * Declares page-turning settings stored in the "Scrolling" group: how a finger turns pages, which
 * turning animation plays (slide by default), and the name of the tap-zone map, which is empty by
 * default.
 */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLEnumOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

/**
 * 翻页设置：翻页动画与手指翻页的方式，存在阅读器的选项里
 */
public class PageTurningOptions {

    /**
     * Whether a finger turns pages by tapping, by flicking, or by either; the option below
     * defaults to either.
     */
    public enum FingerScrollingType {
        byTap, byFlick, byTapAndFlick
    }

    public final ZLEnumOption<FingerScrollingType> FingerScrolling =
            new ZLEnumOption<>("Scrolling", "Finger", FingerScrollingType.byTapAndFlick);

    /**
     * 翻页动画（仿真、覆盖、平移、无、上下）
     */
    public final ZLEnumOption<ZLViewEnums.CustomAnimation> CustomAnimation_2 =
            new ZLEnumOption<>("Scrolling", "CustomAnimation", ZLViewEnums.CustomAnimation.slide);

    /**
     * 点击屏幕翻页的区域："right_and_left_next" 时点左右两侧都翻到下一页
     */
    public final ZLStringOption TapZoneMap = new ZLStringOption("Scrolling", "TapZoneMap", "");
}
