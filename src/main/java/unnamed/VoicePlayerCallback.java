package unnamed;

import com.torlebex.qmreader.bookinfo.entity.CommonChapter;

/**
 * A listener of the listening service (ReaderViewCallback) that hears only what it overrides:
 * every report it does not override is let pass, and the two questions answer false (the
 * listener stays registered).
 */
public abstract class VoicePlayerCallback implements ReaderViewCallback {

    @Override
    public void onReaderStatus(int statusDef) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onLayoutChanged(int layout) {
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
    }

    @Override
    public void onPageChanged(int currentPage) {
    }

    @Override
    public void onBookChanged(long chapterId) {
    }

    @Override
    public void onChapterSelected(long chapterId) {
    }

    @Override
    public void onChapterLoaded(VoiceSentenceWrapper voiceSentenceWrapper) {
    }

    @Override
    public void onProgressChanged(long current, long total) {
    }

    @Override
    public boolean isChapterLoaded(CommonChapter prevChapter) {
        return false;
    }

    @Override
    public void onErrorReported(ReaderError error) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onModeChanged(int bookPagerMode) {
    }
}
