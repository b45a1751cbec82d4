/*
 * Binds a row that shows one or two ranked books side by side; each side has a cover, rank badge,
 * title, subtitle, click area and audio play icon. bindItem fills the text, click handlers and
 * margins from the first two books in the map entity. loadCover loads the cover images and resizes
 * a cover view when its slot switches between an audio book and a regular one. The fields
 * isLeftAudioLast and isRightAudioLast remember what each slot last showed, and bindBookCover
 * changes layout params only when the kind changes. bindItem also reads isRightAudioLast to decide
 * whether to show the right play icon.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.textview.KMEllipsizeEndTextView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.ClickUtil;

/**
 * 两本书展示ViewHolder
 */
public class BookTwoForRankViewHolder extends BookStoreBaseViewHolder {
    public View leftClickArea;
    // 右侧容器
    public View rightClickArea;
    public KMImageView leftCover;
    public KMImageView rightCover;
    public TextView leftRankNum;
    public TextView rightRankNum;
    public TextView leftTitle;
    public TextView rightTitle;
    public KMEllipsizeEndTextView leftSubtitle;
    public KMEllipsizeEndTextView rightSubtitle;
    public ImageView leftPlayIcon;//音频播放
    public ImageView rightPlayIcon;//音频播放


    /**
     * 左侧点击器
     */
    public final BookClickHandler leftClickHandler;

    /**
     * 右侧点击器
     */
    public final BookClickHandler rightClickHandler;

    /**
     * 音频封面大小
     */
    public int audioCoverSize;


    public final int coverMargin;

