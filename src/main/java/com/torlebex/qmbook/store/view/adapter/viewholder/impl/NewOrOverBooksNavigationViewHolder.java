/*
 * Shows a floor entrance with up to two navigation tiles taken from the item's navigation list,
 * and hides the whole row when that list is null or empty. The first tile is styled by the page
 * type given at construction: "bookstore_finish" selects one icon, background and title colour,
 * and any other value selects the other set. The second tile appears only when the list has at
 * least two entries, and entries beyond the second are ignored. Each tile gets its own
 * NavigationClickListener carrying the context, the base holder's click callback and its entity.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreNavigationEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;

import java.util.List;

import unnamed.NavigationClickListener;

/**
 * 新书上架、完结好书专区的楼层导航入口。
 *
 */
public class NewOrOverBooksNavigationViewHolder extends BookStoreBaseViewHolder {

    public View navLayout1, navLayout2;
    public ImageView bgImage1, bgImage2;
    public TextView title1, title2;
    /**
     * Fixed for the life of the holder and compared against "bookstore_finish" on every bind.
     */
    public final String pageType;

    public NewOrOverBooksNavigationViewHolder(View itemView, String pageType) {
        super(itemView);
        this.pageType = pageType;
        // Views are looked up once here, so bind only sets content.
        initViews();
    }

    public final void initViews() {
        navLayout1 = itemView.findViewById(R.id.nav_layout_1);
        navLayout2 = itemView.findViewById(R.id.nav_layout_2);
        bgImage1 = itemView.findViewById(R.id.iv_bg_nav_1);
        bgImage2 = itemView.findViewById(R.id.iv_bg_nav_2);
        title1 = itemView.findViewById(R.id.tv_navi_1_title);
        title2 = itemView.findViewById(R.id.tv_navi_2_title);

    }

    /**
     * 楼层导航
     */
    @Override
    public void bindItem(final BookStoreMapEntity mapEntity, final Context context, int position) {
        if (hasNavigations(mapEntity)) {
            // Set to VISIBLE explicitly because a reused holder may have been hidden by an earlier
            // bind that had no navigations.
            itemView.setVisibility(View.VISIBLE);

            List<BookStoreNavigationEntity> navigationEntity = mapEntity.getNavigations();
            navLayout1.setVisibility(View.VISIBLE);
            BookStoreNavigationEntity first = navigationEntity.get(0);
            title1.setText(first.getTitle());

            // A new listener is made on each bind, so a tile never keeps an entity from a previous
            // binding.
            NavigationClickListener navigationClickListener = new NavigationClickListener();
            navigationClickListener.setContext(context);
            navigationClickListener.setClickListener(bookstoreClickListener);
            navigationClickListener.setEntity(first);
            navLayout1.setOnClickListener(navigationClickListener);

            if (navigationEntity.size() > 1) {
                navLayout2.setVisibility(View.VISIBLE);
                BookStoreNavigationEntity second = navigationEntity.get(1);
                title2.setText(second.getTitle());

                NavigationClickListener navigationClickListener2 = new NavigationClickListener();
                navigationClickListener2.setContext(context);
                navigationClickListener2.setClickListener(bookstoreClickListener);
                navigationClickListener2.setEntity(second);
                navLayout2.setOnClickListener(navigationClickListener2);
            } else {
                // With a list of size 1 only tile one shows; hiding tile two here stops a reused
                // row from keeping an old second tile.
                navLayout2.setVisibility(View.GONE);
            }

            // Only tile one is restyled; tile two keeps its layout styling for both page types.
            if ("bookstore_finish".equals(pageType)) {//完结好书
                bgImage1.setImageResource(R.drawable.book_icon_end);
                navLayout1.setBackground(ContextCompat.getDrawable(context, R.drawable.bs_over_book_navi_item_bg));
                title1.setTextColor(ContextCompat.getColor(context, R.color.color_ff324b59));
            } else {//新书上架
                bgImage1.setImageResource(R.drawable.book_icon_new);
                navLayout1.setBackground(ContextCompat.getDrawable(context, R.drawable.bs_new_book_navi_item_bg));
                title1.setTextColor(ContextCompat.getColor(context, R.color.color_ff325932));
            }

        } else {
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * True only for a non-null item whose navigation list is non-null and has at least one entry.
     */
    public final boolean hasNavigations(BookStoreMapEntity item) {
        return !(item == null || item.getNavigations() == null || item.getNavigations().size() <= 0);

    }

}
