/*
 * A compact pressable book tile with a cover, a title and a score text, used for each slot of
 * PostFiveBooksView. init inflates the layout and computes the cover's requested image size from
 * dimension resources. setData loads the cover at that size and sets the title. The score is set
 * only through setScore.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.press.ConstraintLayoutForPress;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 单本书（带评分）
 */
public class SingleScoreBookView extends ConstraintLayoutForPress {

    public KMBookShadowImageView cover;
    public TextView titleView, scoreView;

    /**
     * Pixel sizes from the dp_52 and dp_74 resources, computed once in init and passed with every
     * image load so the request matches the tile size.
     */
    public int coverWidth;
    public int coverHeight;

    public SingleScoreBookView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SingleScoreBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleScoreBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, and it inflates with this view as root, so the views are found
     * among its own children.
     */
    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.single_score_book_view, this);
        cover = findViewById(R.id.img_iv);
        titleView = findViewById(R.id.book_title_tv);
        scoreView = findViewById(R.id.score_tv);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_52);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_74);
    }


    /**
     * @param bookEntity 实体类
     */
    public void setData(AllCommentBookEntity bookEntity) {
        // A null entity leaves the previous cover and title as they were.
        if (bookEntity == null) {
            return;
        }
        // findViewById yields null when an id is absent from the layout, so each view is checked
        // before use.
        if (cover != null) {
            cover.setImageURI(bookEntity.getImage_link(), coverWidth, coverHeight);
        }
        if (titleView != null) {
            // The score view is not touched here, and PostFiveBooksView shows its scores in
            // separate TextViews instead.
            titleView.setText(bookEntity.getTitle());
        }
    }

    public void setScore(String score) {
        if (scoreView != null) {
            scoreView.setText(score);
        }
    }


}
