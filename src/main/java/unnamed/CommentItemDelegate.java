/*
 * Binds a plain book-comment row, meaning any entity that is neither a topic nor a post, in the
 * user page comment list. convertItem reads the viewer flags from the owning adapter's
 * userPagerEntry. It hands the shared parts to the adapter's helpers: user header, more button,
 * reward or evaluation line, folded content, and like and reply. It then fills this row's own
 * badges, book cover, title line and chapter or paragraph excerpt. Rows without a book hide the
 * book views and return early, and both paths finish by updating the divider. Nothing is bound
 * until the adapter has a userPagerEntry.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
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

/**
 * @Description 书评item
 */
public class CommentItemDelegate extends DelegateAdapter<BookCommentDetailEntity>.DelegateItem {
    /**
     * Owning adapter, which supplies the viewer state, the action listener, cached pixel sizes and
     * the shared bind helpers this delegate calls.
     */
    public final UserCommentAdapter userAdapter;

    public CommentItemDelegate(UserCommentAdapter adapter, int resId) {
        // DelegateItem is an inner class of DelegateAdapter, so the qualified super call ties this
        // item to the given adapter instance and its layout resource.
        adapter.super(resId);
        this.userAdapter = adapter;
    }

    @Override
    public boolean matchesItem(BookCommentDetailEntity commentInfo) {
        // Topic and post entities are claimed by TopicItemDelegate and PostItemDelegate. This
        // delegate takes whatever remains.
        return !commentInfo.isTopics() && !commentInfo.isPosts();
    }

