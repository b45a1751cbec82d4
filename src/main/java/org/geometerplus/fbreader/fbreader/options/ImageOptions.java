package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLEnumOption;

/**
 * 正文图片的绘制选项：是否按背景主题调整图片颜色，以及哪些图片缩放到页面大小
 */
public class ImageOptions {
    /**
     * Which images are scaled to fit the page: none, only covers, or all.
     */
    public enum ImageFitting {
        none, covers, all
    }

    public final ZLBooleanOption MatchBackground = new ZLBooleanOption("Colors", "ImageMatchBackground", true);
    public final ZLEnumOption<ImageFitting> FitToScreen = new ZLEnumOption<>("Options", "FitImagesToScreen", ImageFitting.covers);
}
