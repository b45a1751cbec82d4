/*
 * Binds a list of CatalogEntity books as ranked rows followed by a single footer row, and rows
 * flagged isHeader get a MustReadTopView holder. setBooks replaces the list, tab type, history
 * flag and click listener together and refreshes everything; while the list is empty the adapter
 * reports no rows at all. Each book row shows a medal or number for its rank, its cover, a
 * tappable read-ratio badge and a tagged reason line, with a grey look for removed books. Clicks
 * and first-time exposures go to StatisticsAgent using the entity's stat code, with "[action]"
 * replaced by "_click" or "_show".
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.model.entity.ReadFactorEntity;
import com.torlebex.qmbook.widget.MustReadTopView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.TagTextBinder;

public class MustReadRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int TYPE_CONTENT = 17;
    public static final int TYPE_FOOTER = 18;
    public static final int TYPE_HEAD = 16;
    /**
     * Created on first use by getTagDrawable and kept for the adapter's lifetime.
     */
    public Drawable removedTagDrawable, normalTagDrawable;
    public final int removedTitleColor, normalTitleColor;
    /**
     * Resolved once from dimension resources and passed as the target size when each cover image
     * loads.
     */
    public final int itemHeight;
    public final int coverWidth;
    public List<CatalogEntity> books;
    public String tabType;
    public FactorClickListener factorClickListener;
    /**
     * Chooses the footer's look: the slogan image for history lists, the check-more button
     * otherwise.
     */
    public boolean isHistory;

    public MustReadRankingAdapter(Context context) {
        this.context = context;
        normalTitleColor = ContextCompat.getColor(context, R.color.color_222222);
        removedTitleColor = ContextCompat.getColor(context, R.color.color_999999);
        // Title colors are resolved once here and switched per row by the removed flag.
        itemHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_51);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_68);
    }

    /**
     * Loads the tag drawable once per state and fixes its bounds from the dp_63 and dp_13
     * dimensions, so later calls return the same sized object. The drawable is loaded with the
     * context argument, while its size always comes from the adapter's own context.
     */
    public final Drawable getTagDrawable(Context context, boolean removed) {
        if (removed) {
            if (removedTagDrawable == null) {
                removedTagDrawable = ContextCompat.getDrawable(context, R.drawable.classify_tag_reason_gray);
                removedTagDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(this.context, R.dimen.dp_63),
                        KMScreenUtil.getDimensPx(this.context, R.dimen.dp_13));
            }
            return removedTagDrawable;
        } else {
            if (normalTagDrawable == null) {
                normalTagDrawable = ContextCompat.getDrawable(context, R.drawable.classify_tag_reason);
                normalTagDrawable.setBounds(0, 0, KMScreenUtil.getDimensPx(this.context, R.dimen.dp_63),
                        KMScreenUtil.getDimensPx(this.context, R.dimen.dp_13));
            }
            return normalTagDrawable;
        }
    }

    public final void bindFooter(@NonNull BaseViewHolder holder) {
        View sloganView = holder.getView(R.id.img_slogan);
        View checkMoreView = holder.getView(R.id.check_more_rank);
        // The check-more listener reads factorClickListener at click time, so it uses whichever
        // listener setBooks stored last.
        if (isHistory) {
            sloganView.setVisibility(View.VISIBLE);
            checkMoreView.setVisibility(View.GONE);
        } else {
            sloganView.setVisibility(View.GONE);
            checkMoreView.setVisibility(View.VISIBLE);
            checkMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (factorClickListener != null) {
                        factorClickListener.onCheckMoreClick();
                    }
                }
            });
        }
    }

    public final void bindTopHolder(@NonNull TopViewHolder holder, @NonNull CatalogEntity catalogEntity) {
    }

    @Override
    public int getItemCount() {
        if (TextUtil.isEmpty(books)) {
            return 0;
        }
        return books.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int allCount = getItemCount();
        // The last row is always the footer; for example, with 10 books there are 11 rows and
        // position 10 is the footer. Any other row is a header only when its entity says so.
        if (allCount <= 0) {
            return TYPE_CONTENT;
        } else if (position == allCount - 1) {
            return TYPE_FOOTER;
        } else if (TextUtil.isNotEmpty(books) && books.size() > position) {
            CatalogEntity catalogEntity = books.get(position);
            if (catalogEntity != null && catalogEntity.isHeader()) {
                return TYPE_HEAD;
            }
        }
        return TYPE_CONTENT;
    }

    public final void bindBookItem(@NonNull BaseViewHolder holder, @NonNull final CatalogEntity catalogEntity, final int position) {
        boolean removed = catalogEntity.isRemoved();
        TextView bookTv = holder.getView(R.id.book_title_tv);
        bookTv.setText(catalogEntity.getTitle());
        bookTv.setTextColor(removed ? removedTitleColor : normalTitleColor);
        holder.getView(R.id.removed_cover).setVisibility(removed ? View.VISIBLE : View.GONE);
        holder.setText(R.id.author_tv, catalogEntity.getAuthor());
        holder.setText(R.id.book_tag_tv, catalogEntity.getSub_title());
        // The rank text is position plus one, but it shows only from the fourth row on. Positions
        // 0 to 2 use the first, second and third medal images instead, and every later row uses
        // the ranking_four image behind the number; for example, position 3 shows that image with
        // "4".
        holder.setText(R.id.book_num_tv, String.valueOf(position + 1));
        int sourceId = R.drawable.classify_icon_ranking_four;
        switch (position) {
            case 0:
                sourceId = R.drawable.classify_icon_ranking_first;
                break;
            case 1:
                sourceId = R.drawable.classify_icon_ranking_second;
                break;
            case 2:
                sourceId = R.drawable.classify_icon_ranking_third;
                break;
        }
        KMImageView imageView = (KMImageView) holder.getView(R.id.book_num_Image);
        imageView.setImageResource(sourceId);
        holder.setVisible(R.id.book_num_tv, position > 2);
        holder.setImageURI(R.id.book_cover_iv, catalogEntity.getImage_link(), itemHeight, coverWidth);
        TextView ratioView = holder.getView(R.id.rank_score);
        View tagBgView = holder.getView(R.id.rank_tag_score_bg);
        View scoreLabelView = holder.getView(R.id.rank_score_label);
        View removedImgView = holder.getView(R.id.removed_img);
        // A removed book's row stays clickable only to report the click and show a short toast
        // saying the book has been taken off the shelf; no detail page opens.
        if (removed) {
            removedImgView.setVisibility(View.VISIBLE);
            tagBgView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isNotEmpty(catalogEntity.getStat_code())) {
                        StatisticsAgent.trackEventWithParams(catalogEntity.getStat_code().replace("[action]",
                                "_click"), catalogEntity.getStat_params());
                    }
                    SetToast.setNewToastIntShort(v.getContext(), "该书籍已下架", Gravity.CENTER);
                }
            });
        } else {
            removedImgView.setVisibility(View.GONE);
            tagBgView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are dropped before navigation, so a double tap opens the
                    // detail page once.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    BookNavigator.openBookDetail(context, catalogEntity.getId());
                    if (TextUtil.isNotEmpty(catalogEntity.getStat_code())) {
                        StatisticsAgent.trackEventWithParams(catalogEntity.getStat_code().replace("[action]",
                                "_click"), catalogEntity.getStat_params());
                    }
                }
            });
        }
        // The ratio, its background and its label share one listener. It builds a ReadFactorEntity
        // from the book's title and factor ratios and passes it to factorClickListener; with no
        // listener set, the tap does nothing and no event is reported.
        if (!removed && TextUtil.isNotEmpty(catalogEntity.getRead_ratio())) {
            ratioView.setText(catalogEntity.getRead_ratio());
            ratioView.setVisibility(View.VISIBLE);
            tagBgView.setVisibility(View.VISIBLE);
            scoreLabelView.setVisibility(View.VISIBLE);
            View.OnClickListener factorClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (factorClickListener != null) {
                        ReadFactorEntity readFactorEntity = new ReadFactorEntity();
                        readFactorEntity.setTitle(catalogEntity.getTitle());
                        readFactorEntity.setFactor_ratio_list(catalogEntity.getFactor_ratio_list());
                        factorClickListener.onFactorClick(readFactorEntity);
                        String statCodePoint = catalogEntity.getStat_code_read_point();
                        if (TextUtil.isNotEmpty(statCodePoint)) {
                            StatisticsAgent.trackEventWithParams(statCodePoint.replace("[action]",
                                    "_click"), catalogEntity.getStat_params());
                        }
                    }
                }
            };
            ratioView.setOnClickListener(factorClick);
            tagBgView.setOnClickListener(factorClick);
            scoreLabelView.setOnClickListener(factorClick);
        } else {
            // Listeners are cleared so that a recycled row from an earlier book cannot fire for
            // this one. INVISIBLE for removed rows keeps the badge area's space, while GONE for
            // rows without a ratio collapses it.
            ratioView.setOnClickListener(null);
            tagBgView.setOnClickListener(null);
            scoreLabelView.setOnClickListener(null);
            ratioView.setVisibility(View.GONE);
            if (removed) {
                tagBgView.setVisibility(View.INVISIBLE);
            } else {
                tagBgView.setVisibility(View.GONE);
            }
            scoreLabelView.setVisibility(View.GONE);
            ratioView.setOnClickListener(null);
            tagBgView.setOnClickListener(null);
            scoreLabelView.setOnClickListener(null);
        }
        TextView reasonTv = holder.getView(R.id.read_reason_tv);
        // The reason text is drawn with the grey or normal tag drawable to match the row's removed
        // state.
        if (TextUtil.isNotEmpty(catalogEntity.getRead_reason())) {
            TagTextBinder.setTagText(reasonTv, getTagDrawable(context, removed), catalogEntity.getRead_reason());
            reasonTv.setVisibility(View.VISIBLE);
        } else {
            reasonTv.setVisibility(View.GONE);
        }
    }

    public void setBooks(@NonNull List<CatalogEntity> items, String type,
                         boolean isHistory, FactorClickListener listener) {
        this.books = items;
        this.tabType = type;
        this.isHistory = isHistory;
        factorClickListener = listener;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (TextUtil.isEmpty(books)) {
            return;
        }
        // Book rows and the footer both use BaseViewHolder, so the last position tells them apart;
        // header rows use TopViewHolder.
        if (holder instanceof BaseViewHolder) {
            if (position == getItemCount() - 1) {
                bindFooter((BaseViewHolder) holder);
            } else {
                CatalogEntity catalogEntity = books.get(position);
                bindBookItem((BaseViewHolder) holder, catalogEntity, position);
            }
        } else if (holder instanceof TopViewHolder) {
            bindTopHolder((TopViewHolder) holder, books.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ranking_must_read_footer_item,
                    parent, false);
            return new BaseViewHolder(view);
        } else if (TYPE_HEAD == viewType) {
            // The head layout's root must be a MustReadTopView, since TopViewHolder casts the
            // inflated view to that type.
            View view = LayoutInflater.from(context).inflate(R.layout.must_read_head_item,
                    parent, false);
            return new TopViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.ranking_right_content_must_read_item,
                    parent, false);
            return new BaseViewHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Exposure is reported off the main thread. For the footer, the adapter position equals
        // books.size(), so get throws and the catch skips reporting; the same happens for a holder
        // that has no adapter position.
        try {
            if (TextUtil.isNotEmpty(books)) {
                BackgroundExecutor.execute(new ExposureTask(books.get(holder.getAdapterPosition())));
            }

        } catch (Exception e) {

        }

    }

    /**
     * Receives the footer's check-more tap and taps on a row's read-ratio badge.
     */
    public interface FactorClickListener {
        void onCheckMoreClick();

        void onFactorClick(@NonNull ReadFactorEntity readFactorEntity);

    }

    public static class ExposureTask implements Runnable {
        public final CatalogEntity catalogEntity;

        public ExposureTask(CatalogEntity catalogEntity) {
            this.catalogEntity = catalogEntity;
        }

        @Override
        public void run() {
            // setCounted marks the entity before reporting, so a row reattached later does not
            // send its show event again.
            if (catalogEntity != null && !catalogEntity.isCounted()) {
                catalogEntity.setCounted(true);
                if (TextUtil.isNotEmpty(catalogEntity.getStat_code())) {
                    StatisticsAgent.trackEventWithParams(catalogEntity.getStat_code().replace("[action]",
                            "_show"), catalogEntity.getStat_params());
                }
            }
        }
    }

    public static class TopViewHolder extends RecyclerView.ViewHolder {
        public final MustReadTopView topView;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            topView = (MustReadTopView) itemView;
        }
    }
}
