/*
 * Drives the left-hand list of ranking categories, binding each RankEntity to a row that shows
 * either a text title or, for certain list types, an image. It stores one selected index. The
 * selected row is drawn bold and dark with its indicator line, and every other row is drawn plain
 * or as an icon. Callers load data and the selection through updateEntities or
 * setSelectedPosition, and both end in a full notifyDataSetChanged. Row taps go to the registered
 * OnItemClickListener as a position, so the caller decides whether to change the selection.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.RankingResponse.RankEntity;
import com.torlebex.qmbook.ranking.view.widget.RankingRelativeLayout;
import com.torlebex.qmbook.ranking.viewmodel.BookRankingViewModel;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单页左侧列表适配器
 */
public class RankingLeftAdapter extends RecyclerView.Adapter<RankingLeftAdapter.LeftItemViewHolder> {
    /**
     * Index of the highlighted row. The initial -1, or any value outside the list, leaves every
     * row unselected.
     */
    public int selectedPosition = -1;
    @NonNull
    public final List<RankEntity> rankEntities = new ArrayList<>();
    public final String tabType;
    public OnItemClickListener itemClickListener;

    public RankingLeftAdapter(String type) {
        this.tabType = type;
    }

    @Override
    public void onBindViewHolder(@NonNull LeftItemViewHolder holder, int position) {
        RankEntity rankEntity = rankEntities.get(position);
        // The selected row always shows its text title and hides the icon, even for entries that
        // would otherwise show an image.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(holder.itemView.getResources().getColor(R.color.color_222222));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.titleView.setText(rankEntity.getTitle());
            holder.itemView.setSelected(true);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            // An image replaces the title only for unselected rows whose entity asks for it and
            // whose type passes the view model check; "top_list" and "leap_list" each get their
            // own drawable.
            if (rankEntity.isShowImage() && BookRankingViewModel.isTopOrLeapList(rankEntity.getType())) {
                if ("top_list".equals(rankEntity.getType())) {
                    holder.iconView.setImageResource(R.drawable.original_list_billboard);
                } else if ("leap_list".equals(rankEntity.getType())) {
                    holder.iconView.setImageResource(R.drawable.original_list_leap);
                }
                holder.titleView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setText(rankEntity.getTitle());
                // Color, typeface and visibility are all set again here because holders are
                // recycled and may still carry the selected style from an earlier row.
                holder.titleView.setTextColor(holder.itemView.getResources().getColor(R.color.color_666666));
                holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setSelected(false);
            holder.lineView.setVisibility(View.INVISIBLE);
        }

        // Divider visibility depends only on the entity, not on the selection.
        if (rankEntity.isShowDivide()) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        // Only a RankingRelativeLayout root can show the must-read mark; other roots skip this
        // step.
        if (holder.itemView instanceof RankingRelativeLayout) {
            ((RankingRelativeLayout) holder.itemView).setMustRead(rankEntity.isMustRead());
        }

        // The position is read at bind time and captured in the listener, so the callback reports
        // the row's layout position as of its last bind.
        final int layoutPosition = holder.getLayoutPosition();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(layoutPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rankEntities.size();
    }

    @NonNull
    @Override
    public LeftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_left_list_item, parent, false);
        return new LeftItemViewHolder(view);
    }

    /**
     * Replaces all rows with the given list, and a null list leaves the adapter empty. Setting the
     * selection then triggers the single full refresh, so callers need not notify separately.
     */
    public void updateEntities(List<RankEntity> list, int selected) {
        rankEntities.clear();
        if (list != null) {
            rankEntities.addAll(list);
        }
        setSelectedPosition(selected);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class LeftItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View lineView;
        public KMImageView iconView;
        public View dividerView;

        public LeftItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.left_menu_layout_tv);
            lineView = itemView.findViewById(R.id.left_menu_layout_line);
            iconView = itemView.findViewById(R.id.left_menu_layout_image);
            dividerView = itemView.findViewById(R.id.left_menu_divide);
        }
    }

    /**
     * Returns null when the list is empty or the stored index is out of range, e.g. the initial
     * -1, or index 5 with three entries.
     */
    public RankEntity getSelectedEntity() {
        if (!TextUtil.isEmpty(rankEntities) && selectedPosition >= 0 && selectedPosition < rankEntities.size()) {
            return rankEntities.get(selectedPosition);
        }
        return null;
    }

    /**
     * Returns the adapter's own backing list, so changes made through it alter the rows without
     * any notify.
     */
    public List<RankEntity> getEntities() {
        return rankEntities;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnItemClickListener {
        /**
         * 点击左侧目录回调
         *
         * @param position 位置
         */
        void onClick(int position);
    }

}
