/*
 * Room entity for one reader mark, either a bookmark (type "0") or an underline (type "1"), stored
 * per user in the BookMark table with a unique index over uid, mk_id and mk_type. The full
 * constructor reads the current account id through BridgeManager, trims the excerpt and zeroes the
 * end positions for bookmarks. It then derives mk_id as an MD5 of the book, chapter, positions and
 * type, so identical marks collide on the index. Start and end positions convert to
 * ZLTextFixedPosition, and compareTo orders marks by start position only.
 */
package com.torlebex.qmservice.reader.entity;

import androidx.annotation.StringDef;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmutil.TextUtil;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

import unnamed.AppContextHolder;

/**
 * 书签
 */
@Entity(tableName = "BookMark",
        indices = {@Index(value = {"uid", "mk_id", "mk_type"}, unique = true),
        })
public class BookMark implements Serializable, Comparable<BookMark> {
    // Source-only annotation that limits String fields and parameters to MARK_TYPE_BOOKMARK or
    // MARK_TYPE_UNDERLINE; lint checks it, but nothing enforces it at run time.
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @StringDef({MARK_TYPE_BOOKMARK, MARK_TYPE_UNDERLINE})
    public @interface MarkType {
    }

    @ColumnInfo(name = "book_id")
    private long book_id;
    @ColumnInfo(name = "chapter_id")
    private String chapter_id;
    @ColumnInfo(name = "chapter_name")
    private String chapter_name;
    @ColumnInfo(name = "mk_content")
    private String mark_content;
    // Hash key built by generateMarkId in the full constructor; together with uid and mk_type it
    // forms the unique index.
    @ColumnInfo(name = "mk_id")
    private String mk_id;
    /**
     * "0" -- 书签
     * "1" -- 划线
     */
    @ColumnInfo(name = "mk_type")
    private String mk_type;
    @ColumnInfo(name = "add_at")
    private long add_at;
    // Start position as paragraph, element and character index; the end_ fields below hold the end
    // position and stay 0 for bookmarks built by the full constructor.
    @ColumnInfo(name = "para_idx")
    private int para_idx;
    @ColumnInfo(name = "elem_idx")
    private int ele_idx;
    @ColumnInfo(name = "ch_idx")
    private int ch_idx;
    @ColumnInfo(name = "end_para_idx")
    private int end_para_idx;
    @ColumnInfo(name = "end_elem_idx")
    private int end_ele_idx;
    @ColumnInfo(name = "end_ch_idx")
    private int end_ch_idx;
    // isLocalBookMark counts only the value "1" as local; any other value, including null, is not.
    @ColumnInfo(name = "is_local")
    private String is_local;
    // Room ignores this field, so it is never persisted and reads as 0 on loaded rows until
    // setChapterIndex is called.
    @Ignore
    private int chapterIndex;

    // Room generates this key when the row is inserted; newly built objects hold 0.
    @PrimaryKey(autoGenerate = true)
    private int id;

    @Ignore
    public static final String MARK_TYPE_BOOKMARK = "0";
    @Ignore
    public static final String MARK_TYPE_UNDERLINE = "1";
    @ColumnInfo(name = "uid")
    private String uid;


    // Room uses this no-argument constructor to build loaded rows, since the others are marked
    // @Ignore; all fields start at their defaults.
    public BookMark() {

    }

    // Fills only the three unique-index columns, with uid taken from the current account, so the
    // object carries just enough to match a stored row by its unique key.
    @Ignore
    public BookMark(String mk_id, String mark_type) {
        this.uid = BridgeManager.getAppUserBridge().getUserAccountID(AppContextHolder.getContext());
        this.mk_id = mk_id;
        this.mk_type = mark_type;
    }

    @Ignore
    public BookMark(String mark_content, long book_id, String chapter_id, String chapter_name, long add_at, int para_idx, int ele_idx, int ch_idx, int end_para_idx, int end_ele_idx, int end_ch_idx, String mark_type,String is_local) {
        this.uid = BridgeManager.getAppUserBridge().getUserAccountID(AppContextHolder.getContext());
        // The excerpt keeps at most its first 40 characters: a 55-character text is cut to 40, and
        // a shorter one is kept whole. A null input goes through TextUtil.replaceNullString before
        // its length is taken.
        this.mark_content =  TextUtil.replaceNullString(mark_content).length()>40
                ? mark_content.substring(0,40) :  TextUtil.replaceNullString(mark_content);
        this.mk_type = mark_type;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
        this.add_at = add_at;
        this.para_idx = para_idx;
        this.ele_idx = ele_idx;
        this.ch_idx = ch_idx;
        // End indices are kept only for underlines; a bookmark of type "0" stores 0 in all three,
        // whatever was passed in.
        this.end_para_idx = isUnderLineMark(mark_type) ? end_para_idx : 0;
        this.end_ele_idx = isUnderLineMark(mark_type) ? end_ele_idx : 0;
        this.end_ch_idx = isUnderLineMark(mark_type) ? end_ch_idx : 0;
        this.is_local=is_local;

        // mk_id is hashed from the same zeroed end values. Two bookmarks at one start position in
        // the same book and chapter therefore get the same id, and saving both for one user hits
        // the unique index.
        this.mk_id = generateMarkId(book_id, chapter_id, para_idx, ele_idx, ch_idx,
                isUnderLineMark(mark_type) ? end_para_idx : 0,
                isUnderLineMark(mark_type) ? end_ele_idx : 0,
                isUnderLineMark(mark_type) ? end_ch_idx : 0,
                mark_type);
    }

