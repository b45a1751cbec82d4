/*
 * Lays out pages of a reader's text: it breaks the paragraphs of a ZLTextModel into PageLine rows
 * that fit the text area, then turns each row into positioned ZLTextElementArea records on a
 * TextPage. buildPageInfo2 walks forward from a start cursor and asks buildLineInfo/createLineInfo
 * for one line at a time, recording any unused height as the page correction.
 * distributeVerticalSpace then spreads that correction between lines and calls addElementAreas for
 * horizontal placement, alignment and justification. findPageStart runs the same line measurement
 * backwards to find where a page must begin so that it ends at a given cursor, which layoutFront
 * relies on. All passes share the base class's mutable style state, so resetLayoutState,
 * initParagraphState and applyStyle calls bracket each pass, and an optional ParagraphEndPlugin
 * can add height under paragraph-ending lines.
 */
package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.hyphenation.ZLTextHyphenationInfo;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;
import org.geometerplus.zlibrary.text.util.ZLCharacterUtil;
import org.geometerplus.zlibrary.text.view.ExtensionElement;
import org.geometerplus.zlibrary.text.view.ZLTextControlElement;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextImageElement;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextStyle;
import org.geometerplus.zlibrary.text.view.ZLTextVideoElement;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 正文页面排版实现
 */
public class PageLayoutBuilder extends TextLayoutBase {

    /**
     * Optional hook read through getParagraphEndPlugin; while it is null, applyParagraphEndPlugin
     * adds no paragraph-end height. The field is public, so it can be assigned directly as well as
     * through the setter.
     */
    public ParagraphEndPlugin paragraphEndPlugin;

    /**
     * Appends lines to page.getLines() from startCursor until the text area height is used up,
     * moving the page's own end cursor past each accepted line. The outer loop handles one
     * paragraph per pass and the inner loop one line per pass. A line that does not fit is not
     * added; instead the height left before it is stored as the page correction. With limitEnd,
     * layout also stops when a line would begin exactly where the page's end cursor stood on
     * entry, so the page ends there.
     */
    @Override
    public void buildPageInfo2(TextPage page, ZLTextWordCursor startCursor, boolean limitEnd) {
        // hStart is the full text area height; currentH still equal to hStart means no line has
        // been charged yet on this page.
        int hStart = getTextAreaHeight();
        page.setCorrection(0);
        ZLTextWordCursor endCursor = page.getEndCursor();
        //预存一份end_cursor位置
        ZLTextWordCursor tempCursor = new ZLTextWordCursor(endCursor);

        // endCursor is the page's own cursor object, so every moveTo below directly updates where
        // the page ends.
        endCursor.setCursor(startCursor);
        //剩余可用高度
        int currentH = hStart;

        // offset receives the height that was still free when layout stopped; it becomes the page
        // correction only when currentH goes negative.
        int offset = 0;
        //上一段落最后一行的段后间距
        int paragraphSpace = 0;
        PageLine info = null;
        // Each pass lays out the remainder of one paragraph, starting at the cursor's element and
        // char index.
        do {
            // Style state is reset before each paragraph so control elements applied in the
            // previous paragraph do not carry over into this one.
            resetLayoutState();
            //当前段落
            ZLTextParagraphCursor paragraphCursor = endCursor.getParagraphCursor();
            //本段落起始元素
            int startIndex = endCursor.getElementIndex();
            initParagraphState(paragraphCursor, 0, startIndex);
            // info2 starts as a placeholder line at the cursor position; it is never added to the
            // page, it only seeds the first buildLineInfo call and supplies the paragraph length.
            PageLine info2 = new PageLine(paragraphCursor, startIndex, endCursor.getCharIndex(), getCurrentStyle());
            int endIndex = info2.paragraphLength;

            // Builds consecutive lines of the current paragraph until the paragraph is used up or
            // the height runs out.
            do {
                // Once the previous line ended at the paragraph length, nothing of this paragraph
                // remains and the else branch closes it.
                if (info2.endElementIndex != endIndex) {
                    // The next line's start element is taken from the previous line's last element
                    // and its last char offset; in both branches the new line starts at char index
                    // 0.
                    if (info2.getLastCharOffset() >= 1) {
                        info2 = buildLineInfo(paragraphCursor, info2.getLastElementIndex() + 1, 0, endIndex, info);
                    } else {
                        info2 = buildLineInfo(paragraphCursor, info2.getLastElementIndex(), 0, endIndex, info);
                    }
                    boolean isBegin = false;
                    int size = page.getLines().size();
                    if (size > 0) {
                        PageLine firstInfo = page.getLines().get(0);
                        if (firstInfo.getParagraphCursor().Index == 0 && firstInfo.getStartElementIndex() == 0 && firstInfo.getStartCharIndex() == 0) {
                            isBegin = true;
                        }
                    }

                    // isBeginContent holds when the page has no lines yet, or when its first line
                    // starts at paragraph 0, element 0, char 0; in both cases the limitEnd stop
                    // below is skipped.
                    final boolean isBeginContent = (size == 0) || isBegin;
                    // Only the first line on a page is clamped, so an oversized element still
                    // occupies a page and layout keeps advancing; for example, an 2000 px tall
                    // line in a 1800 px area is charged as 1800.
                    if (info2.getHeight() > hStart && hStart == currentH) {
                        //页面第一行超过正文展示高度时截断为展示高度
                        info2.setHeight(hStart);
                    }

                    currentH -= info2.getHeight();
                    // The line body does not fit and is dropped. Example: 50 px left and an 80 px
                    // line gives currentH -30 and offset 80 - 30 = 50, the free height before the
                    // line.
                    if (currentH < 0) {
                        offset = info2.getHeight() + currentH;
                        PageLine tempInfo = null;
                        if (page.getLines().size() > 0) {
                            tempInfo = page.getLines().get(page.getLines().size() - 1);
                        }
                        // When the last accepted line closed its paragraph, its trailing space was
                        // already subtracted from currentH; it is added back into the offset
                        // because no line follows it on this page.
                        if (tempInfo != null && tempInfo.endsParagraph()) {
                            //段落结束位置需要加一个段间
                            offset += paragraphSpace;
                            paragraphSpace = 0;
                        }
                        info = info2;
                        break;
                    } else {

                        final PageLine tempInfo = info2;
                        if (limitEnd) {
                            if (!isBeginContent) {
                                ZLTextWordCursor currentCursor = new ZLTextWordCursor(
                                        tempInfo.getParagraphCursor(), tempInfo.getStartElementIndex(),
                                        tempInfo.getStartCharIndex());
                                // The line would start at the old page end, so it is left out;
                                // forcing currentH to -1 ends the outer loop as well and records
                                // the free height as correction.
                                if (tempCursor.isSame(currentCursor)) {
                                    LogCat.e(TAG, " buildPageInfo() --- > The last line startCursor is same as the next page startCursor.");
                                    info = info2;
                                    offset = info2.getHeight() + currentH;
                                    //终止do while 循环
                                    currentH = -1;
                                    break;
                                }
                            }
                        }
                    }
                    // Trailing space is charged only after the line body has been accepted, so a
                    // line whose body fits is kept even when its trailing space does not.
                    currentH -= info2.getTrailingSpace();
                    endCursor.moveTo(info2.endElementIndex, info2.endCharIndex);
                    page.getLines().add(info2);
                    // Only the trailing space overflowed: the line stays, and offset is what
                    // remained after its body. Example: 10 px left after the body, 24 px trailing
                    // gives currentH -14 and offset 24 - 14 = 10.
                    if (currentH < 0) {
                        offset = info2.getTrailingSpace() + currentH;
                        info = info2;
                        break;
                    }
                } else {
                    // Paragraph fully consumed with height to spare, so no correction is pending
                    // from it.
                    info = info2;
                    offset = 0;
                    break;
                }
            } while (true);
            // The correction stays at 0, set at the start, unless layout stopped for lack of
            // height.
            if (currentH < 0) {
                // 高度不足时返回offset
                page.setCorrection(offset);
            }

            // nextParagraph is called only when the cursor is at the paragraph end, because of
            // short-circuit evaluation; it moves endCursor to the next paragraph's start and
            // yields false when there is none.
            boolean finishParagraph = endCursor.isEndOfParagraph() && endCursor.nextParagraph();

            if (finishParagraph) {
                // Remembered so that, if the next line overflows, this paragraph's trailing gap
                // can be added to the correction.
                paragraphSpace = info.getTrailingSpace();
            }
            // Layout continues only with height remaining and when the new paragraph is not
            // flagged as end of section; otherwise the page stops with the cursor on that
            // paragraph.
            if (finishParagraph && currentH >= 0 && !endCursor.getParagraphCursor().isEndOfSection()) {
                continue;
            }
            // Clears style state so the next layout or measurement pass does not inherit this
            // page's last style.
            resetLayoutState();
            break;

        } while (true);

    }

