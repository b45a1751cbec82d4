/*
 * Binds a store module of up to four books into a row of four fixed slots, each with a cover,
 * title, optional subtitle and optional score. bindContent fills the slots in order from the
 * module's book list and hides every slot past the end of the list. Each slot has its own press
 * and click listener, reused across binds. While binding, the slots set the shared hasSubTitle and
 * hasScore flags, which bindContent then reads to choose which module-level layout to show. Covers
 * are loaded separately through loadImage and reset to the placeholder by clearImages.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickListener;
import unnamed.PressAlphaTouchListener;

/**
 * Slot views are held as parallel field groups named One to Four, and the same suffix in each
 * group belongs to the same book. Only slots one and four have separate title and subtitle
 * layouts.
 */
public class BookFourViewHolder extends BookStoreBaseViewHolder {

    public KMBookShadowImageView bookImageOne;
    public KMBookShadowImageView bookImageTwo;
    public KMBookShadowImageView bookImageThree;
    public KMBookShadowImageView bookImageFour;

    public View bookLayoutOne;
    public View bookLayoutTwo;
    public View bookLayoutThree;
    public View bookLayoutFour;

    public TextView bookTitleOne;
    public TextView bookTitleTwo;
    public TextView bookTitleThree;
    public TextView bookTitleFour;

    public View bookTitleLayoutOne;
    public View bookTitleLayoutFour;

    public TextView bookSubTitleOne;
    public TextView bookSubTitleTwo;
    public TextView bookSubTitleThree;
    public TextView bookSubTitleFour;

    public View subTitleLayoutOne;
    public View subTitleLayoutFour;

    public TextView bookScoreOne;
    public TextView bookScoreTwo;
    public TextView bookScoreThree;
    public TextView bookScoreFour;

    public View scoreLayoutOne;
    public View scoreLayoutTwo;
    public View scoreLayoutThree;
    public View scoreLayoutFour;

    public TextView scoreTextOne;
    public TextView scoreTextTwo;
    public TextView scoreTextThree;
    public TextView scoreTextFour;

    public View moduleScoreLayout;
    public View moduleSubTitleLayout;

    /**
     * Bottom padding of itemView before any last-item adjustment, captured lazily on the first
     * book bind. A value of zero or less is treated as not yet captured.
     */
    public int defaultPaddingBottom = 0;

    public final PressAlphaTouchListener bookTouchListenerOne;
    public final PressAlphaTouchListener bookTouchListenerTwo;
    public final PressAlphaTouchListener bookTouchListenerThree;
    public final PressAlphaTouchListener bookTouchListenerFour;
    public final BookClickListener bookClickListenerOne;
    public final BookClickListener bookClickListenerTwo;
    public final BookClickListener bookClickListenerThree;
    public final BookClickListener bookClickListenerFour;

    /**
     * Bottom padding, from dp_4, applied to the last item of a module when isBookStore() is true.
     */
    public int bottomPaddingPx;

