/*
 * Builds one anti-aliased paint for page header titles; the constructor sets its size and, when
 * given, its colour.
 */
package unnamed;

import android.graphics.Paint;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * 页面的页眉样式：页眉书名/章节名的画笔，字号 13dp，颜色取阅读主题的次要文字色。
 */
public class PageStyle {
    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageStyle(ColorProfile colorProfile) {
        titlePaint.setTextSize(KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 13));
        // With no profile or no mid text colour, the paint keeps its default colour.
        if (colorProfile != null && colorProfile.getMidTextColor() != null) {
            titlePaint.setColor(ZLAndroidColorUtil.rgb(colorProfile.getMidTextColor()));
        }
    }

    /**
     * 书名字号
     */
    public Paint getTitlePaint() {
        return titlePaint;
    }
}
