/*
 * Extends the book entity with store-page fields and produces richer KMBook objects for the
 * reader. The added fields cover ranking, recommendation, cover list, hot tags, book-list
 * children, and display and counting flags. getKMBook builds on the parent conversion and adds
 * version, alias, last chapter and source name; mapToKMBook2 builds on getKMBook and adds the
 * group name. equals and hashCode cover the same 28 content values, so flags set while the item is
 * shown or counted leave equality unchanged. getAuthorMap truncates and caches the author, and the
 * is… methods test fields for layout choices.
 */
package com.torlebex.qmbook.store.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.Objects;

public class BookStoreBookEntity extends BookEntity implements INetEntity {

    /**
     * 统计用code
     */
    private String statistical_code;

    private String order;

    /**
     * 作者
     */
    public String author_map;

    /**
     * 标签信息
     */
    private String ptags;

    /**
     * 简介
     */
    private String intro;

    private String short_comment;

    private String alias_title;

    private String heat_number;

    private String publish_date;


    private String chapter_ver;

    private String standard_title;

    /**
     * 封面数组
     */
    private List<String> image_link_list;

    private String group_name;

    /**
     * 字数
     */
    private String words_num;

    private String first_chapter_id;

    private String latest_chapter_id;

    /**
     * 推荐语
     */
    private String recommendation;

    public String is_recommend;

    /**
     * 主角人名
     */
    private String characters;

    private String schema_baidu;

    private String app_install_schema;

    /**
     * 数据来源
     */
    private String data_source;

    /**
     * 下载链接
     */
    private String download_url;

    private boolean showed;

    private boolean showed2;

    private String title_tag;

    private String title_hue;

    private String title_icon;
    private String dominant_hue;

    /**
     * 关键词
     */
    private List<List<SearchHotResponse.HotWordEntity>> hot_tags;

    /**
     * true 标签无标题
     */
    private boolean isTagNoTitle = false;

    /**
     * 分割线
     */
    private boolean isShowDivider = false;

    /**
     * 是否在书架中
     */
    private boolean isInShelf;

    /**
     * Starts as "" so getMaxLengthTitle returns a non-null string until a caller sets null.
     */
    private String maxLengthTitle = "";

    /**
     * 来源名称
     */
    private String source_name;

    /**
     * 排行榜标题
     */
    private String rank_title;

    /**
     * 性别
     */
    private String gender;

    /**
     * Plain field, unlike isCounted below, so it carries no cross-thread visibility guarantee.
     */
    private boolean isSlideCounted = false;

    /**
     * volatile so that a write to the counted flag on one thread is visible to reads on another.
     */
    private volatile boolean isCounted = false;

    /**
     * 图片类型
     */
    private String image_type;

    private String book_preference;

    /**
     * The only non-string value compared in equals and included in hashCode.
     */
    private int orderResId;

    private String jump_url;

    private String book_attributes_type;
    /**
     * 书单书籍合集
     */
    private List<BookStoreBookEntity> book_list;

    /**
     * Leaves every field at its declared default; setters or deserialization fill the rest.
     */
    public BookStoreBookEntity() {

    }

    /**
     * Sets the inherited fields directly except type, which goes through setType; category, score
     * and the remaining fields stay at their defaults.
     */
    public BookStoreBookEntity(String author, String intro, String id, String image_link, String ptags, String title, String type, String words_num) {
        this.author = author;
        this.intro = intro;
        this.id = id;
        this.image_link = image_link;
        this.ptags = ptags;
        this.title = title;
        this.setType(type);
        this.words_num = words_num;
    }

    public String getAlias_title() {
        return alias_title;
    }

    /**
     * Counterpart of getAlias_title passed through replaceNullString; getKMBook and mapToKMBook2
     * use this form.
     */
    public String getAlis() {
        return TextUtil.replaceNullString(alias_title);
    }

    public String getApp_install_schema() {
        return app_install_schema;
    }

    /**
     * Computes once and caches in author_map. An author longer than 8 characters is cut to its
     * first 8 plus "...", so "ABCDEFGHIJ" (10 characters) becomes "ABCDEFGH..."; an author of 8 or
     * fewer is kept whole. The cache is refilled only while author_map is null. A later setAuthor
     * therefore has no effect here until setAuthor_map(null) is called, and an author_map supplied
     * with the data is returned as is.
     */
    public String getAuthorMap() {
        if (author_map == null) {
            if (TextUtil.isNotEmpty(author) && author.length() > 8) {
                // A %1s width of one never pads here, because the substring is already 8
                // characters.
                author_map = String.format("%1s...", author.substring(0, 8));
            } else {
                author_map = TextUtil.replaceNullString(author);
            }
        }

        return TextUtil.replaceNullString(author_map);
    }

    public String getBook_attributes_type() {
        return book_attributes_type;
    }

    public List<BookStoreBookEntity> getBook_list() {
        return book_list;
    }

    public String getBook_preference() {
        return book_preference;
    }

    /**
     * Uses "0" as the replaceNullString fallback, matching the 0 that getKMBook assigns when the
     * version is not numeric.
     */
    public String getChapter_ver() {
        return TextUtil.replaceNullString(chapter_ver, "0");
    }

