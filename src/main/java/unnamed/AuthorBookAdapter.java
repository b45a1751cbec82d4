/*
 * Binds one book entry per row in an author's book list: cover, title, intro, finished state, word
 * count, score and labels, plus a section header on the first row and a footer on the last shown
 * row. The counts passed to setBookCounts must be set before rows are bound, because convert reads
 * them to pick one of three footer outcomes: hidden, "all shown", or a "view all N books" link.
 * Tapping a row opens book detail, and tapping the "view all" link calls the registered listener.
 * A show event is tracked once per adapter instance, on the first row that binds with a book.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.model.entity.UserPagerEntry;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

public class AuthorBookAdapter extends BaseItemAdapter2<BookCommentDetailEntity> {
    /**
     * Cover size is read from resources once in the constructor and passed to every image load, so
     * each cover is decoded at the same size.
     */
    private final int coverWidth, coverHeight;
    private final boolean isYourself;
    private int bookCount;
    private int commentCount;
    /**
     * Number of rows shown. It is never larger than bookCount, because setBookCounts clamps it.
     */
    private int showCount;
    private UserPagerEntry.SectionHeader sectionHeader;
    private OnAuthorBookItemClickListener itemClickListener;
    /**
     * Set on the first bind that reaches the tracking step, so the show event fires once for the
     * adapter's lifetime, not once per row.
     */
    private boolean showTracked;
    private final boolean fromAllBooksActivity;

    /**
     * Example: bookCount 5 and showCount 10 give showCount 5, which equals bookCount, so convert
     * takes the "all shown" branch. bookCount 12 and showCount 3 keep 3, which gives the "view
     * all" link.
     */
    public void setBookCounts(int bookCount, int showCount, int commentCount) {
        this.bookCount = bookCount;
        this.showCount = Math.min(bookCount, showCount);
        this.commentCount = commentCount;
    }

    public interface OnAuthorBookItemClickListener {
        void onBookClick();
    }

    public AuthorBookAdapter(Context context, boolean isYourself, boolean fromAllBooksActivity) {
        super(R.layout.user_book_store_one_book_layout);
        coverWidth = (int) context.getResources().getDimension(R.dimen.book_store_image_width);
        // Cover height is the store image height minus dp_6. The int cast drops any fraction of a
        // pixel.
        coverHeight = (int) (context.getResources().getDimension(R.dimen.book_store_image_height) - context.getResources().getDimension(R.dimen.dp_6));
        this.isYourself = isYourself;
        this.fromAllBooksActivity = fromAllBooksActivity;
    }

    @Override
    public void convert(@NonNull ViewHolder viewHolder, final int position, int positionAtTotal, final BookCommentDetailEntity bookCommentDetailEntity) {
        // Rows with no entity or no book return early, so any views recycled into them keep their
        // previous content.
        if (bookCommentDetailEntity == null || bookCommentDetailEntity.getBook() == null) {
            return;
        }

        final AllCommentBookEntity book = bookCommentDetailEntity.getBook();
        LinearLayout llSectionHeader = (LinearLayout) viewHolder.getView(R.id.ll_section_header);
        // The header shows only on position 0 and only when a header was set. The else branch
        // hides the header and its divider line, so a recycled row never keeps a stale header.
        if (position == 0 && sectionHeader != null) {
            llSectionHeader.setVisibility(View.VISIBLE);
            viewHolder.setTextString(R.id.tv_section_name, sectionHeader.getSection_title());
            viewHolder.setTextString(R.id.tv_section_count, String.format("(%s本)", sectionHeader.getComment_count()));
            viewHolder.setVisibility2(R.id.line, View.VISIBLE);
        } else {
            llSectionHeader.setVisibility(View.GONE);
            viewHolder.setVisibility2(R.id.line, View.GONE);
        }

        if (!showTracked) {
            showTracked = true;
            StatisticsEventTracker.trackClick(isYourself ? "mycomment_mybook_#_show" : "tacomment_tabook_#_show");
        }

        //书名
        viewHolder.setTextString(R.id.tv_book_name, TextUtil.replaceNullString(book.getTitle(), ""))
                .setTextString(R.id.tv_book_desc, book.getIntro());

        //状态
        TextView bookStatus = (TextView) viewHolder.getView(R.id.tv_book_status);
        // "1" gives the finished text, and any other non-empty value gives the not-finished text.
        // An empty value clears the text, so a recycled row does not show the previous book's
        // state.
        if (TextUtil.isNotEmpty(book.getIsOver())) {
            bookStatus.setText(("1".equals(book.getIsOver())) ? context.getString(R.string.book_detail_finish) : context.getString(R.string.book_detail_no_finish));
        } else {
            bookStatus.setText("");
        }

        //字数
        viewHolder.setTextString(R.id.tv_book_word_count, book.getWords_num());

        //封面
        KMImageView bookCover = (KMImageView) viewHolder.getView(R.id.iv_book_shadow);
        // A non-empty link loads at the precomputed cover size. Otherwise the placeholder logo is
        // set through the QMDraweeView type.
        if (TextUtil.isNotEmpty(book.getImage_link())) {
            bookCover.setImageURI(book.getImage_link(), coverWidth, coverHeight);
        } else {
            ((QMDraweeView) bookCover).setImageResource(R.drawable.img_placeholder_logo);
        }

        //评分 分数+单位
        TextView bookScoreValue = (TextView) viewHolder.getView(R.id.tv_book_score_value);
        TextView bookScoreUnit = (TextView) viewHolder.getView(R.id.tv_book_score_unit);
        // With a score, the value is shown in red with its unit. Without one, both views become
        // INVISIBLE rather than GONE, so the row keeps its layout, and their text is cleared.
        if (TextUtil.isNotEmpty(book.getScore())) {
            bookScoreValue.setTextColor(ContextCompat.getColor(context, R.color.panda_score_red));
            bookScoreValue.setText(book.getScore());
            bookScoreValue.setVisibility(View.VISIBLE);
            bookScoreUnit.setVisibility(View.VISIBLE);
            bookScoreUnit.setText(context.getResources().getText(R.string.book_store_score));
        } else {
            bookScoreValue.setVisibility(View.INVISIBLE);
            bookScoreUnit.setVisibility(View.INVISIBLE);
            bookScoreValue.setText("");
            bookScoreUnit.setText("");
        }

        //标签
        LinearLayout llLabels = (LinearLayout) viewHolder.getView(R.id.ll_labels);
        TextView labelOne = (TextView) viewHolder.getView(R.id.tv_label_one);
        TextView labelTwo = (TextView) viewHolder.getView(R.id.tv_label_two);
        BookDisplayUtil.bindPtags(book.getPtags(), labelOne, labelTwo, llLabels);

        //点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Fast repeat clicks are dropped. onClickEventExit is called on both return paths,
                // so every enter call is paired with an exit.
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.openBookDetail(getContext(), book.getId());
                StatisticsEventTracker.trackClick(isYourself ? "myauthorpage_book_#_click" : "othersauthorpage_book_#_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //查看更多
        LinearLayout QueryBooks = (LinearLayout) viewHolder.getView(R.id.ll_more);
        View mMoreLine = viewHolder.getView(R.id.more_line);
        TextView moreBook = (TextView) viewHolder.getView(R.id.tv_more_book);
        // Examples: bookCount 10 with commentCount 0 hides the footer (≤ 20). bookCount 3 with
        // commentCount 5 hides it through the second test, which hides every bookCount ≤ 3 when
        // commentCount is non-negative. bookCount 25 with commentCount 0 fails both tests and
        // shows "已显示全部" on position 24.
        if (bookCount == showCount) {
            // 展示全部字样
            if (commentCount == 0 && bookCount <= 20) {
                QueryBooks.setVisibility(View.GONE);
            } else if (commentCount >= 0 && bookCount <= 3) {
                QueryBooks.setVisibility(View.GONE);
            } else {
                // The footer appears only on the row at showCount - 1, the last row shown. The
                // link's listener and arrow are removed, so this text is not clickable.
                QueryBooks.setVisibility(position == (showCount - 1) ? View.VISIBLE : View.GONE);
                mMoreLine.setVisibility(View.INVISIBLE);
                moreBook.setOnClickListener(null);
                moreBook.setText("已显示全部");
                moreBook.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            // 查看更多字样
            mMoreLine.setVisibility(View.VISIBLE);
            // Example: bookCount 12 with showCount 3 shows "查看全部12本作品" with a right arrow, on the
            // row at position 2.
            moreBook.setText(String.format("查看全部%s本作品", bookCount));
            Drawable rightDrawable = ContextCompat.getDrawable(context, R.drawable.comment_arrow_whole);
            moreBook.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
            moreBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (FastClickChecker.isFastClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The listener is optional. With none set, the tap does nothing beyond the
                    // fast-click check.
                    if (itemClickListener != null) {
                        itemClickListener.onBookClick();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            QueryBooks.setVisibility(position == (showCount - 1) ? View.VISIBLE : View.GONE);
        }
    }

    public void setSectionHeader(UserPagerEntry.SectionHeader sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    /**
     * Receives taps on the "view all" link. It can be set or replaced at any time, because the
     * click handler reads the field when tapped.
     */
    public void setOnAuthorBookItemClickListener(OnAuthorBookItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
