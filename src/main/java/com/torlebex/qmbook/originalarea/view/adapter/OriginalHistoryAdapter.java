/*
 * Binds a ranked list of catalog books followed by one footer row. setData stores the list and
 * redraws. getItemCount adds the footer, and getItemViewType and onBindViewHolder treat the last
 * position as the footer and every other position as a book row. bindItem sets rank badges, tags
 * and the cover, and wires clicks that open the book detail or, for removed books, only show a
 * toast. When a row is attached, a show statistic runs on a background executor in ShowStatTask,
 * and each entity's counted flag limits that event to one per entity.
 */
package com.torlebex.qmbook.originalarea.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.StatisticsAgent;

public class OriginalHistoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Only the footer id is compared in onCreateViewHolder; any other view type inflates a book
     * row.
     */
    public static final int CONTENT_VIEW_TYPE = 0x10;
    public static final int FOOTER_VIEW_TYPE = 0x11;
    public final Context context;
    /**
     * Both colours are resolved once in the constructor. The removed colour greys the titles of
     * removed books and the title colour is used for all others.
     */
    public final int removedColor;
    public final int titleColor;
    public List<CatalogEntity> catalogs;

    public OriginalHistoryAdapter(Context context) {
        this.context = context;
        titleColor = ContextCompat.getColor(context, R.color.color_222222);
        removedColor = ContextCompat.getColor(context, R.color.color_999999);
    }

    @Override
    public int getItemCount() {
        // Example: 5 catalogs give 6 items, with position 5 as the footer. An empty list gives 0,
        // so no footer shows on its own.
        return TextUtil.isEmpty(catalogs) ? 0 : catalogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = getItemCount() - 1;
        // The pos >= 0 test covers the empty case, where getItemCount() - 1 is -1.
        if (pos >= 0 && position == pos) {
            return FOOTER_VIEW_TYPE;
        }
        return CONTENT_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Guards against a bind that arrives before any data has been set.
        if (catalogs == null) {
            return;
        }
        if (position == getItemCount() - 1) {
            bindFooter(holder);
        } else {
            // Positions before the footer map directly to indexes in catalogs.
            CatalogEntity entity = catalogs.get(position);
            if (entity == null) {
                return;
            }
            bindItem(holder, entity, position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (FOOTER_VIEW_TYPE == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.ranking_must_read_footer_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.original_history_right_content_item, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (TextUtil.isNotEmpty(catalogs)) {
                // For the footer row the adapter position equals catalogs.size(), so catalogs.get
                // throws and the catch skips the statistic. The same happens for a holder whose
                // position is -1.
                int position = holder.getAdapterPosition();
                BackgroundExecutor.execute(new ShowStatTask(catalogs.get(position)));
            }
        } catch (Exception ignored) {
            //do nothing
        }
    }

    /**
     * Keeps the caller's list reference and rebinds every row; later changes to that list only
     * show after another notify.
     */
    public void setData(@NonNull List<CatalogEntity> catalogEntities) {
        this.catalogs = catalogEntities;
        notifyDataSetChanged();
    }

    /**
     * The footer hides its check-more view and shows the slogan image instead.
     */
    public final void bindFooter(@NonNull BaseViewHolder holder) {
        holder.getView(R.id.check_more_rank).setVisibility(View.GONE);
        holder.setVisible(R.id.img_slogan, true);
    }


    /**
     * Both branches set the removed marker, the tag layout and the click listener, because holders
     * are recycled between removed and normal books.
     */
    public final void bindItem(@NonNull BaseViewHolder holder, @NonNull final CatalogEntity entity, int position) {
        boolean isRemoved = entity.isRemoved();
        // 书籍标题
        TextView title = holder.getView(R.id.book_title_tv);
        title.setText(entity.getTitle());
        title.setTextColor(isRemoved ? removedColor : titleColor);
        // ⚠️已下架
        holder.getView(R.id.removed_cover).setVisibility(isRemoved ? View.VISIBLE : View.GONE);
        // 标签
        holder.setText(R.id.book_tag_tv, entity.getSub_title());
        // rank 排序
        holder.setText(R.id.book_num_tv, String.valueOf(position + 1));
        // Positions 0 to 2 get the first, second and third badge images and hide the number text.
        // From position 3 on, the generic badge shows with the number, so position 3 shows 4.
        int imageResId;
        switch (position) {
            case 0:
                imageResId = R.drawable.classify_icon_ranking_first;
                break;
            case 1:
                imageResId = R.drawable.classify_icon_ranking_second;
                break;
            case 2:
                imageResId = R.drawable.classify_icon_ranking_third;
                break;
            default:
                imageResId = R.drawable.classify_icon_ranking_four;
                break;
        }
        ((ImageView) holder.getView(R.id.book_num_Image)).setImageResource(imageResId);
        holder.setVisible(R.id.book_num_tv, position > 2);
        // 封面
        holder.setImageURI(R.id.book_cover_iv, entity.getImage_link());
        View removedView = holder.getView(R.id.removed_img);
        LinearLayout tagLayout = holder.getView(R.id.book_num_tag);
        if (isRemoved) {
            // 显示下架标签
            removedView.setVisibility(View.VISIBLE);
            // 隐藏tag命中标签
            tagLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed books still report a click statistic, with [action] in the stat code
                    // replaced by _click, but they only show a toast and do not navigate.
                    if (TextUtil.isNotEmpty(entity.getStat_code())) {
                        String code = entity.getStat_code().replace("[action]", "_click");
                        StatisticsAgent.onEvent(code, entity.getStat_params());
                    }
                    SetToast.setNewToastIntShort(v.getContext(), "该书籍已下架", Gravity.CENTER);
                }
            });
        } else {
            // 隐藏下架的
            removedView.setVisibility(View.GONE);
            //item点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps return before both the navigation and the click
                    // statistic.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    BookNavigator.startBookDetail(context, entity.getId());
                    if (TextUtil.isNotEmpty(entity.getStat_code())) {
                        String code = entity.getStat_code().replace("[action]", "_click");
                        StatisticsAgent.onEvent(code, entity.getStat_params());
                    }
                }
            });
            List<String> tags = entity.getBook_tag_list();
            // At most two tags are shown: the first on the left, and the second on the right, or
            // empty text when there is only one.
            if (TextUtil.isNotEmpty(tags)) {
                holder.setVisible(R.id.book_num_tag, true)
                        .setText(R.id.book_num_tag_left, tags.get(0))
                        .setText(R.id.book_num_tag_right, tags.size() > 1 ? tags.get(1) : "");
            } else {
                holder.setVisible(R.id.book_num_tag, false);
            }
        }
    }

    /**
     * Sends the show statistic for one entity. The counted flag is set before sending, so
     * attaching the same entity's row again does not report it twice.
     */
    public static class ShowStatTask implements Runnable {
        public final CatalogEntity entity;

        public ShowStatTask(CatalogEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            if (entity == null || entity.isCounted()) {
                return;
            }
            entity.setCounted(true);
            if (TextUtil.isNotEmpty(entity.getStat_code())) {
                // Same stat code as the click event, with [action] replaced by _show.
                String code = entity.getStat_code().replace("[action]", "_show");
                StatisticsAgent.onEvent(code, entity.getStat_params());
            }
        }
    }

}
