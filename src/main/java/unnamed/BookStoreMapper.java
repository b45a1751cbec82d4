/*
 * Turns a book-store response into one flat list of display items. Each item is a
 * BookStoreMapEntity that carries an item type, the page type and the data its row needs. As an
 * RxJava Function, apply passes responses that have data to mapResponse. That method appends a
 * banner item and a navigation item when present, then each valid section's header item and
 * content items, and, if anything was added, a closing marker item. buildSectionEntities does the
 * per-section work by section type: it groups books into rows of two, three or four and fills side
 * lists on the response, such as ranking tabs and fine-book ranges. The mapper keeps state between
 * calls: flags set before mapping, color-cycling counters, lazily parsed color lists and a random
 * source.
 */
package unnamed;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.AuthorEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreDataEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreNavigationEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.viewmodel.impl.BookStoreRankViewModel;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 书城接口数据映射类
 */
public class BookStoreMapper implements Function<BookStoreResponse, BookStoreResponse> {
    /**
     * Copied onto every item this mapper creates. The type-34 branch also checks for the values
     * "1" and "2" to pick which static rank cache receives the first ranking list. It should be
     * set, for example through setPageType, before any mapping call.
     */
    public String pageType;
    /**
     * When true, a plain section header becomes item type 104 instead of 129, every section keeps
     * its bold divider line, and type-3 books show the dislike control unless youngBookStore is
     * also set. Type-5 rows are told this value too.
     */
    public boolean bookStore = false;
    /**
     * Hides the dislike control on type-3 items even when bookStore is true.
     */
    public boolean youngBookStore;
    /**
     * Set to true by mapSections and back to false by mapResponse. While it is true, header items
     * built by buildSectionHeaderEntity lose their bold line. It keeps its last value between
     * calls.
     */
    public boolean sectionsOnly = false;

    /**
     * Source for picking the standalone book in type-6 sections, so the picked book can differ
     * between runs.
     */
    public final Random random = new Random();

    /**
     * Counts flow chips across every type-7 section this mapper has built and is never reset, so
     * chip colors keep cycling from one section, and one response, to the next. Example: with five
     * colors, a section built after three earlier chips starts at color index 3.
     */
    public int flowIndex = 0;

    /**
     * Advanced once per type-6 section and never reset, so successive standalone books rotate
     * through the onebook color lists.
     */
    public int onebookIndex = 0;

    /**
     * Lazily parsed color cache. It is null until getFlowBgColors first runs and is then kept for
     * the mapper's lifetime.
     */
    public List<Integer> flowBgColors;

    public List<Integer> flowTextColors;

    /**
     * Filled from the resource array chosen by the id of the first call only. Later calls with
     * another id get the same list.
     */
    public List<Integer> onebookBgColors;

    public List<Integer> onebookTextColors;
    /**
     * When true, the top banner item uses type 126 whatever the data id is.
     */
    public boolean originalArea = false;

    /**
     * Mutates the response in place and returns the same object. The current thread's name is
     * logged because the Rx chain decides which thread runs this. A response without data passes
     * through untouched, keeping whatever mapped list it already had.
     */
    @Override
    public BookStoreResponse apply(@NonNull BookStoreResponse response) throws Exception {
        LogCat.i("BookStore mapping", Thread.currentThread().getName());
        if (response.getData() != null) {
            mapResponse(response);
        }
        return response;
    }

    /**
     * Installs a fresh mapped list before adding items. Calling this twice therefore rebuilds from
     * the source data instead of appending to the earlier result.
     */
    public BookStoreResponse mapResponse(@NonNull BookStoreResponse response) {
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        response.setMappedEntities(mappedEntities);
        // Undoes an earlier mapSections call, which leaves sectionsOnly true. Without this reset,
        // header items here would lose their bold lines.
        sectionsOnly = false;

        // The order matters. addSections compares each new header with the last item already in
        // the list, for example a type-110 banner item. addHighScoreMarker records the list size
        // as its start position, so it must run after everything else is added.
        addBanners(response, mappedEntities);
        addNavigations(response, mappedEntities);
        addSections(response, mappedEntities);
        addHighScoreMarker(response);

        /*如果不是网络数据 在这里做已统计标识*/
        if (!response.isNetData()) {
            // Every item is flagged, including the trailing marker item.
            markCounted(response.getMappedEntities());
        }
        return response;
    }

