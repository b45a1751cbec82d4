/*
 * Chooses how to show a post's books. One or two entries fill PostSingleBookWithReadView cards,
 * each with a read button, and three or more go to an embedded PostFiveBooksView. setBooks sets
 * the children's visibility before binding them. setExtraStat forwards the extra statistic only to
 * children that are visible at that moment, so it reaches the right ones when called after
 * setBooks. Card taps go through handleBookClick here, while read-button taps go to the caller's
 * BookClickListener through the card itself.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.view.adapter.BookAdapter;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

public class PostMultiBookWithReadLayout extends ConstraintLayout {

    public PostSingleBookWithReadView book1, book2;

    public PostFiveBooksView books;

    /**
     * The extra statistic used by handleBookClick for card taps, also forwarded to the visible
     * children by setExtraStat.
     */
    public String extraStatCode;
    public String extraStatParams;

    public PostMultiBookWithReadLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PostMultiBookWithReadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostMultiBookWithReadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setBooks(List<AllCommentBookEntity> bookList, BookAdapter.BookClickListener clickListener) {
        // A null or empty list returns without touching visibility or bindings.
        if (TextUtil.isEmpty(bookList)) {
            return;
        }

        // Example: size 1 shows book1 only, size 2 shows both cards, and sizes 3 and up show only
        // the strip with entries beyond the fifth ignored.
        int bookCount = Math.min(5, bookList.size());

        switch (bookCount) {
            case 1:
                // Visibility is set before binding, and setExtraStat later uses it to decide which
                // children receive the extra statistic.
                book1.setVisibility(VISIBLE);
                book2.setVisibility(GONE);
                books.setVisibility(GONE);
                bindSingleBook(bookList.get(0), clickListener);
                break;
            case 2:
                book1.setVisibility(VISIBLE);
                book2.setVisibility(VISIBLE);
                books.setVisibility(GONE);
                bindDoubleBooks(bookList, clickListener);
                break;
            default:
                book1.setVisibility(GONE);
                book2.setVisibility(GONE);
                // The default branch guarantees at least three entries, which
                // PostFiveBooksView.setData requires before it binds anything.
                books.setVisibility(VISIBLE);
                setMultiBooksData(bookList);
                break;
        }
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_multi_books_with_read_layout, this);
        book1 = findViewById(R.id.book1);
        book2 = findViewById(R.id.book2);
        books = findViewById(R.id.books);

    }

    /**
     * The extra statistic is always stored here, but each child receives it only if that child is
     * visible now. A hidden child keeps whatever extra statistic it had before.
     */
    public void setExtraStat(String statCode, String statParams) {
        extraStatCode = statCode;
        extraStatParams = statParams;
        if (books.getVisibility() == VISIBLE) {
            books.setExtraStat(statCode, statParams);
        }
        if (book1.getVisibility() == VISIBLE) {
            book1.setExtraStat(statCode, statParams);
        }
        if (book2.getVisibility() == VISIBLE) {
            book2.setExtraStat(statCode, statParams);
        }

    }

    public final void bindSingleBook(AllCommentBookEntity entity, BookAdapter.BookClickListener clickListener) {
        // bindBook wires only the card's read button. The card's own tap is wired just below and
        // routed through this layout.
        book1.bindBook(entity, clickListener);
        book1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBookClick(entity);
            }
        });

    }

    public final void bindDoubleBooks(List<AllCommentBookEntity> bookList, BookAdapter.BookClickListener clickListener) {
        book1.bindBook(bookList.get(0), clickListener);
        book1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is captured and indexed at click time, so the entity opened is whatever
                // sits at index 0 when the tap happens.
                handleBookClick(bookList.get(0));
            }
        });
        book2.bindBook(bookList.get(1), clickListener);
        book2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBookClick(bookList.get(1));
            }
        });
    }

    private void setMultiBooksData(List<AllCommentBookEntity> bookList) {
        books.setData(bookList);
    }

    public final void handleBookClick(AllCommentBookEntity bookEntity) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // An empty id skips both navigation and the book's own click statistic.
        if (TextUtil.isNotEmpty(bookEntity.getId())) {
            BookNavigator.openBookDetail(getContext(), bookEntity.getId()
            );
            if (TextUtil.isNotEmpty(bookEntity.getStat_code())) {
                StatisticsAgent.onEvent(bookEntity.getStat_code().replace("[action]", "_click"), bookEntity.getStat_params());
            }

        }
        // The extra click statistic is sent on any tap that passes the fast-click check, even when
        // the id is empty.
        if (TextUtil.isNotEmpty(extraStatCode)) {
            StatisticsAgent.onEvent(extraStatCode.replace("[action]", "_click"), extraStatParams);
        }
    }

}