    /**
     * 生成markId
     */
    @Ignore
    private String generateMarkId(long bookId, String chapterId, int para_idx, int ele_idx, int ch_idx, int end_para_idx, int end_ele_idx, int end_ch_idx, String mark_type) {
        // Joins the fields with underscores, subtracting 1 from both paragraph indices, then
        // hashes the text with MD5Util. Example: book 12, chapter "c3", start 5/2/0 and bookmark
        // type "0" give "12_c3_4_2_0_-1_0_0_0", where the end paragraph 0 becomes -1. A null
        // chapterId is appended as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(bookId).append("_").append(chapterId).append("_").append(para_idx - 1)
                .append("_").append(ele_idx).append("_").append(ch_idx)
                .append("_").append(end_para_idx - 1).append("_").append(end_ele_idx)
                .append("_").append(end_ch_idx).append("_").append(mark_type);
        return MD5Util.string2MD5(sb.toString());
    }

    @Ignore
    @Override
    public String toString() {
        return "BookMark{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", mk_id='" + mk_id + '\'' +
                ", mark_content='" + mark_content + '\'' +
                ", book_id='" + book_id + '\'' +
                ", chapter_id='" + chapter_id + '\'' +
                ", chapter_name='" + chapter_name + '\'' +
                ", add_at=" + add_at +
                ", para_idx=" + para_idx +
                ", ele_idx=" + ele_idx +
                ", ch_idx=" + ch_idx +
                ", end_para_idx=" + end_para_idx +
                ", end_ele_idx=" + end_ele_idx +
                ", end_ch_idx=" + end_ch_idx +
                ", mk_type='" + mk_type + '\'' +
                ", is_local='" + is_local + '\'' +
                ", chapterIndex=" + chapterIndex +
                '}';
    }

    // Orders by start paragraph, then element, then character. End positions, chapter, book and
    // type are ignored, so marks in different chapters with equal starts compare as 0.
    @Override
    public int compareTo(BookMark bookMark) {
        //检查开始位置
        if (getPara_idx() != bookMark.getPara_idx()) {
            if (getPara_idx() < bookMark.getPara_idx()) {
                return -1;
            } else {
                return 1;
            }
        } else {
            if (getEle_idx() != bookMark.getEle_idx()) {
                if (getEle_idx() < bookMark.getEle_idx()) {
                    return -1;
                } else {
                    return 1;
                }
            } else  {
                // Returns the raw difference, so only the sign carries the order; for example, 7
                // against 3 gives 4, not 1.
                return getCh_idx() - bookMark.getCh_idx();
            }
        }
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

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getEle_idx() {
        return ele_idx;
    }

    // Builds a new position object from the end indices on every call; for a bookmark this is
    // 0/0/0.
    @Ignore
    public ZLTextFixedPosition getEnd() {
        return new ZLTextFixedPosition(getEnd_para_idx(), getEnd_ele_idx(), getEnd_ch_idx());
    }

    public int getEnd_ch_idx() {
        return end_ch_idx;
    }

    public int getEnd_ele_idx() {
        return end_ele_idx;
    }

    public int getEnd_para_idx() {
        return end_para_idx;
    }

    public int getId() {
        return id;
    }

    public String getIs_local() {
        return is_local;
    }

    public String getMark_content() {
        return mark_content;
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

    @Ignore
    public ZLTextFixedPosition getStartPosition() {
        return new ZLTextFixedPosition(getPara_idx(), getEle_idx(), getCh_idx());
    }

    // Passes uid through TextUtil.replaceNullString, so callers get that function's result rather
    // than the raw field when uid is null.
    public String getUid() {
        return TextUtil.replaceNullString(uid);
    }

    public boolean isLocalBookMark() {
        return "1".equals(getIs_local());
    }

    // Calls equals on mk_type, so mk_type must be set first; a null mk_type throws
    // NullPointerException.
    public boolean isSameMarkType(@MarkType final String markType) {
        return getMk_type().equals(markType);
    }

    // Tests only its argument against "1" and reads no instance state, which lets the constructor
    // apply it to its own parameter.
    public boolean isUnderLineMark(@MarkType String mark_type) {
        return "1".equals(mark_type);
    }

    public void setAdd_at(long add_at) {
        this.add_at = add_at;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setCh_idx(int ch_idx) {
        this.ch_idx = ch_idx;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setEle_idx(int ele_idx) {
        this.ele_idx = ele_idx;
    }

    public void setEnd_ch_idx(int end_ch_idx) {
        this.end_ch_idx = end_ch_idx;
    }

    public void setEnd_ele_idx(int end_ele_idx) {
        this.end_ele_idx = end_ele_idx;
    }

    public void setEnd_para_idx(int end_para_idx) {
        this.end_para_idx = end_para_idx;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_local(String is_local) {
        this.is_local = is_local;
    }

    public void setMark_content(String mark_content) {
        this.mark_content = mark_content;
    }

    // Setters only assign. Changing positions, book, chapter or type later does not recompute
    // mk_id, and setMark_content does not re-trim the excerpt to 40 characters.
    public void setMk_id(String mk_id) {
        this.mk_id = mk_id;
    }

    public void setMk_type(String mk_type) {
        this.mk_type = mk_type;
    }

    public void setPara_idx(int para_idx) {
        this.para_idx = para_idx;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
