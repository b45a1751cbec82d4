/*
 * Handles the actions offered by the selection popup: copy, typo correction, paragraph comment,
 * listen, share, underline and dictionary lookup. All selection state lives in the shared
 * SelectionHelper. Each action uses either a picked underline or bookmark (fromBookmark with
 * currentBookmark set) or the live start and end cursors. Work happens on ZLTextWordCursor objects
 * built from those, with edges that sit on a paragraph boundary shifted before offsets are taken.
 * Most actions end by calling selectionHelper.reset(); onDictionary never does, and the over-limit
 * return in onCorrect skips it. The paragraph comment action starts an asynchronous chain that
 * goes from the fetch callback to the publish callback to the publish page.
 */
package com.torlebex.newreader.selection;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.ui.SelectionView;
import com.torlebex.qmreader.voice.tts.VoiceViewHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import com.torlebex.qmutil.TextUtil;
import unnamed.EventTracker;
import unnamed.ReaderLayoutUtils;
import unnamed.TextCursorUtils;
import unnamed.TextPage;
import unnamed.UnderlineTipDialog;

public class SelectionActionListener implements SelectionView.OnSelectionActionListener {
    /**
     * Holds all selection state. This listener reads the helper's fields directly and calls
     * reset() to dismiss the selection.
     */
    private final SelectionHelper selectionHelper;

    public SelectionActionListener(SelectionHelper sh) {
        this.selectionHelper = sh;
    }

