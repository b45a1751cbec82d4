/*
 * Binds each recommended topic into a recommend_topic_item row. convert fills in the title and
 * intro, showing null as empty text. It also gives the row a click listener that opens the topic's
 * detail screen with this adapter's tabType, but only when the entity has a topic id.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmutil.TextUtil;

/**
 * Other book list topics recommended at the end of a topic, one row each; a tap opens that topic.
 */
public class RecommendItem extends BaseItemAdapter2<BookFriendResponse.BookFriendEntity> {
    public final String tabType;
    public final String from;

    public RecommendItem(String tabType, String from) {
        super(R.layout.recommend_topic_item);
        this.tabType = tabType;
        this.from = from;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final BookFriendResponse.BookFriendEntity item) {
        holder.setText2(R.id.tv_rec_title, TextUtil.replaceNullString(item.getTitle(), ""));
        holder.setText2(R.id.tv_rec_intro, TextUtil.replaceNullString(item.getIntro(), ""));
        // The listener is set anew on each bind, so a recycled row opens the topic last bound to
        // it, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isNotEmpty(item.getTopic_id())) {
                    BookDetailNavigator.startBookFriendDetailActivity(v.getContext(), item.getTopic_id(), tabType, false);
                }
            }
        });
    }
}
