/*
 * Holds one bookmark or underline record in the shape the cloud mark service exchanges, with
 * snake_case fields matching the request keys. The long constructor fills a full start-to-end
 * position range for adding a mark. The short constructor carries only the id, type and delete
 * flag for deleting or updating. Each of the fourteen fields has a getter and a setter, and
 * moveParaByOffset shifts the range's paragraph bounds together.
 */
package com.torlebex.qmreader.bookshelf.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BookMarkRequest implements INetEntity {
    /**
     * 书签 mk_id（书签ID）
     */
    private String mk_id;
    /**
     * 书签 mk_content (书签内容)
     */
    private String mk_content;
    /**
     * 书籍  book_id（书籍id）
     */
    private long book_id;
    /**
     * 章节  chapter_id（章节id）
     */
    private String chapter_id;
    /**
     * 章节  chapter_name（章节名称）
     */
    private String chapter_name;
    /**
     * 添加时间 add_at（秒）
     */
    private long add_at;
    /**
     * 起始书签 para_idx
     */
    private int para_idx;
    /**
     * 起始书签 ele
     */
    private int elem_idx;
    /**
     * 起始书签 ch_idx
     */
    private int ch_idx;
    /**
     * 终点 para_idx
     */
    private int end_para_idx;
    /**
     * 终点 ele_idx
     */
    private int end_elem_idx;
    /**
     * 终点 ch_idx
     */
    private int end_ch_idx;
    /**
     * mk_type （书签类型：0 为书签，1 为划线）
     */
    private String mk_type;
    /**
     * is_del（是否删除书签;“0”为添加，“1”为删除）
     */
    private String is_del;

    /**
     * “0”为添加
     */
    public static final String UPLOAD_ADD = "0";
    /**
     * “1”为删除
     */
    public static final String UPLOAD_DELETE = "1";

    /**
     * Source-retained marker for fields and parameters meant to take UPLOAD_ADD or UPLOAD_DELETE;
     * it lists no allowed values and is dropped at compile time, so nothing enforces it at run
     * time.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadType {

    }

    /**
     * 添加
     */
    public BookMarkRequest(String mId, String markContent, long bookId, String chapterId, String chapterName, long addAt, int paraIndex,
                           int elemIndex, int chapIndex, int endParagraphIndex, int endElementIndex, int endCharIndex, String type) {
        mk_content = markContent;
        book_id = bookId;
        chapter_id = chapterId;
        chapter_name = chapterName;
        // The argument is divided by 1000 to get the seconds add_at holds; integer division drops
        // the remainder, so 5999 becomes 5. is_del is not set by this constructor and stays null.
        add_at = addAt / 1000;
        para_idx = paraIndex;
        elem_idx = elemIndex;
        ch_idx = chapIndex;
        end_para_idx = endParagraphIndex;
        end_elem_idx = endElementIndex;
        end_ch_idx = endCharIndex;
        mk_type = type;
        mk_id = mId;
    }

    /**
     * 删除或更新
     */
    public BookMarkRequest(String markId, String type, String isDel) {
        // Only these three fields are set: positions and add_at stay 0, and mk_content, chapter_id
        // and chapter_name stay null.
        mk_id = markId;
        mk_type = type;
        is_del = isDel;
    }

    public long getAdd_at() {
        return add_at;
    }

    public long getBook_id() {
        return book_id;
    }

    public int getCh_idx() {
        return ch_idx;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getElem_idx() {
        return elem_idx;
    }

    public int getEnd_ch_idx() {
        return end_ch_idx;
    }

    public int getEnd_elem_idx() {
        return end_elem_idx;
    }

    public int getEnd_para_idx() {
        return end_para_idx;
    }

    public String getIs_del() {
        return is_del;
    }

    public String getMk_content() {
        return mk_content;
    }

    public String getMk_id() {
        return mk_id;
    }

    public String getMk_type() {
        return mk_type;
    }

    public int getPara_idx() {
        return para_idx;
    }

    public boolean isBookMark(String markType) {
        // Calls equals on the stored mk_type, so mk_type must be non-null or a
        // NullPointerException is thrown; a null markType just gives false.
        return getMk_type().equals(markType);
    }

    public boolean isUnderLineMark(String markType) {
        return UPLOAD_DELETE.equals(markType);
    }

    public void moveParaByOffset(int plusAndMinusOffset) {
        // Start and end paragraph indexes move by the same signed offset, so the range keeps its
        // length, e.g. 3..5 with offset -2 becomes 1..3. Element and character indexes are
        // untouched and no bounds are checked, so -4 would give -1..1.
        para_idx += plusAndMinusOffset;
        end_para_idx += plusAndMinusOffset;
    }

    public void setAdd_at(long add_at) {
        // Stores the value as given, without the division by 1000 that the adding constructor
        // applies.
        this.add_at = add_at;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setCh_idx(int ch_idx) {
        this.ch_idx = ch_idx;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setElem_idx(int elem_idx) {
        this.elem_idx = elem_idx;
    }

    public void setEnd_ch_idx(int end_ch_idx) {
        this.end_ch_idx = end_ch_idx;
    }

    public void setEnd_elem_idx(int end_elem_idx) {
        this.end_elem_idx = end_elem_idx;
    }

    public void setEnd_para_idx(int end_para_idx) {
        this.end_para_idx = end_para_idx;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public void setMk_content(String mk_content) {
        this.mk_content = mk_content;
    }

    public void setMk_id(String mk_id) {
        this.mk_id = mk_id;
    }

    public void setMk_type(String mk_type) {
        this.mk_type = mk_type;
    }

    public void setPara_idx(int para_idx) {
        this.para_idx = para_idx;
    }

    @Override
    public String toString() {
        // The labels mark_content and ele_idx differ from the field names mk_content and elem_idx,
        // so log text does not match the request keys exactly.
        return "BookMarkRequest{" +
                "mk_id='" + mk_id + '\'' +
                ", mark_content='" + mk_content + '\'' +
                ", book_id=" + book_id +
                ", chapter_id='" + chapter_id + '\'' +
                ", chapter_name='" + chapter_name + '\'' +
                ", add_at=" + add_at +
                ", para_idx=" + para_idx +
                ", ele_idx=" + elem_idx +
                ", ch_idx=" + ch_idx +
                ", end_para_idx=" + end_para_idx +
                ", end_ele_idx=" + end_elem_idx +
                ", end_ch_idx=" + end_ch_idx +
                ", mk_type='" + mk_type + '\'' +
                ", is_del='" + is_del + '\'' +
                '}';
    }
}
