/*
 * Shows the comment entry at the top of the reader's bottom toolbar: an icon, plus a count label
 * when there are comments, that opens the book's comment page. setBookId and setCommentData supply
 * the data. setCommentData decides visibility and picks the icon, while refreshIcon only re-picks
 * and re-tints the icon. refreshIcon runs whenever EventObservable notifies, and the view stays
 * registered only while it is attached to a window. The only constructor takes a bare Context, so
 * the view is built in code rather than inflated from XML.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.bs_reader.model.response.BookConfigResponse;
import com.torlebex.qmres.press.TextViewForPress;
import com.torlebex.qmutil.TextUtil;

import java.util.Observable;
import java.util.Observer;

import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.ColorUtils;
import unnamed.EventObservable;

/**
 * 阅读底部工具栏书评顶部图标
 */

public class ReaderMenuBookCommentView extends ConstraintLayout implements Observer, LifecycleObserver {

    /**
     * 书评标签图标
     */
    public TextViewForPress commentTextView;

    /**
     * Count label, shown only when the count is non-empty and not "0".
     */
    public TextView countView;

    /**
     * bookId and commentData are read at click time and by refreshIcon, so they may be set after
     * initView.
     */
    public String bookId;
    public BookConfigResponse.DataBean.CommentBean commentData;

    public ReaderMenuBookCommentView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public final void initView(@NonNull Context context) {
        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // view's own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.reader_menu_book_comment, this, true);
        commentTextView = contentView.findViewById(R.id.tv_comment);
        countView = contentView.findViewById(R.id.tv_comment_count);
        commentTextView.setPressAlpha(0.2f);
        commentTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Opens the comment page for the bookId held at click time.
                BookNavigator.openBookComment(context, bookId, "3", false);
                // The "all" event fires on each accepted click. The with-content event is added
                // only when the count passes the same non-empty and not-"0" test used for the
                // icon.
                StatisticsAgent.onEvent("reader_comment_all_click");
                if (TextUtil.isNotEmpty(commentData.getCount()) && !"0".equals(commentData.getCount())) {
                    StatisticsAgent.onEvent("reader_comment_withcontent_click");
                }
            }
        });
    }

    /**
     * 刷新书评图标
     */
    public void refreshIcon() {
        // Does nothing until setCommentData has stored non-null data and both views exist.
        if (commentData == null || commentTextView == null || countView == null) {
            return;
        }
        // A null, empty or "0" count gets the "not" icon; "12" gets the "have" icon. The drawable
        // is loaded and tinted with reader_menu_pop_text_color on each call. Visibility is not
        // touched, so a hidden entry stays hidden.
        if (TextUtil.isNotEmpty(commentData.getCount()) && !"0".equals(commentData.getCount())) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.reader_bar_icon_comment_have_default);
            ColorUtils.tintDrawable(R.color.reader_menu_pop_text_color, drawable);
            commentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.reader_bar_icon_comment_not_default);
            ColorUtils.tintDrawable(R.color.reader_menu_pop_text_color, drawable);
            commentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added here and removed in onDetachedFromWindow; the pair must stay balanced or a
        // detached view keeps receiving updates.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 设置书评数据
     */
    public void setCommentData(BookConfigResponse.DataBean.CommentBean data) {
        // Stored before the view check, so the click handler and refreshIcon see the new data even
        // when the method returns early.
        this.commentData = data;
        if (commentTextView == null || countView == null) {
            return;
        }
        if (data == null) {
            commentTextView.setVisibility(GONE);
            countView.setVisibility(GONE);
        } else if ("1".equals(data.getSwitchX())) {
            if (TextUtil.isNotEmpty(data.getCount()) && !"0".equals(data.getCount())) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.reader_bar_icon_comment_have_default);
                ColorUtils.tintDrawable(R.color.reader_menu_pop_text_color, drawable);
                commentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                commentTextView.setVisibility(VISIBLE);
                countView.setVisibility(VISIBLE);
                countView.setText(data.getCount());
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.reader_bar_icon_comment_not_default);
                ColorUtils.tintDrawable(R.color.reader_menu_pop_text_color, drawable);
                commentTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                commentTextView.setVisibility(VISIBLE);
                countView.setVisibility(GONE);
            }

        } else {
            commentTextView.setVisibility(GONE);
            countView.setVisibility(GONE);
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // The argument is ignored; any notification re-picks and re-tints the icon.
        refreshIcon();
    }
}