    public String getCharacters() {
        return TextUtil.replaceNullString(characters);
    }

    public String getData_source() {
        return data_source;
    }

    public String getDescription() {
        return TextUtil.replaceNullString(intro);
    }

    public String getDominant_hue() {
        return TextUtil.replaceNullString(dominant_hue);
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getFirst_chapter_id() {
        return TextUtil.replaceNullString(first_chapter_id);
    }

    public String getGender() {
        return gender;
    }

    public String getGroup_name() {
        return TextUtil.replaceNullString(group_name);
    }

    public String getHeat_number() {
        return TextUtil.replaceNullString(heat_number);
    }

    public List<List<SearchHotResponse.HotWordEntity>> getHot_tags() {
        return hot_tags;
    }

    public List<String> getImage_link_list() {
        return image_link_list;
    }

    public String getImage_type() {
        return image_type;
    }

    public String getIntro() {
        return intro;
    }

    public String getJump_url() {
        return TextUtil.replaceNullString(jump_url);
    }

    @Override
    @NonNull
    public KMBook getKMBook() {
        // Starts from the parent conversion so every shared field is set first; the steps below
        // then override or add.
        KMBook book = super.getKMBook();
        // Only story items with a non-empty attributes type replace the book type; because isStory
        // requires "4", the type set here is always "4".
        if (TextUtil.isNotEmpty(getBook_attributes_type()) && isStory()) {
            book.setBookType(getBook_attributes_type());
        }
        // A chapter_ver rejected by TextUtil.isNumer gives version 0; for example, "12" gives 12
        // and "v2" gives 0.
        book.setBookVersion(TextUtil.isNumer(getChapter_ver()) ? Integer.valueOf(getChapter_ver()) : 0);
        book.setAliasTitle(getAlis());
        book.setBookLastChapterId(getLatest_chapter_id());
        book.setSourceName(getSource_name());
        return book;
    }

    public String getLatest_chapter_id() {
        return TextUtil.replaceNullString(latest_chapter_id);
    }

    public String getMaxLengthTitle() {
        return maxLengthTitle;
    }

    public String getOrder() {
        return TextUtil.replaceNullString(order);
    }

    public int getOrderResId() {
        return orderResId;
    }

    public String getPtags() {
        return TextUtil.replaceNullString(ptags);
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getRank_title() {
        return rank_title;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getSchema_baidu() {
        return schema_baidu;
    }

    public String getShort_comment() {
        return TextUtil.replaceNullString(short_comment);
    }

    public String getSource_name() {
        return TextUtil.replaceNullString(source_name);
    }

    public String getStandard_title() {
        return standard_title;
    }

    public String getStatistical_code() {
        return TextUtil.replaceNullString(statistical_code);
    }

    public String getTitle_hue() {
        return TextUtil.replaceNullString(title_hue);
    }

    public String getTitle_icon() {
        return title_icon;
    }

    public String getTitle_tag() {
        return TextUtil.replaceNullString(title_tag);
    }

    public String getWords_num() {
        return TextUtil.replaceNullString(words_num);
    }

    /**
     * True when book_list has entries, which marks the item as a book-list card holding child
     * entities.
     */
    public boolean isBookListStyle() {
        return TextUtil.isNotEmpty(getBook_list());
    }

    public boolean isCounted() {
        return isCounted;
    }

    /**
     * True only when the tag-no-title flag is off and hot_tags has entries.
     */
    public boolean isHotTagHasTitle() {
        return !isTagNoTitle && TextUtil.isNotEmpty(getHot_tags());
    }

    public boolean isInShelf() {
        return isInShelf;
    }

    /**
     * An item counts as ordered when order is non-empty after replaceNullString.
     */
    public boolean isOrder() {
        return TextUtil.isNotEmpty(getOrder());
    }

    public boolean isShowDivider() {
        return isShowDivider;
    }

    public boolean isShowed() {
        return showed;
    }

    public boolean isShowed2() {
        return showed2;
    }

    public boolean isSlideCounted() {
        return isSlideCounted;
    }

    /**
     * Compares with the literal first, so a null book_attributes_type returns false.
     */
    public boolean isStory() {
        return "4".equals(book_attributes_type);
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public void setApp_install_schema(String app_install_schema) {
        this.app_install_schema = app_install_schema;
    }

    public void setAuthor_map(String author_map) {
        this.author_map = author_map;
    }

    public void setBook_attributes_type(String book_attributes_type) {
        this.book_attributes_type = book_attributes_type;
    }

    public void setBook_list(List<BookStoreBookEntity> book_list) {
        this.book_list = book_list;
    }

    public void setBook_preference(String book_preference) {
        this.book_preference = book_preference;
    }

    /**
     * Writes the inherited category2_name, which getCategory2_name and equals read.
     */
    public void setCategory(String category) {
        this.category2_name = category;
    }

    public void setChapter_ver(String chapter_ver) {
        this.chapter_ver = chapter_ver;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    /**
     * Writes the same field as setIntro; getDescription wraps it with replaceNullString while
     * getIntro returns it raw.
     */
    public void setDescription(String intro) {
        this.intro = intro;
    }

    public void setDominant_hue(String dominant_hue) {
        this.dominant_hue = dominant_hue;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFirst_chapter_id(String first_chapter_id) {
        this.first_chapter_id = first_chapter_id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHeat_number(String heat_number) {
        this.heat_number = heat_number;
    }

    public void setHot_tags(List<List<SearchHotResponse.HotWordEntity>> hot_tags) {
        this.hot_tags = hot_tags;
    }

    public void setImage_link_list(List<String> image_link_list) {
        this.image_link_list = image_link_list;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public void setInShelf(boolean inShelf) {
        isInShelf = inShelf;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public void setMaxLengthTitle(String maxLengthTitle) {
        this.maxLengthTitle = maxLengthTitle;
    }


    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrderResId(int orderResId) {
        this.orderResId = orderResId;
    }

    public void setPtags(String ptags) {
        this.ptags = ptags;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setRank_title(String rank_title) {
        this.rank_title = rank_title;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public void setSchema_baidu(String schema_baidu) {
        this.schema_baidu = schema_baidu;
    }

    public void setShort_comment(String short_comment) {
        this.short_comment = short_comment;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setShowed2(boolean showed2) {
        this.showed2 = showed2;
    }

    public void setSlideCounted(boolean slideCounted) {
        isSlideCounted = slideCounted;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setStandard_title(String standard_title) {
        this.standard_title = standard_title;
    }

    public void setStatistical_code(String statistical_code) {
        this.statistical_code = statistical_code;
    }

    public void setTagNoTitle(boolean tagNoTitle) {
        isTagNoTitle = tagNoTitle;
    }

    public void setTitle_hue(String title_hue) {
        this.title_hue = title_hue;
    }

    public void setTitle_icon(String title_icon) {
        this.title_icon = title_icon;
    }

    public void setTitle_tag(String title_tag) {
        this.title_tag = title_tag;
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }

    /**
     * Calls getKMBook, which already sets version, last chapter and alias from the same getters,
     * so the one field added here is the group name; the version uses Integer.parseInt behind the
     * same isNumer check.
     */
    @NonNull
    public KMBook mapToKMBook2() {
        int bookVersion = TextUtil.isNumer(getChapter_ver()) ? Integer.parseInt(getChapter_ver()) : 0;

        KMBook book = getKMBook();
        book.setBookVersion(bookVersion);
        book.setBookLastChapterId(getLatest_chapter_id());
        book.setAliasTitle(getAlis());
        book.setBookGroupName(getGroup_name());
        return book;
    }

    /**
     * Uses instanceof, so a subclass instance can equal a BookStoreBookEntity holding the same
     * values. It compares orderResId plus 27 string values, mixing getters and raw fields. The
     * flags showed, showed2, isInShelf, isCounted and isSlideCounted, and the three list fields,
     * are left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookStoreBookEntity)) {
            return false;
        }
        BookStoreBookEntity that = (BookStoreBookEntity) o;
        return orderResId == that.orderResId && Objects.equals(getOrder(), that.getOrder()) && Objects.equals(getSub_title(), that.getSub_title()) && Objects.equals(category2_name, that.category2_name) && Objects.equals(getSource_name(), that.getSource_name()) && Objects.equals(getIsOver(), that.getIsOver()) && Objects.equals(getHeat_number(), that.getHeat_number()) && Objects.equals(getAuthor(), that.getAuthor()) && Objects.equals(intro, that.intro) && Objects.equals(getId(), that.getId()) && Objects.equals(getImage_link(), that.getImage_link()) && Objects.equals(getPtags(), that.getPtags()) && Objects.equals(getTitle(), that.getTitle()) && Objects.equals(getType(), that.getType()) && Objects.equals(getWords_num(), that.getWords_num()) && Objects.equals(getStatistical_code(), that.getStatistical_code()) && Objects.equals(getScore(), that.getScore()) && Objects.equals(getShort_comment(), that.getShort_comment()) && Objects.equals(alias_title, that.alias_title) && Objects.equals(getCharacters(), that.getCharacters()) && Objects.equals(rank_title, that.rank_title) && Objects.equals(schema_baidu, that.schema_baidu) && Objects.equals(app_install_schema, that.app_install_schema) && Objects.equals(data_source, that.data_source) && Objects.equals(download_url, that.download_url) && Objects.equals(recommendation, that.recommendation) && Objects.equals(jump_url, that.jump_url) && Objects.equals(gender, that.gender);
    }

    /**
     * Hashes exactly the values equals compares, so equal items hash alike. Every field is
     * mutable, so changing one while the item is held in a HashSet or used as a HashMap key leaves
     * it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getOrder(), getSub_title(), category2_name, getSource_name(), getIsOver(), getHeat_number(), getAuthor(), intro, getId(), getImage_link(), getPtags(), getTitle(), getType(), getWords_num(), getStatistical_code(), getScore(), getShort_comment(), alias_title, getCharacters(), rank_title, schema_baidu, app_install_schema, data_source, download_url, recommendation, jump_url, orderResId, gender);
    }
}
