/*
 * Turns a book-detail response into the flat list of typed display items that the detail page
 * renders, and records where some blocks of that list start and end. When the response carries
 * data, apply hands it to mapDetail, which clears the response's own item list and has
 * mapDetailEntities refill it in a fixed order: book info, optional activity, optional author,
 * optional comments, the first-chapter preview, the recommended-book sections and a footer, with
 * separator items between blocks. The current book, the first-chapter bounds and the start of the
 * recommendations are kept in fields, so buildFirstChapterEntities and getBottomBookCount can work
 * from the last mapped response. An instance's fields therefore describe only the most recently
 * mapped response.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.detail.model.response.BookDetailMapEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取响应数据，并映射为多种itemType的数据。
 *
 */

@NBSInstrumented
public class BookDetailMapper implements Function<BookDetailResponse, BookDetailResponse> {
    /**
     * Book of the last mapped response, set by mapDetailEntities; buildFirstChapterEntities reads
     * it, so that method returns null until a response with a book has been mapped.
     */
    public BookDetailResponse.DataBean.BookBean book;
    // 底部为你推荐在列表中的起始位置
    public int bottomBooksPosition;
    /**
     * Created on the first mapStoreSections call that has sections, then reused for later calls.
     */
    public BookStoreResponseMapper storeMapper;
    /**
     * Minimum total character count of the trailing paragraphs that are moved under the expand
     * button when the preview is cut.
     */
    public static final int MIN_TAIL_LENGTH = 80;
    /**
     * Collapses runs of two or more line breaks into one, so blank lines don't turn into empty
     * paragraph items.
     */
    public static final String NEWLINES_REGEX = "\n{2,}";
    public static final String NEWLINE = "\n";
    /**
     * Number of first-chapter characters shown before the chapter is expanded.
     */
    public static final int MAX_PREVIEW_LENGTH = 400;
    /**
     * The response's own item list, not a copy: mapDetail clears and refills it in place, and
     * getBottomBookCount measures it.
     */
    public ArrayList<BookDetailMapEntity> mapEntities;

    /**
     * 首章条目在列表中的起始位置
     */
    public int firstChapterStart;
    /**
     * Exclusive end index of the first-chapter items; together with firstChapterStart it marks
     * where those items sit in the list. Both keep their previous values when a response has no
     * first chapter.
     */
    public int firstChapterEnd;

    /**
     * Logs the current thread name, and passes responses without data through unchanged.
     */
    @Override
    public BookDetailResponse apply(@NonNull BookDetailResponse response) throws Exception {
        LogCat.i("BookStore mapping", Thread.currentThread().getName());
        if (response.getData() != null) {
            return mapDetail(response);
        }
        return response;
    }

    /**
     * 详情数据映射
     *
     * @param response 详情实体
     * @return 详情实体
     */
    public BookDetailResponse mapDetail(@NonNull BookDetailResponse response) {
        // The item list belongs to the response, so the mapped items travel with it downstream;
        // clearing first keeps a re-mapped response from holding two copies of every item.
        mapEntities = response.getMapEntities();
        mapEntities.clear();
        mapDetailEntities(response, mapEntities);
        return response;
    }

