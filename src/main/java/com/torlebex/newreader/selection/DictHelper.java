/*
 * Runs the dictionary panel shown inside a SelectionView after text is long-pressed.
 * onTextSelected trims the selection, shows a searching or no-definition state and asks
 * DictViewModel to look the word up. The constructor's three LiveData observers carry the reply: a
 * downloaded file path is fed to loadWordInfo, an error code goes to showSearchError, and a
 * WordInfo is rendered by showDefinition and then sized from the measured definition height.
 * positionDictLayout places the panel above, below or near the centre of selectBorder and animates
 * translationY. setLayoutBounds must run before positioning, since selectBorder is read there, and
 * setSelectionView before anything is shown.
 */
package com.torlebex.newreader.selection;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.torlebex.newreader.selection.entity.WordInfo;
import com.torlebex.newreader.selection.viewmodel.DictViewModel;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ui.SelectionView;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.List;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

import unnamed.ColorUtils;
import unnamed.EventTracker;
import unnamed.ReaderConfigManager;
import unnamed.ReaderLayoutUtils;
import unnamed.TextCursorUtils;

public class DictHelper {

    public static final String TAG = "DictHelper";

    /**
     * Picks the status text colour in setErrorColor: NO keeps grey, ERROR and LOADING use the
     * dictionary select colour.
     */
    public enum ErrorColor {ERROR, NO, LOADING}

