/*
 * Shows a book explorer card with an intro, title, subtitle, cover and read button, coloured from
 * the book's dominant and title hues. bindData fills the views, sets the button action and applies
 * colours last. Invalid colour strings fall back to fixed defaults. Only GradientDrawable
 * backgrounds are recoloured.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.ColorUtil;
import unnamed.StatisticsAgent;

/**
 * 探书卡.
 *
 */
public class BookExplorerView extends LinearLayout {
    public TextView introView;
    public TextView titleView;
    public TextView tagView;
    public TextView readButton;
    public View contentBg;
    public View bottomBg;
    public KMImageView coverImage;

    /**
     * Pixel size passed with the cover URL when the image is requested.
     */
    public int coverWidth;
    public int coverHeight;

    public BookExplorerView(Context context) {
        super(context);
        initView(context);
    }

    public BookExplorerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookExplorerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_explorer_layout, this);

        contentBg = findViewById(R.id.content_bg);
        introView = findViewById(R.id.intro_tv);
        titleView = findViewById(R.id.title_tv);
        tagView = findViewById(R.id.tag_tv);
        readButton = findViewById(R.id.read_btn);
        coverImage = findViewById(R.id.img_iv);
        bottomBg = findViewById(R.id.bottom_bg_view);

        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_51);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_74);
    }

    public final void setViewBackgroundColor(@NonNull View v, @ColorInt int colorCode) {
        Drawable drawable = v.getBackground();
        // Views whose background is not a GradientDrawable keep their colour unchanged.
        if (!(drawable instanceof GradientDrawable)) {
            return;
        }
        ((GradientDrawable) drawable.mutate()).setColor(colorCode);
        v.setBackground(drawable);
    }

    public final void applyColors(String bgColor, String colorStr) {
        try {
            // For example, a null or malformed background colour becomes "#CCCCCC", and a bad text
            // colour becomes "#222222".
            if (!ColorUtil.isValidColor(bgColor)) {
                bgColor = "#CCCCCC";
            }
            if (!ColorUtil.isValidColor(colorStr)) {
                colorStr = "#222222";
            }
            int color = Color.parseColor(bgColor);
            int textColor = Color.parseColor(colorStr);

            // The same background colour fills both the content area and the bottom area.
            setViewBackgroundColor(contentBg, color);
            setViewBackgroundColor(bottomBg, color);
            introView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            tagView.setTextColor(textColor);
            readButton.setTextColor(textColor);
            // The button background is drawn at alpha 153 (255 times 0.6) with a 1 px outline in
            // the text colour. Any exception in this method is caught, which can leave the colours
            // partly applied.
            Drawable btnBgDrawable = readButton.getBackground();
            if (btnBgDrawable instanceof GradientDrawable) {
                ((GradientDrawable) btnBgDrawable.mutate()).setAlpha((int) (255 * 0.6));
                ((GradientDrawable) btnBgDrawable).setStroke(1, textColor);
            }
        } catch (Throwable throwable) {
        }
    }


    public void bindData(final BookStoreBookEntity item) {
        // A null item changes nothing, so the card keeps whatever it showed before.
        if (item == null) {
            return;
        }
        String description = item.getIntro();
        if (TextUtil.isNotEmpty(description)) {
            // Prefixes the trimmed intro with two full-width spaces (U+3000) as an indent; an
            // empty or null intro is set unchanged.
            description = String.format("%s%s%s", '\u3000', '\u3000', description.trim());
        }
        introView.setText(description);

        titleView.setText(item.getTitle());

        tagView.setText(item.getSub_title());

        coverImage.setImageURI(item.getImage_link(), coverWidth, coverHeight);
        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast click returns before both navigation and the statistic.
                if (ClickUtil.isViewFastClick(v)) {
                    return;
                }
                BookNavigator.startReader(v.getContext(), item.getKMBook(), "action.fromBookStore");
                if (TextUtil.isNotEmpty(item.getStat_code())) {
                    // The "[action]" placeholder in the stat code becomes "_read".
                    StatisticsAgent.trackEventWithParams(item.getStat_code().replace("[action]", "_read"), item.getStat_params());
                }
            }
        });
        // Colours are applied after the text is set, using the dominant hue for backgrounds and
        // the title hue for text.
        applyColors(item.getDominant_hue(), item.getTitle_hue());
    }
}