    /**
     * Despite its name, returns an estimated number of characters per page, as chars per line
     * times lines per page, using the base style. Example: width 1000, indent 40, 90 chars per
     * paragraph, average char width 20, height 1800, space before 30, after 20, line height 60
     * gives firstLine = 1000 - 540/90 = 994, charsPerLine = min(49.7, 108) = 49.7, linesPerPage =
     * (int)(1800 - 40/90) / 60 = 1799 / 60 = 29, so about 1441 characters.
     */
    @Override
    public float estimateTextHeight(ZLTextModel model) {
        // 估算基础样式的字号
        applyStyle(getStyleCollection().getBaseStyle());

        final int viewWidth = getTextAreaWidth();
        final int viewHeight = getTextAreaHeight();
        final int numberOfRows = model.getParagraphsNumber();
        // Average paragraph length in characters: the text length reported for the last paragraph
        // divided by the number of paragraphs.
        final float charsPerParagraph = (float) model.getTextLength(numberOfRows - 1) / numberOfRows;
        final float charWidth = averageCharWidth(model);

        final int firstLineIndent = getElementWidth(ZLTextElement.Indent, 0);
        // The first-line loss (half a line plus the indent) is spread over a paragraph's
        // characters, so short paragraphs reduce usable width more than long ones.
        final float firstLine = viewWidth - ((viewWidth * 0.5f) + firstLineIndent) / charsPerParagraph;
        // Capping at 1.2 paragraphs of characters keeps the per-line estimate from exceeding what
        // typical short paragraphs actually fill.
        final float charsPerLine = Math.min(firstLine / charWidth, charsPerParagraph * 1.2f);
        final int lineHeight = getLineHeight();
        // The cast happens before dividing by lineHeight, so the line count is truncated by
        // integer division.
        final int linesPerPage = (int) (viewHeight
                - (getCurrentStyle().getSpaceBefore(getMetricsContext())
                + (getCurrentStyle().getSpaceAfter(getMetricsContext()) / 2)) / charsPerParagraph) / lineHeight;
        final float charsPerPage = charsPerLine * linesPerPage;
        return charsPerPage;
    }

    /**
     * Walks the page's lines top to bottom, creating their element areas and placing each line
     * below the previous one, and spreads the page correction into the gaps between lines. Returns
     * early without output when either page cursor is null or there is no line list.
     */
    @Override
    public void distributeVerticalSpace(final TextPage page) {
        if (page.getStartCursor().isNull() || page.getEndCursor().isNull()) {
            return;
        }
        List<PageLine> infos = page.getLines();
        if (infos == null) {
            return;
        }
        // After the loop, entry i + 1 holds the element map size after line i and entry 0 stays 0,
        // so line i owns map entries from labels[i] up to labels[i + 1].
        final int[] lineAreaCounts = new int[infos.size() + 1];
        final int left = getTextAreaLeft();
        int y = getTextAreaTop();
        PageLine prevInfo = null;
        // The correction is distributed only when the feature flag is off or auto reading is
        // active; otherwise lines keep their natural spacing and nothing is spread.
        int spaceCounterForAlignment = AppEnvironment.getConfig().getReaderSettings().isFeatureEnabled()
                && !AutoReadDefaults.isAutoReading() ? 0 : page.getCorrection();
        int remainingLines = infos.size() - 1;
        int position = 0;

        for (PageLine info : infos) {
            info.setPreviousLine(prevInfo);
            addElementAreas(page, info, left, y, 0);
            y += info.getHeight() + info.getTrailingSpace();
            // If a line's trailing space would push y past the page height, that space is taken
            // back so y stops at the line's bottom.
            if (y > page.getHeight()) {
                y -= info.getTrailingSpace();
            }
            int extraSpace = 0;
            // The remaining correction is split evenly over the gaps still ahead, with rounding
            // leftovers moving to later gaps. Example: 10 px over 4 lines gives 3, 3 and 4 after
            // the first three lines and 0 after the last; a single-line page gets the whole amount
            // after its one line.
            if (remainingLines > 0) {
                extraSpace = spaceCounterForAlignment / remainingLines;
            } else {
                extraSpace = spaceCounterForAlignment;
            }
            y += extraSpace;
            spaceCounterForAlignment -= extraSpace;
            remainingLines--;
            position++;
            lineAreaCounts[position] = page.getElementMap().size();
            prevInfo = info;
        }
        // The final y, including distributed space, becomes the page's out height.
        page.setOutHeight(y);
        page.setLabels(lineAreaCounts);
    }