    public BookFourViewHolder(View itemView) {
        super(itemView);
        bookImageOne = itemView.findViewById(R.id.img_book_four_1);
        bookImageTwo = itemView.findViewById(R.id.img_book_four_2);
        bookImageThree = itemView.findViewById(R.id.img_book_four_3);
        bookImageFour = itemView.findViewById(R.id.img_book_four_4);

        bookLayoutOne = itemView.findViewById(R.id.img_book_four_layout_1);
        bookLayoutTwo = itemView.findViewById(R.id.img_book_four_layout_2);
        bookLayoutThree = itemView.findViewById(R.id.img_book_four_layout_3);
        bookLayoutFour = itemView.findViewById(R.id.img_book_four_layout_4);

        bookTitleOne = itemView.findViewById(R.id.tv_book_four_1);
        bookTitleTwo = itemView.findViewById(R.id.tv_book_four_2);
        bookTitleThree = itemView.findViewById(R.id.tv_book_four_3);
        bookTitleFour = itemView.findViewById(R.id.tv_book_four_4);

        bookTitleLayoutOne = itemView.findViewById(R.id.tv_book_four_layout_1);
        bookTitleLayoutFour = itemView.findViewById(R.id.tv_book_four_layout_4);

        bookSubTitleOne = itemView.findViewById(R.id.tv_book_sub_title_1);
        bookSubTitleTwo = itemView.findViewById(R.id.tv_book_sub_title_2);
        bookSubTitleThree = itemView.findViewById(R.id.tv_book_sub_title_3);
        bookSubTitleFour = itemView.findViewById(R.id.tv_book_sub_title_4);

        subTitleLayoutOne = itemView.findViewById(R.id.sub_title_layout_1);
        subTitleLayoutFour = itemView.findViewById(R.id.sub_title_layout_4);

        bookScoreOne = itemView.findViewById(R.id.tv_book_four_score_1);
        bookScoreTwo = itemView.findViewById(R.id.tv_book_four_score_2);
        bookScoreThree = itemView.findViewById(R.id.tv_book_four_score_3);
        bookScoreFour = itemView.findViewById(R.id.tv_book_four_score_4);

        scoreLayoutOne = itemView.findViewById(R.id.score_layout_1);
        scoreLayoutTwo = itemView.findViewById(R.id.score_layout_2);
        scoreLayoutThree = itemView.findViewById(R.id.score_layout_3);
        scoreLayoutFour = itemView.findViewById(R.id.score_layout_4);

        scoreTextOne = itemView.findViewById(R.id.tv_book_four_score_1_tv);
        scoreTextTwo = itemView.findViewById(R.id.tv_book_four_score_2_tv);
        scoreTextThree = itemView.findViewById(R.id.tv_book_four_score_3_tv);
        scoreTextFour = itemView.findViewById(R.id.tv_book_four_score_4_tv);

        moduleScoreLayout = itemView.findViewById(R.id.score_layout);
        moduleSubTitleLayout = itemView.findViewById(R.id.sub_title_layout);

        // One touch listener and one click listener per slot, created once and rebound on each
        // bind, so a recycled holder creates no new listeners.
        bookTouchListenerOne = new PressAlphaTouchListener();
        bookTouchListenerTwo = new PressAlphaTouchListener();
        bookTouchListenerThree = new PressAlphaTouchListener();
        bookTouchListenerFour = new PressAlphaTouchListener();
        bookClickListenerOne = new BookClickListener();
        bookClickListenerTwo = new BookClickListener();
        bookClickListenerThree = new BookClickListener();
        bookClickListenerFour = new BookClickListener();
        // Cover size in pixels, dp_65 by dp_87, is stored in the inherited imageWidth and
        // imageHeight fields and used by loadBookImage. context is also inherited, since the
        // constructor receives only itemView.
        imageWidth= KMScreenUtil.getDimensPx(context,R.dimen.dp_65);
        imageHeight= KMScreenUtil.getDimensPx(context,R.dimen.dp_87);
        bottomPaddingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
    }

