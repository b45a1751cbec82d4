package unnamed;

import android.view.View;

import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.store.model.entity.BookRankTagClickEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.KMBookStoreSwitch;
import com.torlebex.qmutil.TextUtil;

/**
 * The book store list's clicks, in two roles. As the list's listener (a page overrides the
 * callbacks it handles) it hears what the rows report: book, banner, tag, ranking, retry and link
 * taps. As a book's click handler it is bound to one book of a row: a tap reports the book's
 * statistics ("[action]" becomes "_click") and hands the book to the list's listener.
 * <p>
 * The rows call some callbacks under other names than the pages handle; those hand on to the
 * page's callback (onLoadMore and onRetryClick to onRetry, onRetry(boolean) to
 * onRefreshRequested, openJumpUrl and jumpTo to onSchemeClick, and so on).
 */
public class BookClickHandler implements View.OnClickListener, BookstoreClickListener {

    public BookStoreBookEntity book;
    public String pageType;
    public BookStoreMapEntity mapEntity;
    public BookClickListener clickListener;

    // ---- a book's click handler ----

    public void bindBook(BookStoreBookEntity book, String pageType) {
        this.book = book;
        this.pageType = pageType;
    }

    public void setBook(BookStoreBookEntity book, String pageType) {
        bindBook(book, pageType);
    }

    public void setBookData(BookStoreBookEntity book, String pageType) {
        bindBook(book, pageType);
    }

    public void setBookEntity(BookStoreBookEntity book, String pageType) {
        bindBook(book, pageType);
    }

    public void setData(BookStoreBookEntity book, String pageType) {
        bindBook(book, pageType);
    }

    public void bindMapEntity(BookStoreMapEntity mapEntity) {
        this.mapEntity = mapEntity;
    }

    public void bindEntity(BookStoreMapEntity mapEntity) {
        bindMapEntity(mapEntity);
    }

    public void setMapEntity(BookStoreMapEntity mapEntity) {
        bindMapEntity(mapEntity);
    }

    public void setModuleEntity(BookStoreMapEntity mapEntity) {
        bindMapEntity(mapEntity);
    }

    public void setClickListener(BookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBookClickListener(BookClickListener clickListener) {
        setClickListener(clickListener);
    }

    public void setBookstoreClickListener(BookClickListener clickListener) {
        setClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        if (book == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (TextUtil.isNotEmpty(book.getStat_code())) {
            StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
        }
        if (clickListener != null) {
            clickListener.onBookClick(book);
        }
    }

    // ---- the list's listener ----

    public void onBookClick(BookStoreBookEntity book) {
    }

    public void onBookStart(BookStoreBookEntity book) {
    }

    public void onStoryClick(BookStoreBookEntity book) {
        onBookStart(book);
    }

    public void onBookListen(BookStoreBookEntity book) {
    }

    public void onPlayClick(BookStoreBookEntity book) {
        onBookListen(book);
    }

    public void onReadClick(AllCommentBookEntity book) {
    }

    @Override
    public void onBannerClick(BookStoreBannerEntity bannerEntity) {
    }

    public void onItemUpdated(int position, BookStoreMapEntity entity) {
    }

    public void onDislikeClick(BookStoreMapEntity entity, int position, View targetView) {
    }

    public void onTagClick(int position, String tagId) {
    }

    public void onTagSelected(int position, String tagId) {
        onTagClick(position, tagId);
    }

    /**
     * A row's tag was chosen; the row keeps the chosen tag's id.
     */
    public void onTagSelected(int position, BookStoreMapEntity entity) {
        onTagClick(position, entity != null ? entity.getCurrentShortStoryTagId() : null);
    }

    public void onTabSelected(int tabIndex) {
    }

    public void onFlowClick(BookStoreMapEntity.FlowEntity flowEntity) {
    }

    public void onFlowItemClick(BookStoreMapEntity.FlowEntity flowEntity) {
        onFlowClick(flowEntity);
    }

    public void onViewAttached(BookStoreBaseViewHolder holder) {
    }

    public void onViewDetached(BookStoreBaseViewHolder holder) {
    }

    public void onRetry() {
    }

    public void onRetryClick() {
        onRetry();
    }

    public void onLoadMore() {
        onRetry();
    }

    public void onRetry(boolean showLoading) {
        onRefreshRequested(showLoading);
    }

    public void onRefreshRequested(boolean showLoading) {
    }

    public void onEmptyAction() {
    }

    public void onStatusRefresh() {
    }

    public void onMoreClick() {
    }

    public void onTitleClick() {
    }

    public void onPreferenceSelected(String preference) {
    }

    public void onPreferenceSelect(String preference) {
        onPreferenceSelected(preference);
    }

    public void onPreferenceSwitch(KMBookStoreSwitch storeSwitch, String preference, int position) {
        onPreferenceSelected(preference);
    }

    public void onRankSelected(int rankIndex, boolean isNoTitleRank) {
        onRankTabSelected(rankIndex, isNoTitleRank);
    }

    public void onRankTabSelected(int rankIndex, boolean isNoTitleRank) {
        onRankClick(rankIndex, isNoTitleRank);
    }

    public void onRankClick(int rankIndex, boolean isNoTitleRank) {
    }

    public void onRankTagClick(BookRankTagClickEntity clickEntity) {
    }

    public void onRankTagRetry(BookRankTagClickEntity clickEntity) {
        onRankTagClick(clickEntity);
    }

    public void onSchemeClick(String scheme) {
    }

    public void openJumpUrl(String url) {
        onSchemeClick(url);
    }

    /**
     * A navigation entry was tapped (NavigationClickListener): its link opens.
     */
    public void onCategorySelected(String url) {
        onSchemeClick(url);
    }

    public void onLoadFinish() {
    }

    public void jumpTo(String url) {
        onSchemeClick(url);
    }
}
