package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.widget.read.PageViewHolder;
import com.torlebex.qmreader.reader.widget.read.ReaderViewHolder;

/**
 * The ReaderView's adapter of pages: the data at a position (getData), the page holder that shows
 * it (createViewHolder, bindData), a holder's release when the view recycles it, and the view's
 * size changes.
 */
public abstract class DataAdapter<T> extends BaseReaderAdapter<T> {

    @Override
    public abstract PageViewHolder createViewHolder(ViewGroup viewGroup, View itemView);

    public abstract T getData(int position);

    public abstract void bindData(int position, PageViewHolder holder, T data);

    public abstract void recycleViewHolder(@NonNull PageViewHolder holder);

    public abstract void onScreenSizeChanged(int screenWidth, int screenHeight);

    @Override
    public T getItem(int position) {
        return getData(position);
    }

    @Override
    public void onBindItem(int position, ReaderViewHolder viewHolder, T item) {
        bindData(position, (PageViewHolder) viewHolder, item);
    }

    @Override
    public void onViewRecycled(@NonNull ReaderViewHolder holder) {
        recycleViewHolder((PageViewHolder) holder);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        onScreenSizeChanged(w, h);
    }
}
