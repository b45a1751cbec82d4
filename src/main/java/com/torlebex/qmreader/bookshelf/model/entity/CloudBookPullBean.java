/*
 * Carries one bookshelf book record as exchanged with the cloud, as a flat set of snake_case
 * String fields plus a long read timestamp. Both constructors reduce the cover link to its path
 * and URL-encode the group name as UTF-8. Only the longer constructor also strips tab characters
 * from the book id and turns a missing paragraph index into an empty string. Setters store values
 * as given, except setBook_id and setImage_link, which run the same cleanup as the constructors.
 * Most getters pass their field through TextUtil.replaceNullString, while getPage_offset,
 * getPush_type and getLatest_read_at return the raw field.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  书架-云端书籍实体类
 */
public class CloudBookPullBean implements INetEntity {
    /**
     * 书籍id
     */
    private String book_id;

    /**
     * 添加类型
     */
    private String add_type;

    /**
     * 作者名
     */
    private String author;

    /**
     * 书名
     */
    private String book_title;

    /**
     * 书籍类型
     */
    private String book_type;

    /**
     * 封面照片
     */
    private String image_link;

    /**
     * 版本号
     */
    private String chapter_ver;

    /**
     * 最新章节id
     */
    private String latest_chapter_id;

    /**
     * 用户最后一本书阅读进度的记录（章节id）
     */
    private String latest_read_chapter_id;

    /**
     * 用户最后一本书记录-章节名称
     */
    private String latest_read_chapter_name;

    /**
     * 别名
     */
    private String alias_title;

    /**
     * 分组名称
     */
    private String group_name;

    /**
     * 听书：段落索引
     */
    private String paragraph_index;

    /**
     * 听书：页码
     */
    private String page_offset;

    /**
     * 书籍类型
     */
    private String is_voice;

    /**
     * 最新阅读时间戳
     */
    private long latest_read_at;

    /**
     * 推送阅读类型
     */
    private String push_type;

    /**
     * 读完了
     */
    private String is_over = "";

    /**
     * 加入书架时间
     */
    private String add_shelf_at = "";

    /**
     * 书籍状态
     */
    private String book_status = "";

