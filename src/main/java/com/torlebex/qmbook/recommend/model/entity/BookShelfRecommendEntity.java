package com.torlebex.qmbook.recommend.model.entity;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data of the bookshelf's top recommendation: the recommended books, or ad banners, plus the ids of
 * books to drop from the shown list.
 */
public class BookShelfRecommendEntity {
    private CopyOnWriteArrayList<BookStoreBookEntity> books;
    private BookStoreBookEntity book;
    private String recommend_title;
    private List<String> removed_ids;
    private List<BookShelfAdBannerEntity> banners;
    private String cache_ver;

    /**
     * True for data from the network, false for cached data.
     */
    private transient boolean isNetData = true;
    private transient boolean cacheDataValid;

    public CopyOnWriteArrayList<BookStoreBookEntity> getBooks() {
        return books;
    }

    public void setBooks(CopyOnWriteArrayList<BookStoreBookEntity> books) {
        this.books = books;
    }

    /**
     * The first recommended book, or the single book field when the list is empty.
     */
    public BookStoreBookEntity getBook() {
        if (book == null && TextUtil.isNotEmpty(books)) {
            return books.get(0);
        }
        return book;
    }

    public void setBook(BookStoreBookEntity book) {
        this.book = book;
    }

    public String getRecommend_title() {
        return TextUtil.replaceNullString(recommend_title);
    }

    public void setRecommend_title(String recommend_title) {
        this.recommend_title = recommend_title;
    }

    public List<String> getRemoved_ids() {
        return removed_ids;
    }

    public void setRemoved_ids(List<String> removed_ids) {
        this.removed_ids = removed_ids;
    }

    public List<BookShelfAdBannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BookShelfAdBannerEntity> banners) {
        this.banners = banners;
    }

    public String getCache_ver() {
        return cache_ver;
    }

    public boolean isNetData() {
        return isNetData;
    }

    public void setNetData(boolean netData) {
        isNetData = netData;
    }

    public boolean isCacheDataValid() {
        return cacheDataValid;
    }

    public void setCacheDataValid(boolean cacheDataValid) {
        this.cacheDataValid = cacheDataValid;
    }

    public boolean isBannerDataValid() {
        return TextUtil.isNotEmpty(banners);
    }

    /**
     * Books or banners to show.
     */
    public boolean isValidData() {
        return isBannerDataValid() || TextUtil.isNotEmpty(books);
    }

    /**
     * Nothing new to show, but some shown books must be dropped.
     */
    public boolean isNeedFilter() {
        return TextUtil.isNotEmpty(removed_ids);
    }

    public static class BookShelfAdBannerEntity {
        private String id;
        private String image_link;
        private String jump_url;
        private String title;

        public String getId() {
            return id;
        }

        public String getImage_link() {
            return TextUtil.replaceNullString(image_link);
        }

        public String getJump_url() {
            return TextUtil.replaceNullString(jump_url);
        }

        public String getTitle() {
            return TextUtil.replaceNullString(title);
        }
    }
}
