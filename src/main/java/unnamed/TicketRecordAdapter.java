/*
 * Shows the user's ticket record as a list: the adapter registers one row type with the delegate
 * adapter, setData hands that row type the record list and refreshes, and each row binds one voted
 * book and opens that book's vote detail when tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ticket.model.entity.TicketRecordEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * The rows of the ticket record page: each book voted for, with its tickets and the latest vote's
 * time; a tap opens the book's vote detail.
 */
public class TicketRecordAdapter {
    public final Context context;
    public final RecyclerDelegateAdapter delegateAdapter;
    public final RecordItem recordItem = new RecordItem();

    public TicketRecordAdapter(Context context, RecyclerDelegateAdapter delegateAdapter) {
        this.context = context;
        this.delegateAdapter = delegateAdapter;
        // The row type is registered once here, so setData only has to swap its data.
        delegateAdapter.registerItem(recordItem);
    }

    public void setData(TicketRecordEntity entity) {
        recordItem.setData(entity.getRecord_list());
        // Refreshes the whole list, since every row may have changed.
        delegateAdapter.notifyDataSetChanged();
    }

    public class RecordItem extends BaseItemAdapter2<TicketRecordEntity.RecordEntity> {

        public RecordItem() {
            super(R.layout.ticket_record_item);
        }

        @Override
        public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final TicketRecordEntity.RecordEntity item) {
            holder.setText2(R.id.tv_book_title, TextUtil.replaceNullString(item.getTitle()));
            // A missing ticket count shows as 0 inside the formatted count string.
            holder.setText2(R.id.tv_ticket_num, context.getString(R.string.ticket_record_num, TextUtil.replaceNullString(item.getTicket_num(), "0")));
            holder.setText2(R.id.tv_vote_time, TextUtil.replaceNullString(item.getVote_time()));
            // The item is final and captured per row, so each row's tap opens the book it shows,
            // passing its title, cover link, channel and ticket switch on to the detail page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openBookTicketRecordDetail(v.getContext(), item.getBook_id(), item.getTitle(), item.getImage_link(),
                            item.getCategory_channel(), item.getTicket_switch());
                }
            });
        }
    }
}
