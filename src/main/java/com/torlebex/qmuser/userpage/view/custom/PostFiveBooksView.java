/*
 * Five-slot strip of book covers, each with its own score TextView beneath. bindBooks() fills the
 * first three slots every time and the fourth and fifth only when the list has that many, hiding
 * unused slots. Each bound cover and its score share one click handler that forwards the book id
 * to the listener stored on the view.
 */
package com.torlebex.qmuser.userpage.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;

import java.util.List;

import unnamed.FastClickChecker;

public class PostFiveBooksView extends LinearLayout {

    public SingleScoreBookView bookView1,bookView2,bookView3,bookView4,bookView5;
    public TextView score1,score2,score3,score4,score5;

    /**
     * Read at click time, not captured per slot, so a later bindBooks() call redirects clicks on
     * every slot to the new listener.
     */
    public OnBookClickListener clickListener;

    public final void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.user_post_five_books_view, this);
        bookView1 = inflate.findViewById(R.id.view_book1);
        bookView2 = inflate.findViewById(R.id.view_book2);
        bookView3 = inflate.findViewById(R.id.view_book3);
        bookView4 = inflate.findViewById(R.id.view_book4);
        bookView5 = inflate.findViewById(R.id.view_book5);
        score1 = inflate.findViewById(R.id.score_1);
        score2 = inflate.findViewById(R.id.score_2);
        score3 = inflate.findViewById(R.id.score_3);
        score4 = inflate.findViewById(R.id.score_4);
        score5 = inflate.findViewById(R.id.score_5);
    }

    public void bindBooks(List<AllCommentBookEntity> books, OnBookClickListener clickListener){
        this.clickListener = clickListener;
        // Lists longer than five are capped: 7 books give size 5 and books 6 and 7 are ignored.
        int size = Math.min(5,books.size());

        // Indexes 0 to 2 are read with no size check, so callers must pass at least three books.
        bindBook(bookView1,score1,books.get(0));
        bindBook(bookView2,score2,books.get(1));
        bindBook(bookView3,score3,books.get(2));
        switch (size){
            default:
                break;
            case 5:
                bindBook(bookView4,score4,books.get(3));
                bindBook(bookView5,score5,books.get(4));
                break;
            case 4:
                bindBook(bookView4,score4,books.get(3));
                // INVISIBLE rather than GONE keeps the empty slot's space, so the bound covers
                // stay in fixed positions.
                bookView5.setVisibility(INVISIBLE);
                score5.setVisibility(INVISIBLE);
                break;
            case 3:
                bookView4.setVisibility(INVISIBLE);
                bookView5.setVisibility(INVISIBLE);
                score4.setVisibility(INVISIBLE);
                score5.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Setting both views VISIBLE here brings back a slot that an earlier, shorter list had hidden,
     * so the view can be rebound.
     */
    public final void bindBook(SingleScoreBookView mBook, TextView score, AllCommentBookEntity book){
        mBook.setData(book);
        // The score goes into the strip's own TextView; SingleScoreBookView.setData() does not set
        // one.
        score.setText(book.getScore());
        mBook.setVisibility(VISIBLE);
        score.setVisibility(VISIBLE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A rapid repeat click, or no listener, makes the tap do nothing beyond the
                // agent's enter and exit hooks.
                if (!FastClickChecker.isFastClick(v) && clickListener != null){
                    clickListener.onBookClick(book.getId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        mBook.setOnClickListener(onClickListener);
        score.setOnClickListener(onClickListener);
    }

    public PostFiveBooksView(Context context) {
        super(context);
        init(context);
    }

    public PostFiveBooksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostFiveBooksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnBookClickListener{
        void onBookClick(String bookId);
    }
}
