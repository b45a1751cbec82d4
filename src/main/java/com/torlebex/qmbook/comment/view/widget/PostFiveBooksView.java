/*
 * Shows three to five books in a row, each as a cover-and-title tile paired with a separate score
 * text, and opens a book's detail page when either part is tapped. setData always binds the first
 * three entries, then fills or hides the fourth and fifth slots depending on the list length,
 * capped at five. Every tap goes through the listener built in bindBook. That listener drops fast
 * repeat taps, navigates, reports the book's own click event, and then reports the optional extra
 * event. The listener reads the fields set by setExtraStat at click time, so setExtraStat can be
 * called before or after setData.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 三到五本书及其评分
 */
public class PostFiveBooksView extends LinearLayout {

    /**
     * Extra statistic code reported on every book tap alongside the book's own code, with
     * "[action]" replaced by "_click". A null or empty value means no extra event is sent.
     */
    public String extraStatCode;
    public String extraStatParams;

    /**
     * Slots are filled from list indexes 0 to 4 in order, and each bookN is paired with scoreN.
     */
    public SingleScoreBookView book1, book2, book3, book4, book5;
    public TextView score1, score2, score3, score4, score5;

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

    /**
     * Inflates with this view as root, so the layout's children become children of this
     * LinearLayout. Every constructor calls this before any slot field is used.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_five_books_view, this);
        book1 = findViewById(R.id.view_book1);
        book2 = findViewById(R.id.view_book2);
        book3 = findViewById(R.id.view_book3);
        book4 = findViewById(R.id.view_book4);
        book5 = findViewById(R.id.view_book5);
        score1 = findViewById(R.id.score_1);
        score2 = findViewById(R.id.score_2);
        score3 = findViewById(R.id.score_3);
        score4 = findViewById(R.id.score_4);
        score5 = findViewById(R.id.score_5);
    }

    public void setExtraStat(String statCode, String statParams) {
        extraStatCode = statCode;
        extraStatParams = statParams;
    }


    public void setData(List<AllCommentBookEntity> bookList) {
        // A list with fewer than three entries, such as one of size 2, returns at once and leaves
        // whatever the view showed before.
        if (bookList == null || bookList.size() < 3) {
            return;
        }
        // 最多取五本
        int bookCount = Math.min(5, bookList.size());
        bindBook(book1, score1, bookList.get(0));
        bindBook(book2, score2, bookList.get(1));
        bindBook(book3, score3, bookList.get(2));
        // Example: a list of 7 gives bookCount 5 and binds entries 0 to 4, ignoring the rest. The
        // default branch cannot be reached because bookCount is always 3, 4 or 5 here. INVISIBLE
        // rather than GONE keeps the empty slots' space, so the visible books stay in their
        // positions.
        switch (bookCount) {
            case 3:
                book4.setVisibility(INVISIBLE);
                book5.setVisibility(INVISIBLE);
                score4.setVisibility(INVISIBLE);
                score5.setVisibility(INVISIBLE);
                break;
            case 4:
                // bindBook sets VISIBLE again, so a slot hidden by an earlier shorter list
                // reappears when a longer list is bound.
                bindBook(book4, score4, bookList.get(3));
                book5.setVisibility(INVISIBLE);
                score5.setVisibility(INVISIBLE);
                break;
            case 5:
                bindBook(book4, score4, bookList.get(3));
                bindBook(book5, score5, bookList.get(4));
                break;
            default:
                break;
        }
    }


    /**
     * 绑定书籍
     *
     * @param bookView  视图
     * @param scoreView 评分视图
     * @param entity    书籍实体
     */
    public final void bindBook(SingleScoreBookView bookView, TextView scoreView, AllCommentBookEntity entity) {
        bookView.setData(entity);
        // The score text comes straight from the entity's score string and is shown in the
        // separate TextView, not inside the tile.
        scoreView.setText(entity.getScore());
        bookView.setVisibility(VISIBLE);
        scoreView.setVisibility(VISIBLE);
        // One listener is shared by the tile and its score text, so tapping either behaves the
        // same. It captures the entity for this slot.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that the click helper judges too close to a previous one on the same
                // view.
                if (ClickUtil.isViewFastClick(v)) {
                    return;
                }
                // Navigation happens whether or not the id is empty. The statistics are sent after
                // navigation.
                BookNavigator.openBookDetail(getContext(), entity.getId());
                if (TextUtil.isNotEmpty(entity.getStat_code())) {
                    // Example: a stat code "book[action]" is reported as "book_click" with the
                    // entity's own params.
                    StatisticsAgent.onEvent(entity.getStat_code().replace("[action]", "_click"), entity.getStat_params());
                }

                if (TextUtil.isNotEmpty(extraStatCode)) {
                    StatisticsAgent.onEvent(extraStatCode.replace("[action]", "_click"), extraStatParams);
                }

            }
        };
        bookView.setOnClickListener(onClickListener);
        scoreView.setOnClickListener(onClickListener);

    }
}
