/*
 * Draws the comment header row and turns taps into state changes plus listener calls. The header
 * shows the comment count, a hot/newest switch and a strip of tags. The hot field holds the
 * selected order; a tap updates it through setSelected, which redraws the row and then notifies
 * the listener. The row count comes from count, so the header shows only after setCount gives it a
 * positive value. Tags and the total come from the bound BookCommentResponse, and commentCount
 * covers the total when the response has none.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The row above a book's comments: the comment count, the order (hot "1" or newest "0") and the
 * tags of the comments. A tap on the other order or on a tag tells the listener, which loads the
 * comments again.
 */
public class TabItem extends BaseDelegate {
    /**
     * Rows this delegate takes, as returned by getCount; it stays 0 (no header) until setCount is
     * called.
     */
    public int count;
    public BookCommentResponse commentResponse;
    public TabItemListener listener;
    public String bookId;
    public String source;
    public String commentCount;
    /**
     * Starts on the hot order, so before any setSelected call the "1" tab is the one drawn dark.
     */
    public String hot = "1";
    public boolean showBanner;
    /** The hot / newest switch; the book detail's comment section has none (its listener keeps one order). */
    public boolean sortable = true;

    public TabItem() {
        super(R.layout.comment_tab_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void bindResponse(BookCommentResponse response) {
        this.commentResponse = response;
    }

    public BookCommentResponse getCommentResponse() {
        return commentResponse;
    }

    public void setListener(TabItemListener listener) {
        this.listener = listener;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    /**
     * Selects an order ("1" hot, "0" newest) without telling the listener.
     */
    public void setSelected(String hot) {
        this.hot = hot;
        notifyDataSetChanged();
    }

    public void setHot(String hot) {
        setSelected(hot);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // The response's count wins when it is non-empty. For example, with a response count of
        // "128" and commentCount "100", the title shows 128. Otherwise commentCount goes through
        // TextUtil.replaceNullString with "0".
        String total = commentResponse != null && TextUtil.isNotEmpty(commentResponse.getComment_count())
                ? commentResponse.getComment_count() : TextUtil.replaceNullString(commentCount, "0");
        holder.setText2(R.id.tv_comment_tab_title, holder.itemView.getContext().getString(R.string.comment_count_title, total));
        // Each call paints the view for its value and sets its click handler; the one whose value
        // equals hot gets the dark colour.
        bindSort(holder.getTextView(R.id.tv_comment_sort_hot), "1");
        bindSort(holder.getTextView(R.id.tv_comment_sort_new), "0");
        // Hiding both views removes the switch, but their click handlers are still bound above.
        holder.getView(R.id.tv_comment_sort_hot).setVisibility(sortable ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_comment_sort_new).setVisibility(sortable ? View.VISIBLE : View.GONE);
        LinearLayout tagsLayout = holder.getView(R.id.ll_comment_tags);
        // The holder may be reused, so old tag views are cleared first; without this, each rebind
        // would add the tags again.
        tagsLayout.removeAllViews();
        List<TagEntity> tags = commentResponse == null ? null : commentResponse.getTag_list();
        // A null or empty list hides the strip. Only null returns early; an empty list just runs
        // the loop zero times.
        tagsLayout.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
        if (tags == null) {
            return;
        }
        for (final TagEntity tag : tags) {
            TextView tagView = new TextView(holder.itemView.getContext());
            // A tag with a count reads, for example, "Funny 12"; with an empty count it shows only
            // the name.
            tagView.setText(TextUtil.isEmpty(tag.getCount()) ? tag.getName() : tag.getName() + " " + tag.getCount());
            tagView.setTextSize(12);
            tagView.setTextColor(Color.parseColor("#FF666666"));
            tagView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
            // Padding and margin are raw pixel values, so their size on screen depends on the
            // screen density.
            tagView.setPadding(24, 8, 24, 8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(16);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(tag);
                    }
                }
            });
            tagsLayout.addView(tagView, params);
        }
    }

    public void bindSort(TextView sortView, final String value) {
        sortView.setTextColor(value.equals(hot) ? Color.parseColor("#FF222222") : Color.parseColor("#FF999999"));
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the order that is already selected does nothing, so the listener is not
                // asked to reload the same order.
                if (value.equals(hot)) {
                    return;
                }
                // hot is updated and the row redrawn before the listener hears of the change, so
                // the new colours show even when there is no listener.
                setSelected(value);
                if (listener != null) {
                    listener.changed(value);
                }
            }
        });
    }

    /**
     * Taps on the order and the tags.
     */
    public interface TabItemListener {
        /**
         * The order changed: "1" hot, "0" newest.
         */
        void changed(String hot);

        void onTagClick(TagEntity tagEntity);
    }
}
