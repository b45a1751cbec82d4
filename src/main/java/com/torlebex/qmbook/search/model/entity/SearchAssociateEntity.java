/*
 * Holds one row of the search suggestion list. A row is a suggestion copied from a
 * SearchThinkResponse.ThinkEntity, a module title row or a separator line; itemType tells them
 * apart and module_type groups them. The bean constructors copy display, jump and click-stat
 * fields, and when type is "0" they fill searchWord from original_title. setOriginal_title applies
 * the same rule, so type has to be set before original_title when a row is built through setters.
 * The predicates compare type, jump_type, module_type and itemType with fixed codes, and
 * isCountedShow is a flag that callers set and read around exposure stats.
 */
package com.torlebex.qmbook.search.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 联想词匹配结果BOOK 实体
 *
 */
public class SearchAssociateEntity implements INetEntity {
    /**
     * Values for module_type. The no-arg constructor defaults to MODULE_TYPE_SEARCH_ASSOCIATE, and
     * the three module predicates compare with equals, so case must match exactly, e.g.
     * "associateSimilar" versus "associate_Accurate".
     */
    public static final String MODULE_TYPE_SEARCH_ASSOCIATE = "search_Associate";
    public static final String MODULE_TYPE_ASSOCIATE_ACCURATE = "associate_Accurate";
    public static final String MODULE_TYPE_ASSOCIATE_SIMILAR = "associateSimilar";

    /**
     * Codes for itemType. ITEM_TYPE_DEFAULT is the field's initial value, so rows from the bean
     * constructors are default rows; isTitle checks ITEM_TYPE_TITLE and isSpaceLine checks
     * ITEM_TYPE_LINE.
     */
    public static final int ITEM_TYPE_DEFAULT = 161;
    public static final int ITEM_TYPE_TITLE = 162;
    public static final int ITEM_TYPE_LINE = 163;
    /**
     * 是否第一次数据曝光
     */
    private boolean isCountedShow;
    /**
     * 标题
     */
    private String title;
    /**
     * 原搜索词
     */
    private String original_title;
    /**
     * 联想词类型(0：当前搜搜词1：分类2：标签3：作者4：原搜索词)
     */
    private String type;
    /**
     * 跳转类型(1：跳转jump_url)
     */
    private String jump_type;
    /**
     * 跳转url (jump_type为1时有值)
     */
    private String jump_url;
    /**
     * 副标题
     */
    private String sub_title;
    /**
     * 点击打点code
     */
    private String stat_code;
    /**
     * 点击打点params
     */
    private String stat_params;
    /**
     * 图片链接
     */
    private String image_link;
    /**
     * 联想匹配模块-曝光打点code
     */
    private String show_stat_code;
    /**
     * 联想匹配模块-曝光打点params
     */
    private String show_stat_params;
    /**
     * 是否隐藏分割线
     **/
    private boolean isHideLine;

    /**
     * title上搜索的词语
     */
    private String searchWord;
    /**
     * 联想词匹配模块
     * search_Associate : 搜索词-联想匹配模块
     * associate_Accurate : 精准匹配
     * associateSimilar : 相近匹配
     */
    private String module_type;
    /**
     * 联想词匹配模块打点code
     */
    private String module_stat_code;
    /**
     * 联想词匹配模块打点params
     */
    private String module_stat_params;
    /**
     * 联想匹配模块标题，比如精确匹配/相近匹配
     */
    private String module_title;

    /**
     * item类型
     */
    private int itemType = ITEM_TYPE_DEFAULT;

    /**
     * Sets only module_type, so itemType stays ITEM_TYPE_DEFAULT and every other field is null or
     * false; searchWord stays null until setOriginal_title is called after setType("0").
     */
    public SearchAssociateEntity() {
        module_type = MODULE_TYPE_SEARCH_ASSOCIATE;
    }

    /**
     * Copies the suggestion fields from bean and takes the module stat code and params from the
     * arguments. A null bean leaves type null, so isCurrentSearch() is false and searchWord is not
     * set.
     */
    public SearchAssociateEntity(SearchThinkResponse.ThinkEntity bean, String module_type, String module_stat_code, String module_stat_params) {
        this.module_type = module_type;
        this.module_stat_code = module_stat_code;
        this.module_stat_params = module_stat_params;

        if (bean != null) {
            this.title = bean.getTitle();
            this.original_title = bean.getOriginal_title();
            this.type = bean.getType();
            this.jump_type = bean.getJump_type();
            this.jump_url = bean.getJump_url();
            this.sub_title = bean.getSub_title();
            this.stat_code = bean.getStat_code();
            this.stat_params = bean.getStat_params();
            this.image_link = bean.getImage_link();
        }
        // Must come after the copy block because isCurrentSearch reads the type just copied: type
        // "0" with original_title "abc" gives searchWord "abc", while type "3" leaves searchWord
        // null.
        if (isCurrentSearch()) {
            setSearchWord(original_title);
        }
    }

