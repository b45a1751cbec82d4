/*
 * Holds one row of the book store list. An int item type and subtype decide which content fields
 * count for the row: banners, navigations, a book or book list, section header, colors, author and
 * the others. Position and state flags sit beside them: first or last in module, top and bottom
 * rounding, counted, load status and scroll offset. equals and hashCode look only at the content
 * fields chosen for the row's item type, so rows of one type match when those fields match.
 * setBook and setItemType work together so a book whose hot tag has a title keeps item type 127.
 * clone copies a chosen subset of fields into a new instance.
 */
package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every setter stores the reference it is given, so lists and maps passed in stay shared with the
 * caller. A clone shares them with the original in the same way. Fields without an initializer
 * start at the Java default: null, 0 or false.
 */
public class BookStoreMapEntity implements INetEntity {

    private List<BookStoreBannerEntity> banners;

    private List<BookStoreNavigationEntity> navigations;

    private List<BookStoreBookEntity> books;

    private BookStoreBookEntity book;

    private String currentShortStoryTagId;

    private List<String> ptags;

    private List<BookStoreSectionHeaderEntity> rankItems;

    /**
     * 图书匹配的分类标签
     */
    private List<FlowEntity> flowCategories;

    private int itemType;

    private int itemSubType;

    private int bookType;

    private BookStoreSectionHeaderEntity sectionHeader;

    private AuthorEntity author;

    private boolean isBookStore;

    private boolean isShowDislike;

    /**
     * These plain int colors count in equals and hashCode only for item type 6 and in the fallback
     * hash; clone copies both.
     */
    private int solidColor, textColor;

    /**
     * Starts as true, and clone does not copy it, so a fresh clone always reports true here
     * whatever the original holds.
     */
    private boolean needRefreshData = true;

    private Map<String, List<BookStoreBookEntity>> bookStoreShortStoryEntities;

    private BookCommentDetailEntity commentDetailEntity;


    /**
     * Counts in equality only for item type 114 and in the fallback hash; for item type 1, for
     * instance, two rows with different positions can still be equal.
     */
    private int selectedPosition;

    public boolean isBookStore() {
        return isBookStore;
    }

    public void setBookStore(boolean bookStore) {
        isBookStore = bookStore;
    }

    private String stat_code_expose;
    private String pageType;
    private List<BookStoreSectionHeaderEntity> tagItems;// 榜单分类
    private BookStoreSectionHeaderEntity selectedTag;// 记录被选中的分类标签
    private BookStoreSectionHeaderEntity selectedRank;// 记录被选中的榜单
    private List<BookFriendTopicPageEntity> topicPages;
    private boolean showLoading;
    /**
     * Child rows nested under this one; BookStoreResponse.resetAllData empties and then nulls this
     * list for the rows held in its fine books map.
     */
    private List<BookStoreMapEntity> entities;
    private boolean showScore = true;
    /**
     * Both counted flags are volatile, so a write on one thread is seen by reads on any other
     * without extra locking; clone copies isCounted but not isRealTimeCounted, which starts false
     * on the copy.
     */
    private volatile boolean isCounted = false;
    private volatile boolean isRealTimeCounted = false;

    private boolean isFirstItem4BooksInFineModule = false;
    private boolean isLastItemInModule = false;
    private boolean isFirstItemInModule = false;
    private boolean isLastModule = false;
    private boolean showBottomRound = false;
    private boolean showTopRound = true;
    private boolean isBookFriendLastComment;// 是否是书友圈评论最后一条

    private String preference;
    private int selectedTagPosition;
    /**
     * The defaults here are loadStatus 2 and scrollX -1. clone copies scrollX but not loadStatus,
     * so a clone always has loadStatus 2.
     */
    private int loadStatus = 2;
    private int scrollX = -1;
    private boolean hideBottomLine = false;

    public void setNeedRefreshData(boolean needRefreshData) {
        this.needRefreshData = needRefreshData;
    }