    /**
     * Lays out lines from cursor without the limitEnd stop and then positions their element areas.
     */
    @Override
    public void buildPage(TextPage page, ZLTextWordCursor cursor) {
        buildPageInfo2(page, cursor, false);
        distributeVerticalSpace(page);
    }

    /**
     * 预排版
     */
    @Override
    public void layoutFront(TextPage page, ZLTextWordCursor cursor) {
        // Builds the page that ends at cursor: finds a start far enough back to fill one text area
        // height, then lays out forward with limitEnd so layout halts where the given end was. The
        // end cursor is copied so the page owns its own instance.
        ZLTextWordCursor findStartCursorForEnd = findStartCursorForEnd(cursor);
        ZLTextWordCursor inputEnd = new ZLTextWordCursor(cursor);

        page.setStartCursor(findStartCursorForEnd);
        page.setEndCursor(inputEnd);
        buildPageInfo2(page, findStartCursorForEnd, true);
        distributeVerticalSpace(page);

        // A page that does not end at the requested position is only logged; the layout is kept as
        // built.
        if (!matchesEndCursor(inputEnd, page.getEndCursor())) {
            LogCat.e(TAG, "layoutFront :  inputEnd = " + inputEnd + ", outEnd = " + page.getEndCursor());
        }
    }

    /**
     * 提供自定义size/start 排版
     */
    @Override
    public void buildPageWithSize(final TextPage page, int w, int h, ZLTextWordCursor startCursor) {
        // Changes the view size first so every width and height used during line building reflects
        // w and h. Only line layout runs here; no element areas are created and no correction is
        // distributed.
        setViewSize(w, h);

        // The page is cleared before layout because buildPageInfo2 appends to existing lines.
        page.clear2();
        page.setSize(w, h);
        page.setStartCursor(startCursor);

        buildPageInfo2(page, startCursor, false);
    }

    /**
     * Measures up to 512 characters of real text and returns their average rendered width with the
     * current paint. Sampling starts at the paragraph containing position (total - 512) / 2,
     * roughly the middle of the book; for 10000 characters that is position 4744. Shorter texts
     * are sampled from paragraph 0.
     */
    public final float averageCharWidth(ZLTextModel model) {
        final int from = model.getTextLength(model.getParagraphsNumber() - 1);
        final char[] buffer = new char[512];
        int start = from > buffer.length ? model.findParagraphByTextLength((from - buffer.length) / 2) : 0;
        int length = 0;
        // Reading stops once the buffer is full or paragraphs run out; only TEXT entries
        // contribute, so images and controls do not affect the average.
        for (int i = start; i < model.getParagraphsNumber() && length < buffer.length; ++i) {
            final ZLTextParagraph.EntryIterator it = model.getParagraph(i).iterator();
            while (length < buffer.length && it.next()) {
                if (it.getType() == ZLTextParagraph.Entry.TEXT) {
                    int len = Math.min(it.getTextLength(), buffer.length - length);
                    System.arraycopy(it.getTextData(), it.getTextOffset(), buffer, length, len);
                    length += len;
                }
            }
        }
        // With no text entries found, the width is measured on TextLayoutBase.SAMPLE_TEXT instead,
        // so the division below does not use a zero length from the model.
        if (length == 0) {
            length = Math.min(buffer.length, TextLayoutBase.SAMPLE_TEXT.length);
            System.arraycopy(TextLayoutBase.SAMPLE_TEXT, 0, buffer, 0, length);
        }
        float averageWidth = (float) paintContext.measureText(buffer, 0, length) / length;
        return averageWidth;
    }