    /**
     * Same copy and searchWord rule as the four-argument constructor, but module_stat_code and
     * module_stat_params stay null unless set later through their setters.
     */
    public SearchAssociateEntity(SearchThinkResponse.ThinkEntity bean, String module_type) {
        this.module_type = module_type;

        if (bean != null) {
            this.title = bean.getTitle();
            this.original_title = bean.getOriginal_title();
            this.type = bean.getType();
            this.jump_type = bean.getJump_type();
            this.jump_url = bean.getJump_url();
            this.sub_title = bean.getSub_title();
            this.stat_code = bean.getStat_code();
            this.stat_params = bean.getStat_params();
            this.image_link = bean.getImage_link();
        }
        if (isCurrentSearch()) {
            setSearchWord(original_title);
        }
    }


    /**
     * Builds a row that carries no suggestion, such as a module header with ITEM_TYPE_TITLE whose
     * text is in module_title; type stays null, so every type predicate returns false.
     */
    public SearchAssociateEntity(String module_title, String module_type, int itemType) {
        this.module_title = module_title;
        this.module_type = module_type;
        this.itemType = itemType;
    }

    /**
     * Like the previous constructor without module_title, for example a separator row built with
     * ITEM_TYPE_LINE.
     */
    public SearchAssociateEntity(String module_type, int itemType) {
        this.module_type = module_type;
        this.itemType = itemType;
    }

    public String getImage_link() {
        return image_link;
    }

    public int getItemType() {
        return itemType;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getModule_stat_code() {
        return module_stat_code;
    }

    public String getModule_stat_params() {
        return module_stat_params;
    }

    public String getModule_title() {
        return module_title;
    }

    public String getOriginal_title() {
        return original_title;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public String getShow_stat_code() {
        return show_stat_code;
    }

    public String getShow_stat_params() {
        return show_stat_params;
    }

    public String getStat_code() {
        return stat_code;
    }

    public String getStat_params() {
        return stat_params;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The module predicates call equals on the constant, so a null module_type returns false
     * instead of throwing.
     */
    public boolean isAssociateAccurateModule() {
        return MODULE_TYPE_ASSOCIATE_ACCURATE.equals(module_type);
    }

    public boolean isAssociateSimilarModule() {
        return MODULE_TYPE_ASSOCIATE_SIMILAR.equals(module_type);
    }

    /**
     * 作者
     */
    public boolean isAuthor() {
        // The type predicates read fixed codes: "0" current search word, "1" category, "2" tag,
        // "3" author, "4" original search word; a null type matches none of them.
        return "3".equals(type);
    }

    public boolean isCategory() {
        return "1".equals(type);
    }

    public boolean isCountedShow() {
        return isCountedShow;
    }

    public boolean isCurrentSearch() {
        return "0".equals(type);
    }

    public boolean isHideLine() {
        return isHideLine;
    }

    public boolean isJumpType() {
        // "1" means the row jumps to jump_url; any other value, including null, returns false.
        return "1".equals(jump_type);
    }

    /**
     * 原搜索词
     */
    public boolean isPrefixSearch() {
        return "4".equals(type);
    }

    public boolean isSearchAssociateModule() {
        return MODULE_TYPE_SEARCH_ASSOCIATE.equals(module_type);
    }

    public boolean isSpaceLine() {
        // Depends only on itemType, not on module_type, so a separator can sit inside any module.
        return ITEM_TYPE_LINE == itemType;
    }

    /**
     * 标签
     */
    public boolean isTag() {
        return "2".equals(type);
    }

    public boolean isTitle() {
        return ITEM_TYPE_TITLE == itemType;
    }

    public void setCountedShow(boolean countedShow) {
        isCountedShow = countedShow;
    }

    public void setHideLine(boolean hideLine) {
        isHideLine = hideLine;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setModule_stat_code(String module_stat_code) {
        this.module_stat_code = module_stat_code;
    }

    public void setModule_stat_params(String module_stat_params) {
        this.module_stat_params = module_stat_params;
    }

    public void setModule_title(String module_title) {
        this.module_title = module_title;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    /**
     * Writing original_title reapplies the current-search rule. If type is already "0", searchWord
     * follows the new value; if type is set to "0" afterwards, searchWord is not refreshed.
     */
    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
        if (isCurrentSearch()) { //当前搜索词
            setSearchWord(this.original_title);
        }
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setShow_stat_code(String show_stat_code) {
        this.show_stat_code = show_stat_code;
    }

    public void setShow_stat_params(String show_stat_params) {
        this.show_stat_params = show_stat_params;
    }

    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    public void setStat_params(String stat_params) {
        this.stat_params = stat_params;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Changing type does not recompute searchWord; call setOriginal_title afterwards if the row
     * should become a current-search row.
     */
    public void setType(String type) {
        this.type = type;
    }
}
