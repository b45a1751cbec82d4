/*
 * Builds the god-comment card in code: a row for the arrow above a row holding an icon and at most
 * two lines of text, cut with an ellipsis at the end. The reader hands the card its text, theme,
 * text size and arrow offset through the setters. The ids it keeps are sent to the page router's
 * paragraph comment list on a click. paraKey and the view tag mark which paragraph holds the card
 * until it leaves the window.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 神段评: the best comment of a paragraph, shown in the space left under the paragraph. An arrow
 * on top points at the paragraph's end; a click opens the paragraph's comment list.
 */
public class ParaGodView extends LinearLayout implements View.OnClickListener {
    /**
     * The arrow sits at the start of its row and is moved sideways with setArrowTranslationX.
     */
    public ImageView arrowView;
    public LinearLayout contentLayout;
    public ImageView iconView;
    public TextView contentView;

    /**
     * These five are passed, in this order and together with an empty string and "0", to the
     * comment list opened on click.
     */
    public String bookId;
    public String chapterId;
    public String chapter_md5;
    public String paraId;
    public String offset;
    public ZLTextWordCursor content;
    public String godParaId;
    public String traceId;
    /**
     * Cleared on detach, together with the view tag.
     */
    public String paraKey;

    public ParaGodView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The arrow is 11 dp wide, and its row is half that plus one pixel high. E.g. 33 px gives
        // 16 + 1 = 17 px, so integer division never leaves the row lower than half the width.
        int arrowSize = KMScreenUtil.dpToPx(context, 11);
        int padding = KMScreenUtil.dpToPx(context, 8);

        FrameLayout arrowLayout = new FrameLayout(context);
        arrowView = new ImageView(context);
        arrowLayout.addView(arrowView, new FrameLayout.LayoutParams(arrowSize, arrowSize / 2 + 1, Gravity.START));
        addView(arrowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Full padding on the left and right, half padding above and below the icon and text.
        contentLayout.setPadding(padding, padding / 2, padding, padding / 2);
        iconView = new ImageView(context);
        int iconSize = KMScreenUtil.dpToPx(context, 16);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding / 2;
        contentLayout.addView(iconView, iconParams);
        contentView = new TextView(context);
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the text take all the width that the 16 dp icon and its
        // margin leave.
        contentLayout.addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
    }

    public void setGodContent(String text) {
        contentView.setText(text);
    }

    /**
     * Applies the reader theme: the background drawable tinted with the theme colour, the text
     * colour, the arrow (tinted alike) and the icon.
     */
    public void setThemeResources(int bgRes, int textColorRes, int arrowRes, PorterDuffColorFilter colorFilter, int iconRes) {
        // mutate() gives this view its own drawable state, so the colour filter does not tint
        // other users of the same resource.
        Drawable bg = getResources().getDrawable(bgRes).mutate();
        bg.setColorFilter(colorFilter);
        contentLayout.setBackground(bg);
        contentView.setTextColor(getResources().getColor(textColorRes));
        arrowView.setImageResource(arrowRes);
        // The arrow takes the same filter as the background, so the two are tinted alike.
        arrowView.setColorFilter(colorFilter);
        iconView.setImageResource(iconRes);
    }

    /**
     * The smaller text goes with the smaller reader fonts.
     */
    public void setGod_textSize(boolean small) {
        // The size is in dp: 12 when small, 14 otherwise.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, small ? 12 : 14);
    }

    /**
     * The offset is in pixels, measured from the arrow's start position.
     */
    public void setArrowTranslationX(int x) {
        arrowView.setTranslationX(x);
    }

    @Override
    public void onClick(View v) {
        BridgeManager.getPageRouterBridge().startParagraphCommentListActivity(getContext(), bookId, chapterId,
                chapter_md5, paraId, "", offset, "0");
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapter_md5(String chapter_md5) {
        this.chapter_md5 = chapter_md5;
    }

    public void setParaId(String paraId) {
        this.paraId = paraId;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setContent(ZLTextWordCursor content) {
        this.content = content;
    }

    public void setGodParaId(String godParaId) {
        this.godParaId = godParaId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setParaKey(String paraKey) {
        this.paraKey = paraKey;
    }

    @Override
    public void onDetachedFromWindow() {
        // The framework's detach work runs first; only then is the view marked free.
        super.onDetachedFromWindow();
        // Off the page the view is free again: ParaCommentManager reuses only untagged ones.
        paraKey = null;
        setTag(null);
    }
}
