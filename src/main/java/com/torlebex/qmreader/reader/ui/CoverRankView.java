/*
 * Shows a ranking card with an image, a title with its "###" markers removed and an arrow; tapping
 * opens the entry's jump URI through the home service and logs a click event. setCoverRankData
 * stores the title and both image URLs, and hides the card when neither image nor title is given.
 * applyTheme recolors the title, arrow and stroke background, then reapplies the stored title and
 * image, so a theme change keeps the loaded content. It also computes a rank number color that
 * callers read through getRankNumColor.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.entity.CoverRankInfoEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.reflect.Field;

import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.EventTracker;
import unnamed.CustomFontInflater;

public class CoverRankView extends ConstraintLayout {

    public View rootView;
    public View background;
    public KMImageView rankImage;
    public TextView rankTitleText;
    public ImageView rankDetailArrow;
    public Context context;

    public int themeMode;
    /**
     * Highlight color for rank numbers, recomputed on each applyTheme.
     */
    public int rankNumColor;

    /**
     * Title and URLs from the last setCoverRankData, kept so applyTheme can reapply them.
     */
    public String rankTitle = "";
    public String rankImageUrl = "";
    public String rankImageUrlNight = "";

    public CoverRankView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CoverRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_cover_rank_layout, this);
        background = rootView.findViewById(R.id.iv_bg);
        rankImage = rootView.findViewById(R.id.rank_img);
        rankTitleText = rootView.findViewById(R.id.rank_title);
        rankDetailArrow = rootView.findViewById(R.id.go_rank_detail);

        if (isInEditMode()) {
            return;
        }

        themeMode = EventObservable.getInstance().getThemeMode();
        applyTheme(themeMode);
    }

    /**
     * Unknown theme codes keep the default colors set above, which match codes -1 and 4.
     */
    public void applyTheme(int themeMode) {
        this.themeMode = themeMode;
        int rankTitleTextColorId = R.color.reader_cover_40290C;
        int rankNumColorId = R.color.reader_cover_FF4242;
        switch (themeMode) {
            case -1:
                rankTitleTextColorId = R.color.reader_cover_40290C;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            case 1:
                rankTitleTextColorId = R.color.reader_cover_11300F;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            case 2:
                rankTitleTextColorId = R.color.reader_cover_373737;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            case 3:
                rankTitleTextColorId = R.color.reader_cover_CFDCE6;
                rankNumColorId = R.color.reader_cover_FF947F;
                break;
            case 4:
                rankTitleTextColorId = R.color.reader_cover_40290C;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            case 5:
                rankTitleTextColorId = R.color.reader_cover_A1948F;
                rankNumColorId = R.color.reader_cover_FF947F;
                break;
            case 6:
                rankTitleTextColorId = R.color.reader_cover_8F98A1;
                rankNumColorId = R.color.reader_cover_FF947F;
                break;
            case 7:
                rankTitleTextColorId = R.color.reader_cover_3B0700;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            case 8:
                rankTitleTextColorId = R.color.reader_cover_888888;
                rankNumColorId = R.color.reader_cover_FF947F;
                break;
            case 9:
                rankTitleTextColorId = R.color.reader_cover_1C1C1C;
                rankNumColorId = R.color.reader_cover_FF4242;
                break;
            default:
                break;
        }
        int rankTitleTextColor = ContextCompat.getColor(context, rankTitleTextColorId);
        // The arrow uses the title color at 0.5 alpha and the card stroke at 0.3, so both follow
        // the theme.
        int rankDetailArrowColor = ColorUtil.withAlpha(0.5f, rankTitleTextColor);
        int rankBackgroundColor = ColorUtil.withAlpha(0.3f, rankTitleTextColor);
        rankNumColor = ContextCompat.getColor(context, rankNumColorId);

        rankTitleText.setTextColor(rankTitleTextColor);
        // Reapplies the stored title; before any data is set it is empty and the call returns at
        // once.
        setRankTitleText(rankTitle);
        rankDetailArrow.setImageDrawable(ColorUtil.tintDrawable(rankDetailArrow.getDrawable(),
                rankDetailArrowColor));

        // 更新榜单image
        rankImage.setImageURI(BridgeManager.getAppUserBridge().isDarkMode() ?
                rankImageUrlNight : rankImageUrl);

        //更新背景色
        ColorUtil.setStrokeBackground(background, rankBackgroundColor, KMScreenUtil.getDimensPx(context, R.dimen.dp_0_5));

    }

    /**
     * 去掉rankTitle中的"###"后显示
     */
    public final void setRankTitleText(String rankTitle) {

        // Empty input leaves the old text in place and does not clear it.
        if (TextUtil.isEmpty(rankTitle) || rankTitleText == null) {
            return;
        }
        rankTitleText.setText(rankTitle);
        // split drops trailing empty strings, so "Top###3###" gives ["Top", "3"] and the shown
        // text becomes "Top3".
        String[] strList = rankTitle.split("###");
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : strList) {
            stringBuilder.append(str);
        }
        rankTitleText.setText(stringBuilder.toString());

    }

    public int getRankNumColor() {
        return rankNumColor;
    }

    public MetricAffectingSpan typeFaceSpan;


    /**
     * 通过反射给TypefaceSpan设置字体，没有字体或设置失败时用粗体
     */
    private MetricAffectingSpan getTypeFaceSpan() {
        // Built once and cached; later calls return the same span.
        if (typeFaceSpan == null) {
            typeFaceSpan = new TypefaceSpan((String) null);
            if (CustomFontInflater.typeface != null) {
                try {
                    Class clz = typeFaceSpan.getClass();
                    // Writes the custom typeface into TypefaceSpan's private mTypeface field
                    // through reflection.
                    Field field = clz.getDeclaredField("mTypeface");
                    field.setAccessible(true);
                    field.set(typeFaceSpan, CustomFontInflater.typeface);
                    LogCat.d("反射设置字体成功");
                } catch (Exception e) {
                    LogCat.d("反射设置字体失败");
                    // If the field is missing or cannot be set, or no custom typeface is loaded,
                    // the span falls back to bold.
                    typeFaceSpan = new StyleSpan(Typeface.BOLD);
                }
            } else {
                typeFaceSpan = new StyleSpan(Typeface.BOLD);
            }
        }
        return typeFaceSpan;
    }

    public void setCoverRankData(CoverRankInfoEntity info) {
        // The card stays visible when either the image URL or the title is present, so one of them
        // may be empty.
        if (info == null || (
                TextUtil.isEmpty(info.getRank_image_url()) && TextUtil.isEmpty(info.getRank_title()))) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        rankImageUrl = info.getRank_image_url();
        // The night URL is stored as given, even when empty; the image shown depends on the app's
        // dark mode flag and not on themeMode.
        rankImageUrlNight = info.getRank_image_url_night();

        // 更新榜单image
        rankImage.setImageURI(BridgeManager.getAppUserBridge().isDarkMode() ?
                rankImageUrlNight : rankImageUrl);

        // 跳转榜单页
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The listener holds info, so a tap uses the jump URI from the most recent data
                // set.
                BridgeManager.getHomeService().handUri(context, info.getRank_jump_url());
                EventTracker.trackEvent("reader-detail_rank_#_click");
            }
        });
        // Stored so applyTheme can redraw the title after a theme change.
        rankTitle = info.getRank_title();
        setRankTitleText(info.getRank_title());
    }
}