    public DictViewModel viewModel;
    public DictHelper(LifecycleOwner owner) {
        viewModel = new DictViewModel();
        // Observers are tied to the owner's lifecycle, so results arrive only while it is active;
        // a lookup yields a file path, which is then loaded into a WordInfo.
        viewModel.getFilePathLiveData().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String filePath) {
                LogCat.d(TAG, " 下载成功：" + filePath);
                viewModel.loadWordInfo(filePath);
            }
        });
        //监听错误回调
        viewModel.getExceptionIntLiveData().observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                LogCat.d(TAG, " 查词典出错：" + errorCode);
                showSearchError(errorCode);
            }
        });
        //监听数据变化
        viewModel.getWordInfoLiveData().observe(owner, new Observer<WordInfo>() {
            @Override
            public void onChanged(WordInfo wordInfo) {
                LogCat.d(TAG, " 查词成功：" + wordInfo);

                // A result is dropped when no view is set or the panel was closed while the lookup
                // ran.
                if(null == selectionView) return;

                //词典布局已关闭
                if(selectionView.getDictLayout().getVisibility() == View.GONE) {
                    LogCat.e(TAG, " 词典布局已关闭");
                    return;
                }

                boolean result = showDefinition(wordInfo);
                if(result) {
                    // Line height comes from content width with integer division first: width 680
                    // gives 680/34=20, times 10 = 200; spacing 200/5*2 = 80; max body 80 + 5*200 =
                    // 1080.
                    int textLineHeight = (contentRight - contentLeft) / 34 * 10;
                    int lineSpacing = textLineHeight / 5 * 2;
                    int dictLayoutHeightMax = lineSpacing + 5 * textLineHeight;

                    int wordHeight = measureTextHeight(selectionView.getDefinition());
                    // Title takes 3.5 lines, 700 with the numbers above.
                    int titleHeight = textLineHeight * 3 + textLineHeight / 2;
                    int translationY;
                    // A taller definition is clamped and the mask shown to signal more text; e.g.
                    // 1500 becomes 1080 + 700 = 1780.
                    if (wordHeight > dictLayoutHeightMax) {
                        translationY = dictLayoutHeightMax + titleHeight;
                        selectionView.getMaskView().setVisibility(View.VISIBLE);
                    } else {
                        translationY = wordHeight + titleHeight;
                        selectionView.getMaskView().setVisibility(View.GONE);
                    }
                    positionDictLayout(translationY);
                }
            }
        });
    }

    /**
     * Set by setLayoutBounds; contentRight also serves as a vertical margin in positionDictLayout.
     */
    public int contentLeft, contentRight, readerTop, readerHeight;
    public RectF selectBorder;

    public void setLayoutBounds(int top, int height, RectF rectF, int left, int right){
        readerTop = top;
        readerHeight = height;
        selectBorder = rectF;
        contentLeft = left;
        contentRight = right;
    }

    public SelectionView selectionView;
    public void setSelectionView(SelectionView selectionView) {
        this.selectionView = selectionView;
    }

    /**
     * Holds the last selection that was actually sent for lookup; retrySearch sends it again.
     */
    public String lastSearchWord;
    public void retrySearch() {
        // A retry proceeds only while the network error text is showing; with no view set it
        // proceeds unconditionally.
        if(null != selectionView) {
            CharSequence chars = selectionView.getError().getText();
            String errorText = TextUtils.isEmpty(chars) ? "" : chars.toString();
            if (!selectionView.getContext().getString(R.string.reader_dict_net_error).equals(errorText))
                return;
        }
        showWord(lastSearchWord, false);
        viewModel.lookup(lastSearchWord, "WORDS", "");
    }

    //查词
    public void onTextSelected(ZLTextWordCursor start, ZLTextWordCursor end) {
        // Tapping the dictionary button again while the panel is visible closes it instead of
        // searching.
        EventTracker.onEvent("reader_longpress_dictionary_click");
        if(null != selectionView) {
            Context context = selectionView.getContext();
            if (selectionView.getDictLayout().getVisibility() == View.VISIBLE){
                hideDict();
                return;
            }else{
                Drawable normalIcon = selectionView.getContext().getDrawable(R.drawable.reader_icon_longpress_dictionary);
                // mutate keeps the tint from spreading to other users of the same drawable.
                if(null != normalIcon)
                    ColorUtils.tintDrawable(R.color.reader_icon_longpress_dictionary_select_color, normalIcon.mutate());
                selectionView.getDict().setCompoundDrawablesWithIntrinsicBounds(null, normalIcon, null, null);
                selectionView.getDict().setTextColor(ContextCompat.getColor(context, R.color.reader_icon_longpress_dictionary_select_color));
            }
        }

        // A start at a paragraph start moves forward a paragraph, and an end at a paragraph end
        // moves to the end of the previous paragraph, before the text is read.
        if(TextCursorUtils.isAtParagraphStart(start)) {
            start.nextParagraph();
        }
        if(TextCursorUtils.isAtParagraphEnd(end)) {
            end.previousParagraph();
            end.moveToParagraphEnd();
        }
        // Empty text, or a selection longer than 16, shows "no definition" without any lookup.
        String text = TextCursorUtils.getSelectedText(start, end, false, true, 100);
        if(TextUtils.isEmpty(text)) {
            showWord(text, true);
            return;
        }
        if(TextCursorUtils.getSelectedLength(start, end) > 16) {
            showWord(text, true);
            return;
        }
        lastSearchWord = text;
        showWord(text, false);
        viewModel.lookup(text, "WORDS", "");
    }

    /**
     * When the compact panel is already visible only the word and status text change; otherwise
     * the panel is reset to its status state and repositioned, with -1 meaning use its current
     * height.
     */
    public final void showWord(String text, boolean noDefinition) {
        if(null != selectionView) {
            Context context = selectionView.getContext();

            if(selectionView.isDictCompact() && selectionView.getDictLayout().getVisibility() == View.VISIBLE) {
                selectionView.getWord().setText(text);
                selectionView.getError().setText(context.getString(noDefinition ? R.string.reader_dict_no_definition : R.string.reader_dict_searching));
                setErrorColor(noDefinition ? ErrorColor.NO : ErrorColor.LOADING, context);
                return;
            }

            selectionView.getDictLayout().setVisibility(View.VISIBLE);
            selectionView.getWord().setText(text);
            selectionView.getError().setVisibility(View.VISIBLE);
            selectionView.getError().setText(context.getString(noDefinition ? R.string.reader_dict_no_definition : R.string.reader_dict_searching));
            setErrorColor(noDefinition ? ErrorColor.NO : ErrorColor.LOADING, context);
            selectionView.getDefinition().setVisibility(View.GONE);
            selectionView.getSource().setVisibility(View.GONE);
            positionDictLayout(-1);
        }
    }

    public final boolean showDefinition(WordInfo wordInfo) {
        if(null != selectionView ) {
            Context context = selectionView.getContext();

            // Returns true only when an entry was rendered; a null entry shows the no-definition
            // text.
            if(wordInfo.getEntry() != null) {
                selectionView.getError().setVisibility(View.GONE);
                selectionView.getDefinition().setVisibility(View.VISIBLE);
                selectionView.getSource().setVisibility(View.VISIBLE);
                if (null != viewModel.getEntity() && !TextUtils.isEmpty(viewModel.getEntity().getBookName())) {
                    selectionView.getSource().setText(context.getString(R.string.reader_dict_source, viewModel.getEntity().getBookName()));
                }

                final StringBuilder builder = new StringBuilder();
                List<WordInfo.Entry.Definition> definitions = wordInfo.getEntry().getDefinitionList();
                if (definitions != null) {
                    for (WordInfo.Entry.Definition definition : definitions) {
                        // E.g. pinyin "a" with senses x and y yields "[a]\n· x\n· y\n"; the final
                        // newline is cut below.
                        builder.append("[").append(definition.getPinyin()).append("]").append("\n");

                        List<WordInfo.Entry.Definition.Section> sectionList = definition.getSectionList();
                        if (sectionList != null) {
                            for (WordInfo.Entry.Definition.Section section : sectionList) {
                                List<WordInfo.Entry.Definition.Section.Sense> senseList = section.getSenseList();
                                if (senseList != null) {
                                    for (WordInfo.Entry.Definition.Section.Sense sense : senseList) {
                                        builder.append("· ").append(sense.getSense()).append("\n");
                                    }
                                }
                            }
                        }
                    }
                }

                String resultText = "";
                int len = builder.length();
                if (len > 0) {
                    resultText = builder.substring(0, len - 1);
                }
                LogCat.d(TAG, " resultText: " + resultText);
                selectionView.getDefinition().scrollTo(0, 0);
                // The typeface is loaded from the WordInfo's font file on each render.
                selectionView.getDefinition().setTypeface(Typeface.createFromFile(wordInfo.getFontPath()));
                selectionView.getDefinition().setText(resultText);
                EventTracker.onEvent("reader_longpress_dictionary_show");
                return true;
            } else {
                selectionView.getError().setText(context.getString(R.string.reader_dict_no_definition));
                setErrorColor(ErrorColor.NO, context);
            }
        }
        return false;
    }

    public final void showSearchError(Integer errorCode) {
        if(null == selectionView) return;
        Context context = selectionView.getContext();
        // -98 selects the network error text, the only state retrySearch accepts; any other code
        // shows no definition.
        if(errorCode == -98) {
            selectionView.getError().setText(context.getString(R.string.reader_dict_net_error));
            setErrorColor(ErrorColor.ERROR, context);
        } else {
            selectionView.getError().setText(context.getString(R.string.reader_dict_no_definition));
            setErrorColor(ErrorColor.NO, context);
        }
    }

    public final void setErrorColor(ErrorColor errorColor, Context context) {
        // Needs selectionView set; every caller checks it first.
        int colorRequest = Color.parseColor("#999999");
        switch (errorColor) {
            case NO:
                break;
            case ERROR:
                colorRequest = ContextCompat.getColor(context, R.color.reader_icon_longpress_dictionary_select_color);
                break;
            case LOADING:
                colorRequest = ContextCompat.getColor(context, R.color.reader_icon_longpress_dictionary_select_color);
                break;
        }
        selectionView.getError().setTextColor(colorRequest);
    }

    /**
     * Falls back to the panel width while the TextView has not been laid out and reports width 0.
     */
    public final int measureTextHeight(TextView textView) {
        int wordWidth = textView.getWidth();
        if (null != selectionView && wordWidth == 0)
            wordWidth = selectionView.getDictLayout().getWidth();

        // StaticLayout uses the view's own paint and line spacing, so the height matches what the
        // view will draw.
        Layout layout = new StaticLayout(textView.getText(), textView.getPaint(), wordWidth
                , Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier()
                , textView.getLineSpacingExtra(), true);
        return layout.getHeight();
    }

    /**
     * height is the panel height when positive in the non-compact layout; the parameter is then
     * reused as the target Y.
     */
    public final void positionDictLayout(int height) {
        if (null == selectionView) return;

        final SelectionView selectionView = this.selectionView;
        final int textLineHeight = (contentRight - contentLeft) / 34 * 10;
        final int lineSpacing = textLineHeight / 5 * 2;
        final int end = readerTop + readerHeight;

        int dictLayoutHeightMax = 0;
        if (selectionView.getDictLayout().getVisibility() == View.VISIBLE) {
            boolean compact = selectionView.isDictCompact();
            if (compact) {
                // Compact panel height is fixed at three lines plus half the spacing; a hidden
                // panel counts as 0.
                dictLayoutHeightMax = textLineHeight * 3 + lineSpacing / 2;
            } else {
                if (height > 0) dictLayoutHeightMax = height;
                else dictLayoutHeightMax = selectionView.getDictLayout().getHeight();
            }
        }
        // toTop leaves contentRight plus half a line above the selection for the panel.
        int toTop = (int) selectBorder.top - contentRight - textLineHeight / 2 - dictLayoutHeightMax; /* 向上 */
        int toBottom = (int) selectBorder.bottom + textLineHeight; /* 向下 */
        boolean belowType = false, centerType = false;
        // Above when the selection top clears the panel and margins; else below when the space
        // under the selection is enough; else around the reader centre.
        if (selectBorder.top > lineSpacing * 4 + contentRight + textLineHeight * 2.5F + dictLayoutHeightMax) {
            /* 足够展示到上方 */
            height = toTop;
        } else if (end - selectBorder.bottom > contentRight + dictLayoutHeightMax + textLineHeight + ReaderLayoutUtils.getBottomMargin()) {
            /* 无法向上展示，足够展示到下方 */
            belowType = true;
            height = toBottom;
        } else {
            /* 都无法展示，垂直居中显示 */
            int azimuth = textLineHeight * 4;
            // Centre offset is four lines down, or half of contentRight plus panel height upward
            // when the config is centre aligned.
            if (ReaderConfigManager.getInstance().getConfig().isCenterAligned()) azimuth = -(contentRight + dictLayoutHeightMax)/2;
            int center = readerTop + readerHeight / 2 + azimuth;
            centerType = true;
            height = center;
        }

        boolean lastBelow = selectionView.isShowBelow();
        selectionView.setShowBelow(belowType);
        final int currentSy = (int) selectionView.getTranslationY();
        // translationY is relative to the view's top, so the absolute Y is converted; nothing
        // animates when already there.
        int targetSy = height - selectionView.getTop();
        if(currentSy == targetSy) return;

        // Also counts as centred when the view currently sits at the default centre position.
        boolean centerAnimation = currentSy == readerTop + readerHeight / 2 + textLineHeight * 4 - selectionView.getTop()
                || centerType;

        ObjectAnimator animator = ObjectAnimator.ofFloat(selectionView, "translationY", currentSy, targetSy);
        animator.setDuration(216);

        boolean hideReferLayout = false;
        // Switching between above and below, or moving to or from centre, hides the view during
        // the move; it is shown again on end or cancel.
        if (lastBelow != belowType || centerAnimation) {
            //上下型切换或居中时，先隐藏，动画结束后再显示
            selectionView.setVisibility(View.GONE);
            hideReferLayout = true;
        }

        final boolean hideDictLayout = hideReferLayout;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Rechecks the field because the view may have been replaced or cleared while
                // animating.
                if(hideDictLayout && null != DictHelper.this.selectionView) {
                    DictHelper.this.selectionView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if(hideDictLayout && null != DictHelper.this.selectionView) {
                    DictHelper.this.selectionView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Closing resets the icon untinted; setCompoundDrawables needs explicit bounds, so they are
     * set first, and the label returns to white.
     */
    public final void hideDict() {
        if(null != selectionView){
            selectionView.getDictLayout().setVisibility(View.GONE);
            selectionView.getMaskView().setVisibility(View.GONE);
            positionDictLayout(-1);
            Drawable icon = selectionView.getContext().getDrawable(R.drawable.reader_icon_longpress_dictionary);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            selectionView.getDict().setCompoundDrawables(null, icon, null, null);
            selectionView.getDict().setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

}
