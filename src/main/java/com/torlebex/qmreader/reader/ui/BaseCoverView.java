package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Observable;
import java.util.Observer;

import unnamed.ClickEventReporter;
import unnamed.FastClickChecker;
import unnamed.ReaderSettings;
import unnamed.ScreenBangHelper;
import unnamed.ThemeManager;

/**
 * 书籍封面View
 */
public abstract class BaseCoverView extends FrameLayout implements Observer {
    public static final String THIRD_PARTY_SOURCE = "第三方";

    public TextView bookNameView;
    public TextView aliasNameView;
    public TextView authorView;
    public TextView statementView;
    public TextView copyrightView;
    public TextView copyrightStatementView;
    public ConstraintLayout coverLayout;

    public KMImageView coverImage;
    /**
     * Stays null until setBook runs; the author click reads it inside a try block, so a click
     * before then only prints the caught exception.
     */
    public KMBook book;

    /**
     * The theme number last applied by updateTheme; update compares incoming numbers against it so
     * an unchanged theme causes no restyling.
     */
    public int theme;

    public BaseCoverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCoverView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor through initView, so a subclass's own instance fields are not yet
     * initialized when it runs. The returned hierarchy must contain every id looked up in
     * initView, because those views are used right away.
     */
    public abstract View createView();

    /**
     * The views must be looked up first, because updateMargins and updateTheme both dereference
     * them.
     */
    public void initView(final Context context) {

        View view = createView();

        coverLayout = view.findViewById(R.id.book_cover_layout);
        coverImage = view.findViewById(R.id.book_cover);
        bookNameView = view.findViewById(R.id.book_name);
        aliasNameView = view.findViewById(R.id.book_alias_name);
        authorView = view.findViewById(R.id.book_author);
        statementView = view.findViewById(R.id.book_statement);
        copyrightView = view.findViewById(R.id.book_copyright);
        copyrightStatementView = view.findViewById(R.id.book_copyright_statement);
        authorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Repeated taps within the checker's window are dropped; every early return still
                // calls onClickEventExit so the instrumentation's enter and exit stay paired.
                if (FastClickChecker.isFastClick(view)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // When the home service's check returns true, the click ends here without opening
                // anything.
                if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(context)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                try {
                    String bookId = book.getBookId();
                    // An empty book id means no navigation and no click report.
                    if (!TextUtils.isEmpty(bookId)) {
                        // Opens the all-comments page for this book, passing an empty string as
                        // the second argument.
                        BridgeManager.getPageRouterBridge().startAllCommentActivity(BaseCoverView.this.getContext(), "", bookId);
                        ClickEventReporter.reportClick("reader_#_author_click");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        updateMargins();
        theme = ThemeManager.getInstance().getTheme();
        updateTheme();
    }

    /**
     * In full screen the top margin is 0 and the bottom margin is 7dp. Otherwise the top is the
     * screen-bang-adjusted top inset, and the bottom is 7dp plus the bottom inset. For example, if
     * dpToPx returns 21 and the bottom inset is 30, the bottom margin becomes 51.
     */
    public final void updateMargins() {
        int top, bottom;
        if (ReaderSettings.isFullScreen()) {
            top = 0;
            bottom = KMScreenUtil.dpToPx(getContext(), 7.0f);
        } else {
            top = ScreenBangHelper.getInstance().adjustForScreenBang(ReaderSettings.getTopInset(), false);
            bottom = KMScreenUtil.dpToPx(getContext(), 7.0f) + ReaderSettings.getBottomInset();
        }
        // The cast assumes coverLayout's parent gives it margin layout params. The fields are
        // changed in place, so the new margins take effect when the parent next lays out its
        // children.
        MarginLayoutParams lp = (MarginLayoutParams) ((ViewGroup) coverLayout).getLayoutParams();
        lp.topMargin = top;
        lp.bottomMargin = bottom;
    }

    /**
     * The defaults (day colors, black arrow, default background) remain for theme 0 and for any
     * number not listed. Themes 3, 5, 6 and 8 pair the dark background with the white arrow. Theme
     * 4 changes only the colors.
     */
    public final void updateTheme() {
        int color1 = R.color.reader_text_color_day;
        int color2 = R.color.reader_head_color_day;

        int arrow = R.drawable.reader_cover_author_arrow_black;
        int bg = R.drawable.reader_cover_bg_default;

        switch (theme) {
            case 0:
                break;
            case 1:
                color1 = R.color.reader_text_color_eye;
                color2 = R.color.reader_head_color_eye;
                bg = R.drawable.reader_cover_bg;
                break;
            case 2:
                color1 = R.color.reader_text_color_refresh;
                color2 = R.color.reader_head_color_refresh;
                bg = R.drawable.reader_cover_bg;
                break;
            case 3:
                color1 = R.color.reader_text_color_night;
                color2 = R.color.reader_head_color_night;
                bg = R.drawable.reader_cover_bg_dark;
                arrow = R.drawable.reader_cover_author_arrow_white;
                break;
            case 4:
                color1 = R.color.reader_text_color_yellowish;
                color2 = R.color.reader_head_color_yellowish;
                break;
            case 5:
                color1 = R.color.reader_text_color_brown;
                color2 = R.color.reader_head_color_brown;
                bg = R.drawable.reader_cover_bg_dark;
                arrow = R.drawable.reader_cover_author_arrow_white;
                break;
            case 6:
                color1 = R.color.reader_text_color_dark;
                color2 = R.color.reader_head_color_dark;
                bg = R.drawable.reader_cover_bg_dark;
                arrow = R.drawable.reader_cover_author_arrow_white;
                break;
            case 7:
                color1 = R.color.reader_text_color_pink;
                color2 = R.color.reader_head_color_pink;
                bg = R.drawable.reader_cover_bg;
                break;
            case 8:
                color1 = R.color.reader_text_color_star;
                color2 = R.color.reader_head_color_star;
                bg = R.drawable.reader_cover_bg_dark;
                arrow = R.drawable.reader_cover_author_arrow_white;
                break;
            case 9:
                color1 = R.color.reader_text_color_snow;
                color2 = R.color.reader_head_color_snow;
                bg = R.drawable.reader_cover_bg;
                break;
            case -1:
                color1 = R.color.reader_text_color_desert;
                color2 = R.color.reader_head_color_desert;
                bg = R.drawable.reader_cover_bg;
                break;
            default:
                break;
        }
        // color1 and color2 first hold resource ids and are then reused for the resolved color
        // ints.
        Resources resources = getContext().getResources();
        color1 = resources.getColor(color1);
        bookNameView.setTextColor(color1);
        aliasNameView.setTextColor(color1);
        authorView.setTextColor(color1);
        // Places the arrow drawable after the author text, on the end side, at its intrinsic size.
        authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(arrow), null);

        color2 = resources.getColor(color2);
        statementView.setTextColor(color2);
        copyrightView.setTextColor(color2);
        copyrightStatementView.setTextColor(color2);

        ((ViewGroup) coverLayout).setBackgroundResource(bg);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window, so ThemeManager stops notifying the view once it is
        // detached; theme changes made while detached are not received.
        ThemeManager.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Margins are recomputed only when the bounds actually changed, which avoids repeating the
        // work on every layout pass.
        if (changed) {
            updateMargins();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the offered height but makes the mode EXACTLY, so the cover takes that full height
        // regardless of the parent's mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec),
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * book must not be null. The alias and author are prefixed with a label string and a space,
     * and an empty value passes null instead. A null alias hides its line, but an empty author
     * leaves the previous author text.
     */
    public void setBook(KMBook book) {
        this.book = book;
        setCoverUri(book.getBookImageLink());
        setBookName(book.getBookName());
        setBookAliasName(!TextUtils.isEmpty(book.getAliasTitle()) ? getContext().getString(R.string.reader_copy_right_author_name) + " " + book.getAliasTitle() : null);
        setBookAuthor(!TextUtils.isEmpty(book.getBookAuthor()) ? getContext().getString(R.string.reader_copy_right_author) + " " + book.getBookAuthor() : null);

        if (!TextUtils.isEmpty(book.getSourceName())) {
            setSourceName(book.getSourceName());
        }

        // A book type of "2" hides the statement line; every other type, including null, shows it.
        boolean isDrama = "2".equals(book.getBookType());
        statementView.setVisibility(isDrama ? GONE : VISIBLE);
    }

    public void setSourceName(String title) {
        if (!TextUtils.isEmpty(title)) {
            // A name "X" becomes the quoted "X" inside the fixed sentence, while the third-party
            // value stays unquoted.
            title = THIRD_PARTY_SOURCE.equals(title) ? title : "\"" + title + "\"";
            setBookCopyright("本作品由" + title + "授权，如有任何疑问请通过\"我的-帮助与反馈\"告知我们");
        }
    }

    private void setBookName(String name) {
        // An empty name keeps whatever text the view already had.
        if (!TextUtils.isEmpty(name)) {
            bookNameView.setText(name);
        }
    }

    private void setBookAliasName(final String alias) {
        if (TextUtils.isEmpty(alias)) {
            aliasNameView.setVisibility(GONE);
        } else {
            aliasNameView.setText(alias);
            aliasNameView.setVisibility(VISIBLE);
        }
    }

    private void setBookAuthor(String author) {
        if (!TextUtils.isEmpty(author)) {
            authorView.setText(author);
        }
    }

    private void setBookCopyright(String copyright) {
        copyrightView.setText(copyright);
    }

    private void setCoverUri(String uri) {
        ((QMDraweeView) coverImage).setImageURI(uri);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument must be an Integer; a null or any other type makes this cast throw.
        int theme = (int) o;
        if (this.theme != theme) {
            this.theme = theme;
            updateTheme();
        }
    }

}
