/*
 * Lays out reader pages by driving one typesetter chosen at construction: horizontal, vertical or
 * paragraph mode. Pagination of a whole chapter lays out pages from paragraph 0 until the end of
 * text. It keeps only each page's start and end as paragraph, element and char indices in
 * PageRange entries, cached in PageRangeCache under the model's path. The online layout methods
 * search those cached ranges to find the page before a cursor or the page holding an opening
 * position, then lay that page out forwards. The while loops that lay out page after page poll a
 * shared AtomicBoolean and stop once it is set.
 */
package com.torlebex.newreader.engine.render;

import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.HorizontalTypesetter;
import unnamed.ParagraphPage;
import unnamed.ParagraphTypesetter;
import unnamed.PageLayoutUtils;
import unnamed.PageRange;
import unnamed.PageRangeCache;
import unnamed.ReaderConfigManager;
import unnamed.TextCursorUtils;
import unnamed.TextPageModel;
import unnamed.TypesettingPlugin;
import unnamed.Typesetter;
import unnamed.VerticalTypesetter;
import unnamed.VoiceParagraphRange;

/**
 * 排版引擎
 */
public class TypeSettingService {

    /**
     * Gates the LogCat tracing in the layout methods; it is read once when the service is
     * constructed.
     */
    public boolean debugEnabled = ReaderApplicationLike.isDebug();

    public String tag = "TypeSettingService";

    /**
     * Set only for TYPE_HOR and TYPE_VER; with TYPE_HOR_PARAGRAPH it stays null and only
     * paragraphTypesetter is set.
     */
    public Typesetter typesetter;

    public ParagraphTypesetter paragraphTypesetter;

    public enum Render {
        TYPE_HOR, TYPE_VER,TYPE_HOR_PARAGRAPH
    }

    /**
     * Turns on the cache-based backward layout in layoutPageOnline and the cache lookup in
     * layoutPageToOpenOnline; at its default of false both lay out directly from the given cursor.
     */
    public boolean onlineEnabled = false;

    public TypeSettingService() {
        initTypesetter(Render.TYPE_HOR);
    }

    public TypeSettingService(Render render) {
        initTypesetter(render);
    }

    /**
     * Goes to typesetter, so it applies to horizontal or vertical mode.
     */
    public void setPlugin(TypesettingPlugin plugin){
        typesetter.setPlugin(plugin);
    }

    /**
     * 初始化排版器
     *
     */
    public final void initTypesetter(Render render) {
        // Each mode fills exactly one of the two typesetter fields; calling this again replaces
        // that field but leaves the other as it was.
        switch (render) {
            case TYPE_HOR:
                typesetter = new HorizontalTypesetter();
                break;
            case TYPE_VER:
                typesetter = new VerticalTypesetter();
                break;
            case TYPE_HOR_PARAGRAPH:
                paragraphTypesetter = new ParagraphTypesetter();
                break;
            default:
                throw new IllegalArgumentException("排版参数类型错误！");
        }
    }

    public static ZLTextWordCursor getEndCursor(BookModel model) {
        ZLTextModel zlTextModel = model.getTextModel();
        return getEndCursorFromModel(zlTextModel);
    }

    public static ZLTextWordCursor getEndCursorFromModel(ZLTextModel zlTextModel) {
        // 最后一段的段落坐标
        ZLTextParagraphCursor cursor = new ZLTextParagraphCursor(zlTextModel, zlTextModel.getParagraphsNumber() - 1);
        // Built on the last paragraph, the paragraph count minus one, then moved to its end: for a
        // 40-paragraph chapter this sits after the last element of paragraph 39, so the model
        // needs at least one paragraph.
        ZLTextWordCursor paragraphCursor = new ZLTextWordCursor(cursor);
        paragraphCursor.moveToParagraphEnd();
        return paragraphCursor;
    }

    public static ZLTextWordCursor getStartCursor(BookModel model) {
        ZLTextModel zlTextModel = model.getTextModel();

        return getStartCursorFromModel(zlTextModel);
    }

    public static ZLTextWordCursor getStartCursorFromModel(ZLTextModel zlTextModel) {
         // 开始的段落坐标
        return new  ZLTextWordCursor(new ZLTextParagraphCursor(zlTextModel, 0));
    }

    public static int countCharsInPage(TextPageModel page, float fontSize) {
        return PageLayoutUtils.countCharsInPage(page, fontSize);
    }

