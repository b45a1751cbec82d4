/*
 * Vertical panel that shows a book's main characters, a foldable description and a row of
 * clickable tags. The constructors inflate the layout, bind the child views and attach one
 * fold/unfold listener to both the description box and the arrow icon. setBookInfoData then fills
 * each section from a BookBean and hides any section whose data is empty. Whether the description
 * can be folded at all is decided by pre-measuring the text at window width.
 */
package com.torlebex.qmbook.detail.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.widget.BookDetailFlowLayout;
import com.torlebex.qmres.textview.IntroductionTextView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ItemClickListener;
import unnamed.ClickUtil;
import unnamed.TagTextBinder;

public class BookIntroductionView extends LinearLayout {
    public IntroductionTextView descText;
    public FrameLayout descLayout;
    public ImageView expandIcon;
    public BookDetailFlowLayout tagFlowLayout;
    public TextView majorCharacters;
    public View tagsLayout;

    public BookIntroductionView(Context context) {
        super(context);
        initViews(context);
    }

    public BookIntroductionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookIntroductionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * A null context returns before inflating and leaves every view field null. setBookInfoData
     * would then fail on them.
     */
    public final void initViews(Context context) {
        if (context == null) {
            return;
        }

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.book_introduction_layout, this);
        descText = findViewById(R.id.book_detail_desc_tv);
        descLayout = findViewById(R.id.book_detail_desc_layout);
        expandIcon = findViewById(R.id.book_detail_desc_expand_iv);
        majorCharacters = findViewById(R.id.book_detail_major_characters);
        tagsLayout = findViewById(R.id.tags_layout);
        final TextView tagLabel = findViewById(R.id.tag_label);
        setBoldLabel(tagLabel, R.string.book_detail_tag_label);
        tagFlowLayout = findViewById(R.id.flowLayout_view);
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fold state is read from descText. Folding restores the line limit from
                // getExceptMaxLines, puts back the gradient mask and turns the arrow to 0°.
                // Unfolding removes the line limit, clears the mask with an empty ColorDrawable
                // and turns the arrow to 180°, each over 300 ms.
                if (descText.isExpand()) {
                    expandIcon.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.book_gradient_left_mask_bg));
                    descText.setMaxLines(descText.getExceptMaxLines());
                    expandIcon.animate().rotation(0).setDuration(300).start();
                    StatisticsAgent.trackClick("detail_intro_fold_click");
                } else {
                    expandIcon.setBackground(new ColorDrawable());
                    descText.setMaxLines(Integer.MAX_VALUE);
                    expandIcon.animate().rotation(180).setDuration(300).start();
                    StatisticsAgent.trackClick("detail_intro_unfold_click");
                }
            }
        };
        descLayout.setOnClickListener(listener);
        expandIcon.setOnClickListener(listener);
    }

    /**
     * The bold span covers the whole label, from index 0 to its length.
     */
    public final void setBoldLabel(TextView tagLabel, int resId) {
        String label = getContext().getString(resId);
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(label);
        stylesBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, stylesBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tagLabel.setText(stylesBuilder);
    }

    /**
     * bookBean must be non-null and the context must be an Activity, because both are used without
     * checks below.
     */
    public void setBookInfoData(final BookDetailResponse.DataBean.BookBean bookBean) {
        String characters = bookBean.getCharacters();
        if (TextUtil.isEmpty(characters)) {
            majorCharacters.setVisibility(View.GONE);
        } else {
            majorCharacters.setVisibility(View.VISIBLE);
            majorCharacters.setText(TagTextBinder.formatCharacters(characters));
        }

        // Visibility depends on getDescription, but the text shown comes from getProcessedProfile.
        String description = bookBean.getDescription();
        if (TextUtil.isEmpty(description)) {
            descLayout.setVisibility(GONE);
        } else {
            descLayout.setVisibility(VISIBLE);
            descText.setText(bookBean.getProcessedProfile());
            // Measuring at window width gives a line count and ellipsis state before layout, so
            // the arrow can be chosen right away.
            descText.preMeasure(KMScreenUtil.getPhoneWindowWidthPx((Activity) getContext()));
            // When the text has no lines or fits without an ellipsis, the arrow is hidden and the
            // box's click listener is removed, so a short description cannot be toggled.
            if (descText.getLineCount() > 0) {
                if (descText.isShowEllipsisEnd()) {
                    expandIcon.setVisibility(VISIBLE);
                } else {
                    expandIcon.setVisibility(GONE);
                    descLayout.setOnClickListener(null);
                }
            } else {
                expandIcon.setVisibility(GONE);
                descLayout.setOnClickListener(null);
            }
        }

        if (TextUtil.isNotEmpty(bookBean.getBook_tag_list())) {
            tagsLayout.setVisibility(VISIBLE);
            ItemClickListener<BookStoreBookEntity> tagClickListener = new ItemClickListener<BookStoreBookEntity>() {
                @Override
                public void onItemClick(BookStoreBookEntity entity) {
                    // Null entities and fast repeat taps, as judged by ClickUtil on the flow
                    // layout, are ignored.
                    if (entity != null && !ClickUtil.isFastDoubleClick(tagFlowLayout)) {
                        HashMap<String, String> params = new HashMap<>(2);
                        params.put("tagid", entity.getId());
                        //书籍详情页标签点击
                        StatisticsAgent.trackEvent(entity.getStat_code(), params);
                        // A jump URL takes priority. Otherwise the tag's book list opens with the
                        // tag title and id, this book's preference and an empty last argument.
                        if (TextUtil.isNotEmpty(entity.getJump_url())) {
                            UriRouter.getInstance().handUri(getContext(), entity.getJump_url());
                        } else {
                            BookNavigator.openTagBookList(getContext(), entity.getTitle(), entity.getId(), bookBean.getBook_preference(), "");
                        }
                    }
                }
            };
            tagFlowLayout.setDataSource(bookBean.getBook_tag_list(), tagClickListener);
        } else {
            tagsLayout.setVisibility(GONE);
        }
    }
}