    @Override
    public void convertItem(@NonNull final ViewHolder viewHolder, final int position, final int adapterPosition, final BookCommentDetailEntity entity) {
        // Without the page entry the viewer flags and user header cannot be computed, so the
        // recycled view is left as it was.
        if (entity == null || userAdapter.userPagerEntry == null) {
            return;
        }
        final boolean isYourSelf = userAdapter.userPagerEntry.isYourSelf();
        final boolean isAuthorHome = userAdapter.userPagerEntry.isAuthor();

        userAdapter.bindUserInfo(viewHolder, isYourSelf);

        viewHolder.itemView.setOnClickListener(new CommentItemClickListener(this, isYourSelf, isAuthorHome, entity));


        // The unique key is built only when the comment has a book, from the book id, the book's
        // chapter id, the comment id and an empty fourth part.
        if (entity.getBook() != null) {
            entity.setUniqueString(UserUtils.createUniqueCommentKey(entity.getBook().getId(),
                    entity.getBook().getChapter_id(), entity.getComment_id(), ""));
        }

        //标签
        List<String> tags = entity.getTags();
        String goodTag = "2";
        // The badge shows only when the tag list contains the string "2". A null or empty list
        // hides it.
        viewHolder.setVisibility2(R.id.iv_good, tags != null && tags.contains(goodTag) ? View.VISIBLE : View.GONE);

        //活神仙
        View godView = viewHolder.getView(R.id.iv_god);
        if (entity.isGodComment()) {
            // The godCounted flag lives on the entity, so the show event fires once per entity
            // even though rebinding after a scroll calls this again.
            if (!entity.isGodCounted()) {
                entity.setGodCounted(true);
                StatisticsEventTracker.trackClick(isYourSelf ? "myhomepage_posts_cleversticker_#_show"
                        : "othershomepage_posts_cleversticker_#_show");
            }
            godView.setVisibility(View.VISIBLE);
            godView.setOnClickListener(new GodStickerClickListener(this, isYourSelf));
        } else {
            godView.setVisibility(View.GONE);
            // The listener is cleared so a recycled view that earlier held a god comment does not
            // keep a stale click target.
            godView.setOnClickListener(null);
        }

        userAdapter.bindMoreButton(viewHolder, entity);

        //打赏文案布局
        WrapDraweeTextView rewardContent = viewHolder.getView(R.id.tv_reward_content);
        LinearLayout rightLayout = viewHolder.getView(R.id.book_layout);

        // Besides the reward or evaluation text, this also resets the top margin of book_layout on
        // every bind.
        userAdapter.bindRewardAndBook(entity, rewardContent, rightLayout);


        userAdapter.bindContent(viewHolder, entity, position, adapterPosition);

        viewHolder.setTextString(R.id.tv_comment_time, entity.getComment_time_name());

        userAdapter.bindLikeAndReply(viewHolder, entity, isYourSelf, isAuthorHome);

        // Everything below runs only when the comment has a book. The divider is updated either way.
        AllCommentBookEntity book = entity.getBook();
        // A bookless comment must still hide the book block and chapter line, because a recycled
        // view may show a previous row's book.
        if (book == null) {
            viewHolder.setVisibility2(R.id.rl_book_info, View.GONE);
            viewHolder.setVisibility2(R.id.tv_chapter_name, View.GONE);
            userAdapter.updateDividerVisibility(viewHolder, position, R.id.line);
            return;
        }

        //图书信息
        KMBookShadowImageView imageView = viewHolder.getView(R.id.iv_book_cover);
        String iconUrl = entity.getBook().getImage_link();
        String tag = null;
        // A non-String tag would throw on the cast. That is swallowed and tag stays null, which
        // forces a reload below.
        try {
            tag = (String) imageView.getTag(R.id.iv_book_cover);
        } catch (Exception e) {
            //获取fresco标示图片url的tag错误
        }
        // The image is reloaded only when the URL differs from the one cached on the view. The
        // requested size is dp36 wide and dp42 plus two dp3 tall; for example, 126 + 9 + 9 = 144
        // px when dp_42 is 126 px and dp_3 is 9 px.
        if (tag == null || !tag.equals(iconUrl)) {
            imageView.setImageURI(entity.getBook().getImage_link(), userAdapter.dp36Px, userAdapter.dp42Px + userAdapter.dp3Px + userAdapter.dp3Px);
            imageView.setTag(R.id.iv_book_cover, iconUrl);
        }

        viewHolder.setTextString(R.id.tv_book_name, book.getTitle())
                .setTextString(R.id.tv_book_type, String.format("%1s · %2s", book.getAuthor(), book.getCategory2_name() ));

        //章节信息
        TextView chapterName = viewHolder.getView(R.id.tv_chapter_name);
        // Precedence: a paragraph comment with a paragraph id shows the selected text, otherwise a
        // chapter id shows the chapter title, otherwise the line is hidden. The click listener
        // below is attached in every case.
        if (entity.isParagraphComment() && TextUtil.isNotEmpty(book.getParagraph_id())) {
            //段落ID不为空
            chapterName.setVisibility(View.VISIBLE);
            chapterName.setText(book.getSelect_content());
            chapterName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sel_shape_round_top_fff0_f8_4dp));
        } else if (TextUtil.isNotEmpty(book.getChapter_id())) {
            //章节ID不为空
            chapterName.setVisibility(View.VISIBLE);
            chapterName.setText(book.getChapter_title());
            chapterName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sel_shape_round_top_fff0_f8_4dp));
        } else {
            chapterName.setVisibility(View.GONE);
        }

        //图书跳转
        viewHolder.getView(R.id.rl_book_info).setVisibility(View.VISIBLE);
        // Made visible explicitly because the bookless branch above hides this block on recycled
        // views.
        viewHolder.getView(R.id.rl_book_info).setOnClickListener(new BookInfoClickListener(this, entity, isYourSelf, isAuthorHome));

        //章节跳转
        chapterName.setOnClickListener(new ChapterClickListener(this, entity, book, isYourSelf, isAuthorHome));


        // The list position is passed, so the divider is hidden only when this is the last data
        // item.
        userAdapter.updateDividerVisibility(viewHolder, position, R.id.line);
    }
}