    /**
     * 获取整本书文字数
     *
     * @param model 数据Model
     */
    public static int countCharsInBook(BookModel model, float fontSize) {

        return PageLayoutUtils.countCharsInBook(model, fontSize);
    }

    public static int countCharsInModel(ZLTextModel model, float fontSize) {

       return PageLayoutUtils.countCharsInModel(model, fontSize);
    }

    public static List<VoiceParagraphRange> getParagraphElements(ZLTextParagraphCursor cursor) {
        return TextCursorUtils.getParagraphRanges(cursor);
    }

    /**
     * The cancel flag is passed through so a long scan of the whole book can be stopped.
     */
    public List<VoiceParagraphRange> getBookElements(BookModel model, AtomicBoolean cancel) {

        return TextCursorUtils.getBookRanges(model, cancel);
    }


    /**
     * Drops every cached range, so the next getCachedPages call paginates again from scratch.
     */
    public static void clearCache(){
        PageRangeCache.clear();
    }


    /**
     * 根据段落坐标获取本章节分页的原子段落坐标
     */
    public final List<PageRange> getCachedPages(int w, int h, ZLTextModel zlTextModel, AtomicBoolean cancel) {
        // The key holds only the model path, not w or h, so ranges computed for one view size are
        // returned for any other until clearCache is called.
        String key = zlTextModel.getPath();
        List<PageRange> pages;
        if(!PageRangeCache.contains(key)){
            //如果没有缓存再重新计算分页的坐标
            pages = computePageRanges(w, h, zlTextModel, cancel);
            // Ranges are stored even after a cancel, when computePageRanges has returned an empty
            // list; the check below removes that entry so a cancelled run does not stay cached.
            PageRangeCache.put(key, pages);
            //计算切页完成或取消的时候，有可能需要做一次强制清理
            if(cancel.get()){
                PageRangeCache.remove(key);
            }
        }else{
            //如果有，获取
            pages = PageRangeCache.get(key);
        }
        // Checked for the cached branch as well, so a caller whose task is cancelled gets an empty
        // list rather than ranges.
        if(cancel.get()){
            return new ArrayList<>();
        }
        return pages;
    }

    public float computeCharsPerPage(int viewWidth, int viewHeight, ZLTextModel myModel){
        // The view size is applied to the typesetter before it computes the characters-per-page
        // estimate.
        typesetter.setViewSize(viewWidth,viewHeight);
        return typesetter.computeCharsPerPage(myModel);
    }

    /**
     * 重新排出当前页
     * @param currentPage  当前页
     */
    public final ZLTextWordCursor layoutPageAt(int viewWidth , int viewHeight, int currentPage, ZLTextModel model, float avgCharOfPage){

        typesetter.setViewSize(viewWidth,viewHeight);
        // The page index and average characters per page are turned into a cursor by
        // PageLayoutUtils; the cursor may be null.
        ZLTextWordCursor cursor = PageLayoutUtils.findPageCursor(currentPage, model, avgCharOfPage);
        // A cursor at the end of the text would begin an empty page, so a page is laid out
        // backwards from it with isStart false and that page's start is returned.
        if(cursor != null && cursor.isEndOfText()){
            //章节结尾往前排页
            TextPageModel pageModel = typesetter.layoutPage(viewWidth, viewHeight, cursor, false, 0);
            cursor = pageModel.getStartCursor();
        }
        return cursor;
    }

    /**
     * 从章节开头逐页排版，返回最后一页的起始坐标
     */
    public final ZLTextWordCursor getLastPageStartCursor(int w, int h, ZLTextModel zlTextModel, AtomicBoolean cancel) {
        // Lays out every page from the chapter start into one reused TextPageModel; when the loop
        // ends, the model holds the last page laid out, so its start cursor is the last page's
        // start.
        ZLTextWordCursor cursor = getStartCursorFromModel(zlTextModel);
        TextPageModel pageModel = new TextPageModel(w, h);
        while (!cursor.isEndOfText() && !cancel.get()) {
            typesetter.layoutNextPage(pageModel, w, h, cursor);
            // A new cursor is built from the page end so the loop variable is a separate object
            // from the page model's cursor.
            cursor = new ZLTextWordCursor(pageModel.getEndCursor());
        }
        return pageModel.getStartCursor();
    }

