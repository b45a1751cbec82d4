/*
 * Builds the small ad-source label. setLogo maps a partner id to label text and an icon when
 * AdUtil allows showing the source, and otherwise to the generic "广告" text. applyLogo then picks a
 * background by Position and logo mode, and hides the view when there is no position, no
 * background, or neither text nor icon. getLogoText is a separate static helper that resolves only
 * the text, using AdLogoEntity.
 */
package com.torlebex.qmad.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdLogoEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.torlebex.qmad.utils.AdUtil;

/**
 * 广告logo视图
 */
public class AdLogoView extends FrameLayout {

    /**
     * Source-only int constants for applyLogo's mode. The bottom positions are the only ones where
     * the mode changes the result.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoMode {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
    }


    public final Context context;
    public TextView logoTextView;
    public ImageView logoIconView;

    public AdLogoView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 获取广告logo文字
     *
     * @param text  默认logo文字
     * @param sspId 渠道广告id
     */
    public static String getLogoText(String text, int sspId) {
        // When the source is shown, the caller's text is replaced only by a non-empty entity text.
        // When it is not shown, the result is always the generic label. The entity is dereferenced
        // without a null check.
        if (AdUtil.isShowAdSource()) {
            AdLogoEntity entity = AdUtil.getAdLogoEntity(sspId);
            if (!TextUtil.isEmpty(entity.getLogoText())) {
                text = entity.getLogoText();
            }
        } else {
            text = "广告";
        }
        return text;
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_logo_view, this, true);
        logoTextView = (TextView) view.findViewById(R.id.logo_text);
        logoIconView = (ImageView) view.findViewById(R.id.logo_icon);
    }

    /**
     * 传入sspId进行广告logo设置
     *
     * @param sspId    渠道广告id
     * @param position 广告位置
     * @param logoMode logo模式
     */
    public void setLogoByPartner(int sspId, Position position, int logoMode) {
        // Because the default text is empty, an unmapped id gets no text and no icon, so applyLogo
        // hides the label.
        setLogo("", sspId, position, logoMode);
    }

    /**
     * 进行广告logo设置
     *
     * @param text     广告logo文字
     * @param sspId    渠道广告id
     * @param position 广告位置
     * @param logoMode logo模式
     */
    public void setLogo(String text, int sspId, Position position, int logoMode) {
        // 0 means no icon. Only the mapped ids set one.
        int sourceIcon = 0;
        String sourceText;
        if (AdUtil.isShowAdSource()) {
            switch (sspId) {
                case 1://头条(穿山甲)
                    sourceText = "穿山甲广告";
                    sourceIcon = R.drawable.ad_label_toutiao;
                    break;
                case 2://腾讯(优量汇)
                    sourceText = "优量汇广告";
                    sourceIcon = R.drawable.ad_label_tencent;
                    break;
                case 3://百青藤
                    sourceText = "百青藤广告";
                    sourceIcon = R.drawable.ad_label_baidu;
                    break;
                case 4://快手
                    sourceText = "快手广告";
                    sourceIcon = R.drawable.ad_label_kuaishou;
                    break;
                case 50://京准通
                    sourceText = "京准通广告";
                    sourceIcon = R.drawable.ad_label_jingdong;
                    break;
                case 55://枫岚广告
                    sourceText = "枫岚广告";
                    sourceIcon = R.drawable.ad_label_fenglan;
                    break;
                case 58://趣盟广告
                    sourceText = "趣盟广告";
                    sourceIcon = R.drawable.ad_label_qumeng;
                    break;
                case 61:
                    sourceText = "汇川广告";
                    sourceIcon = R.drawable.ad_label_huichuan;
                    break;
                case 62:
                    sourceText = "Z广告";
                    sourceIcon = R.drawable.ad_label_zhongguan;
                    break;
                case 72://VIVO
                    // For this id the caller's text, or "" when it is empty, is paired with an
                    // icon, so the label can show the icon alone.
                    sourceText = TextUtil.isNotEmpty(text) ? text : "";
                    sourceIcon = R.drawable.ad_label_vivo;
                    break;
                case 76://TANX
                    sourceText = "TANX广告";
                    sourceIcon = R.drawable.ad_label_tanx;
                    break;
                default:
                    // Unmapped ids keep the caller's text and get no icon.
                    sourceText = text;
                    break;
            }
        } else {
            // With the source hidden, no icon is set, only the generic text.
            sourceText = "广告";
        }

        applyLogo(sourceText, sourceIcon, position, logoMode);
    }

    /**
     * 设置广告logo的显示
     *
     * @param sourceText 广告logo文字
     * @param sourceIcon 广告logo icon
     * @param position   广告位置
     * @param logoMode   logo模式
     */
    public final void applyLogo(String sourceText, int sourceIcon, Position position, @LogoMode int logoMode) {
        Drawable backgroundDrawable = null;
        // A null position hides the view immediately.
        if (position != null) {
            switch (position) {
                case SPLASH_AD:
                    backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.ad_open_source_bg);
                    break;
                case BOOK_IN_CHAPTER_AD:
                case BOOK_SCROLL_AD:
                case BOOK_STOP_AD:
                case BOOK_LISTENER_TOP_AD:
                    backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.ad_source_bg_left);
                    break;
                case PLAYLET_BOTTOM_AD:
                case BOOK_BOTTOM_AD:
                    // Mode 2 keeps the text on the right background. Every other mode uses the
                    // rounded-left background and blanks the text, leaving only the icon.
                    if (logoMode == LogoMode.MODE_TWO) {
                        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.ad_source_bg_right);
                    } else {
                        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.ad_source_bg_left_radius);
                        sourceText = "";
                    }
                    break;
            }
        } else {
            setVisibility(GONE);
            return;
        }

        // Evaluated as (no text and no icon) or no background. Positions missing from the switch
        // leave the background null, so the label is hidden there. For example, id 1 at SPLASH_AD
        // with the source shown has text, an icon and a background, so it is shown. An unmapped id
        // with "" at BOOK_SCROLL_AD has neither text nor icon, so it is hidden.
        if (TextUtil.isEmpty(sourceText) && sourceIcon == 0 || backgroundDrawable == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setBackground(backgroundDrawable);
        logoTextView.setText(sourceText);
        if (sourceIcon != 0) {
            logoIconView.setImageDrawable(ContextCompat.getDrawable(context, sourceIcon));
        } else {
            // Clearing the icon keeps an earlier icon from lingering when the view is reused with
            // a text-only label.
            logoIconView.setImageDrawable(null);
        }
    }
}
