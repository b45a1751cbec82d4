/*
 * Chooses how to show a post's books. With one or two entries, each entry gets a full single-book
 * card. With three or more, the whole list goes to an embedded PostFiveBooksView. setBooks hides
 * the unused views with GONE and delegates the binding. Single cards report a "_show" statistic
 * once per entity when bound, and their taps go through handleBookClick, which opens the detail
 * page and reports "_click". The five-book strip handles its own taps.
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
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

public class PostMultiBookLayout extends ConstraintLayout {

    /**
     * Cards for the first and second entries, used only when the list has one or two books.
     */
    public CommentSingleBookView book1, book2;

    public PostFiveBooksView books;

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

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_multi_books_layout, this);
        book1 = findViewById(R.id.book1);
        book2 = findViewById(R.id.book2);
        books = findViewById(R.id.books);
    }


    public void setBooks(List<AllCommentBookEntity> bookList) {
        // A null or empty list returns without changing any visibility, so the previous contents
        // stay.
        if (TextUtil.isEmpty(bookList)) {
            return;
        }
        int bookCount = Math.min(5, bookList.size());
        // Example: size 1 gives case 1, size 2 gives case 2, and size 4 falls to default. The cap
        // of five only matters in the default branch, where PostFiveBooksView applies its own cap
        // as well.
        switch (bookCount) {
            case 1:
                // book1 is made visible inside bindSingleBook, so only the second card and the
                // strip are hidden here.
                bindSingleBook(book1, bookList.get(0));
                book2.setVisibility(GONE);
                books.setVisibility(GONE);
                break;
            case 2:
                bindSingleBook(book1, bookList.get(0));
                bindSingleBook(book2, bookList.get(1));
                books.setVisibility(GONE);
                break;
            default:
                book1.setVisibility(GONE);
                book2.setVisibility(GONE);
                showFiveBooks(books, bookList);
                break;
        }

    }

    /**
     * 展示五本书
     *
     * @param books    五本书控件
     * @param booklist 书籍数据
     */

    public final void showFiveBooks(PostFiveBooksView books, List<AllCommentBookEntity> booklist) {
        // The default branch guarantees at least three entries, so setData's minimum is met once
        // the strip is shown.
        books.setVisibility(VISIBLE);
        books.setData(booklist);
    }


    public final void bindSingleBook(CommentSingleBookView book, AllCommentBookEntity entity) {
        // A null entity leaves the card as it was, including its visibility, so in case 1 book1
        // would not be made visible.
        if (entity == null) {
            return;
        }

        book.setVisibility(VISIBLE);

        book.bindData(entity.getImage_link(), entity.getTitle(), entity.getScore(), entity.getIntro(), entity.getBook_type());
        book.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBookClick(entity);
            }
        });

        // The counted flag lives on the entity and is set before the event is sent, so binding the
        // same entity object again does not repeat the "_show" report.
        if (!entity.isCounted() && TextUtil.isNotEmpty(entity.getStat_code())) {
            entity.setCounted(true);
            StatisticsAgent.onEvent(entity.getStat_code().replace("[action]", "_show"), entity.getStat_params());
        }

    }

    public final void handleBookClick(AllCommentBookEntity bookEntity) {
        // Uses the global fast-click check, with no view argument, unlike the per-view check in
        // PostFiveBooksView.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // An entity with an empty id neither navigates nor reports a click.
        if (TextUtil.isNotEmpty(bookEntity.getId())) {
            BookNavigator.openBookDetail(getContext(), bookEntity.getId()
            );
            if (TextUtil.isNotEmpty(bookEntity.getStat_code())) {
                StatisticsAgent.onEvent(bookEntity.getStat_code().replace("[action]", "_click"), bookEntity.getStat_params());
            }
        }
    }


}