    @Override
    public void onCopy(View view) {
        // 复制
        if (selectionHelper.fromBookmark) {
            if (selectionHelper.currentBookmark != null) {
                EventTracker.track("reader_longpress_copy_click");
                TextUtil.setTextToClipboard(ReaderApplicationLike.getContext(), selectionHelper.currentBookmark.getMark_content());
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), selectionHelper.readerView.getContext().getString(R.string.reader_copy_success));
            }

        } else {
            // Both live cursors must exist. If either is null, nothing is copied, but reset()
            // below still clears the selection.
            if (selectionHelper.getStartCursor() != null && selectionHelper.getEndCursor() != null) {
                // Use cursor copies so we don't corrupt the rendering cursors.
                ZLTextWordCursor startCopy = new ZLTextWordCursor(selectionHelper.getStartCursor());
                ZLTextWordCursor endCopy = new ZLTextWordCursor(selectionHelper.getEndCursor());
                if (TextCursorUtils.isAtParagraphStart(startCopy)) {
                    startCopy.nextParagraph();
                }
                if (TextCursorUtils.isAtParagraphEnd(endCopy)) {
                    endCopy.previousParagraph();
                    endCopy.moveToParagraphEnd();
                }
                if (selectionHelper.debugMode) {
                    LogCat.d("SelectionHelper", " SelectionView -- > onCopy : " + selectionHelper.getSelectedTextLimited(true, 1000));
                }
                EventTracker.track("reader_longpress_copy_click");
                // Uses the same call as the debug log above, so the logged text matches what goes
                // to the clipboard.
                TextUtil.setTextToClipboard(ReaderApplicationLike.getContext(), selectionHelper.getSelectedTextLimited(true, 1000));
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), selectionHelper.readerView.getContext().getString(R.string.reader_copy_success));
            }
        }
        selectionHelper.reset();
    }

    @Override
    public void onCorrect(View view) {
        // 纠错
        if (selectionHelper.debugMode) {
            LogCat.d("SelectionHelper", " SelectionView -- > onCorrect ");
        }

        ZLTextWordCursor startCursor;
        ZLTextWordCursor endCursor;
        if (selectionHelper.fromBookmark && selectionHelper.currentBookmark != null) {
            // Finds the page at x = 100 and the selection rectangle's bottom. New cursors are
            // built from that page's start and end cursors, then moved to the bookmark's stored
            // start and end positions.
            TextPage textPageModel = selectionHelper.findSelectablePage(100, (int) selectionHelper.selectionRect.bottom, selectionHelper.readerView, new Point()).getPageData().getTextPage();
            startCursor = new ZLTextWordCursor(textPageModel.getStartCursor());
            startCursor.moveTo(selectionHelper.currentBookmark.getStartPosition());
            endCursor = new ZLTextWordCursor(textPageModel.getEndCursor());
            endCursor.moveTo(selectionHelper.currentBookmark.getEnd());
        } else {
            if (selectionHelper.getStartCursor() == null || selectionHelper.getEndCursor() == null) {
                selectionHelper.reset();
                return;
            }
            startCursor = new ZLTextWordCursor(selectionHelper.getStartCursor());
            endCursor = new ZLTextWordCursor(selectionHelper.getEndCursor());
        }

        EventTracker.track("reader_longpress_typofeedback_click");
        // These are the same objects as startCursor and endCursor, not copies, so the
        // paragraph-edge shifts below also change them.
        ZLTextWordCursor startCopy = startCursor;
        ZLTextWordCursor endCopy = endCursor;
        // A start sitting at a paragraph start moves to the next paragraph. An end sitting at a
        // paragraph end moves back to the previous paragraph's end.
        if (TextCursorUtils.isAtParagraphStart(startCopy)) {
            startCopy.nextParagraph();
        }
        if (TextCursorUtils.isAtParagraphEnd(endCopy)) {
            endCopy.previousParagraph();
            endCopy.moveToParagraphEnd();
        }

        final String text;
        // The live selection cursors are preferred whenever both exist, even on the bookmark path.
        // The rebuilt cursors are used only when they are missing. Extraction is capped at 100.
        if (selectionHelper.getStartCursor() != null && selectionHelper.getEndCursor() != null) {
            text = TextCursorUtils.extractText(selectionHelper.getStartCursor(), selectionHelper.getEndCursor(), false, true, 100);
        } else {
            text = TextCursorUtils.extractText(startCursor, endCursor, false, true, 100);
        }

        if (TextUtils.isEmpty(text)) {

        }
        if (selectionHelper.book != null && !TextUtils.isEmpty(text)) {
            int paragraphIndex = startCopy.getParagraphIndex();
            int paragraphMaxNum = 5;
            // A result of exactly 100 characters counts as having reached the cap, so it is
            // refused, as is a span of more than 5 paragraphs. Example: a selection covering 7
            // paragraphs shows the over-limit toast and returns without reset(), leaving the
            // selection on screen.
            if (text.length() == 100 || TextCursorUtils.getParagraphSpan(startCopy, endCopy) > paragraphMaxNum) {
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), selectionHelper.readerView.getContext().getString(R.string.reader_correct_over_limit));
                return;
            } else {
                // Passes the shifted start paragraph index minus one. onComment applies the same
                // minus-one to its offsets.
                ReaderPageRouterEx.startCorrectActivity(selectionHelper.readerView.getContext(), selectionHelper.book, text, selectionHelper.getSelectedText(), paragraphIndex - 1);
            }
        }
        selectionHelper.reset();
    }


    @Override
    public void onComment(View view) {
        // 段评
        if (selectionHelper.debugMode) {
            LogCat.d("SelectionHelper", " SelectionView -- > onComment ");
        }
        EventTracker.track("reader_longpress_paracomment_click");
        // Each link must be present (reader reference, chapter, live reader, comment manager). If
        // any is missing, the method only tracks the click and resets.
        if (selectionHelper.getReaderRef() != null) {
            if (selectionHelper.chapter != null) {
                FBReader reader = selectionHelper.getReaderRef().get();
                if (reader != null) {
                    ParaCommentManager paraCommentManager = reader.getParaCommentManager();
                    if (paraCommentManager != null) {
                        paraCommentManager.markGuideUsed();
                        ZLTextWordCursor startCursor;
                        ZLTextWordCursor endCursor;
                        String content = "";
                        // On the bookmark path the content comes from the rebuilt cursors through
                        // getTextBetween. On the live path it comes from the current selection,
                        // with a limit argument of 0 in both calls.
                        if (selectionHelper.fromBookmark && selectionHelper.currentBookmark != null) {
                            TextPage textPageModel = selectionHelper.findSelectablePage(100, (int) selectionHelper.selectionRect.bottom, selectionHelper.readerView, new Point()).getPageData().getTextPage();
                            startCursor = new ZLTextWordCursor(textPageModel.getStartCursor());
                            startCursor.moveTo(selectionHelper.currentBookmark.getStartPosition());
                            endCursor = new ZLTextWordCursor(textPageModel.getEndCursor());
                            endCursor.moveTo(selectionHelper.currentBookmark.getEnd());
                            content = selectionHelper.getTextBetween(startCursor, endCursor, false, 0);
                        } else {
                            if (selectionHelper.getStartCursor() == null || selectionHelper.getEndCursor() == null) {
                                selectionHelper.reset();
                                return;
                            }
                            startCursor = new ZLTextWordCursor(selectionHelper.getStartCursor());
                            endCursor = new ZLTextWordCursor(selectionHelper.getEndCursor());
                            content = selectionHelper.getSelectedTextLimited(false, 0);
                        }
                        ZLTextWordCursor startCopy = startCursor;
                        ZLTextWordCursor endCopy = endCursor;
                        if (TextCursorUtils.isAtParagraphStart(startCopy)) {
                            startCopy.nextParagraph();
                        }
                        if (TextCursorUtils.isAtParagraphEnd(endCopy)) {
                            endCopy.previousParagraph();
                            endCopy.moveToParagraphEnd();
                        }

                        // Format is "startParagraph-1,startElement,endParagraph-1,endElement".
                        // Example: start at paragraph 3 element 2 and end at paragraph 4 element 7
                        // give "2,2,3,7".
                        String offset = (startCopy.getParagraphIndex() - 1) + ","
                                + startCopy.getElementIndex() + "," +
                                (endCopy.getParagraphIndex() - 1) + "," + endCopy.getElementIndex();

                        String bookId = selectionHelper.chapter.getBookId();
                        String chapterId = selectionHelper.chapter.getChapterId();
                        String chapterMd5 = selectionHelper.chapter.getChapterMd5();

                        // The fetch is keyed by the end paragraph index minus one. Every value the
                        // publish page needs is captured as a string in the callback, so the
                        // reset() below does not affect it.
                        paraCommentManager.fetchGodComment(chapterId, chapterMd5, endCopy.getParagraphIndex() - 1,
                                new ParaCommentFetchCallback(this, paraCommentManager, reader, bookId, chapterId, chapterMd5, offset, content));
                    }
                }
            }
        }
        // Runs right after the fetch is started, before its callback returns, so the selection
        // closes immediately.
        selectionHelper.reset();
    }

    @Override
    public void onVoice() {
        // 听书
        if (selectionHelper.getReaderRef() != null && selectionHelper.getReaderRef().get() != null) {
            VoiceViewHelper voiceViewHelper = selectionHelper.getReaderRef().get().getVoiceViewHelper();
            ZLTextWordCursor startCursor = null;
            if (selectionHelper.fromBookmark && selectionHelper.currentBookmark != null) {
                TextPage textPageModel = selectionHelper.findSelectablePage(100, (int) selectionHelper.selectionRect.bottom, selectionHelper.readerView, new Point()).getPageData().getTextPage();
                startCursor = new ZLTextWordCursor(textPageModel.getStartCursor());
                startCursor.moveTo(selectionHelper.currentBookmark.getStartPosition());

            } else {
                // On the live path, a cursor is built only when the voice helper exists. The start
                // is advanced past a paragraph start, as in the other actions.
                if (voiceViewHelper != null && selectionHelper.getStartCursor() != null) {
                    startCursor = new ZLTextWordCursor(selectionHelper.getStartCursor());
                    if (TextCursorUtils.isAtParagraphStart(startCursor)) {
                        startCursor.nextParagraph();
                    }
                }
            }

            if (startCursor != null && voiceViewHelper != null) {
                EventTracker.track("reader_longpress_listen_click");
                // Snapshots paragraph, element and character indexes into a fixed position, which
                // readFromSelection receives as the reading start.
                ZLTextFixedPosition pageStart = new ZLTextFixedPosition(startCursor.getParagraphIndex(), startCursor.getElementIndex(), startCursor.getCharIndex());
                selectionHelper.readFromSelection(voiceViewHelper, pageStart);

            }
        }
        selectionHelper.reset();

    }

    @Override
    public void onShare(View view) {
        /**
         * 分享
         */
        if (selectionHelper.debugMode) {
            LogCat.d("SelectionHelper", " SelectionView -- > onShare ");
        }

        // The bookmark path shares the stored mark content. The live path shares up to 1000
        // characters of the current selection.
        if (selectionHelper.fromBookmark) {
            if (selectionHelper.currentBookmark != null) {
                EventTracker.track("reader_longpress_share_click");
                if (selectionHelper.book != null) {
                    ReaderPageRouterEx.startShareActivity(selectionHelper.readerView.getContext(), selectionHelper.book, selectionHelper.currentBookmark.getMark_content());
                }

            }

        } else {
            // The click is tracked before the book and cursor checks, so it is counted even when
            // nothing is shared.
            EventTracker.track("reader_longpress_share_click");
            if (selectionHelper.book != null) {
                if (selectionHelper.getStartCursor() == null || selectionHelper.getEndCursor() == null) {
                    selectionHelper.reset();
                    return;
                }
                ReaderPageRouterEx.startShareActivity(selectionHelper.readerView.getContext(), selectionHelper.book, selectionHelper.getSelectedTextLimited(true, 1000));
            }
        }
        selectionHelper.reset();

    }

    @Override
    public void onMarkUnderLine(View view, boolean isMarkUnderLine) {
        // 标记
        if (selectionHelper.fromBookmark) {

            if (selectionHelper.currentBookmark != null) {
                EventTracker.track("reader_longpress_deleunderline_click");
                selectionHelper.readerView.getUnderLineHelper().removeUnderline(false, selectionHelper.currentBookmark);
            }
        } else {
            if (isMarkUnderLine) {
                if (selectionHelper.getStartCursor() == null || selectionHelper.getEndCursor() == null) {
                    selectionHelper.reset();
                    return;
                }
                // Use cursor copies so we don't corrupt the rendering cursors.
                ZLTextWordCursor startCopy = new ZLTextWordCursor(selectionHelper.getStartCursor());
                ZLTextWordCursor endCopy = new ZLTextWordCursor(selectionHelper.getEndCursor());
                if (TextCursorUtils.isAtParagraphStart(startCopy)) {
                    startCopy.nextParagraph();
                }
                if (TextCursorUtils.isAtParagraphEnd(endCopy)) {
                    endCopy.previousParagraph();
                    endCopy.moveToParagraphEnd();
                }
                // In a layout that is not single-column, an active selection widens to whole
                // paragraphs: the start moves to its paragraph start and the end to its paragraph
                // end.
                if (!ReaderLayoutUtils.isSingleColumn()) {
                    if (selectionHelper.hasSelection) {
                        startCopy.moveToParagraphStart();
                        endCopy.moveToParagraphEnd();
                    }
                }
                EventTracker.track("reader_longpress_underline_click");
                // The underline is stored with the page index, chapter id and name, up to 1000
                // characters of selected text, and the adjusted cursors.
                selectionHelper.readerView.getUnderLineHelper().addUnderline(selectionHelper.pageIndex, selectionHelper.chapter.getChapterId(), selectionHelper.chapter.getChapterName(),
                        selectionHelper.getSelectedTextLimited(true, 1000), startCopy, endCopy);
                if (selectionHelper.getReaderRef() != null) {
                    FBReader fbReader = selectionHelper.getReaderRef().get();
                    if (fbReader != null) {
                        // Any exception from showing the tip dialog is caught and ignored. The
                        // underline stays added and reset() still runs.
                        try {
                            fbReader.getDialogHelper().addAndShowDialog(UnderlineTipDialog.class);
                        } catch (Exception e) {
                        }
                    }
                }

            } else {
                // With isMarkUnderLine false, the current bookmark's underline is removed if one
                // is set.
                if (selectionHelper.currentBookmark != null) {
                    EventTracker.track("reader_longpress_deleunderline_click");
                    selectionHelper.readerView.getUnderLineHelper().removeUnderline(false, selectionHelper.currentBookmark);
                }
            }
        }
        selectionHelper.reset();
    }

    @Override
    public void onDictionary(View view, boolean retry) {
        // 选中文本后： 选中词语查询词典
        if (selectionHelper.dictHelper == null) {
            return;
        }
        // A retry repeats the helper's last search without reading any cursors.
        if (retry) {
            // 重新选中，进行词典搜索
            selectionHelper.dictHelper.retrySearch();
            return;
        }

        ZLTextWordCursor startCursor, endCursor;
        if (selectionHelper.fromBookmark && selectionHelper.currentBookmark != null) {
            TextPage textPageModel = selectionHelper.findSelectablePage(100, (int) selectionHelper.selectionRect.bottom, selectionHelper.readerView, new Point()).getPageData().getTextPage();
            startCursor = new ZLTextWordCursor(textPageModel.getStartCursor());
            startCursor.moveTo(selectionHelper.currentBookmark.getStartPosition());
            endCursor = new ZLTextWordCursor(textPageModel.getEndCursor());
            endCursor.moveTo(selectionHelper.currentBookmark.getEnd());
        } else {
            // Missing live cursors end the lookup silently and leave the selection in place.
            if (selectionHelper.getStartCursor() == null || selectionHelper.getEndCursor() == null) {
                return;
            }
            startCursor = new ZLTextWordCursor(selectionHelper.getStartCursor());
            endCursor = new ZLTextWordCursor(selectionHelper.getEndCursor());
        }
        // The dictionary helper receives cursor objects built here, not the helper's own start and
        // end cursors. No reset() follows, so the selection stays visible alongside the lookup.
        selectionHelper.dictHelper.onTextSelected(startCursor, endCursor);

    }
}
