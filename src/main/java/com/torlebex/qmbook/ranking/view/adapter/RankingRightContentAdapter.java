/*
 * Fills the right-hand ranking list with either book rows for the chosen ranking or a single
 * status row for loading, failure or empty states. The whole adapter has one current view type
 * rather than one per row. refreshRanking, setLayoutType and showStatusLayout switch that type,
 * and getItemCount and getItemViewType follow it. updateRankData stores the total and monthly book
 * lists from a RankListEntity and points catalogs at the total list, and setMonthRankMode swaps
 * catalogs between the two. Book rows open the book detail on tap, and each row attached to the
 * window posts a one-time show event through CatalogShowTask on a background executor.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.content.Context;
import android.text.Html;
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
import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmbook.ranking.view.RankingRightView;
import com.torlebex.qmbook.widget.BookStoreRankLoadingView;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.StatisticsAgent;

/**
 * 榜单右侧内容适配器
 */
public class RankingRightContentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_CONTENT = 1;//正文内容
    public static final int TYPE_STATUS = 2;//当前状态：加载失败或空数据
    /**
     * Pixel sizes are resolved once from dimension resources in the constructor and reused on
     * every bind.
     */
    public final int smallSpacing;
    public final int spacing;
    public final int coverWidth;
    public final int coverHeight;
    public final int titleColor;
    public final int removedColor;

    /**
     * HTML placed between sub-title parts: a non-breaking space, a light gray bar, then another
     * non-breaking space.
     */
    public static final String SEPARATOR = "&#160;<font color='#ebebeb'>|</font>&#160;";
    @NonNull
    public final RankingRightView rightView;
    public final Context context;
    public final int horizontalPadding;
    /**
     * Also carries the load status that the status row reads.
     */
    public RankListEntity rankList;//榜单列表
    public List<CatalogEntity> booksList;//总榜
    public List<CatalogEntity> monthBooks;//月榜
    public List<CatalogEntity> catalogs;//目录列表
    /**
     * Single view type shared by all rows.
     */
    public int viewType = TYPE_CONTENT;
    /**
     * Last non-status type, restored by refreshRanking when no rank list is present.
     */
    public int lastContentType = TYPE_CONTENT;

    public RankingRightContentAdapter(Context context, @NonNull final RankingRightView rightview) {
        this.context = context;
        this.rightView = rightview;
        smallSpacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_3);
        spacing = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        horizontalPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_35);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_54);
        titleColor = ContextCompat.getColor(context, R.color.color_222222);
        removedColor = ContextCompat.getColor(context, R.color.color_999999);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        int resId = R.layout.ranking_right_content_item;
        switch (viewType) {
            //加载状态
            case TYPE_STATUS:
                resId = R.layout.ranking_right_load_status_item;
                break;
            default:
                break;
        }
        View view = LayoutInflater.from(context).inflate(resId, viewGroup, false);
        return new BaseViewHolder(view);
    }
    //数据刷新，显示正文或加载状态

    public final void refreshRanking() {
        // Empty or null catalogs switch to the status row with status 3, creating a rank list if
        // needed. With data and a rank list present, content rows are shown. Otherwise only the
        // previous content type is restored, with no notify.
        if (TextUtil.isEmpty(catalogs)) {
            showLoadStatus(3);
        } else if (rankList != null) {
            setLayoutType(TYPE_CONTENT);
        } else if (lastContentType > 0) {
            viewType = lastContentType;
        }
    }

    public final boolean isContentType(int type) {
        return TYPE_CONTENT == type;
    }

    /**
     * Does nothing until a rank list exists, because the status is read from it.
     */
    public final void bindLoadStatus(@NonNull BaseViewHolder viewHolder) {
        if (rankList == null) {
            return;
        }
        final BookStoreRankLoadingView loadingView = viewHolder.getView(R.id.right_loading_view);
        loadingView.notifyLoadStatus(rankList.getLoadStatus());
        KMMainEmptyDataView emptyDataView = loadingView.getEmptyDataView();
        if (emptyDataView == null) {
            return;
        }
        TextView emptyDataTextView = emptyDataView.getEmptyDataTextView();
        emptyDataTextView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        emptyDataView.setNoDataText("暂时没有书籍哦，去看看其他榜单吧~");
        // Tapping the empty view sets the loading view to status 1 and asks the right view to load
        // the ranking again.
        loadingView.setEmptyViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.notifyLoadStatus(1);
                rightView.refreshRanking();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Status mode always shows exactly one row, whatever catalogs holds.
        if (viewType == TYPE_STATUS) {
            return 1;
        }
        return catalogs == null ? 0 : catalogs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public final void bindCatalogItem(@NonNull BaseViewHolder viewHolder, @NonNull final CatalogEntity catalog, final int position) {
        viewHolder.setText(R.id.book_title_tv, catalog.getTitle());
        viewHolder.setText(R.id.book_num_tv, String.valueOf(position + 1));
        // Positions 0, 1 and 2 get their own badge backgrounds; every later position shares the
        // fourth one.
        int rankImageId = position == 0 ? R.drawable.bookstore_rank_num_bg :
                (position == 1 ? R.drawable.bookstore_rank_num2_bg : (position == 2 ? R.drawable.bookstore_rank_num3_bg : R.drawable.bookstore_rank_num4_bg));
        ((ImageView) viewHolder.getView(R.id.book_num_Image)).setBackground(ContextCompat.getDrawable(context, rankImageId));
        View frameLayout = viewHolder.getView(R.id.item_layout);
        // The first row gets the smaller top padding and every other row the larger one; the
        // remaining paddings are kept as they are.
        int intervalSpace = position == 0 ? smallSpacing : spacing;
        frameLayout.setPadding(frameLayout.getPaddingStart(), intervalSpace, frameLayout.getPaddingEnd(), frameLayout.getPaddingBottom());
        // replaceAll takes a regex, so the bar is escaped. For example, "A|B" becomes "A", the
        // separator HTML, then "B", which Html.fromHtml renders.
        viewHolder.setText(R.id.book_tag_tv, Html.fromHtml(catalog.getSub_title().replaceAll("\\|", SEPARATOR)));
        viewHolder.setImageURI(R.id.book_cover_iv, catalog.getImage_link(), coverWidth, coverHeight);
        boolean removed = catalog.isRemoved();
        View removedCover = viewHolder.getView(R.id.removed_img);
        LinearLayout hotLayout = viewHolder.getView(R.id.book_num_tag);
        TextView lastTv = viewHolder.getView(R.id.book_title_tv);
        lastTv.setText(catalog.getTitle());
        // Removed books get a gray title and the removed overlays, and their heat and tag views
        // are hidden.
        lastTv.setTextColor(removed ? removedColor : titleColor);
        viewHolder.getView(R.id.removed_cover).setVisibility(removed ? View.VISIBLE : View.GONE);
        TextView heatView = viewHolder.getView(R.id.book_num_hot);
        if (removed) {
            removedCover.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.GONE);
            // A removed book cannot be opened: a tap only records the click events and shows a
            // short centered toast.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stat code holds an "[action]" placeholder, replaced with "_click" here
                    // and with "_show" in CatalogShowTask.
                    if (TextUtil.isNotEmpty(catalog.getStat_code())) {
                        StatisticsAgent.trackWithParams(catalog.getStat_code().replace("[action]", "_click"), catalog.getStat_params());
                    }
                    StatisticsAgent.track("bs-rank_list_#_click");
                    SetToast.setNewToastIntShort(v.getContext(), "该书籍已下架", Gravity.CENTER);
                }
            });
            heatView.setVisibility(View.GONE);
        } else {
            removedCover.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeated taps are dropped before the detail page opens.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    BookNavigator.startBookDetail(context, catalog.getId());
                    if (TextUtil.isNotEmpty(catalog.getStat_code())) {
                        StatisticsAgent.trackWithParams(catalog.getStat_code().replace("[action]", "_click"), catalog.getStat_params());
                    }
                    StatisticsAgent.track("bs-rank_list_#_click");
                }
            });
            List<String> strings = catalog.getBook_tag_list();
            if (TextUtil.isNotEmpty(strings)) {
                // The first two tags are joined with no separator, e.g. ["A","B","C"] shows "AB";
                // a single tag shows alone.
                String tag = strings.get(0) + (strings.size() > 1 ? strings.get(1) : "");
                viewHolder.setVisible(R.id.book_num_tag, true).setText(R.id.book_num_tag_left, tag);
            } else {
                viewHolder.setVisible(R.id.book_num_tag, false);
            }
            heatView.setVisibility(View.VISIBLE);
            heatView.setText(catalog.getHeat_number());
        }
    }


    /**
     * 刷新右侧榜单列表
     *
     * @param rankList
     */
    public void updateRankData(@NonNull RankListEntity rankList) {
        // catalogs starts on the total list, and setMonthRankMode can later switch it to the
        // monthly list. refreshRanking chooses between rows and status before the full refresh.
        this.rankList = rankList;
        this.booksList = rankList.getBooks();
        this.monthBooks = rankList.getMonth_books();
        this.catalogs = booksList;
        refreshRanking();
        notifyDataSetChanged();
    }

    /**
     * 设置正文内容的显示类型
     *
     * @param type
     */
    public final void setLayoutType(int type) {
        // Status is never stored as lastContentType, so content mode can be restored later.
        if (type != TYPE_STATUS) {
            lastContentType = type;
        }
        this.viewType = type;
    }

    /**
     * 显示状态页面
     *
     * @param status
     */
    public void showLoadStatus(int status) {
        // A placeholder entity is created so the status row has a place to read the status from.
        if (rankList == null) {
            rankList = new RankListEntity();
        }
        rankList.setLoadStatus(status);
        showStatusLayout();
    }

    /**
     * Replaces the entity and shows its status without changing catalogs.
     */
    public void applyRankList(@NonNull RankListEntity rankListEntity) {
        this.rankList = rankListEntity;
        showStatusLayout();
    }

    /**
     * 刷新状态显示榜单数据
     */
    public final void showStatusLayout() {
        setLayoutType(TYPE_STATUS);
        notifyDataSetChanged();
    }

    /**
     * 设置月榜
     *
     * @param isMonth 是否月榜
     */
    public void setMonthRankMode(boolean isMonth) {
        // Swaps lists without reloading; an empty chosen list falls into the status row through
        // refreshRanking.
        if (isMonth) {
            catalogs = monthBooks;
        } else {
            catalogs = booksList;
        }
        refreshRanking();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Status holders bind the load status. Content holders bind the catalog at the same
        // position and skip null entries.
        if (viewHolder.getItemViewType() == TYPE_STATUS) {
            bindLoadStatus(viewHolder);
        } else if (catalogs != null && catalogs.get(position) != null) {
            bindCatalogItem(viewHolder, catalogs.get(position), position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // Each content row coming on screen posts a show task for its catalog. Any exception,
            // such as getAdapterPosition returning -1 during a data change, is swallowed so
            // attaching the view still completes.
            if (isContentType(holder.getItemViewType()) && TextUtil.isNotEmpty(catalogs)) {
                BackgroundExecutor.execute(new CatalogShowTask(catalogs.get(holder.getAdapterPosition())));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runnable that records at most one show event per catalog entity, using the entity's counted
     * flag.
     */
    public static class CatalogShowTask implements Runnable {
        public final CatalogEntity catalog;

        public CatalogShowTask(CatalogEntity catalog) {
            this.catalog = catalog;
        }

        @Override
        public void run() {
            if (catalog == null) {
                return;
            }
            if (!catalog.isCounted()) {
                // The flag is set before tracking, so later attaches of the same entity skip it
                // even when there is no stat code.
                catalog.setCounted(true);
                if (TextUtil.isNotEmpty(catalog.getStat_code())) {
                    StatisticsAgent.trackWithParams(catalog.getStat_code().replace("[action]", "_show"), catalog.getStat_params());
                }
            }
        }
    }
}
