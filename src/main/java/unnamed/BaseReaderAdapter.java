/*
 * Base for adapters that fill ReaderViewHolder instances from items of type T: subclasses create
 * holders and bind items, and callers bind through bindViewHolder.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.widget.read.ReaderViewHolder;

public abstract class BaseReaderAdapter<T> {

    public abstract ReaderViewHolder createViewHolder(ViewGroup parent, View view);

    public abstract void onBindItem(int position, ReaderViewHolder viewHolder, T item);

    public abstract T getItem(int position);

    public final void bindViewHolder(int position, @NonNull ReaderViewHolder viewHolder, T item) {
        // The position is stored on the holder before onBindItem runs, so subclass binding code
        // can read it from the holder.
        viewHolder.setPosition(position);
        onBindItem(position, viewHolder, item);
    }

    /**
     * No-op by default; subclasses override it to release what they bound to the holder.
     */
    public void onViewRecycled(@NonNull ReaderViewHolder holder) {
    }

    public void onSizeChanged(int w, int h) {
    }
}
