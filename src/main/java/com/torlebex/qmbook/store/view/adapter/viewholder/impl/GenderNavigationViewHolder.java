/*
 * Binds a row of four navigation entries, each made of a background image, a title and a clickable
 * layout. The constructor looks up the twelve views and packs them into navCells as rows of
 * {image, title, layout}. Index i in navCells, navClickListeners and the item's navigation list
 * therefore all refer to the same cell. bindItem sets titles and wires one reused
 * NavigationClickListener per cell, while loadCover loads the images separately. Both need at
 * least navCount navigations; otherwise bindItem hides the row and loadCover loads no nav images.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreNavigationEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.NavigationClickListener;

/**
 * 男生、女生内容页导航
 *
 */
public class GenderNavigationViewHolder extends BookStoreBaseViewHolder {
    /**
     * Each row is {KMImageView, TextView, View}; the casts in bindItem and loadCover depend on
     * this column order.
     */
    public final View[][] navCells;
    public final int navCount;
    public KMImageView navBgImage1;
    public KMImageView navBgImage2;
    public KMImageView navBgImage3;
    public KMImageView navBgImage4;
    public TextView navTitle1;
    public TextView navTitle2;
    public TextView navTitle3;
    public TextView navTitle4;

    /**
     * One listener per cell, reused across binds; the four entries line up with the four rows of
     * navCells.
     */
    public final NavigationClickListener[] navClickListeners = new NavigationClickListener[]{new NavigationClickListener(),
            new NavigationClickListener(), new NavigationClickListener(), new NavigationClickListener()};

    public View navLayout1;
    public View navLayout2;
    public View navLayout3;
    public View navLayout4;

    public GenderNavigationViewHolder(View view) {
        super(view);
        // initViews must run first, because the array below copies the field values at this point
        // and would otherwise hold nulls.
        initViews();
        navCells = new View[][]{
                {navBgImage1, navTitle1, navLayout1},
                {navBgImage2, navTitle2, navLayout2},
                {navBgImage3, navTitle3, navLayout3},
                {navBgImage4, navTitle4, navLayout4}
        };
        navCount = navCells.length;

        // One 30dp value serves as both width and height, so the nav images are square.
        int size = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        imageWidth = size;
        imageHeight = size;
    }

    @Override
    public void bindItem(final BookStoreMapEntity itemEntity, Context context, int position) {
        // Only the first navCount navigations are used. Example: 5 navigations show indices 0 to
        // 3, while 3 navigations hide the whole row.
        if (hasEnoughNavigations(itemEntity)) {
            itemView.setVisibility(View.VISIBLE);
            for (int i = 0; i < navCount; i++) {
                BookStoreNavigationEntity entity = itemEntity.getNavigations().get(i);
                String title = entity.getTitle();
                bindNavItem(title, (KMImageView) navCells[i][0], (TextView) navCells[i][1]);
                // Each listener gets fresh state before it is attached, so a cell's click reaches
                // the entity at its own index.
                navClickListeners[i].setContext(context);
                navClickListeners[i].setClickListener(bookstoreClickListener);
                navClickListeners[i].setEntity(entity);
                navCells[i][2].setOnClickListener(navClickListeners[i]);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadCover(BookStoreMapEntity entity) {
        // Base cover loading runs first; nav images load only when the item passes the same check
        // bindItem uses.
        super.loadCover(entity);
        if (hasEnoughNavigations(entity)) {
            for (int i = 0; i < navCount; i++) {
                KMImageView imageView = (KMImageView) navCells[i][0];
                BookStoreNavigationEntity navigationEntity = entity.getNavigations().get(i);
                // With a link, the failure image serves as the placeholder while loading; with no
                // link it is shown directly.
                if (!TextUtils.isEmpty(navigationEntity.getImage_link())) {
                    imageView.setImageURI(navigationEntity.getImage_link(), imageWidth, imageHeight);
                    imageView.setPlaceholderImage(navigationEntity.getFailureImageRes());
                } else {
                    imageView.setImageResource(navigationEntity.getFailureImageRes());
                }
            }
        }
    }

    /**
     * The image follows the title: a non-empty title shows it, and an empty or null title hides
     * it. The text is cleared because the TextView may still hold a title from an earlier bind.
     */
    public final void bindNavItem(String showText, KMImageView navImage, TextView navTitle) {
        if (TextUtil.isNotEmpty(showText)) {
            navImage.setVisibility(View.VISIBLE);
            navTitle.setText(showText);
        } else {           // 内容为空时隐藏图标，仍保留布局位置
            navImage.setVisibility(View.INVISIBLE);
            navTitle.setText("");
        }
    }

    public final void initViews() {
        navLayout1 = itemView.findViewById(R.id.nav_layout_1);
        navLayout2 = itemView.findViewById(R.id.nav_layout_2);
        navLayout3 = itemView.findViewById(R.id.nav_layout_3);
        navLayout4 = itemView.findViewById(R.id.nav_layout_4);

        navBgImage1 = itemView.findViewById(R.id.iv_bg_nav_1);
        navBgImage2 = itemView.findViewById(R.id.iv_bg_nav_2);
        navBgImage3 = itemView.findViewById(R.id.iv_bg_nav_3);
        navBgImage4 = itemView.findViewById(R.id.iv_bg_nav_4);

        navTitle1 = itemView.findViewById(R.id.tv_navi_1_title);
        navTitle2 = itemView.findViewById(R.id.tv_navi_2_title);
        navTitle3 = itemView.findViewById(R.id.tv_navi_3_title);
        navTitle4 = itemView.findViewById(R.id.tv_navi_4_title);

    }

    /**
     * True only for a non-null item whose navigation list has at least navCount entries, which
     * keeps the get(i) calls in range.
     */
    public final boolean hasEnoughNavigations(BookStoreMapEntity itemEntity) {
        return itemEntity != null && itemEntity.getNavigations() != null && itemEntity.getNavigations().size() >= navCount;
    }
}