    /**
     * Pages follow one another, each starting at the previous page's end, until end of text,
     * cancellation or a null page; chapterIndex is only passed on to the typesetter.
     */
    public  List<TextPageModel> layoutAllPages(final int w, final int h, BookModel myModel, AtomicBoolean cancel, int chapterIndex){
        List<TextPageModel>  pages = new ArrayList<>();
        ZLTextWordCursor cursor = getStartCursor(myModel);
        while (!cursor.isEndOfText() && !cancel.get()) {
            // isStart is true, so every page is laid out forwards and never takes the backward
            // branch of layoutPageOnline.
            TextPageModel pageModel  = layoutPageOnline(w, h, cursor,true, cancel, chapterIndex );
            if(pageModel == null){
                break;
            }
            pages.add(pageModel);
            cursor = pageModel.getEndCursor();
        }
        return pages;
    }

    public ParagraphPage layoutParagraphPage(int paragraphLineHeight, final ZLTextWordCursor cursor, final boolean isStartFromBegginingOfPara){
        // Returns null unless the service was built with TYPE_HOR_PARAGRAPH.
        if(paragraphTypesetter != null){
            return paragraphTypesetter.layoutParagraph(paragraphLineHeight, cursor,isStartFromBegginingOfPara);
        }
        return null;
    }

    public TextPageModel layoutPageLocal(int w, int h, ZLTextWordCursor cursor, boolean isStart) {
        TextPageModel pageModel;
        // Passes chapter index 0, while the online methods pass the caller's index.
        pageModel = typesetter.layoutPage(w, h, cursor, isStart, 0);
        if (debugEnabled) {
            LogCat.d(tag, "layoutPageLocal -- > "
                    + " w:  " + w
                    + ",  h: " + h
                    + ", isStart: " + isStart
                    + " , result: " + pageModel);
        }
        return pageModel;
    }

    /**
     * 排版页面
     */
    public TextPageModel layoutPageOnline(final int w, int h, ZLTextWordCursor cursor, boolean isStart, AtomicBoolean cancel, int chapterIndex) {
        PageTurningOptions optioin = ReaderConfigManager.getInstance().getConfig().getPageTurningOptions();
        // 纵向排版先屏蔽章节开始排版
        if (!isStart && optioin.CustomAnimation_2.getValue() != ZLViewEnums.CustomAnimation.updown && onlineEnabled){
            TextPageModel pageModel = layoutPageEndToStartOnline( w, h, cursor, cancel, chapterIndex);
            if (debugEnabled) {
                LogCat.d(tag, "layoutPageOnline -- 1 > "
                        + " w:  " + w
                        + ",  h: " + h
                        + ", isStart: " + isStart
                        + " , result: " + pageModel);
            }
            return pageModel;
        } else{
            // Going backwards from the chapter end: the whole chapter is paginated to find where
            // its last page starts, and that page is then laid out forwards.
            if(cursor.isEndOfText() && !isStart){
                cursor = getLastPageStartCursor(w, h, cursor.getParagraphCursor().Model, cancel);
                TextPageModel pageModel = typesetter.layoutPage(w, h, cursor, true, chapterIndex);
                return pageModel;
            }else{
                TextPageModel pageModel = typesetter.layoutPage(w, h, cursor, isStart, chapterIndex);
                if (debugEnabled) {
                    LogCat.d(tag, "layoutPageOnline -- 2 > "
                            + " w:  " + w
                            + ",  h: " + h
                            + ", isStart: " + isStart
                            + " , result: " + pageModel);
                }
                return pageModel;
            }
        }
    }

    /**
     * @param w 屏宽
     * @param h 屏高
     * @param zlTextModel 当前章节model
     * @param cancel 取消任务
     */
    public final List<PageRange> computePageRanges(int w, int h, ZLTextModel zlTextModel, AtomicBoolean cancel) {
        // Start time for the debug log of how long pagination took.
        long startTime = System.currentTimeMillis();

        List<PageRange> pages = new ArrayList<>();
        ZLTextWordCursor cursor = getStartCursorFromModel(zlTextModel);
        TextPageModel pageModel = new TextPageModel(w, h);
        // One page per pass: layoutNextPage fills the reused model from cursor, its start and end
        // are recorded, and the next pass begins at that end, so a chapter of N pages yields N
        // ranges in reading order.
        while (!cursor.isEndOfText() && !cancel.get()) {
            typesetter.layoutNextPage(pageModel, w, h, cursor);

            ZLTextWordCursor start = pageModel.getStartCursor();
            ZLTextWordCursor end = pageModel.getEndCursor();
            //创建只包含原子坐标的实体类
            PageRange pageRange = new PageRange(new PageRange.Position(start.getParagraphIndex(),start.getElementIndex(),start.getCharIndex()),
                    new PageRange.Position(end.getParagraphIndex(),end.getElementIndex(),end.getCharIndex()));
            pages.add(pageRange);
            cursor = new ZLTextWordCursor(pageModel.getEndCursor());
        }
        cursor.getParagraphCursor().clear();

        if (debugEnabled) {
            LogCat.d(tag, " layoutPageRanges()--- > 耗时：" + (System.currentTimeMillis() - startTime));
        }
        // A cancelled run returns an empty list instead of the partial pages; getCachedPages uses
        // this to drop the entry it stored.
        if(cancel.get()){
            return new ArrayList<>();
        }
        return pages;
    }

