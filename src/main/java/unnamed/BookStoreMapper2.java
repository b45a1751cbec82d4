/*
 * Turns a book store response into the flat list of typed entities the store list shows, as an
 * RxJava mapping step. apply passes responses that have data to mapResponse, which has
 * addSectionEntities walk the sections in order. Each section gets a header entity from
 * buildSectionHeaderEntity and content entities from mapSection, and appendEndEntity then closes
 * the list with a footer. The static preferenceSelected flag is shared by every instance and
 * decides whether the preference picker row is emitted, while pageType is stamped on most entities
 * built here.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookStoreMapper2 implements Function<BookStoreResponse, BookStoreResponse> {
    /**
     * Static, so setPreferenceSelected on one mapper changes the output of all of them; while
     * true, the preference select module yields no row.
     */
    public static boolean preferenceSelected;
    public String pageType = "0";

    /**
     * Scans the id list stored under the dislike preference key one entry at a time. It returns
     * false when nothing is stored or the id is absent, and a null bookId never matches.
     */
    public static boolean isDislikedBook(String bookId) {
        List<String> disliked = (ArrayList<String>) ReaderPreferences.get("BOOKSTORE_DISLIKE_BOOK_IDS");
        if (disliked == null) {
            return false;
        }
        for (String id : disliked) {
            if (id.equals(bookId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public BookStoreResponse apply(@NonNull BookStoreResponse response) throws Exception {
        LogCat.i("BookStore mapping", Thread.currentThread().getName());
        // Responses without data pass through unchanged, so no mapped list is attached to them.
        if (response.getData() != null) {
            return mapResponse(response);
        }
        return response;
    }

    public BookStoreResponse mapResponse(@NonNull BookStoreResponse response) {
        ArrayList<BookStoreMapEntity> mappedEntities = new ArrayList<>();
        // The list is attached before it is filled; addSectionEntities fills it and
        // appendEndEntity then adds the footer.
        response.setMappedEntities(mappedEntities);
        addSectionEntities(response, mappedEntities);
        appendEndEntity(response);

        // Entities built from data that did not come from the network carry both counted flags.
        if (!response.isNetData()) {
            markAllCounted(response.getMappedEntities());
        }
        return response;
    }

    /**
     * Builds the content rows of one section by its type: "3" gives one row per book, "26" one row
     * holding the whole book list (item 132), and "29" one row with the first book (item 133). Any
     * other type gives an empty list. addSectionEntities passes isLastModule as false.
     */
    public ArrayList<BookStoreMapEntity> mapSection(BookStoreSectionEntity sectionEntity, final boolean isLastModule, final boolean
            isRemovedTitle) {
        BookStoreSectionHeaderEntity sectionHeader = sectionEntity.getSection_header();
        sectionHeader.setNeedShowBoldLine(isRemovedTitle);
        String sectionType = sectionHeader.getSection_type();

        ArrayList<BookStoreMapEntity> sectionEntities = new ArrayList<>();
        List<BookStoreBookEntity> bookList = sectionEntity.getBooks();
        int bookCount = 0;
        if (TextUtil.isNotEmpty(bookList)) {
            bookCount = bookList.size();
        }

        if ("3".equals(sectionType)) {
            BookStoreMapEntity theLastBous = null;
            for (int i = 0; i < bookCount; i++) {
                BookStoreBookEntity book = bookList.get(i);
                // Disliked books are skipped, but i still counts them, so if book 0 is disliked no
                // row receives the exposure code below.
                if (isDislikedBook(book.getId())) {
                    continue;
                }

                BookStoreMapEntity bouns = new BookStoreMapEntity();
                theLastBous = bouns;
                if (isLastModule && i == 0) {
                    bouns.setStat_code_expose(sectionHeader.getStat_code_expose());
                }
                // Book-list style rows (item 137) are marked counted up front and store the
                // longest nested title, e.g. nested titles "ab" and "xyz" give "xyz".
                if (book.isBookListStyle()) {
                    bouns.setRealTimeCounted(true);
                    bouns.setCounted(true);
                    bouns.setItemType(137);
                    String longestTitle = getLongestTitle(book.getBook_list());
                    book.setMaxLengthTitle(longestTitle);
                } else {
                    bouns.setItemType(3);
                }
                bouns.setPageType(pageType);
                bouns.setSectionHeader(sectionHeader);
                bouns.setBook(book);
                bouns.setShowDislike(true);
                if (bouns.getBook() != null) {
                    bouns.getBook().setIntro(TextUtil.trimStringTwo(bouns.getBook().getIntro()));
                }
                // Comma-separated tags become a list, e.g. "fantasy,hot" gives two tags; a missing
                // or empty tag string leaves ptags null.
                if (bouns.getBook() != null && TextUtil.isNotEmpty(bouns.getBook().getPtags())) {
                    bouns.setPtags(Arrays.asList(bouns.getBook().getPtags().split(",")));
                } else {
                    bouns.setPtags(null);
                }
                bouns.setLastModule(isLastModule);
                sectionEntities.add(bouns);
            }
            // Only the last row that survived the dislike filter is flagged, so a section whose
            // books are all disliked flags nothing.
            if (!isLastModule && theLastBous != null) {
                theLastBous.setLastItemInModule(true);
            }
        } else if ("26".equals(sectionHeader.getSection_type())) {
            BookStoreMapEntity bouns = new BookStoreMapEntity();
            bouns.setItemType(132);
            bouns.setPageType(pageType);
            bouns.setBooks(sectionEntity.getBooks());
            bouns.setLastModule(isLastModule);
            sectionEntities.add(bouns);
        } else if ("29".equals(sectionHeader.getSection_type())) {
            BookStoreMapEntity bouns = new BookStoreMapEntity();
            bouns.setPageType(pageType);
            bouns.setLastModule(isLastModule);
            bouns.setItemType(133);
            // The row is added even when there are no books, and then it carries no book.
            if (TextUtil.isNotEmpty(bookList)) {
                BookStoreBookEntity book = bookList.get(0);
                book.setTagNoTitle(true);
                bouns.setBook(book);
            }
            sectionEntities.add(bouns);
        }
        return sectionEntities;
    }


    /**
     * Returns null when the header is missing, the type is "29", or a header of any type but "27"
     * has an empty title. Type "27" becomes item 131 carrying the first book even with an empty
     * title, and other titled headers become item 104.
     */
    public BookStoreMapEntity buildSectionHeaderEntity(@NonNull BookStoreSectionEntity sectionEntity, boolean isRemovedTitle) {
        BookStoreSectionHeaderEntity sectionHeader = sectionEntity.getSection_header();
        if (sectionHeader == null) {
            return null;
        }

        sectionHeader.setNeedShowBoldLine(isRemovedTitle);
        String sectionType = sectionHeader.getSection_type();
        if ("29".equals(sectionType)) {
            return null;
        }

        BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
        bookStoreMapEntity.setSectionHeader(sectionHeader);

        if ("27".equals(sectionType)) {
            bookStoreMapEntity.setItemType(131);
            List<BookStoreBookEntity> bookList = sectionEntity.getBooks();
            if (TextUtil.isNotEmpty(bookList)) {
                bookStoreMapEntity.setBook(bookList.get(0));
            }
        } else if (TextUtil.isEmpty(sectionHeader.getSection_title())) {
            return null;
        } else {
            bookStoreMapEntity.setItemType(104);
        }

        bookStoreMapEntity.setPageType(pageType);
        return bookStoreMapEntity;
    }

    /**
     * Keeps the first strictly longer non-empty title, so ties go to the earlier book: "ab","cd"
     * gives "ab". A null or empty list yields "".
     */
    public final String getLongestTitle(List<BookStoreBookEntity> bookList) {
        String longestTitle = "";
        if (TextUtil.isNotEmpty(bookList)) {
            for (BookStoreBookEntity book : bookList) {
                String title = book.getTitle();
                if (TextUtil.isNotEmpty(title) && longestTitle.length() < title.length()) {
                    longestTitle = title;
                }
            }
        }
        return longestTitle;
    }

    public final void markAllCounted(ArrayList<BookStoreMapEntity> entities) {
        if (TextUtil.isEmpty(entities)) {
            return;
        }
        for (BookStoreMapEntity bookStoreMapEntity : entities) {
            bookStoreMapEntity.setCounted(true);
            bookStoreMapEntity.setRealTimeCounted(true);
        }
    }

    /**
     * With no rows, nothing is added and the high score position is left unchanged. With 5 rows,
     * the position becomes 5 and the footer (item 105, sub type 0) lands at index 5.
     */
    public void appendEndEntity(BookStoreResponse response) {
        if (response.getMappedEntities().size() < 1) {
            return;
        }
        response.setHighScoreStartPosition(response.getMappedEntities().size());
        BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
        bookStoreMapEntity.setPageType(pageType);
        bookStoreMapEntity.setItemType(105);
        bookStoreMapEntity.setItemSubType(0);
        response.getMappedEntities().add(bookStoreMapEntity);
    }

    /**
     * Walks sections in order. isRemovedTitle is true for every index after 0 and is counted over
     * the raw list, so skipped sections still advance it.
     */
    public void addSectionEntities(BookStoreResponse bookStoreResponse, ArrayList<BookStoreMapEntity> destBookEntities) {
        if (bookStoreResponse == null || bookStoreResponse.getData() == null) {
            return;
        }
        List<BookStoreSectionEntity> sections = bookStoreResponse.getData().getSections();
        if (sections == null || sections.size() <= 0) {
            return;
        }
        boolean existClassicModule = false;
        for (int i = 0; i < sections.size(); i++) {
            BookStoreSectionEntity section = sections.get(i);
            if (section == null || section.getSection_header() == null || !section.getSection_header().isValidHeader()) {
                continue;
            }
            final boolean isRemovedTitle = i > 0;
            BookStoreSectionHeaderEntity sectionHeader = section.getSection_header();
            sectionHeader.setNeedShowBoldLine(isRemovedTitle);

            // A classic module becomes one item 1 row carrying its whole book list; without books
            // it adds nothing.
            if (sectionHeader.isClassicModule()) {
                if (TextUtil.isNotEmpty(section.getBooks())) {
                    existClassicModule = true;
                    BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
                    bookStoreMapEntity.setSectionHeader(sectionHeader);
                    bookStoreMapEntity.setItemType(1);
                    bookStoreMapEntity.setPageType(pageType);
                    bookStoreMapEntity.setBooks(section.getBooks());
                    bookStoreMapEntity.setLastModule(false);
                    destBookEntities.add(bookStoreMapEntity);
                }
            } else if (sectionHeader.isPreferenceSelectModule()) {
                // The picker row (item 138) is emitted only while no preference is selected, and
                // it carries no pageType.
                if (!preferenceSelected) {
                    BookStoreMapEntity bookStoreMapEntity = new BookStoreMapEntity();
                    bookStoreMapEntity.setItemType(138);
                    bookStoreMapEntity.setSectionHeader(sectionHeader);
                    destBookEntities.add(bookStoreMapEntity);
                }
            } else if (isSectionMappable(section)) {
                // At index 0 with no classic module before it, the title is blanked.
                // buildSectionHeaderEntity then returns null for every type but "27", so this
                // section shows content with no title row.
                if (!existClassicModule && !isRemovedTitle) {
                    sectionHeader.setSection_title("");
                }
                BookStoreMapEntity bookStoreMapEntity = buildSectionHeaderEntity(section, isRemovedTitle);
                if (bookStoreMapEntity != null) {
                    bookStoreMapEntity.setLastModule(false);
                    destBookEntities.add(bookStoreMapEntity);
                }

                // Within a section, any header row is added before that section's content rows.
                ArrayList<BookStoreMapEntity> sectionEntities = mapSection(section, false, isRemovedTitle);
                if (sectionEntities.size() > 0) {
                    destBookEntities.addAll(sectionEntities);
                }
            }
        }
    }

    /**
     * 章节是否转化
     */
    public boolean isSectionMappable(BookStoreSectionEntity section) {
        // A section qualifies with a non-empty type and either books or ranks; ranks alone are
        // enough here, though mapSection builds rows from books only.
        return section != null && section.getSection_header() != null &&
                TextUtil.isNotEmpty(section.getSection_header().getSection_type()) &&
                (TextUtil.isNotEmpty(section.getBooks())
                        || TextUtil.isNotEmpty(section.getRanks()));
    }

    public static void setPreferenceSelected(boolean selected) {
        preferenceSelected = selected;
    }

}
