/*
 * Binds one search-result match row: title, a tag-or-section label, an optional book strip, an
 * optional HTML tip, and a divider chosen by the row's position. Tapping a book opens its detail
 * page and logs its stat code. Tapping the row logs an event carrying searchWords and opens either
 * the tag page or the section page, depending on isTag. searchWords is read only when a click
 * happens, so setSearchWords can run before or after binding.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.widget.BookFourView;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class SearchMatchItem extends BaseQuickAdapter2<SearchResultResponse.SearchResultMatch> {
    /**
     * Query text attached to row-click events; read when the click happens, so it reflects the
     * latest setSearchWords value.
     */
    public String searchWords;

    public SearchMatchItem() {
        super(R.layout.search_results_match_item);
    }

    @Override
    public void convert(final ViewHolder holder, final int positionInList, int positionAtTotal, final SearchResultResponse.SearchResultMatch item) {
        holder.o(R.id.tv_match_name, item.getTitle());
        TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
        // isTag chooses between two label strings, and the same flag later decides which page a
        // row click opens.
        tvTag.setText(item.isTag() ? R.string.search_think_result_tag_two : R.string.search_think_result_tag_one);

        BookFourView booksLayout = (BookFourView) holder.getView(R.id.books_layout);
        List<SearchResultBookEntity> booksInfo = item.getBooks();
        // Both branches set visibility, so a reused row never keeps the book strip from an earlier
        // item.
        if (TextUtil.isNotEmpty(booksInfo)) {
            booksLayout.setVisibility(View.VISIBLE);
            booksLayout.setData(booksInfo, new BookFourView.OnItemClickListener<SearchResultBookEntity>() {
                @Override
                public void onItemClick(Context context, SearchResultBookEntity data) {
                    // When ClickGuard.isFastClick() reports true, the tap returns early, skipping
                    // both navigation and logging.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Navigates with the adapter's getContext() rather than the context passed to
                    // the callback.
                    AppRouter.openBookDetail(getContext(), data.getId());
                    //跳转详情页的时候调用统计接口
                    if (TextUtil.isNotEmpty(data.getStat_code())) {
                        // The "[action]" placeholder in the stat code becomes "_click"; for
                        // example "a[action]" is logged as "a_click", along with the book's stat
                        // params.
                        StatisticsLogger.onStatCodeEvent(data.getStat_code().replace("[action]", "_click"), data.getStat_params());
                    }
                }
            });
        } else {
            booksLayout.setVisibility(View.GONE);
        }
        TextView tvMatchTips = (TextView) holder.getView(R.id.tv_match_tips);
        if (TextUtil.isNotEmpty(item.getRecommend_title())) {
            tvMatchTips.setVisibility(View.VISIBLE);
            // recommend_title is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            tvMatchTips.setText(TextUtil.fromHtml(item.getRecommend_title()));
        } else {
            tvMatchTips.setVisibility(View.GONE);
        }
        //添加分割线
        boolean isLast = (positionInList + 1 == getCount());
        // The 0-based position plus one is compared with getCount(). In a 3-item list, index 2
        // gives 3 == 3, so the last row hides view_line and shows view_divider, while earlier rows
        // do the opposite.
        holder.p(R.id.view_line, isLast ? View.GONE : View.VISIBLE);
        holder.p(R.id.view_divider, isLast ? View.VISIBLE : View.GONE);
        //更多名称点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchWords is null here until setSearchWords has run, and HashMap stores that
                // null as is.
                HashMap<String, String> map = new HashMap<>(2);
                map.put("textsection", searchWords);
                // isTag picks both the event name and the destination page; the trailing "1" goes
                // unchanged to either page.
                if (item.isTag()) {
                    StatisticsLogger.onEvent("searchresult_#_tag_click", map);
                    AppRouter.openTagPage(getContext(), item.getTitle(), item.getId(), "1");
                } else {
                    StatisticsLogger.onEvent("searchresult_#_section_click", map);
                    AppRouter.openSectionPage(getContext(), item.getTitle(), item.getId(), "1");
                }
            }
        });

    }

    public void setSearchWords(String searchWords) {
        this.searchWords = searchWords;
    }
}
