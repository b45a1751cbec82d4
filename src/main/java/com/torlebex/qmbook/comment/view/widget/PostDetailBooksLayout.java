/*
 * Shows the book list inside a post detail. init caches five fixed CommentSingleBookView slots,
 * and bindBooks fills them in order from up to five entities. Each filled slot becomes visible and
 * opens the book's detail page through onBookClick, which logs statistics events first. The
 * chained setters must run before binding and tapping, because the exposure and click events read
 * fromBookFriend and the ids at that time.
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

import java.util.HashMap;
import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

/**
 * 帖子详情页书籍列表
 *
 */
public class PostDetailBooksLayout extends ConstraintLayout {

    public CommentSingleBookView bookView1, bookView2, bookView3, bookView4, bookView5;
    public String topicCommentId, topicId;
    public boolean fromBookFriend;

    public PostDetailBooksLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PostDetailBooksLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostDetailBooksLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_detail_books_layout, this);
        bookView1 = findViewById(R.id.book1);
        bookView2 = findViewById(R.id.book2);
        bookView3 = findViewById(R.id.book3);
        bookView4 = findViewById(R.id.book4);
        bookView5 = findViewById(R.id.book5);
    }

    /**
     * 设置是否来自书友大厅
     *
     * @param fromBookFriend true 表示来自书友大厅
     */
    public PostDetailBooksLayout setFromBookFriend(boolean fromBookFriend) {
        this.fromBookFriend = fromBookFriend;
        return this;
    }

    /**
     * 最多展示5本书籍
     */
    public void bindBooks(List<AllCommentBookEntity> dataList) {
        if (TextUtil.isEmpty(dataList)) {
            return;
        }
        // The count is capped at five. A list of 7 gives 5, takes the default branch and binds
        // slots 1 to 5. A list of 3 binds slots 1 to 3 and leaves slots 4 and 5 as they were.
        int size = Math.min(5, dataList.size());
        switch (size) {
            case 1:
                bindBookView(bookView1, dataList.get(0));
                break;
            case 2:
                bindBookView(bookView1, dataList.get(0));
                bindBookView(bookView2, dataList.get(1));
                break;
            case 3:
                bindBookView(bookView1, dataList.get(0));
                bindBookView(bookView2, dataList.get(1));
                bindBookView(bookView3, dataList.get(2));
                break;
            case 4:
                bindBookView(bookView1, dataList.get(0));
                bindBookView(bookView2, dataList.get(1));
                bindBookView(bookView3, dataList.get(2));
                bindBookView(bookView4, dataList.get(3));
                break;
            default:
                bindBookView(bookView1, dataList.get(0));
                bindBookView(bookView2, dataList.get(1));
                bindBookView(bookView3, dataList.get(2));
                bindBookView(bookView4, dataList.get(3));
                bindBookView(bookView5, dataList.get(4));
                break;
        }
    }

    public final void bindBookView(CommentSingleBookView bookView, AllCommentBookEntity item) {
        // A null entity leaves its slot untouched, including its visibility.
        if (null == item) {
            return;
        }
        bookView.setVisibility(VISIBLE);
        bookView.bindData(item.getImage_link(), item.getTitle(), item.getScore(), item.getIntro(), item.getBook_type());
        bookView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBookClick(item);
            }
        });
        // The exposure event fires only in the book-friend context, and at most once per entity
        // object, because the counted flag is stored on the entity. Binding the same objects again
        // does not log again.
        if (fromBookFriend && !item.isCounted()) {
            item.setCounted(true);
            HashMap<String, String> params = new HashMap<>(2);
            params.put("bookid", item.getId());
            StatisticsAgent.onEventWithParams("postingdetails_bookfriends_book_show", params);
        }
    }


    /**
     * 书籍条目点击
     */
    public final void onBookClick(AllCommentBookEntity book) {
        // Quick repeated taps are dropped. A book with an empty id does nothing on tap: no event
        // and no navigation.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (TextUtil.isNotEmpty(book.getId())) {
            // The generic click event is logged for every valid tap. The book-friend event
            // carrying the book, comment and topic ids is added only when fromBookFriend is set.
            StatisticsAgent.onEvent("postingdetails_#_book_click");
            if (fromBookFriend) {
                HashMap<String, String> params = new HashMap<>(5);
                params.put("bookid", book.getId());
                params.put("commentid", getTopicCommentId());
                params.put("booklistid", getTopicId());
                StatisticsAgent.onEventWithParams("postingdetails_bookfriends_book_click", params);
            }
            BookNavigator.openBookDetail(getContext(), book.getId());
        }
    }


    public PostDetailBooksLayout setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    /**
     * 设置主评论id
     */
    public PostDetailBooksLayout setTopicCommentId(String topicCommentId) {
        this.topicCommentId = topicCommentId;
        return this;
    }

    /**
     * Both id getters pass the stored value through TextUtil.replaceNullString before it is put
     * into the click event parameters.
     */
    public String getTopicCommentId() {
        return TextUtil.replaceNullString(topicCommentId);
    }

    public String getTopicId() {
        return TextUtil.replaceNullString(topicId);
    }
}
