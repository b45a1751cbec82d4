/*
 * Models the search-result reply as a tree of plain holders. The response wraps one
 * SearchResultData, which groups lists of authors, books, categories, perfect matches and tags,
 * plus a SearchMeta for paging. Flags arrive as strings, and the boolean readers compare against
 * the literal "1", so null or any other text reads as false. SearchMeta turns its string paging
 * fields into numbers and falls back to 0, or to "no more pages", when they don't parse.
 * isShowEmptyTips defaults to false and changes only through its setter.
 */
package com.torlebex.qmbook.search.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class SearchResultResponse extends BaseResponse implements INetEntity {
    /**
     * getData returns this field as is, so it is null when it was never set and callers must check
     * before reading lists from it.
     */
    private SearchResultData data;

    public SearchResultData getData() {
        return data;
    }

    public static class SearchResultData implements INetEntity {
        // 相关作家
        private List<SearchResultAuthor> authors;

        private List<SearchResultBookEntity> books;

        private List<SearchResultTag> categories;

        /**
         * Kept as the raw string; isHaveResults reads it, and only "1" means results exist.
         */
        private String is_have_results;

        private SearchMeta meta;

        // 最佳匹配
        private List<SearchResultMatch> perfect_match;

        private List<SearchResultTag> tags;
        // 是否显示无结果提示
        private boolean isShowEmptyTips = false;

        public List<SearchResultAuthor> getAuthors() {
            return authors;
        }

        public List<SearchResultBookEntity> getBooks() {
            return books;
        }

        public List<SearchResultTag> getCategories() {
            return categories;
        }

        public SearchMeta getMeta() {
            return meta;
        }

        public List<SearchResultMatch> getPerfect_match() {
            return perfect_match;
        }

        public List<SearchResultTag> getTags() {
            return tags;
        }

        public boolean isHaveResults() {
            // The literal is the receiver, so a null field gives false instead of throwing; "0",
            // "true" or any text other than "1" also gives false.
            return "1".equals(is_have_results);
        }

        public boolean isShowEmptyTips() {
            return isShowEmptyTips;
        }

        public void setIs_have_results(String is_have_results) {
            this.is_have_results = is_have_results;
        }

        public void setShowEmptyTips(boolean showEmptyTips) {
            isShowEmptyTips = showEmptyTips;
        }
    }

    /**
     * One perfect-match entry carrying its own book list. isTag is true only when type is exactly
     * "1".
     */
    public static class SearchResultMatch implements INetEntity {
        private List<SearchResultBookEntity> books;
        private String explain;
        private String id;
        private String recommend_title;
        private String title;
        private String type;

        public List<SearchResultBookEntity> getBooks() {
            return books;
        }

        public String getExplain() {
            return explain;
        }

        public String getId() {
            return id;
        }

        public String getRecommend_title() {
            return recommend_title;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isTag() {
            return "1".equals(type);
        }

        public void setBooks(List<SearchResultBookEntity> books) {
            this.books = books;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRecommend_title(String recommend_title) {
            this.recommend_title = recommend_title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    public static class SearchResultTag implements INetEntity {
        private String id;
        private String jump_url;
        private String title;
        private String type;
        /**
         * Defaults to false and is changed only through setShowed.
         */
        private boolean showed;

        public String getId() {
            return id;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isShowed() {
            return showed;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setShowed(boolean showed) {
            this.showed = showed;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class SearchResultAuthor implements INetEntity {
        private String alias_title;
        private String author_type;
        private String avatar_link;
        private String book_id;
        private String intro;
        private String nickname;
        private String uid;

        public String getAlias_title() {
            return alias_title;
        }

        public String getAuthor_type() {
            return author_type;
        }

        public String getAvatar_link() {
            return avatar_link;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getIntro() {
            return intro;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        /**
         * True only when author_type is exactly "1"; a null type gives false rather than throwing,
         * because the literal is the receiver.
         */
        public boolean isTorleBexAuthor() {
            return "1".equals(author_type);
        }

        public void setAlias_title(String alias_title) {
            this.alias_title = alias_title;
        }

        public void setAuthor_type(String author_type) {
            this.author_type = author_type;
        }

        public void setAvatar_link(String avatar_link) {
            this.avatar_link = avatar_link;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

    }

    public static class SearchMeta implements INetEntity {
        private String page;
        private String total_page;

        public String getPage() {
            return page;
        }

        /**
         * Integer.parseInt throws on null, empty or non-numeric text such as "3a"; the catch turns
         * all of these into 0, so callers always get a number.
         */
        public int getTotalPage() {
            int totalPage;
            try {
                totalPage = Integer.parseInt(total_page);
            } catch (Exception e) {
                totalPage = 0;
            }
            return totalPage;
        }

        public String getTotal_page() {
            return total_page;
        }

        /**
         *  判断是否还有更多，前后端【下标规则】有差异。接口从0开始，从接口获取：当前页、总页数，需要+1处理。
         *  当前页（下标）+1 < 总页数；若为true，则【有】更多，否则【没有】。
         */
        public boolean isNoMore(){
            // Starts at true so that every early exit reports that no more pages remain.
            boolean isNoMore = true;
            if (TextUtil.isEmpty(total_page)) {
                // Without a total there is nothing to compare against, so paging stops.
                return isNoMore;
            }
            try {
                // page is 0-based while total_page is a count, hence the +1. Page "0" of "3" gives
                // 1 < 3, so more remain and the result is false. Page "2" of "3" gives 3 < 3,
                // which is false, so the result is true.
                isNoMore = !(Integer.parseInt(getPage()) + 1 < Integer.parseInt(getTotal_page()));
            } catch (Exception e) {
                // A null or non-numeric page, or a total that fails to parse, also ends paging
                // rather than failing the caller.
                return isNoMore;
            }
            return isNoMore;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setTotal_page(String total_page) {
            this.total_page = total_page;
        }

    }

}
