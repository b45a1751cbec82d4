/*
 * Lists story rankings as rows with rank number and badge, cover, title, author and sub-title,
 * taken from the books of a RankListEntity. setRankData stores the entity and its books, records a
 * status when the books are empty, and refreshes all rows. showLoadStatus and applyRankList only
 * change the stored entity and refresh. A tap on a row builds a KMBook from the catalog entry and
 * opens it through the book router. Both showing and tapping a row send statistics events built
 * from its stat code.
 */
package com.torlebex.qmbook.ranking.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 故事榜单内容适配器
 */
public class RankingStoryContentAdapter extends RecyclerView.Adapter<RankingStoryContentAdapter.StoryItemViewHolder> {

    /**
     * Row data; null or empty gives zero rows.
     */
    public List<CatalogEntity> books;//目录数据列表
    public RankListEntity rankList;//榜单列表
    public final Context context;


    public RankingStoryContentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public StoryItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View content = LayoutInflater.from(context).inflate(R.layout.ranking_story_content_item, viewGroup, false);
        return new StoryItemViewHolder(content);
    }

    /**
     * With no books, status 3 is written to the rank list. The row count still comes from books,
     * so the list stays empty.
     */
    public final void showEmptyIfNeeded() {
        if (TextUtil.isEmpty(books)) {
            showLoadStatus(3);
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * Out-of-range positions give null. books must already be non-null, which holds whenever
     * getItemCount has reported rows.
     */
    public final CatalogEntity getItemAt(int position) {
        return position >= 0 && position < books.size() ? books.get(position) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull StoryItemViewHolder viewHolder, final int position) {
        final CatalogEntity book = getItemAt(position);
        if (book == null) {
            return;
        }
        StoryItemViewHolder.getRankNumberView(viewHolder).setText(String.valueOf(position + 1));
        // Same badge rule as the right content list: positions 0 to 2 have their own backgrounds,
        // and later ones share one.
        int rankImageId = position == 0 ? R.drawable.bookstore_rank_num_bg :
                (position == 1 ? R.drawable.bookstore_rank_num2_bg : (position == 2 ? R.drawable.bookstore_rank_num3_bg : R.drawable.bookstore_rank_num4_bg));
        StoryItemViewHolder.getRankBadgeView(viewHolder).setBackground(ContextCompat.getDrawable(context, rankImageId));
        StoryItemViewHolder.getTitleView(viewHolder).setText(book.getTitle());
        StoryItemViewHolder.getAuthorView(viewHolder).setText(book.getAuthor());
        StoryItemViewHolder.getTagView(viewHolder).setText(book.getSub_title());
        StoryItemViewHolder.getCoverView(viewHolder).setImageURI(book.getImage_link());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KMBook kmBook = new KMBook();
                kmBook.setBookId(book.getId());
                // The book type is set only when the attribute type is "4"; other entries keep the
                // KMBook default.
                if ("4".equals(book.getBook_attributes_type())) {
                    kmBook.setBookType("4");
                }
                kmBook.setBookName(book.getTitle());
                kmBook.setBookImageLink(book.getImage_link());
                // Every story row opens through the same router call, with the book wrapped in a
                // CommonBook.
                UriRouter.getBookRouter().startStoryBookActivity(context, new CommonBook(kmBook, "0"), "bookstore");
                if (TextUtil.isNotEmpty(book.getStat_code())) {
                    StatisticsAgent.trackWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
                }
            }
        });
        // The show event fires on every bind, so a row scrolled back into view is reported again;
        // this adapter keeps no counted flag.
        if (TextUtil.isNotEmpty(book.getStat_code())) {
            StatisticsAgent.trackWithParams(book.getStat_code().replace("[action]", "_show"), book.getStat_params());
        }
    }

    /**
     * 显示榜单数据
     */
    public void setRankData(@NonNull RankListEntity rankList) {
        // The books replace the current rows. An empty list first records status 3 through
        // showEmptyIfNeeded, and then all rows refresh.
        this.rankList = rankList;
        books = rankList.getBooks();
        showEmptyIfNeeded();
        notifyDataSetChanged();
    }

    /**
     * 显示状态页面
     *
     * @param status 加载状态
     */
    public void showLoadStatus(int status) {
        // Creates an entity if none was set so the status has somewhere to live; the rows
        // themselves are unchanged.
        if (rankList == null) {
            rankList = new RankListEntity();
        }
        rankList.setLoadStatus(status);
        refreshItems();
    }

    public void applyRankList(@NonNull RankListEntity rankListEntity) {
        this.rankList = rankListEntity;
        refreshItems();
    }

    public final void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once, when the holder is created.
     */
    public static class StoryItemViewHolder extends RecyclerView.ViewHolder {
        public final KMImageView coverView;
        public final TextView titleView;
        public final TextView authorView;
        public final TextView tagView;
        public final TextView rankNumberView;
        public final ImageView rankBadgeView;

        public StoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.book_title_tv);
            authorView = itemView.findViewById(R.id.author_name_tv);
            tagView = itemView.findViewById(R.id.book_tag_tv);
            coverView = itemView.findViewById(R.id.book_cover_iv);
            rankNumberView = itemView.findViewById(R.id.book_num_tv);
            rankBadgeView = itemView.findViewById(R.id.book_num_Image);

        }

        /**
         * The static accessors take the holder explicitly and return its cached views.
         */
        public static TextView getTitleView(StoryItemViewHolder holder) {

            return holder.titleView;
        }

        public static TextView getAuthorView(StoryItemViewHolder holder) {
            return holder.authorView;
        }

        public static TextView getTagView(StoryItemViewHolder holder) {
            return holder.tagView;
        }

        public static KMImageView getCoverView(StoryItemViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getRankNumberView(StoryItemViewHolder holder) {
            return holder.rankNumberView;
        }

        public static ImageView getRankBadgeView(StoryItemViewHolder holder) {
            return holder.rankBadgeView;
        }
    }
}