    public BookTwoForRankViewHolder(View itemView) {
        super(itemView);

        leftClickArea = itemView.findViewById(R.id.bg_left_book_click);
        rightClickArea = itemView.findViewById(R.id.bg_right_book_click);
        leftCover = itemView.findViewById(R.id.img_book_two_left);
        rightCover = itemView.findViewById(R.id.img_book_two_right);
        leftRankNum = itemView.findViewById(R.id.tv_rank_num_left);
        rightRankNum = itemView.findViewById(R.id.tv_rank_num_right);
        leftTitle = itemView.findViewById(R.id.tv_book_two_left_title);
        rightTitle = itemView.findViewById(R.id.tv_book_two_right_title);
        leftSubtitle = itemView.findViewById(R.id.tv_book_two_left_subtitle);
        rightSubtitle = itemView.findViewById(R.id.tv_book_two_right_subtitle);
        leftPlayIcon = itemView.findViewById(R.id.iv_play_left);
        rightPlayIcon =itemView.findViewById(R.id.iv_play_right);



        leftSubtitle.setEllipsizeEndString("");//省略号 空
        rightSubtitle.setEllipsizeEndString("");//省略号 空


        // Each side keeps one handler for the life of the holder. bindItem rebinds the book, the
        // map entity and the listener on every bind.
        leftClickHandler = new BookClickHandler();
        rightClickHandler = new BookClickHandler();

        // Pixel sizes are resolved once, here, and bindBookCover later uses them both to decode
        // images and to size the cover views.
        audioCoverSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_54);
        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_42);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_64);
        coverMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);

    }

    @Override
    public void bindItem(final BookStoreMapEntity bookStoreMapEntity, final Context context, final int posInList) {

        // With no books, bindItem returns and leaves whatever was bound before. loadCover hides
        // the row in the same case.
        if (!hasBooks(bookStoreMapEntity)) {
            return;
        }
        // Elements of getBooks() are cast to BookStoreBookEntity. Index 0 is the left slot and
        // index 1 the right slot.
        BookStoreBookEntity leftBook = (BookStoreBookEntity) bookStoreMapEntity.getBooks().get(0);

        //左边
        leftTitle.setText(TextUtil.replaceNullString(leftBook.getTitle(), ""));
        // A non-empty order shows the rank text on the book's own background when orderResId is
        // positive, and on the default rank background otherwise. With no order, the left badge
        // keeps its visibility but loses its text and background.
        if (TextUtil.isNotEmpty(leftBook.getOrder())) {
            leftRankNum.setText(leftBook.getOrder());
            if (leftBook.getOrderResId() > 0) {
                leftRankNum.setBackgroundResource(leftBook.getOrderResId());
            } else {
                leftRankNum.setBackgroundResource(R.drawable.bookstore_rank_num4_bg);
            }
        } else {
            leftRankNum.setText("");
            leftRankNum.setBackground(null);
        }
        // INVISIBLE instead of GONE keeps the subtitle's space, so the title position does not
        // change between books with and without subtitles.
        if (TextUtil.isNotEmpty(leftBook.getSub_title())) {
            leftSubtitle.setText(leftBook.getSub_title());
            leftSubtitle.setVisibility(View.VISIBLE);
        } else {
            leftSubtitle.setText("");
            leftSubtitle.setVisibility(View.INVISIBLE);
        }
        leftClickHandler.bindBook(leftBook,bookStoreMapEntity.getPageType());
        leftClickHandler.bindMapEntity(bookStoreMapEntity);
        leftClickHandler.setClickListener(bookstoreClickListener);
        leftClickArea.setOnClickListener(leftClickHandler);
        // The play icon skips quick repeat taps. It passes the book straight to onBookClick
        // instead of going through leftClickHandler.
        leftPlayIcon.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (ClickUtil.isFastClick()) {
                                                    return;
                                                }
                                                //audio播放
                                                bookstoreClickListener.onBookClick( leftBook);

                                            }
                                        });







        // The cover's bottom margin is 0 for the last item in a module and dp_6 otherwise. The
        // params object is changed in place.
        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) leftCover.getLayoutParams();
        if (bookStoreMapEntity.isLastItemInModule()) {
            leftParams.bottomMargin = 0;
        } else {
            leftParams.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        }
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(leftBook.isAudioBook()));


        // 右侧：只有一本书的时候隐藏
        if (bookStoreMapEntity.getBooks().size() > 1) {
            rightSubtitle.setVisibility(View.VISIBLE);
            rightRankNum.setVisibility(View.VISIBLE);
            rightTitle.setVisibility(View.VISIBLE);
            rightCover.setVisibility(View.VISIBLE);
            // The right play icon is shown here only if the last right cover loaded was audio.
            // bindBookCover switches it when the kind changes.
            if (isRightAudioLast) {
                rightPlayIcon.setVisibility(View.VISIBLE);
            }

            final BookStoreBookEntity rightBook = (BookStoreBookEntity) bookStoreMapEntity.getBooks().get(1);
            ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightCover.getLayoutParams();
            if (bookStoreMapEntity.isLastItemInModule()) {
                rightParams.bottomMargin = 0;
            } else {
                rightParams.bottomMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
            }
            rightClickHandler.bindBook(rightBook,bookStoreMapEntity.getPageType());
            rightClickHandler.bindMapEntity(bookStoreMapEntity);
            rightClickHandler.setClickListener(bookstoreClickListener);
            rightClickArea.setOnClickListener(rightClickHandler);

            rightPlayIcon.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     if (ClickUtil.isFastClick()) {
                                                         return;
                                                     }
                                                     //audio播放
                                                     bookstoreClickListener.onBookClick(rightBook);

                                                 }
                                             });


            rightTitle.setText(TextUtil.replaceNullString(rightBook.getTitle()));
            rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize(rightBook.isAudioBook()));
            // Unlike the left badge, the right badge is hidden with GONE when the book has no
            // order.
            if (TextUtil.isNotEmpty(rightBook.getOrder())) {
                rightRankNum.setText(rightBook.getOrder());
                rightRankNum.setVisibility(View.VISIBLE);
                if (rightBook.getOrderResId() > 0) {
                    rightRankNum.setBackgroundResource(rightBook.getOrderResId());
                } else {
                    rightRankNum.setBackgroundResource(R.drawable.bookstore_rank_num4_bg);
                }
            } else {
                rightRankNum.setVisibility(View.GONE);
            }

            if (TextUtil.isNotEmpty(rightBook.getSub_title())) {
                rightSubtitle.setText(rightBook.getSub_title());
                rightSubtitle.setVisibility(View.VISIBLE);
            } else {
                rightSubtitle.setText("");
                rightSubtitle.setVisibility(View.INVISIBLE);
            }
        } else {
            // With a single book, INVISIBLE keeps the right slot's space in the layout. Clearing
            // both listeners stops taps on the empty slot from acting on a book bound earlier.
            rightSubtitle.setVisibility(View.INVISIBLE);
            rightRankNum.setVisibility(View.INVISIBLE);
            rightTitle.setVisibility(View.INVISIBLE);
            rightCover.setVisibility(View.INVISIBLE);
            rightClickArea.setOnClickListener(null);
            rightPlayIcon.setVisibility(View.INVISIBLE);
            rightPlayIcon.setOnClickListener(null);
        }





    }



    @Override
    public boolean isLowConfig() {
        return false;
    }

    @Override
    public void loadCover(BookStoreMapEntity bookStoreMapEntity) {
        // The superclass runs first. After that, an entity with no books leaves the row INVISIBLE,
        // and any entity with books makes it VISIBLE again.
        super.loadCover(bookStoreMapEntity);

        if (!hasBooks(bookStoreMapEntity)) {
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        BookStoreBookEntity leftBook = (BookStoreBookEntity) bookStoreMapEntity.getBooks().get(0);

        // The flag from the previous cover is passed in before it is updated, so bindBookCover can
        // detect a switch of kind.
        bindBookCover(leftCover,leftPlayIcon, leftBook.getImage_link(), leftBook.isAudioBook(), isLeftAudioLast);
        // The flag changes only for non-empty links, because bindBookCover leaves the layout alone
        // for an empty link. For example, the sequence regular, then empty, then audio still
        // counts as a switch from regular and resizes the view.
        if (TextUtil.isNotEmpty(leftBook.getImage_link())) {
            isLeftAudioLast = leftBook.isAudioBook();
        }
        if (bookStoreMapEntity.getBooks().size() > 1) {
            final BookStoreBookEntity rightBook = (BookStoreBookEntity) bookStoreMapEntity.getBooks().get(1);
            bindBookCover(rightCover,rightPlayIcon, rightBook.getImage_link(), rightBook.isAudioBook(), isRightAudioLast);
            if (TextUtil.isNotEmpty(rightBook.getImage_link())) {
                isRightAudioLast = rightBook.isAudioBook();
            }
        }
    }

    /**
     * Both flags start false, so a new holder assumes its covers are at the regular book size.
     */
    public boolean isLeftAudioLast,isRightAudioLast;

    @Override
    public void clearImage() {
        // After the superclass cleanup, both covers show the placeholder, including the right one
        // when only one book was bound.
        super.clearImage();

        leftCover.setImageResource(R.drawable.book_cover_placeholder);

        rightCover.setImageResource(R.drawable.book_cover_placeholder);
    }

    /**
     * Returns the sp_14 dimension in pixels for both title views.
     */
    public final int getTitleTextSize(boolean isAudioBook) {
        return KMScreenUtil.getDimensPx(context, R.dimen.sp_14);
    }






    /**
     * 封面的处理
     */
    public final void bindBookCover(KMImageView bookImage,ImageView playIcon, String bookCover, boolean isAduio, boolean lastIsAduio) {

        // An empty link shows the placeholder and changes neither the size nor the play icon.
        if (TextUtil.isEmpty(bookCover)) {
            bookImage.setImageResource(R.drawable.book_cover_placeholder);
        } else {
            // Audio covers are requested as a square of audioCoverSize. Other covers use
            // imageWidth by imageHeight.
            if (isAduio) {
                bookImage.setImageURI(bookCover, audioCoverSize, audioCoverSize);
            } else {
                bookImage.setImageURI(bookCover, imageWidth, imageHeight);
            }


            // Layout changes only when the kind differs from the last cover. A switch from regular
            // to audio shows the icon and sets width to audioCoverSize and height to that plus
            // paddingDiff. A switch back hides the icon and restores imageWidth by imageHeight.
            // Two covers of the same kind in a row keep the current params.
            if (isAduio && !lastIsAduio) {// 如果是音频，非音频改为音频
                ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) bookImage.getLayoutParams();
                playIcon.setVisibility(View.VISIBLE);
                imageParams.width = audioCoverSize;
                imageParams.height = imageParams.width + paddingDiff;
                bookImage.requestLayout();
            } else if (!isAduio && lastIsAduio) {  // 音频改为非音频

                ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) bookImage.getLayoutParams();
                playIcon.setVisibility(View.GONE);
                imageParams.width = imageWidth;
                imageParams.height = imageHeight;
                bookImage.requestLayout();
            }
        }

    }

    /**
     * True only for a non-null entity whose book list is non-null and has at least one element.
     */
    public final boolean hasBooks(BookStoreMapEntity bookStoreMapEntity) {
        return bookStoreMapEntity != null && bookStoreMapEntity.getBooks() != null && bookStoreMapEntity.getBooks().size() > 0;
    }


}
