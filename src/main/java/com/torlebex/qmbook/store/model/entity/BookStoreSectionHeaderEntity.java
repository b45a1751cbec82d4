/*
 * Carries a section header as mostly string fields with getters and setters, plus an author, an
 * entrance object and nested header lists for rank and tag items. Many getters pass the raw field
 * through TextUtil.replaceNullString. The is… predicates compare section_type, show_icon or
 * is_hide_book against fixed string codes. equals and hashCode read the same seven getters, so
 * they stay consistent with each other. The line fields are plain state set by callers and read
 * back through getMaxLines and isExceedsMaxLines.
 */
package com.torlebex.qmbook.store.model.entity;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.ranking.view.widget.ranking.TitleEntity;
import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;
import java.util.Objects;

public class BookStoreSectionHeaderEntity extends TitleEntity implements INetEntity {
    private String section_type;
    private String section_title;
    private String section_center_title;
    private String show_icon;
    private String section_right_image;
    private String section_right_title;
    private String section_bottom_jump_url;
    private String jump_url;
    private String stat_code;
    private String desc;
    private String stat_code_expose;
    private String stat_code_more;
    private String stat_params;
    private String stat_params_more;
    private String rank_type;
    private String is_hide_book;
    private String bg_url;
    private String category_type;
    private String statistical_code;
    private String right_statistical_code;
    private String tabType;
    private String tag_id;
    /**
     * Starts as true, so a header shows the bold line unless a caller turns it off.
     */
    private boolean needShowBoldLine = true;
    private AuthorEntity author;
    private BookFriendEntranceEntity book_friend_entrance;
    private List<BookStoreSectionHeaderEntity> rank_items;
    private List<BookStoreSectionHeaderEntity> tag_items;
    /**
     * Threshold compared against lineCount by isExceedsMaxLines, and the lower bound for
     * getMaxLines.
     */
    private int limitLines;
    private int lineCount;//文本的真实行数
    private int maxLines; //最大的展示数量，如果 maxLines < limitLines, 最大展示数量 = limitLines
    /**
     * Only changed through setOpen; nothing in this class reads it besides isOpen.
     */
    private boolean isOpen = false;

    /**
     * Goes through the setter, and getSection_title still passes the stored "" through
     * replaceNullString.
     */
    public void emptyTitle() {
        setSection_title("");
    }

