/*
 * Builds and runs the reader's sliding catalog panel. show() reads book details from an Intent and
 * loads a colour palette for the current reader theme. It then inflates the panel into the
 * activity's root view and, after a fixed delay, binds the views and opens the slide. The panel
 * holds a two-page pager, a table of contents from a factory and a bookmark fragment, plus two tab
 * buttons that restyle themselves and move the pager. The palette lives in instance fields and is
 * also mirrored into a static array. Closing the slide or calling release() removes the pager's
 * fragments and drops view references, and after release() any later show() call returns at once.
 */
package com.torlebex.qmreader.reader.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmres.imageview.KMImageView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.CatalogFragmentFactory;
import unnamed.ClickEventReporter;
import unnamed.NotchUtil;
import unnamed.ReaderEngine;
import unnamed.ThemeManager;

/**
 * 阅读器目录页视图代理
 */
@NBSInstrumented
public class ReadCatalogViewProxy implements View.OnClickListener {
    public static final boolean DEBUG = true;
    public static final String TAG = "ReadCatalogViewProxy";

    /**
     * Host activity, used as the Context for inflation and the slide. It is cast to
     * AppCompatActivity in findRootView and to FragmentActivity in initViews, so it must be both.
     * Cleared by release().
     */
    public FBReader fbReader;
    /**
     * Read in initThemeColors; the listed cases pick a palette and any other value falls to the
     * parchment default.
     */
    public int themeMode;
    public TextView titleView;
    public TextView authorView;
    public ImageView iconView;
    public LinearLayout catalogLayout;
    public LinearLayout tabBackground;
    public TextView catalogButton;
    public TextView bookmarkButton;
    public KMImageView coverImage;
    public CatalogViewPager viewPager;
    public CatalogPagerAdapter pagerAdapter;
    public View catalogView;
    /**
     * Created fresh on each show() and set to null by the close listener; isSlideShowing and
     * dismissSlide depend on that null check.
     */
    public XSlideView slideView;
    public ViewGroup rootView;
    public Intent intent;
    public ConstraintLayout contentLayout;
    /**
     * Set only by release(). show() checks it on entry and again inside its delayed runnable, so a
     * release between the two stops the panel from being built.
     */
    public boolean destroyed = false;
    public View bangView;
    public View landscapeMarginView;
    public View divideLine;
    /**
     * Tab to open from the Intent extra, default 0. Index 0 is the catalog and 1 the bookmarks;
     * selectTab ignores any other value.
     */
    public int initialTab;
    /**
     * show() overwrites this with the Intent extra, which is null when the extra is absent.
     */
    public String bookName = "目录";
    public String bookAuthor = "";
    public String bookCoverUrl = "";
    /**
     * When equal to "1", show() skips the author and cover extras, initViews hides the author and
     * icon views, and a title click does nothing.
     */
    public String bookType = "";
    public String bookId = "";
    /**
     * Palette fields filled by initThemeColors. selectedTextColor and tabUnselectColor style the
     * active and inactive tab, and headColor and tabBackgroundColor colour the panel backgrounds.
     */
    public int selectedTextColor;
    public int unreadTextColor;
    public int tabUnselectColor;
    public int freeUnselectColor;
    public int freeSelectColor;
    public int backgroundColor;
    public int tabBackgroundColor;
    public int headColor;
    public int spaceLineColor;
    /**
     * bookmarkIcon and signIcon hold drawable resource ids rather than colours.
     */
    public int bookmarkIcon;
    public int signIcon;
    /**
     * Every branch of initThemeColors sets this equal to unreadTextColor; it fills its own slot in
     * colorValues.
     */
    public int unreadColorCopy;
    /**
     * Set through setBangHeight; a value of 0 hides the top spacer in portrait.
     */
    public int bangHeight;
    /**
     * Static, so all instances share it and the last initThemeColors call wins. Slots: 0 selected
     * text, 1 unread text, 2 free unselected, 3 free selected, 4 tab unselected, 5 unread copy, 6
     * space line, 7 bookmark icon id, 8 background, 9 sign icon id.
     */
    public static int[] colorValues = new int[10];
    /**
     * Runs when the slide closes. It removes the pager's fragments from the activity's fragment
     * manager and drops the panel references, so the next show() builds everything again. Unlike
     * release(), it keeps fbReader and rootView and does not set destroyed.
     */
    public XSlideView.OnCloseListener closeListener = new XSlideView.OnCloseListener() {
        @Override
        public void onClose() {
            if (pagerAdapter != null) {
                pagerAdapter.clearFragments();
                pagerAdapter = null;
            }
            catalogView = null;
            intent = null;
            contentLayout = null;
            slideView = null;
        }
    };

