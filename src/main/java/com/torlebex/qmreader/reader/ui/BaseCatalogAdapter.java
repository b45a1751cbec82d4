/*
 * Supplies a list widget with catalog rows: each row inflates one shared layout holding a title
 * and a secondary text view, caches both views in a holder stored as the view's tag, and hands the
 * row's item to the subclass's bindItemView. Callers set the row data, the sort direction and the
 * download flag, and each of these setters triggers a redraw so every row is rebound with the new
 * state.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlebex.qmreader.R;

import java.util.List;

public abstract class BaseCatalogAdapter<T> extends BaseAdapter {
    public Context context;

    public String bookId;
    /**
     * Index of the highlighted entry, counted in the list's natural order; subclasses convert it
     * when rows are shown reversed.
     */
    public int selectionIndex = 0;
    public int bgIndex = -1;

    public List<T> items;

    //标题正序倒序
    public BaseReadSlideCatalogFragment.ScrollDirection sortType = BaseReadSlideCatalogFragment.ScrollDirection.POSITIVE;

    //是否是下载阅读
    public boolean downloaded = false;
    public int[] themeColors;

    public BaseCatalogAdapter(Context context, String bookId, int index, int bgIndex) {
        this.context = context;
        this.bookId = bookId;
        this.selectionIndex = index;
        this.bgIndex = bgIndex;
        // Colors are fetched once here and indexed by subclasses when binding rows.
        this.themeColors = ReadCatalogViewProxy.getColorValues();
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemsWithSort(List<T> items, BaseReadSlideCatalogFragment.ScrollDirection sortType) {
        // The direction is stored before setItems so the redraw it triggers already uses the new
        // direction.
        this.sortType = sortType;
        this.setItems(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatalogViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.torlebex.qmreader.R.layout.reader_catalog_item, null);
            holder = new CatalogViewHolder();
            holder.titleView = ((TextView) (convertView.findViewById(R.id.tv_chapter_title)));
            holder.consumeView = ((TextView) (convertView.findViewById(R.id.tv_chapter_consume)));
            convertView.setTag(holder);
        } else {
            holder = (CatalogViewHolder) convertView.getTag();
        }
        // getCount returns 0 while items is null, so rows are only requested once a list has been
        // set.
        bindItemView(holder, items.get(position), position);
        return convertView;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract void bindItemView(CatalogViewHolder holder, T item, int position);

    public static class CatalogViewHolder {
        public TextView titleView;
        public TextView consumeView;
    }
}
