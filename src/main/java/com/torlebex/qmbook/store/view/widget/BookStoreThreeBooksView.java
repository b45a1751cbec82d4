/*
 * Shows up to three book covers, each with a title and an optional short subtitle, filled from one
 * module entity. The constructors inflate the layout and gather the three slots into parallel
 * arrays. bindData walks those arrays and passes slot i and the i-th book to bindBook, which fills
 * or blanks that slot and points the slot's reused click handler and touch helper at it. bindBook
 * sets the shared hasSubTitle flag. bindData resets that flag before the loop and reads it
 * afterwards to decide whether the shared subtitle container shows. setFrom must be called before
 * bindData for the book-detail styling to apply.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookClickHandler;
import unnamed.ItemTouchScaleHelper;
import unnamed.BookClickListener;

public class BookStoreThreeBooksView extends LinearLayout {

    /**
     * Parallel arrays filled by initViews in layout order, so index i in each array refers to the
     * same slot (0 to 2); bindData indexes all of them up to 2.
     */
    public KMImageView[] bookImages;
    public TextView[] bookTitles;
    public TextView[] subTitles;
    public View[] subTitleLayouts;

    /**
     * One click handler per slot, created once and re-pointed at new data on every bind rather
     * than replaced.
     */
    public final BookClickHandler firstBookClickListener = new BookClickHandler();
    public final BookClickHandler secondBookClickListener = new BookClickHandler();
    public final BookClickHandler thirdBookClickListener = new BookClickHandler();
    public final BookClickHandler[] bookClickListeners = new BookClickHandler[]{
            firstBookClickListener, secondBookClickListener, thirdBookClickListener};

    /**
     * One touch helper per slot, in the same index order as the view arrays.
     */
    public final ItemTouchScaleHelper[] touchListeners = new ItemTouchScaleHelper[]{
            new ItemTouchScaleHelper(), new ItemTouchScaleHelper(), new ItemTouchScaleHelper()};
    /**
     * Listener received by bindData and kept so bindBook can hand it to each slot's click handler.
     */
    public BookClickListener bookstoreClickListener;

    /**
     * Cover size in pixels from the dp_88 and dp_124 resources, passed to setImageURI as the
     * requested image size.
     */
    public int coverWidth;
    public int coverHeight;
    public int lastItemPaddingBottom; //区块最后一位底部间距
    public int defaultPaddingBottom;  //区块内的非最后一位的底部间距

    public boolean hasSubTitle = false; //是否有短推荐
    public View subTitleContainer;      //短推荐容器

    public String from;//来自哪里的标记
    public Typeface typeface;

    /**
     * True only when from equals "BookDetail" exactly; a null from gives false.
     */
    public final boolean isBookDetail() {
        return "BookDetail".equals(from);
    }

    /**
     * Inflates with this view as the parent, so findViewById below finds the inflated children
     * directly.
     */
    public final void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.bs_three_book_view, this);

        KMImageView bookImage1 = findViewById(R.id.img_book_1);
        TextView bookName1 = findViewById(R.id.tv_book_1);

        KMImageView bookImage2 = findViewById(R.id.img_book_2);
        TextView bookName2 = findViewById(R.id.tv_book_2);

        KMImageView bookImage3 = findViewById(R.id.img_book_3);
        TextView bookName3 = findViewById(R.id.tv_book_3);

        subTitleContainer = findViewById(R.id.sub_title_layout);
        TextView subTitle1 = findViewById(R.id.tv_sub_title_1);
        TextView subTitle2 = findViewById(R.id.tv_sub_title_2);
        TextView subTitle3 = findViewById(R.id.tv_sub_title_3);

        View subTitleLayout1 = findViewById(R.id.tv_sub_title_layout_1);
        View subTitleLayout2 = findViewById(R.id.tv_sub_title_layout_2);
        View subTitleLayout3 = findViewById(R.id.tv_sub_title_layout_3);

        bookImages = new KMImageView[]{bookImage1, bookImage2, bookImage3};
        bookTitles = new TextView[]{bookName1, bookName2, bookName3};
        subTitles = new TextView[]{subTitle1, subTitle2, subTitle3};
        subTitleLayouts = new View[]{subTitleLayout1, subTitleLayout2, subTitleLayout3};

        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_88);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_124);
        lastItemPaddingBottom = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
        // -1 means the layout's own bottom padding has not been read yet; bindBook replaces it on
        // its first non-null bind.
        defaultPaddingBottom = -1;

        // Normal default typeface, applied to titles only in book-detail mode.
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public BookStoreThreeBooksView(Context context) {
        super(context);
        initViews(context);
    }

    public BookStoreThreeBooksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookStoreThreeBooksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * A null entity or an empty book list hides the whole view and leaves the stored listener and
     * slots as they were. Example: with two books, slots 0 and 1 get books and slot 2 gets null,
     * which bindBook turns invisible so the three columns keep their places.
     */
    public void bindData(BookStoreMapEntity entity, BookClickListener bookstoreClickListener) {
        if (entity == null || !TextUtil.isNotEmpty(entity.getBooks())) {
            setVisibility(View.GONE);
            return;
        }
        this.bookstoreClickListener = bookstoreClickListener;
        setVisibility(View.VISIBLE);
        List<BookStoreBookEntity> items = entity.getBooks();
        // Reset on each bind because bindBook only ever sets this to true; otherwise a subtitle
        // from an earlier bind would keep the container showing.
        hasSubTitle = false;
        for (int i = 0; i < 3; i++) {
            // Slots past the end of a shorter list get null, and books after the third are
            // ignored.
            BookStoreBookEntity item = items.size() > i ? items.get(i) : null;
            bindBook(item, bookImages[i], bookTitles[i], subTitles[i], subTitleLayouts[i], touchListeners[i],
                    entity, bookClickListeners[i]);
        }
        // The container shows only outside book detail, and only when at least one bound book had
        // a subtitle.
        if (!isBookDetail() && hasSubTitle) {
            subTitleContainer.setVisibility(View.VISIBLE);
        } else {
            subTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one slot. A null book hides the cover, name and subtitle area with INVISIBLE so they
     * keep their space. For a non-null book, moduleEntity must be non-null because its last-item
     * flag and page type are read.
     */
    public final void bindBook(final BookStoreBookEntity entity,
                          final KMImageView bookImage,
                          TextView bookName,
                          TextView subTitle,
                          View subTitleLayout,
                          ItemTouchScaleHelper bookStoreTouchListener,
                          final BookStoreMapEntity moduleEntity,
                          BookClickHandler bookClickListener) {
        if (entity != null) {
            bookImage.setVisibility(VISIBLE);
            // An empty image link falls back to the placeholder drawable instead of loading.
            if (!TextUtil.isEmpty(entity.getImage_link())) {
                bookImage.setImageURI(entity.getImage_link(), coverWidth, coverHeight);
            } else {
                bookImage.setImageResource(R.drawable.book_cover_placeholder);
            }
            bookName.setVisibility(VISIBLE);
            // A null title is shown as an empty string.
            bookName.setText(TextUtil.replaceNullString(entity.getTitle(), ""));
            if (isBookDetail()) {
                bookName.setTypeface(typeface);
            }
            if (TextUtil.isNotEmpty(entity.getSub_title())) {
                hasSubTitle = true;
                subTitle.setText(entity.getSub_title());
                subTitleLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps this slot's height in line with slots that do
                // have a subtitle.
                subTitleLayout.setVisibility(INVISIBLE);
            }
            // The layout's own bottom padding is captured on the first bind, before setPadding
            // below replaces it.
            if (defaultPaddingBottom < 0) {
                defaultPaddingBottom = getPaddingBottom();
            }
            // Padding is set on the whole view, so each filled slot sets the same value again. The
            // last block in a module gets dp_20 of bottom spacing, and any other block gets back
            // the padding captured on first bind.
            if (moduleEntity.isLastItemInModule()) {
                setPadding(getPaddingStart(), getPaddingTop(), getPaddingEnd(), lastItemPaddingBottom);
            } else {
                setPadding(getPaddingStart(), getPaddingTop(), getPaddingEnd(), defaultPaddingBottom);
            }
            // The same handler is set on the name, the subtitle area and the cover, so a tap on
            // any of them reaches the same book and module data.
            bookClickListener.setBookstoreClickListener(bookstoreClickListener);
            bookClickListener.setModuleEntity(moduleEntity);
            bookClickListener.setBookData(entity, moduleEntity.getPageType());
            bookName.setOnClickListener(bookClickListener);
            subTitleLayout.setOnClickListener(bookClickListener);
            bookImage.setOnClickListener(bookClickListener);
            // Registers the cover, name and subtitle area with this slot's touch helper, passing
            // the effect values 1.0f and 0.7f.
            bookStoreTouchListener.bindViews(bookImage, bookName, subTitleLayout).setTouchEffect(1.0f, 0.7f);
        } else {
            bookImage.setVisibility(INVISIBLE);
            bookName.setVisibility(INVISIBLE);
            subTitleLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Read through isBookDetail only while binding, so changing it later does not restyle views
     * that are already bound.
     */
    public void setFrom(String from) {
        this.from = from;
    }

}