    /**
     * Per-bind flags, reset at the start of bindContent and set by bindBookItem when a shown book
     * has a subtitle, or has a score the module allows to show.
     */
    public boolean hasSubTitle;
    public boolean hasScore;
    @Override
    public void bindContent(BookStoreMapEntity moduleEntity, Context context, int position) {
        // These must be cleared before the slots bind. Otherwise a subtitle or score from the
        // previously bound module would keep its module-level layout visible.
        hasSubTitle = false;
        hasScore = false;
        // With a null module, a null list or an empty list nothing is touched, so all views keep
        // what the previous bind left.
        if (moduleEntity != null && moduleEntity.getBooks() != null) {
            if (moduleEntity.getBooks().size() > 0) {
                bindBookItem(moduleEntity.getBooks().get(0), bookTitleOne, bookSubTitleOne,
                        bookScoreOne, scoreLayoutOne, bookTitleLayoutOne, subTitleLayoutOne,
                        bookLayoutOne, moduleEntity, bookTouchListenerOne, bookClickListenerOne);

                // Slots two to four get a null book when the list is too short, which hides them.
                // With three books, for example, slots one to three show and slot four is made
                // invisible.
                if (moduleEntity.getBooks().size() > 1) {
                    // Slots two and three pass their title and subtitle text views as the title
                    // and subtitle layouts, so those text views themselves become the click and
                    // press targets.
                    bindBookItem(moduleEntity.getBooks().get(1), bookTitleTwo, bookSubTitleTwo,
                            bookScoreTwo, scoreLayoutTwo, bookTitleTwo,
                            bookSubTitleTwo, bookLayoutTwo, moduleEntity,bookTouchListenerTwo, bookClickListenerTwo);
                } else {
                    bindBookItem(null, bookTitleTwo, bookSubTitleTwo,
                            bookScoreTwo, scoreLayoutTwo, bookTitleTwo,
                            bookSubTitleTwo, bookLayoutTwo, moduleEntity,bookTouchListenerTwo, bookClickListenerTwo);
                }

                if (moduleEntity.getBooks().size() > 2) {
                    bindBookItem(moduleEntity.getBooks().get(2), bookTitleThree, bookSubTitleThree,
                            bookScoreThree, scoreLayoutThree, bookTitleThree,
                            bookSubTitleThree, bookLayoutThree, moduleEntity,bookTouchListenerThree, bookClickListenerThree);
                } else {
                    bindBookItem(null, bookTitleThree, bookSubTitleThree,
                            bookScoreThree, scoreLayoutThree, bookTitleThree,
                            bookSubTitleThree, bookLayoutThree, moduleEntity,bookTouchListenerThree, bookClickListenerThree);
                }

                if (moduleEntity.getBooks().size() > 3) {
                    bindBookItem(moduleEntity.getBooks().get(3), bookTitleFour, bookSubTitleFour,
                            bookScoreFour, scoreLayoutFour, bookTitleLayoutFour, subTitleLayoutFour,
                            bookLayoutFour, moduleEntity,bookTouchListenerFour, bookClickListenerFour);
                } else {
                    bindBookItem(null, bookTitleFour, bookSubTitleFour,
                            bookScoreFour, scoreLayoutFour, bookTitleLayoutFour, subTitleLayoutFour,
                            bookLayoutFour, moduleEntity,bookTouchListenerFour, bookClickListenerFour);
                }

                // The module-level score and subtitle layouts exclude each other. The subtitle
                // check runs second, so when both flags are set the subtitle layout stays visible
                // and the score layout ends up hidden.
                if(moduleScoreLayout != null){
                    if(hasScore){
                        moduleScoreLayout.setVisibility(View.VISIBLE);
                        if(moduleSubTitleLayout != null){
                            moduleSubTitleLayout.setVisibility(View.GONE);
                        }
                    }else{
                        moduleScoreLayout.setVisibility(View.GONE);
                    }
                }

                if(moduleSubTitleLayout != null){
                    if(hasSubTitle){
                        moduleSubTitleLayout.setVisibility(View.VISIBLE);
                        if(moduleScoreLayout != null){
                            moduleScoreLayout.setVisibility(View.GONE);
                        }
                    }else{
                        moduleSubTitleLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void loadImage(BookStoreMapEntity moduleEntity) {
        super.loadImage(moduleEntity);
        // With no books the method returns right after the superclass call. Otherwise slot one
        // always gets the first book.
        if (moduleEntity == null || moduleEntity.getBooks() == null || moduleEntity.getBooks().size() <= 0) {
            return;
        }

        loadBookImage(moduleEntity.getBooks().get(0), bookImageOne);
        if (moduleEntity.getBooks().size() > 1) {
            loadBookImage(moduleEntity.getBooks().get(1), bookImageTwo);
        } else {
            // loadBookImage does nothing for a null book, so a missing slot's cover is left as it
            // is. The slot's layout is hidden by bindBookItem instead.
            loadBookImage(null, bookImageTwo);
        }

        if (moduleEntity.getBooks().size() > 2) {
            loadBookImage(moduleEntity.getBooks().get(2), bookImageThree);
        } else {
            loadBookImage(null, bookImageThree);
        }

        if (moduleEntity.getBooks().size() > 3) {
            loadBookImage(moduleEntity.getBooks().get(3), bookImageFour);
        } else {
            loadBookImage(null, bookImageFour);
        }
    }

    @Override
    public void clearImages() {
        super.clearImages();
        // This also resets the covers of slots without a book, which loadImage leaves untouched.
        bookImageOne.setImageResource(R.drawable.book_cover_placeholder);
        bookImageTwo.setImageResource(R.drawable.book_cover_placeholder);
        bookImageThree.setImageResource(R.drawable.book_cover_placeholder);
        bookImageFour.setImageResource(R.drawable.book_cover_placeholder);
    }

    /**
     * Binds one slot. A null book makes the image, title, subtitle and score invisible, keeping
     * their space so the other slots do not shift, and removes the title and subtitle click
     * listeners. A non-null book fills the text, adjusts the bottom padding of itemView, updates
     * the shared flags and rebinds the slot's listeners.
     */
    public void bindBookItem(final BookStoreBookEntity bookEntity, TextView bookTv, TextView subTv,
                             TextView scoreTv, View scoreLayout, View bookTvLayout, View subTvLayout, View imgLayout,
                             final BookStoreMapEntity moduleEntitiy,
                             PressAlphaTouchListener touchListener, BookClickListener clickListener) {
        if (bookEntity == null) {
            imgLayout.setVisibility(View.INVISIBLE);
            bookTv.setVisibility(View.INVISIBLE);
            subTv.setVisibility(View.INVISIBLE);
            scoreLayout.setVisibility(View.INVISIBLE);
            bookTvLayout.setOnClickListener(null);
            subTvLayout.setOnClickListener(null);
        } else {
            imgLayout.setVisibility(View.VISIBLE);
            bookTv.setVisibility(View.VISIBLE);
            bookTv.setText(TextUtil.replaceNullString(bookEntity.getTitle(), ""));
            // Captures the unadjusted bottom padding before the first adjustment below. Later
            // binds can then restore it once this module is no longer the last item.
            if(defaultPaddingBottom <=0 ) {
                defaultPaddingBottom = itemView.getPaddingBottom();
            }
            // For the last item of a module, the bottom padding becomes bottomPaddingPx when
            // isBookStore() is true, and the inherited largeGapPx otherwise. Every other module
            // gets the captured default back. This runs once per non-null slot, so up to four
            // times per bind with the same result.
            if(moduleEntitiy.isLastItemInModule()){
                itemView.setPadding(itemView.getPaddingStart(),itemView.getPaddingTop(),itemView.getPaddingEnd(),
                        moduleEntitiy.isBookStore() ? bottomPaddingPx : largeGapPx);
            }else{
                itemView.setPadding(itemView.getPaddingStart(),itemView.getPaddingTop(),itemView.getPaddingEnd(), defaultPaddingBottom);
            }

            // An empty subtitle makes the view invisible rather than gone, so it keeps its space.
            if (TextUtil.isNotEmpty(bookEntity.getSub_title())) {
                subTv.setText(bookEntity.getSub_title());
                hasSubTitle = true;
                subTv.setVisibility(View.VISIBLE);
            } else {
                subTv.setVisibility(View.INVISIBLE);
            }

            // A score shows only when the book has one and isShowScore() is true. For example, a
            // scored book in a module that hides scores sets no flag and keeps the score layout
            // invisible.
            if (TextUtil.isNotEmpty(bookEntity.getScore()) && moduleEntitiy.isShowScore()) {
                hasScore = true;
                scoreTv.setText(bookEntity.getScore());
                scoreLayout.setVisibility(View.VISIBLE);
            } else {
                scoreLayout.setVisibility(View.INVISIBLE);
            }

            // The press listener is given the slot's image, title, subtitle and score views, with
            // the alpha pair 1 and 0.8.
            touchListener.bind(imgLayout, bookTvLayout, subTvLayout, scoreLayout);
            touchListener.setAlphas(1f, 0.8f);

            // The slot's click listener is refreshed with the callback, book and module, then set
            // on all four slot views, so a tap anywhere in the slot reports the same book.
            clickListener.setBookstoreClickListener(bookstoreClickListener);
            clickListener.setBookData(bookEntity, moduleEntitiy.getPageType());
            clickListener.setModuleEntity(moduleEntitiy);
            imgLayout.setOnClickListener(clickListener);
            bookTvLayout.setOnClickListener(clickListener);
            subTvLayout.setOnClickListener(clickListener);
            scoreLayout.setOnClickListener(clickListener);
        }
    }

    public final void loadBookImage(BookStoreBookEntity bookEntity, KMImageView imageView) {
        // A null book does nothing and leaves the current cover. An empty image link shows the
        // placeholder instead of loading, and any other link is loaded at imageWidth by
        // imageHeight.
        if(bookEntity != null) {
            if(TextUtil.isNotEmpty(bookEntity.getImage_link())){
                imageView.setImageURI(bookEntity.getImage_link(), imageWidth, imageHeight);
            }else{
                imageView.setImageResource(R.drawable.book_cover_placeholder);
            }
        }
    }
}
