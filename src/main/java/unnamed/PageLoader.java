package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.zlibrary.core.view.ZLPaintContext;

import java.util.List;

/**
 * The reader's page loader that {@link PageFactory} drives: it knows the size of a page, draws
 * each stored page into a pooled bitmap from the factory's {@link BitmapManager}, and watches pages
 * whose chapter is still loading. When such a page's content is laid out (or fails) the page is
 * drawn again, the status listener hears of it and the done callback lets the factory refill the
 * pages around it.
 */
public class PageLoader {

    /**
     * How often a page whose chapter is still loading is looked at again, in ms.
     */
    public static final long WATCH_INTERVAL = 100;

    public interface StatusListener {
        void onStatusChanged(PageWrapper pageInfo);
    }

    public final BitmapManager bitmapSource;
    public final ReaderTextRenderer renderer = new ReaderTextRenderer();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public KMBook book;
    public String bookSource;
    public PageFactory.PageDoneCallback doneCallback;
    public StatusListener statusListener;

    public int viewWidth;
    public int viewHeight;
    public int bottomOffset;
    public boolean statusBarShown;
    public boolean released;

    /**
     * The stored pages last handed in, so a watched page that left them is no longer watched.
     */
    public SparseArray<PageWrapper> pages;

    public PageLoader(BitmapManager bitmapSource) {
        this.bitmapSource = bitmapSource;
    }

    public void setBook(KMBook book) {
        this.book = book;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public void setDoneCallback(PageFactory.PageDoneCallback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * The strip at the bottom of the page covered by the bottom ad; the page's text ends above it.
     */
    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void setStatusBarShown(boolean shown) {
        this.statusBarShown = shown;
    }

    /**
     * The size of a page: the size of the reader's view.
     */
    public Point getPageSize() {
        return new Point(viewWidth, viewHeight);
    }

    /**
     * Draws the page into a bitmap of the page size, reusing the page's own bitmap when it still
     * has that size. A page without data or without a known size is left alone. A page whose
     * chapter is still loading is watched until its content is there.
     */
    public void loadBitmap(SparseArray<PageWrapper> pages, PageWrapper wrapper, BitmapHolder.LoadCallback callback) {
        this.pages = pages;
        if (released || wrapper == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        BitmapHolder holder = wrapper.getBitmapHolder();
        Bitmap bitmap = holder != null ? holder.getBitmap() : null;
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != viewWidth || bitmap.getHeight() != viewHeight) {
            holder = bitmapSource.obtainBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            wrapper.setBitmapHolder(holder);
        }
        holder.setCallback(callback);
        draw(holder, wrapper.getPageData());
        holder.finishLoading(true, false);

        ReaderPage page = wrapper.getPageData();
        if (page != null && (page.getPageType() == ReaderPage.STATUS_NONE || page.getPageType() == ReaderPage.STATUS_LOADING)) {
            watch(wrapper, page);
        }
    }

    /**
     * The background first, then the page's laid-out text line by line (each line's element areas
     * are those between its label and the next), which also records the rectangles of the
     * paragraphs ending on the page for the paragraph comment bubbles.
     */
    public void draw(BitmapHolder holder, ReaderPage page) {
        PageCanvas canvas = new PageCanvas(holder);
        renderer.setCanvas(canvas);
        renderer.setSizeAndOverlap(new ZLPaintContext.Size(viewWidth, viewHeight), bottomOffset);
        renderer.redrawPage(viewWidth, viewHeight);
        TextPage textPage = page != null ? page.getTextPage() : null;
        int[] labels = textPage != null ? textPage.getLabels() : null;
        if (labels != null) {
            textPage.getHighlights().clear();
            List<PageLine> lines = textPage.getLines();
            for (int i = 0; i < lines.size() && i + 1 < labels.length; i++) {
                renderer.drawTextArea(canvas, textPage, lines.get(i), labels[i], labels[i + 1], 0);
            }
        }
        renderer.reset();
    }

    /**
     * Looks at the page again until its chapter has loaded or failed, as long as the wrapper still
     * holds it and is still stored.
     */
    public void watch(final PageWrapper wrapper, final ReaderPage page) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (released || wrapper.getPageData() != page || pages == null || pages.indexOfValue(wrapper) < 0) {
                    return;
                }
                int status = page.getPageType();
                if (status == ReaderPage.STATUS_NONE || status == ReaderPage.STATUS_LOADING) {
                    handler.postDelayed(this, WATCH_INTERVAL);
                    return;
                }
                BitmapHolder holder = wrapper.getBitmapHolder();
                if (holder != null && holder.getBitmap() != null && !holder.getBitmap().isRecycled()) {
                    draw(holder, page);
                    holder.finishLoading(true, false);
                }
                if (statusListener != null) {
                    statusListener.onStatusChanged(wrapper);
                }
                if (doneCallback != null) {
                    doneCallback.done(wrapper);
                }
            }
        }, WATCH_INTERVAL);
    }

    /**
     * Stops watching pages; the bitmaps go with the factory's bitmap source.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        pages = null;
    }
}
