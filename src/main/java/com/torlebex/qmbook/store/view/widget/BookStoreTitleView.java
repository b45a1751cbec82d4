/*
 * Renders a section header: an optional bold top line, a title row, a right-side image icon or
 * text link, and a bottom spacer. initView inflates the layout and caches the children. bindHeader
 * decides what each child shows from the header entity, the pageType and the section type. It then
 * attaches the click listener to the icon or to the whole title row, depending on which is shown.
 * Finally it sets the title's end padding according to whether any right-side element is visible.
 * Calling setFrom("BookDetail") before bindHeader makes the title bold and larger.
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
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 书城-区块标题视图
 */
public class BookStoreTitleView extends LinearLayout {
    public View topLine;
    public View titleLayout;
    public TextView titleView;
    public TextView rightTitleView;
    public ImageView rightTitleDrawView;
    public KMImageView rightIcon;
    public View rightTitleClickView;
    /**
     * Spacer under the header, hidden when bindHeader gets move as true.
     */
    public View bottomSpace;

    /**
     * Requested load size for the right icon, from dp_176 and dp_32.
     */
    public int rightIconWidth;
    public int rightIconHeight;
    /**
     * The title's end padding from the layout, captured by bindHeader and restored whenever a
     * right-side element is visible; 0 means it has not been captured yet.
     */
    public int defaultPaddingEnd = 0;

    public String from;

    public final boolean isBookDetail() {
        return "BookDetail".equals(from);
    }

    public BookStoreTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BookStoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookStoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_view_layout, this);
        topLine = findViewById(R.id.top_line);
        bottomSpace = findViewById(R.id.space_bottom);
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.tv_book_left_title);
        rightTitleView = (TextView) findViewById(R.id.tv_book_right_title);
        rightTitleDrawView = findViewById(R.id.img_book_right_title_draw);
        rightTitleClickView = findViewById(R.id.tv_book_right_title_click_view);
        rightIcon = findViewById(R.id.img_book_right_icon);

        rightIconWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_176);
        rightIconHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_32);
        // Vertical orientation stacks the inflated top line, title row and bottom spacer.
        setOrientation(VERTICAL);
    }

    /**
     * @param header        标题实体
     * @param move          为true时隐藏底部间距
     * @param rightClickListener 标题栏右侧点击事件
     */
    public void bindHeader(final BookStoreSectionHeaderEntity header, boolean move,
                           String pageType, View.OnClickListener rightClickListener) {
        // A null header returns before anything is touched, so the views keep their previous
        // binding.
        if (header == null) {
            return;
        }
        bottomSpace.setVisibility(move ? GONE : VISIBLE);

        String title = header.getSection_title();

        if (header.isNeedShowBoldLine()) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
        // An empty title hides the whole row and returns early. The top line and bottom spacer are
        // already set, but the right-side views and click listeners keep their state from any
        // earlier bind.
        if (TextUtil.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
            return;
        } else {
            titleLayout.setVisibility(VISIBLE);
        }
        titleView.setText(title);

        // The book-detail style (bold, sp_18 in pixels, dp_4 top padding) is only ever applied
        // here, never reverted on a later bind.
        if (isBookDetail()) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(titleView.getContext(), R.dimen.sp_18));
            titleView.setPadding(titleView.getPaddingStart(), KMScreenUtil.getDimensPx(titleView.getContext(), R.dimen.dp_4), titleView.getPaddingEnd(), titleView.getPaddingBottom());
        }

        //区块标题上下的padding处理-书城5区块
        if ("5".equals(pageType)) {
            // For pageType "5", the row keeps its current top padding when the bold line shows and
            // uses dp_18 otherwise; the bottom padding is always dp_26.
            int top = header.isNeedShowBoldLine() ? titleLayout.getPaddingTop() :
                    KMScreenUtil.getDimensPx(titleLayout.getContext(), R.dimen.dp_18);
            int bottom = KMScreenUtil.getDimensPx(titleLayout.getContext(), R.dimen.dp_26);
            titleLayout.setPadding(titleLayout.getPaddingStart(), top, titleLayout.getPaddingRight(),
                    bottom);
        }
        //先清除点击事件
        titleLayout.setOnClickListener(null);

        //跳转标题展示规则
        if ("8".equals(header.getSection_type()) || "9".equals(header.getSection_type())) {
            //8.9直接不显示
            rightTitleView.setVisibility(GONE);
            rightTitleClickView.setVisibility(GONE);
            rightTitleDrawView.setVisibility(GONE);
            rightIcon.setVisibility(GONE);
        } else {
            // A right image takes priority over the right text. Only the icon receives the click
            // listener, and the title row stays unclickable because its listener was cleared just
            // above.
            if (TextUtil.isNotEmpty(header.getSection_right_image())) {
                //展示标题右侧icon，默认点击事件可用
                rightTitleView.setVisibility(GONE);
                rightTitleClickView.setVisibility(GONE);
                rightTitleDrawView.setVisibility(GONE);
                rightIcon.setVisibility(VISIBLE);
                rightIcon.setImageURI(header.getSection_right_image(), rightIconWidth, rightIconHeight);
                rightIcon.setOnClickListener(rightClickListener);

            } else if (TextUtil.isNotEmpty(header.getSection_right_title()) && TextUtil.isNotEmpty(header.getJump_url())) {
                //展示标题右侧文本，默认点击事件可用
                rightTitleView.setVisibility(VISIBLE);
                // Reached only when both the right title and the jump URL are non-empty; here the
                // whole title row takes the click.
                rightTitleClickView.setVisibility(VISIBLE);
                rightIcon.setVisibility(GONE);
                rightTitleView.setText(header.getSection_right_title());
                titleLayout.setOnClickListener(rightClickListener);
            } else {
                //默认不消费
                rightTitleView.setVisibility(GONE);
                rightTitleClickView.setVisibility(GONE);
                rightTitleDrawView.setVisibility(GONE);
                rightIcon.setVisibility(GONE);
            }
        }

        // Example: if the layout gives 12px, the first bind stores 12, and later binds that set 0
        // do not overwrite it because 12 is above 0. A layout value of 0 is simply read again on
        // each bind.
        if (defaultPaddingEnd <= 0) {
            defaultPaddingEnd = titleView.getPaddingEnd();
        }
        // Any visible right-side element gets the stored end padding; with none visible, the
        // padding drops to 0 and the title can use the full width.
        if (rightTitleView.getVisibility() == VISIBLE || rightTitleClickView.getVisibility() == VISIBLE ||
                rightTitleDrawView.getVisibility() == VISIBLE || rightIcon.getVisibility() == VISIBLE) {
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
