/*
 * Binds a flat list of search suggestion entries into three kinds of row: item type 163 gets a
 * plain line layout, 162 gets a module title, and every other type gets a result row with an icon,
 * a name, an optional tag and an optional subtitle. updateEntities replaces the whole list and
 * redraws it. Result rows take their icon and tag from the first matching entity kind and report
 * taps through OnItemClickListener. Each time a row is attached, its entity is looked up on the
 * calling thread and its show statistic is sent from BackgroundExecutor.
 */
package com.torlebex.qmbook.search.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchAssociateEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.StatisticsAgent;

/**
 * 搜索联想词
 */
public class SearchThinkResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Only refilled through updateEntities, which copies the entries, so lists passed in are not
     * kept.
     */
    public final List<SearchAssociateEntity> entities;
    public final Context context;
    /**
     * Edge length in pixels for square remote icons, taken from a 30 dp dimension.
     */
    public final int imageSize;
    public OnItemClickListener itemClickListener;

    public SearchThinkResultAdapter(Context context)
    {
        this.context = context;
        this.entities = new ArrayList<>();
        this.imageSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
    }

    public List<SearchAssociateEntity> getEntities()
    {
        return entities;
    }

    /**
     * Checks entity kinds in a fixed order and applies only the first match, so an entity that is
     * both a tag and an author gets the tag look. resetViews must run first: only some branches
     * set the subtitle or tag, and a recycled holder would otherwise keep stale ones.
     */
    public void bindResult(@NonNull ResultViewHolder holder, int position, @NonNull SearchAssociateEntity model)
    {

        if (model.isAssociateAccurateModule())
        {
            // The circular placeholder is set before the remote image is requested at imageSize by
            // imageSize.
            holder.imageView.setPlaceholderImage(R.drawable.book_placeholder_circle);
            holder.imageView.setImageURI(model.getImage_link(), imageSize, imageSize);
        } else if (model.isCurrentSearch())
        {
            holder.imageView.setImageResource(R.drawable.search_related_search_big);
            if (TextUtil.isNotEmpty(model.getSub_title()))
            {
                holder.subTitleView.setText(model.getSub_title());
                holder.subTitleView.setVisibility(View.VISIBLE);
            } else
            {
                holder.subTitleView.setVisibility(View.GONE);
            }
        } else if (model.isCategory())
        {
            holder.imageView.setImageResource(R.drawable.search_related_tag_classify);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(context.getString(R.string.search_think_result_tag_one));
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.standard_font_999));
            holder.tagView.setBackgroundResource(R.drawable.book_store_one_book_shape3);
        } else if (model.isTag())
        {
            holder.imageView.setImageResource(R.drawable.search_related_tag_tag);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(context.getString(R.string.search_think_result_tag_two));
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.standard_font_999));
            holder.tagView.setBackgroundResource(R.drawable.book_store_one_book_shape3);
        } else if (model.isAuthor())
        {
            holder.imageView.setImageResource(R.drawable.search_related_tag_author);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(context.getString(R.string.search_think_result_tag_three));
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
            holder.tagView.setBackgroundResource(R.drawable.search_shape_tag_result_three);
        } else if (model.isPrefixSearch())
        {
            holder.imageView.setImageResource(R.drawable.search_related_search);
        } else if (model.isAssociateSimilarModule())
        {
            holder.imageView.setImageResource(R.drawable.search_related_search);
        }
        // The divider is set on every bind because resetViews leaves it untouched.
        holder.lineView.setVisibility(model.isHideLine() ? View.GONE : View.VISIBLE);
        String title = model.getTitle();
        if (TextUtil.isNotEmpty(title))
        {
            // An empty title keeps the blank name left by resetViews.
            holder.nameView.setText(TextUtil.fromHtml(title));
        }
        // A listener set after binding reaches only rows bound later; the click passes the
        // position captured at this bind.
        if (itemClickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickListener.onItemClick(position, model);
                }
            });
        }
    }

    /**
     * Clears and refills the adapter's own list, so the list passed in, such as a cached one, is
     * left unchanged. The whole list is then redrawn.
     */
    public void updateEntities(List<SearchAssociateEntity> entities)
    {
        if (this.entities.size() > 0)
        {
            this.entities.clear();
        }
        this.entities.addAll(entities);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // An empty list or an out-of-range position falls back to RecyclerView's default type 0,
        // which onCreateViewHolder turns into a result row.
        if (TextUtil.isNotEmpty(entities) && position < entities.size())
        {
            return entities.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final SearchAssociateEntity entity = entities.get(position);
        // A null entry keeps its slot but is hidden.
        if (entity == null)
        {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Space-line entries bind nothing beyond a debug log.
        if (entity.isSpaceLine())
        {
            LogCat.d("[hxg]", "isSpaceLine");
        } else if (entity.isTitle())
        {
            if (TextUtil.isNotEmpty(entity.getModule_title()))
            {
                // The cast assumes title entities report item type 162, so the holder is a
                // TitleViewHolder; if isTitle and getItemType disagree, this cast throws
                // ClassCastException.
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.clearTitle();
                titleViewHolder.titleView.setText(entity.getModule_title());
                holder.itemView.setVisibility(View.VISIBLE);
            } else
            {
                // A title entry without a module title is hidden rather than shown blank.
                holder.itemView.setVisibility(View.GONE);
            }
        } else
        {
            // Every remaining entry must have a ResultViewHolder, which onCreateViewHolder gives
            // to all types other than 162 and 163.
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            resultViewHolder.resetViews();
            bindResult(resultViewHolder, position, entity);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (163 == viewType)
        {
            return new LineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.line_item_layout, parent, false));
        }

        if (162 == viewType)
        {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_think_title_item, parent, false));
        }

        return new ResultViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_think_result, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition returns -1 (NO_POSITION) while an update is pending; ShowStatRunnable
        // ignores negative positions, so such rows send no statistic.
        int position = holder.getAdapterPosition();
        // Runs on every attach, so a row scrolled out and back reports its show statistic again.
        // The entity is resolved in the constructor, on this thread, so the background task does
        // not read the list.
        BackgroundExecutor.execute(new SearchThinkResultAdapter.ShowStatRunnable(new SoftReference<>(this), position));
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position, @NonNull SearchAssociateEntity entity);
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder
    {
        public KMImageView imageView;
        public TextView nameView;
        public TextView tagView;
        public TextView subTitleView;
        public View lineView;

        public ResultViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.search_think_result_image);
            nameView = itemView.findViewById(R.id.search_think_result_name);
            tagView = itemView.findViewById(R.id.search_think_result_tag);
            subTitleView = itemView.findViewById(R.id.sub_title_tv);
            lineView = itemView.findViewById(R.id.line);
        }

        /**
         * Returns the row to a blank state: no image, empty name and subtitle, and tag and
         * subtitle hidden; bindResult sets the divider itself.
         */
        public void resetViews()
        {
            imageView.setImageResource(0);
            nameView.setText("");
            tagView.setVisibility(View.GONE);
            subTitleView.setText("");
            subTitleView.setVisibility(View.GONE);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView titleView;

        public TitleViewHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.module_title_tv);
        }

        /**
         * findViewById returns null when the layout lacks the id, so the clear is guarded.
         */
        public void clearTitle()
        {
            if (titleView != null)
            {
                titleView.setText("");
            }
        }
    }

    public static class LineViewHolder extends RecyclerView.ViewHolder
    {

        public LineViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Captures one entity when constructed and reports its show statistic when run, so it must be
     * constructed where the adapter list may be read.
     */
    public static class ShowStatRunnable implements Runnable
    {
        public SearchAssociateEntity entity;

        public ShowStatRunnable(@NonNull SoftReference<SearchThinkResultAdapter> srAdapter, int position)
        {
            if (srAdapter == null || position < 0)
            {
                return;
            }
            SearchThinkResultAdapter adapter = srAdapter.get();
            if (adapter != null && !TextUtil.isEmpty(adapter.getEntities()) && position < adapter.getEntities().size())
            {
                entity = adapter.getEntities().get(position);
            }
        }

        @Override
        public void run()
        {
            // Any throwable from tracking is swallowed so it does not escape on the executor
            // thread.
            try
            {
                // No entity was captured if the position was negative, the reference was cleared,
                // or the index was out of range.
                if (entity == null)
                {
                    return;
                }
                // A dedicated show code takes precedence; only author, category and tag entries
                // fall back to the click stat code. In both cases "[action]" becomes "_show", so
                // "x[action]" is sent as "x_show".
                if (TextUtil.isNotEmpty(entity.getShow_stat_code()))
                {
                    StatisticsAgent.trackEventWithParams(entity.getShow_stat_code().replace("[action]", "_show"), entity.getShow_stat_params());
                } else if (entity.isAuthor() || entity.isCategory() || entity.isTag())
                {
                    if (TextUtil.isNotEmpty(entity.getStat_code()))
                    {
                        StatisticsAgent.trackEventWithParams(entity.getStat_code().replace("[action]", "_show"), entity.getStat_params());
                    }
                }
            } catch (Throwable ignore)
            {

            }
        }
    }
}
