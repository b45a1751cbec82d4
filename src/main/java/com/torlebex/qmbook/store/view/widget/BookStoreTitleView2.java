/*
 * Renders a section header with an optional bold top line, a title and a right-side text link with
 * an arrow. initView inflates the layout and caches the children. bindHeader chooses what shows
 * from the header entity and makes the whole title row clickable only when the text link shows. It
 * then sets the title's end padding to match. setFrom("BookDetail") must come before bindHeader
 * for the bold, larger title style to apply.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 书城-区块标题视图
 */
public class BookStoreTitleView2 extends LinearLayout {
    public View topLine;
    public View titleLayout;
    public TextView titleView;
    public TextView rightTitleView;
    public ImageView rightTitleDrawView;
    public View rightTitleClickView;

    public int rightIconWidth;
    public int rightIconHeight;
    /**
     * The title's end padding captured from the layout on bind and reused while right-side views
     * show; 0 means it has not been captured yet.
     */
    public int defaultPaddingEnd = 0;

    public String from;

    public final boolean isBookDetail() {
        return "BookDetail".equals(from);
    }

    public BookStoreTitleView2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BookStoreTitleView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookStoreTitleView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_view_layout2, this);
        topLine = findViewById(R.id.top_line);
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.tv_book_left_title);
        rightTitleView = (TextView) findViewById(R.id.tv_book_right_title);
        rightTitleDrawView = findViewById(R.id.img_book_right_title_draw);
        rightTitleClickView = findViewById(R.id.tv_book_right_title_click_view);

        rightIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_176);
        rightIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_32);
        setOrientation(VERTICAL);
    }

    /**
     * @param header        标题实体
     * @param rightClickListener 标题栏右侧点击事件
     */
    public void bindHeader(final BookStoreSectionHeaderEntity header,
                           View.OnClickListener rightClickListener) {
        // A null header changes nothing, so a reused view keeps its previous content.
        if (header == null) {
            return;
        }

        String title = header.getSection_title();

        if (header.isNeedShowBoldLine()) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
        // An empty title hides the row and returns, leaving the right-side views and the row's
        // click listener as an earlier bind set them.
        if (TextUtil.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
            return;
        } else {
            titleLayout.setVisibility(VISIBLE);
        }
        titleView.setText(title);

        // Bold, sp_18 in pixels and a dp_4 top padding are applied in book-detail mode and never
        // undone afterwards.
        if (isBookDetail()) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(titleView.getContext(), R.dimen.sp_18));
            titleView.setPadding(titleView.getPaddingStart(), KMScreenUtil.getDimensPx(titleView.getContext(), R.dimen.dp_4), titleView.getPaddingEnd(), titleView.getPaddingBottom());
        }

        //先清除点击事件
        titleLayout.setOnClickListener(null);

        //跳转标题展示规则
        if (TextUtil.isNotEmpty(header.getSection_right_image())) {
            //有右侧图片时隐藏右侧文本与箭头
            rightTitleView.setVisibility(GONE);
            // When a right image URL is present, this view shows none of the right-side elements,
            // and the row stays unclickable.
            rightTitleClickView.setVisibility(GONE);
            rightTitleDrawView.setVisibility(GONE);
        } else if (TextUtil.isNotEmpty(header.getSection_right_title()) && TextUtil.isNotEmpty(header.getJump_url())) {
            //展示标题右侧文本，默认展示箭头图标，默认点击事件可用
            rightTitleView.setVisibility(VISIBLE);
            // The text, its click area and the arrow all show together, and the row takes the
            // click, only when both the right title and the jump URL are non-empty.
            rightTitleClickView.setVisibility(VISIBLE);
            rightTitleDrawView.setVisibility(VISIBLE);
            rightTitleView.setText(header.getSection_right_title());
            titleLayout.setOnClickListener(rightClickListener);
        } else {
            //默认不消费
            rightTitleView.setVisibility(GONE);
            rightTitleClickView.setVisibility(GONE);
            rightTitleDrawView.setVisibility(GONE);
        }

        // Re-read on each bind while the stored value is still 0 or less; once it is positive, it
        // is kept.
        if (defaultPaddingEnd <= 0) {
            defaultPaddingEnd = titleView.getPaddingEnd();
        }
        // Any visible right-side element restores the stored end padding; otherwise the padding
        // becomes 0.
        if (rightTitleView.getVisibility() == VISIBLE || rightTitleClickView.getVisibility() == VISIBLE ||
                rightTitleDrawView.getVisibility() == VISIBLE) {
            titleView.setPadding(titleView.getPaddingStart(), titleView.getPaddingTop(), defaultPaddingEnd, titleView.getPaddingBottom());
        } else {
            titleView.setPadding(titleView.getPaddingStart(), titleView.getPaddingTop(), 0, titleView.getPaddingBottom());
        }
    }

    /**
     * 设置不同页面位置的标记
     *
     * @param from BookDetail：表示来自书籍详情
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
