/*
 * Shows one book's votes followed by an optional tips row: two row types are registered on the
 * delegate adapter, and setData fills both from the server's list and bottom text, then refreshes
 * once.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordDetailEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a book's vote detail: each vote (time, tickets, what it was for), then the tips
 * under the list.
 */
public class TicketRecordDetailAdapter {
    public final Context context;
    public final RecyclerDelegateAdapter delegateAdapter;
    public final String bookTitle;
    public final VoteItem voteItem = new VoteItem();
    public final TipsItem tipsItem = new TipsItem();

    public TicketRecordDetailAdapter(Context context, RecyclerDelegateAdapter delegateAdapter, String bookTitle) {
        this.context = context;
        this.delegateAdapter = delegateAdapter;
        this.bookTitle = bookTitle;
        // The vote rows are registered before the tips; registerItem returns the adapter, so the
        // two calls chain.
        delegateAdapter.registerItem(voteItem).registerItem(tipsItem);
    }

    public void setData(List<TicketRecordDetailEntity.RecordItemEntity> list, String bottomTips) {
        voteItem.setData(list);
        // The tips row type holds zero or one string: a null or empty bottomTips leaves its list
        // empty, so no tips row is added.
        List<String> tips = new ArrayList<>();
        if (TextUtil.isNotEmpty(bottomTips)) {
            tips.add(bottomTips);
        }
        tipsItem.setData(tips);
        delegateAdapter.notifyDataSetChanged();
    }

    public class VoteItem extends BaseItemAdapter2<TicketRecordDetailEntity.RecordItemEntity> {

        public VoteItem() {
            // Reuses the record page's row layout; here the title slot holds the vote's
            // description instead of a book title.
            super(R.layout.ticket_record_item);
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, TicketRecordDetailEntity.RecordItemEntity item) {
            // A vote with no description falls back to the book title given to the adapter.
            holder.setText2(R.id.tv_book_title, TextUtil.replaceNullString(item.getDesc(), bookTitle));
            holder.setText2(R.id.tv_ticket_num, context.getString(R.string.ticket_record_num, TextUtil.replaceNullString(item.getTicket_num(), "0")));
            holder.setText2(R.id.tv_vote_time, TextUtil.replaceNullString(item.getVote_time()));
        }
    }

    /**
     * Static because, unlike the vote row, it needs nothing from the outer adapter.
     */
    public static class TipsItem extends BaseItemAdapter2<String> {

        public TipsItem() {
            super(R.layout.ticket_record_tips_item);
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, String item) {
            holder.setText2(R.id.tv_tips, item);
        }
    }
}
