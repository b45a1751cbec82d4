/*
 * Chooses how to show a post's books by how many there are: one book uses the first single-book
 * view, two use both, and three or more switch to the five-slot strip. Every tap goes through
 * openBook(), which opens the book detail screen and reports the statistics event name saved by
 * the latest showBooks() call.
 */
package com.torlebex.qmuser.userpage.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.FastClickChecker;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;

public class PostMultiBookLayout extends ConstraintLayout {

    public CommentSingleBookView firstBook;
    public CommentSingleBookView secondBook;
    public PostFiveBooksView fiveBooks;
    /**
     * Event name saved by showBooks() and sent by openBook() for each book opened.
     */
    public String statistics;

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_post_multi_books_layout, this);
        firstBook = findViewById(R.id.book1);
        secondBook = findViewById(R.id.book2);
        fiveBooks = findViewById(R.id.books);
    }

    public void showBooks(List<AllCommentBookEntity> books,String statistics) {
        // A null or empty list leaves every child view as it was, including the stored event name.
        if (TextUtil.isEmpty(books)){
            return;
        }
        this.statistics = statistics;
        int size = books.size();
        // For example, 2 books show both single views and hide the strip, while 4 books hide both
        // single views and fill four strip slots.
        switch (size){
            case 1 :
                showSingleBook(firstBook, books.get(0));
                secondBook.setVisibility(GONE);
                fiveBooks.setVisibility(GONE);
                break;
            case 2:
                showSingleBook(firstBook, books.get(0));
                showSingleBook(secondBook, books.get(1));
                fiveBooks.setVisibility(GONE);
                break;
            default:
                firstBook.setVisibility(GONE);
                secondBook.setVisibility(GONE);
                showFiveBooks(fiveBooks,books);
                break;
        }
    }

    public final void showFiveBooks(PostFiveBooksView fiveBooks, List<AllCommentBookEntity> books) {
        fiveBooks.setVisibility(VISIBLE);
        fiveBooks.bindBooks(books, new PostFiveBooksView.OnBookClickListener() {
            @Override
            public void onBookClick(String bookId) {
                // This check runs on top of the per-view fast-click check already done inside
                // PostFiveBooksView.
                if (!FastClickChecker.isFastClick()){
                    openBook(bookId);
                }
            }
        });
    }

    public final void showSingleBook(CommentSingleBookView book, AllCommentBookEntity bookEntity) {
        // A null entity leaves the view's visibility and old data unchanged.
        if (bookEntity == null) {
            return;
        }
        book.setVisibility(VISIBLE);
        book.setData(bookEntity);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!FastClickChecker.isFastClick()){
                    openBook(bookEntity.getId());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public final void openBook(String bookId) {
        // An empty book id neither navigates nor sends the event; the event is sent only after the
        // detail screen is opened.
        if (TextUtil.isNotEmpty(bookId)) {
            LoginNavigator.openBookDetail(getContext(), bookId);
            StatisticsEventTracker.trackClick(statistics);
        }
    }

    public PostMultiBookLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PostMultiBookLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostMultiBookLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