    /**
     * Builds a new row and copies a fixed list of fields through the setters. References are
     * copied, not the objects or lists they point to, so the clone and the original share the same
     * lists. Fields left out keep the defaults of a new instance: isBookStore, isShowDislike, the
     * short-story map, comment detail, tag and rank selections, topic pages, entities, rounding
     * flags, isFirstItemInModule and the others.
     */
    @Override
    public BookStoreMapEntity clone() {
        BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
        // The type is set while the new row has no book yet, so setItemType stores the value as
        // given. setBook on the next lines then forces 127 when the book's hot tag has a title.
        // For a hot-tag book the clone ends with 127 whatever order is used, and for any other
        // book it keeps the original type.
        bookStoreMapEntity.setItemType(getItemType());
        bookStoreMapEntity.setItemSubType(getItemSubType());
        bookStoreMapEntity.setBanners(getBanners());
        bookStoreMapEntity.setNavigations(getNavigations());
        bookStoreMapEntity.setBooks(getBooks());
        bookStoreMapEntity.setFlowCategories(getFlowCategories());
        bookStoreMapEntity.setBook(getBook());
        bookStoreMapEntity.setPtags(getPtags());
        bookStoreMapEntity.setRankItems(getRankItems());
        bookStoreMapEntity.setSectionHeader(getSectionHeader());
        bookStoreMapEntity.setSolidColor(getSolidColor());
        bookStoreMapEntity.setTextColor(getTextColor());
        bookStoreMapEntity.setBookType(getBookType());
        bookStoreMapEntity.setAuthor(getAuthor());
        bookStoreMapEntity.setShowScore(isShowScore());
        bookStoreMapEntity.setSelectedPosition(getSelectedPosition());
        bookStoreMapEntity.setCounted(isCounted());
        bookStoreMapEntity.setStat_code_expose(getStat_code_expose());
        bookStoreMapEntity.setPageType(getPageType());
        bookStoreMapEntity.setFirstItem4BooksInFineModule(isFirstItem4BooksInFineModule());
        bookStoreMapEntity.setLastItemInModule(isLastItemInModule());
        bookStoreMapEntity.setLastModule(isLastModule());
        bookStoreMapEntity.setScrollX(getScrollX());
        return bookStoreMapEntity;
    }

    /**
     * Each branch hashes no field that the matching equals branch leaves out. Rows that equals
     * calls equal therefore get the same hash, and a new item type needs matching branches in both
     * methods.
     */
    @Override
    public int hashCode() {
        // Hashes the item type and subtype together with the content fields that equals compares
        // for that type. Types without a branch in equals hash every content field.
        switch (getItemType()) {
            case 1:
            case 2:
            case 4:
            case 9:
            case 115:
                // For example, two type-2 rows with equal books lists and equal section headers
                // hash the same here even if their colors or authors differ.
                return Objects.hash(getItemType(), getItemSubType(), getBooks(), getSectionHeader());

            case 3:
                return Objects.hash(getItemType(), getItemSubType(), getBook(), getSectionHeader(), getPtags());

            case 5:
                return Objects.hash(getItemType(), getItemSubType(), getBooks(), getSectionHeader(), isShowScore());

            case 6:
                return Objects.hash(getItemType(), getItemSubType(), getBook(), getSectionHeader(), getSolidColor(), getTextColor());

            case 7:
                return Objects.hash(getItemType(), getItemSubType(), getFlowCategories(), getSectionHeader());

            case 101:
            case 102:
                return Objects.hash(getItemType(), getItemSubType(), getNavigations());

            case 104:
                return Objects.hash(getItemType(), getItemSubType(), getSectionHeader());

            case 105:
            case 111:
                // Only type and subtype go in, so all rows of type 105 or 111 with the same
                // subtype share one hash, in line with equals returning true for them.
                return Objects.hash(getItemType(), getItemSubType());

            case 106:
            case 107:
            case 108:
            case 109:
            case 139:
                return Objects.hash(getItemType(), getItemSubType(), getBanners());

            case 112:
            case 116:
                return Objects.hash(getItemType(), getItemSubType(), getBook(), getSectionHeader());

            case 113:
                return Objects.hash(getItemType(), getItemSubType(), getAuthor());

            case 114:
                return Objects.hash(getItemType(), getItemSubType(), getSelectedPosition(), getBooks(), getSectionHeader());

        }
        // Used for item types with no case above, 127 for instance; it mixes in every content
        // field, including selectedPosition and the colors.
        return Objects.hash(
                getItemType(),
                getItemSubType(),
                getBanners(),
                getNavigations(),
                getBooks(),
                getFlowCategories(),
                getBook(),
                getPtags(),
                getRankItems(),
                getSectionHeader(),
                getSolidColor(),
                getTextColor(),
                isShowScore(),
                getAuthor(),
                getSelectedPosition()
        );
    }

