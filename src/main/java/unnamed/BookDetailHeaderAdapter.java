/*
 * Each row type gets one TypeItem delegate. The delegate claims a row when the row's item type
 * equals its type, and it binds the row's views from the entity. The constructor adds all
 * delegates and then registers this adapter with the outer RecyclerDelegateAdapter. updateEntities
 * swaps in the data and redraws every row. Binding the book information, author and comment rows
 * stores their views in headView, authorView and commentView, so the update methods can change
 * them in place. Those update methods do nothing until the matching row has been bound, and
 * nothing again after release.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.comment.custom.BookDetailCommentView;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailMapEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.widget.AuthorInfoView;
import com.torlebex.qmbook.detail.view.widget.BookDetailHeadView;
import com.torlebex.qmbook.detail.view.widget.FirstChapterCoverView;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * The book detail page's list: one row a BookDetailMapEntity, drawn by the row's type (see
 * BookDetailMapEntity): the book's information, the activity, the author, the comments, the first
 * chapter with its cover, the recommended modules, separators and the footer. The rows that change
 * after they are shown (ticket count, follow states) are kept to be updated in place.
 */
public class BookDetailHeaderAdapter extends DelegateAdapter<BookDetailMapEntity> {
    /**
     * The types run from 128 to 140, and the constructor pairs each value with one delegate.
     * TYPE_ONE_BOOK and TYPE_SEMI_SINGLE_BOOK share OneBookItem's binding but use different
     * layouts.
     */
    public static final int TYPE_BOOK_INFO = 128;
    public static final int TYPE_ACTIVITY = 129;
    public static final int TYPE_AUTHOR = 130;
    public static final int TYPE_COMMENT = 131;
    public static final int TYPE_CHAPTER_TITLE = 132;
    public static final int TYPE_PARAGRAPH = 133;
    public static final int TYPE_COVER = 134;
    public static final int TYPE_MODULE_TITLE = 135;
    public static final int TYPE_ONE_BOOK = 136;
    public static final int TYPE_THREE_BOOKS = 137;
    public static final int TYPE_SEMI_SINGLE_BOOK = 138;
    public static final int TYPE_SEPARATOR = 139;
    public static final int TYPE_FOOTER = 140;

    /**
     * Kept until release sets it to null.
     */
    public BaseBookActivity activity;
    public String bookId;
    /**
     * The top inset of the book information row: the title bar lies over it.
     */
    public int topInset;
    /**
     * Handed to every author row and every cover row when that row is bound.
     */
    public AuthorInfoView.FollowClickListener followClickListener;
    public FirstChapterCoverView.ExpandListener expandListener;

    /**
     * Each is null until its row is first bound. A later bind of the same type replaces it with
     * that holder's view, and release clears it.
     */
    public BookDetailHeadView headView;
    public AuthorInfoView authorView;
    public BookDetailCommentView commentView;

    public BookDetailHeaderAdapter(@NonNull BaseBookActivity activity, @NonNull RecyclerDelegateAdapter adapter, String bookId, int topInset,
                                   AuthorInfoView.FollowClickListener followClickListener, FirstChapterCoverView.ExpandListener expandListener) {
        this.activity = activity;
        this.bookId = bookId;
        this.topInset = topInset;
        this.followClickListener = followClickListener;
        this.expandListener = expandListener;
        // The context and the outer adapter are set first. Then one delegate is added for each
        // type, and this adapter is registered only after all delegates exist.
        setContext(activity);
        setAdapter(adapter);
        addDelegate(new BookInfoItem());
        addDelegate(new ActivityItem());
        addDelegate(new AuthorItem());
        addDelegate(new CommentItem());
        // The same TextItem class serves two types. Each type has its own layout and text view id,
        // and both read entity.getParagraph().
        addDelegate(new TextItem(TYPE_CHAPTER_TITLE, R.layout.book_detail_item_chapter_title, R.id.detail_item_chapter_title));
        addDelegate(new TextItem(TYPE_PARAGRAPH, R.layout.book_detail_item_paragraph, R.id.detail_item_paragraph));
        addDelegate(new CoverItem());
        addDelegate(new ModuleTitleItem());
        addDelegate(new OneBookItem(TYPE_ONE_BOOK, R.layout.book_detail_item_one_book));
        addDelegate(new OneBookItem(TYPE_SEMI_SINGLE_BOOK, R.layout.book_detail_item_semi_single_book));
        addDelegate(new ThreeBooksItem());
        addDelegate(new PlainItem(TYPE_SEPARATOR, R.layout.book_detail_item_separator));
        addDelegate(new PlainItem(TYPE_FOOTER, R.layout.book_detail_item_footer));
        adapter.registerItem(this);
    }

