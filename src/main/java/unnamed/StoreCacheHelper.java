/*
 * Flattens a book-store response into one ordered list of BookStoreMapEntity rows, each tagged
 * with an item type and the page type. As an RxJava Function, apply runs mapResponse only when the
 * response has data. mapResponse adds the top banner row first, then a header row and content rows
 * for each valid section, then a footer row, and stores the list on the response. Ranking sections
 * also build per-tab row lists and tab title rows, which go on the response's rankingEntities and
 * rankingTitleEntities rather than into the flat list. Rows from non-network data are marked as
 * already counted.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description ：书城
 */
public class StoreCacheHelper implements Function<BookStoreResponse, BookStoreResponse> {
    /**
     * Every row built by this helper copies this value into its page type.
     */
    public String pageType = "4";


    /**
     * The order matters: addFooterEntity only adds a footer when the list already holds rows, so
     * it must run after banners and sections are added. A response with no banners and no valid
     * sections ends with an empty list and no footer.
     */
    public BookStoreResponse mapResponse(@NonNull BookStoreResponse response) {
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        response.setMappedEntities(mappedEntities);
        addBanners(response, mappedEntities);
        addSections(response, mappedEntities);
        addFooterEntity(response);
        // markCounted covers every row, the footer included, because it runs after the footer is
        // added.
        if (!response.isNetData()) {
            //非网络数据直接标记为已统计
            markCounted(response.getMappedEntities());
        }
        return response;
    }