    /**
     * Checks identity first, then the class, then that item type and subtype match, and only then
     * compares the fields chosen by the switch. A subclass instance can pass the instanceof check.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BookStoreMapEntity)) {
            return false;
        }
        BookStoreMapEntity that = (BookStoreMapEntity) object;
        // Example: a type-104 row with subtype 0 and one with subtype 1 are unequal here even when
        // both have the same section header.
        if (getItemType() != that.getItemType() || getItemSubType() != that.getItemSubType()) {
            return false;
        }
        // which fields take part in the comparison depends on the item type
        switch (getItemType()) {
            case 1:
            case 2:
            case 4:
            case 9:
            case 115:
                // For these five types only the books list and the section header matter. Two
                // type-9 rows with equal lists and headers are equal even when their colors,
                // authors or selected positions differ.
                return Objects.equals(getBooks(), that.getBooks()) && Objects.equals(getSectionHeader(), that.getSectionHeader());

            case 3:
                return Objects.equals(getBook(), that.getBook()) && Objects.equals(getSectionHeader(), that.getSectionHeader()) && Objects.equals(getPtags(), that.getPtags());

            case 5:
                return Objects.equals(getBooks(), that.getBooks()) && Objects.equals(getSectionHeader(), that.getSectionHeader()) && Objects.equals(isShowScore(), that.isShowScore());

            case 6:
                return Objects.equals(getBook(), that.getBook()) && Objects.equals(getSectionHeader(), that.getSectionHeader()) && Objects.equals(getSolidColor(), that.getSolidColor()) && Objects.equals(getTextColor(), that.getTextColor());

            case 7:
                return Objects.equals(getFlowCategories(), that.getFlowCategories()) && Objects.equals(getSectionHeader(), that.getSectionHeader());

            case 101:
            case 102:
                return Objects.equals(getNavigations(), that.getNavigations());

            case 104:
                return Objects.equals(getSectionHeader(), that.getSectionHeader());

            case 105:
            case 111:
                // Rows of these two types carry no compared content, so any two with the same type
                // and subtype are equal.
                return true;

            case 106:
            case 107:
            case 108:
            case 109:
            case 139:
                return Objects.equals(getBanners(), that.getBanners());

            case 112:
            case 116:
                return Objects.equals(getBook(), that.getBook()) && Objects.equals(getSectionHeader(), that.getSectionHeader());

            case 113:
                // Authors are compared by their hash codes, so two authors with equal hash codes
                // make the rows equal; this matches the hashCode branch, which hashes the author.
                return getAuthor().hashCode() == that.getAuthor().hashCode();

            case 114:
                // The only branch that compares selectedPosition. It is boxed for Objects.equals,
                // so positions 3 and 3 match while 3 and 4 do not, even with identical books and
                // header.
                return Objects.equals(getSelectedPosition(), that.getSelectedPosition()) && Objects.equals(getBooks(), that.getBooks()) && Objects.equals(getSectionHeader(), that.getSectionHeader());

        }
        // Types with no case, 127 among them, reach this line only when the two objects are
        // different instances, so such a row is equal only to itself.
        return false;
    }

    /**
     * A category tag attached to a book row, holding a title, a jump URL, two int colors and three
     * statistics strings.
     */
    public static class FlowEntity {
        private String title;
        private String jumpUrl;

        private int solidColor;

        private int textColor;

        private String statisticalCode;

        private String stat_code;

        private String stat_params;

        public String getStat_params() {
            // A null stat_params is passed to TextUtil.replaceNullString with an empty-string
            // fallback; stat_code below is read the same way.
            return TextUtil.replaceNullString(stat_params, "");
        }