    /**
     * The page's rows arrived (or changed): the list shows them.
     */
    public void updateEntities(List<BookDetailMapEntity> entities) {
        // notifyDataSetChanged rebinds every visible row, so the kept views are replaced with the
        // newly bound ones.
        setData(entities);
        notifyDataSetChanged();
    }

    /**
     * The height of the book information at the top, which the title bar scrolls over; 0 before
     * the row is drawn.
     */
    public int getContentHeight() {
        // Before the book information row is bound, this returns 0, so callers get no height
        // rather than a failure.
        return headView == null ? 0 : headView.getTopInfoHeight();
    }

    public void updateTicketNum(int totalNum) {
        // If the head view is not bound yet, the count is dropped, not queued for later.
        if (headView != null) {
            headView.updateTicketItem(totalNum);
        }
    }

    public void updateFollowStatus(String followStatus) {
        if (authorView != null) {
            authorView.updateFollowStatus(followStatus);
        }
    }

    public void updateCommentFollowStatus(List<BookCommentDetailEntity> commentList) {
        // A null list leaves the comments that are already shown unchanged.
        if (commentView != null && commentList != null) {
            commentView.setCommentList(commentList);
        }
    }

    /**
     * The page is closed: the rows it kept are let go.
     */
    public void release() {
        // After this, updateTicketNum, updateFollowStatus and updateCommentFollowStatus have no
        // effect until a row is bound again.
        headView = null;
        authorView = null;
        commentView = null;
        activity = null;
    }

    /**
     * A row of one type.
     */
    public abstract class TypeItem extends DelegateItem {
        public final int type;

        public TypeItem(int type, int layoutResId) {
            super(layoutResId);
            this.type = type;
        }

        @Override
        public boolean matchesItem(BookDetailMapEntity entity) {
            // A null entity matches no delegate. For example, an entity with item type 133 matches
            // only the paragraph TextItem.
            return entity != null && entity.getItemType() == type;
        }
    }

    public class BookInfoItem extends TypeItem {
        public BookInfoItem() {
            super(TYPE_BOOK_INFO, R.layout.book_detail_item_book_info);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            // The view is kept for updateTicketNum and getContentHeight. The top inset is applied
            // as padding before the book data is set.
            headView = holder.getView(R.id.detail_item_head_view);
            headView.setContentPaddingTop(topInset);
            headView.setContentData(entity.getBookBean());
        }
    }

