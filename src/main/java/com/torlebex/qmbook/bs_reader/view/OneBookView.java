/*
 * Shows one recommended book in the reader as a cover, title, tag, score, description and
 * add-to-shelf button. init inflates the layout, caches the child views and the cover size in
 * pixels. bindBook fills those views from a BookStoreBookEntity and keeps it in book, and
 * onBookAddedToShelf and recordShow later read that field. applyTextColor recolors the text and
 * the shelf background. onBookAddedToShelf and recordShow do nothing until bindBook has stored a
 * non-null book.
 */
package com.torlebex.qmbook.bs_reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.StatisticsAgent;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.AppContextHolder;

/**
 * 阅读器推荐书籍中单本书样式
 */
public class OneBookView extends ConstraintLayout {
    /**
     * Child views found in init. If the layout lacks one of these ids the field stays null, which
     * the checks in isViewsMissing, bindBook and updateShelfState guard against.
     */
    public TextView titleView;
    public TextView scoreView;
    public TextView score2View;
    public TextView descView;
    public TextView addShelfButton;
    public TextView tagView;
    public View addShelfBg;
    public KMImageView coverView;

    /**
     * Cover size in pixels, taken from the dp_68 and dp_91 dimens and passed to setImageURI as the
     * requested image size.
     */
    public int coverWidth;
    public int coverHeight;
    /**
     * The entity last given to bindBook; null before any binding and again after bindBook(null,
     * ...).
     */
    public BookStoreBookEntity book;

