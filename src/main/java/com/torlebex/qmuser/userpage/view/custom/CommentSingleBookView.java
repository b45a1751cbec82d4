/*
 * Custom LinearLayout that inflates a single-book row into itself and fills its cover, title,
 * score and intro from an AllCommentBookEntity. Every constructor calls init(), so the four child
 * fields are looked up before setData() can run.
 */
package com.torlebex.qmuser.userpage.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmutil.TextUtil;

public class CommentSingleBookView extends LinearLayout {
    public KMBookShadowImageView bookIcon;
    public TextView bookName;
    public TextView bookIntro;
    public TextView bookScore;

    public void init(Context context) {
        // init() inflates whatever getLayoutResource() returns and then looks up the same four
        // ids, so an overriding layout must supply them.
        View view = LayoutInflater.from(context).inflate(getLayoutResource(), this);
        bookIcon = view.findViewById(R.id.book_icon);
        bookName = view.findViewById(R.id.book_name);
        bookScore = view.findViewById(R.id.book_score);
        bookIntro = view.findViewById(R.id.book_intro);
    }

    public int getLayoutResource(){
        return R.layout.user_base_comment_sigle_book_view;
    }

    public void setData(AllCommentBookEntity mBook) {
        ((QMDraweeView) bookIcon).setImageURI(mBook.getImage_link());
        bookName.setText(mBook.getTitle());
        // An empty score hides its TextView; the text is still set, so a later non-empty score
        // only needs visibility restored by this same call.
        bookScore.setVisibility(TextUtil.isEmpty(mBook.getScore()) ? GONE : VISIBLE);
        bookScore.setText(mBook.getScore());
        bookIntro.setText(mBook.getIntro());
    }

    public CommentSingleBookView(Context context) {
        super(context);
        init(context);
    }

    public CommentSingleBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentSingleBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
