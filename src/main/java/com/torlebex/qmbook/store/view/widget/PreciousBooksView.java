/*
 * Renders a book store section with a header (titles and a background image) and one featured
 * book, whose card is tinted by the book's dominant hue. bindData fills both parts from a
 * BookStoreMapEntity. Card taps go through one reused BookClickHandler, which is bound again to
 * the current book, entity and outer listener on each call. A touch listener dims the card
 * background while it is pressed, and both the touch release and the click restore full opacity.
 */
package com.torlebex.qmbook.store.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.BookClickListener;
import unnamed.ColorUtil;
import unnamed.UriRouter;

public class PreciousBooksView extends ConstraintLayout {

    public View topSpaceView;
    public TextView leftTitleView;
    public TextView rightTitleView;
    public KMImageView bgImage;
    public int imageWidth;
    public int imageHeight;
    public View bookBgView;
    public KMImageView bookImage;
    public TextView titleView;
    public TextView introView;
    public TextView subTitleView;
    public BookClickHandler clickListener;
    public float minAlpha = 0.05F;
    /**
     * Alpha of the card background while it is pressed; a value of 1 or more turns off the press
     * effect in handlePress.
     */
    public float pressedAlpha = 0.21F;

    public PreciousBooksView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PreciousBooksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreciousBooksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.precious_books_view_layout, this);
        topSpaceView = findViewById(R.id.space_1);
        bgImage = findViewById(R.id.bg_img);
        leftTitleView = findViewById(R.id.tv_book_left_title);
        rightTitleView = findViewById(R.id.tv_book_right_title);
        bookBgView = findViewById(R.id.book_bg_view);
        bookImage = findViewById(R.id.img_book_one_book);
        titleView = findViewById(R.id.title_tv);
        introView = findViewById(R.id.intro_tv);
        subTitleView = findViewById(R.id.sub_title_tv);


        // Cover images are loaded at 65x87dp.
        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_65);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_87);

        // Resets the pressed look before the base click handling runs, so the card is not left
        // dimmed once a click completes.
        clickListener = new BookClickHandler() {
            @Override
            public void onClick(View view) {
                setPressState(PreciousBooksView.this, false);
                super.onClick(view);
            }
        };

        bookBgView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指落下触屏幕
                        setPressState(PreciousBooksView.this, true);
                        break;

                    case MotionEvent.ACTION_UP://手指抬起离开屏幕
                    case MotionEvent.ACTION_CANCEL://非触屏方式取消触摸事件
                        setPressState(PreciousBooksView.this, false);
                        break;

                    default:// 其它事件不处理
                        break;
                }
                // Returning false leaves the event unconsumed, so the card's click listener set in
                // bindData still receives the tap.
                return false;
            }
        });
    }


    public final void handlePress(boolean isPress) {
        if (bookBgView == null || (pressedAlpha >= 1.0F)) {
            return;
        }

        if (isPress) {
            bookBgView.setAlpha(pressedAlpha);
        } else {
            bookBgView.setAlpha(1.0F);
        }
    }

    public static void setPressState(PreciousBooksView view, boolean press) {
        view.handlePress(press);
    }


    public final void setBackgroundSolidColor(@NonNull View view, @ColorInt int color) {
        Drawable drawable = view.getBackground();
        // A background that is not a GradientDrawable, including null, is left untouched.
        if (!(drawable instanceof GradientDrawable)) {
            return;
        }
        // mutate keeps the colour change on this view and not on every drawable that shares the
        // same resource state.
        GradientDrawable background = (GradientDrawable) drawable.mutate();
        background.setColor(color);
        view.setBackground(background);
    }

    public final void applyTheme(boolean isMale, String colorStr) {
        try {
            // A hue that fails validation falls back to a fixed default chosen by isMale.
            if (!ColorUtil.isValidColor(colorStr)) {
                if (isMale) {
                    colorStr = "#ECF7FC";
                } else {
                    colorStr = "#FFEFF9";
                }
            }
            int color = Color.parseColor(colorStr);
            setBackgroundSolidColor(bookBgView, color);

            // isMale selects one of two fixed text palettes for the title, the intro and the
            // subtitle.
            if (isMale) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_002230));
                introView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_506F7D));
                subTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_6C909F));
            } else {
                titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_30001E));
                introView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_846076));
                subTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.panda_text_98778B));
            }
        } catch (Throwable t) {

        }
    }


    public void bindData(final BookStoreMapEntity entity, BookClickListener clickListener) {
        if (entity == null) {
            return;
        }

        final BookStoreSectionHeaderEntity sectionHeader = entity.getSectionHeader();
        // Both titles open the header's jump URL. The top spacer and the left title text are set
        // only here, so without a header they keep what an earlier bind gave them.
        if (sectionHeader != null) {
            leftTitleView.setText(sectionHeader.getSection_title());
            rightTitleView.setVisibility(VISIBLE);
            rightTitleView.setText(sectionHeader.getSection_right_title());
            rightTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriRouter.getRouter().handUri(v.getContext(), sectionHeader.getJump_url());
                }
            });

            leftTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriRouter.getRouter().handUri(v.getContext(), sectionHeader.getJump_url());
                }
            });
            bgImage.setImageURI(sectionHeader.getBg_url());
            // The default background is shown if the header image fails to load.
            bgImage.setFailureImage(R.drawable.bg_bookmal_default_new);
            topSpaceView.setVisibility(entity.isShowTopRound() ? VISIBLE : GONE);
        } else {
            rightTitleView.setVisibility(GONE);
        }

        final BookStoreBookEntity book = entity.getBook();
        // Without a book, the card keeps its earlier image, text, theme and click binding.
        if (book != null) {
            bookImage.setImageURI(book.getImage_link(), imageWidth, imageHeight);
            titleView.setText(book.getTitle());
            introView.setText(TextUtil.bookDetailIntroTrimString(book.getIntro()));
            subTitleView.setText(book.getSub_title());
            // Page type "1" selects the isMale theme, and the book's dominant hue supplies the
            // card colour.
            applyTheme(("1".equals(entity.getPageType())), book.getDominant_hue());
            // The field handler, not the parameter of the same name, is bound again here, and it
            // is given that parameter as its listener.
            this.clickListener.bindBook(book, entity.getPageType());
            this.clickListener.bindEntity(entity);
            this.clickListener.setClickListener(clickListener);
            bookBgView.setOnClickListener(this.clickListener);
        }
    }
}
