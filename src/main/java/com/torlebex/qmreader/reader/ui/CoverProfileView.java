/*
 * Shows a book's profile description in a line-limited text view that reports whether the text was
 * cut off; only then do the "more" label and arrow appear, and tapping either opens the detail
 * page with the full text. The line limit starts at 2 in landscape and 10 otherwise.
 * adjustLinesForHeight lets a parent shrink it to fit a given height and re-measures, and
 * currentMaxLines remembers that value, so a later setData keeps it. applyTheme maps a theme code
 * to colors for the title, the description, the "more" controls and the tags.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.ReaderConfigManager;

public class CoverProfileView extends FrameLayout {

    public View contentView;
    public CoverEllipsizeEndTextView ellipsizeText;
    public TagFlowLayout tagLayout;
    public TextView profileText;
    public TextView moreText;
    public ImageView detailArrow;
    /**
     * Upper line limit from the orientation; stays 0 in the layout editor because the config is
     * not read there.
     */
    public int maxLines;
    /**
     * Line limit in effect, possibly reduced by adjustLinesForHeight; setData reapplies it.
     */
    public int currentMaxLines;
    public int gapPx;
    public int themeMode;
    /**
     * Last non-empty description from setData, passed to the detail page on tap.
     */
    public String profileDes;

    public CoverProfileView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CoverProfileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverProfileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void adjustLinesForHeight(int maxWidth, int lastHeight) {
        // Number of whole text lines that fit in the given height; nothing changes when that is 0
        // or above maxLines.
        int lines = lastHeight / ellipsizeText.getLineHeight();
        if (lines > 0 && lines <= maxLines) {
            // A fit equal to maxLines is reduced by one, so the limit below is never 0 when the
            // text fills maxLines.
            if (lines == maxLines) {
                lines = maxLines - 1;
            }
            int newLineCount = Math.min(ellipsizeText.getLineCount(), maxLines);// 计算的行数
            int measureMaxLine = 0;
            if (newLineCount > lines) {
                measureMaxLine = newLineCount - lines;
            } else {
                measureMaxLine = maxLines - lines;
            }
            currentMaxLines = measureMaxLine;
            ellipsizeText.setExceptMaxLines(measureMaxLine);
            int sizeWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            int sizeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Exact width with unspecified height, so the view measures its natural height under
            // the new line limit.
            this.measure(sizeWidth, sizeHeight);
        }
    }

    public void initView(Context context) {
        gapPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_4);
        if (!isInEditMode()) {
            // Landscape allows 2 lines and portrait 10.
            maxLines = ReaderConfigManager.getInstance().getLayoutConfig().isLandscape() ? 2 : 10;
        }
        currentMaxLines = maxLines;

        contentView = LayoutInflater.from(context).inflate(R.layout.reader_cover_profile_layout, this);
        ellipsizeText = contentView.findViewById(R.id.ellipse_text);
        ellipsizeText.setExceptMaxLines(maxLines);
        tagLayout = contentView.findViewById(R.id.tag_list_layout);
        profileText = contentView.findViewById(R.id.tv_profile);
        moreText = contentView.findViewById(R.id.tv_more);
        detailArrow = contentView.findViewById(R.id.detail_arrow);

        OnClickListener moreListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                ReaderPageRouterEx.openProfileDetail(context,
                        TextUtil.replaceNullString(profileDes));
                EventTracker.trackEvent("reader-detail_intro_more_click");
            }
        };
        moreText.setOnClickListener(moreListener);
        detailArrow.setOnClickListener(moreListener);

        // The editor preview skips the theme lookup, which needs the runtime singletons.
        if (isInEditMode()) {
            return;
        }
        themeMode = EventObservable.getInstance().getThemeMode();
        applyTheme(themeMode);
    }

    public void applyTheme(int themeMode) {
        this.themeMode = themeMode;
        int profileTitleTextColorId = R.color.reader_cover_40290C;
        int profileMoreTextColorId = R.color.reader_cover_4A7AAC;
        switch (themeMode) {
            // Unknown codes keep the defaults set above, which match codes -1 and 4.
            case -1:
                profileTitleTextColorId = R.color.reader_cover_40290C;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            case 1:
                profileTitleTextColorId = R.color.reader_cover_11300F;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            case 2:
                profileTitleTextColorId = R.color.reader_cover_373737;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            case 3:
                profileTitleTextColorId = R.color.reader_cover_CFDCE6;
                profileMoreTextColorId = R.color.reader_cover_72ACE8;
                break;
            case 4:
                profileTitleTextColorId = R.color.reader_cover_40290C;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            case 5:
                profileTitleTextColorId = R.color.reader_cover_A1948F;
                profileMoreTextColorId = R.color.reader_cover_72ACE8;
                break;
            case 6:
                profileTitleTextColorId = R.color.reader_cover_8F98A1;
                profileMoreTextColorId = R.color.reader_cover_72ACE8;
                break;
            case 7:
                profileTitleTextColorId = R.color.reader_cover_3B0700;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            case 8:
                profileTitleTextColorId = R.color.reader_cover_888888;
                profileMoreTextColorId = R.color.reader_cover_72ACE8;
                break;
            case 9:
                profileTitleTextColorId = R.color.reader_cover_1C1C1C;
                profileMoreTextColorId = R.color.reader_cover_4A7AAC;
                break;
            default:
                break;
        }
        Resources resources = getContext().getResources();
        @ColorInt int profileTitleTextColor = resources.getColor(profileTitleTextColorId);
        // The description uses the title color at 0.8 alpha, so it follows every theme without its
        // own color table.
        @ColorInt int profileDesTextColor = ColorUtil.withAlpha(0.8f, profileTitleTextColor);
        @ColorInt int profileMoreTextColor = resources.getColor(profileMoreTextColorId);

        profileText.setTextColor(profileTitleTextColor);
        ellipsizeText.setTextColor(profileDesTextColor);
        moreText.setTextColor(profileMoreTextColor);
        // The arrow's background is re-tinted to the "more" color so both controls match.
        detailArrow.setBackground(ColorUtil.tintDrawable(detailArrow.getBackground(),
                profileMoreTextColor));
        if (tagLayout != null) {
            // Tags get the same theme code so they follow the theme switch.
            tagLayout.applyTheme(this.themeMode);// 更新tag的主题模式
        }
    }

    public void setData(String des) {

        // Empty text hides the view and returns before profileDes is touched, so the previous
        // value is kept.
        if (TextUtil.isEmpty(des)) {
            setVisibility(GONE);
            return;
        }
        profileDes = des;
        setVisibility(VISIBLE);
        if (ellipsizeText != null) {
            // Reapplies the possibly reduced limit, so new text is cut at the same height as the
            // old.
            ellipsizeText.setExceptMaxLines(currentMaxLines);
            // The callback is registered before the new text is handed over. The "more" controls
            // are shown only while the text view reports that it is cut off.
            ellipsizeText.setCallback(new CoverEllipsizeEndTextView.EllipsizeCallback() {
                @Override
                public void onEllipsizeChanged(boolean isEllipsized) {
                    if (isEllipsized) {
                        moreText.setVisibility(VISIBLE);
                        detailArrow.setVisibility(VISIBLE);
                    } else {
                        moreText.setVisibility(GONE);
                        detailArrow.setVisibility(GONE);
                    }
                }
            });
            ellipsizeText.setOriginText(des);
        }
    }

}