    /**
     * 将章节下的节点内容展开
     */
    public ArrayList<BookStoreMapEntity> buildSectionEntities(BookStoreResponse response, BookStoreSectionEntity sectionEntity, String Id, final boolean isLastModule, boolean showSolidLine) {
        // Builds only the content items of one section, not its header, into a new list that the
        // caller appends. Their shape depends on section_type, and an unknown type yields an empty
        // list. The header object is shared by all items and is mutated here, as are many book
        // entities (orderResId, trimmed intro), so the source response changes too. Id selects the
        // onebook color palette, and isLastModule is copied onto the items.
        BookStoreSectionHeaderEntity sectionHeader = sectionEntity.getSection_header();
        sectionHeader.setNeedShowBoldLine(showSolidLine);
        String sectionType = sectionHeader.getSection_type();
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        // books may be null. sourceCount then stays 0 and the row loops do nothing, while types 1,
        // 24 and 26 hand the list on unchanged, null included.
        List<BookStoreBookEntity> books = sectionEntity.getBooks();
        int sourceCount = 0;
        if (TextUtil.isNotEmpty(books)) {
            sourceCount = books.size();
        }
        // Holds the most recently created item so that, after a loop, the final row can be flagged
        // as the module's last item and given the exposure code. It stays null when a loop adds
        // nothing.
        BookStoreMapEntity lastMapEntity = null;
        // Type 1 becomes a single item that carries the whole book list.
        if ("1".equals(sectionType)) {
            lastMapEntity = new BookStoreMapEntity();
            lastMapEntity.setBooks(books);
            lastMapEntity.setSectionHeader(sectionHeader);
            lastMapEntity.setItemType(1);
            lastMapEntity.setPageType(pageType);
            lastMapEntity.setLastModule(isLastModule);
            mappedEntities.add(lastMapEntity);
        } else if ("2".equals(sectionType)) {
            // 每两本书一行
            for (int index = 0; index < sourceCount; index += 2) {
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setBooks(new ArrayList<>());
                BookStoreBookEntity entity = books.get(index);
                lastMapEntity.setFirstItemInModule(index == 0);
                // The row's type depends only on its first book: 2 when that book has a score, 10
                // otherwise.
                if (TextUtil.isNotEmpty(entity.getScore())) {
                    lastMapEntity.setItemType(2);
                } else {
                    lastMapEntity.setItemType(10);
                }
                if (entity.isOrder()) {// 排行
                    // Badges for ranked books at even positions: 0 gets the first badge, 2 the
                    // third, and 4 and up the fourth. Odd positions are handled below, where only
                    // position 1 gets the second badge. Positions 3, 5 and so on keep whatever
                    // orderResId they already had.
                    if (index < 3) {
                        entity.setOrderResId(index == 0 ? R.drawable.bookstore_rank_num_bg
                                : R.drawable.bookstore_rank_num3_bg);
                    } else {
                        entity.setOrderResId(R.drawable.bookstore_rank_num4_bg);
                    }
                }

                lastMapEntity.getBooks().add(entity);
                if (index + 1 < sourceCount) {
                    BookStoreBookEntity entity1 = books.get(index + 1);
                    if (entity1.isOrder()) {// 排行
                        if (index + 1 == 1) {
                            entity1.setOrderResId(R.drawable.bookstore_rank_num2_bg);
                        }
                    }
                    lastMapEntity.getBooks().add(entity1);
                }
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            // Only the final row is flagged, and only when at least one row was made.
            if (lastMapEntity != null) {
                lastMapEntity.setLastItemInModule(true);
                lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            }
        } else if ("3".equals(sectionType)) {
            // Builds one item per book. index is the position in the source list, so skipped books
            // leave gaps without shifting which book is checked next.
            for (int index = 0; index < sourceCount; index++) {
                BookStoreBookEntity entity = books.get(index);
                //跳过不喜欢的书
                if (isDislikedBook(entity.getId())) {
                    continue;
                }
                lastMapEntity = new BookStoreMapEntity();
                // The exposure code goes only on the item for source index 0. If that book is
                // disliked and skipped, no item in the section gets the code here.
                if (isLastModule && index == 0) {
                    lastMapEntity.setStat_code_expose(sectionHeader.getStat_code_expose());
                }
                // Book-list style items are pre-marked as counted and get the longest title among
                // their nested books. For example, titles of length 4, 9 and 9 give the first of
                // the two 9-character titles.
                if (entity.isBookListStyle()) {
                    lastMapEntity.setRealTimeCounted(true);
                    lastMapEntity.setCounted(true);
                    lastMapEntity.setItemType(137);
                    entity.setMaxLengthTitle(getLongestTitle(entity.getBook_list()));
                } else {
                    lastMapEntity.setItemType(3);
                }
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setBook(entity);
                if (bookStore && !youngBookStore) {
                    lastMapEntity.setShowDislike(true);
                }
                //对简介进行处理
                if (lastMapEntity.getBook() != null) {
                    lastMapEntity.getBook().setIntro(TextUtil.trimStringTwo(lastMapEntity.getBook().getIntro()));
                }
                // Comma-separated tags become a list, so "a,b,c" gives [a, b, c]. Arrays.asList
                // returns a fixed-size list backed by the split array, so callers cannot add to
                // it.
                if (lastMapEntity.getBook() != null && TextUtil.isNotEmpty(lastMapEntity.getBook().getPtags())) {
                    lastMapEntity.setPtags(Arrays.asList(lastMapEntity.getBook().getPtags().split(",")));
                } else {
                    lastMapEntity.setPtags(null);
                }
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            // In the last module the final item is not flagged. If every book was skipped,
            // lastMapEntity is null and nothing is flagged.
            if (!isLastModule && lastMapEntity != null) {
                lastMapEntity.setLastItemInModule(true);
            }
        } else if ("4".equals(sectionType)) {
            // 每三本书一行
            for (int index = 0; index < sourceCount; index += 3) {
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setItemType(4);
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setBooks(new ArrayList<>());

                lastMapEntity.getBooks().add(books.get(index));
                if (index + 1 < sourceCount) {
                    lastMapEntity.getBooks().add(books.get(index + 1));
                }

                if (index + 2 < sourceCount) {
                    lastMapEntity.getBooks().add(books.get(index + 2));
                }

                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            // Only the final row receives the exposure code, through setExposeAndLastItem.
            if (lastMapEntity != null) {
                lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            }
        } else if ("5".equals(sectionType) || "23".equals(sectionType)) {
            // 每四本书一行
            for (int index = 0; index < sourceCount; index += 4) {
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setBookStore(bookStore);
                lastMapEntity.setItemType(5);
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setBooks(new ArrayList<>());

                BookStoreBookEntity entity = books.get(index);
                entity.setOrderResId(PerformanceConfig.isLowConfig
                        ? R.drawable.book_tag_grade_low_device_bg : R.drawable.book_tag_grade_bg);
                lastMapEntity.getBooks().add(entity);
                if (index + 1 < sourceCount) {
                    entity = books.get(index + 1);
                    entity.setOrderResId(PerformanceConfig.isLowConfig
                            ? R.drawable.book_tag_grade_low_device_bg : R.drawable.book_tag_grade_bg);
                    lastMapEntity.getBooks().add(entity);
                }
                if (index + 2 < sourceCount) {
                    entity = books.get(index + 2);
                    entity.setOrderResId(PerformanceConfig.isLowConfig
                            ? R.drawable.book_tag_grade_low_device_bg : R.drawable.book_tag_grade_bg);
                    lastMapEntity.getBooks().add(entity);
                }
                if (index + 3 < sourceCount) {
                    entity = books.get(index + 3);
                    entity.setOrderResId(PerformanceConfig.isLowConfig
                            ? R.drawable.book_tag_grade_low_device_bg : R.drawable.book_tag_grade_bg);
                    lastMapEntity.getBooks().add(entity);
                }
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            if (lastMapEntity != null) {
                lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
                lastMapEntity.setLastItemInModule(true);
            }
        } else if ("6".equals(sectionType) && sourceCount > 0) {

            // 随机选一本单独展示，其余每四本一行
            int onebookPosition = randomIndex(sourceCount);
            lastMapEntity = new BookStoreMapEntity();
            lastMapEntity.setSectionHeader(sectionHeader);
            lastMapEntity.setBook(books.get(onebookPosition));
            //对简介进行处理
            if (lastMapEntity.getBook() != null) {
                lastMapEntity.getBook().setIntro(TextUtil.trimStringTwo(lastMapEntity.getBook().getIntro()));
            }
            // Only the standalone book shows its score; the rows of four below turn showScore off.
            lastMapEntity.setShowScore(true);
            lastMapEntity.setItemType(6);
            lastMapEntity.setPageType(pageType);
            // Both colors come from the palette chosen by Id and cycle with onebookIndex. For
            // example, with four colors the fifth type-6 section reuses the first color.
            lastMapEntity.setSolidColor(getOnebookSolidColor(onebookIndex, Id));
            lastMapEntity.setTextColor(getOnebookTextColor(onebookIndex, Id));
            onebookIndex++;
            lastMapEntity.setLastModule(isLastModule);
            mappedEntities.add(lastMapEntity);
            // The chosen book is removed so the rows below cover only the remaining books. It is
            // put back at the same position afterwards. Example: six books with position 2 chosen
            // leave [0,1,3,4,5], giving rows [0,1,3,4] and [5].
            BookStoreBookEntity firstBook = books.remove(onebookPosition);
            // The bounds use sourceCount - 1, the list size after removal. With one book the loop
            // does not run, and the standalone item remains the last item.
            for (int index = 0; index < sourceCount - 1; index += 4) {
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setItemType(5);
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setBooks(new ArrayList<>());
                lastMapEntity.setShowScore(false);

                BookStoreBookEntity entity = books.get(index);
                if (entity != null) {
                    entity.setIntro(TextUtil.trimStringTwo(entity.getIntro()));
                }

                lastMapEntity.getBooks().add(entity);
                if (index + 1 < sourceCount - 1) {
                    entity = books.get(index + 1);
                    entity.setIntro(TextUtil.trimStringTwo(entity.getIntro()));
                    lastMapEntity.getBooks().add(entity);
                }
                if (index + 2 < sourceCount - 1) {
                    entity = books.get(index + 2);
                    entity.setIntro(TextUtil.trimStringTwo(entity.getIntro()));
                    lastMapEntity.getBooks().add(entity);
                }
                if (index + 3 < sourceCount - 1) {
                    entity = books.get(index + 3);
                    entity.setIntro(TextUtil.trimStringTwo(entity.getIntro()));
                    lastMapEntity.getBooks().add(entity);
                }
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            // Never null here: it is either the last row or the standalone item.
            if (lastMapEntity != null) {
                lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            }
            // Restores the list, so anything that reads books later sees the order it had before
            // this branch.
            books.add(onebookPosition, firstBook);
        } else if ("7".equals(sectionType)) {
            // All chips go into one item. A chip is made only for a non-null book with a non-empty
            // title.
            lastMapEntity = new BookStoreMapEntity();
            lastMapEntity.setSectionHeader(sectionHeader);
            lastMapEntity.setItemType(7);
            lastMapEntity.setPageType(pageType);
            lastMapEntity.setFlowCategories(new ArrayList<>());
            for (BookStoreBookEntity wordType : books) {
                if (wordType != null && TextUtil.isNotEmpty(wordType.getTitle())) {
                    BookStoreMapEntity.FlowEntity flowEntity = new BookStoreMapEntity.FlowEntity();
                    flowEntity.setTitle(wordType.getTitle());
                    flowEntity.setJumpUrl(wordType.getJump_url());
                    // Both colors use the running flowIndex, which grows only when a chip is made,
                    // so skipped books do not use up a color.
                    flowEntity.setSolidColor(getFlowSolidColor(flowIndex));
                    flowEntity.setTextColor(getFlowTextColor(flowIndex));
                    flowEntity.setStatisticalCode(wordType.getStatistical_code());
                    flowEntity.setStat_code(wordType.getStat_code());
                    flowEntity.setStat_params(wordType.getStat_params());
                    flowIndex++;
                    lastMapEntity.getFlowCategories().add(flowEntity);
                }
            }
            // A section whose books all lack titles adds nothing.
            if (lastMapEntity.getFlowCategories().size() > 0) {
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
        } else if ("14".equals(sectionType)) {
            // 每本书一项
            for (int index = 0; index < sourceCount; index += 1) {
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setSectionHeader(sectionHeader);
                lastMapEntity.setItemType(112);
                lastMapEntity.setPageType(pageType);

                lastMapEntity.setBook(books.get(index));
                if (lastMapEntity.getBook() != null) {
                    lastMapEntity.getBook().setIntro(TextUtil.trimStringTwo(lastMapEntity.getBook().getIntro()));
                }

                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }
            if (lastMapEntity != null) {
                lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            }
        } else if ("20".equals(sectionType)) {
            // At most three comments are shown. An item is flagged as the last comment, and given
            // the exposure code, only when it is the last comment shown.
            int showCommentSize = Math.min(3, sectionEntity.getComment_list().size());
            for (int i = 0; i < showCommentSize; i++) {
                BookStoreMapEntity entity = new BookStoreMapEntity();
                entity.setSectionHeader(sectionHeader);
                entity.setItemType(119);
                entity.setPageType(pageType);
                entity.setCommentDetailEntity(sectionEntity.getComment_list().get(i));
                entity.setLastModule(isLastModule);

                // Example: with five comments, i runs from 0 to 2 and only i = 2 is flagged. A
                // single comment is flagged on its own.
                if (i == showCommentSize - 1) {
                    entity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
                    entity.setIsBookFriendLastComment(true);
                } else {
                    entity.setIsBookFriendLastComment(false);
                }

                mappedEntities.add(entity);
            }
        } else if ("28".equals(sectionHeader.getSection_type())) {
            // A single item carries the whole topic list together with the exposure code.
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setSectionHeader(sectionHeader);
            entity.setItemType(134);
            entity.setPageType(pageType);
            entity.setTopicPageList(sectionEntity.getTopic_list());
            entity.setLastModule(isLastModule);
            entity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            mappedEntities.add(entity);
        } else if ("16".equals(sectionType)) {
            // The author item is added only when the header has an author. The book item that
            // follows is added even with zero books, and then holds an empty list.
            AuthorEntity authorEntity = sectionHeader.getAuthor();
            if (authorEntity != null) {
                BookStoreMapEntity entity = new BookStoreMapEntity();
                entity.setItemType(113);
                entity.setPageType(pageType);
                entity.setAuthor(authorEntity);
                entity.setLastModule(isLastModule);
                mappedEntities.add(entity);
            }
            // subList gives a view of at most the first four books, backed by the section's list.
            // For example, six books give [0..3] and two books give [0, 1].
            int size = Math.min(sourceCount, 4);
            lastMapEntity = new BookStoreMapEntity();
            lastMapEntity.setItemType(115);
            lastMapEntity.setPageType(pageType);
            lastMapEntity.setBooks(books.subList(0, size));
            lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
            lastMapEntity.setLastModule(isLastModule);
            mappedEntities.add(lastMapEntity);
        } else if ("34".equals(sectionType)) {
            // Type 34 yields two items: a tab header (142) holding the rank and tag items, then a
            // list item (143) for the first ranking. Both start with position 0 selected.
            lastMapEntity = new BookStoreMapEntity();
            lastMapEntity.setItemType(142);
            lastMapEntity.setRankItems(sectionHeader.getRank_items());
            lastMapEntity.setTagItems(sectionHeader.getTag_items());
            lastMapEntity.setShowTopRound(true);
            // Any exception while taking the first rank item, such as from a null or empty rank
            // list, falls back to a fresh default header with the same bold-line setting.
            try {
                BookStoreSectionHeaderEntity headerEntity = sectionHeader.getRank_items().get(0);
                headerEntity.setNeedShowBoldLine(showSolidLine);
                lastMapEntity.setSectionHeader(headerEntity);
            } catch (Exception ignore) {
                BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                defaultHeader.setNeedShowBoldLine(showSolidLine);
                lastMapEntity.setSectionHeader(defaultHeader);
            }
            // Runs on whichever header was chosen and copies the outer section's right title onto
            // it.
            lastMapEntity.getSectionHeader().setSection_right_title(sectionHeader.getSection_right_title());
            lastMapEntity.setPageType(pageType);
            lastMapEntity.setSelectedPosition(0);
            lastMapEntity.setSelectedTagPosition(0);
            lastMapEntity.setLastModule(isLastModule);
            mappedEntities.add(lastMapEntity);

            lastMapEntity = new BookStoreMapEntity();
            // The first ranking's list is placed in the static cache for page type "1" or "2"
            // under key "00", and its books are then numbered in place. Other page types are not
            // cached.
            List<BookStoreBookEntity> bookEntityList = sectionEntity.getRanks().get(0);
            if ("1".equals(pageType)) {
                BookStoreRankViewModel.tabOneBooksCache.put("00", bookEntityList);
            } else if ("2".equals(pageType)) {
                BookStoreRankViewModel.tabTwoBooksCache.put("00", bookEntityList);
            }
            for (int indexRank = 0; indexRank < bookEntityList.size(); indexRank++) {
                BookStoreBookEntity bookStoreBookEntity = bookEntityList.get(indexRank);
                // Order strings start at "1". The first three books get distinct badges and the
                // rest share the fourth, so a ten-book list gets badges 1, 2, 3 and then seven
                // copies of the fourth.
                bookStoreBookEntity.setOrder(String.valueOf(indexRank + 1));
                if (indexRank == 0) {
                    bookStoreBookEntity.setOrderResId(R.drawable.bookstore_rank_num_bg);
                } else if (indexRank == 1) {
                    bookStoreBookEntity.setOrderResId(R.drawable.bookstore_rank_num2_bg);
                } else if (indexRank == 2) {
                    bookStoreBookEntity.setOrderResId(R.drawable.bookstore_rank_num3_bg);
                } else {
                    bookStoreBookEntity.setOrderResId(R.drawable.bookstore_rank_num4_bg);
                }
            }
            lastMapEntity.setBooks(bookEntityList);
            lastMapEntity.setItemType(143);
            lastMapEntity.setPageType(pageType);
            mappedEntities.add(lastMapEntity);
        } else if ("13".equals(sectionType) || "31".equals(sectionType)|| "22".equals(sectionType)) {
            // 榜单
            boolean isTopLeapRank = sectionHeader.isTopLeapRank();
            boolean isNoTitleRank = sectionHeader.isNoTitleRank();
            // The tab header is built only when there are at least two rank items.
            if (TextUtil.isNotEmpty(sectionHeader.getRank_items()) && sectionHeader.getRank_items().size() > 1) {
                // Walking from the end means a removal never shifts the indices still to be
                // checked. Example: four rank items with two rankings removes indices 3 and 2,
                // leaving two tabs.
                for (int i = sectionHeader.getRank_items().size() - 1; i >= 0; i--) {
                    if (i >= sectionEntity.getRanks().size()) {
                        // 删除没有接口数据支持的榜单
                        sectionHeader.getRank_items().remove(i);
                    }
                }
                lastMapEntity = new BookStoreMapEntity();
                // Top-leap ranks use type 123. Others use type 8 with a rounded top. Both take the
                // first rank item as their header and copy the outer right title onto it.
                if (isTopLeapRank) {
                    lastMapEntity.setItemType(123);
                    BookStoreSectionHeaderEntity headerEntity = sectionHeader.getRank_items().get(0);
                    try {
                        headerEntity.setNeedShowBoldLine(showSolidLine);
                        lastMapEntity.setSectionHeader(headerEntity);
                    } catch (Exception ignore) {
                        BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                        defaultHeader.setNeedShowBoldLine(showSolidLine);
                        lastMapEntity.setSectionHeader(defaultHeader);
                    }
                    lastMapEntity.getSectionHeader().setSection_right_title(sectionHeader.getSection_right_title());
                } else {
                    lastMapEntity.setItemType(8);
                    BookStoreSectionHeaderEntity headerEntity = sectionHeader.getRank_items().get(0);
                    try {
                        headerEntity.setNeedShowBoldLine(showSolidLine);
                        lastMapEntity.setSectionHeader(headerEntity);
                    } catch (Exception e) {
                        BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                        defaultHeader.setNeedShowBoldLine(showSolidLine);
                        lastMapEntity.setSectionHeader(defaultHeader);
                    }
                    lastMapEntity.setShowTopRound(true);
                    lastMapEntity.getSectionHeader().setSection_right_title(sectionHeader.getSection_right_title());
                }
                // Both tab kinds start with tab 0 selected, which matches the rows built next from
                // the first ranking.
                lastMapEntity.setPageType(pageType);
                lastMapEntity.setRankItems(sectionHeader.getRank_items());
                lastMapEntity.setSelectedPosition(0);
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
            }

            ArrayList<BookStoreMapEntity> mapEntities = new ArrayList<>();//第一个榜单的推荐项集合
            // Rows of the first ranking go both into the visible list and into mapEntities, which
            // becomes entry 0 of the response's rank list.
            if (TextUtil.isNotEmpty(sectionEntity.getRanks()) && TextUtil.isNotEmpty(sectionEntity.getRanks().get(0))) {
                List<BookStoreBookEntity> bookEntityList = sectionEntity.getRanks().get(0);
                final int size = bookEntityList.size();
                for (int index = 0; index < size; index += 2) {//每两本书一项
                    lastMapEntity = new BookStoreMapEntity();
                    lastMapEntity.setItemType(9);
                    lastMapEntity.setPageType(pageType);
                    try {
                        BookStoreSectionHeaderEntity rankSectionHeader = sectionHeader.getRank_items().get(0);
                        rankSectionHeader.setNeedShowBoldLine(showSolidLine);
                        // Header objects are shared, so emptyTitle here clears the rank item
                        // itself, and every later reader of that rank item sees the cleared title.
                        if (isNoTitleRank) {
                            rankSectionHeader.emptyTitle();
                        }
                        lastMapEntity.setSectionHeader(rankSectionHeader);
                    } catch (Exception e) {
                        BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                        defaultHeader.setNeedShowBoldLine(showSolidLine);
                        lastMapEntity.setSectionHeader(defaultHeader);
                        if (isNoTitleRank) {
                            defaultHeader.emptyTitle();
                        }
                    }
                    // A header with no section type takes the outer one, so rows headed by rank
                    // items still report the section they came from.
                    if (lastMapEntity.getSectionHeader() != null && TextUtil.isEmpty(lastMapEntity.getSectionHeader().getSection_type())) {
                        lastMapEntity.getSectionHeader().setSection_type(sectionType);
                    }
                    lastMapEntity.setBooks(new ArrayList<>(2));
                    BookStoreBookEntity entity = bookEntityList.get(index);
                    // Badges: index 0 gets the first, index 1 the second and index 2 the third.
                    // Later books keep their existing orderResId.
                    if (index < 3) {
                        entity.setOrderResId(index == 0 ? R.drawable.bookstore_rank_num_bg
                                : R.drawable.bookstore_rank_num3_bg);
                    }
                    lastMapEntity.getBooks().add(entity);
                    if (index + 1 < size) {
                        BookStoreBookEntity entity1 = bookEntityList.get(index + 1);
                        if (index + 1 == 1) {
                            entity1.setOrderResId(R.drawable.bookstore_rank_num2_bg);
                        }
                        lastMapEntity.getBooks().add(entity1);
                    }
                    lastMapEntity.setLastModule(isLastModule);
                    // Detects the final row for both odd and even sizes. Example: size 5 gives
                    // rows at 0, 2 and 4, and 4 == size - 1. Size 4 gives rows at 0 and 2, and 2 +
                    // 1 == size - 1.
                    if (index == size - 1 || index + 1 == size - 1) {
                        lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
                        lastMapEntity.setLastItemInModule(true);
                    }
                    mappedEntities.add(lastMapEntity);
                    mapEntities.add(lastMapEntity);
                }
            }
            // The chosen response list is replaced with a new one each time such a section is
            // mapped. A later ranking section of the same kind therefore replaces the earlier
            // section's rows.
            ArrayList<ArrayList<BookStoreMapEntity>> rankMapEntities;
            if (isTopLeapRank) {
                response.setTopLeapRankEntities(new ArrayList<>());
                rankMapEntities = response.getTopLeapRankEntities();
            } else {
                response.setRankingEntities(new ArrayList<>());
                rankMapEntities = response.getRankingEntities();
            }
            final int rankSize = sectionEntity.getRanks().size();
            // Adds one entry per ranking, in ranking order, so entry i matches rank item i. Entry
            // 0 reuses the rows already shown. The others are built here but not added to the
            // visible list. An empty ranking adds an empty list, which keeps the positions
            // aligned.
            for (int i = 0; i < rankSize; i++) {//遍历列表
                if (i == 0) {
                    rankMapEntities.add(mapEntities);
                    continue;
                }
                List<BookStoreBookEntity> items = sectionEntity.getRanks().get(i);
                ArrayList<BookStoreMapEntity> mapEntities1 = new ArrayList<>();//该榜单的推荐项集合
                if (TextUtil.isNotEmpty(items)) {
                    final int size1 = items.size();
                    for (int index = 0; index < size1; index += 2) {//每两本书一项
                        lastMapEntity = new BookStoreMapEntity();
                        lastMapEntity.setItemType(9);
                        lastMapEntity.setPageType(pageType);
                        try {
                            // Rank item i supplies the header. If there is no rank item at that
                            // index, get throws and a default header is used instead.
                            BookStoreSectionHeaderEntity rankSectionHeader = sectionHeader.getRank_items().get(i);
                            rankSectionHeader.setNeedShowBoldLine(showSolidLine);
                            if (isNoTitleRank) {
                                rankSectionHeader.emptyTitle();
                            }
                            lastMapEntity.setSectionHeader(rankSectionHeader);
                        } catch (Exception e) {
                            BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                            defaultHeader.setNeedShowBoldLine(showSolidLine);
                            if (isNoTitleRank) {
                                defaultHeader.emptyTitle();
                            }
                            lastMapEntity.setSectionHeader(defaultHeader);
                        }
                        lastMapEntity.setBooks(new ArrayList<>());
                        if (index < 3) {
                            items.get(index).setOrderResId(index == 0 ? R.drawable.bookstore_rank_num_bg
                                    : R.drawable.bookstore_rank_num3_bg);
                        }
                        lastMapEntity.getBooks().add(items.get(index));
                        if (index + 1 < size1) {
                            if (index + 1 == 1) {
                                items.get(index + 1).setOrderResId(R.drawable.bookstore_rank_num2_bg);
                            }
                            lastMapEntity.getBooks().add(items.get(index + 1));
                        }
                        lastMapEntity.setLastModule(isLastModule);
                        // Later rankings mark their final row with the exposure code but do not
                        // set lastItemInModule.
                        if (index == size1 - 1 || index + 1 == size1 - 1) {
                            lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
                        }
                        mapEntities1.add(lastMapEntity);
                    }
                }
                rankMapEntities.add(mapEntities1);
            }
        } else if ("15".equals(sectionType)) {
            // Without rank items the section yields nothing, and the method returns before any
            // response field is set.
            List<BookStoreSectionHeaderEntity> rankSectionHeaders = sectionHeader.getRank_items();
            if (TextUtil.isEmpty(rankSectionHeaders)) {
                return mappedEntities;
            }
            // Positions are absolute indexes in the response's list. addSections has already
            // appended this section's header item, so startPosition is the index the first item
            // built here will take once the caller appends this list.
            int startPosition = response.getMappedEntities().size();
            // A new record replaces any earlier one, so only the last type-15 section's positions
            // are kept.
            response.setFineBooksDataRecordEntity(new RankRangeRecord());
            //1.精品书籍标题
            String tagId = "";
            if (TextUtil.isNotEmpty(rankSectionHeaders) && rankSectionHeaders.size() > 0) {
                BookStoreSectionHeaderEntity headerEntity = rankSectionHeaders.get(0);
                headerEntity.setNeedShowBoldLine(showSolidLine);
                tagId = headerEntity.getTag_id();
                // Title item 114 holds all the rank headers. The first rank header provides tagId
                // and receives the outer "more" statistics code.
                lastMapEntity = new BookStoreMapEntity();
                lastMapEntity.setItemType(114);
                lastMapEntity.setPageType(pageType);
                headerEntity.setStat_code_more(sectionHeader.getStat_code_more());
                lastMapEntity.setRankItems(rankSectionHeaders);
                lastMapEntity.setLastModule(isLastModule);
                mappedEntities.add(lastMapEntity);
                response.getFineBooksDataRecordEntity().setTitlePosition(startPosition);
            }

            List<BookStoreBookEntity> books1 = sectionEntity.getBooks();
            if (TextUtil.isNotEmpty(books1)) {
                // Example: with 20 items already in the response and the title added,
                // titlePosition is 20, startPosition is 21 and endPosition is 21, because the
                // books go into one container item.
                response.getFineBooksDataRecordEntity().setStartPosition(startPosition + mappedEntities.size());
                final int books1Count = books1.size();
                if (books1Count > 0) {
                    // Container item 128 holds the nested items: the first book alone (116), then
                    // rows of four (115) starting from index 1. Ten books give [0], [1–4], [5–8]
                    // and [9].
                    BookStoreMapEntity entity = new BookStoreMapEntity();
                    entity.setSectionHeader(sectionHeader);
                    entity.setItemType(128);
                    entity.setLastModule(isLastModule);
                    //2.精品书籍推荐项
                    ArrayList<BookStoreMapEntity> fineBooks = new ArrayList<>();
                    lastMapEntity = new BookStoreMapEntity();
                    lastMapEntity.setSectionHeader(sectionHeader);
                    lastMapEntity.setBook(books1.get(0));
                    if (lastMapEntity.getBook() != null) {
                        lastMapEntity.getBook().setIntro(TextUtil.trimStringTwo(lastMapEntity.getBook().getIntro()));
                    }
                    lastMapEntity.setItemType(116);
                    lastMapEntity.setPageType(pageType);
                    fineBooks.add(lastMapEntity);
                    for (int index = 1; index < books1Count; index += 4) {
                        lastMapEntity = new BookStoreMapEntity();
                        lastMapEntity.setSectionHeader(sectionHeader);
                        lastMapEntity.setShowScore(false);
                        lastMapEntity.setItemType(115);
                        // Flags only the first row of four, the one that starts at index 1.
                        lastMapEntity.setFirstItem4BooksInFineModule(index == 1);
                        lastMapEntity.setPageType(pageType);
                        ArrayList<BookStoreBookEntity> booksInFineBooks = new ArrayList<>();
                        BookStoreBookEntity entity2 = books1.get(index);

                        if (entity2 != null) {
                            entity2.setIntro(TextUtil.trimStringTwo(entity2.getIntro()));
                        }
                        booksInFineBooks.add(entity2);
                        if (index + 1 < books1Count) {
                            entity2 = books1.get(index + 1);
                            entity2.setIntro(TextUtil.trimStringTwo(entity2.getIntro()));
                            booksInFineBooks.add(entity2);
                        }
                        if (index + 2 < books1Count) {
                            entity2 = books1.get(index + 2);
                            entity2.setIntro(TextUtil.trimStringTwo(entity2.getIntro()));
                            booksInFineBooks.add(entity2);
                        }
                        if (index + 3 < books1Count) {
                            entity2 = books1.get(index + 3);
                            entity2.setIntro(TextUtil.trimStringTwo(entity2.getIntro()));
                            booksInFineBooks.add(entity2);
                        }
                        lastMapEntity.setBooks(booksInFineBooks);
                        fineBooks.add(lastMapEntity);
                    }
                    // lastMapEntity is at least the single-book item here, so the last nested item
                    // always gets the exposure code.
                    if (lastMapEntity != null) {
                        lastMapEntity.setExposeAndLastItem(sectionHeader.getStat_code_expose());
                    }
                    entity.setEntities(fineBooks);
                    mappedEntities.add(entity);
                    // The container is also stored on the response under the first rank item's tag
                    // id.
                    response.getFineBooksMap().put(tagId,entity);
                    response.getFineBooksDataRecordEntity().setEndPosition(startPosition + mappedEntities.size() - 1);
                }
            }

        } else if ("21".equals(sectionType)) {
            // A single item holding the first book, or no book when the list is empty.
            BookStoreMapEntity entity = new BookStoreMapEntity();
            if (TextUtil.isNotEmpty(books)) {
                entity.setBook(books.get(0));
            }
            entity.setItemType(122);
            entity.setPageType(pageType);
            entity.setLastModule(isLastModule);
            mappedEntities.add(entity);
        } else if ("24".equals(sectionType)) {
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setItemType(125);
            entity.setPageType(pageType);
            // Types 24 and 26 each hand the section's whole book list to one item.
            entity.setBooks(books);
            entity.setLastModule(isLastModule);
            mappedEntities.add(entity);
        } else if ("26".equals(sectionHeader.getSection_type())) {
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setItemType(132);
            entity.setPageType(pageType);
            entity.setBooks(sectionEntity.getBooks());
            entity.setLastModule(isLastModule);
            mappedEntities.add(entity);
        } else if ("29".equals(sectionHeader.getSection_type())) {
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setPageType(pageType);
            entity.setLastModule(isLastModule);
            entity.setItemType(133);
            if (TextUtil.isNotEmpty(books)) {
                // Only the first book is used, and it is flagged so its tag shows without a title.
                BookStoreBookEntity firstEntity = books.get(0);
                firstEntity.setTagNoTitle(true);
                entity.setBook(firstEntity);
            }
            mappedEntities.add(entity);
        } else if ("30".equals(sectionHeader.getSection_type())) {
            // Banners inside a section get the page-level banner statistics codes from the
            // response data, the same codes addBanners uses. With no banners, nothing is added.
            List<BookStoreBannerEntity> bannerList = sectionEntity.getBanners();
            if (TextUtil.isNotEmpty(bannerList)) {
                BookStoreMapEntity entity = new BookStoreMapEntity();
                entity.setPageType(pageType);
                entity.setLastModule(isLastModule);
                entity.setItemType(135);
                entity.setSectionHeader(sectionHeader);
                for (BookStoreBannerEntity bannerEntity : bannerList) {
                    bannerEntity.setBannersStatisticalCode(response.getData().getBanners_statistical_code());
                    bannerEntity.setBannersStatisticalCodeNew(response.getData().getBanners_stat_code());
                }
                entity.setBanners(bannerList);
                mappedEntities.add(entity);
            }
        } else if ("33".equals(sectionHeader.getSection_type())) {
            if (TextUtil.isNotEmpty(books)) {
                BookStoreMapEntity mapEntity = new BookStoreMapEntity();
                mapEntity.setPageType(pageType);
                mapEntity.setLastModule(isLastModule);
                mapEntity.setSectionHeader(sectionHeader);
                mapEntity.setItemType(140);
                mapEntity.setBook(books.get(0));
                mappedEntities.add(mapEntity);

                if (books.size() > 1) {
                    BookStoreMapEntity mapEntity2 = new BookStoreMapEntity();
                    mapEntity2.setPageType(pageType);
                    mapEntity2.setLastModule(isLastModule);
                    mapEntity2.setSectionHeader(sectionHeader);
                    mapEntity2.setItemType(141);
                    int start = 1;
                    // Books 1 and 2 form the first row. When there are at least four books, a
                    // second row covers books 3 and 4. For 5 books the items are [0], [1,2] and
                    // [3,4].
                    int end = Math.min(books.size(), 3);
                    mapEntity2.setBooks(books.subList(start, end));
                    mappedEntities.add(mapEntity2);
                }

                // With exactly four books this row holds only book 3. A sixth or later book is
                // never shown.
                if (books.size() >= 4) {
                    int size = Math.min(books.size(), 5);
                    int start = 3;
                    BookStoreMapEntity mapEntity2 = new BookStoreMapEntity();
                    mapEntity2.setPageType(pageType);
                    mapEntity2.setLastModule(isLastModule);
                    mapEntity2.setSectionHeader(sectionHeader);
                    mapEntity2.setItemType(141);
                    mapEntity2.setBooks(books.subList(start, size));
                    mapEntity2.setLastItemInModule(true);
                    mappedEntities.add(mapEntity2);
                }
            }
        }
        return mappedEntities;
    }

    /**
     * Cycles through the flow background colors by index; for example, with five colors index 7
     * picks position 2. An empty list falls back to a fixed color.
     */
    public int getFlowSolidColor(int index) {
        if (getFlowBgColors().size() > 0) {
            int position = index % getFlowBgColors().size();
            return getFlowBgColors().get(position);
        } else {
            return Color.parseColor("#E5EBFA");
        }
    }

    /**
     * Parses the string-array resource once and keeps the result. Color.parseColor throws
     * IllegalArgumentException for an entry it cannot parse.
     */
    public List<Integer> getFlowBgColors() {
        if (flowBgColors == null) {
            flowBgColors = new ArrayList<>();
            String[] colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_flow_bg_color);
            for (String color : colors) {
                flowBgColors.add(Color.parseColor(color));
            }
        }
        return flowBgColors;
    }

    /**
     * Cycles through the text colors the same way as getFlowSolidColor, with its own fallback
     * color.
     */
    public int getFlowTextColor(int index) {
        if (getFlowTextColors().size() > 0) {
            int position = index % getFlowTextColors().size();
            return getFlowTextColors().get(position);
        } else {
            return Color.parseColor("#243B6E");
        }
    }

    public List<Integer> getFlowTextColors() {
        if (flowTextColors == null) {
            flowTextColors = new ArrayList<>();
            String[] colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_flow_text_color);
            for (String color : colors) {
                flowTextColors.add(Color.parseColor(color));
            }
        }
        return flowTextColors;
    }

    /**
     * Returns the longest non-empty title. Ties keep the earlier title, and a null or empty list
     * returns the empty string.
     */
    public final String getLongestTitle(List<BookStoreBookEntity> book_list) {
        String longestTitle = "";
        if (TextUtil.isNotEmpty(book_list)) {
            for (BookStoreBookEntity bookStoreBookEntity : book_list) {
                String title = bookStoreBookEntity.getTitle();
                if (TextUtil.isNotEmpty(title)) {
                    if (longestTitle.length() < title.length()) {
                        longestTitle = title;
                    }
                }
            }
        }
        return longestTitle;
    }

    /**
     * Cycles through the onebook background palette by index, with a fixed fallback color when the
     * palette is empty.
     */
    public int getOnebookSolidColor(int index, String id) {
        if (getOnebookBgColors(id).size() > 0) {
            int position = index % getOnebookBgColors(id).size();
            return getOnebookBgColors(id).get(position);
        } else {
            return Color.parseColor("#6B8E6A");
        }
    }

    /**
     * On the first call, picks a resource array by id: "3", "2" and "5" each have their own, while
     * "4" and any other value share one. The parsed colors are cached, and later calls ignore id.
     * Switching on a String needs a non-null id on that first call.
     */
    public List<Integer> getOnebookBgColors(String id) {
        if (onebookBgColors == null) {
            onebookBgColors = new ArrayList<>();
            String[] colors;
            switch (id) {
                case "3":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_female_onebook_bg_color);
                    break;
                case "2":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_male_onebook_bg_color);
                    break;
                case "5":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_young_onebook_bg_color);
                    break;
                case "4":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_publish_onebook_bg_color);
                    break;
                default:
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_publish_onebook_bg_color);
                    break;
            }
            for (String color : colors) {
                onebookBgColors.add(Color.parseColor(color));
            }
        }
        return onebookBgColors;
    }

    /**
     * Cycles through the onebook text palette by index, with its own fallback color.
     */
    public int getOnebookTextColor(int index, String id) {
        if (getOnebookTextColors(id).size() > 0) {
            int position = index % getOnebookTextColors(id).size();
            return getOnebookTextColors(id).get(position);
        } else {
            return Color.parseColor("#E7F5EC");
        }
    }

    /**
     * Works like getOnebookBgColors for the text-color arrays, with the same id rules and its own
     * cache.
     */
    public List<Integer> getOnebookTextColors(String id) {
        if (onebookTextColors == null) {
            onebookTextColors = new ArrayList<>();
            String[] colors;
            switch (id) {
                case "3":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_female_onebook_text_color);
                    break;
                case "2":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_male_onebook_text_color);
                    break;
                case "5":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_young_onebook_text_color);
                    break;
                case "4":
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_publish_onebook_text_color);
                    break;
                default:
                    colors = AppContextHolder.getContext().getResources().getStringArray(R.array.book_store_publish_onebook_text_color);
                    break;
            }
            for (String color : colors) {
                onebookTextColors.add(Color.parseColor(color));
            }
        }
        return onebookTextColors;
    }

    /**
     * 添加banner
     *
     * @param response      元数据
     * @param mappedEntities map后的书城cell数据
     */
    public final void addBanners(BookStoreResponse response, ArrayList<BookStoreMapEntity> mappedEntities) {
        // Adds one item holding all top banners, after copying the page-level statistics codes
        // onto each banner. Its type comes from originalArea first, then from the data id. "3",
        // "2", "4" and "5" each map to their own type, and any other id gets 109.
        if (response.getData().getBanners() != null && response.getData().getBanners().size() > 0) {
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setPageType(pageType);
            entity.setBanners(response.getData().getBanners());
            if (entity.getBanners() != null) {
                for (BookStoreBannerEntity bannerEntity : entity.getBanners()) {
                    bannerEntity.setBannersStatisticalCode(response.getData().getBanners_statistical_code());
                    bannerEntity.setBannersStatisticalCodeNew(response.getData().getBanners_stat_code());
                }
            }
            if (originalArea) {
                entity.setItemType(126);
            } else if ("3".equals(response.getData().getId())) {
                entity.setItemType(107);
            } else if ("2".equals(response.getData().getId())) {
                entity.setItemType(106);
            } else if ("4".equals(response.getData().getId())) {
                entity.setItemType(108);
            } else if ("5".equals(response.getData().getId())) {
                entity.setItemType(110);
            } else {
                entity.setItemType(109);
            }
            mappedEntities.add(entity);
        }
    }

    /**
     * Returns this so the call can be chained. Set it before mapping, because every item copies
     * the value.
     */
    public BookStoreMapper setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    /**
     * Maps sections on their own by wrapping them in a throwaway response, so no banners,
     * navigations, marker item or counted flags are added. Returns null, not an empty list, for
     * null or empty input. It leaves sectionsOnly true, which keeps bold lines off header items
     * until mapResponse runs again. Side lists built along the way, such as rankings and fine
     * books, stay on the throwaway response.
     */
    public ArrayList<BookStoreMapEntity> mapSections(List<BookStoreSectionEntity> sectionEntities) {
        if (TextUtil.isEmpty(sectionEntities)) {
            return null;
        }
        BookStoreResponse response = new BookStoreResponse();
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        response.setMappedEntities(mappedEntities);
        BookStoreDataEntity bookStoreDataEntity = new BookStoreDataEntity();
        bookStoreDataEntity.setSections(sectionEntities);
        response.setData(bookStoreDataEntity);
        sectionsOnly = true;
        addSections(response, mappedEntities);
        return response.getMappedEntities();
    }

    /**
     * Sets both counted flags on every item. A null or empty list is ignored.
     */
    public final void markCounted(ArrayList<BookStoreMapEntity> mappedEntities) {
        if (TextUtil.isEmpty(mappedEntities)) {
            return;
        }
        for (BookStoreMapEntity entity : mappedEntities) {
            entity.setCounted(true);
            entity.setRealTimeCounted(true);
        }
    }

    /**
     * Records the list size before adding, so the start position is the marker's own index; for
     * example, 12 items give position 12. An empty list gets no marker.
     */
    public void addHighScoreMarker(BookStoreResponse response) {
        if (response == null || TextUtil.isEmpty(response.getMappedEntities())) {
            return;
        }
        ArrayList<BookStoreMapEntity> mappedEntities = response.getMappedEntities();
        response.setHighScoreStartPosition(response.getMappedEntities().size());
        BookStoreMapEntity entity = new BookStoreMapEntity();
        entity.setPageType(pageType);
        entity.setItemType(105);
        entity.setItemSubType(0);
        mappedEntities.add(entity);
    }

    /**
     * Adds one item holding all navigations after copying both navigation statistics codes onto
     * each one. The type is 103 when navigations_type is "4" and 101 otherwise.
     */
    public final void addNavigations(BookStoreResponse response, ArrayList<BookStoreMapEntity> mappedEntities) {
        if (response.getData().getNavigations() != null && response.getData().getNavigations().size() > 0) {
            BookStoreMapEntity entity = new BookStoreMapEntity();
            entity.setPageType(pageType);
            entity.setNavigations(response.getData().getNavigations());
            for (BookStoreNavigationEntity navigation : entity.getNavigations()) {
                navigation.setModuleStatisticCode(response.getData().getNavigations_statistical_code());
                navigation.setModuleStatisticCodeNew(response.getData().getNavigations_stat_code());
            }
            if ("4".equals(response.getData().getNavigations_type())) {
                entity.setItemType(103);
            } else {
                entity.setItemType(101);
            }
            mappedEntities.add(entity);
        }
    }

    /**
     * For each valid section, appends a header item when buildSectionHeaderEntity returns one,
     * then the section's content items. isLastModule is always false here, and the data id selects
     * the onebook palette.
     */
    public void addSections(BookStoreResponse response, ArrayList<BookStoreMapEntity> mappedEntities) {
        List<BookStoreSectionEntity> sectionEntities = response.getData().getSections();
        if (sectionEntities != null && sectionEntities.size() > 0) {
            for (int sectionIndex = 0; sectionIndex < sectionEntities.size(); sectionIndex++) {
                BookStoreSectionEntity sectionEntity = sectionEntities.get(sectionIndex);

                if (!isValidSection(sectionEntity)) {
                    continue;
                }
                // The bold line is always on in the book store. Elsewhere it is off only for the
                // first section in the source list. The index counts invalid sections too, so if
                // section 0 is skipped, section 1 still gets the line.
                boolean showSolidLine = true;
                if (!bookStore) {
                    if (!(sectionIndex > 0)) {
                        showSolidLine = false;
                    }
                }
                // Set before the type-30 check below. buildSectionHeaderEntity and
                // buildSectionEntities set it again with the final value.
                sectionEntity.getSection_header().setNeedShowBoldLine(showSolidLine);
                String type = sectionEntity.getSection_header().getSection_type();
                if (TextUtil.isNotEmpty(mappedEntities)) {
                    BookStoreMapEntity lastMapEntity = mappedEntities.get(mappedEntities.size() - 1);
                    // After a type-30 banner section, the next section gets no bold line. A
                    // type-33 section that follows also hides the banner item's bottom line.
                    if (lastMapEntity != null && lastMapEntity.getSectionHeader() != null && "30".equals(lastMapEntity.getSectionHeader().getSection_type())) {
                        showSolidLine = false;
                        if ("33".equals(type)) {
                            lastMapEntity.setHideBottomLine(true);
                        }
                    }
                }

                BookStoreMapEntity entity = buildSectionHeaderEntity(response, sectionEntity, showSolidLine);
                // A 104 header that directly follows a type-110 item hides its bottom line.
                if (entity != null && entity.getItemType() == 104 && TextUtil.isNotEmpty(mappedEntities)) {
                    BookStoreMapEntity last = mappedEntities.get(mappedEntities.size() - 1);
                    entity.setHideBottomLine(last != null && last.getItemType() == 110);
                }
                if (entity != null) {
                    entity.setLastModule(false);
                    mappedEntities.add(entity);
                }

                // section item数据
                ArrayList<BookStoreMapEntity> sectionEntities2 = buildSectionEntities(response, sectionEntity, response.getData().getId(), false, showSolidLine);
                if (sectionEntities2.size() > 0) {
                    mappedEntities.addAll(sectionEntities2);
                }
            }
        }
    }

    /**
     * Requires a header with a non-empty type and at least one non-empty list among books,
     * banners, ranks, comments and topics. It does not check that the non-empty list is the one
     * the section's type uses.
     */
    public boolean isValidSection(BookStoreSectionEntity sectionEntity) {
        return sectionEntity.getSection_header() != null
                && TextUtil.isNotEmpty(sectionEntity.getSection_header().getSection_type())
                && (TextUtil.isNotEmpty(sectionEntity.getBooks()) || TextUtil.isNotEmpty(sectionEntity.getBanners())
                || TextUtil.isNotEmpty(sectionEntity.getRanks()) ||  TextUtil.isNotEmpty(sectionEntity.getComment_list()) ||
                TextUtil.isNotEmpty(sectionEntity.getTopic_list()));
    }

    /**
     * Builds the header item for a section, or returns null for types 1, 22, 29, 30 and 33, whose
     * content carries its own heading. Rank-style headers (type 13 and no-title ranks) and type 15
     * borrow their first rank item's header and write the outer titles onto the rank items. The
     * type checks at the end settle the item type.
     */
    public BookStoreMapEntity buildSectionHeaderEntity(@NonNull BookStoreResponse response, @NonNull BookStoreSectionEntity sectionEntity, boolean showSolidLine) {
        BookStoreSectionHeaderEntity headerEntity = sectionEntity.getSection_header();
        if (headerEntity == null) {
            return null;
        }
        headerEntity.setNeedShowBoldLine(showSolidLine);

        String type = headerEntity.getSection_type();
        // 这些类型不单独生成标题项
        if ("1".equals(type)) {
            return null;
        } else if ("22".equals(type)) {
            return null;
        } else if ("30".equals(type)) {
            return null;
        } else if ("33".equals(type)) {
            return null;
        } else if ("29".equals(sectionEntity.getSection_header().getSection_type())) {
            return null;
        }
        BookStoreMapEntity entity = new BookStoreMapEntity();

        // Any section flagged as a no-title rank takes this branch, whatever its type.
        if ("13".equals(type) || headerEntity.isNoTitleRank()) {
            boolean isNoTitleRank = headerEntity.isNoTitleRank();
            try {
                BookStoreSectionHeaderEntity rankHeaderEntity = headerEntity.getRank_items().get(0);
                rankHeaderEntity.setNeedShowBoldLine(showSolidLine);
                entity.setSectionHeader(rankHeaderEntity);
            } catch (Exception e) {
                BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                defaultHeader.setNeedShowBoldLine(showSolidLine);
                entity.setSectionHeader(defaultHeader);
            }
            // No-title ranks clear the title and leave the item type as constructed. Other ranks
            // copy the outer titles and get 104, which the final type checks may still change.
            if (isNoTitleRank) {
                entity.getSectionHeader().emptyTitle();
            } else {
                entity.getSectionHeader().setSection_right_title(headerEntity.getSection_right_title());
                entity.getSectionHeader().setSection_right_image(headerEntity.getSection_right_image());
                entity.getSectionHeader().setSection_title(headerEntity.getSection_title());
                entity.setItemType(104);
            }
            entity.getSectionHeader().setSection_type(type);
            entity.setPageType(pageType);

            // Replaced for each such header, so the list reflects the last rank-style section
            // mapped. Each rank item gets a title item whose header object is the rank item
            // itself, so the outer titles end up written onto the rank items.
            response.setRankingTitleEntities(new ArrayList<>());
            if (TextUtil.isNotEmpty(headerEntity.getRank_items())) {
                int size = headerEntity.getRank_items().size();
                for (int index = 0; index < size; index ++) {
                    BookStoreSectionHeaderEntity rankSectionHeader = headerEntity.getRank_items().get(index);
                    rankSectionHeader.setNeedShowBoldLine(showSolidLine);
                    BookStoreMapEntity mapEntity = new BookStoreMapEntity();
                    mapEntity.setSectionHeader(rankSectionHeader);
                    mapEntity.setPageType(pageType);
                    if (isNoTitleRank) {
                        mapEntity.getSectionHeader().emptyTitle();
                    } else {
                        mapEntity.setItemType(104);
                        mapEntity.getSectionHeader().setSection_right_title(headerEntity.getSection_right_title());
                        mapEntity.getSectionHeader().setSection_right_image(headerEntity.getSection_right_image());
                        mapEntity.getSectionHeader().setSection_title(headerEntity.getSection_title());
                    }
                    mapEntity.getSectionHeader().setSection_type(type);
                    response.getRankingTitleEntities().add(mapEntity);
                }
            }
        } else if ("15".equals(type)) {
            // Same fallback as above: a missing or empty rank list gives a default header.
            try {
                BookStoreSectionHeaderEntity rankHeaderEntity = headerEntity.getRank_items().get(0);
                rankHeaderEntity.setNeedShowBoldLine(showSolidLine);
                entity.setSectionHeader(rankHeaderEntity);
            } catch (Exception e) {
                BookStoreSectionHeaderEntity defaultHeader = new BookStoreSectionHeaderEntity();
                defaultHeader.setNeedShowBoldLine(showSolidLine);
                entity.setSectionHeader(defaultHeader);
            }
            entity.getSectionHeader().setSection_right_title(headerEntity.getSection_right_title());
            entity.getSectionHeader().setSection_right_image(headerEntity.getSection_right_image());
            entity.getSectionHeader().setSection_title(headerEntity.getSection_title());
            entity.getSectionHeader().setSection_type(type);
            entity.getSectionHeader().setStat_code_more(headerEntity.getStat_code_more());
            entity.setPageType(pageType);
            if (TextUtil.isNotEmpty(headerEntity.getRank_items())) {
                int sectionHeaderSize = headerEntity.getRank_items().size();
                // Copies the outer titles, type, "more" statistics code and jump url onto every
                // rank item's header object. The type-15 content items built later therefore see
                // these values.
                for (int i = 0; i < sectionHeaderSize; i++) {
                    BookStoreSectionHeaderEntity headerEntity1 = headerEntity.getRank_items().get(i);
                    headerEntity1.setNeedShowBoldLine(showSolidLine);
                    BookStoreMapEntity entity1 = new BookStoreMapEntity();
                    entity1.setSectionHeader(headerEntity1);
                    entity1.setItemType(104);
                    entity1.setPageType(pageType);
                    entity1.getSectionHeader().setSection_right_title(headerEntity.getSection_right_title());
                    entity1.getSectionHeader().setSection_right_image(headerEntity.getSection_right_image());
                    entity1.getSectionHeader().setSection_title(headerEntity.getSection_title());
                    entity1.getSectionHeader().setSection_type(type);
                    entity1.getSectionHeader().setStat_code_more(headerEntity.getStat_code_more());
                    entity1.getSectionHeader().setJump_url(headerEntity.getJump_url());
                }
            }
        } else {
            entity.setSectionHeader(headerEntity);
        }

        // The final type is chosen here: 21 becomes 121; 23 becomes 124, with its header limited
        // to three lines and closed; 27 becomes 131, holding the first book. Any other section
        // that is not a no-title rank gets 104 in the book store and 129 elsewhere, which replaces
        // the 104 set above for type 13 when bookStore is false.
        if ("21".equals(type)) {
            entity.setItemType(121);
        } else if ("23".equals(type)) {
            entity.setItemType(124);
            headerEntity.setLimitLines(3);
            headerEntity.setOpen(false);

        } else if ("27".equals(headerEntity.getSection_type())) {
            entity.setItemType(131);
            List<BookStoreBookEntity> books = sectionEntity.getBooks();
            if (TextUtil.isNotEmpty(books)) {
                entity.setBook(books.get(0));
            }
        } else if (!headerEntity.isNoTitleRank()) {
            entity.setItemType(bookStore ? 104 : 129);
        }
        entity.setPageType(pageType);
        // Section-only mapping drops the bold line from whichever header the item ended up with.
        if (sectionsOnly && entity.getSectionHeader() != null) {
            entity.getSectionHeader().setNeedShowBoldLine(false);
        }
        return entity;
    }

    public void setBookStore(boolean bookStore) {
        this.bookStore = bookStore;
    }

    public void setOriginalArea(boolean originalArea) {
        this.originalArea = originalArea;
    }

    /**
     * Returns a value in [0, max), or 0 when max is zero or negative. nextInt throws only for a
     * non-positive bound, which the check above already excludes.
     */
    public final int randomIndex(int max) {
        if (max <= 0) {
            return 0;
        }
        try {
            return random.nextInt(max);
        } catch (Exception ignore) {
            return 0;
        }
    }

    public void setYoungBookStore(boolean youngBookStore) {
        this.youngBookStore = youngBookStore;
    }

    /**
     * Static, so it needs no mapper state. It reads the dislike id list from preferences on every
     * call and scans it linearly. A missing list means no book is disliked, and a null bookId
     * never matches.
     */
    public static boolean isDislikedBook(String bookId) {
        ArrayList<String> ids = (ArrayList<String>) ReaderPreferences.get("BOOKSTORE_DISLIKE_BOOK_IDS");
        boolean isDislikedBook = false;
        if (ids != null) {
            for (String likeBookId : ids) {
                if (likeBookId.equals(bookId)) {
                    isDislikedBook = true;
                    break;
                }
            }
        }
        return isDislikedBook;
    }
}
