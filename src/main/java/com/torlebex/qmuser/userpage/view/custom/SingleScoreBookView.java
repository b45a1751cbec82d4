/*
 * Pressable book cell that inflates a cover image, title and score into itself. init() turns two
 * dimension resources into pixel sizes once, and setData() passes them to the image loader with
 * the cover link. The score is set only through setScore().
 */
package com.torlebex.qmuser.userpage.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.press.ConstraintLayoutForPress;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class SingleScoreBookView extends ConstraintLayoutForPress {
    public KMBookShadowImageView bookImage;
    public TextView score;
    public TextView title;
    public int imageWidth;
    public int imageHeight;


    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_single_score_book_view, this);
        bookImage = findViewById(R.id.img_iv);
        title = findViewById(R.id.book_title_tv);
        score = findViewById(R.id.score_tv);
        // Computed once in init() so every setData() call reuses the same pixel width and height.
        imageWidth = KMScreenUtil.getDimensPx(context,R.dimen.dp_52);
        imageHeight = KMScreenUtil.getDimensPx(context,R.dimen.dp_74);

    }

    public void setData(AllCommentBookEntity book){
        // Each null check lets the cell skip a child view that the inflated layout does not
        // provide.
        if (bookImage != null){
            bookImage.setImageURI(book.getImage_link(),imageWidth,imageHeight);
        }
        if (title != null){
            title.setText(book.getTitle());
        }
    }

    /**
     * setData() never touches the score, so callers set it here separately.
     */
    public void setScore(String score){
        if (this.score != null){
            this.score.setText(score);
        }
    }

    public SingleScoreBookView(@NonNull Context context){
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
}