    /**
     * 通过sections model 生成一个list<BookStoreMapEntity> entities
     *
     * @param bookcaseResponse 原对象
     * @param storeSectionEntity 单个section model
     * @param moduleLast 是否是列表的最后一个模块
     * @param moduleSpaceShow 模块间是否加线
     * @return 多个bookstorymapentity list集合
     */
    public ArrayList<BookStoreMapEntity> buildSectionEntities(BookStoreResponse bookcaseResponse, BookStoreSectionEntity
            storeSectionEntity, final boolean moduleLast, boolean moduleSpaceShow) {
        // The header is used without a null check; addSections only calls this for sections that
        // pass isValidSection, which requires a header.
        BookStoreSectionHeaderEntity headerEntity = storeSectionEntity.getSection_header();
        headerEntity.setNeedShowBoldLine(moduleSpaceShow);
        String sectionType = headerEntity.getSection_type();

        ArrayList<BookStoreMapEntity> storeMapEntities = new ArrayList<>();
        List<BookStoreBookEntity> bookEntities = storeSectionEntity.getBooks();
        // A null or empty book list gives a count of 0, so the type "3" loop adds no rows.
        int bookSize = TextUtil.isNotEmpty(bookEntities) ? bookEntities.size() : 0;
        BookStoreMapEntity mapEntity = null;
        BookStoreBookEntity bookEntity;
        // Section type "3" gives one row per book. Book-list-style books become item type 137, are
        // marked counted at once and get the longest title from their inner list; other books
        // become item type 3.
        if ("3".equals(sectionType)) {
            for (int j = 0; j < bookSize; j++) {
                bookEntity = bookEntities.get(j);
                mapEntity = new BookStoreMapEntity();
                // Only the first book row of the last module carries the section's exposure code.
                if (moduleLast && j == 0) {
                    mapEntity.setStat_code_expose(headerEntity.getStat_code_expose());
                }
                if (bookEntity.isBookListStyle()) {
                    mapEntity.setRealTimeCounted(true);
                    mapEntity.setCounted(true);
                    mapEntity.setItemType(137);
                    //获取列表样式最长的书名
                    bookEntity.setMaxLengthTitle(longestTitle(bookEntity.getBook_list()));
                } else {
                    mapEntity.setItemType(3);
                }
                mapEntity.setPageType(pageType);
                mapEntity.setSectionHeader(headerEntity);
                mapEntity.setBook(bookEntity);
                if (mapEntity.getBook() != null) {
                    mapEntity.getBook().setIntro(TextUtil.trimStringTwo(mapEntity.getBook().getIntro()));
                }
                if (mapEntity.getBook() != null && TextUtil.isNotEmpty(mapEntity.getBook().getPtags())) {
                    // Comma-separated tags become a list, so "a,b" gives ["a", "b"]; books with
                    // empty tags get null.
                    mapEntity.setPtags(Arrays.asList(mapEntity.getBook().getPtags().split(",")));
                } else {
                    mapEntity.setPtags(null);
                }
                mapEntity.setLastModule(moduleLast);
                storeMapEntities.add(mapEntity);
            }
            // After the loop mapEntity is the final book row, so only that row is flagged as last
            // in its module, and only when this is not the last module.
            if (!moduleLast && mapEntity != null) {
                mapEntity.setLastItemInModule(true);
            }
        } else if ("31".equals(sectionType)) {
            // Tab entries with no matching rank list are dropped, working from the end so removals
            // do not shift indexes still to be checked. With 4 tabs and 3 rank lists, tab 3 is
            // removed. The tab row of item type 8, with the first tab selected, is only added when
            // more than one tab exists.
            if (TextUtil.isNotEmpty(headerEntity.getRank_items()) && headerEntity.getRank_items().size() > 1) {
                for (int i = headerEntity.getRank_items().size() - 1; i >= 0; i--) {
                    if (i >= storeSectionEntity.getRanks().size()) {
                        headerEntity.getRank_items().remove(i);
                    }
                }
                //头标题tab
                BookStoreMapEntity headerMapEntity = new BookStoreMapEntity();
                headerMapEntity.setItemType(8);
                headerMapEntity.setPageType(pageType);
                headerMapEntity.setRankItems(headerEntity.getRank_items());
                headerMapEntity.setSelectedPosition(0);
                headerMapEntity.setLastModule(moduleLast);
                storeMapEntities.add(headerMapEntity);
            }


            //插入第一组  排行榜数据
            ArrayList<BookStoreMapEntity> rankEntities = new ArrayList<>();
            ArrayList<BookStoreMapEntity> rankMapEntities;
            BookStoreSectionHeaderEntity rankItemEntity;
            if (TextUtil.isNotEmpty(storeSectionEntity.getRanks())) {
                if (TextUtil.isNotEmpty(storeSectionEntity.getRanks().get(0))) {
                    bookSize = storeSectionEntity.getRanks().get(0).size();

                    // Books are paired two per row of item type 9, so 5 books give rows starting
                    // at j = 0, 2 and 4, the last holding one book.
                    for (int j = 0; j < bookSize; j += 2) {
                        BookStoreMapEntity rankMapEntity = new BookStoreMapEntity();
                        rankMapEntity.setItemType(9);
                        rankMapEntity.setPageType(pageType);
                        //第一个tab标题
                        rankItemEntity = TextUtil.isNotEmpty(headerEntity.getRank_items()) ? headerEntity.getRank_items().get(0) : new BookStoreSectionHeaderEntity();
                        rankItemEntity.setNeedShowBoldLine(moduleSpaceShow);
                        rankItemEntity.emptyTitle();
                        rankMapEntity.setSectionHeader(rankItemEntity);
                        if (null != rankMapEntity.getSectionHeader() && TextUtil.isEmpty(rankMapEntity.getSectionHeader().getSection_type())) {
                            rankMapEntity.getSectionHeader().setSection_type(sectionType);
                        }
                        rankMapEntity.setBooks(new ArrayList<BookStoreBookEntity>());
                        // Because j steps by 2, j < 3 matches only j = 0, which gets the
                        // first-place icon, and j = 2, which gets the third-place icon. The book
                        // at index 1 gets the second-place icon below, so the top three books show
                        // places 1, 2 and 3.
                        if (j < 3) {
                            //修正，确保0为第一名，1为第二名，2 为第三名
                            storeSectionEntity.getRanks().get(0).get(j).setOrderResId(j == 0 ? R.drawable.classify_icon_ranking_first : R.drawable.classify_icon_ranking_third);
                        }
                        rankMapEntity.getBooks().add(storeSectionEntity.getRanks().get(0).get(j));
                        if (j + 1 < bookSize) {
                            if (j + 1 == 1) {
                                storeSectionEntity.getRanks().get(0).get(j + 1).setOrderResId(R.drawable.classify_icon_ranking_second);
                            }
                            rankMapEntity.getBooks().add(storeSectionEntity.getRanks().get(0).get(j + 1));
                        }
                        rankMapEntity.setLastModule(moduleLast);
                        // This matches only the final row. With 5 books the row at j = 4 matches j
                        // == 4. With 6 books the row at j = 4 matches because j + 1 == 5. That row
                        // gets the section's exposure code and the last-item flag.
                        if (j == bookSize - 1 || j + 1 == bookSize - 1) {
                            rankMapEntity.setExposeAndLastItem(headerEntity.getStat_code_expose());
                        }
                        // Rows from the first rank list go both into the flat list and into
                        // rankEntities, so index 0 of rankingEntities holds the same objects that
                        // are shown.
                        storeMapEntities.add(rankMapEntity);
                        rankEntities.add(rankMapEntity);
                    }
                }
            }
            // rankingEntities is replaced on each call, so it only holds the lists from the last
            // ranking section processed. It gets one list per rank list, in the same order as the
            // tabs.
            bookcaseResponse.setRankingEntities(new ArrayList<ArrayList<BookStoreMapEntity>>());
            ArrayList<ArrayList<BookStoreMapEntity>> rankItemEntities = bookcaseResponse.getRankingEntities();
            for (int i = 0; i < storeSectionEntity.getRanks().size(); i++) {
                if (i == 0) {
                    rankItemEntities.add(rankEntities);
                    continue;
                }
                List<BookStoreBookEntity> books = storeSectionEntity.getRanks().get(i);
                rankMapEntities = new ArrayList<>();
                if (TextUtil.isNotEmpty(books)) {
                    bookSize = books.size();
                    for (int j = 0; j < bookSize; j += 2) {
                        BookStoreMapEntity rankMapEntity = new BookStoreMapEntity();
                        rankMapEntity.setItemType(9);
                        rankMapEntity.setPageType(pageType);
                        try {
                            // Each later list uses the tab header at the same index. If that
                            // lookup throws, for example because that tab was removed or no tabs
                            // exist, a blank header is used instead, so the rows are still built.
                            rankItemEntity = headerEntity.getRank_items().get(i);
                            rankItemEntity.setNeedShowBoldLine(moduleSpaceShow);
                            rankItemEntity.emptyTitle();
                            rankMapEntity.setSectionHeader(rankItemEntity);
                        } catch (Exception ex) {
                            rankItemEntity = new BookStoreSectionHeaderEntity();
                            rankItemEntity.setNeedShowBoldLine(moduleSpaceShow);
                            rankItemEntity.emptyTitle();
                            rankMapEntity.setSectionHeader(rankItemEntity);
                        }

                        rankMapEntity.setBooks(new ArrayList<BookStoreBookEntity>());
                        if (j < 3) {
                            //修正，确保0为第一名，1为第二名，2 为第三名
                            books.get(j).setOrderResId(j == 0 ? R.drawable.classify_icon_ranking_first : R.drawable.classify_icon_ranking_third);
                        }
                        rankMapEntity.getBooks().add(books.get(j));
                        if (j + 1 < bookSize) {
                            if (j + 1 == 1) {
                                books.get(j + 1).setOrderResId(R.drawable.classify_icon_ranking_second);
                            }
                            rankMapEntity.getBooks().add(books.get(j + 1));
                        }
                        rankMapEntity.setLastModule(moduleLast);
                        if (j == bookSize - 1 || j + 1 == bookSize - 1) {
                            rankMapEntity.setExposeAndLastItem(headerEntity.getStat_code_expose());
                        }

                        // Rows for rank lists after the first are only stored in rankingEntities,
                        // not in the flat list.
                        rankMapEntities.add(rankMapEntity);
                    }
                }
                rankItemEntities.add(rankMapEntities);
            }
        } else if ("30".equals(headerEntity.getSection_type())) {
            List<BookStoreBannerEntity> bannerList = storeSectionEntity.getBanners();
            if (TextUtil.isNotEmpty(bannerList)) {
                BookStoreMapEntity banner = new BookStoreMapEntity();
                banner.setPageType(pageType);
                banner.setLastModule(moduleLast);
                banner.setItemType(135);
                banner.setSectionHeader(headerEntity);
                BookStoreBannerEntity entity;
                for (int j = 0, count = bannerList.size(); j < count; j++) {
                    entity = bannerList.get(j);
                    entity.setBannersStatisticalCode(bookcaseResponse.getData().getBanners_statistical_code());
                    entity.setBannersStatisticalCodeNew(bookcaseResponse.getData().getBanners_stat_code());
                }
                banner.setBanners(bannerList);
                storeMapEntities.add(banner);
            }
        }
        return storeMapEntities;
    }

