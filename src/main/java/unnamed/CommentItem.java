/*
 * Binds ordinary comment rows, meaning entries that are neither topics nor posts, for
 * UserPagerCommentAdapter. bindItem reads from the adapter's userPager whether the page is the
 * viewer's own and whether it is an author page. It fills the shared parts of the row through
 * adapter helpers, then fills the book block. The click listeners it attaches carry those two
 * flags, which pick the event names. Book listeners are reset on each bind, and cleared when there
 * is no book, so a recycled view does not keep the previous row's handlers.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.span.WrapDraweeTextView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

public class CommentItem extends BaseRecyclerAdapter<BookCommentDetailEntity>.ItemBinder {
    /**
     * Supplies the shared binders, pixel sizes, the listener and userPager.
     */
    public final UserPagerCommentAdapter adapter;

    public CommentItem(UserPagerCommentAdapter adapter, int layoutId) {
        // ItemBinder is an inner class of BaseRecyclerAdapter, so it has to be built against the
        // enclosing adapter instance.
        adapter.super(layoutId);
        this.adapter = adapter;
    }

    @Override
    public boolean matchesType(BookCommentDetailEntity commentInfo) {
        // Accepts anything that is not a topic and not a post.
        return !commentInfo.isTopics() && !commentInfo.isPosts();
    }

    @Override
    public void bindItem(@NonNull final ViewHolder holder,
                         final int position,
                         int positionAtTotal,
                         final BookCommentDetailEntity commentEntity) {
        // With no entity or no userPager the method returns at once, so the views keep whatever
        // the recycled holder last showed.
        if (commentEntity == null || adapter.userPager == null) return;

        // ====== 判断你和作者身份 ======
        final boolean yourSelf = adapter.userPager.isYourSelf();
        final boolean author = adapter.userPager.isAuthor();

        // 用户头像
        adapter.bindUserAvatar(holder, yourSelf);

        // 点击进入书评详情
        holder.itemView.setOnClickListener(new CommentItemClick(this, yourSelf, author, commentEntity));

        // 评论唯一KEY
        if (commentEntity.getBook() != null) {
            // The key joins the book id, the book's chapter id, the comment id and an empty fourth
            // part. It is built only when a book is present.
            commentEntity.setUniqueString(
                    LevelAlertPreference.buildUniqueKey(commentEntity.getBook().getId(),
                            commentEntity.getBook().getChapter_id(),
                            commentEntity.getComment_id(),
                            ""
                    )
            );
        }

        // 精品评论
        List<String> tags = commentEntity.getTags();
        // The badge shows only when the tag list contains "2". A null list hides it.
        holder.setVisibility2(R.id.iv_good, tags != null && tags.contains("2") ? View.VISIBLE : View.GONE);

        // 神评
        View godComments = holder.getView(R.id.iv_god);
        if (commentEntity.isGodComment()) {
            // godCounted makes the show event fire once per entity, instead of on every rebind as
            // the row scrolls back into view.
            if (!commentEntity.isGodCounted()) {
                commentEntity.setGodCounted(true);
                // Unlike most events here, the author flag plays no part in this name.
                EventTracker3.trackEvent(yourSelf ?
                        "myhomepage_posts_cleversticker_#_show" :
                        "othershomepage_posts_cleversticker_#_show"
                );
            }
            godComments.setVisibility(View.VISIBLE);
            godComments.setOnClickListener(new GodStickerClick(this, yourSelf));
        } else {
            godComments.setVisibility(View.GONE);
            godComments.setOnClickListener(null);
        }

        // 更多按钮
        adapter.bindMoreButton(holder, commentEntity);

        // 打赏内容
        WrapDraweeTextView tvRewardContent = (WrapDraweeTextView) holder.getView(R.id.tv_reward_content);
        LinearLayout bookLayout = (LinearLayout) holder.getView(R.id.book_layout);
        // bindRewardContent also resets the top margin of bookLayout.
        adapter.bindRewardContent(commentEntity, tvRewardContent, bookLayout);

        // 评论内容
        adapter.bindContent(holder, commentEntity, position, positionAtTotal);

        // 评论时间
        holder.setTextString(R.id.tv_comment_time, commentEntity.getComment_time_name());

        // 点赞和回复
        adapter.bindLikeAndReply(holder, commentEntity, yourSelf, author);

        // ====== 书籍信息 ======
        AllCommentBookEntity book = commentEntity.getBook();
        // Without a book, the book info and chapter views are hidden and their clicks cleared.
        if (book == null) {
            holder.setVisibility2(R.id.rl_book_info, View.GONE);
            holder.setVisibility2(R.id.tv_chapter_name, View.GONE);
            holder.getView(R.id.rl_book_info).setOnClickListener(null);
            holder.getView(R.id.tv_chapter_name).setOnClickListener(null);
            // The divider is still updated before the early return, so the last row hides its line
            // even without a book.
            adapter.updateDividerVisibility(holder, position, R.id.line);
            return;
        }

        // ====== 封面加载 ======
        final KMBookShadowImageView coverView = (KMBookShadowImageView) holder.getView(R.id.iv_book_cover);
        String newBookCover = commentEntity.getBook().getImage_link();
        String originCover = null;
        try {
            // The cast is guarded because a tag that is not a String would throw. originCover then
            // stays null, which forces a reload.
            originCover = (String) coverView.getTag(R.id.iv_book_cover);
        } catch (Exception e) {
            // ignored
        }
        // The cover is requested again only when the url differs from the cached tag, which avoids
        // a new image request on every rebind.
        if (originCover == null || !originCover.equals(newBookCover)) {
            coverView.setImageURI(
                    commentEntity.getBook().getImage_link(),
                    adapter.coverWidth,
                    adapter.coverHeight + adapter.spacingSmall + adapter.spacingSmall
            );
            coverView.setTag(newBookCover);
        }

        holder.setTextString(R.id.tv_book_name, book.getTitle())
                .setTextString(
                        R.id.tv_book_type,
                        String.format("%1s · %2s", book.getAuthor(), book.getCategory2_name())
                );

        // ====== 跳章 / 段评 ======
        final TextView tvChapterName = (TextView) holder.getView(R.id.tv_chapter_name);
        // A paragraph comment that has a paragraph id shows its selected passage. Otherwise a
        // chapter id shows the chapter title, and with neither the line is hidden. Both visible
        // cases use the same rounded background.
        if (commentEntity.isParagraphComment() && TextUtil.isNotEmpty(book.getParagraph_id())) {
            tvChapterName.setVisibility(View.VISIBLE);
            tvChapterName.setText(book.getSelect_content());
            tvChapterName.setBackground(
                    ContextCompat.getDrawable(getContext(),
                            R.drawable.sel_shape_round_top_fff0_f8_4dp
                    )
            );
        } else if (TextUtil.isNotEmpty(book.getChapter_id())) {
            tvChapterName.setVisibility(View.VISIBLE);
            tvChapterName.setText(book.getChapter_title());
            tvChapterName.setBackground(
                    ContextCompat.getDrawable(getContext(),
                            R.drawable.sel_shape_round_top_fff0_f8_4dp
                    )
            );
        } else {
            // A ChapterClick is still attached below, but the view is gone and cannot be tapped.
            tvChapterName.setVisibility(View.GONE);
        }
        RelativeLayout rlBookInfo = (RelativeLayout) holder.getView(R.id.rl_book_info);
        rlBookInfo.setVisibility(View.VISIBLE);

        rlBookInfo.setOnClickListener(new BookCoverClick(this, commentEntity, yourSelf, author)
        );

        // ChapterClick receives both the entity and the same book object, and its paragraph branch
        // reads chapter data from that book.
        tvChapterName.setOnClickListener(new ChapterClick(this, commentEntity, book, yourSelf, author)
        );

        // ====== 分割线 ======
        adapter.updateDividerVisibility(holder, position, R.id.line);
    }
}
