/*
 * Handles the actions of the reader's text selection popup: listen, copy, correct, share,
 * underline, paragraph comment and range action. An action works on one of two sources. The first
 * is a tapped existing underline, whose cursors are rebuilt from the text page found near the
 * selection rectangle. The second is a fresh selection between the helper's start and end. Cursors
 * are then adjusted: a start sitting at a paragraph end moves to the next paragraph, and an end
 * sitting at a paragraph start moves back to the end of the previous paragraph. Most actions
 * record a statistics event and finish with hideSelection.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.ui.SelectionView;
import com.torlebex.qmreader.voice.tts.VoiceViewHelper;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

public class SelectionActionListener implements SelectionView.ActionListener {
    /**
     * All selection state is read through this helper, by its static SelectionHelper accessors and
     * its instance methods.
     */
    private final SelectionHelper helper;

    public SelectionActionListener(SelectionHelper helper) {
        this.helper = helper;
    }

    /**
     * 选择朗读
     */
    @Override
    public void onListen() {
        // Without a reader reference or a live activity, nothing is read aloud and the selection
        // is only hidden.
        if (SelectionHelper.getReaderRef(helper) != null && SelectionHelper.getReaderRef(helper).get() != null) {
            VoiceViewHelper voiceViewHelper = SelectionHelper.getReaderRef(helper).get().getVoiceViewHelper();
            ZLTextWordCursor zlTextWordCursor = null;
            if (SelectionHelper.isExistingSelection(helper) && SelectionHelper.getSelectedUnderline(helper) != null) {
                // For a tapped underline, the page is found by findWordRegion at x 100 and the
                // bottom of the selection rectangle. The cursor starts at that page's start and
                // then moves to the underline.
                TextPage textPage = helper.findWordRegion(100, (int) SelectionHelper.getSelectionRect(helper).bottom, SelectionHelper.getReaderView(helper), new Point()).getPage().getTextPage();
                zlTextWordCursor = new ZLTextWordCursor(textPage.getStartCursor());
                zlTextWordCursor.moveTo(SelectionHelper.getSelectedUnderline(helper));
            } else {
                // A fresh selection is used only when the voice helper exists. A start at a
                // paragraph end moves forward, so reading begins in the next paragraph.
                if (voiceViewHelper != null && helper.getSelectionStart() != null) {
                    zlTextWordCursor = new ZLTextWordCursor(helper.getSelectionStart());
                    if (ParagraphEndChecker.isAtParagraphEnd(zlTextWordCursor)) {
                        zlTextWordCursor.nextParagraph();
                    }
                }
            }

            if (zlTextWordCursor != null && voiceViewHelper != null) {
                StatisticsHelper.onEvent("reader_longpress_listen_click");
                // The reading position copies the cursor's paragraph, element and character
                // indexes and is passed with the current chapter info.
                ZLTextFixedPosition zlTextFixedPosition = new ZLTextFixedPosition(zlTextWordCursor.getParagraphIndex(),
                        zlTextWordCursor.getElementIndex(), zlTextWordCursor.getCharIndex());
                voiceViewHelper.startReadingFrom(SelectionHelper.getChapterInfo(helper), zlTextFixedPosition);
            }
        }
        helper.hideSelection();
    }

    /**
     * 拷贝
     */
    @Override
    public void onCopy(View text) {
        // For a tapped underline, the underline's own text is copied, with no cursor work; without
        // a selected underline nothing is copied.
        if (SelectionHelper.isExistingSelection(helper)) { // 点击的是上次选择
            if (SelectionHelper.getSelectedUnderline(helper) != null) {
                StatisticsHelper.onEvent("reader_longpress_copy_click");
                ClipboardHelper.copyText(ReaderApplicationLike.getContext(), SelectionHelper.getSelectedUnderline(helper).getText());
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), SelectionHelper.getReaderView(helper).getContext().getString(R.string.reader_copy_success));
            }
        } else if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
            ZLTextWordCursor selectionStartCursor = new ZLTextWordCursor(helper.getSelectionStart());
            ZLTextWordCursor selectionEndCursor = new ZLTextWordCursor(helper.getSelectionEnd());

            if (ParagraphEndChecker.isAtParagraphEnd(selectionStartCursor)) {
                selectionStartCursor.nextParagraph();
            }
            if (ParagraphEndChecker.isAtParagraphStart(selectionEndCursor)) {
                selectionEndCursor.previousParagraph();
                selectionEndCursor.moveToParagraphEnd();
            }
            if (SelectionHelper.isDebugEnabled(helper)) {
                LogCat.d("SelectionHelper", " SelectionView -- > onCopy : " + helper.getSelectedText(true, 1000));
            }
            StatisticsHelper.onEvent("reader_longpress_copy_click");
            // The copied text is read through getSelectedText with the same arguments as the debug
            // log line above.
            ClipboardHelper.copyText(ReaderApplicationLike.getContext(), helper.getSelectedText(true, 1000));
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), SelectionHelper.getReaderView(helper).getContext().getString(R.string.reader_copy_success));

        }
        helper.hideSelection();
    }

    /**
     * 纠错
     */
    @Override
    public void onCorrect(View text) {
        if (SelectionHelper.isDebugEnabled(helper)) {
            LogCat.d("SelectionHelper", " SelectionView -- > onCorrect ");
        }
        ZLTextWordCursor selectionStartCursor;
        ZLTextWordCursor selectionEndCursor;

        // For a tapped underline, the start cursor moves from the page start to the underline and
        // the end cursor moves from the page end to the underline's end.
        if (SelectionHelper.isExistingSelection(helper) && SelectionHelper.getSelectedUnderline(helper) != null) {

            TextPage textPage = helper.findWordRegion(100, (int) SelectionHelper.getSelectionRect(helper).bottom, SelectionHelper.getReaderView(helper), new Point()).getPage().getTextPage();

            selectionStartCursor = new ZLTextWordCursor(textPage.getStartCursor());
            selectionStartCursor.moveTo(SelectionHelper.getSelectedUnderline(helper));

            selectionEndCursor = new ZLTextWordCursor(textPage.getEndCursor());
            selectionEndCursor.moveTo(SelectionHelper.getSelectedUnderline(helper).getEnd());

        } else if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
            selectionStartCursor = new ZLTextWordCursor(helper.getSelectionStart());
            selectionEndCursor = new ZLTextWordCursor(helper.getSelectionEnd());
        } else {
            helper.hideSelection();
            return;
        }
        StatisticsHelper.onEvent("reader_longpress_typofeedback_click");
        if (ParagraphEndChecker.isAtParagraphEnd(selectionStartCursor)) {
            selectionStartCursor.nextParagraph();
        }
        if (ParagraphEndChecker.isAtParagraphStart(selectionEndCursor)) {
            selectionEndCursor.previousParagraph();
            selectionEndCursor.moveToParagraphEnd();
        }

        String aroundChapterContent;
        // When both helper ends exist, the text comes from them, even in the underline branch;
        // only otherwise does it come from the adjusted cursors.
        if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
            aroundChapterContent = ParagraphEndChecker.getText(helper.getSelectionStart(), helper.getSelectionEnd(), false, true, 100);
        } else {
            aroundChapterContent = ParagraphEndChecker.getText(selectionStartCursor, selectionEndCursor, false, true, 100);
        }

        if (TextUtils.isEmpty(aroundChapterContent)) {
            helper.hideSelection();
            return;
        }

        // Read after the adjustment and passed minus one to the correction page; a start in
        // paragraph 5 gives 4.
        int paragraphIndex = selectionStartCursor.getParagraphIndex();
        if (SelectionHelper.getBook(helper) == null) {
            helper.hideSelection();
            return;
        }

        // A text of exactly 100 characters counts as over the limit, as does a span of more than 5
        // paragraphs. Both show a toast and return without hiding the selection.
        if (aroundChapterContent.length() == 100  //超过100字
                || ParagraphEndChecker.countParagraphs(selectionStartCursor, selectionEndCursor) > 5) {//超过5段
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), SelectionHelper.getReaderView(helper).getContext().getString(R.string.reader_correct_over_limit));
            return;
        }
        ReaderPageRouterEx.startCorrectionPage(SelectionHelper.getReaderView(helper).getContext(), SelectionHelper.getBook(helper), aroundChapterContent, helper.getCorrectionChapterInfo(), paragraphIndex - 1);
        helper.hideSelection();
    }

    /**
     * 分享文字
     */
    @Override
    public void onShare(View text) {
        if (SelectionHelper.isDebugEnabled(helper)) {
            LogCat.d("SelectionHelper", " SelectionView -- > onShare ");
        }
        // For a tapped underline, the event is recorded whenever an underline is selected, but
        // sharing also needs the book.
        if (SelectionHelper.isExistingSelection(helper)) { // 点击的是上次选择
            if (SelectionHelper.getSelectedUnderline(helper) != null) {
                StatisticsHelper.onEvent("reader_longpress_share_click");
                if (SelectionHelper.getBook(helper) != null) {
                    ReaderPageRouterEx.startShareTextPage(SelectionHelper.getReaderView(helper).getContext(), SelectionHelper.getBook(helper), SelectionHelper.getSelectedUnderline(helper).getText());
                }
            }
        } else {
            // For a fresh selection, the event is recorded before the book and both ends are
            // checked, so it counts even when nothing is shared.
            StatisticsHelper.onEvent("reader_longpress_share_click");
            if (SelectionHelper.getBook(helper) != null && helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
                ReaderPageRouterEx.startShareTextPage(SelectionHelper.getReaderView(helper).getContext(), SelectionHelper.getBook(helper), helper.getSelectedText(true, 1000));
            }
        }
        helper.hideSelection();
    }

    /**
     * 划线，取消划线
     *
     * @param addMarks ：true 划线，false 取消划线
     */
    @Override
    public void onUnderline(View text, boolean addMarks) {
        // Tapping an existing underline removes it, whatever addMarks says.
        if (SelectionHelper.isExistingSelection(helper)) { // 点击的是上次选择
            if (SelectionHelper.getSelectedUnderline(helper) != null) {
                StatisticsHelper.onEvent("reader_longpress_deleunderline_click");
                SelectionHelper.getReaderView(helper).getUnderLineHelper().removeUnderline(false, SelectionHelper.getSelectedUnderline(helper));
            }
        } else {
            if (addMarks) {
                if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
                    ZLTextWordCursor underlineStartCursor = new ZLTextWordCursor(helper.getSelectionStart());
                    ZLTextWordCursor underlineEndCursor = new ZLTextWordCursor(helper.getSelectionEnd());
                    if (ParagraphEndChecker.isAtParagraphEnd(underlineStartCursor)) {
                        underlineStartCursor.nextParagraph();
                    }
                    if (ParagraphEndChecker.isAtParagraphStart(underlineEndCursor)) {
                        underlineEndCursor.previousParagraph();
                        underlineEndCursor.moveToParagraphEnd();
                    }
                    // When the user is not logged in and the helper asks for it, the range widens
                    // to whole paragraphs: from the start of the start paragraph to the end of the
                    // end paragraph.
                    if (!UserConfig.isLoggedIn() && SelectionHelper.shouldExpandToParagraph(helper)) {
                        // 划线范围扩展到整段
                        underlineStartCursor.moveToParagraphStart();
                        underlineEndCursor.moveToParagraphEnd();
                    }
                    StatisticsHelper.onEvent("reader_longpress_underline_click");
                    // The range comes from the adjusted cursors, while the stored text comes from
                    // helper.getSelectedText.
                    SelectionHelper.getReaderView(helper).getUnderLineHelper().addUnderline(SelectionHelper.getUnderlineBook(helper), SelectionHelper.getChapterInfo(helper).getChapterId(), helper.getSelectedText(true, 1000), underlineStartCursor, underlineEndCursor);
                    if (SelectionHelper.getReaderRef(helper) != null) {
                        BaseProjectActivity activity = SelectionHelper.getReaderRef(helper).get();
                        if (activity != null) {
                            // A failure to show the tip dialog is caught and printed, so it cannot
                            // undo the underline already added.
                            try {
                                activity.getDialogHelper().addAndShowDialog(UnderlineTipDialog.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            } else { // 正常取消滑线
                // With addMarks false on a fresh selection, the selected underline is removed only
                // if one exists.
                if (SelectionHelper.getSelectedUnderline(helper) != null) {
                    StatisticsHelper.onEvent("reader_longpress_deleunderline_click");
                    SelectionHelper.getReaderView(helper).getUnderLineHelper().removeUnderline(false, SelectionHelper.getSelectedUnderline(helper));
                }
            }
        }
        helper.hideSelection();
    }

    /**
     * 选择段评
     */
    @Override
    public void onComment(View text) {
        if (SelectionHelper.isDebugEnabled(helper)) {
            LogCat.d("SelectionHelper", " SelectionView -- > onComment ");
        }
        // Recorded before any check, so it counts even when no comment lookup follows.
        StatisticsHelper.onEvent("reader_longpress_paracomment_click");
        ZLTextWordCursor commentStartCursor;
        ZLTextWordCursor commentEndCursor;
        // Needs the reader reference and chapter info; otherwise the method only hides the
        // selection.
        if (SelectionHelper.getReaderRef(helper) != null && SelectionHelper.getChapterInfo(helper) != null) {
            FBReader fbReader = SelectionHelper.getReaderRef(helper).get();
            if (fbReader != null) {
                String selectionStr;
                ParaCommentManager paraCommentManager = fbReader.getParaCommentManager();
                if (paraCommentManager == null) {
                    helper.hideSelection();
                    return;
                }
                // Comment state is reset before a new lookup is built.
                paraCommentManager.resetCommentState();
                if (SelectionHelper.isExistingSelection(helper) && SelectionHelper.getSelectedUnderline(helper) != null) {
                    TextPage textPage = helper.findWordRegion(100, (int) SelectionHelper.getSelectionRect(helper).bottom, SelectionHelper.getReaderView(helper), new Point()).getPage().getTextPage();
                    commentStartCursor = new ZLTextWordCursor(textPage.getStartCursor());
                    commentStartCursor.moveTo(SelectionHelper.getSelectedUnderline(helper));
                    commentEndCursor = new ZLTextWordCursor(textPage.getEndCursor());
                    commentEndCursor.moveTo(SelectionHelper.getSelectedUnderline(helper).getEnd());
                    // For a tapped underline, the text is read between the rebuilt cursors; a
                    // fresh selection uses getSelectedText with the same (false, 0) arguments.
                    selectionStr = helper.getTextBetween(commentStartCursor, commentEndCursor, false, 0);
                } else {
                    if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
                        commentStartCursor = new ZLTextWordCursor(helper.getSelectionStart());
                        commentEndCursor = new ZLTextWordCursor(helper.getSelectionEnd());
                        selectionStr = helper.getSelectedText(false, 0);
                    } else {
                        helper.hideSelection();
                        return;
                    }
                }
                if (ParagraphEndChecker.isAtParagraphEnd(commentStartCursor)) {
                    commentStartCursor.nextParagraph();
                }
                if (ParagraphEndChecker.isAtParagraphStart(commentEndCursor)) {
                    commentEndCursor.previousParagraph();
                    commentEndCursor.moveToParagraphEnd();
                }
                // Both paragraph indexes drop by one. A start at paragraph 3, element 2 and an end
                // at paragraph 4, element 7 give "2,2,3,7".
                String offset = commentStartCursor.getParagraphIndex() - 1 + "," + commentStartCursor.getElementIndex() +
                        "," + (commentEndCursor.getParagraphIndex() - 1) + "," + commentEndCursor.getElementIndex();
                String bookId = SelectionHelper.getChapterInfo(helper).getBookId();
                String chapterId = SelectionHelper.getChapterInfo(helper).getChapterId();
                String chapterMd5 = SelectionHelper.getChapterInfo(helper).getChapterMd5();
                // The end paragraph minus one, built as text and parsed back to an int below; an
                // end in paragraph 4 gives 3.
                String mLineParagraph = String.valueOf(commentEndCursor.getParagraphIndex() - 1);
                // The callback carries every value the publish page needs. The selection is hidden
                // right after this call returns, whatever the lookup result.
                paraCommentManager.fetchParagraphComment(chapterId, chapterMd5, Integer.parseInt(mLineParagraph), new ParaCommentCallback(this, paraCommentManager, fbReader, bookId, chapterId, chapterMd5, offset, selectionStr));
            }
        }
        helper.hideSelection();

    }

    @Override
    public void onRangeAction(View text, boolean isFavOrUnFavGraph) {

        ZLTextWordCursor graphStartCursor;
        ZLTextWordCursor graphEndCursor;
        // Without a range handler nothing happens, and the selection stays shown.
        if (SelectionHelper.getRangeHandler(helper) != null) {
            if (isFavOrUnFavGraph) {
                // A fav or unfav range action calls retry without building any cursors.
                SelectionHelper.getRangeHandler(helper).retry();
            } else {
                if (SelectionHelper.isExistingSelection(helper) && SelectionHelper.getSelectedUnderline(helper) != null) {
                    TextPage textPage = helper.findWordRegion(100, (int) SelectionHelper.getSelectionRect(helper).bottom, SelectionHelper.getReaderView(helper), new Point()).getPage().getTextPage();
                    graphStartCursor = new ZLTextWordCursor(textPage.getStartCursor());
                    graphStartCursor.moveTo(SelectionHelper.getSelectedUnderline(helper));
                    graphEndCursor = new ZLTextWordCursor(textPage.getEndCursor());
                    graphEndCursor.moveTo(SelectionHelper.getSelectedUnderline(helper).getEnd());
                } else {
                    if (helper.getSelectionStart() != null && helper.getSelectionEnd() != null) {
                        graphStartCursor = new ZLTextWordCursor(helper.getSelectionStart());
                        graphEndCursor = new ZLTextWordCursor(helper.getSelectionEnd());
                    } else {
                        // With neither source, the method returns without hiding the selection.
                        return;
                    }
                }
                // Unlike the other actions, the cursors go to the handler without
                // paragraph-boundary adjustment, and the selection is not hidden here.
                SelectionHelper.getRangeHandler(helper).handleRange(graphStartCursor, graphEndCursor);
            }
        }
    }
}
