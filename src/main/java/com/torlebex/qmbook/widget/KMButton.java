/*
 * A LinearLayout used as a button with a title and an optional subtitle. initView resolves the
 * text sizes from XML or fallbacks, forces a centred vertical layout with fixed padding, and
 * inflates both text views. setSubTitle shows or hides the subtitle and, after layout, switches to
 * vertical when the subtitle wraps. The overridden setOrientation calls updatePadding, which keeps
 * a gap after the title only while the two texts sit side by side.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 可以设置主副标题的{@link android.widget.Button}
 */
public class KMButton extends LinearLayout {

    public TextView titleView;
    public TextView subTitleView;
    public int titleSize;
    public int subTitleSize;
    public int endPadding;


    public KMButton(Context context) {
        super(context);
        initView(context, null);
    }

    public KMButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public KMButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The XML sizes apply only when attrs exist. Otherwise the dp_15 and dp_11 fallbacks are
     * used.
     */
    public final void initView(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KMButton);
            titleSize = typedArray.getDimensionPixelSize(R.styleable.KMButton_title_size, KMScreenUtil.getDimensPx(context, R.dimen.dp_15));
            subTitleSize = typedArray.getDimensionPixelSize(R.styleable.KMButton_sub_title_size, KMScreenUtil.getDimensPx(context, R.dimen.dp_11));
            typedArray.recycle();
        } else {
            titleSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_15);
            subTitleSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_11);
        }

        // endPadding must be ready before any orientation change reaches updatePadding; this call
        // itself returns early because titleView is not inflated yet.
        endPadding = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_4);
        updatePadding(getOrientation());

        if (context == null) {
            return;
        }

        // Forces vertical stacking regardless of any orientation given in XML; a later
        // setOrientation call from code can still change it.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        int py = KMScreenUtil.dpToPx(context, 7f);
        int px = KMScreenUtil.dpToPx(context, 8f);
        // On a 3x screen, for example, this gives 24 px left and right and 21 px top and bottom.
        setPadding(px, py, px, py);
        // A background supplied by XML or a style is kept; only a missing one gets the selector.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.final_page_button_selector);
        }

        inflate(context, R.layout.km_button_layout, this);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
    }

    /**
     * Takes dimension resource ids, not pixel values; each id is resolved to pixels and applied as
     * a raw pixel text size.
     */
    public void setTextSizes(@DimenRes int titleSizeDimenId, @DimenRes int subTileSizeDimenId) {
        if (titleView != null) {
            int px = KMScreenUtil.getDimensPx(getContext(), titleSizeDimenId);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        if (subTitleView != null) {
            int px = KMScreenUtil.getDimensPx(getContext(), subTileSizeDimenId);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        updatePadding(orientation);
    }

    public final void updatePadding(int orientation) {
        // The null check makes calls that arrive before inflation, such as the one in initView,
        // return without effect.
        if (titleView == null) {
            return;
        }
        // The gap applies only when the layout is horizontal and the subtitle is visible with
        // text; a vertical layout always gets 0. Only the end padding of the title is replaced.
        int padding = (orientation != LinearLayout.VERTICAL
                && subTitleView != null && subTitleView.getVisibility() == View.VISIBLE && !TextUtil.isEmpty(subTitleView.getText()))
                ? endPadding : 0;
        titleView.setPadding(titleView.getPaddingStart(), titleView.getPaddingTop(), padding, titleView.getPaddingBottom());
    }

    public void setSubTitle(String subTitle) {
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
            if (TextUtil.isNotEmpty(subTitle)) {
                subTitleView.setVisibility(View.VISIBLE);
                // Posting waits until the text is laid out, because getLineCount is 0 before
                // layout; a wrapped subtitle moves the button to vertical, and nothing here
                // switches it back.
                subTitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (subTitleView.getLineCount() > 1) {
                            setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                });
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
