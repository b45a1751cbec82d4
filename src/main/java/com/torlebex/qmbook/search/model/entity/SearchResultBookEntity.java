/*
 * Extends BookEntity with search-result data: divider and padding flags, a show_type that picks
 * the result layout, a rank list, a tag block, similar books and the isBaiDuInstalled flag with
 * the schema_baidu string. getKMBook starts from the parent's KMBook and overwrites name, author,
 * last chapter, source, alias and category channel with this class's values. It also sets the book
 * type for stories. The predicates compare show_type with the ShowType codes and
 * book_attributes_type with "4".
 */
package com.torlebex.qmbook.search.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmbook.store.model.entity.BookEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

/**
 * 搜索结果BOOK 实体
 *
 */
public class SearchResultBookEntity extends BookEntity implements INetEntity {
    /**
     * 下载地址
     */
    private String download_url;
    private String intro;
    private String source;
    /**
     * 书籍别名
     */
    private String alias_title;
    /**
     * 最新章节id
     */
    private String latest_chapter_id;
    /**
     * 是否需要展示上间隔线
     */
    private boolean needShowTopLine = true;

    /**
     * 是否需要展示间隔线
     */
    private boolean needShowLine = true;
    /**
     * Unlike the other line flags, the bottom divider starts hidden; needShowTopLine and
     * needShowLine start shown.
     */
    private boolean needShowBottomLine = false;
    /**
     * Top padding is on by default and changes only through setNeedTopPadding.
     */
    private boolean needTopPadding = true;

    /**
     * 书籍类型，4为故事
     */
    private String book_attributes_type;
    private String koc_word;
    private String koc_time;
    /**
     * 书籍展示类型，取值见 ShowType
     */
    private String show_type;
    /**
     * 原作者名
     */
    private String original_author;
    /**
     * 原别名
     */
    private String original_alias_title;
    /**
     * 书籍标签
     */
    private SearchTag search_tags;
    /**
     * 榜单数据
     */
    private RankBooksEntity rank_books;
    private String title_tag;
    /**
     * 是否有安装百度小说app
     */
    private boolean isBaiDuInstalled;
    /**
     * 百度书籍跳转schema
     */
    private String schema_baidu;

    public String getAlias_title() {
        return alias_title;
    }