    /**
     * Equality ignores the line state, the open flag, author, entrance and the nested rank and tag
     * lists. Two headers that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof check, so a subclass instance can equal a plain header when the seven
        // compared values match.
        if (!(o instanceof BookStoreSectionHeaderEntity)) {
            return false;
        }
        BookStoreSectionHeaderEntity that = (BookStoreSectionHeaderEntity) o;
        // Compares the normalised getter results rather than the raw fields. If a field is added
        // here, it must also be added to hashCode, or equal objects could hash differently.
        return Objects.equals(getSection_title(), that.getSection_title()) &&
                Objects.equals(getSection_right_title(), that.getSection_right_title()) &&
                Objects.equals(getSection_right_image(), that.getSection_right_image()) &&
                Objects.equals(getJump_url(), that.getJump_url()) &&
                Objects.equals(getSection_type(), that.getSection_type()) &&
                Objects.equals(getStatistical_code(), that.getStatistical_code()) &&
                Objects.equals(getRight_statistical_code(), that.getRight_statistical_code());
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public String getBg_url() {
        return bg_url;
    }

    public BookFriendEntranceEntity getBookFriendEntrance() {
        return book_friend_entrance;
    }

    /**
     * Returns the same field as getBookFriendEntrance; both names read book_friend_entrance.
     */
    public BookFriendEntranceEntity getBook_friend_entrance() {
        return book_friend_entrance;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Always returns a constant and reads no field, as getSection_subTitle does.
     */
    public String getFooter_title() {
        return "";
    }

    public String getJump_url() {
        return TextUtil.replaceNullString(jump_url, "");
    }

    public int getLimitLines() {
        return limitLines;
    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Never returns less than limitLines. For example, maxLines 3 with limitLines 5 gives 5, while
     * maxLines 8 with limitLines 5 gives 8.
     */
    public int getMaxLines() {
        return Math.max(maxLines, limitLines);
    }

    public List<BookStoreSectionHeaderEntity> getRank_items() {
        return rank_items;
    }

    public String getRank_type() {
        return rank_type;
    }

    public String getRight_statistical_code() {
        return TextUtil.replaceNullString(right_statistical_code, "");
    }

    public String getSection_bottom_jump_url() {
        return section_bottom_jump_url;
    }

    /**
     * Uses the one-argument replaceNullString form, whereas most other getters here pass an
     * explicit "" fallback.
     */
    public @NonNull String getSection_center_title() {
        return TextUtil.replaceNullString(section_center_title);
    }

    public String getSection_right_image() {
        return TextUtil.replaceNullString(section_right_image, "");
    }

    public String getSection_right_title() {
        return TextUtil.replaceNullString(section_right_title, "");
    }

    public String getSection_subTitle() {
        return "";
    }

    public String getSection_title() {
        return TextUtil.replaceNullString(section_title);
    }

    public String getSection_type() {
        return section_type;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public String getStat_code() {
        return TextUtil.replaceNullString(stat_code, "");
    }

    public String getStat_code_expose() {
        return stat_code_expose;
    }

    public @NonNull String getStat_code_more() {
        return TextUtil.replaceNullString(stat_code_more, "");
    }

    public String getStat_params() {
        return TextUtil.replaceNullString(stat_params, "");
    }

    public String getStat_params_more() {
        return TextUtil.replaceNullString(stat_params_more, "");
    }

    public String getStatistical_code() {
        return TextUtil.replaceNullString(statistical_code, "");
    }

    public String getTabType() {
        return tabType;
    }

    public String getTag_id() {
        return tag_id;
    }

    public List<BookStoreSectionHeaderEntity> getTag_items() {
        return tag_items;
    }

    /**
     * Hashes exactly the seven values that equals compares, in the same order. Keep the two lists
     * identical so that hash-based collections behave correctly.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSection_title(), getSection_right_title(), getSection_right_image(), getJump_url(), getSection_type(),
                getStatistical_code(), getRight_statistical_code());
    }

    /**
     * Each of these type predicates is an exact, case-sensitive string match on section_type. A
     * null section_type makes all of them false without throwing, because the literal is the
     * receiver.
     */
    public boolean isClassicModule() {
        return "1".equals(section_type);
    }

    /**
     * Compares against limitLines, not getMaxLines. For example, lineCount 6 with limitLines 5
     * gives true, and lineCount 5 gives false.
     */
    public boolean isExceedsMaxLines() {
        return getLineCount() > limitLines;
    }

    public boolean isHideBook() {
        return "1".equals(is_hide_book);
    }

    public boolean isNeedShowBoldLine() {
        return needShowBoldLine;
    }

    public boolean isNewRank() {
        return "13".equals(section_type);
    }

    /**
     * The only type predicate that accepts two codes: "31" or "34".
     */
    public boolean isNoTitleRank() {
        return "31".equals(section_type) || "34".equals(section_type);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isPreferenceSelectModule() {
        return "32".equals(section_type);
    }

    public boolean isShowIcon() {
        return "1".equals(show_icon);
    }

    public boolean isTopLeapRank() {
        return "22".equals(section_type);
    }

    /**
     * Only section_type decides validity; titles and URLs may all be empty. The section's isValid
     * relies on this check.
     */
    public boolean isValidHeader() {
        return TextUtil.isNotEmpty(section_type);
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setBook_friend_entrance(BookFriendEntranceEntity book_friend_entrance) {
        this.book_friend_entrance = book_friend_entrance;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIs_hide_book(String is_hide_book) {
        this.is_hide_book = is_hide_book;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setLimitLines(int limitLines) {
        this.limitLines = limitLines;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setNeedShowBoldLine(boolean needShowBoldLine) {
        this.needShowBoldLine = needShowBoldLine;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setRank_items(List<BookStoreSectionHeaderEntity> rank_items) {
        this.rank_items = rank_items;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
    }

    public void setRight_statistical_code(String right_statistical_code) {
        this.right_statistical_code = right_statistical_code;
    }

    public void setSection_bottom_jump_url(String section_bottom_jump_url) {
        this.section_bottom_jump_url = section_bottom_jump_url;
    }

    public void setSection_center_title(String section_center_title) {
        this.section_center_title = section_center_title;
    }

    public void setSection_right_image(String section_right_image) {
        this.section_right_image = section_right_image;
    }

    public void setSection_right_title(String section_right_title) {
        this.section_right_title = section_right_title;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setSection_type(String section_type) {
        this.section_type = section_type;
    }

    public void setShow_icon(String show_icon) {
        this.show_icon = show_icon;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public void setStat_code_expose(String stat_code_expose) {
        this.stat_code_expose = stat_code_expose;
    }

    public void setStat_code_more(String stat_code_more) {
        this.stat_code_more = stat_code_more;
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }

    public void setStat_params_more(String stat_params_more) {
        this.stat_params_more = stat_params_more;
    }

    public void setStatistical_code(String statistical_code) {
        this.statistical_code = statistical_code;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }
}
