/*
 * Holds one book entry from a network response: ids, titles, authors, cover links, categories,
 * tags, reading figures and statistics codes. Several getters turn a null into an empty string
 * through TextUtil.replaceNullString. The other getters return the raw field, which can be null.
 * Two flags live only on the client: isHeader, and isCounted, which is volatile so that a write on
 * one thread is seen by reads on others.
 */
package com.torlebex.qmbook.classify.model.response;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

public class CatalogEntity implements INetEntity {

    private String author;
    private String book_tag;
    private List<String> book_tag_list;
    private String category1;
    private String category2;
    private String hot;
    private String id;
    private String image_link;
    private String image_link_3;
    private String image_link_2;
    private String sub_title;
    private String book_attributes_type;
    private String title;
    private String num;

    private String heat_number;
    private String read_ratio;
    private String read_reason;
    private List<String> factor_ratio_list;

    private String stat_code;

    private String statistical_code;
    private String stat_params;
    private String jump_url;
    private String stat_code_read_point;
    /**
     * Client-side flag, read and written only through isHeader and setHeader.
     */
    private boolean isHeader;

    /**
     * 该书是否下架 0：正常；1：下架
     */
    private String is_removed;

    /**
     * Starts false; only setCounted changes it.
     */
    private volatile boolean isCounted = false;

    /**
     * Returns the list reference held here, not a copy, and it can be null.
     */
    public List<String> getBook_tag_list() {
        return book_tag_list;
    }

    public String getJump_url() {
        return jump_url;
    }


    public String getStat_code_read_point() {
        return stat_code_read_point;
    }

    public String getStat_params() {
        return stat_params;
    }

    public String getStatistical_code() {
        // Unlike getStat_params and getJump_url, this getter passes an empty-string fallback to
        // replaceNullString.
        return TextUtil.replaceNullString(statistical_code,"");
    }

    public String getStat_code() {
        return TextUtil.replaceNullString(stat_code,"");
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeat_number() {
        return TextUtil.replaceNullString(heat_number,"");
    }

    public String getRead_ratio() {
        return read_ratio;
    }

    /**
     * Hands out the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public List<String> getFactor_ratio_list() {
        return factor_ratio_list;
    }

    public String getRead_reason() {
        return read_reason;
    }

    public String getBook_tag() {
        return book_tag;
    }

    public String getAuthor() {
        return author;
    }

    public String getNum() {
        // getNum and the category, subtitle, heat number and statistics-code getters use the same
        // empty-string fallback; the image links, title, id and author getters do not.
        return TextUtil.replaceNullString(num, "");
    }

    public String getCategory1() {
        return TextUtil.replaceNullString(category1,"");
    }

    public String getId() {
        return id;
    }

    public String getHot() {
        return hot;
    }

    public String getCategory2() {
        return TextUtil.replaceNullString(category2, "");
    }

    public String getBook_attributes_type() {
        return book_attributes_type;
    }

    public String getSub_title() {
        return TextUtil.replaceNullString(sub_title,"");
    }

    public String getImage_link() {
        return image_link;
    }

    public String getImage_link_3() {
        return image_link_3;
    }

    public String getImage_link_2() {
        return image_link_2;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCounted() {
        return isCounted;
    }

    public void setCounted(boolean counted) {
        isCounted = counted;
    }

    public void setFactor_ratio_list(List<String> factor_ratio_list) {
        this.factor_ratio_list = factor_ratio_list;
    }

    public void setRead_ratio(String read_ratio) {
        this.read_ratio = read_ratio;
    }

    public void setRead_reason(String read_reason) {
        this.read_reason = read_reason;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setIs_removed(String is_removed) {
        this.is_removed = is_removed;
    }

    /**
     * Only the exact string "1" counts as removed; null, "0" or any other value, including "1"
     * with spaces, gives false.
     */
    public boolean isRemoved() {
        return "1".equals(is_removed);
    }

    public void setStat_code_read_point(String stat_code_read_point) {
        this.stat_code_read_point = stat_code_read_point;
    }
}
