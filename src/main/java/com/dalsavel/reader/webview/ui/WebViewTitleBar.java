package com.dalsavel.reader.webview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dalsavel.reader.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页标题栏
 * <p>
 * The title bar of a web page: back and close on the left, the page's title in the middle, and on
 * the right the buttons the app adds (items) and the ones the page's config asks for (right
 * items). The page can paint it in a brand colour; resetStyle brings back the plain white bar.
 */
public class WebViewTitleBar extends KMSubPrimaryTitleBar {

    /**
     * Binds one button the app adds to the bar: its view, icon and text, its index among the
     * items and their count.
     */
    public interface ItemRenderer {
        void bindItem(View view, KMImageView imageView, TextView titleView, int index, int count);
    }

    /**
     * Binds one button of the page's config to the bar, as ItemRenderer does.
     */
    public interface RightItemBinder {
        void bind(View view, KMImageView imageView, TextView titleView, int index, int count);
    }

    /**
     * The back and close buttons of a web page.
     */
    public interface TitleBarClickListener {
        void onCloseClick();

        void onBackClick();
    }

    // Set while the base class inflates the bar, so these fields take no initial value.
    public ImageButton mCloseButton;
    public LinearLayout mItemsLayout;

    public final List<ItemRenderer> items = new ArrayList<>();
    public final List<RightItemBinder> rightItems = new ArrayList<>();
    public TitleBarClickListener titleBarClickListener;

    public WebViewTitleBar(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getResourcedId() {
        return R.layout.web_view_title_bar_layout;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        mCloseButton = root.findViewById(R.id.tb_close_button);
        mItemsLayout = root.findViewById(R.id.tb_items_layout);
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarClickListener != null) {
                        titleBarClickListener.onBackClick();
                    } else if (mOnClickListener != null) {
                        mOnClickListener.onLeftClick(v);
                    }
                }
            });
        }
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarClickListener != null) {
                        titleBarClickListener.onCloseClick();
                    }
                }
            });
        }
    }

    public void setOnTitlebarClickListener(TitleBarClickListener listener) {
        this.titleBarClickListener = listener;
    }

    public TextView getTbCenterName() {
        return mCenterName;
    }

    public void setRootBackground(int colorRes) {
        setRootBackgroundResource(colorRes);
    }

    public void setLeftBackImageResource(int resId) {
        setLeftResource(resId);
    }

    public void setLeftCloseImageResource(int resId) {
        if (mCloseButton != null) {
            mCloseButton.setBackgroundResource(resId);
        }
    }

    public void showCloseButton() {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The task center in a page of its own: the back button shows again.
     */
    public void showStandaloneStyle() {
        setLeftVisibility(VISIBLE);
    }

    /**
     * The page asked for the brand colour (brand_color=1).
     */
    public void applyBrandColor() {
        setTitleBarBrandColor(ContextCompat.getColor(getContext(), R.color.panda_yellow_ff9b00));
    }

    /**
     * The page asked for the second brand colour (brand_color=2).
     */
    public void applySecondBrandColor() {
        setTitleBarBrandColor(ContextCompat.getColor(getContext(), R.color.panda_green_00c997));
    }

    /**
     * Paints the bar and the status bar above it in color, with white title and icons.
     */
    public void setTitleBarBrandColor(int color) {
        setRootBackgroundColor(color);
        if (mStatusBar != null) {
            mStatusBar.setBackgroundColor(color);
        }
        if (mCenterName != null) {
            mCenterName.setTextColor(Color.WHITE);
        }
        setLeftBackImageResource(R.drawable.app_bar_icon_back_white);
        setLeftCloseImageResource(R.drawable.app_bar_icon_close_white);
    }

    /**
     * The plain bar: white and opaque, with a dark title and icons.
     */
    public void resetStyle() {
        setRootBackgroundResource(R.color.km_ui_title_bar_background);
        if (mRoot != null) {
            mRoot.setAlpha(1.0f);
        }
        if (mStatusBar != null) {
            mStatusBar.setBackgroundResource(R.color.km_ui_title_bar_background);
        }
        if (mCenterName != null) {
            mCenterName.setTextColor(ContextCompat.getColor(getContext(), R.color.km_ui_title_bar_text_color));
        }
        setLeftBackImageResource(R.drawable.app_bar_icon_back);
        setLeftCloseImageResource(R.drawable.app_bar_icon_close);
    }

    public boolean containsItem(ItemRenderer item) {
        return items.contains(item);
    }

    public void addItem(ItemRenderer item) {
        items.add(item);
        refreshItems();
    }

    public void removeItem(ItemRenderer item) {
        items.remove(item);
        refreshItems();
    }

    public void clearItems() {
        items.clear();
        refreshItems();
    }

    public void addRightItem(RightItemBinder item) {
        rightItems.add(item);
        refreshItems();
    }

    public void clearRightItems() {
        rightItems.clear();
        refreshItems();
    }

    /**
     * Builds the buttons on the right again: the app's items first, then the page's.
     */
    public void refreshItems() {
        if (mItemsLayout == null) {
            return;
        }
        mItemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = items.size();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.web_view_title_bar_item, mItemsLayout, false);
            items.get(i).bindItem(view, (KMImageView) view.findViewById(R.id.tb_item_image),
                    (TextView) view.findViewById(R.id.tb_item_text), i, count);
            mItemsLayout.addView(view);
        }
        int rightCount = rightItems.size();
        for (int i = 0; i < rightCount; i++) {
            View view = inflater.inflate(R.layout.web_view_title_bar_item, mItemsLayout, false);
            rightItems.get(i).bind(view, (KMImageView) view.findViewById(R.id.tb_item_image),
                    (TextView) view.findViewById(R.id.tb_item_text), i, rightCount);
            mItemsLayout.addView(view);
        }
    }

    /**
     * Binds the buttons again and draws the bar with its new style.
     */
    public void redraw() {
        refreshItems();
        invalidate();
    }
}