    /**
     * 逆向查找最接近后面的坐标的页面并排版到当前页面，每次都需要遍历本章的缓存
     */
    public final TextPageModel layoutPageEndToStartOnline(int w, int h, ZLTextWordCursor cursor, AtomicBoolean cancel, int chapterIndex){
        // Paginates and caches the chapter on first use, so this call can cost a full chapter
        // layout.
        List<PageRange> pages = getCachedPages(w, h, cursor.getParagraphCursor().Model, cancel);
        TextPageModel pageModel;
        // Shares the incoming cursor's paragraph cursor, so newCursor can be moved to any
        // paragraph of the same chapter.
        ZLTextWordCursor newCursor = new ZLTextWordCursor(cursor.getParagraphCursor());
        if(pages.size() > 0){
            // At the chapter end the previous page is the last cached range, laid out forwards
            // from its recorded start.
            if(cursor.isEndOfText()){//章节结尾处理办法
                PageRange pageRange = pages.get(pages.size() - 1);
                PageRange.Position start = pageRange.getStart();
                newCursor.moveToParagraph(start.paragraphIndex);
                newCursor.moveTo(start.elementIndex,start.charIndex);
                pageModel = typesetter.layoutPage(w, h, newCursor,
                        true, chapterIndex);
                if(debugEnabled){
                    LogCat.d(tag,"layoutPageEndToStartOnline --  1 > "
                            + " w:  " + w
                            + ",  h: " + h
                            + ", endCursor: " + cursor
                            + ", result: " + pageModel);
                }
                return pageModel;
            }else{
                //逆查法1：遍历缓存，在缓存中查找跟前一页结尾匹配的首字坐标并重新排版创建一个当前页
                for (PageRange  pageRange : pages) {
                    // Linear scan over all ranges comparing paragraph, element and char index; the
                    // first range whose start equals the cursor is used, and a page is laid out
                    // forwards from that range's recorded end.
                    PageRange.Position start = pageRange.getStart();
                    PageRange.Position end = pageRange.getEnd();
                    if(cursor.getParagraphIndex() == start.paragraphIndex
                            && cursor.getElementIndex() == start.elementIndex
                            && cursor.getCharIndex() == start.charIndex){
                        newCursor.moveToParagraph(end.paragraphIndex);
                        newCursor.moveTo(end.elementIndex,end.charIndex);
                        pageModel = typesetter.layoutPage(w, h, newCursor, true, chapterIndex);
                        if(debugEnabled){
                            LogCat.d(tag,"layoutPageEndToStartOnline --  2 > "
                                    + " w:  " + w
                                    + ",  h: " + h
                                    + ", endCursor: " + cursor
                                    + ", result: " + pageModel);
                        }
                        return pageModel;
                    }
                }

                // Reached only when no cached range starts at the cursor; the page is then laid
                // out backwards from the cursor itself.
                LogCat.e(tag,"layoutPageEndToStartOnline -- > impossible happen!");
                pageModel = typesetter.layoutPage(w, h, cursor, false, chapterIndex);
                if(debugEnabled){
                    LogCat.d(tag,"layoutPageEndToStartOnline --  3 > "
                            + " w:  " + w
                            + ",  h: " + h
                            + ", endCursor: " + cursor
                            + ", result: " + pageModel);
                }
                return pageModel;
            }
        }else{
            // With an empty range list, as after a cancel, the page is laid out backwards directly
            // from the cursor.
            pageModel = typesetter.layoutPage(w, h, cursor,  false, chapterIndex);
        }

        if(debugEnabled){
            LogCat.d(tag,"layoutPageEndToStartOnline --  3 > "
                    + " w:  " + w
                    + ",  h: " + h
                    + ", endCursor: " + cursor
                    + ", result: " + pageModel);
        }
        return pageModel;
    }

