/*
 * Base for the reader's slide-out chapter list. onCreate reads the book id, book type, chapter and
 * finished flag from the fragment arguments. createSuccessView inflates the subclass's layout,
 * finds the list, registers this fragment as the item-click listener, and then themes the list and
 * attaches the adapter. A subclass supplies getLayoutId, sets catalogAdapter and implements
 * onItemClick.
 */
package com.torlebex.qmreader.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseReaderAppFragment;

import java.lang.reflect.Field;

import unnamed.ThemeManager;

/**
 * Class Note:
 * 阅读页面侧滑 目录
 *
 */
public abstract class BaseReadSlideCatalogFragment extends BaseReaderAppFragment implements AdapterView.OnItemClickListener {
    /**
     * These keep their defaults (null, null, 0, false) when the fragment has no arguments.
     */
    public String bookId;
    public String bookType;
    public int chapterId;
    public BaseCatalogAdapter catalogAdapter;
    public ListView listView;
    public int theme = 0;
    public boolean bookOver = false;

    public enum ScrollDirection {
        POSITIVE, REVERSE
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup viewGroup) {
        View mainView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), viewGroup, false);
        listView = mainView.findViewById(R.id.reader_slide_catalog_list);
        setListener();
        // Attaches whatever catalogAdapter holds at this moment, so a subclass must set it before
        // the view is created.
        setupCatalogList();
        return mainView;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            bookId = arguments.getString("catalog_book_id", "");
            bookType = arguments.getString("catalog_book_type", "0");
            chapterId = arguments.getInt("catalog_chapter_id", 0);
            // The flag is true only when the argument is exactly "1"; an absent key yields "0" and
            // therefore false.
            bookOver = arguments.getString("catalog_book_over", "0").equals("1");
        }

    }

    public abstract int getLayoutId();

    /**
     * Maps the current theme number to a fast-scroll thumb drawable; an unlisted number leaves the
     * thumb unchanged. chapterId is then used directly as the list position to select.
     */
    public void setupCatalogList() {
        theme = ThemeManager.getInstance().getTheme();
        if (theme == 0) {
            setSliderDrawable(R.drawable.reader_catalog_slider_default);
        } else if (theme == 3) {
            setSliderDrawable(R.drawable.reader_catalog_slider_night);
        } else if (theme == 2) {
            setSliderDrawable(R.drawable.reader_catalog_slider_white);
        } else if (theme == 1) {
            setSliderDrawable(R.drawable.reader_catalog_slider_green);
        } else if (theme == 4) {
            setSliderDrawable(R.drawable.reader_catalog_slider_yellow);
        } else if (theme == 6) {
            setSliderDrawable(R.drawable.reader_catalog_slider_blue);
        } else if (theme == 5) {
            setSliderDrawable(R.drawable.reader_catalog_slider_brown);
        } else if (theme == 7) {
            setSliderDrawable(R.drawable.reader_catalog_slider_pink);
        } else if (theme == 9) {
            setSliderDrawable(R.drawable.reader_catalog_slider_snow);
        } else if (theme == -1) {
            setSliderDrawable(R.drawable.reader_catalog_slider_desert);
        } else if (theme == 8) {
            setSliderDrawable(R.drawable.reader_catalog_slider_star);
        }

        listView.setAdapter(catalogAdapter);
        listView.setSelection(chapterId);
    }

    /**
     * Uses reflection to reach AbsListView's private fast-scroller object and its thumb ImageView.
     * If the field is absent or null (for example, fast scroll never enabled), the Throwable is
     * caught and printed, and the thumb keeps its current look.
     */
    public final void setSliderDrawable(int src) {
        try {
            Field fastScroller;
            fastScroller = AbsListView.class.getDeclaredField("mFastScroll");
            fastScroller.setAccessible(true);
            Object o = fastScroller.get(listView);
            fastScroller = o.getClass().getDeclaredField("mThumbImage");
            fastScroller.setAccessible(true);
            ImageView scrollerImage = (ImageView) fastScroller.get(o);
            scrollerImage.setImageDrawable(getResources().getDrawable(src));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setListener() {
        // Item taps are delivered to this fragment's onItemClick, which the subclass implements.
        listView.setOnItemClickListener(this);
    }
}