    /**
     * 最长的书名
     *
     * @param bookEntities 书籍列表
     * @return 最长的书名
     */
    public final String longestTitle(List<BookStoreBookEntity> bookEntities) {
        // Starting from "" means a null or empty list, or one whose titles are all empty, returns
        // "". The strict < keeps the first of several equally long titles.
        String maxTitle = "";
        if (TextUtil.isNotEmpty(bookEntities)) {
            for (BookStoreBookEntity book : bookEntities) {
                String title = book.getTitle();
                if (TextUtil.isNotEmpty(title) && maxTitle.length() < title.length()) {
                    maxTitle = title;
                }
            }
        }
        return maxTitle;
    }

    /**
     * 通过sections model 生成一个中间model，这个model是书城的section的标题
     *
     * @param bookcaseResponse 原对象
     * @param storeSectionEntity 单个section model
     * @param sectionSpaceShow 模块间是否加线
     */
    public BookStoreMapEntity buildSectionHeaderEntity(@NonNull BookStoreResponse bookcaseResponse, @NonNull BookStoreSectionEntity storeSectionEntity, boolean sectionSpaceShow) {
        BookStoreSectionHeaderEntity headerEntity = storeSectionEntity.getSection_header();
        String sectionType = headerEntity.getSection_type();
        // Type "30" sections get no header row; addSections skips the null result.
        if ("30".equals(sectionType)) {//单独区分下
            return null;
        }
        BookStoreMapEntity sectionHeaderEntity = new BookStoreMapEntity();
        // For ranks without a title, the first tab is used as the header. It is read with get(0)
        // without a size check. Its title is emptied and it takes the section's type.
        if (headerEntity.isNoTitleRank()) {
            List<BookStoreSectionHeaderEntity> headerEntityEntityList = headerEntity.getRank_items();
            BookStoreSectionHeaderEntity firstModel = headerEntityEntityList.get(0);
            try {
                firstModel.setNeedShowBoldLine(sectionSpaceShow);
                sectionHeaderEntity.setSectionHeader(firstModel);
            } catch (Exception e) {
                new BookStoreSectionHeaderEntity().setNeedShowBoldLine(sectionSpaceShow);
            }
            sectionHeaderEntity.setSectionHeader(firstModel);
            sectionHeaderEntity.getSectionHeader().setNeedShowBoldLine(sectionSpaceShow);
            sectionHeaderEntity.getSectionHeader().emptyTitle();
            sectionHeaderEntity.getSectionHeader().setSection_type(sectionType);
            // rankingTitleEntities is replaced on each call with one row of item type 104 per tab.
            // These rows reuse the tab header objects, whose titles are emptied and whose section
            // type is overwritten.
            bookcaseResponse.setRankingTitleEntities(new ArrayList<BookStoreMapEntity>());
            //将tabs变成多个实体
            BookStoreSectionHeaderEntity headerCopy;
            BookStoreMapEntity copy;
            if (TextUtil.isNotEmpty(headerEntity.getRank_items())) {
                for (int j = 0, size = headerEntity.getRank_items().size(); j < size; j++) {
                    headerCopy = headerEntity.getRank_items().get(j);
                    headerCopy.setNeedShowBoldLine(sectionSpaceShow);
                    copy = new BookStoreMapEntity();
                    copy.setSectionHeader(headerCopy);
                    copy.setItemType(104);
                    copy.setPageType(pageType);
                    copy.getSectionHeader().emptyTitle();
                    copy.getSectionHeader().setSection_type(sectionType);
                    bookcaseResponse.getRankingTitleEntities().add(copy);
                }
            }
        } else {
            // Other sections reuse their own header object unchanged, apart from the bold-line
            // flag that addSections already set.
            sectionHeaderEntity.setSectionHeader(headerEntity);
        }
        sectionHeaderEntity.setItemType(104);
        sectionHeaderEntity.setPageType(pageType);
        return sectionHeaderEntity;
    }


