/*
 * Wraps a RecyclerDelegateAdapter for the books-read page. The constructor registers a record item
 * and then a footer item on it, and those two item adapters hold the rows' data. setData hands the
 * list to the record item, and setFooterStatus sets the footer's status. Each is followed by
 * notifyDataSetChanged on the whole adapter, so the list redraws.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.ReadRecordEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The rows of the books-read page: each book with the chapter read last, then the load-more
 * footer.
 */
public class ReadRecordListAdapter {
    public final Context context;
    public final RecyclerDelegateAdapter delegateAdapter;
    public final RecordItem recordItem = new RecordItem();
    public final FooterItem footerItem = new FooterItem();

    public ReadRecordListAdapter(Context context, RecyclerDelegateAdapter delegateAdapter) {
        this.context = context;
        this.delegateAdapter = delegateAdapter;
        delegateAdapter.registerItem(recordItem).registerItem(footerItem);
    }

    public void setData(List<ReadRecordEntity> records) {
        recordItem.setData(records);
        delegateAdapter.notifyDataSetChanged();
    }

    /**
     * @param status   BaseLoadMoreItem's footer status
     * @param showFooter false hides the footer whatever the status
     */
    public void setFooterStatus(int status, boolean showFooter) {
        // With showFooter false, the status passed in is replaced by STATUS_HIDE, so a caller can
        // hide the footer and keep the status it tracks.
        footerItem.setFooterStatus(showFooter ? status : BaseLoadMoreItem.STATUS_HIDE);
        delegateAdapter.notifyDataSetChanged();
    }

    public static class RecordItem extends BaseItemAdapter2<ReadRecordEntity> {

        public RecordItem() {
            super(R.layout.ticket_record_item);
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, ReadRecordEntity item) {
            holder.setText2(R.id.tv_book_title, TextUtil.replaceNullString(item.getBookName()));
            holder.setText2(R.id.tv_vote_time, item.getChapterName());
            // When TextUtil reports the ticket count empty, the field is set blank; otherwise the
            // count fills the string resource's format argument.
            holder.setText2(R.id.tv_ticket_num, TextUtil.isNotEmpty(item.getTicket_num())
                    ? holder.itemView.getContext().getString(R.string.ticket_record_num, item.getTicket_num()) : "");
        }
    }
}