    /**
     * 构造当前章节或界面显示首章的BookDetailMapEntity
     *
     * @param isExpand 全部展开
     * @return 构造的展示项
     */
    public List<BookDetailMapEntity> buildFirstChapterEntities(boolean isExpand) {
        if (book == null) {
            return null;
        }
        if (TextUtil.isEmpty(book.getFirst_chapter_content())) {
            return null;
        }
        ArrayList<BookDetailMapEntity> mapEntityArrayList = new ArrayList<>();
        List<String> coverParagraphs = null;
        String firstChapterContent = book.getFirst_chapter_content();
        String cutContent;
        // Example: a 1,000-character chapter with isExpand false is cut to its first 400
        // characters; with isExpand true, or with a chapter of 400 characters or fewer, the whole
        // text is used.
        boolean isContentBig = firstChapterContent.length() > MAX_PREVIEW_LENGTH;
        if (isExpand || !isContentBig) {
            cutContent = firstChapterContent;
        } else {
            cutContent = firstChapterContent.substring(0, MAX_PREVIEW_LENGTH);
        }

        // Runs of blank lines are collapsed before splitting, so consecutive line breaks don't
        // produce empty paragraphs between texts.
        String[] paragraphs = cutContent.replaceAll(NEWLINES_REGEX, NEWLINE).split(NEWLINE);
        String title = book.getFirst_chapter_title();
        if (TextUtil.isNotEmpty(title)) {
            BookDetailMapEntity bookTitle = new BookDetailMapEntity();
            // The title item comes first in the block, and only when the book has a non-empty
            // chapter title.
            bookTitle.setItemType(132);
            bookTitle.setParagraph(title);
            mapEntityArrayList.add(bookTitle);
        }

        // When the preview was cut, paragraphs are taken from the end until they reach
        // MIN_TAIL_LENGTH, capped at four, and everything from split onward goes to the cover.
        // Example: last three paragraphs of 30, 20 and 25 characters give 30, then 50 (split
        // count-2), then 75 (split count-3), and since 75 is still under 80, split becomes
        // count-4, so the last four paragraphs are covered.
        if (isContentBig && !isExpand) {
            int count = paragraphs.length;
            int length = paragraphs[count - 1].length();
            int split = count - 1;
            if (length < MIN_TAIL_LENGTH) {
                length += paragraphs[count - 2].length();
                split = count - 2;
            }
            if (length < MIN_TAIL_LENGTH) {
                length += paragraphs[count - 3].length();
                split = count - 3;
            }
            if (length < MIN_TAIL_LENGTH) {
                split = count - 4;
            }
            // 下面含展开按钮的段落
            coverParagraphs = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                String paragraph = paragraphs[index];
                // 正常部分段落
                if (index < split) {
                    BookDetailMapEntity bookParagraph = new BookDetailMapEntity();
                    bookParagraph.setItemType(133);
                    bookParagraph.setParagraph(paragraph);
                    mapEntityArrayList.add(bookParagraph);
                } else {
                    // 需要在边缘加入按钮的部分
                    coverParagraphs.add(paragraph);
                }
            }
        } else {
            // Whole text shown: every paragraph becomes a plain paragraph item and coverParagraphs
            // stays null.
            for (String paragraph : paragraphs) {
                BookDetailMapEntity bookParagraph = new BookDetailMapEntity();
                bookParagraph.setItemType(133);
                bookParagraph.setParagraph(paragraph);
                mapEntityArrayList.add(bookParagraph);
            }
        }

        // 封面加按钮展开的展示项
        BookDetailMapEntity cover = new BookDetailMapEntity();
        // The cover item always closes the chapter paragraphs, carrying the tail paragraphs (null
        // when nothing was cut) plus the book object and its first and second chapter ids.
        cover.setItemType(134);
        cover.setCoverParagraphs(coverParagraphs);
        cover.setKmBook(book.getKMBook());
        cover.setFirstChapterId(book.getFirst_chapter_id());
        cover.setSecondChapterId(book.getSecond_chapter_id());
        mapEntityArrayList.add(cover);

