/*
 * Binds a single-book row with a cover, title and intro, score, tags or category, author and word
 * count, and optional dislike and play controls. bindItem swaps the title and intro for the new
 * style. It shows either the subtitle tag or the three info views, never both, and gives ptags
 * priority over the category name. It also shortens the bottom padding of the last item in a
 * module that is not the last module. Row clicks go through one reused BookClickHandler, refreshed
 * with the listener and entity on every bind. loadCover draws the cover and uses wasAudioBook to
 * resize it and toggle the play button only when the book type changes between binds.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookClickHandler;
import unnamed.BookConfigManager;
import unnamed.ClickUtil;

public class BookOneViewHolder extends BookStoreBaseViewHolder {
    public View contentLayout;
    public TextView titleView;
    public TextView scoreView;
    public TextView score2View;
    public TextView introView;
    public TextView tagView;
    public TextView rankTitleView;
    public TextView firstInfoView;
    public TextView secondInfoView;
    public TextView thirdInfoView;
    public LinearLayout labelsLayout;
    public TextView rightLabelView;
    public TextView leftLabelView;
    public TextView categoryView;
    public View categoriesLayout;
    public KMImageView coverView;
    public View dislikeClickView;
    public View dislikeIconView;
    public View playButton;
    /**
     * Reused across binds; fillAuthorAndWords clears and refills it each time.
     */
    public List<String> infoList = new ArrayList<>();
    public int coverWidth;
    public int coverHeight;
    /**
     * The layout's own bottom padding, captured on the first bind with a book so it can be
     * restored after a bind that applied padding14; 0 means not captured yet.
     */
    public int bottomPadding;
    /**
     * Only read by isFromBookDetail.
     */
    public final String fromPage;
    /**
     * One handler per holder, reconfigured on every bind instead of allocating a new one.
     */
    public final BookClickHandler bookClickHandler;
    /**
     * Whether the previous cover bound in this holder was an audio book; it starts false, so the
     * layout is touched only when the book type changes.
     */
    public boolean wasAudioBook;

    public BookOneViewHolder(View view, String pageName) {
        super(view);
        fromPage = pageName;
        contentLayout = view.findViewById(R.id.content_layout);
        titleView = view.findViewById(R.id.tv_book_one_book_title);
        scoreView = view.findViewById(R.id.tv_book_one_score);
        score2View = view.findViewById(R.id.tv_book_one_score_2);
        introView = view.findViewById(R.id.tv_book_one_desc);
        tagView = view.findViewById(R.id.tag_view);
        firstInfoView = view.findViewById(R.id.tv_book_one_1);
        secondInfoView = view.findViewById(R.id.tv_book_one_2);
        thirdInfoView = view.findViewById(R.id.tv_book_one_3);
        labelsLayout = view.findViewById(R.id.linear_book_one_labels);
        rightLabelView = view.findViewById(R.id.stv_book_one_right_label);
        leftLabelView = view.findViewById(R.id.stv_book_one_left_label);
        categoryView = view.findViewById(R.id.stv_book_one_category);
        categoriesLayout = view.findViewById(R.id.linear_book_one_categories);
        coverView = view.findViewById(R.id.img_book_one_book);
        dislikeClickView = view.findViewById(R.id.view_dislike_click);
        dislikeIconView = view.findViewById(R.id.iv_dislike);
        rankTitleView = view.findViewById(R.id.rank_title_tv);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);
        playButton = view.findViewById(R.id.iv_play);
        bookClickHandler = new BookClickHandler();
    }

    @Override
    public void bindItem(BookStoreMapEntity data, Context context, int position) {
        // data must be non-null; a null throws here, and onBindView catches and logs the
        // exception.
        final BookStoreBookEntity entity = data.getBook();
        if (data.getBook() != null) {
            String title;
            String desc;
            // Audio books keep the normal order even when isNewStyle is also true, because this
            // check comes first.
            if (entity.isAudioBook()) {
                title = entity.getTitle();
                desc = entity.getIntro();
            } else if (entity.isNewStyle()) {
                //新样式下标题与简介互换
                title = entity.getIntro();
                desc = entity.getTitle();
            } else {
                //默认
                title = entity.getTitle();
                desc = entity.getIntro();
            }
            titleView.setText(title);
            introView.setText(desc);

            if (TextUtil.isEmpty(entity.getRank_title())) {
                rankTitleView.setVisibility(View.GONE);
            } else {
                rankTitleView.setVisibility(View.VISIBLE);
                rankTitleView.setText(entity.getRank_title());
            }


            // A non-empty subtitle replaces the three info views; otherwise the info views are
            // shown and filled with author and word count.
            if (TextUtil.isNotEmpty(entity.getSub_title())) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(entity.getSub_title());
                //只跟 tag view 互斥
                firstInfoView.setVisibility(View.GONE);
                secondInfoView.setVisibility(View.GONE);
                thirdInfoView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.GONE);
                firstInfoView.setVisibility(View.VISIBLE);
                secondInfoView.setVisibility(View.VISIBLE);
                thirdInfoView.setVisibility(View.VISIBLE);
                fillAuthorAndWords(data);
            }


            // 评分
            if (TextUtil.isNotEmpty(entity.getScore())) {
                scoreView.setTextColor(ContextCompat.getColor(context, R.color.panda_score_red));
                scoreView.setText(entity.getScore());
                scoreView.setVisibility(View.VISIBLE);
                score2View.setVisibility(View.VISIBLE);
                score2View.setText(context.getResources().getText(R.string.book_store_score));
            } else {
                // 无评分时保留占位
                scoreView.setVisibility(View.INVISIBLE);
                score2View.setVisibility(View.INVISIBLE);
                score2View.setText("");
                scoreView.setText("");
            }

            //优先判断是否展示差异化标签
            if (data.getPtags() != null && data.getPtags().size() > 0) {
                categoriesLayout.setVisibility(View.INVISIBLE);
                categoryView.setVisibility(View.INVISIBLE);
                labelsLayout.setVisibility(View.VISIBLE);
                if (data.getPtags().size() > 1) {
                    leftLabelView.setVisibility(View.VISIBLE);
                    rightLabelView.setVisibility(View.VISIBLE);
                    leftLabelView.setText(data.getPtags().get(0));
                    rightLabelView.setText(data.getPtags().get(1));
                } else if (data.getPtags().size() > 0) {
                    rightLabelView.setVisibility(View.GONE);
                    leftLabelView.setVisibility(View.VISIBLE);
                    leftLabelView.setText(data.getPtags().get(0));
                } else {
                    leftLabelView.setVisibility(View.GONE);
                    rightLabelView.setVisibility(View.GONE);
                }
            } else if (TextUtil.isNotEmpty(entity.getCategory2_name())) {
                categoryView.setText(entity.getCategory2_name());
                categoryView.setVisibility(View.VISIBLE);
                categoriesLayout.setVisibility(View.VISIBLE);
                labelsLayout.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the category slot's space when there is nothing
                // to show.
                categoryView.setVisibility(View.INVISIBLE);
                categoriesLayout.setVisibility(View.INVISIBLE);
                labelsLayout.setVisibility(View.GONE);
            }

            // Captured before either setPadding below runs, so the else branch can restore the
            // layout's own value.
            if (bottomPadding <= 0) {
                bottomPadding = contentLayout.getPaddingBottom();
            }
            // Example: the last row of a module followed by another module gets padding14 at the
            // bottom; every other row, including the last row of the last module, gets the
            // captured value.
            if (!data.isLastModule() && data.isLastItemInModule()) {
                //非最后一个模块 最后的item
                contentLayout.setPadding(
                        contentLayout.getPaddingStart(),
                        contentLayout.getPaddingTop(),
                        contentLayout.getPaddingEnd(),
                        padding14);
            } else {
                contentLayout.setPadding(
                        contentLayout.getPaddingStart(),
                        contentLayout.getPaddingTop(),
                        contentLayout.getPaddingEnd(),
                        bottomPadding);
            }

            // The handler gets this bind's listener, entity and book, so a reused holder never
            // clicks through to an old book.
            bookClickHandler.setClickListener(bookstoreClickListener);
            bookClickHandler.setMapEntity(data);
            bookClickHandler.setBook(entity, data.getPageType());
            itemView.setOnClickListener(bookClickHandler);
            // The dislike control needs both the entity's flag and the global dislike switch.
            if (data.isShowDislike() && BookConfigManager.getInstance().isDislikeEnabled()) {
                dislikeIconView.setVisibility(View.VISIBLE);
                dislikeClickView.setVisibility(View.VISIBLE);
            } else {
                dislikeIconView.setVisibility(View.GONE);
                dislikeClickView.setVisibility(View.GONE);
            }

            // Re-created on each bind so the closure captures this bind's data and position;
            // repeat taps that ClickUtil.isFastClick flags are dropped.
            dislikeClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    bookstoreClickListener.onDislikeClick(data, position, dislikeClickView);
                }
            });
            // Wired for every book; loadCover decides whether the button is visible.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    bookstoreClickListener.onPlayClick(entity);
                }
            });
        } else {
            // With no book, only the row click is cleared; the other views keep whatever the
            // previous bind set.
            itemView.setOnClickListener(null);
        }
    }

    public final boolean isFromBookDetail() {
        // Exact, case-sensitive match; a null page name gives false.
        return "BookDetail".equals(fromPage);
    }

    @Override
    public boolean isLowConfig() {
        // Always false, so covers load during binding on every device; on low-config devices,
        // recycle still clears the image through the global flag.
        return false;
    }

    @Override
    public void loadCover(BookStoreMapEntity mBookStoreMapEntity) {
        super.loadCover(mBookStoreMapEntity);
        if (mBookStoreMapEntity.getBook() == null) {
            // A missing book shows the placeholder and leaves the size, the play button and
            // wasAudioBook unchanged.
            coverView.setImageResource(R.drawable.book_cover_placeholder);
        } else {
            if (TextUtil.isEmpty(mBookStoreMapEntity.getBook().getImage_link())) {
                // With no image the size and play button below still follow this book.
                coverView.setImageResource(R.drawable.book_cover_placeholder);
            } else if (mBookStoreMapEntity.getBook().isAudioBook()) {
                //音频书使用正方形封面
                coverView.setImageURI(mBookStoreMapEntity.getBook().getImage_link(), coverWidth, coverWidth);
            } else {
                coverView.setImageURI(mBookStoreMapEntity.getBook().getImage_link(), coverWidth, coverHeight);
            }
            // Layout changes only when the type differs from the previous cover. Example with
            // coverWidth 130, coverHeight 174 and paddingDiff 12 pixels: switching to audio sizes
            // the view 130 by 142, and switching back sizes it 130 by 186.
            if (mBookStoreMapEntity.getBook().isAudioBook() && !wasAudioBook) {
                //上一个非音频书 到音频书
                ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                ivParams.width = coverWidth;
                ivParams.height = ivParams.width + paddingDiff;
                coverView.requestLayout();
                playButton.setVisibility(View.VISIBLE);
            } else if (!mBookStoreMapEntity.getBook().isAudioBook() && wasAudioBook) {
                //上一个音频书 到非音频书
                ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
                ivParams.width = coverWidth;
                ivParams.height = coverHeight + paddingDiff;
                coverView.requestLayout();
                playButton.setVisibility(View.GONE);
            }
            // Recorded after the resize so the next bind compares against this book.
            wasAudioBook = mBookStoreMapEntity.getBook().isAudioBook();

        }
    }

    @Override
    public void clearImage() {
        super.clearImage();
        // Reached from recycle on low-config devices, swapping the cover for the placeholder.
        coverView.setImageResource(R.drawable.book_cover_placeholder);
    }


    /**
     * Fills at most two info views, author first and then word count, in order; the third view
     * stays empty because only two items are ever added. An author longer than 10 characters keeps
     * 7 and gets "...", so a 12-character name becomes 10 characters.
     */
    public final void fillAuthorAndWords(BookStoreMapEntity data) {
        // Texts are cleared first so a book without an author or word count doesn't show the
        // previous book's value.
        infoList.clear();
        firstInfoView.setText("");
        secondInfoView.setText("");
        thirdInfoView.setText("");
        String author;
        if (TextUtil.isNotEmpty(data.getBook().getAuthor())) {
            author = data.getBook().getAuthor();
            if (author.length() > 10) {
                author = author.substring(0, 7).concat("...");
            }
            infoList.add(author);
        }
        if (TextUtil.isNotEmpty(data.getBook().getWords_num())) {
            infoList.add(data.getBook().getWords_num());
        }
        for (int i = 0, size = infoList.size(); i < size; i++) {
            // With an empty author, the word count sits at index 0 and lands in the first view.
            switch (i) {
                case 0:
                    firstInfoView.setText(infoList.get(i));
                    break;
                case 1:
                    secondInfoView.setText(infoList.get(i));
                    break;
                case 2:
                    thirdInfoView.setText(infoList.get(i));
                    break;
                default:
                    break;
            }
        }
    }
}
