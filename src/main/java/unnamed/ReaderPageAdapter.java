/*
 * Supplies reader pages to a paging view. getData asks the reader app's page factory to get or
 * create the page for a position, createViewHolder wraps the given view or a new ReaderWidget, and
 * bindData hands the page to that widget. Recycling a holder removes its page from the factory and
 * resets the widget. The factory is fetched again on every call, and a null factory is tolerated:
 * no data, no resize, no page removal.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.reader.widget.read.PageViewHolder;
import com.torlebex.qmreader.reader.widget.read.ReaderWidget;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * 阅读器分页数据适配器
 */
public class ReaderPageAdapter extends DataAdapter<PageWrapper> {
    private FBReaderApp mFbReaderApp;

    public ReaderPageAdapter(FBReaderApp readerApp) {
        this.mFbReaderApp = readerApp;
    }

    /**
     * 获取分页生产工厂
     *
     * @return 分页生成工厂
     */
    public PageFactory getPageFactory() {
        return mFbReaderApp.getPageFactory();
    }

    @Override
    public PageViewHolder createViewHolder(ViewGroup viewGroup, View itemView) {
        // A supplied item view is reused as-is. A new ReaderWidget is created only when none is
        // given.
        View view = itemView;
        if (view == null) {
            view = new ReaderWidget(viewGroup.getContext());
        }
        return new PageViewHolder(view);
    }

    @Override
    public void onScreenSizeChanged(int screenWidth, int screenHeight) {
        PageFactory factory = getPageFactory();
        if (factory != null) {
            factory.onSizeChanged(screenWidth, screenHeight);
        }
    }


    @Override
    public void recycleViewHolder(@NonNull PageViewHolder holder) {
        // The widget's page is removed from the factory before reset, so the factory drops the
        // page the widget was showing.
        ReaderWidget readerWidget = (ReaderWidget) holder.getItemView();
        PageFactory factory = getPageFactory();
        if (factory != null) {
            factory.removePageOfWrapper(readerWidget.getPageWrapper());
        }
        ((ReaderWidget) holder.getItemView()).reset();
    }

    @Override
    public PageWrapper getData(int position) {

        PageFactory factory = getPageFactory();
        if (factory == null) {
            return null;
        }
        // A missing factory and a null page both return null. bindData then skips the holder.
        PageWrapper data = factory.getOrCreatePage(position);
        if (data == null) {
            return null;
        }
        return data;
    }

    /**
     * 设置数据
     *
     * @param position 需要设置数据的position
     * @param holder   需要设置数据的holder
     * @param data     需要设置的数据
     */
    @Override
    public void bindData(int position, PageViewHolder holder, PageWrapper data) {
        // Null data, or a view that is not a ReaderWidget, leaves the holder unchanged.
        if (data != null && holder.getItemView() instanceof ReaderWidget) {
            ReaderWidget widget = (ReaderWidget) holder.getItemView();
            widget.setViewData(data);
        }
    }
}
