/*
 * Builds one tab item per title of a BottomNavigationProvider and keeps the item views in step
 * with that provider. bind rebuilds every item, restores each one's saved red point and bubble
 * from the provider's NavTab array, and selects the current index. setViewPager feeds pager page
 * changes into selectItem, while taps go only to the click listener, so the caller decides whether
 * to move the pager. setRedPointVisible and showBubble write to both the view and the NavTab, so a
 * later bind shows the same marks. Every index lookup falls back quietly when it is out of range.
 */
package com.dalsavel.reader.widget.navigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xk.qreader.R;

import unnamed.BottomNavigationProvider;
import unnamed.HomeYoungBottomEntity;
import unnamed.NavTab;

/**
 * The home screen's bottom navigation: one item (icon, title, red point, bubble) per tab, from a
 * BottomNavigationProvider (the pager's adapter, or the young mode's tab data). A tap is handed to
 * the item click listener; the selected item follows the pager.
 */
public class KMNavigationBarTwo extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Read by selectItem and tabAt. It is replaced on each bind, even by null.
     */
    public BottomNavigationProvider provider;
    public ViewPager viewPager;
    public OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no item is selected: before any bind, after a rebind, or when the index given to
     * bind was out of range.
     */
    public int selectedIndex = -1;
    /**
     * Kept as one instance so setViewPager can detach it from the previous pager.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectItem(position);
        }
    };

    public KMNavigationBarTwo(@NonNull Context context) {
        this(context, null);
    }

    public KMNavigationBarTwo(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Builds the items from the pager's adapter and follows the pager's page.
     */
    public void setViewPager(ViewPager pager) {
        // Without this, the old pager's page changes would still move the selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        // A null pager only detaches the listener; the existing items stay.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        // Any other adapter builds nothing, and the bar keeps its old items while still following
        // the new pager.
        if (adapter instanceof BottomNavigationProvider) {
            bind((BottomNavigationProvider) adapter, pager.getCurrentItem());
        }
    }

    /**
     * Young mode passes its tab data as the provider. The arguments come in the reverse order from
     * bind.
     */
    public void bindData(int current, HomeYoungBottomEntity data) {
        bind(data, current);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public final void bind(BottomNavigationProvider data, int current) {
        provider = data;
        removeAllViews();
        // Set before the null check, so a null provider or titles leaves an empty bar with nothing
        // selected.
        selectedIndex = -1;
        if (data == null || data.getTitles() == null) {
            return;
        }
        String[] titles = data.getTitles();
        for (int i = 0; i < titles.length; i++) {
            // Each listener needs its own copy of the index. The loop variable changes and cannot
            // be captured.
            final int position = i;
            View item = createItem(titles[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Width 0 with weight 1 gives every item an equal share of the bar.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // The NavTab array may be shorter than the titles. Items past its end get no saved red
            // point or bubble. applyTab must run after addView, because it finds the item through
            // getChildAt(i).
            NavTab tab = tabAt(i);
            if (tab != null) {
                applyTab(i, tab);
            }
        }
        // An out-of-range current selects nothing, and selectedIndex stays -1.
        selectItem(current);
    }

    public final View createItem(String title) {
        Context context = getContext();
        FrameLayout item = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        // These ids are how selectItem, getItemTitle and the red point and bubble methods find the
        // parts of an item.
        icon.setId(R.id.km_navigation_item_icon);
        int iconSize = dp(24);
        content.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView text = new TextView(context);
        text.setId(R.id.km_navigation_item_title);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        text.setGravity(Gravity.CENTER);
        content.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View redPoint = new View(context);
        redPoint.setId(R.id.km_navigation_item_red_point);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, R.color.km_navigation_red_point));
        redPoint.setBackground(dot);
        redPoint.setVisibility(GONE);
        // With CENTER_HORIZONTAL, the left margin shifts the dot right of centre. For example, in
        // a 100dp item the dot's left edge is (100 - 7) / 2 + 14 = 60.5dp, near the icon's
        // top-right corner.
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(7), dp(7), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.topMargin = dp(4);
        dotParams.leftMargin = dp(14);
        item.addView(redPoint, dotParams);

        TextView bubble = new TextView(context);
        bubble.setId(R.id.km_navigation_item_bubble);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        bubble.setTextColor(ContextCompat.getColor(context, R.color.km_navigation_bubble_text));
        GradientDrawable bubbleBg = new GradientDrawable();
        bubbleBg.setCornerRadius(dp(8));
        bubbleBg.setColor(ContextCompat.getColor(context, R.color.km_navigation_red_point));
        bubble.setBackground(bubbleBg);
        bubble.setPadding(dp(4), 0, dp(4), 0);
        bubble.setVisibility(GONE);
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Shifted 24dp right of centre, so the bubble sits further out than the red point.
        bubbleParams.leftMargin = dp(24);
        item.addView(bubble, bubbleParams);
        return item;
    }

    /**
     * Shows the item as selected (its selected icon and colour) and the others as not.
     */
    public void selectItem(int index) {
        // A rejected index changes nothing, not even selectedIndex.
        if (provider == null || index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == index;
            View item = getChildAt(i);
            item.setSelected(selected);
            ImageView icon = item.findViewById(R.id.km_navigation_item_icon);
            // When an icon array is null or shorter than the items, that item keeps whatever icon
            // it had.
            int[] icons = selected ? provider.getSelectedIcons() : provider.getDefaultIcons();
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            TextView title = item.findViewById(R.id.km_navigation_item_title);
            int[] colors = provider.getTabColors();
            // An entry in tab colors is a colour resource id and is used only while its item is
            // selected. For example, with colors holding one entry and three items, item 0 uses
            // that entry and items 1 and 2 use km_navigation_text_selected when selected. An
            // unselected item always uses km_navigation_text_default.
            int selectedColor = colors != null && i < colors.length ? colors[i] : R.color.km_navigation_text_selected;
            title.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? selectedColor : R.color.km_navigation_text_default));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemCount() {
        return getChildCount();
    }

    public String getItemTitle(int index) {
        View item = getChildAt(index);
        // getChildAt returns null for an index out of range, so this returns null instead of
        // throwing.
        return item == null ? null : String.valueOf(((TextView) item.findViewById(R.id.km_navigation_item_title)).getText());
    }

    public void setRedPointVisible(int index, boolean visible) {
        NavTab tab = tabAt(index);
        if (tab != null) {
            // Saving into the NavTab lets a later bind restore the dot through applyTab.
            tab.setRedPointVisible(visible);
        }
        View item = getChildAt(index);
        if (item != null) {
            item.findViewById(R.id.km_navigation_item_red_point).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public boolean isRedPointVisible(int index) {
        View item = getChildAt(index);
        return item != null && item.findViewById(R.id.km_navigation_item_red_point).getVisibility() == VISIBLE;
    }

    public void showBubble(int index, String text) {
        NavTab tab = tabAt(index);
        if (tab != null) {
            tab.setBubbleText(text);
        }
        View item = getChildAt(index);
        if (item != null) {
            TextView bubble = item.findViewById(R.id.km_navigation_item_bubble);
            bubble.setText(text);
            // A null or empty text hides the bubble. The text itself is still stored in the
            // NavTab.
            bubble.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void hideBubble(int index) {
        // Passing null also clears the text saved in the NavTab, so the bubble stays hidden after
        // a rebind.
        showBubble(index, null);
    }

    /**
     * The text of the item's bubble while it shows, else null.
     */
    public String getBubbleText(int index) {
        View item = getChildAt(index);
        if (item == null) {
            return null;
        }
        TextView bubble = item.findViewById(R.id.km_navigation_item_bubble);
        // A hidden bubble reports null even though its TextView may still hold old text.
        return bubble.getVisibility() == VISIBLE ? String.valueOf(bubble.getText()) : null;
    }

    public final NavTab tabAt(int index) {
        // Null for a missing provider, a null array or an index out of range. Callers treat that
        // as "no saved state".
        if (provider == null || provider.getNavTabs() == null || index < 0 || index >= provider.getNavTabs().length) {
            return null;
        }
        return provider.getNavTabs()[index];
    }

    public final void applyTab(int index, NavTab tab) {
        setRedPointVisible(index, tab.isRedPointVisible());
        // A fresh item's bubble already starts hidden, so only a non-empty text needs any action
        // here.
        if (!TextUtils.isEmpty(tab.getBubbleText())) {
            showBubble(index, tab.getBubbleText());
        }
    }

    public final int dp(int value) {
        // The cast truncates. For example, 7dp at density 2.625 is 18.375px, which becomes 18.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
