/*
 * Runs a list of interceptors in order, one immutable step at a time. Each proceed builds the next
 * chain with index advanced by one. It hands that chain to the interceptor at the current index,
 * which continues by calling proceed on it. The progress, flags, page data and currentIndex are
 * copied unchanged to every step, and only hasView is set per step.
 */
package unnamed;

import java.util.List;

public class InterceptorChain {

    /**
     * 拦截器 集合
     */
    public final List<ChainInterceptor> interceptors;

    public int currentIndex;

    public final String progress;
    public final boolean needTakeAd;
    public final boolean isShowChapterAd;
    public final boolean isShowChapterEnd;
    /**
     * The position of the interceptor this chain runs. It is separate from currentIndex, which
     * passes through unchanged.
     */
    public final int index;
    public final int diffs;
    public final int pageIndex;
    public final boolean hasView;

    public InterceptorChain(List<ChainInterceptor> interceptors, int currentIndex,
                            String progress,
                            boolean needTakeAd,
                            boolean isShowChapterAd,
                            boolean isShowChapterEnd,
                            int index, int diffs, int pageIndex, boolean hasView) {
        this.interceptors = interceptors;
        this.currentIndex = currentIndex;
        this.progress = progress;
        this.needTakeAd = needTakeAd;
        this.isShowChapterAd = isShowChapterAd;
        this.isShowChapterEnd = isShowChapterEnd;
        this.index = index;
        this.diffs = diffs;
        this.pageIndex = pageIndex;
        this.hasView = hasView;
    }

    public ChainResponse proceedWithAd(boolean hasView) {
        // Proceeding past the last interceptor throws, so the final interceptor must return a
        // response without proceeding.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        InterceptorChain next = new InterceptorChain(interceptors, currentIndex, progress,
                needTakeAd, isShowChapterAd, isShowChapterEnd, index + 1, diffs, pageIndex, hasView);
        ChainInterceptor interceptor = interceptors.get(index);
        return interceptor.intercept(next);
    }

    public ChainResponse proceed() {
        // Always passes hasView as false; use proceedWithAd to carry true.
        return proceedWithAd(false);
    }

}
