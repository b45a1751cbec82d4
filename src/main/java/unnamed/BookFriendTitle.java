/*
 * Draws the single header row of a book-list topic. It reports no rows until bindData has supplied
 * the topic, and convert relies on this. convert keeps the holder it draws into, so that
 * setRecommendList can redraw the recommended-books line later without a full rebind.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The head of a book list topic: its title and text, who asked and when, and the titles of the
 * books already recommended. One row once the topic is known.
 */
public class BookFriendTitle extends BaseDelegate {
    /**
     * Set by bindData; while it is null, getCount reports no rows.
     */
    public BookFriendDetailResponse.BookFriendDetailData data;
    public List<String> recommendList;
    /**
     * The holder from the last convert, or null before the row is first drawn.
     */
    public ViewHolder holder;
    public int count;

    public BookFriendTitle() {
        super(R.layout.book_friend_title_header);
    }

    public void bindData(BookFriendDetailResponse.BookFriendDetailData data) {
        this.data = data;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
        // Before the first draw there is no holder; convert draws the list then.
        if (holder != null) {
            bindRecommendList(holder);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // The value set with setCount counts only once data is bound: setCount(1) with no data
        // still gives 0 rows.
        return data == null ? 0 : count;
    }

    /**
     * The row's view once drawn, else null.
     */
    public View getView() {
        return holder == null ? null : holder.itemView;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // Kept for setRecommendList and getView.
        this.holder = holder;
        holder.setText2(R.id.tv_bf_title, TextUtil.replaceNullString(data.getTitle(), ""));
        holder.setText2(R.id.tv_bf_intro, data.getIntro());
        holder.setText2(R.id.tv_bf_time, TextUtil.replaceNullString(data.getTopic_time(), ""));
        FollowPersonEntity user = data.getUser_info();
        AvatarView avatarView = holder.getView(R.id.av_bf_avatar);
        // A topic without user info shows an empty avatar and an empty nickname.
        avatarView.setImageURI(user == null ? "" : user.getAvatar());
        holder.setText2(R.id.tv_bf_nickname, user == null ? "" : TextUtil.replaceNullString(user.getNickname(), ""));
        bindRecommendList(holder);
    }

    public void bindRecommendList(ViewHolder holder) {
        // An absent or empty list hides the line.
        if (recommendList == null || recommendList.isEmpty()) {
            holder.setVisibility2(R.id.tv_bf_recommend, View.GONE);
            return;
        }
        StringBuilder titles = new StringBuilder();
        // Empty titles are skipped, and the others are bracketed and joined: ["A", "", "B"] gives
        // "《A》、《B》".
        for (String title : recommendList) {
            if (TextUtil.isEmpty(title)) {
                continue;
            }
            if (titles.length() > 0) {
                titles.append("、");
            }
            titles.append("《").append(title).append("》");
        }
        holder.setText2(R.id.tv_bf_recommend, holder.itemView.getContext().getString(R.string.book_friend_recommend_books, titles.toString()));
        // If every title was empty, the line stays hidden even though its text was set.
        holder.setVisibility2(R.id.tv_bf_recommend, titles.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
