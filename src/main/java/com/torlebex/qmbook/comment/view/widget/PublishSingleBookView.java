/*
 * A book card shown while composing a post. It is bound from an IntentBookFriend instead of a
 * comment entity and passes an empty book type to bindData. Its delete button hands the bound
 * entity back to the given listener, and the card makes itself visible each time it is bound.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;

import unnamed.ClickUtil;

public class PublishSingleBookView extends CommentSingleBookView {

    public View deleteButton;

    public PublishSingleBookView(Context context) {
        super(context);
    }

    public PublishSingleBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishSingleBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        deleteButton = findViewById(R.id.book_delete);
    }

    public void bindBook(@NonNull IntentBookFriend entity, final OnDeleteClickListener listener) {
        // The parameter is marked NonNull but is still checked, and a null leaves the card
        // unchanged and hidden if it was hidden.
        if (entity == null) {
            return;
        }
        super.bindData(entity.getImage_link(), entity.getTitle(), entity.getScore(), entity.getIntro(), "");
        setVisibility(VISIBLE);
        // The listener is also passed to the inherited setter, while the button below calls the
        // captured parameter directly.
        setOnDeleteClickListener(listener);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped, and a null listener makes the delete button do
                // nothing.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onDeleteClick(entity);
                }


            }
        });

    }

    @Override
    public int getLayoutResource() {
        return R.layout.publish_comment_sigle_book_view;
    }

}