    /**
     * banner 数据添加
     */
    public final void addBanners(BookStoreResponse response, ArrayList<BookStoreMapEntity> mappedEntities) {
        // The top banner row, item type 139, is only added when the response data has banners.
        // Every banner in it gets both statistical codes from the response data.
        if (TextUtil.isEmpty(response.getData().getBanners())) {
            return;
        }
        BookStoreMapEntity banner = new BookStoreMapEntity();
        banner.setPageType(pageType);
        banner.setBanners(response.getData().getBanners());
        banner.setItemType(139);
        BookStoreBannerEntity entity;
        if (banner.getBanners() != null) {
            for (int i = 0, count = banner.getBanners().size(); i < count; i++) {
                entity = banner.getBanners().get(i);
                entity.setBannersStatisticalCode(response.getData().getBanners_statistical_code());
                entity.setBannersStatisticalCodeNew(response.getData().getBanners_stat_code());
            }
        }

        mappedEntities.add(banner);
    }

    /**
     * 标记为已统计
     */
    public final void markCounted(ArrayList<BookStoreMapEntity> entities) {
        // Sets both counted flags on every row; a null or empty list is left alone.
        if (TextUtil.isEmpty(entities)) {
            return;
        }
        for (BookStoreMapEntity mapEntity : entities) {
            mapEntity.setCounted(true);
            mapEntity.setRealTimeCounted(true);
        }
    }


