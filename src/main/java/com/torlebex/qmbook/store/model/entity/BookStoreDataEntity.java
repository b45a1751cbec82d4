/*
 * Holds one page of book-store data: sections of books, a banner list and a navigation list, with
 * their statistics codes and the paging marker. getBanners and getNavigations create and store an
 * empty list when they find null, so callers can iterate them directly, while getSections may
 * still return null. isValidData treats a page as usable when any of the three lists has entries.
 * hasMore reads next_page to decide whether another page can be requested.
 */
package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BookStoreDataEntity implements INetEntity {

    /**
     * 缓存版本号
     */
    private String cache_ver;

    /**
     * 下一页页码
     */
    private String next_page;

    /**
     * banner 统计code
     */
    private String banners_statistical_code;

    private List<BookStoreSectionEntity> sections;

    /**
     * 导航列表类型
     */
    private String navigations_type;

    private String id;

    private String title;

    /**
     * banner列表
     */
    private List<BookStoreBannerEntity> banners;

    /**
     * 导航下 统计使用
     */
    private String navigations_statistical_code;

    /**
     * banner 下 统计使用
     */
    private String banners_stat_code;

    /**
     * 导航下 统计使用
     */
    private String navigations_stat_code;

    /**
     * 是否含有动态banner数据
     * 1、有标识
     */
    private String has_dynamic_banner;

    /**
     * 导航列表
     */
    private List<BookStoreNavigationEntity> navigations;

    private String type;

    /**
     * banner 统计code
     */
    public String getBanner_statistical_code() {
        // Passes "" as the replaceNullString fallback; getBanners_statistical_code returns the
        // same field raw.
        return TextUtil.replaceNullString(banners_statistical_code, "");
    }

    /**
     * Assigns the new list to the field, so later calls return the same instance and items added
     * to it stay on the entity.
     */
    public List<BookStoreBannerEntity> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    public String getBanners_stat_code() {
        return banners_stat_code;
    }

    public String getBanners_statistical_code() {
        return banners_statistical_code;
    }

    public String getCache_ver() {
        return cache_ver;
    }

    public String getId() {
        return id;
    }

    public List<BookStoreNavigationEntity> getNavigations() {
        if (navigations == null) {
            navigations = new ArrayList<>();
        }
        return navigations;
    }

    public String getNavigations_stat_code() {
        return navigations_stat_code;
    }

    //导航下 统计使用
    public String getNavigations_statistical_code() {
        return TextUtil.replaceNullString(navigations_statistical_code, "");
    }

    public String getNavigations_type() {
        return navigations_type;
    }

    public String getNext_page() {
        return next_page;
    }

    public List<BookStoreSectionEntity> getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact string "1" marks a dynamic banner; null returns false.
     */
    public boolean hasDynamicBanner() {
        return "1".equals(has_dynamic_banner);
    }

    /**
     * A next_page of "2" means more pages, while an empty value or "0" ends paging.
     */
    public boolean hasMore() {
        return TextUtil.isNotEmpty(next_page) && !"0".equals(next_page);
    }

    public boolean isValidData() {
        // Calls getBanners and getNavigations, so checking validity also fills those fields with
        // empty lists when they were null.
        return TextUtil.isNotEmpty(getSections()) || TextUtil.isNotEmpty(getBanners()) || TextUtil.isNotEmpty(getNavigations());
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }

    public void setSections(List<BookStoreSectionEntity> sections) {
        this.sections = sections;
    }

}