        public void setStat_params(String stat_params) {
            this.stat_params = stat_params;
        }

        public String getStat_code() {
            return TextUtil.replaceNullString(stat_code, "");
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getStatisticalCode() {
            return statisticalCode;
        }

        public void setStatisticalCode(String statisticalCode) {
            this.statisticalCode = statisticalCode;
        }

        public int getSolidColor() {
            return solidColor;
        }

        public void setSolidColor(int solidColor) {
            this.solidColor = solidColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof FlowEntity)) {
                return false;
            }
            FlowEntity that = (FlowEntity) object;
            // Reads the raw fields rather than the getters, so a null stat_code and a stat_code
            // set to the fallback value count as different here. stat_params is left out of the
            // comparison.
            return solidColor == that.solidColor && textColor == that.textColor && (Objects.equals(title, that.title) && (Objects.equals(jumpUrl, that.jumpUrl) && (Objects.equals(stat_code, that.stat_code) && Objects.equals(statisticalCode, that.statisticalCode))));
        }

        @Override
        public int hashCode() {
            // Hashes the same six fields that equals compares and leaves out stat_params, so tags
            // that differ only in stat_params are equal and share a hash.
            return Objects.hash(title, jumpUrl, solidColor, textColor, statisticalCode, stat_code);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<BookStoreBannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BookStoreBannerEntity> banners) {
        this.banners = banners;
    }

    public List<BookStoreNavigationEntity> getNavigations() {
        return navigations;
    }

    public void setNavigations(List<BookStoreNavigationEntity> navigations) {
        this.navigations = navigations;
    }

    public List<BookStoreBookEntity> getBooks() {
        return books;
    }

    public void setBooks(List<BookStoreBookEntity> books) {
        this.books = books;
    }

    public BookStoreBookEntity getBook() {
        return book;
    }

    public void setBook(BookStoreBookEntity book) {
        this.book = book;
        // A non-null book whose hot tag has a title forces item type 127 here. Any other book, or
        // null, leaves the current item type as it is.
        if (book != null && book.isHotTagHasTitle()) {
            itemType = 127;
        }
    }

    public List<String> getPtags() {
        return ptags;
    }

    public void setPtags(List<String> ptags) {
        this.ptags = ptags;
    }

    public List<BookStoreSectionHeaderEntity> getRankItems() {
        return rankItems;
    }