    public void addFooterEntity(BookStoreResponse bookStoreResponse) {
        // No footer is added to an empty list, so a response without content stays empty.
        if (bookStoreResponse.getMappedEntities().size() < 1) {
            return;
        }
        BookStoreMapEntity footer = new BookStoreMapEntity();
        footer.setPageType(pageType);
        footer.setItemType(105);
        footer.setItemSubType(0);
        bookStoreResponse.getMappedEntities().add(footer);
    }

    /**
     * 白名单过滤
     *
     * @param sectionEntity 书城model
     * @return 是否需要展示
     */
    public boolean isValidSection(BookStoreSectionEntity sectionEntity) {
        // A section passes only if its header exists with a non-empty section type and at least
        // one of books, banners, ranks, comment list or topic list is non-empty.
        return sectionEntity.getSection_header() != null && TextUtil.isNotEmpty(sectionEntity.getSection_header().getSection_type()) &&
                (TextUtil.isNotEmpty(sectionEntity.getBooks()) || TextUtil.isNotEmpty(sectionEntity.getBanners())
                        || TextUtil.isNotEmpty(sectionEntity.getRanks()) || TextUtil.isNotEmpty(sectionEntity.getComment_list())
                        || TextUtil.isNotEmpty(sectionEntity.getTopic_list()));
    }

    public final void addSections(BookStoreResponse bookStoreResponse, ArrayList<BookStoreMapEntity> mappedEntities) {
        if (TextUtil.isEmpty(bookStoreResponse.getData().getSections())) {
            return;
        }
        List<BookStoreSectionEntity> sectionEntities = bookStoreResponse.getData().getSections();
        List<BookStoreMapEntity> sections;
        BookStoreMapEntity sectionHeader;
        BookStoreSectionEntity sectionEntity;
        boolean isNeedShowSectionTopLine;
        // Invalid sections are skipped. Each valid section adds its header row, when one is built,
        // followed by its content rows. The bold top line is shown for every section except the
        // one at index 0.
        for (int i = 0; i < sectionEntities.size(); i++) {
            sectionEntity = sectionEntities.get(i);
            if (isValidSection(sectionEntity)) {
                isNeedShowSectionTopLine = i > 0;
                sectionEntity.getSection_header().setNeedShowBoldLine(isNeedShowSectionTopLine);
                sectionHeader = buildSectionHeaderEntity(bookStoreResponse, sectionEntity, isNeedShowSectionTopLine);
                if (null != sectionHeader) {
                    sectionHeader.setLastModule(false);
                    mappedEntities.add(sectionHeader);
                }
                // Content rows are built with moduleLast false, so the last-module exposure and
                // flags are not set here.
                sections = buildSectionEntities(bookStoreResponse, sectionEntity, false, isNeedShowSectionTopLine);
                mappedEntities.addAll(sections);
            }//移除白名单之外的空数据
        }
    }

    @Override
    public BookStoreResponse apply(@NonNull BookStoreResponse bookStoreResponse) throws Exception {
        // A response without data is returned untouched, since the mapping steps read from
        // getData().
        if (bookStoreResponse.getData() != null) {
            return mapResponse(bookStoreResponse);
        }
        return bookStoreResponse;
    }
}
