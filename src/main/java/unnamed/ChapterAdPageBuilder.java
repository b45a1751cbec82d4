/*
 * Decides which kind of ad a reader page gets and asks the ad manager bridge to build it. process
 * turns the current page's progress into a string and evaluates isInsertAd and isChapterPreAd
 * against the neighbouring page. It passes these to pageAdManager.buildPage and attaches the
 * returned view to the current page only when it may be shown. onDestroy resets the manager's open
 * time when the reader closes. pageAdManager may be null, in which case nothing is built or reset.
 */
package unnamed;

import android.view.View;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmsdk.tools.LogCat;

public class ChapterAdPageBuilder implements PageAdProvider {

    public IPageAdManagerBridge pageAdManager;

    public ChapterAdPageBuilder(IPageAdManagerBridge pageAdManager) {
        this.pageAdManager = pageAdManager;
    }

    /**
     * 判断当前页面是否需要插入插页广告
     *
     * @param output                  当前页页面对象
     * @param previousOrNextPageInput 前一页或后一页页面对象
     * @return 是否需要插入广告页
     */
    public boolean isInsertAd(PageWrapper previousOrNextPageInput, PageWrapper output) {
        // Both pages must exist, and the current page must be neither a loading page nor an error
        // page. A neighbour that is preloaded, belongs to the chapter the current page links to,
        // and has that chapter cached yields false. Otherwise the result is whether the
        // neighbour's page type equals 2.
        if (output != null && previousOrNextPageInput != null && !output.isLoadingPage() && !output.isErrorPage()) {
            // 本章预加载
            if (previousOrNextPageInput.isPreloaded() && previousOrNextPageInput.getChapterIndex() == output.getLinkedChapterIndex() && previousOrNextPageInput.isChapterCached(previousOrNextPageInput.getChapterIndex())) {
                // 本章预加载内容，不插广告
                return false;
            }
            //需要插广告
            return previousOrNextPageInput.getPageType() == 2;
        }
        return false;
    }


    /**
     * 本章章节间插广告：本章预缓存状态下，上一页为预缓存内容，下一页为预缓存广告内容
     */
    public boolean isChapterPreAd(PageWrapper previousOrNextPageInput, PageWrapper output) {
        if (output != null && previousOrNextPageInput != null && !output.isLoadingPage() && !output.isErrorPage()) {
            // Unlike isInsertAd there is no isPreloaded test here: matching the chapter and having
            // it cached is enough to defer to output.isPreAdPage().
            if (previousOrNextPageInput.getChapterIndex() == output.getLinkedChapterIndex() && previousOrNextPageInput.isChapterCached(previousOrNextPageInput.getChapterIndex())) {
                //本章发生的预加载下才支持本章预选广告场景
                return output.isPreAdPage();
            }
        }
        return false;
    }


    /**
     * 创建广告页
     *
     * @param index                   页面索引
     * @param previousOrNextPageInput 前一页或后一页页面对象，用于判断当前广告是否要插页
     * @param output                  当前页页面对象
     * @return 是否创建成功
     */
    public boolean process(int index, PageWrapper previousOrNextPageInput, PageWrapper output) {
        LogCat.d("mtag", "插页广告"
                + isInsertAd(previousOrNextPageInput, output)
                + "    章前广告"
                + isChapterPreAd(previousOrNextPageInput, output));

        String price = "";
        if (output != null) {
            // Progress becomes a figure with two decimals: 0.12345 times 10000 is 1234.5, which
            // rounds to 1235 and divides to 12.35, passed as "12.35".
            price = Float.toString(Math.round(output.getProgress()*10000.0f)/100.0f);
        } else {
            LogCat.d("xk_ad", "output 为空， 然后index = " + index);
        }
        if (pageAdManager != null) {
            // buildPage is still called when showAd is false, but its view is then dropped. showAd
            // being true also guarantees output is non-null at setAdView.
            boolean showAd = output != null && !ReaderUtil.isAbFlagOne();
            View adView = pageAdManager.buildPage(index, price, showAd, isInsertAd(previousOrNextPageInput, output),
                    isChapterPreAd(previousOrNextPageInput, output));

            if (adView != null && showAd) {
                LogCat.d("xk_ad", "output 不为空， 然后index = " + index);
                output.setAdView(adView);
                return true;
            }
        } else {
            LogCat.d("xk_ad", "buildPage时 mPageAdManager为空");
        }
        return false;
    }

    /**
     * 退出阅读器时重置进入阅读器的时间
     */
    public void onDestroy() {
        if (pageAdManager != null) {
            LogCat.d("xk_ad", "退出阅读器重置进入阅读器的时间");
            pageAdManager.resetOpenTime();
        } else {
            LogCat.d("xk_ad", "退出阅读器时mPageAdManager为空");
        }
    }

}
