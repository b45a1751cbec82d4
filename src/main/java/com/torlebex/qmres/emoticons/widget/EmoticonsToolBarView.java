/*
 * Horizontal strip with one image button per emoticon set. Each button is tagged with its set's
 * uuid so a later selection call can find it by that tag, and clicks are passed to the listener
 * with the set. The selected button gets a background that depends on day or night mode and is
 * scrolled towards the left edge.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlebex.qmres.emoticons.data.PageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板底部的工具栏：每组表情一个按钮，点按钮跳到那一组；当前组的按钮处于选中态。
 */
public class EmoticonsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    private final LinearLayout itemContainer;
    /**
     * Buttons in the order they were added, walked on each selection.
     */
    private final List<View> toolItems = new ArrayList<>();
    private OnToolBarItemClickListener itemClickListener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 为一组表情加一个按钮；图标取该组的 iconUri（资源名）。
     */
    public void addToolItemView(final PageSetEntity pageSetEntity) {
        ImageView item = new ImageView(getContext());
        // Square buttons of 40 dp, converted to pixels by the screen density.
        int size = (int) (getResources().getDisplayMetrics().density * 40);
        item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // getIdentifier returns 0 for an unknown name, and a null iconUri gives 0 as well; either
        // way the button stays without an image.
        int iconRes = pageSetEntity.getIconUri() == null ? 0 : getResources().getIdentifier(
                pageSetEntity.getIconUri(), "drawable", getContext().getPackageName());
        if (iconRes != 0) {
            item.setImageResource(iconRes);
        }
        item.setTag(pageSetEntity.getUuid());
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onToolBarItemClick(pageSetEntity);
                }
            }
        });
        itemContainer.addView(item, new LinearLayout.LayoutParams(size, size));
        toolItems.add(item);
    }

    /**
     * 选中 uuid 对应组的按钮（夜间模式下选中底色更暗），其余按钮取消选中。
     */
    public void setToolBtnSelect(String uuid, boolean isNight) {
        for (View item : toolItems) {
            // A null uuid clears every button; the string is compared with the tag by equals.
            boolean selected = uuid != null && uuid.equals(item.getTag());
            item.setSelected(selected);
            item.setBackgroundColor(selected ? (isNight ? 0xFF333333 : 0xFFEBEBEB) : 0x00000000);
            if (selected) {
                // Scrolls so the selected button's left edge sits at the strip's left, as far as
                // the scroll range allows.
                smoothScrollTo(item.getLeft(), 0);
            }
        }
    }
}
