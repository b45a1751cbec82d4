/*
 * Shows a vertical card bound from a BookStoreMapEntity: an optional label icon, a title, an
 * optional subtitle, three overlapping book covers and a bottom line. The requested cover size
 * depends on `from`: the detail-page value gives smaller covers. Covers step down in requested
 * size from left to right. Tapping the card records the book's statistic and, unless it counts as
 * a fast click, opens the book detail page.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookDetailNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 展现书友信息的 View.
 *
 */
public class BookDetailBookFriendView extends LinearLayout {
    /**
     * 标题
     */
    public TextView titleView;
    /**
     * 标签
     */
    public KMImageView labelImage;
    /**
     * 副标题
     */
    public TextView tagView;

    /**
     * The three cover images are always filled, with a placeholder wherever a URL is missing.
     */
    public KMBookShadowImageView leftCover;
    public KMBookShadowImageView centerCover;
    public KMBookShadowImageView rightCover;
    /**
     * Base cover size in pixels. The right cover uses it as is, and the centre and left covers add
     * coverGap and coverVerticalGap once and twice.
     */
    public int coverWidth;
    public int coverHeight;
    public int coverGap;
    public int coverVerticalGap;

    public View bottomLine;

    /**
     * Bottom padding applied only when the entity is the last item in its module.
     */
    public int bottomPadding;

    /**
     * Square requested size for the label image, with width and height both from dp_15.
     */
    public final int[] labelSize = new int[2];

    /**
     * 来源页面标识，e.g. "BookDetail"。
     */
    public String from;


    /**
     * Every constructor runs initView, so the child views exist before any bind.
     */
    public BookDetailBookFriendView(Context context) {
        super(context);
        initView(context);
    }

    public BookDetailBookFriendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookDetailBookFriendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_detail_book_friend_view, this);
        titleView = findViewById(R.id.tv_book_friend_title);
        labelImage = findViewById(R.id.tv_book_friend_label);
        tagView = findViewById(R.id.tv_tag);
        leftCover = findViewById(R.id.book_image_left);
        centerCover = findViewById(R.id.book_image_center);
        rightCover = findViewById(R.id.book_image_right);
        bottomLine = findViewById(R.id.bottom_line);

        bottomPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);

        coverGap = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        coverVerticalGap = KMScreenUtil.getDimensPx(context, R.dimen.dp_18);

        labelSize[0] = labelSize[1] = KMScreenUtil.getDimensPx(context, R.dimen.dp_15);


        // `from` is still null when this runs from a constructor, so the larger dp_24 by dp_35
        // size is taken here, and setFrom recomputes it later.
        if (isFromBookDetail()) {
            coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
            coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
        } else {
            coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_24);
            coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_35);
        }

        setOrientation(VERTICAL);
    }

    public final boolean isFromBookDetail() {
        return "BookDetail".equals(from);
    }

    public void bindData(BookStoreMapEntity mapEntity) {
        // A null entity or book hides the whole card, and no child view is updated.
        if ((mapEntity == null) || (mapEntity.getBook() == null)) {
            setVisibility(GONE);
        } else {
            BookStoreBookEntity item = mapEntity.getBook();
            setVisibility(View.VISIBLE);

            /* 标签 */
            if (TextUtil.isNotEmpty(item.getLabel())) {
                labelImage.setVisibility(View.VISIBLE);
                labelImage.setImageURI(item.getLabel(), labelSize[0], labelSize[1]);
            } else {
                labelImage.setVisibility(View.GONE);
            }

            /* 标题 */
            if (TextUtil.isNotEmpty(item.getTitle())) {
                titleView.setText(item.getTitle());
            } else {
                // The title is cleared rather than hidden, so text from an earlier bind does not
                // remain.
                titleView.setText("");
            }

            /* 副标题 */
            if (TextUtil.isNotEmpty(item.getSub_title())) {
                tagView.setText(item.getSub_title());
                tagView.setVisibility(View.VISIBLE);
            } else {
                // The subtitle is only hidden, and its old text stays in the view.
                tagView.setVisibility(View.GONE);
            }
            if (mapEntity.isLastItemInModule()) {
                bottomLine.setVisibility(GONE);
            } else {
                bottomLine.setVisibility(VISIBLE);
            }

            /* 书籍封面 (总是三张)*/
            if (item.getImage_link_list() != null && TextUtil.isNotEmpty(item.getImage_link_list())) {
                List<String> bookCoverUrlList = item.getImage_link_list();

                // Index 0 exists because the list was checked as non-empty above.
                if (TextUtil.isNotEmpty(bookCoverUrlList.get(0))) {
                    leftCover.setImageURI(bookCoverUrlList.get(0), coverWidth + coverGap * 2, coverHeight + coverVerticalGap * 2);
                } else {
                    leftCover.setImageResource(R.drawable.bookfriend_placeholder);
                }
                if (bookCoverUrlList.size() > 1 && TextUtil.isNotEmpty(bookCoverUrlList.get(1))) {
                    centerCover.setImageURI(bookCoverUrlList.get(1), coverWidth + coverGap, coverHeight + coverVerticalGap);
                } else {
                    centerCover.setImageResource(R.drawable.bookfriend_placeholder);
                }
                if (bookCoverUrlList.size() > 2 && TextUtil.isNotEmpty(bookCoverUrlList.get(2))) {
                    rightCover.setImageURI(bookCoverUrlList.get(2), coverWidth, coverHeight);
                } else {
                    rightCover.setImageResource(R.drawable.bookfriend_placeholder);
                }
            } else {
                leftCover.setImageResource(R.drawable.bookfriend_placeholder);
                centerCover.setImageResource(R.drawable.bookfriend_placeholder);
                rightCover.setImageResource(R.drawable.bookfriend_placeholder);
            }

            if (mapEntity.isLastItemInModule()) {
                // Top padding is always forced to 0, and only the last item of a module gets
                // bottom padding.
                setPadding(getPaddingStart(), 0, getPaddingEnd(), bottomPadding);
            } else {
                setPadding(getPaddingStart(), 0, getPaddingEnd(), 0);
            }

            // Reads the book from the entity at click time. The statistic is recorded even on a
            // fast click, while navigation is skipped then.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isNotEmpty(mapEntity.getBook().getStat_code())) {
                        StatisticsAgent.trackEventWithParams(mapEntity.getBook().getStat_code().replace("[action]", "_click"), mapEntity.getBook().getStat_params());
                    }
                    if (!ClickUtil.isFastClick()) {
                        BookDetailNavigator.startDetailPage(v.getContext(), mapEntity.getBook().getId(), mapEntity.getPageType());
                    }
                }
            });
        }
    }

    /**
     * Recomputes the cover size for the new source; the change shows on the next bindData, since
     * covers already shown are not reloaded.
     */
    public void setFrom(String from) {
        this.from = from;
        coverWidth = KMScreenUtil.getDimensPx(getContext(), isFromBookDetail() ? R.dimen.dp_12 : R.dimen.dp_24);
        coverHeight = KMScreenUtil.getDimensPx(getContext(), isFromBookDetail() ? R.dimen.dp_22 : R.dimen.dp_35);
    }
}