    /**
     * Looks up the root view at once, so the activity must already hold a view with
     * R.id.root_view, or rootView stays null.
     */
    public ReadCatalogViewProxy(FBReader fbReader) {
        this.fbReader = fbReader;
        findRootView();
    }

    /**
     * The pager adapter calls this when creating pages, so fragments see the Intent from the
     * latest show().
     */
    public final Intent getIntentField() {
        return intent;
    }

    public final void findRootView() {
        AppCompatActivity activity = (AppCompatActivity) fbReader;
        rootView = (ViewGroup) activity.findViewById(R.id.root_view);
    }

    /**
     * Returns false whenever no slide exists, including after the close listener has cleared
     * slideView.
     */
    public boolean isSlideShowing() {
        return slideView != null ? slideView.isShowing() : false;
    }

    /**
     * Dismisses only a slide that exists and is visible; otherwise it does nothing.
     */
    public void dismissSlide() {
        if (slideView != null && slideView.getVisibility() == View.VISIBLE) {
            slideView.dismiss();
        }
    }

    /**
     * Each tab button restyles its tab first and then moves the pager, since the page listener
     * does no styling. A title click opens the detail page only for book types other than "1", and
     * only when the home service does not show its standard-mode dialog.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.btn_catalog) {
            selectTab(0);
            viewPager.setCurrentItem(0);
        } else if (id == R.id.btn_bookmark) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else if (id == R.id.title_click_proxy) {
            if (BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader)) {
                // The exit hook must run before this early return to pair with the enter hook
                // above.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (!"1".equals(bookType)) {
                //跳转详情页面
                BridgeManager.getPageRouterBridge().startDetailActivity(fbReader, bookId, true);
                ClickEventReporter.reportClick("reader_catalog_bookname_click");
                if (catalogView != null) {
                    // The slide is dismissed 300 ms after the detail page starts. dismissSlide
                    // checks slideView again, so a close in between leaves nothing to dismiss.
                    catalogView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissSlide();
                        }
                    }, 300);
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reads the theme mode and loads the matching palette from resources through the application
     * context. Modes 2 and 9 share one palette, and so do 3 and 8. For example, mode 8 loads the
     * night colours and the night bookmark and sign icons, while an unlisted mode such as 0 gets
     * parchment. The fields are then mirrored into colorValues.
     */
    public final void initThemeColors() {
        themeMode = ThemeManager.getInstance().getThemeMode();
        Application context = ReaderApplicationLike.getContext();
        switch (themeMode) {
            case 1:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_eye_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_green;
                signIcon = R.drawable.reader_icon_directory_sign_green;
                break;
            case 2:
            case 9:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_fresh_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_white;
                signIcon = R.drawable.reader_icon_directory_sign_white;
                break;
            case 3:
            case 8:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_night_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_night;
                signIcon = R.drawable.reader_icon_directory_sign_night;
                break;
            case 4:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_yellow_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_yellow;
                signIcon = R.drawable.reader_icon_directory_sign_yellow;
                break;
            case 5:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_brown_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_brown;
                signIcon = R.drawable.reader_icon_directory_sign_brown;
                break;
            case 6:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_dark_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_blue;
                signIcon = R.drawable.reader_icon_directory_sign_blue;
                break;
            case 7:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_tab_unselect);
                unreadColorCopy = unreadTextColor;
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_pink_space_line);
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_pink;
                signIcon = R.drawable.reader_icon_directory_sign_pink;
                break;
            default:
                backgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment);
                selectedTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_regular);
                unreadTextColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_undone);

                freeUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_free_unselect);
                freeSelectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_free_select);
                tabBackgroundColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_tab);
                headColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_head);
                tabUnselectColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_tab_unselect);
                spaceLineColor = ContextCompat.getColor(context, R.color.reader_catalog_bg_parchment_space_line);
                unreadColorCopy = unreadTextColor;
                bookmarkIcon = R.drawable.reader_icon_directory_bookmark_parchment;
                signIcon = R.drawable.reader_icon_directory_sign_parchment;
                break;
        }
        // Copies the palette into the shared static array in a fixed slot order. Slots 7 and 9
        // receive drawable ids, not colours.
        colorValues[0] = selectedTextColor;
        colorValues[1] = unreadTextColor;
        colorValues[2] = freeUnselectColor;
        colorValues[3] = freeSelectColor;
        colorValues[4] = tabUnselectColor;
        colorValues[5] = unreadColorCopy;
        colorValues[6] = spaceLineColor;
        colorValues[7] = bookmarkIcon;
        colorValues[8] = backgroundColor;
        colorValues[9] = signIcon;
    }

    /**
     * Reads bangView and landscapeMarginView, so it can run only after initViews has bound them.
     * The top spacer shows only in portrait with a positive bangHeight; landscape always hides it.
     */
    public final void updateSlideLayout() {
        boolean landscape = ReaderEngine.getInstance().getFontManager().isLandscape();
        if (!landscape) {
            //portrait
            if (bangHeight > 0) {
                // The height is written into the existing layout params before the spacer is made
                // visible.
                bangView.getLayoutParams().height = bangHeight;
                bangView.setVisibility(View.VISIBLE);
            } else {
                bangView.setVisibility(View.GONE);
            }
        } else {
            //landscape mode
            bangView.setVisibility(View.GONE);
        }

        // The left strip appears only in landscape with the status bar hidden. Its width is the
        // left safe inset and its colour matches the header, so a left inset of 90 gives a strip
        // 90 wide.
        boolean isStatusBarShow = ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
        int leftDistanceToScreen = NotchUtil.getSafeInsetRect().left;
        //横屏时且状态栏被隐藏时
        if (landscape && !isStatusBarShow) {
            landscapeMarginView.getLayoutParams().width = leftDistanceToScreen;
            landscapeMarginView.setVisibility(View.VISIBLE);
            landscapeMarginView.setBackgroundColor(headColor);
        } else {
            landscapeMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the inflated panel's views, wires both tab buttons and the title proxy to this
     * listener, attaches a new pager adapter, then applies the initial tab, title, author and
     * cover. It needs catalogView from show() and colours from initThemeColors; in this class it
     * runs only from show()'s delayed runnable.
     */
    public final void initViews() {
        contentLayout = (ConstraintLayout) catalogView.findViewById(R.id.content_layout);
        catalogLayout = (LinearLayout) catalogView.findViewById(R.id.catalog_layout);
        catalogButton = (TextView) catalogView.findViewById(R.id.btn_catalog);
        bookmarkButton = (TextView) catalogView.findViewById(R.id.btn_bookmark);
        viewPager = (CatalogViewPager) catalogView.findViewById(R.id.view_pager);
        tabBackground = (LinearLayout) catalogView.findViewById(R.id.tab_bg);
        titleView = (TextView) catalogView.findViewById(R.id.title_catalog);
        bangView = catalogView.findViewById(R.id.catalog_screen_bang);
        landscapeMarginView = catalogView.findViewById(R.id.landscape_left_margin);
        authorView = (TextView) catalogView.findViewById(R.id.book_author);
        coverImage = (KMImageView) catalogView.findViewById(R.id.book_item_image);
        iconView = (ImageView) catalogView.findViewById(R.id.book_icon);
        divideLine = catalogView.findViewById(R.id.divide_line);

        tabBackground.setVisibility(View.VISIBLE);
        // A clickable content layout consumes taps inside the panel, so they do not fall through
        // to the views beneath it.
        contentLayout.setClickable(true);
        catalogButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        catalogView.findViewById(R.id.title_click_proxy).setOnClickListener(this);

        // A new adapter is created for each build on the activity's support fragment manager. It
        // records its fragments so that clearFragments can remove them later.
        pagerAdapter = new CatalogPagerAdapter(((FragmentActivity) fbReader).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Styling and pager position are both set here because setCurrentItem alone leaves the tab
        // text unchanged.
        selectTab(initialTab);
        viewPager.setCurrentItem(initialTab);
        titleView.setText(bookName);
        titleView.setTextColor(selectedTextColor);

        if (!"1".equals(bookType)) {
            // Guards against a missing author extra, which yields null.
            if (bookAuthor != null) {
                authorView.setText(bookAuthor);
                authorView.setTextColor(tabUnselectColor);
            }
            // A null or empty URL skips the cover load and leaves the image view as inflated.
            if (!TextUtils.isEmpty(bookCoverUrl)) {
                coverImage.setImageURI(bookCoverUrl);
            }
            iconView.setColorFilter(unreadTextColor);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
        }
        updateSlideLayout();
    }

    /**
     * Uses headColor and tabBackgroundColor, so initThemeColors must have run and initViews must
     * have bound contentLayout and tabBackground first.
     */
    public final void applyBackground() {
        contentLayout.setBackgroundColor(headColor);
        tabBackground.setBackgroundColor(tabBackgroundColor);
    }

    /**
     * The active tab is drawn 16sp bold in selectedTextColor and the inactive one 14sp normal in
     * tabUnselectColor; an index other than 0 or 1 changes nothing.
     */
    public final void selectTab(int index) {
        if (index == 0) {
            catalogButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            catalogButton.setTextColor(selectedTextColor);
            catalogButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            bookmarkButton.setTextColor(tabUnselectColor);
            bookmarkButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        } else if (index == 1) {
            catalogButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            catalogButton.setTextColor(tabUnselectColor);
            catalogButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            bookmarkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            bookmarkButton.setTextColor(selectedTextColor);
            bookmarkButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Returns at once after release(). Otherwise it reloads the palette and creates a new slide
     * with a slide percent of 0.6 in landscape or 0.83 in portrait. It then inflates the panel
     * into rootView and stores the Intent extras. Binding and opening wait for the sum of two
     * reader delay constants.
     */
    public void show(final Intent intent) {
        if (destroyed) {
            return;
        }
        initThemeColors();

        slideView = new XSlideView(fbReader);
        boolean landscapeMode = ReaderEngine.getInstance().getFontManager().isLandscape();
        slideView.setSlideViewPercent(landscapeMode ? 0.6F : 0.83F);
        // Captured in a final local so the delayed runnable opens this slide even if slideView is
        // replaced or cleared before it runs.
        final XSlideView currentSlide = slideView;
        catalogView = LayoutInflater.from(fbReader).inflate(R.layout.reader_silde_catalog, null);
        currentSlide.addToParent(rootView, catalogView);

        // Looked up before the delay so the runnable can make the cover visible once the views are
        // bound and styled.
        final View coverView = catalogView.findViewById(R.id.book_item_image);

        currentSlide.setCloseListener(closeListener);

        // Kept for the pager adapter, which reads extras from it when creating pages.
        this.intent = intent;
        // With a null Intent, the book fields and tab left from the previous show() stay in place.
        if (intent != null) {
            bookName = intent.getStringExtra("catalog_book_name");
            bookType = intent.getStringExtra("catalog_book_type");
            bookId = intent.getStringExtra("catalog_book_id");
            if (!"1".equals(bookType)) {
                bookAuthor = intent.getStringExtra("catalog_book_author");
                bookCoverUrl = intent.getStringExtra("catalog_book_cover");
            }
            initialTab = intent.getIntExtra("catalog_tab_loc", 0);
        }

        // The runnable rechecks destroyed and catalogView because release() or the close listener
        // may have run during the delay.
        catalogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    if (catalogView != null) {
                        initViews();
                        applyBackground();
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                        currentSlide.show();
                    }
                }
            }
        }, ReaderConstants.ReaderIntentConstants.CATALOG_SHOW_DELAY
                + ReaderConstants.ReaderIntentConstants.CATALOG_SHOW_EXTRA_DELAY);
    }

    /**
     * Stores 0 when isBangEmpty is true, which updateSlideLayout treats as no spacer. The value
     * takes effect the next time initViews lays the panel out.
     */
    public void setBangHeight(boolean isBangEmpty, int bangHeight) {
        this.bangHeight = isBangEmpty ? 0 : bangHeight;
    }

    /**
     * Final teardown: it removes the fragments, drops the host, root view and panel references,
     * and sets destroyed. Later show() calls and any pending show() runnable then do nothing.
     * slideView itself is not cleared here.
     */
    public void release() {
        fbReader = null;
        rootView = null;
        catalogView = null;
        intent = null;
        contentLayout = null;
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
            pagerAdapter = null;
        }
        destroyed = true;
    }

    /**
     * Only the page-selected callback has a body, and it just calls the instrumentation hooks, so
     * swiping between pages does not restyle the tab buttons.
     */
    @NBSInstrumented
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Has exactly two pages, because the titles list holds two entries and getCount returns its
     * size. Each fragment it creates is also added to fragments so that clearFragments can remove
     * it from the manager.
     */
    public class CatalogPagerAdapter extends FragmentStatePagerAdapter {
        public FragmentManager fragmentManager;
        public final List<String> titles = new ArrayList<>(2);
        public List<Fragment> fragments = new ArrayList<>();

        public CatalogPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            titles.add("目录");
            titles.add("书签");
        }

        /**
         * Position 0 asks the factory for a catalog fragment built from the current Intent.
         * Position 1 builds a bookmark fragment whose arguments are bookName and two Intent
         * extras, which are null when no Intent is held. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Fragment fragment = CatalogFragmentFactory.createFragment(getIntentField());
                fragments.add(fragment);
                return fragment;
            } else if (position == 1) {
                Fragment fragment = new ReadSlideBookmarkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catalog_book_name", bookName);
                Intent current = getIntentField();
                bundle.putString("catalog_book_over", current != null ? current.getStringExtra("catalog_book_over") : null);
                bundle.putString("catalog_book_type", current != null ? current.getStringExtra("catalog_book_type") : null);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                return fragment;
            }
            return null;
        }

        /**
         * Removes every tracked fragment in one transaction committed at once. State loss is
         * allowed, so the removal does not depend on the activity's saved-state timing. The list
         * and manager are then dropped, and both callers discard the adapter afterwards because
         * fragmentManager is now null.
         */
        public void clearFragments() {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                trans.remove(f);
            }
            trans.commitNowAllowingStateLoss();
            fragments.clear();
            fragmentManager = null;
        }

        @Override
        public int getCount() {
            return titles.size();
        }


        /**
         * Indexes the titles list, so a position outside 0 to 1 throws IndexOutOfBoundsException.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Returns the shared static array itself, so callers see each later initThemeColors refill,
     * and any write they make changes it for every reader.
     */
    public static int[] getColorValues() {
        return colorValues;
    }

}