    public OneBookView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OneBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OneBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the cached views exist however the view is created.
     * Inflating with this as the root attaches the layout straight into this ConstraintLayout.
     */
    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_recommend_one_book_view, this);
        titleView = findViewById(R.id.tv_book_one_book_title);
        scoreView = findViewById(R.id.tv_book_one_score);
        score2View = findViewById(R.id.tv_book_one_score_2);
        descView = findViewById(R.id.tv_book_one_desc);
        tagView = findViewById(R.id.tag_view);
        coverView = findViewById(R.id.img_book_one_book);
        addShelfBg = findViewById(R.id.add_shelf_bg);
        addShelfButton = findViewById(R.id.add_shelf_btn);
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_68);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_91);

        // 书籍内容外边距
        int padding = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        // setPadding replaces all four sides, so any horizontal padding from XML attributes is
        // reset to zero here.
        setPadding(0, padding, 0, padding);
    }

    /**
     * coverView is not part of this test, so bindBook checks it on its own.
     */
    public final boolean isViewsMissing() {
        return null == titleView || null == scoreView || null == score2View || null == descView || null == tagView || null == addShelfButton || null == addShelfBg;
    }

    /**
     * 应用主题色，控制文字/加书架区域的颜色。
     *
     * @param color 主题色
     */
    public void applyTextColor(@ColorInt int color) {
        // A debug build fails loudly on a missing view; other builds return without changing any
        // color.
        if (isViewsMissing()) {
            if (AppContextHolder.isDebug) {
                throw new IllegalStateException("检测一下每个元素是否都初始化了");
            }
            return;
        }
        titleView.setTextColor(color);
        descView.setTextColor(color);
        tagView.setTextColor(color);
        addShelfButton.setTextColor(color);
        Drawable background = addShelfBg.getBackground();
        // Only a GradientDrawable background is filled with the theme color; any other background
        // keeps its own. The faint look comes from the view alpha that updateShelfState sets (0.05
        // or 0.1).
        if (background instanceof GradientDrawable) {
            GradientDrawable backgroundDrawable = (GradientDrawable) background;
            backgroundDrawable.setColor(color);
            addShelfBg.setBackground(backgroundDrawable);
        }
    }

    /**
     * 书籍加入书架回调，一般由外部调用
     *
     * @param bookId 书籍id
     */
    public void onBookAddedToShelf(String bookId) {
        // 当前已经加入书架，检查书籍是否一致
        if (book != null && TextUtil.isNotEmpty(bookId) && bookId.equals(book.getId())) {
            // The entity's own flag is set too, so a later bindBook with the same object still
            // shows it as in shelf. A null or empty id, a different id or no bound book leaves
            // everything unchanged.
            book.setInShelf(true);
            updateShelfState(true);
        }
    }

    /**
     * 刷新加书架状态位
     *
     * @param isInShelf 是否在书架
     */
    public final void updateShelfState(boolean isInShelf) {
        if (addShelfButton != null && addShelfBg != null) {
            // In shelf gives label "在书架", button alpha 0.4 and background alpha 0.05; otherwise
            // "加书架", 0.7 and 0.1, so an added book looks dimmer.
            if (isInShelf) {
                addShelfButton.setText("在书架");
                addShelfButton.setAlpha(0.4f);
                addShelfBg.setAlpha(0.05f);
            } else {
                addShelfButton.setText("加书架");
                addShelfButton.setAlpha(0.7f);
                addShelfBg.setAlpha(0.1f);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param entity           数据实体
     * @param clickAddShelf    点击加书架事件回调
     */
    public void bindBook(final BookStoreBookEntity entity, View.OnClickListener clickAddShelf) {
        if (isViewsMissing() || coverView == null) {
            if (AppContextHolder.isDebug) {
                throw new IllegalStateException("检测一下每个元素是否都初始化了");
            }
            return;
        }
        // Stored before the null test, so passing null clears the old book and stops
        // onBookAddedToShelf and recordShow from acting on it.
        book = entity;
        if (entity != null) {
            titleView.setText(entity.getTitle());
            descView.setText(entity.getDescription());

            // 书籍数据
            if (TextUtil.isNotEmpty(entity.getSub_title())) {
                tagView.setText(entity.getSub_title());
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(GONE);
            }

            // The placeholder is set whenever the link is empty, so a rebound view does not keep
            // the previous book's cover.
            if (TextUtil.isNotEmpty(entity.getImage_link())) {
                coverView.setImageURI(entity.getImage_link(), coverWidth, coverHeight);
            } else {
                coverView.setImageResource(R.drawable.book_cover_placeholder);
            }

            // INVISIBLE rather than GONE keeps the space of both score views, so the row layout
            // does not shift when a book has no score. score2View gets no text here and is shown
            // and hidden together with scoreView.
            if (TextUtil.isNotEmpty(entity.getScore())) {
                scoreView.setText(entity.getScore());
                scoreView.setVisibility(VISIBLE);
                score2View.setVisibility(VISIBLE);
            } else {
                scoreView.setVisibility(INVISIBLE);
                score2View.setVisibility(INVISIBLE);
            }
            // 点击书籍跳转
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The detail page uses the entity captured at binding. The stat code and
                    // params are read through getBook, that is the book bound at click time, with
                    // "[action]" replaced by "_click".
                    BookNavigator.openBookDetail(v.getContext(), entity.getId(), "reader");
                    // 埋点
                    StatisticsAgent.onEventWithParams(getBook(OneBookView.this).getStat_code().replace("[action]", "_click"), getBook(OneBookView.this).getStat_params());
                }
            });

            // 加书籍点击事件
            addShelfButton.setOnClickListener(clickAddShelf);

            // 是否已经在书架
            addShelfBg.setAlpha(entity.isInShelf() ? 0.05f : 0.1f);
            // The state comes from the entity's flag, so a flag set by onBookAddedToShelf carries
            // over to a rebinding.
            updateShelfState(entity.isInShelf());
        } else {
            // 当前书籍实例为空
            setOnClickListener(null);
            // With a null entity only the click handlers and the shelf state are reset. Title,
            // cover, tag and score keep what was shown before.
            addShelfButton.setOnClickListener(null);
            updateShelfState(false);
        }
    }

    /**
     * Static accessor for book, used by the row click listener above.
     */
    public static BookStoreBookEntity getBook(OneBookView tmp) {
        return tmp.book;
    }

    /**
     * 统计曝光事件
     */
    public void recordShow() {
        // The entity's isShowed flag limits the exposure event to once per entity object, however
        // often recordShow runs or the same entity is rebound. "[action]" becomes "_show".
        if (book != null && !book.isShowed()) {
            book.setShowed(true);
            StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_show"), book.getStat_params());
        }
    }

}