    public class ActivityItem extends TypeItem {
        public ActivityItem() {
            super(TYPE_ACTIVITY, R.layout.book_detail_item_activity);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            // If the row carries no activity info, it returns without setting an image or a click
            // listener.
            final BookDetailResponse.DataBean.ActiveInfo activeInfo = entity.getActiveInfo();
            if (activeInfo == null) {
                return;
            }
            KMImageView imageView = holder.getView(R.id.detail_item_activity_image);
            imageView.setImageURI(activeInfo.getImage_url());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast repeated tap is ignored. Otherwise the stat code's "[action]" becomes
                    // "_click", so "detail_[action]" is logged as "detail__click", and then the
                    // jump link is routed.
                    if (ClickUtil.isFastViewClick(v)) {
                        return;
                    }
                    if (TextUtil.isNotEmpty(activeInfo.getStat_code())) {
                        StatisticsAgent.onEventWithParams(activeInfo.getStat_code().replace("[action]", "_click"), activeInfo.getStat_params());
                    }
                    UriRouter.getInstance().handUri(v.getContext(), activeInfo.getJump_url());
                }
            });
        }
    }

    public class AuthorItem extends TypeItem {
        public AuthorItem() {
            super(TYPE_AUTHOR, R.layout.book_detail_item_author);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            authorView = holder.getView(R.id.detail_item_author_view);
            // The author view gets the page's bookId and the shared follow listener, so a follow
            // tap is reported to the page.
            authorView.bindAuthor(entity.getAuthorInfo(), bookId, followClickListener);
        }
    }

    public class CommentItem extends TypeItem {
        public CommentItem() {
            super(TYPE_COMMENT, R.layout.book_detail_item_comment);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            commentView = holder.getView(R.id.detail_item_comment_view);
            // commentView is kept even when the row has no response, so updateCommentFollowStatus
            // can still fill it later.
            if (entity.getCommentResponse() != null) {
                commentView.setBookId(bookId).showComments(entity.getCommentResponse());
            }
        }
    }

    /**
     * A row of one text: the first chapter's title or one of its paragraphs.
     */
    public class TextItem extends TypeItem {
        public final int textViewId;

        public TextItem(int type, int layoutResId, int textViewId) {
            super(type, layoutResId);
            this.textViewId = textViewId;
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            TextView textView = holder.getView(textViewId);
            textView.setText(entity.getParagraph());
        }
    }

    public class CoverItem extends TypeItem {
        public CoverItem() {
            super(TYPE_COVER, R.layout.book_detail_item_cover);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            FirstChapterCoverView coverView = holder.getView(R.id.detail_item_cover_view);
            // The listener is set before the data, and every cover row binds it again.
            coverView.setClickExpandListener(expandListener);
            coverView.setBookInfoData(entity);
        }
    }

    public class ModuleTitleItem extends TypeItem {
        public ModuleTitleItem() {
            super(TYPE_MODULE_TITLE, R.layout.book_detail_item_module_title);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            BookStoreSectionHeaderEntity header = entity.getSectionHeader();
            TextView titleView = holder.getView(R.id.detail_item_module_title);
            // With no header, the title is empty and the bold line is hidden. With a header, the
            // line shows only when isNeedShowBoldLine is true.
            titleView.setText(header == null ? "" : header.getSection_title());
            holder.getView(R.id.detail_item_module_line).setVisibility(header != null && header.isNeedShowBoldLine() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A recommended book a row: its cover, title, author and introduction; a tap opens its detail.
     */
    public class OneBookItem extends TypeItem {
        public OneBookItem(int type, int layoutResId) {
            super(type, layoutResId);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            // A row without a book returns before any view is touched.
            final BookStoreBookEntity book = entity.getBook();
            if (book == null) {
                return;
            }
            bindBook(holder.itemView, R.id.detail_item_book_cover, R.id.detail_item_book_title, book);
            TextView authorView = holder.getView(R.id.detail_item_book_author);
            authorView.setText(book.getAuthor());
            TextView introView = holder.getView(R.id.detail_item_book_intro);
            introView.setText(book.getIntro());
        }
    }

    /**
     * Three recommended books a row; a row of fewer leaves the rest empty.
     */
    public class ThreeBooksItem extends TypeItem {
        /**
         * The i-th book of the row goes into the i-th cell, in this order.
         */
        public final int[] cellIds = {R.id.detail_item_book_1, R.id.detail_item_book_2, R.id.detail_item_book_3};

        public ThreeBooksItem() {
            super(TYPE_THREE_BOOKS, R.layout.book_detail_item_three_books);
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
            List<BookStoreBookEntity> books = entity.getBooks();
            for (int i = 0; i < cellIds.length; i++) {
                View cell = holder.getView(cellIds[i]);
                // For example, a row of two books shows cells 1 and 2 and makes cell 3 INVISIBLE.
                // INVISIBLE keeps the cell's space, so the two books keep their positions.
                if (books != null && i < books.size() && books.get(i) != null) {
                    cell.setVisibility(View.VISIBLE);
                    bindBook(cell, R.id.detail_item_book_cover, R.id.detail_item_book_title, books.get(i));
                } else {
                    cell.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A row drawn by its layout alone: a separator, the footer.
     */
    public class PlainItem extends TypeItem {
        public PlainItem(int type, int layoutResId) {
            super(type, layoutResId);
        }

        /**
         * Nothing to bind: the layout alone draws the separator or footer.
         */
        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int viewType, BookDetailMapEntity entity) {
        }
    }

    /**
     * Shows a book's cover and title in the view, which opens the book's detail when tapped.
     */
    public final void bindBook(View view, int coverId, int titleId, final BookStoreBookEntity book) {
        // Views are looked up inside the given view, so the same code serves a whole OneBookItem
        // row or a single ThreeBooksItem cell. The tap listener goes on that view.
        KMImageView coverView = view.findViewById(coverId);
        coverView.setImageURI(book.getImage_link());
        TextView titleView = view.findViewById(titleId);
        titleView.setText(book.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                // The stat code is logged only when non-empty, with "[action]" replaced by
                // "_click", the same as for the activity image.
                if (TextUtil.isNotEmpty(book.getStat_code())) {
                    StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
                }
                // The detail is always opened with the book store as its source, whichever row
                // type was tapped.
                BookNavigator.openBookDetail(v.getContext(), book.getId(), BookNavigator.FROM_BOOK_STORE);
            }
        });
    }
}
