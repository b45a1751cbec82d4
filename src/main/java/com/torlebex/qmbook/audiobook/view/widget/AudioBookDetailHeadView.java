/*
 * Header block of the audiobook detail page: cover image, title, author, tag line, introduction
 * and a tinted background view. Every constructor runs init, which reads the cover size, inflates
 * the layout into this view and binds the child views, so the fields are set before any other
 * method is called. setContentData fills all of these from one BookBean, and setTopSpaceHeight
 * resizes a spacer view at the top of the block.
 */
package com.torlebex.qmbook.audiobook.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookActivity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.detail.view.widget.BookIntroductionView;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

public class AudioBookDetailHeadView extends ConstraintLayout {
    public KMImageView coverImage;
    public TextView titleView;
    public TextView authorView;
    public TextView classifyView;
    public BookIntroductionView introductionView;

    public View topSpaceView;
    public View bgView;

    /**
     * Cover size in pixels, resolved once in init and passed to each setImageURI call so the image
     * is requested at that size.
     */
    public int coverWidth;
    public int coverHeight;

    public AudioBookDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public AudioBookDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioBookDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void initViews() {
        coverImage = findViewById(R.id.book_cover_iv);
        titleView = findViewById(R.id.book_title_tv);
        authorView = findViewById(R.id.book_author_tv);
        classifyView = findViewById(R.id.classify_view);
        introductionView = findViewById(R.id.introduction);
        topSpaceView = findViewById(R.id.top_space);
        bgView = findViewById(R.id.bg_view);
    }

    public final void init(Context context) {
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.book_case_cover_width);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_219);
        // The layout is inflated with this view as parent before initViews, since the findViewById
        // lookups there need the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_book_detail_head, this);
        initViews();
    }

    /**
     * Joins non-empty titles with " · ", skipping null entries. A null or empty list gives "". The
     * separator goes only between kept titles.
     */
    public final String joinBookTitles(List<BookStoreBookEntity> bookList) {
        if (TextUtil.isEmpty(bookList)) {
            return "";
        }
        StringBuilder titles = new StringBuilder();
        int size = bookList.size();
        for (int i = 0; i < size; i++) {
            BookStoreBookEntity bean = bookList.get(i);
            // Null entries and empty titles are dropped; for example titles A, a null entry, an
            // empty title and B give "A · B".
            if (bean != null && TextUtil.isNotEmpty(bean.getTitle())) {
                if (titles.length() > 0) {
                    titles.append(" · ");
                }
                titles.append(bean.getTitle());
            }
        }
        return titles.toString();
    }


    public void setTopSpaceHeight(int height) {
        // The existing layout params are edited in place, so topSpaceView must already have
        // params; requestLayout is needed because editing params alone does not start a new layout
        // pass.
        topSpaceView.getLayoutParams().height = height;
        topSpaceView.requestLayout();
    }

    public void setContentData(final BookDetailResponse.DataBean.BookBean bookEntity) {
        if (bookEntity == null) {
            return;
        }
        // Nothing is filled unless the hosting context is a BaseBookActivity, since the author
        // width calculation below uses it as an activity.
        if (!(getContext() instanceof BaseBookActivity)) {
            return;
        }
        int color = 0;
        if (TextUtil.isNotEmpty(bookEntity.getDominant_hue())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; that
            // is caught, so a bad hue leaves the background unchanged and the rest of the header
            // still fills in.
            try {
                color = Color.parseColor(bookEntity.getDominant_hue());
                bgView.setBackgroundColor(color);
            } catch (Exception e) {
            }
        }
        final BaseBookActivity activity = (BaseBookActivity) getContext();
        coverImage.setImageURI(bookEntity.getImage_link(), coverWidth, coverHeight);

        titleView.setText(TextUtil.trimString(bookEntity.getTitle()));
        // A null author gives the label with an empty name rather than the text null.
        authorView.setText(String.format("作者：%s", bookEntity.getAuthor() == null ? "" : bookEntity.getAuthor()));
        if (TextUtil.isNotEmpty(bookEntity.getAuthor())) {
            // Width capping is skipped when there is no author and is posted to the view's message
            // queue; the cap is window width minus dp_138, so a 1080px window with dp_138
            // resolving to 414px gives a 666px maximum.
            authorView.post(new Runnable() {
                @Override
                public void run() {
                    if (authorView == null) {
                        return;
                    }
                    int windowWidth = KMScreenUtil.getPhoneWindowWidthPx(activity);
                    int otherWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_138);
                    authorView.setMaxWidth(windowWidth - otherWidth);
                }
            });

        }
        // Tag titles form the classify line through joinBookTitles; an empty or missing tag list
        // leaves the line blank.
        classifyView.setText(joinBookTitles(bookEntity.getBook_tag_list()));
        introductionView.setBookInfoData(bookEntity);
    }


}