    /**
     * Returns true if the cursor's paragraph has any word, image, video or extension element from
     * the cursor's element to the paragraph end; spaces and control elements alone count as empty.
     */
    public boolean containsContent(ZLTextWordCursor cursor) {
        ZLTextParagraphCursor paragraphCursor = cursor.getParagraphCursor();
        int endIndex = paragraphCursor.getParagraphLength();
        int currentIndex = cursor.getElementIndex();
        for (int i = currentIndex; i < endIndex; i++) {
            ZLTextElement element = paragraphCursor.getElement(i);
            if (element instanceof ZLTextWord) {
                return true;
            }
            if (element instanceof ZLTextImageElement) {
                return true;
            }
            if (element instanceof ZLTextVideoElement) {
                return true;
            }
            if (element instanceof ExtensionElement) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the start cursor of a page that ends at end and holds height units, measuring
     * backwards. unit 0 counts pixels (line height plus trailing space); any other unit counts
     * content lines, as getUnitSize returns. The returned cursor is a fresh copy; end itself is
     * not moved.
     */
    public final ZLTextWordCursor findPageStart(ZLTextWordCursor end, int unit, int height) {
        ZLTextWordCursor cursor = new ZLTextWordCursor(end);
        // First measures the part of end's paragraph that lies before end.
        TextLayoutBase.ParagraphSize ps = measureParagraphPart(cursor, true, unit);
        int actualHeight = height - ps.height;
        // firstPart is true when end is inside a paragraph, so that paragraph's start already
        // belongs to the page.
        boolean firstPart = !cursor.isStartOfParagraph();
        cursor.moveToParagraphStart();
        // Steps back whole paragraphs while height remains and a previous paragraph exists; once
        // firstPart is set, reaching a paragraph flagged as end of section stops the walk, so a
        // page does not reach back across a section boundary.
        while (actualHeight > 0 && (!firstPart || !cursor.getParagraphCursor().isEndOfSection()) && cursor.previousParagraph()) {
            if (!cursor.getParagraphCursor().isEndOfSection()) {
                firstPart = true;
            }
            TextLayoutBase.ParagraphSize nextPS = measureParagraphPart(cursor, false, unit);
            // The first paragraph measured while nothing has been consumed is the page's last
            // paragraph, so its trailing space is not charged.
            if (height == actualHeight) {
                nextPS.height = nextPS.height - nextPS.trailingSpace;
            }
            actualHeight -= nextPS.height;
            // Adjacent gaps collapse to the larger one, matching the collapsing done in
            // createLineInfo. Example: trailing 20 and the next paragraph's space before 30 were
            // both charged, 50 in total; crediting back min(20, 30) leaves 30.
            actualHeight += Math.min(nextPS.trailingSpace, ps.spaceBefore);
            ps = nextPS;
        }
        // A negative actualHeight is the overshoot; the cursor moves forward by that many units so
        // lines that would not fit are skipped. When height is left over, the size passed is zero
        // or negative and the cursor stays at the paragraph start.
        advanceCursor(cursor, unit, -actualHeight);
        // In pixel mode the found start may coincide with end, which would give an empty page;
        // that case is detected below.
        if (unit == 0) {
            boolean afterEnd = cursor.samePositionAs(end);
            // Also treats the end of the previous paragraph as equal to end when end sits at the
            // start of the next paragraph.
            if (!afterEnd && cursor.isEndOfParagraph() && end.isStartOfParagraph()) {
                ZLTextWordCursor c = new ZLTextWordCursor(cursor);
                c.nextParagraph();
                afterEnd = c.samePositionAs(end);
            }
            if (afterEnd) {
                // Retries counting one content line instead of pixels, so the page starts at least
                // one line before end.
                cursor.setCursor(findPageStart(end, 1, 1));
            }
        }
        return cursor;
    }

    /**
     * Pixel-mode findPageStart for one full text area height.
     */
    public final ZLTextWordCursor findStartCursorForEnd(ZLTextWordCursor end) {
        return findPageStart(end, 0, getTextAreaHeight());
    }

    /**
     * Sums the units of the lines in the cursor's paragraph, either up to the cursor's element or
     * over the whole paragraph, and records the first line's space before and the last line's
     * trailing space. Returns all zeros when the cursor has no paragraph.
     */
    public final TextLayoutBase.ParagraphSize measureParagraphPart(ZLTextWordCursor cursor, boolean beforeCurrentPosition, int unit) {
        TextLayoutBase.ParagraphSize res = new TextLayoutBase.ParagraphSize();
        ZLTextParagraphCursor paragraphCursor = cursor.getParagraphCursor();
        if (paragraphCursor == null) {
            return res;
        }
        int endIndex;
        if (beforeCurrentPosition) {
            endIndex = cursor.getElementIndex();
        } else {
            endIndex = paragraphCursor.getParagraphLength();
        }
        // Layout state is reset so measurement begins from the base style, independent of earlier
        // passes.
        resetLayoutState();
        int charIndex = 0;
        PageLine prevInfo = null;
        int i = 0;
        // Lines always start at element 0, so a cursor in the middle of a word measures only whole
        // elements before it.
        while (i < endIndex) {
            PageLine info = buildLineInfo(paragraphCursor, i, charIndex, endIndex, prevInfo);
            i = info.endElementIndex;
            charIndex = info.endCharIndex;
            res.height += getUnitSize(info, unit);
            // Only the first line carries the paragraph's space before; findPageStart uses it to
            // collapse gaps between paragraphs.
            if (prevInfo == null) {
                res.spaceBefore = info.getSpaceBefore();
            }
            res.trailingSpace = info.getTrailingSpace();
            prevInfo = info;
        }

        return res;
    }

    /**
     * Creates one ZLTextElementArea per visible element of a line and adds it to the page's
     * element map, moving left to right from left plus the line indent. Alignment decides the
     * starting x or how much extra width is spread between elements; control elements met on the
     * way change the current style for the elements after them.
     */
    public final void addElementAreas(TextPage page, PageLine info, int left, int top, int col) {
        // Bottom is the line's baseline (height minus descent), clamped to the last pixel row of
        // the text area so an oversized line is not placed below it.
        int bottom = Math.min(top + info.getHeight() - info.getDescent(), getTextAreaTop() + getTextAreaHeight() - 1);
        final PaintContext pContext = paintContext;
        final ZLTextParagraphCursor paragraphCursor = info.paragraphCursor;
        applyStyle(info.style);
        int spaceCounter = info.spaceCount;
        boolean endOfParagraph = info.endsParagraph();
        int additionalAlignmentShift = 0;
        int left2 = left + info.getIndent();
        int textAreaWidth = getTextAreaWidth();
        byte alignment = getCurrentStyle().getAlignment();
        // Right and center alignment shift the start x once and then clear the shift; only
        // justification keeps additionalAlignmentShift to spread it inside the line.
        switch (alignment) {
            case 2: // 右对齐
                additionalAlignmentShift = (textAreaWidth - getCurrentStyle().getRightIndent(getMetricsContext()) - info.getWidth());
                left2 += additionalAlignmentShift;
                additionalAlignmentShift = 0;
                break;
            case 3: // 居中
                additionalAlignmentShift = (textAreaWidth - getCurrentStyle().getRightIndent(getMetricsContext()) - info.getWidth()) / 2;
                left2 += additionalAlignmentShift;
                additionalAlignmentShift = 0;
                break;
            case 4: // 两端对齐
                // Justification is skipped for a paragraph's last line, and for a line followed
                // directly by the AfterParagraph element, so closing lines stay ragged.
                if (!endOfParagraph && paragraphCursor.getElement(info.endElementIndex) != ZLTextElement.AfterParagraph) {
                    additionalAlignmentShift = textAreaWidth - getCurrentStyle().getRightIndent(getMetricsContext()) - info.getWidth();
                }
                break;
        }

        int leftStart = left2;
        ZLTextParagraphCursor paragraph = info.paragraphCursor;
        int paragraphIndex = paragraph.Index;
        int elementIndex = info.endElementIndex;
        int charIndex = info.startCharIndex;
        // Chinese text only: when the line's last element is a two-char word whose second char is
        // punctuation, part of that word's width is added to the justification shift. Example: a
        // 40 px word gives 10 px for a Chinese or question mark symbol, (40 / 8) * 3 = 15 px for a
        // single-byte symbol, and 10 px for a double-byte symbol.
        boolean language2 = paragraph.Model.getLanguage().equals("zh") || paragraph.Model.getLanguage().equals("cn");
        if (!endOfParagraph && language2) {
            ZLTextElement last = paragraph.getElement(elementIndex - 1);
            ZLTextWord lastWord = null;
            if (last instanceof ZLTextWord) {
                lastWord = (ZLTextWord) last;
                if (lastWord.Length == 2) {
                    char last1 = lastWord.Data[lastWord.Offset + 1];
                    if (ZLCharacterUtil.isChineseUnicodeSymbol(last1) || ZLCharacterUtil.isUnicodeQuestionMark(last1)) {
                        additionalAlignmentShift += getElementWidth(last, 0) / 4;
                    } else if (ZLCharacterUtil.isSingleByteSymbol(last1)) {
                        additionalAlignmentShift += (getElementWidth(last, 0) / 8) * 3;
                    } else if (ZLCharacterUtil.isDoubleByteSymbol(last1)) {
                        additionalAlignmentShift += (getElementWidth(last, 0) / 4);
                    }
                }
            }
        }
        // Lines with counted spaces spread justification over those spaces; lines without them
        // (spaceCounter 0) spread it over the gaps between elements instead.
        boolean changeSpace = false;
        if (spaceCounter > 0) {
            changeSpace = true;
        }
        int wordCounter = info.startElementIndex;
        // Number of gaps between the line's elements, used as the divisor when no spaces are
        // counted.
        int spaceCounter2 = elementIndex - wordCounter - 1;
        boolean spaceIsUsed = true;
        ZLTextElementArea previousInfo = null;
        // 上一个可见元素之后尚未处理空格
        boolean afterWord = false;
        while (wordCounter != elementIndex) {
            ZLTextElement element = paragraph.getElement(wordCounter);
            int elementWidth = getElementWidth(element, charIndex);
            int currentShift = 0;
            // Each element takes an even share of what is left, so rounding remainders move to
            // later gaps.
            if (!changeSpace && spaceCounter2 > 0) {
                currentShift = additionalAlignmentShift / spaceCounter2;
            }
            if (element == ZLTextElement.HSpace || element == ZLTextElement.NBSpace) {
                // Only the first space after a visible element takes part; spaces at the line
                // start or repeated spaces receive no area or justification share.
                if (afterWord && spaceCounter > 0) {
                    // Same remaining-over-count split as for lines. Example: 10 px over 3 spaces
                    // gives 3, then 7 / 2 = 3, then 4.
                    final int spaceCorrection = additionalAlignmentShift / spaceCounter;
                    final int spaceLength = pContext.getSpaceWidth() + spaceCorrection;
                    final ZLTextStyle style = getCurrentStyle();
                    // An underlined space gets a zero-height area at the underline's y so the
                    // underline continues across the gap.
                    if (style.isUnderline()) {
                        final int fontShift = (int) ((pContext.getTextPaint().getTextSize() + 0.5f) * (style.getLineSpacePercent() - 100) / 100.0f);
                        final int yStart = bottom - style.getVerticalAlign(getMetricsContext()) - fontShift;
                        previousInfo = new ZLTextElementArea(paragraphIndex, wordCounter, 0, 0, true, false, false,
                                style, element, leftStart, leftStart + spaceLength, yStart, yStart, col, getElementRegion(element));
                    } else {
                        previousInfo = null;
                    }
                    leftStart += spaceLength;
                    if (changeSpace) {
                        additionalAlignmentShift -= spaceCorrection;
                    } else if (spaceCounter2 != 0 && !endOfParagraph) {
                        leftStart += currentShift;
                        additionalAlignmentShift -= currentShift;
                    }
                    --spaceCounter;
                    afterWord = false;
                }
            } else {
                final boolean isWord = element instanceof ZLTextWord;
                if (isWord || element instanceof ZLTextImageElement || element instanceof ZLTextVideoElement
                        || element instanceof ExtensionElement) {
                    final int height = getElementHeight(element);
                    final int wordLength = isWord ? ((ZLTextWord) element).Length : 0;
                    // A pending space area is committed only when another visible element follows,
                    // so no underline is drawn after a line's last word.
                    if (previousInfo != null) {
                        page.getElementMap().add(previousInfo);
                        previousInfo = null;
                    }
                    float fontHeight = pContext.getTextPaint().getTextSize() + 0.5f;
                    int lineSpacePercent = getCurrentStyle().getLineSpacePercent();
                    // The text baseline is raised by the line spacing beyond 100 percent. Example:
                    // text size 40 and 150 percent gives (int)(40.5 * 50 / 100) = 20 px.
                    int shift = (int) (fontHeight * (lineSpacePercent - 100) / 100.0f);
                    int textBottom = bottom - getCurrentStyle().getVerticalAlign(getMetricsContext()) - shift;
                    // charIndex is nonzero only for the first element, when the line continues a
                    // word broken on the previous line; the area then covers just the remaining
                    // chars.
                    ZLTextElementArea currentInfo = new ZLTextElementArea(paragraphIndex, wordCounter, charIndex, wordLength - charIndex, true, false, spaceIsUsed,
                            getCurrentStyle(), element, leftStart, leftStart + elementWidth - 1, bottom - height + 1, textBottom, col, getElementRegion(element));
                    page.getElementMap().add(currentInfo);
                    if (!changeSpace && spaceCounter2 != 0 && !endOfParagraph) {
                        leftStart += currentShift;
                        additionalAlignmentShift -= currentShift;
                    }
                    spaceIsUsed = false;
                    afterWord = true;
                } else if (isControlElement(element)) {
                    applyControlElement(element);
                    spaceIsUsed = true;
                }
            }

            if (!changeSpace) {
                --spaceCounter2;
            }
            leftStart += elementWidth;
            ++wordCounter;
            // Only the first element can start mid-word, so later elements always begin at char 0.
            charIndex = 0;
        }

        // A line ending mid-word gets an extra area for that word's leading chars, drawn with a
        // hyphen unless the char before the break is already '-'.
        if (!endOfParagraph && info.endCharIndex > 0) {
            int charIndex2 = info.endCharIndex;
            int wordIndex = info.endElementIndex;

            ZLTextWord word = (ZLTextWord) paragraph.getElement(wordIndex);
            boolean toHyphenate = word.Data[word.Offset + charIndex2 - 1] != '-';
            int partWidth = measureWordPart(word, 0, charIndex2, toHyphenate);
            int partHeight = getElementHeight(word);

            float fontHeight = pContext.getTextPaint().getTextSize() + 0.5f;
            int lineSpacePercent = getCurrentStyle().getLineSpacePercent();
            int shift = (int) (fontHeight * (lineSpacePercent - 100) / 100.0f);
            int textBottom = bottom - getCurrentStyle().getVerticalAlign(getMetricsContext()) - shift;
            ZLTextElementArea currentInfo = new ZLTextElementArea(paragraphIndex, wordIndex, 0, charIndex2,
                    false, toHyphenate, spaceIsUsed,
                    getCurrentStyle(), word, leftStart, leftStart + partWidth - 1, bottom - partHeight + 1, textBottom, col, getElementRegion(word));

            page.getElementMap().add(currentInfo);
        }
    }

    /**
     * Builds one line through createLineInfo. If the line made no progress, it is forced to end at
     * the paragraph's end, so callers that loop until the paragraph end always terminate.
     */
    public final PageLine buildLineInfo(ZLTextParagraphCursor paragraphCursor, final int startIndex, final int startCharIndex, final int endIndex, PageLine previous) {

        PageLine info = createLineInfo(paragraphCursor, startIndex, startCharIndex, endIndex, previous);
        if (info.endElementIndex == startIndex && info.endCharIndex == startCharIndex) {
            info.endElementIndex = paragraphCursor.getParagraphLength();
            info.endCharIndex = 0;
        }
        return info;
    }

    /**
     * Breaks one line greedily starting at startIndex/startCharIndex and returns it with width,
     * height, space count, end position and vertical spacing filled in. Elements are added while
     * they fit, and the end is committed at each allowed break point; when an element no longer
     * fits, the method tries to hyphenate it or an earlier word, otherwise it keeps the last
     * committed break. Control elements applied on the way change the current style, which is
     * restored to the style at the chosen break before returning.
     */
    public final PageLine createLineInfo(ZLTextParagraphCursor paragraphCursor, final int startIndex, final int startCharIndex, final int endIndex, PageLine previous) {

        int startCharacter = startCharIndex;

        ZLTextStyle baseStyle = getCurrentStyle();
        PageLine info = new PageLine(paragraphCursor, startIndex, startCharacter, baseStyle);

        // Only a paragraph's first line skips leading control elements and leading spaces, gets
        // the first-line indent and gets space before.
        boolean firstLine = startIndex == 0 && startCharacter == 0;
        int currentIndex = startIndex;
        if (firstLine) {
            ZLTextElement element = paragraphCursor.getElement(startIndex);
            while (isControlElement(element)) {
                applyControlElement(element);
                ++currentIndex;
                if (currentIndex == endIndex) {
                    startCharacter = 0;
                    break;
                }
                element = paragraphCursor.getElement(currentIndex);
                startCharacter = 0;
            }
            // 跳过段首的空格和全角空格
            while (element instanceof ZLTextWord) {
                ZLTextWord word = (ZLTextWord) element;
                if (word.Data[word.Offset] != '\u3000' && word.Data[word.Offset] != ' ') {
                    break;
                }
                ++currentIndex;
                if (currentIndex == endIndex) {
                    startCharacter = 0;
                    break;
                }
                element = paragraphCursor.getElement(currentIndex);
                startCharacter = 0;

            }
            // The style taken after leading controls were applied becomes the line's style, and
            // the line's start moves past the skipped elements.
            info.style = getCurrentStyle();
            info.startElementIndex = currentIndex;
            info.startCharIndex = startCharacter;
        }

        ZLTextStyle style = getCurrentStyle();
        int maxWidth = getTextAreaWidth() - style.getRightIndent(getMetricsContext());
        info.setIndent(style.getLeftIndent(getMetricsContext()));
        // Centered lines (alignment 3) do not get a first-line indent, which would push them off
        // center.
        if (firstLine && style.getAlignment() != 3) {
            info.setIndent(info.getIndent() + style.getFirstLineIndent(getMetricsContext()));
        }
        // An indent leaving less than 20 px of width is cut to three quarters of the available
        // width. Example: maxWidth 600 and indent 590 exceeds 580, so the indent becomes 450.
        if (info.getIndent() > maxWidth - 20) {
            info.setIndent(maxWidth * 3 / 4);
        }
        info.setWidth(info.getIndent());

        int counter = info.startElementIndex;
        // Nothing left to lay out; an empty line ending at its own start is returned, which
        // buildLineInfo then extends to the paragraph end.
        if (counter == endIndex) {
            info.endElementIndex = counter;
            info.endCharIndex = info.startCharIndex;
            return info;
        }

        int newWidth = info.getWidth();
        int newHeight = info.getHeight();

        int lastSpaceWidth = 0;
        int spaceCounter = 0;
        int breakCounter = 0;
        int currentCharIndex = startCharacter;
        boolean wordOccurred = false;
        boolean removeLastSpace = false;

        // Snapshot of the line state just before a word that fitted but was not at a break point,
        // so the line can later be cut inside that word by hyphenation.
        class LineCandidate {
            public final ZLTextWord word;
            public final int elementIndex;
            public final int startCharIndex;
            public final int width;
            public final int height;
            public final int descent;
            public final int spaceCounter;
            public final ZLTextStyle style;

            public LineCandidate(ZLTextWord word, int elementIndex, int startCharIndex, int width, int height,
                                 int descent, int spaceCounter, ZLTextStyle style) {
                this.word = word;
                this.elementIndex = elementIndex;
                this.startCharIndex = startCharIndex;
                this.width = width;
                this.height = height;
                this.descent = descent;
                this.spaceCounter = spaceCounter;
                this.style = style;
            }
        }
        final ArrayList<LineCandidate> candidates = new ArrayList<LineCandidate>();
        List<ZLTextWord> wordList = null;
        List<Integer> wordWidthList = new ArrayList<Integer>();

        // The loop only continues through the continue statement further down; every other path
        // reaches the single return at its end.
        for (int index = currentIndex; true; ++index, currentCharIndex = 0) {
            ZLTextElement element = paragraphCursor.getElement(index);

            if (wordList == null) {
                wordList = new ArrayList<ZLTextWord>();
            } else {
                wordList.clear();
            }
            wordWidthList.clear();
            int elementWidth = getElementWidth(element, currentCharIndex);

            int temporaryWidth = 0;
            newWidth += elementWidth;

            boolean isWord = false;
            int nextIndex = index + 1;
            if (element instanceof ZLTextWord) {
                isWord = true;
                wordList.add((ZLTextWord) element);
            }
            wordWidthList.add(elementWidth);
            // 分解连在一起的单词
            ZLTextWord word;
            ZLTextWord nextWord;
            ZLTextElement next = element;
            // Collects the run of words joined by isNoBreak after this element. Their widths go
            // into temporaryWidth rather than newWidth, so the whole run must fit before the
            // current element is accepted.
            do {
                word = next instanceof ZLTextWord ? (ZLTextWord) next : null;

                next = paragraphCursor.getElement(nextIndex);
                nextWord = next instanceof ZLTextWord ? (ZLTextWord) paragraphCursor.getElement(nextIndex) : null;

                if (word != null && word.isNoBreak && nextWord != null) {
                    wordList.add((ZLTextWord) nextWord);
                    int nextWidth = getElementWidth(next, 0);
                    temporaryWidth += nextWidth;
                    wordWidthList.add(nextWidth);
                }
                nextIndex++;
            } while (word != null && word.isNoBreak && nextWord != null);

            newHeight = Math.max(newHeight, getElementHeight(element));

            // Normal spaces count only directly after a visible element, so a run of spaces adds
            // one space width and one justification slot.
            if (element == ZLTextElement.HSpace) {
                if (wordOccurred) {
                    ++spaceCounter;
                    lastSpaceWidth = paintContext.getSpaceWidth();
                    newWidth += lastSpaceWidth;
                    wordOccurred = false;
                }
            } else if (element == ZLTextElement.NBSpace) {
                ++spaceCounter;
                newWidth += paintContext.getSpaceWidth();
                wordOccurred = true;
            } else if (isWord || element instanceof ZLTextImageElement || element instanceof ZLTextVideoElement || element instanceof ExtensionElement) {
                breakCounter++;
                wordOccurred = true;
            } else if (isControlElement(element)) {
                applyControlElement(element);
            }

            // totalWidth includes the no-break run that must stay with this element.
            int totalWidth = newWidth + temporaryWidth;

            // The element is accepted if it fits, or if it is not a word and no break has been
            // committed yet, so a line never ends empty because of an oversized space or control.
            if (totalWidth <= maxWidth || (info.endElementIndex == startIndex && !isWord)) {
                // 当前元素可放入本行
                boolean needBreak = index == endIndex - 1;
                if (!needBreak) {
                    ZLTextElement nextElement = paragraphCursor.getElement(index + 1);
                    if (element != ZLTextElement.NBSpace && nextElement != ZLTextElement.NBSpace
                            && (isWord || !(nextElement instanceof ZLTextWord)) && !(nextElement instanceof ZLTextImageElement) && !(nextElement instanceof ZLTextControlElement)) {
                        needBreak = true;
                    }
                }
                // Commits the line up to and including this element; older candidates are
                // discarded because only words after the latest break may be hyphenated.
                if (needBreak) {
                    candidates.clear();
                    info.setNeedsParagraphEnd(breakCounter > 0);
                    info.setWidth(newWidth);
                    if (info.getHeight() < newHeight) {
                        info.setHeight(newHeight);
                    }
                    info.endElementIndex = index + 1;
                    info.endCharIndex = 0;
                    info.spaceCount = spaceCounter;
                    style = getCurrentStyle();
                    if (!wordOccurred && spaceCounter > 0) {
                        removeLastSpace = true;
                    } else {
                        removeLastSpace = false;
                    }
                } else if (isWord) {
                    candidates.add(new LineCandidate((ZLTextWord) element, index, currentCharIndex, newWidth, newHeight,
                            0, spaceCounter, getCurrentStyle()));
                }
                if (index != endIndex - 1) {
                    continue;
                } else {
                    // After the last element, index is moved to endIndex so the breaking code
                    // below is skipped and the committed line is returned.
                    index++;
                    totalWidth = newWidth;
                    currentCharIndex = 0;
                }
            }

            // Splitting is tried only when breaking is allowed or the line is still empty.
            if (index != endIndex && (isBreakAllowed() || info.endElementIndex == startIndex)) {
                boolean wasHyphenationApplied = false;
                if (!wordList.isEmpty()) {
                    // 长单词拆分
                    word = wordList.get(0);
                    nextWord = wordList.get(wordList.size() - 1);
                    // A single word spanning the whole no-break run, sharing the first word's
                    // character data, so the run can be hyphenated as one unit.
                    ZLTextWord newWorld = new ZLTextWord(word.Data, word.Offset, nextWord.Offset - word.Offset + nextWord.Length, word.getParagraphOffset(), false);

                    // wordWidth is the line's width before this element, so availableWidth is the
                    // room left for a piece of it.
                    final int wordWidth = totalWidth - temporaryWidth - elementWidth;
                    final int availableWidth = maxWidth - wordWidth;

                    // Splitting the overflowing word is attempted only with more than three
                    // earlier candidate words and more than two space widths of room, or when
                    // nothing has been committed on this line.
                    if ((candidates.size() > 3 && availableWidth > 2 * paintContext.getSpaceWidth()) ||
                            info.endElementIndex == startIndex) {
                        ZLTextHyphenationInfo hyphenationInfo = getHyphenationInfo(newWorld);

                        int end = newWorld.Length - 1;
                        int start = currentCharIndex;
                        int wordPartIndex = start;
                        int wordPartWidth = 0;
                        // Binary search for the longest prefix ending at an allowed hyphenation
                        // point that is narrower than availableWidth. Example: for a 10-char word
                        // starting at 0 the first probe is position 5, moved back to the nearest
                        // allowed point; if that piece fits, start becomes 5, otherwise end
                        // becomes 4.
                        while (end > start) {
                            final int position = (end + start + 1) / 2;
                            int hyphenationPosition = position;
                            for (; hyphenationPosition > start; --hyphenationPosition) {
                                if (hyphenationInfo.isHyphenationPossible(hyphenationPosition)) {
                                    break;
                                }
                            }
                            if (hyphenationPosition > start) {
                                boolean useHyphenation = newWorld.Data[newWorld.Offset + hyphenationPosition - 1] != '-';
                                int part = measureWordPart(newWorld, currentCharIndex, hyphenationPosition - currentCharIndex, useHyphenation);
                                if (part < availableWidth) {
                                    wordPartWidth = part;
                                    wordPartIndex = hyphenationPosition;
                                    start = position;
                                } else {
                                    end = position - 1;
                                }
                            } else {
                                start = position;
                            }
                        }

                        // When the line is still empty, the piece is instead measured by summing
                        // element widths from wordWidthList until availableWidth is reached.
                        if (info.endElementIndex == startIndex) {
                            // 行首单词过长时按元素宽度拆分
                            wordPartWidth = 0;
                            int wordCounter = 0;
                            while (wordPartWidth < availableWidth) {
                                wordPartWidth += wordWidthList.get(wordCounter).intValue();
                                ++wordCounter;
                            }
                            wordPartIndex = wordCounter - 1;
                        }

                        // A result above 1 closes the line inside the current element run with
                        // endCharIndex 1 and width wordWidth plus the piece.
                        if (wordPartIndex > 1) {
                            wasHyphenationApplied = true;
                            info.setNeedsParagraphEnd(true);
                            info.setWidth(wordWidth + wordPartWidth);
                            if (info.getHeight() < newHeight) {
                                info.setHeight(newHeight);
                            }
                            info.endElementIndex = index + wordPartIndex - 1;
                            info.endCharIndex = 1;
                            info.spaceCount = spaceCounter;
                            style = getCurrentStyle();
                            removeLastSpace = false;
                        }
                    }
                }

                // Otherwise earlier candidates are tried from the latest backwards; the first word
                // longer than 3 chars with an allowed hyphenation point after its start char ends
                // the line at that point.
                if (!wasHyphenationApplied) {
                    for (int counterInIf = candidates.size() - 1; counterInIf >= 0; --counterInIf) {
                        final LineCandidate candidate = candidates.get(counterInIf);
                        word = candidate.word;
                        if (word.Length > 3) {
                            ZLTextHyphenationInfo hyphenationInfo = getHyphenationInfo(word);
                            int wordPartIndex = word.Length - 1;
                            for (; wordPartIndex > candidate.startCharIndex; --wordPartIndex) {
                                if (hyphenationInfo.isHyphenationPossible(wordPartIndex)) {
                                    break;
                                }
                            }
                            if (wordPartIndex > candidate.startCharIndex) {
                                boolean flag = word.Data[word.Offset + wordPartIndex - 1] != '-';
                                int part = measureWordPart(word, candidate.startCharIndex,
                                        wordPartIndex - candidate.startCharIndex,
                                        flag);
                                info.setNeedsParagraphEnd(true);
                                info.setWidth(
                                        candidate.width
                                                - getWordPrefixWidth(word, candidate.startCharIndex)
                                                + part
                                );
                                if (info.getHeight() < candidate.height) {
                                    info.setHeight(candidate.height);
                                }
                                info.endElementIndex = candidate.elementIndex;
                                info.endCharIndex = wordPartIndex;
                                info.spaceCount = candidate.spaceCounter;
                                style = candidate.style;
                                removeLastSpace = false;
                                break;
                            }
                        }
                    }
                    candidates.size();
                }
            }


            // A committed line ending in a counted space drops that space's width and
            // justification slot.
            if (removeLastSpace) {
                info.setWidth(info.getWidth() - lastSpaceWidth);
                --info.spaceCount;
            }

            // Restores the style in effect at the chosen break, undoing control elements applied
            // while scanning past it.
            applyStyle(style);

            // Space before is charged in full at the top of a layout pass, and otherwise reduced
            // by the previous line's trailing space. Example: before 30 after a trailing 20 adds
            // max(0, 30 - 20) = 10.
            if (firstLine) {
                info.setSpaceBefore(info.style.getSpaceBefore(getMetricsContext()));
                if (previous == null) {
                    info.setSpaceBeforeCollapsed(false);
                    info.setHeight(info.getHeight() + info.getSpaceBefore());
                } else {
                    info.setSpaceBeforeCollapsed(true);
                    info.setHeight(info.getHeight() + Math.max(0, info.getSpaceBefore() - previous.getTrailingSpace()));
                }
            }

            // Only paragraph-ending lines get space after as trailing space; for other lines the
            // plugin first checks whether the line's end is a paragraph end anyway.
            if (info.endsParagraph()) {
                info.setTrailingSpace(getCurrentStyle().getSpaceAfter(getMetricsContext()));
                applyParagraphEndPlugin(info, false);
            } else {
                applyParagraphEndPlugin(info, true);
            }

            return info;
        }
    }

    /**
     * Moves cursor forward line by line within its paragraph until size units are used up or the
     * paragraph ends; size zero or below leaves it unchanged. Lines are built with the same style
     * setup as buildPageInfo2, so breaks match the real layout.
     */
    public final void advanceCursor(ZLTextWordCursor cursor, int unit, int size) {

        ZLTextParagraphCursor paragraphCursor = cursor.getParagraphCursor();
        if (paragraphCursor == null) {
            return;
        }
        int endElementIndex = paragraphCursor.getParagraphLength();
        resetLayoutState();
        int startIndex = cursor.getElementIndex();
        initParagraphState(paragraphCursor, 0, startIndex);

        boolean whiteSpace = false;
        PageLine prevInfo = null;
        if (size > 0) {
            whiteSpace = true;
        }
        while (!cursor.isEndOfParagraph() && size > 0) {
            PageLine info = buildLineInfo(paragraphCursor, cursor.getElementIndex(), cursor.getCharIndex(), endElementIndex, prevInfo);
            cursor.moveTo(info.endElementIndex, info.endCharIndex);
            size -= getUnitSize(info, unit);
            prevInfo = info;
        }
        // If moving left only empty elements, spaces or controls in the paragraph, the cursor
        // jumps to the next paragraph so a page does not start on invisible content.
        if (whiteSpace && !containsContent(cursor)) {
            LogCat.e(TAG, " skip this paragraph, due to no valid element from position:  " + cursor);
            cursor.nextParagraph();
        }
    }

    /**
     * unit 0 gives the line's pixel height including trailing space; any other unit counts 1 for
     * lines needing a paragraph end, which are lines with visible content or a hyphen break, and 0
     * otherwise.
     */
    public final int getUnitSize(PageLine info, int unit) {
        return unit == 0 ? info.height + info.trailingSpace : info.needsParagraphEnd() ? 1 : 0;
    }

    /**
     * 文本段落尾部处理插件
     *
     * @param checkEqualEnd true 时先检查行尾是否为段落结尾
     */
    public final void applyParagraphEndPlugin(PageLine info, boolean checkEqualEnd) {
        // With checkEqualEnd false the caller already knows the line ends its paragraph; otherwise
        // a cursor at the line's end asks ParagraphEndChecker. The plugin is queried with the
        // chapter id and the paragraph index minus one, and the returned height is both added to
        // the line height and stored as its paragraph-end space.
        if (info.needsParagraphEnd()) {
            boolean isEnd = !checkEqualEnd;
            if (checkEqualEnd) {
                ZLTextWordCursor cursor = new ZLTextWordCursor(info.getParagraphCursor());
                cursor.moveTo(info.endElementIndex, info.endCharIndex);
                isEnd = ParagraphEndChecker.atParagraphEnd(cursor);
            }

            if (isEnd && getParagraphEndPlugin() != null) {
                final int endHeight = getParagraphEndPlugin().getParagraphEndHeight(info.getParagraphCursor().Model.getChapterId()
                        , info.paragraphCursor.Index - 1);

                info.setHeight(info.getHeight() + endHeight);
                info.setParagraphEndSpace(endHeight);
            }
        }
    }

    /**
     * Returns the field as stored; null disables paragraph-end height.
     */
    @Override
    public ParagraphEndPlugin getParagraphEndPlugin() {
        return paragraphEndPlugin;
    }

    /**
     * Replaces the plugin used by later layouts; pages already built keep the heights computed
     * earlier.
     */
    @Override
    public void setParagraphEndPlugin(ParagraphEndPlugin paraEndPlugin) {
        this.paragraphEndPlugin = paraEndPlugin;
    }

}
