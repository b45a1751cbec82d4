/*
 * Adapter for a list of titled categories in which the row at selectedIndex is drawn selected, in
 * bold white text, and the rest in normal color_222222 text. updateCategories swaps in the list
 * and the selection and rebinds every row. A tap records the tapped position as selected and
 * forwards it to the registered listener.
 */
package com.torlebex.qmbook.ranking.view.widget.ranking;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmsdk.R;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.annotations.NonNull;

import java.util.List;

import unnamed.ClickUtil;

public class RankingSlidAdapter<T extends TitleEntity> extends RecyclerView.Adapter<RankingSlidAdapter.CategoryViewHolder> {
    public List<T> categories;
    public int selectedIndex;
    public Context context;

    public OnCategoryClickListener<T> clickListener;

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slid_view_item, parent, false);
        // The context is kept for colour lookups in onBindViewHolder, so binding relies on at
        // least one holder having been created here.
        this.context = parent.getContext();
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // With no list nothing is bound; getItemCount is then 0 anyway.
        if(TextUtil.isEmpty(categories)) return;
        T category = categories.get(position);
        if (category == null)
            return;
        // Example: with selectedIndex 1, position 1 is bold and white while positions 0 and 2 are
        // normal in color_222222.
        if (position == selectedIndex) {
            holder.titleView.setSelected(true); // 设置选中状态
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.titleView.setSelected(false); // 设置未选中状态
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_222222));
        }
        holder.titleView.setText(category.getTitle());

        // 设置点击事件监听器
        if (clickListener != null) {
            // Only rows bound while a listener is set get a click handler; position and category
            // are captured from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil.isFastClick reports as too quick are dropped before the
                    // selection changes.
                    if (ClickUtil.isFastClick())return;

                    // Only the field changes here; row styling follows on the next bind, for
                    // example after updateCategories.
                    selectedIndex = position; // 更新选中索引
                    clickListener.onCategoryClick(v, position, category);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    // 更新数据和选中索引
    public void updateCategories(List<T> newCategories, int newSelectedIndex) {
        // Stores the caller's list itself, not a copy, and notifyDataSetChanged rebinds every row
        // with the new selection.
        this.categories = newCategories;
        this.selectedIndex = newSelectedIndex;
        notifyDataSetChanged(); // 刷新RecyclerView
    }

    public void setOnCategoryClickListener(OnCategoryClickListener<T> listener) {
        this.clickListener = listener;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.category_item);
        }
    }

    // 定义一个接口，用于处理点击事件
    public interface OnCategoryClickListener<T extends TitleEntity> {
        void onCategoryClick(View view, int position, T category);
    }
}
