/*
 * Renders the footer row under the book detail comments and opens the full comment list when the
 * row is tapped. The constructor hands the footer layout to the base item. On each bind, convert
 * re-applies the inherited footerStatus and attaches a row click handler.
 * setFooterStatusChangedListener returns one callback per footer state; each callback sets the
 * title text and the visibility of the arrow and progress views. Call the setters before binding,
 * because the click handler reads bookId and the loaded-state title reads commentResponse at that
 * moment.
 */
package unnamed;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

public class BookDetailMoreFooter extends BaseFooterItem {
    /**
     * Read only when the row is tapped; it stays null until setBookId is called and is passed on
     * unchanged.
     */
    public String bookId;

    public LoadMoreListener loadMoreListener;

    /**
     * Only its comment count is read, in loadComplete; null selects the generic title.
     */
    public BookCommentResponse commentResponse;

    public BookDetailMoreFooter() {
        super(R.layout.book_detail_more_layout);
    }

    public void setCommentResponse(BookCommentResponse commentListResponse) {
        this.commentResponse = commentListResponse;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public void convert(final ViewHolder viewHolder, int type, int index) {
        super.convert(viewHolder, type, index);
    }

    @Override
    public void convert(ViewHolder viewHolder) {

        // Runs on every bind, so the views follow the status field held by the base class.
        setFooterStatus(footerStatus);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 留言点击处理
                if (!ClickGuard.isFastClick()) {
                    // A tap the guard reports as too fast does nothing; otherwise the list opens
                    // for the current bookId with the fixed arguments "0", false, false, and the
                    // click is tracked after that.
                    CommentNavigator.openBookCommentListWithTo21(v.getContext(), bookId, "0", false, false);
                    EventTracker5.onEvent("detail_comment_allcomment_click");
                }
                // Runs for guarded and unguarded taps alike, so exit stays paired with enter.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public FooterStatusChangedListener setFooterStatusChangedListener() {
        return new FooterStatusChangedListener() {
            @Override
            public void loading(ViewHolder viewHolder) {
                viewHolder.o(R.id.tv_load_more_title, "加载中").p(R.id.img_down_arrow, 4)
                        .p(R.id.progress_book_store_load_more, View.VISIBLE);
            }

            @Override
            public void loadComplete(ViewHolder viewHolder) {
                String title;
                // The count string is inserted as is: "128" yields a title naming 128 reviews,
                // while a null response or empty count falls back to the generic tap-to-view
                // title.
                if(commentResponse!=null&&TextUtil.isNotEmpty(commentResponse.getComment_count())){
                    title=String.format("查看全部%s条书评",commentResponse.getComment_count());
                }else{
                    title="点击查看全部书评";
                }
                viewHolder.o(R.id.tv_load_more_title,title ).p(R.id.img_down_arrow, View.VISIBLE)
                        .p(R.id.progress_book_store_load_more, View.GONE);
            }

            @Override
            public void loadError(ViewHolder viewHolder) {
                viewHolder.o(R.id.tv_load_more_title, "网络异常，点击重试").p(R.id.img_down_arrow, View.VISIBLE)
                        .p(R.id.progress_book_store_load_more, View.GONE);
            }

            @Override
            public void noMore(ViewHolder viewHolder) {

                viewHolder.o(R.id.tv_load_more_title, "已显示全部").p(R.id.img_down_arrow, View.VISIBLE)
                        .p(R.id.progress_book_store_load_more, View.GONE);
            }
        };
    }


    public interface LoadMoreListener {

        void onLoadMore();

    }
}
