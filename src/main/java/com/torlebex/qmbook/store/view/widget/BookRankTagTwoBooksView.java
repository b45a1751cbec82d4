/*
 * Lays out two book slots side by side from one inflated layout, each with a cover, title,
 * subtitle, rank number and rank tag. init, run by every constructor, finds the child views,
 * creates one reusable click handler per slot and caches the cover size, and both bind methods
 * depend on that. bindBooks takes its books from entity.getBooks() and shows rank numbers.
 * bindBookList takes them from a separate list, leaves the rank numbers alone and shows the rank
 * tag for stories. In both, a story slot gets a listener that calls onStoryClick, any other slot
 * gets its reused handler, and a missing right book leaves that slot invisible and unclickable.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.textview.KMEllipsizeEndTextView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookClickHandler;
import unnamed.BookClickListener;
import unnamed.ClickUtil;

public class BookRankTagTwoBooksView extends ConstraintLayout {

    public KMImageView leftCoverView;
    public KMImageView rightCoverView;
    public TextView leftTitleView;
    public TextView rightTitleView;
    public KMEllipsizeEndTextView leftSubtitleView;
    public KMEllipsizeEndTextView rightSubtitleView;
    public TextView leftRankTagView;
    public TextView rightRankTagView;
    /**
     * Cover size in pixels from dp_42 and dp_64, passed with every image URL to setImageURI.
     */
    public int coverWidth;
    public int coverHeight;
    /**
     * Kept from init for the dimension lookups done during each bind.
     */
    public Context context;
    /**
     * Can be null. Story listeners check it when clicked, while the reused handlers receive
     * whatever value it holds at bind time.
     */
    public BookClickListener bookstoreClickListener;
    public View leftBookClickView;
    public View rightBookClickView;
    public TextView leftRankNumView;
    public TextView rightRankNumView;
    /**
     * One handler per slot, reused across binds. Each non-story bind passes it the new book, the
     * map entity and the current listener before attaching it.
     */
    public BookClickHandler leftClickListener;
    public BookClickHandler rightClickListener;

    public BookRankTagTwoBooksView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookRankTagTwoBooksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookRankTagTwoBooksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the sp_14 dimension already converted to pixels. Callers apply it with
     * COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    public final int getTitleTextSize(Context context, boolean isAudioBook) {
        return KMScreenUtil.getDimensPx(context, R.dimen.sp_14);
    }

    public final void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.book_store_two_book_view_rank_tag, this);
        this.context = context;
        leftBookClickView = view.findViewById(R.id.bg_left_book_click);
        rightBookClickView = view.findViewById(R.id.bg_right_book_click);
        leftCoverView = view.findViewById(R.id.img_book_two_left);
        rightCoverView = view.findViewById(R.id.img_book_two_right);
        leftRankNumView = view.findViewById(R.id.tv_rank_num_left);
        rightRankNumView = view.findViewById(R.id.tv_rank_num_right);
        leftTitleView = view.findViewById(R.id.tv_book_two_left_title);
        rightTitleView = view.findViewById(R.id.tv_book_two_right_title);
        leftSubtitleView = view.findViewById(R.id.tv_book_two_left_subtitle);
        rightSubtitleView = view.findViewById(R.id.tv_book_two_right_subtitle);
        leftRankTagView = view.findViewById(R.id.tv_rank_tag);
        rightRankTagView = view.findViewById(R.id.tv_rank_tag_right);
        leftSubtitleView.setEllipsizeEndString("");
        rightSubtitleView.setEllipsizeEndString("");
        leftClickListener = new BookClickHandler();
        rightClickListener = new BookClickHandler();
        // Cover sizes are read once here and reused by every bind.
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_42);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_64);
    }

    /**
     * Fills the left slot from entity.getBooks() at posLeft. When the list holds two or more
     * books, it also fills the right slot from posRight, which must then be a valid index too.
     * Example: three books with posLeft=2 and posRight=3 fails on the right lookup, while a single
     * book with any posRight hides the right slot.
     */
    public void bindBooks(final BookStoreMapEntity entity, int posLeft, int posRight) {
        final BookStoreBookEntity leftBook = entity.getBooks().get(posLeft);
        leftTitleView.setText(TextUtil.replaceNullString(leftBook.getTitle(), ""));
        // A non-empty order shows the rank number. Its background comes from getOrderResId when
        // that is above 0, so an id of 0 falls back to bookstore_rank_num4_bg.
        if (TextUtil.isNotEmpty(leftBook.getOrder())) {
            leftRankNumView.setText(leftBook.getOrder());
            leftRankNumView.setVisibility(View.VISIBLE);
            if (leftBook.getOrderResId() > 0) {
                leftRankNumView.setBackgroundResource(leftBook.getOrderResId());
            } else {
                leftRankNumView.setBackgroundResource(R.drawable.bookstore_rank_num4_bg);
            }
        } else {
            // 无排名序号
            leftRankNumView.setVisibility(GONE);
        }
        if (TextUtil.isNotEmpty(leftBook.getSub_title())) {
            leftSubtitleView.setText(leftBook.getSub_title());
            leftSubtitleView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the subtitle's space in the layout, unlike the GONE used for the
            // rank number, and the text is cleared as well.
            leftSubtitleView.setText("");
            leftSubtitleView.setVisibility(INVISIBLE);
        }
        // Story books get a new listener on each bind. It skips clicks that ClickUtil.isFastClick
        // flags and reads bookstoreClickListener at click time, so a listener set after binding
        // still applies.
        if (leftBook.isStory()) {
            leftBookClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick(v)) {
                        return;
                    }
                    if (bookstoreClickListener != null) {
                        bookstoreClickListener.onStoryClick(leftBook);
                    }
                }
            });
        } else {
            // Other books reuse the slot's handler, refilled with this book, the page type, the
            // map entity and the current listener.
            leftClickListener.setBookData(leftBook, entity.getPageType());
            leftClickListener.setMapEntity(entity);
            leftClickListener.setClickListener(bookstoreClickListener);
            leftBookClickView.setOnClickListener(leftClickListener);
        }
        // The bottom margin under each cover is 0 for the last item in its module and dp_6
        // otherwise, written into the existing layout params.
        MarginLayoutParams layoutParams = (MarginLayoutParams) leftCoverView.getLayoutParams();
        if (entity.isLastItemInModule()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        }
        // Without an image link, the placeholder depends on the type: story_cover_placeholder for
        // stories and img_placeholder_logo for others.
        if (TextUtil.isNotEmpty(leftBook.getImage_link())) {
            leftCoverView.setImageURI(leftBook.getImage_link(), coverWidth, coverHeight);
        } else {
            leftCoverView.setImageResource(leftBook.isStory() ?
                    com.torlebex.qmbook.R.drawable.story_cover_placeholder : com.torlebex.qmbook.R.drawable.img_placeholder_logo);
        }
        // This path never shows the rank tag.
        leftRankTagView.setVisibility(GONE);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(context, leftBook.isAudioBook()));
        // The right slot depends on the list size alone, not on posRight.
        if (entity.getBooks().size() > 1) {
            rightSubtitleView.setVisibility(VISIBLE);
            rightTitleView.setVisibility(VISIBLE);
            rightCoverView.setVisibility(VISIBLE);
            final BookStoreBookEntity entity2 = entity.getBooks().get(posRight);
            MarginLayoutParams layoutParams2 = (MarginLayoutParams) rightCoverView.getLayoutParams();
            if (entity.isLastItemInModule()) {
                layoutParams2.bottomMargin = 0;
            } else {
                layoutParams2.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
            }
            if (TextUtil.isNotEmpty(entity2.getImage_link())) {
                rightCoverView.setImageURI(entity2.getImage_link(), coverWidth, coverHeight);
            } else {
                rightCoverView.setImageResource(entity2.isStory() ?
                        com.torlebex.qmbook.R.drawable.story_cover_placeholder : com.torlebex.qmbook.R.drawable.img_placeholder_logo);
            }
            if (entity2.isStory()) {
                rightBookClickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick(v)) {
                            return;
                        }
                        if (bookstoreClickListener != null) {
                            bookstoreClickListener.onStoryClick(entity2);
                        }
                    }
                });
            } else {
                rightClickListener.setBookData(entity2, entity.getPageType());
                rightClickListener.setMapEntity(entity);
                rightClickListener.setClickListener(bookstoreClickListener);
                rightBookClickView.setOnClickListener(rightClickListener);
            }
            rightTitleView.setText(TextUtil.replaceNullString(entity2.getTitle()));
            rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(context, entity2.isAudioBook()));
            if (TextUtil.isNotEmpty(entity2.getOrder())) {
                rightRankNumView.setText(entity2.getOrder());
                rightRankNumView.setVisibility(VISIBLE);
                if (entity2.getOrderResId() > 0) {
                    rightRankNumView.setBackgroundResource(entity2.getOrderResId());
                } else {
                    rightRankNumView.setBackgroundResource(R.drawable.bookstore_rank_num4_bg);
                }
            } else {
                // 无排名序号
                rightRankNumView.setVisibility(GONE);
            }
            if (TextUtil.isNotEmpty(entity2.getSub_title())) {
                rightSubtitleView.setText(entity2.getSub_title());
                rightSubtitleView.setVisibility(VISIBLE);
            } else {
                rightSubtitleView.setText("");
                rightSubtitleView.setVisibility(INVISIBLE);
            }
            rightRankTagView.setVisibility(GONE);
        } else {
            // With a single book, the right cover, title and subtitle are hidden but keep their
            // space, and the click listener is removed so the empty slot does nothing.
            rightSubtitleView.setVisibility(INVISIBLE);
            rightTitleView.setVisibility(INVISIBLE);
            rightCoverView.setVisibility(INVISIBLE);
            rightBookClickView.setOnClickListener(null);
        }
    }

    /**
     * Same layout as bindBooks, but the books come from bookStoreBookEntityList. entity supplies
     * only the page type, the map entity handed to the handlers and the last-item flag, and the
     * rank number views are not touched.
     */
    public void bindBookList(BookStoreMapEntity entity, List<BookStoreBookEntity> bookStoreBookEntityList, int posLeft, int posRight) {
        final BookStoreBookEntity leftBook = bookStoreBookEntityList.get(posLeft);
        leftTitleView.setText(TextUtil.replaceNullString(leftBook.getTitle(), ""));
        if (TextUtil.isNotEmpty(leftBook.getSub_title())) {
            leftSubtitleView.setText(leftBook.getSub_title());
            leftSubtitleView.setVisibility(VISIBLE);
        } else {
            leftSubtitleView.setText("");
            leftSubtitleView.setVisibility(INVISIBLE);
        }
        if (leftBook.isStory()) {
            leftBookClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick(v)) {
                        return;
                    }
                    if (bookstoreClickListener != null) {
                        bookstoreClickListener.onStoryClick(leftBook);
                    }
                }
            });
        } else {
            leftClickListener.setBookData(leftBook, entity.getPageType());
            leftClickListener.setMapEntity(entity);
            leftClickListener.setClickListener(bookstoreClickListener);
            leftBookClickView.setOnClickListener(leftClickListener);
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) leftCoverView.getLayoutParams();
        if (entity.isLastItemInModule()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        }
        if (TextUtil.isNotEmpty(leftBook.getImage_link())) {
            leftCoverView.setImageURI(leftBook.getImage_link(), coverWidth, coverHeight);
        } else {
            leftCoverView.setImageResource(leftBook.isStory() ?
                    com.torlebex.qmbook.R.drawable.story_cover_placeholder : com.torlebex.qmbook.R.drawable.img_placeholder_logo);
        }

        // The rank tag appears only for story books in this path.
        leftRankTagView.setVisibility(leftBook.isStory() ? VISIBLE : GONE);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(context, leftBook.isAudioBook()));
        // Here posRight decides the right slot: only a value above 0 fills it. Callers therefore
        // pass 0 or less for a row with one book, and index 0 can never be a right book. Example:
        // posLeft=4 with posRight=-1 hides the right slot.
        if (posRight > 0) {
            rightSubtitleView.setVisibility(VISIBLE);
            rightTitleView.setVisibility(VISIBLE);
            rightCoverView.setVisibility(VISIBLE);
            final BookStoreBookEntity entity2 = bookStoreBookEntityList.get(posRight);
            MarginLayoutParams layoutParams2 = (MarginLayoutParams) rightCoverView.getLayoutParams();
            if (entity.isLastItemInModule()) {
                layoutParams2.bottomMargin = 0;
            } else {
                layoutParams2.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
            }
            if (TextUtil.isNotEmpty(entity2.getImage_link())) {
                rightCoverView.setImageURI(entity2.getImage_link(), coverWidth, coverHeight);
            } else {
                rightCoverView.setImageResource(entity2.isStory() ?
                        com.torlebex.qmbook.R.drawable.story_cover_placeholder : com.torlebex.qmbook.R.drawable.img_placeholder_logo);
            }
            if (entity2.isStory()) {
                rightBookClickView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick(v)) {
                            return;
                        }
                        if (bookstoreClickListener != null) {
                            bookstoreClickListener.onStoryClick(entity2);
                        }
                    }
                });
            } else {
                rightClickListener.setBookData(entity2, entity.getPageType());
                rightClickListener.setMapEntity(entity);
                rightClickListener.setClickListener(bookstoreClickListener);
                rightBookClickView.setOnClickListener(rightClickListener);
            }
            rightTitleView.setText(TextUtil.replaceNullString(entity2.getTitle()));
            rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(context, entity2.isAudioBook()));
            if (TextUtil.isNotEmpty(entity2.getSub_title())) {
                rightSubtitleView.setText(entity2.getSub_title());
                rightSubtitleView.setVisibility(VISIBLE);
            } else {
                rightSubtitleView.setText("");
                rightSubtitleView.setVisibility(INVISIBLE);
            }
            // The right rank tag follows the same story rule as the left.
            rightRankTagView.setVisibility(entity2.isStory() ? VISIBLE : GONE);
        } else {
            // Unlike bindBooks, this branch also hides the right rank tag.
            rightSubtitleView.setVisibility(INVISIBLE);
            rightTitleView.setVisibility(INVISIBLE);
            rightCoverView.setVisibility(INVISIBLE);
            rightBookClickView.setOnClickListener(null);
            rightRankTagView.setVisibility(GONE);
        }
    }

    /**
     * Call this before binding. The reused handlers copy this value during each bind, while story
     * listeners read the field on every click.
     */
    public void setBookstoreClickListener(BookClickListener bookstoreClickListener) {
        this.bookstoreClickListener = bookstoreClickListener;
    }
}
