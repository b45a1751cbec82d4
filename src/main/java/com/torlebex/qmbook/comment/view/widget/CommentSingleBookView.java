/*
 * Shows one book row in comment screens. initView inflates the layout named by getLayoutResource
 * into this LinearLayout and caches the cover, name, score and intro views, which bindData then
 * fills. The setters here only store the delete and read listeners.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;

/**
 *
 * 单本书籍信息
 */

public class CommentSingleBookView extends LinearLayout {
    public KMBookShadowImageView coverImage;
    public TextView nameView;
    public TextView introView;
    public TextView scoreView;
    public OnDeleteClickListener deleteClickListener;
    public OnReadClickListener readClickListener;

    public CommentSingleBookView(Context context) {
        super(context);
        initView(context);
    }

    public CommentSingleBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CommentSingleBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Every constructor calls this, so getLayoutResource runs during construction. A subclass
     * override must return a layout with the same four ids, otherwise the lookups return null and
     * bindData fails.
     */
    public void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(getLayoutResource(), this);
        coverImage = findViewById(R.id.book_icon);
        nameView = findViewById(R.id.book_name);
        scoreView = findViewById(R.id.book_score);
        introView = findViewById(R.id.book_intro);
    }

    /**
     * Only book type "4" with an empty image link gets the placeholder cover; other types with an
     * empty link still go through setImageURI. An empty score hides the score view, while the
     * title and the intro are set as given.
     */
    public void bindData(String imageLink, String title, String score, String intro, String bookType) {
        if ("4".equals(bookType) && TextUtil.isEmpty(imageLink)) { // 封面为空时使用占位图
            coverImage.setImageResource(R.drawable.story_cover_placeholder);
        } else {
            coverImage.setImageURI(imageLink);
        }
        nameView.setText(title);
        scoreView.setText(score);
        scoreView.setVisibility(TextUtil.isEmpty(score) ? GONE : VISIBLE);
        introView.setText(intro);
    }

    /**
     * A subclass can override this to inflate a different layout for the same row.
     */
    public int getLayoutResource(){
        return R.layout.base_comment_sigle_book_view;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setOnReadClickListener(OnReadClickListener readClickListener) {
        this.readClickListener = readClickListener;
    }

    public interface OnReadClickListener {
        void onReadClick(AllCommentBookEntity entity);
    }

    public interface OnDeleteClickListener{
        void onDeleteClick(IntentBookFriend book);
    }

}