    public void setRankItems(List<BookStoreSectionHeaderEntity> rankItems) {
        this.rankItems = rankItems;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Once a hot-tag book is set, the value passed in is dropped. For example, after
     * setBook(hotBook), setItemType(3) leaves 127. Replacing the book later with setBook(null)
     * does not restore 3, so callers must set the type again after changing the book.
     */
    public void setItemType(int itemType) {
        // a hot-tag book with a title always keeps the hot header item type
        if (getBook() != null && getBook().isHotTagHasTitle()) {
            this.itemType = 127;
        } else {
            this.itemType = itemType;
        }
    }

    public int getItemSubType() {
        return itemSubType;
    }

    public void setItemSubType(int itemSubType) {
        this.itemSubType = itemSubType;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public List<FlowEntity> getFlowCategories() {
        return flowCategories;
    }

    public void setFlowCategories(List<FlowEntity> flowCategories) {
        this.flowCategories = flowCategories;
    }

    public BookStoreSectionHeaderEntity getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(BookStoreSectionHeaderEntity sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isNeedRefreshData() {
        return needRefreshData;
    }

    public Map<String, List<BookStoreBookEntity>> getBookStoreShortStoryEntities() {
        return bookStoreShortStoryEntities;
    }

    public void setBookStoreShortStoryEntities(Map<String, List<BookStoreBookEntity>> bookStoreShortStoryEntities) {
        this.bookStoreShortStoryEntities = bookStoreShortStoryEntities;
    }

    public boolean isShowDislike() {
        return isShowDislike;
    }

    public void setShowDislike(boolean showDislike) {
        isShowDislike = showDislike;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public BookCommentDetailEntity getCommentDetailEntity() {
        return commentDetailEntity;
    }

    public void setCommentDetailEntity(BookCommentDetailEntity commentDetailEntity) {
        this.commentDetailEntity = commentDetailEntity;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public List<BookStoreMapEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<BookStoreMapEntity> entities) {
        this.entities = entities;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public boolean isCounted() {
        return isCounted;
    }

    /**
     * clone copies this flag, so a copy of a row that is already counted starts as counted too.
     */
    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public String getStat_code_expose() {
        return stat_code_expose;
    }

    public void setStat_code_expose(String stat_code_expose) {
        this.stat_code_expose = stat_code_expose;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public boolean isFirstItem4BooksInFineModule() {
        return isFirstItem4BooksInFineModule;
    }

    public void setFirstItem4BooksInFineModule(boolean firstItem4BooksInFineModule) {
        isFirstItem4BooksInFineModule = firstItem4BooksInFineModule;
    }

    public List<BookFriendTopicPageEntity> getTopicPages() {
        return topicPages;
    }

    /**
     * Writes the same field that getTopicPages reads.
     */
    public void setTopicPageList(List<BookFriendTopicPageEntity> topicPages) {
        this.topicPages = topicPages;
    }

    public boolean isLastItemInModule() {
        return isLastItemInModule;
    }

    public void setLastItemInModule(boolean lastItemInModule) {
        isLastItemInModule = lastItemInModule;
    }

    public List<BookStoreSectionHeaderEntity> getTagItems() {
        return tagItems;
    }

    public void setTagItems(List<BookStoreSectionHeaderEntity> tagItems) {
        this.tagItems = tagItems;
    }

    public BookStoreSectionHeaderEntity getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(BookStoreSectionHeaderEntity selectedTag) {
        this.selectedTag = selectedTag;
    }

    public boolean isFirstItemInModule() {
        return isFirstItemInModule;
    }

    public void setFirstItemInModule(boolean firstItemInModule) {
        isFirstItemInModule = firstItemInModule;
    }

    public boolean isLastModule() {
        return isLastModule;
    }

    public void setLastModule(boolean lastModule) {
        isLastModule = lastModule;
    }

    public boolean isRealTimeCounted() {
        return isRealTimeCounted;
    }

    public void setRealTimeCounted(boolean realTimeCounted) {
        isRealTimeCounted = realTimeCounted;
    }

    public boolean isShowBottomRound() {
        return showBottomRound;
    }

    public void setShowBottomRound(boolean showBottomRound) {
        this.showBottomRound = showBottomRound;
    }

    public boolean isShowTopRound() {
        return showTopRound;
    }

    public void setShowTopRound(boolean showTopRound) {
        this.showTopRound = showTopRound;
    }

    public BookStoreSectionHeaderEntity getSelectedRank() {
        return selectedRank;
    }

    public void setSelectedRank(BookStoreSectionHeaderEntity selectedRank) {
        this.selectedRank = selectedRank;
    }

    public boolean isBookFriendLastComment() {
        return isBookFriendLastComment;
    }

    public void setBookFriendLastComment(boolean bookFriendLastComment) {
        isBookFriendLastComment = bookFriendLastComment;
    }

    /**
     * Writes the same field as setBookFriendLastComment.
     */
    public void setIsBookFriendLastComment(boolean isBookFriendLastComment) {
        this.isBookFriendLastComment = isBookFriendLastComment;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public int getSelectedTagPosition() {
        return selectedTagPosition;
    }

    public void setSelectedTagPosition(int selectedTagPosition) {
        this.selectedTagPosition = selectedTagPosition;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getCurrentShortStoryTagId() {
        return currentShortStoryTagId;
    }

    public void setCurrentShortStoryTagId(String currentShortStoryTagId) {
        this.currentShortStoryTagId = currentShortStoryTagId;
    }

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    /**
     * Sets the exposure statistics code and marks the row as last in its module in one call;
     * isLastItemInModule is never cleared here, only set to true.
     */
    public void setExposeAndLastItem(String stat_code_expose){
        this.stat_code_expose = stat_code_expose;
        this.isLastItemInModule = true;
    }

    public boolean isHideBottomLine() {
        return hideBottomLine;
    }

    public void setHideBottomLine(boolean hideBottomLine) {
        this.hideBottomLine = hideBottomLine;
    }
}