    public String getBook_attributes_type() {
        return book_attributes_type;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getIntro() {
        return intro;
    }

    @NonNull
    @Override
    public KMBook getKMBook() {
        // Takes the parent's KMBook and overwrites fields on it in place. These setters are called
        // even when the source values are null, so null values are passed into the book.
        KMBook book = super.getKMBook();
        // Only book_attributes_type "4" replaces the book type with "4"; any other value, such as
        // "1" or null, keeps the type the parent put there.
        if (TextUtil.isNotEmpty(getBook_attributes_type()) && isStory()) {
            //故事书籍使用特殊书籍类型
            book.setBookType(getBook_attributes_type());
        }
        // Name, author and alias come from the original_* values (getOriginalTitle,
        // original_author, original_alias_title), not from alias_title, together with
        // latest_chapter_id, source and the inherited category channel.
        book.setBookName(getOriginalTitle());
        book.setBookAuthor(getOriginal_author());
        book.setBookLastChapterId(getLatest_chapter_id());
        book.setSourceId(getSource());
        book.setAliasTitle(getOriginal_alias_title());
        book.setCategoryChannel(getCategory_channel());
        return book;
    }

    public String getKoc_time() {
        return koc_time;
    }

    public String getKoc_word() {
        return koc_word;
    }

    public String getLatest_chapter_id() {
        return latest_chapter_id;
    }

    public String getOriginal_alias_title() {
        return original_alias_title;
    }

    public String getOriginal_author() {
        return original_author;
    }

    public RankBooksEntity getRank_books() {
        return rank_books;
    }

    public String getSchema_baidu() {
        return schema_baidu;
    }

    public SearchTag getSearch_tags() {
        return search_tags;
    }

    public String getShow_type() {
        return show_type;
    }

    /**
     * Returns the nested list of results of this same class, declared just below, or null if none
     * was set.
     */
    public List<SearchResultBookEntity> getSimilar_books() {
        return similar_books;
    }

    private List<SearchResultBookEntity> similar_books;

    public String getSource() {
        return source;
    }

    public String getTitle_tag() {
        return title_tag;
    }

    @Override
    public String getType() {
        // Overrides the parent's getType and reads the inherited type field; null comes back as
        // "0".
        return TextUtil.replaceNullString(type, "0");
    }

    public boolean isBaiDuInstalled() {
        return isBaiDuInstalled;
    }

    public boolean isBaidu() {
        // Each show_type predicate calls equals on a ShowType constant, so a null show_type
        // matches none of them, not even isNormalBooks with MATCH_NORMAL "0".
        return ShowType.MATCH_BAI_DU.equals(show_type);
    }

    /**
     * 检索更多时，头部标题类型
     */
    public boolean isMoreBooksTitle() {
        // Code "6" marks the header row shown when more books are listed.
        return ShowType.MATCH_MORE_BOOKS_TITLE.equals(show_type);
    }

    public boolean isNeedShowBottomLine() {
        return needShowBottomLine;
    }

    public boolean isNeedShowLine() {
        return needShowLine;
    }

    public boolean isNeedShowTopLine() {
        return needShowTopLine;
    }

    public boolean isNeedTopPadding() {
        return needTopPadding;
    }

    public boolean isNormalBooks() {
        return ShowType.MATCH_NORMAL.equals(show_type);
    }

    public boolean isOtherWords() {
        return ShowType.MATCH_OTHER_WORDS.equals(show_type);
    }

    public boolean isPerfectMatch() {
        return ShowType.MATCH_PERFECT.equals(show_type);
    }

    public boolean isRankBooks() {
        return ShowType.MATCH_RANK.equals(show_type);
    }

    public boolean isSimilarBooks() {
        return ShowType.MATCH_SIMILAR.equals(show_type);
    }

    public boolean isStory() {
        // A story is book_attributes_type "4"; getKMBook uses this check to decide the book type.
        return "4".equals(book_attributes_type);
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public void setBaiDuInstalled(boolean baiDuInstalled) {
        isBaiDuInstalled = baiDuInstalled;
    }

    public void setBook_attributes_type(String book_attributes_type) {
        this.book_attributes_type = book_attributes_type;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setKoc_time(String koc_time) {
        this.koc_time = koc_time;
    }

    public void setKoc_word(String koc_word) {
        this.koc_word = koc_word;
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public void setNeedShowBottomLine(boolean needShowBottomLine) {
        this.needShowBottomLine = needShowBottomLine;
    }

    public void setNeedShowLine(boolean needShowLine) {
        this.needShowLine = needShowLine;
    }

    public void setNeedShowTopLine(boolean needShowTopLine) {
        this.needShowTopLine = needShowTopLine;
    }

    public void setNeedTopPadding(boolean needTopPadding) {
        this.needTopPadding = needTopPadding;
    }

    public void setOriginal_alias_title(String original_alias_title) {
        this.original_alias_title = original_alias_title;
    }

    public void setOriginal_author(String original_author) {
        this.original_author = original_author;
    }

    public void setRank_books(RankBooksEntity rank_books) {
        this.rank_books = rank_books;
    }

    public void setSchema_baidu(String schema_baidu) {
        this.schema_baidu = schema_baidu;
    }

    public void setSearch_tags(SearchTag search_tags) {
        this.search_tags = search_tags;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public void setSimilar_books(List<SearchResultBookEntity> similar_books) {
        this.similar_books = similar_books;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle_tag(String title_tag) {
        this.title_tag = title_tag;
    }

    /**
     * 书籍展示类型常量
     */
    public interface ShowType {
        /**
         * show_type codes, each tested by one predicate: "0" isNormalBooks, "1" isPerfectMatch,
         * "2" isSimilarBooks, "3" isRankBooks, "4" isOtherWords, "5" isBaidu, "6"
         * isMoreBooksTitle.
         */
        String MATCH_NORMAL = "0";
        String MATCH_PERFECT = "1";
        String MATCH_SIMILAR = "2";
        String MATCH_RANK = "3";
        String MATCH_OTHER_WORDS = "4";
        String MATCH_BAI_DU = "5";
        String MATCH_MORE_BOOKS_TITLE = "6";
    }

    /**
     * Rank block for a result: a title, a "more" link and its label, the stat code for book
     * exposure, the stat code for the "more" click, and the books as CatalogEntity items.
     */
    public static class RankBooksEntity implements INetEntity {
        /**
         * 榜单标题
         */
        private String title;
        /**
         * 点击更多跳转链接
         */
        private String jump_url;
        /**
         * 书籍曝光埋点
         */
        private String stat_code;
        /**
         * 点击更多埋点
         */
        private String stat_code_more;
        private String jump_title;
        private List<CatalogEntity> books;

        public List<CatalogEntity> getBooks() {
            return books;
        }

        public String getJump_title() {
            return jump_title;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getStat_code() {
            return stat_code;
        }

        public String getStat_code_more() {
            return stat_code_more;
        }

        public String getTitle() {
            return title;
        }

        public void setBooks(List<CatalogEntity> books) {
            this.books = books;
        }

        public void setJump_title(String jump_title) {
            this.jump_title = jump_title;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }

        public void setStat_code_more(String stat_code_more) {
            this.stat_code_more = stat_code_more;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 展示标签
     */
    public static class SearchTag implements INetEntity {
        /**
         * The block title shown above the tag list.
         */
        private String title;
        /**
         * Tags to show, each a SearchWord with its own stat_code.
         */
        private List<SearchWord> tags;

        public List<SearchWord> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTags(List<SearchWord> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Adds a click stat_code to the title fields that TitleEntity already holds.
     */
    public static class SearchWord extends TitleEntity implements INetEntity {
        private String stat_code;

        public String getStat_code() {
            return stat_code;
        }

        public void setStat_code(String stat_code) {
            this.stat_code = stat_code;
        }
    }
}