        // 首章下面增加分割线
        BookDetailMapEntity separator = new BookDetailMapEntity();
        separator.setItemType(139);
        mapEntityArrayList.add(separator);
        return mapEntityArrayList;
    }

    /**
     * 获取底部为你推荐在列表中的起始位置，不超过列表长度
     *
     * @return 为你推荐的起始位置
     */
    public int getBottomBookCount() {
        // Clamped to the list size because bottomBooksPosition can be set through
        // setBottomBooksPosition or kept from an earlier, longer list; for example, a position of
        // 25 with 20 items returns 20, and an empty list returns 0.
        if (TextUtil.isEmpty(mapEntities)) {
            return 0;
        }
        return Math.min(bottomBooksPosition, mapEntities.size());
    }

    /**
     * 映射底部为你推荐部分数据。
     *
     * @param sections             为你推荐数据
     * @param mapEntities          有保存解析数据的对象
     * @param isCommentSwitchOpen  评论开关是否打开
     */
    public final void mapStoreSections(List<BookStoreSectionEntity> sections, @NonNull ArrayList<BookDetailMapEntity> mapEntities, boolean isCommentSwitchOpen) {
        if (TextUtil.isEmpty(sections)) {
            return;
        }

        // Only the first section whose header type is "14" is removed, and the loop stops right
        // after the removal, so the for-each iterator never advances over the changed list; null
        // sections and headers are skipped. The caller's list is changed in place.
        if (!isCommentSwitchOpen) {// 评论开关关闭，移除类型为14的模块
            for (BookStoreSectionEntity entity : sections) {
                if (entity == null) {
                    continue;
                }

                BookStoreSectionHeaderEntity sec_header = entity.getSection_header();
                if (sec_header == null) {
                    continue;
                }

                if ("14".equals(sec_header.getSection_type())) {
                    sections.remove(entity);
                    break;
                }
            }
        }

        if (storeMapper == null) {
            storeMapper = new BookStoreResponseMapper();
        }
        // The store mapper turns sections into store item types, which the loop below translates
        // one by one into detail item types; store types other than 129, 3, 4 and 112 are dropped.
        ArrayList<BookStoreMapEntity> bookStoreMapEntities = storeMapper.mapSections(sections);
        if (TextUtil.isNotEmpty(bookStoreMapEntities)) {
            // Records where the recommendations begin in the list, read back through
            // getBottomBookCount; it is updated only when the store mapper produced at least one
            // item.
            bottomBooksPosition = mapEntities.size();
            for (int index = 0; index < bookStoreMapEntities.size(); index++) {
                BookStoreMapEntity oneEntity = bookStoreMapEntities.get(index);
                if (129 == oneEntity.getItemType()) {// 模块头
                    BookDetailMapEntity oneBookModuleTitle = new BookDetailMapEntity();
                    oneBookModuleTitle.setItemType(135);
                    BookStoreSectionHeaderEntity header = oneEntity.getSectionHeader();
                    // 大于1表示，不是第一个模块的头，不是第二个模块的头
                    header.setNeedShowBoldLine(index > 1);
                    oneBookModuleTitle.setSectionHeader(header);
                    oneBookModuleTitle.setLastItemInModule(oneEntity.isLastItemInModule());
                    mapEntities.add(oneBookModuleTitle);

                } else if (3 == oneEntity.getItemType()) {// 单本书
                    BookDetailMapEntity oneBookDetail = new BookDetailMapEntity();
                    oneBookDetail.setItemType(136);
                    oneBookDetail.setBook(oneEntity.getBook());
                    oneBookDetail.setLastItemInModule(oneEntity.isLastItemInModule());
                    mapEntities.add(oneBookDetail);

                } else if (4 == oneEntity.getItemType()) {// 三本书
                    BookDetailMapEntity threeBooksDetail = new BookDetailMapEntity();
                    threeBooksDetail.setItemType(137);
                    threeBooksDetail.setBooks(oneEntity.getBooks());
                    threeBooksDetail.setLastItemInModule(oneEntity.isLastItemInModule());
                    mapEntities.add(threeBooksDetail);

                } else if (112 == oneEntity.getItemType()) {// 横版书籍
                    BookDetailMapEntity semiSingleBookDetail = new BookDetailMapEntity();
                    semiSingleBookDetail.setItemType(138);
                    semiSingleBookDetail.setBook(oneEntity.getBook());
                    semiSingleBookDetail.setLastItemInModule(oneEntity.isLastItemInModule());
                    semiSingleBookDetail.setPageType(oneEntity.getPageType());
                    mapEntities.add(semiSingleBookDetail);
                }
            }
            // 最后一项增加分割线
            BookDetailMapEntity separator = new BookDetailMapEntity();
            // This closing separator is added whenever the store mapper returned items, even if
            // none of them matched a handled type.
            separator.setItemType(139);
            mapEntities.add(separator);
        }
    }

    /**
     * Appends to list without clearing it and sets book; if the response, its data or its book is
     * null, nothing is added and book keeps its previous value. The order of the appends is the
     * on-screen order, and firstChapterStart and bottomBooksPosition are read from list.size()
     * when their block is appended, so adding a block earlier shifts them with it.
     */
    public final void mapDetailEntities(BookDetailResponse response, @NonNull ArrayList<BookDetailMapEntity> list) {
        if (response == null || response.getData() == null || response.getData().getBook() == null) {
            return;
        }
        BookDetailResponse.DataBean data = response.getData();
        book = data.getBook();
        // 封装统计参数
        HashMap<String, String> statParam = new HashMap<>(2);
        statParam.put("bookid", book.getId());

        Gson gson = GsonProvider2.getInstance().getGson();
        String statParamJson = gson instanceof Gson ? NBSGsonInstrumentation.toJson((Gson) gson, statParam) : gson.toJson(statParam);

        // 书籍基本信息
        BookDetailMapEntity bookInfo = new BookDetailMapEntity();
        bookInfo.setItemType(128);
        bookInfo.setBookBean(book);
        list.add(bookInfo);
        // 分割线
        BookDetailMapEntity separator = new BookDetailMapEntity();
        separator.setItemType(139);
        list.add(separator);

        // 活动展示
        BookDetailResponse.DataBean.ActiveInfo activeInfo = data.getActive_info();
        if (activeInfo != null) {
            BookDetailMapEntity activity = new BookDetailMapEntity();
            activity.setItemType(129);
            activity.setActiveInfo(activeInfo);
            list.add(activity);
            // 分割线
            BookDetailMapEntity separator2 = new BookDetailMapEntity();
            separator2.setItemType(139);
            list.add(separator2);
        }

        // 作者信息
        BookDetailResponse.DataBean.AuthorInfo authorInfo = data.getAuthor_info();
        if (authorInfo != null) {
            BookDetailMapEntity author = new BookDetailMapEntity();
            author.setItemType(130);
            // The author info object from the response is given the book id in place before it is
            // attached.
            authorInfo.setBookId(book.getId());
            author.setAuthorInfo(authorInfo);
            author.setStat_param_expose(statParamJson);
            author.setStat_code_expose("detail_author_#_show");
            list.add(author);
            // 作者名下面增加分割线
            BookDetailMapEntity separator3 = new BookDetailMapEntity();
            separator3.setItemType(139);
            list.add(separator3);
        }

        BookDetailResponse.DataBean.CommentBean comment = data.getComment();
        // Stays false when there is no comment block, which makes mapStoreSections drop the type
        // "14" section.
        boolean isCommentSwitchOpen = false;
        if (comment != null) {
            isCommentSwitchOpen = comment.isCommentSwitchOpen();
            // May still add nothing, for example when the comment count is empty or the switch is
            // off.
            addCommentEntities(response, comment, list);
        }

        // 首章条目，根据内容的长度可能展开全部，也可能没法展开全部
        List<BookDetailMapEntity> firstChapters = buildFirstChapterEntities(false);
        if (TextUtil.isNotEmpty(firstChapters)) {
            firstChapterStart = list.size();
            list.addAll(firstChapters);
            firstChapterEnd = list.size();
        }

        mapStoreSections(data.getSections(), list, isCommentSwitchOpen);

        BookDetailMapEntity footer = new BookDetailMapEntity();
        // The footer is always the last item, after the recommendations.
        footer.setItemType(140);
        footer.setBookBean(book);
        list.add(footer);
    }

    /**
     * 添加评论模块的数据条目
     */
    public final void addCommentEntities(@NonNull BookDetailResponse response, @NonNull BookDetailResponse.DataBean.CommentBean comment, @NonNull ArrayList<BookDetailMapEntity> list) {
        // 评论条目没有数量，或评论开关关闭，不加入评论展示项
        if (TextUtil.isEmpty(comment.getComment_count()) || !comment.isCommentSwitchOpen()) {
            return;
        }
        // 评论列表数据实体
        BookCommentResponse bookCommentResponse = comment.getBookCommentResponse();

        // Tags are updated in place: any tag with id "1" is marked selected, and if any tag is
        // named "作者说" an extra exposure code is set; without such a tag the extra code stays an
        // empty string.
        List<TagEntity> tagEntities = bookCommentResponse.getTag_list();
        String stat_code_expose_dynamic = "";
        if (TextUtil.isNotEmpty(tagEntities)) {
            for (TagEntity oneTag : tagEntities) {
                if ("1".equals(oneTag.getId())) {
                    oneTag.setSelected(true);
                }
                if ("作者说".equals(oneTag.getName())) {
                    stat_code_expose_dynamic = "detail_commentfilter_authorwrites_show";
                }
            }
        }
        bookCommentResponse.setTag_list(tagEntities);

        // With an empty comment list, the no-comment status is 5 when fold data exists and reports
        // having content, otherwise 1, and the footer status is 5. With comments, the footer
        // status is 1 when a next id is present, otherwise 4, and the no-comment status is 0.
        if (!TextUtil.isNotEmpty(bookCommentResponse.getComment_list())) {
            if(bookCommentResponse.getFold_data() != null && bookCommentResponse.getFold_data().isHave()){
                bookCommentResponse.setNoCommentStatus(5);
            }else {
                bookCommentResponse.setNoCommentStatus(1);
            }
            bookCommentResponse.setFooterStatus(5);
        } else {
            if (TextUtil.isNotEmpty(bookCommentResponse.getNext_id())) {
                bookCommentResponse.setFooterStatus(1);
            } else {
                bookCommentResponse.setFooterStatus(4);
            }
            bookCommentResponse.setNoCommentStatus(0);
        }
        // The same comment response object is stored on the response and on the item, so a later
        // change made through one is seen through the other.
        response.setCommentResponse(bookCommentResponse);

        BookDetailMapEntity comments = new BookDetailMapEntity();
        comments.setItemType(131);
        comments.setCommentResponse(bookCommentResponse);
        comments.setStat_code_expose("detail_comment_all_show");
        comments.setExtra_stat_code(stat_code_expose_dynamic);
        list.add(comments);
        // 评论模块最后增加分割线
        BookDetailMapEntity separator4 = new BookDetailMapEntity();
        separator4.setItemType(139);
        list.add(separator4);
    }
    public int getFirstChapterEnd() {
        return firstChapterEnd;
    }

    public int getFirstChapterStart() {
        return firstChapterStart;
    }

    /**
     * Replaces the value set by mapStoreSections; getBottomBookCount still clamps it to the
     * current list size.
     */
    public void setBottomBooksPosition(int bottomBooksPosition) {
        this.bottomBooksPosition = bottomBooksPosition;
    }
}