    /**
     * Takes is_voice before group_name, which is not the field order. It stores book_id as passed,
     * without tab removal, and leaves paragraph_index, page_offset, is_over, add_shelf_at and
     * book_status at their defaults.
     */
    public CloudBookPullBean(String book_id, String add_type, String author, String book_title, String book_type, String image_link, String chapter_ver, String latest_chapter_id, String latest_read_chapter_id, String latest_read_chapter_name, String alias_title, String is_voice, String group_name, long latest_read_at, String push_type) {
        this.book_id = book_id;
        this.add_type = add_type;
        this.author = author;
        this.book_title = book_title;
        this.book_type = book_type;
        this.chapter_ver = chapter_ver;
        this.latest_chapter_id = latest_chapter_id;
        this.latest_read_chapter_id = latest_read_chapter_id;
        this.latest_read_chapter_name = latest_read_chapter_name;
        this.alias_title = alias_title;
        this.image_link = transform(image_link);
        this.is_voice = is_voice;
        this.latest_read_at = latest_read_at;
        this.push_type = push_type;
        try {
            // group_name must be non-null, because URLEncoder.encode rejects null and only
            // UnsupportedEncodingException is caught. A space becomes a plus sign and non-ASCII
            // characters become percent-escaped UTF-8 bytes, so a two-word name is stored with a
            // plus between the words.
            this.group_name = URLEncoder.encode(group_name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the unencoded name if the charset is refused.
            this.group_name = group_name;
        }
    }

    /**
     * Differs from the shorter constructor in two ways: it takes an extra paragraphIndex argument
     * after group_name, and it cleans the book id through transformBookId.
     */
    public CloudBookPullBean(String book_id, String add_type, String author, String book_title, String book_type, String image_link, String chapter_ver, String latest_chapter_id, String latest_read_chapter_id, String latest_read_chapter_name, String alias_title, String is_voice, String group_name, String paragraphIndex, long latest_read_at, String push_type) {
        this.book_id = transformBookId(book_id);
        this.add_type = add_type;
        this.author = author;
        this.book_title = book_title;
        this.book_type = book_type;
        this.chapter_ver = chapter_ver;
        this.latest_chapter_id = latest_chapter_id;
        this.latest_read_chapter_id = latest_read_chapter_id;
        this.latest_read_chapter_name = latest_read_chapter_name;
        this.alias_title = alias_title;
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either case is
        // stored as an empty string.
        this.paragraph_index = !TextUtils.isEmpty(paragraphIndex) ? paragraphIndex : "";
        this.image_link = transform(image_link);
        this.is_voice = is_voice;
        this.latest_read_at = latest_read_at;
        this.push_type = push_type;
        try {
            this.group_name = URLEncoder.encode(group_name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            this.group_name = group_name;
        }
    }

    /**
     * Removes every tab character, so 12, tab, 34 becomes 1234. A null id makes replace throw
     * NullPointerException, which is caught, so null is returned unchanged.
     */
    private String transformBookId(String bookId) {
        try {
            return bookId.replace("\t", "");
        } catch (Exception e) {
            e.printStackTrace();
            return bookId;
        }
    }

    /**
     * Reduces a URL to its path through Uri.parse, so a cover URL with a host, the path
     * /covers/1.jpg and a query string is stored as /covers/1.jpg. The input is returned unchanged
     * when the path is null or empty, as for a bare host, or when parsing throws anything.
     * setImage_link and both constructors apply it on every write.
     */
    public String transform(String url) {
        try {
            String s = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        } catch (Throwable e) {

        }
        return url;
    }

    public String getIs_over() {
        // Like most getters here, this one routes through TextUtil.replaceNullString, so callers
        // see that helper's result rather than the raw field.
        return TextUtil.replaceNullString(is_over);
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getAdd_shelf_at() {
        return TextUtil.replaceNullString(add_shelf_at);
    }

    public void setAdd_shelf_at(String add_shelf_at) {
        this.add_shelf_at = add_shelf_at;
    }

    public String getBook_status() {
        return TextUtil.replaceNullString(book_status);
    }

    public void setBook_status(String book_status) {
        this.book_status = book_status;
    }

    public String getParagraph_index() {
        return TextUtil.replaceNullString(paragraph_index);
    }

    public void setParagraph_index(String paragraph_index) {
        this.paragraph_index = paragraph_index;
    }

    public String getPage_offset() {
        // Returns the raw field, which no constructor sets, so it stays null until setPage_offset
        // is called.
        return page_offset;
    }

    public void setPage_offset(String page_offset) {
        this.page_offset = page_offset;
    }

    public String getIs_voice() {
        return TextUtil.replaceNullString(is_voice);
    }

    public void setIs_voice(String is_voice) {
        this.is_voice = is_voice;
    }

    public long getLatest_read_at() {
        return latest_read_at;
    }

    public void setLatest_read_at(long latest_read_at) {
        this.latest_read_at = latest_read_at;
    }

    public String getPush_type() {
        // Returns the raw field without TextUtil.replaceNullString, unlike most getters.
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getBook_id() {
        return TextUtil.replaceNullString(book_id);
    }

    public void setBook_id(String book_id) {
        // Applies the same tab removal as the longer constructor.
        this.book_id = transformBookId(book_id);
    }

    public String getAdd_type() {
        return TextUtil.replaceNullString(add_type);
    }

    public void setAdd_type(String add_type) {
        this.add_type = add_type;
    }

    public String getAuthor() {
        return TextUtil.replaceNullString(author);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBook_title() {
        return TextUtil.replaceNullString(book_title);
    }

    public void setBook_title(String book_title) {
        this.book_title = book_title;
    }

    public String getBook_type() {
        return TextUtil.replaceNullString(book_type);
    }

    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getImage_link() {
        return TextUtil.replaceNullString(image_link);
    }

    public void setImage_link(String image_link) {
        // Stores the path form produced by transform, as the constructors do.
        this.image_link = transform(image_link);
    }

    public String getChapter_ver() {
        return TextUtil.replaceNullString(chapter_ver);
    }

    public void setChapter_ver(String chapter_ver) {
        this.chapter_ver = chapter_ver;
    }

    public String getLatest_chapter_id() {
        return TextUtil.replaceNullString(latest_chapter_id);
    }

    public void setLatest_chapter_id(String latest_chapter_id) {
        this.latest_chapter_id = latest_chapter_id;
    }

    public String getLatest_read_chapter_id() {
        return TextUtil.replaceNullString(latest_read_chapter_id);
    }

    public void setLatest_read_chapter_id(String latest_read_chapter_id) {
        this.latest_read_chapter_id = latest_read_chapter_id;
    }

    public String getAlias_title() {
        return TextUtil.replaceNullString(alias_title);
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public String getGroup_name() {
        return TextUtil.replaceNullString(group_name);
    }

    public void setGroup_name(String group_name) {
        // Stores the name as given, without the UTF-8 URL encoding that both constructors apply. A
        // value set here and one set by a constructor can therefore differ for the same name.
        this.group_name = group_name;
    }

    public String getLatest_read_chapter_name() {
        return TextUtil.replaceNullString(latest_read_chapter_name);
    }

    public void setLatest_read_chapter_name(String latest_read_chapter_name) {
        this.latest_read_chapter_name = latest_read_chapter_name;
    }

    public String getBookIdKey() {
        // Built from the getters, so it uses the TextUtil.replaceNullString results. is_voice 2
        // with book_id 123 yields 2-123, the same format as BookshelfEntity.getBookIdKey. The char
        // literal is appended as a character because the left operand is already a String.
        return getIs_voice() + '-' + getBook_id();
    }

    /**
     * 是否是有声书
     */
    public boolean isAudioBook() {
        // Only the exact string 2 counts as a match; the comparison is case-sensitive and does not
        // trim whitespace.
        return "2".equals(getIs_voice());
    }

    /**
     * 是否是易读
     */
    public boolean isKMBook() {
        // Performs the same exact-string check as isAudioBook, but against 0, so a value that is
        // neither 0 nor 2 makes both predicates false.
        return "0".equals(getIs_voice());
    }

    @Override
    public String toString() {
        // Prints raw fields rather than getter results, so null fields show as null. image_link
        // and group_name appear in the transformed forms the constructors or setters stored.
        return "CloudBookPullBean{" +
                "book_id='" + book_id + '\'' +
                ", add_type='" + add_type + '\'' +
                ", author='" + author + '\'' +
                ", book_title='" + book_title + '\'' +
                ", book_type='" + book_type + '\'' +
                ", image_link='" + image_link + '\'' +
                ", chapter_ver='" + chapter_ver + '\'' +
                ", latest_chapter_id='" + latest_chapter_id + '\'' +
                ", latest_read_chapter_id='" + latest_read_chapter_id + '\'' +
                ", latest_read_chapter_name='" + latest_read_chapter_name + '\'' +
                ", alias_title='" + alias_title + '\'' +
                ", group_name='" + group_name + '\'' +
                ", paragraph_index='" + paragraph_index + '\'' +
                ", page_offset='" + page_offset + '\'' +
                ", is_voice='" + is_voice + '\'' +
                ", latest_read_at=" + latest_read_at +
                ", push_type='" + push_type + '\'' +
                ", is_over='" + is_over + '\'' +
                ", add_shelf_at='" + add_shelf_at + '\'' +
                ", book_status='" + book_status + '\'' +
                '}';
    }
}