    public TextPageModel layoutPageToOpenOnline(int w, int h, final ZLTextWordCursor openCursor, AtomicBoolean cancel, int chapterIndex){

    if(debugEnabled){
        LogCat.d(tag,"layoutPageToOpenOnline -- > "
                + " w:  " + w
                + ",  h: " + h
                + ", openCursor: " + openCursor);
    }

    TextPageModel pageModel = null;
    ZLTextModel zlTextModel = openCursor.getParagraphCursor().Model;
    // newCursor is moved to a page start below, while openCursor itself is left as passed in.
    ZLTextWordCursor newCursor = new ZLTextWordCursor(openCursor);
        //获取打开坐标的段落frompage
        int intBookIndex = newCursor.getParagraphIndex();
        int intElementIndex = newCursor.getElementIndex();
        int intCharIndex = newCursor.getCharIndex();
        //判断是否是最后一段末尾
        ZLTextWordCursor endCursor = getEndCursorFromModel(zlTextModel);
        // An opening position at or past the chapter end reopens at the first page: in a
        // 40-paragraph chapter, a cursor at the end of paragraph 39 lands on paragraph 0.
        if(endCursor.compareTo(openCursor) <= 0){
            newCursor.moveToParagraph(0);
            pageModel = typesetter.layoutPage(w, h, newCursor, true, chapterIndex);
            if(debugEnabled){
                LogCat.d(tag,"layoutPageToOpenOnline -- > " + " 1 : " + pageModel);
            }
            return pageModel;
        } else if(onlineEnabled){
            //获取本章相邻原子坐标，用以判断
            List<PageRange> pages = getCachedPages(w, h, zlTextModel, cancel);
            // Walks the cached ranges in order and moves newCursor to the start of the first page
            // that holds the opening position; if none matches, newCursor stays at openCursor.
            for (PageRange pageRange : pages) {
                PageRange.Position last = pageRange.getStart();
                PageRange.Position next = pageRange.getEnd();
                //打开时渲染的坐标位置在同一段落
                if(intBookIndex == last.paragraphIndex && last.paragraphIndex == next.paragraphIndex){
                    // Single-paragraph page: element and char index are each checked against
                    // [start, end), e.g. start (5,2,0), end (5,9,7) and open (5,4,3) match since
                    // 2≤4<9 and 0≤3<7.
                    if(last.elementIndex <= intElementIndex && next.elementIndex > intElementIndex){
                        if(last.charIndex <= intCharIndex && next.charIndex > intCharIndex){
                            //取得原子坐标为底线的坐标重新渲染
                            newCursor.moveToParagraph(last.paragraphIndex);
                            newCursor.moveTo(last.elementIndex,last.charIndex);
                            if(debugEnabled){
                                LogCat.d(tag," updateCursorFromCache()-- 1 - > " + newCursor);
                            }
                            break;
                        }
                    }
                }else{
                    // Otherwise the paragraph must lie between the start and end paragraphs
                    // inclusive, and on the end paragraph the element may not pass the end
                    // element: start (3,0,0), end (5,4,0) and open (5,6,0) is skipped.
                    if(last.paragraphIndex <= intBookIndex
                            && next.paragraphIndex >= intBookIndex){
                        if(intBookIndex != next.paragraphIndex || next.elementIndex >= intElementIndex){
                            //取得原子坐标为底线的坐标重新渲染
                            newCursor.moveToParagraph(last.paragraphIndex);
                            newCursor.moveTo(last.elementIndex,last.charIndex);
                            if(debugEnabled){
                                LogCat.d(tag," updateCursorFromCache()-- 2 - > "  + newCursor);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // The final layout is skipped on cancellation, so the method then returns null; apart from
        // the end-of-chapter branch this is the only layout call.
        if(!cancel.get()){
            pageModel = typesetter.layoutPage(w, h, newCursor, true, chapterIndex);
            if(debugEnabled){
                LogCat.d(tag,"layoutPageToOpenOnline -- > " + " 2 : " + pageModel);
            }
        } else{
            LogCat.e(tag,"layoutPageToOpenOnline -- > " + " 任务被取消！");
        }
        return pageModel;
    }

}
