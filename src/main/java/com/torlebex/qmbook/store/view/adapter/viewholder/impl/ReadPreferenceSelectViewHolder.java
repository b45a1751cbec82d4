/*
 * Shows the reading-preference selection bar. Each bind makes the item and its
 * PreferenceSelectView visible and passes on the book-store click listener. When the entity
 * carries a section header, its bold-line setting is applied. The exposure event is reported
 * through genderBarShown.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.PreferenceSelectView;

import unnamed.EventTracker5;

public class ReadPreferenceSelectViewHolder extends BookStoreBaseViewHolder {
    /**
     * The flag belongs to each holder instance, so the event fires at most once per instance, not
     * once per bind or per entity.
     */
    public boolean genderBarShown = false;
    public PreferenceSelectView preferenceView;

    public ReadPreferenceSelectViewHolder(View itemView) {
        super(itemView);
        preferenceView = itemView.findViewById(R.id.preference_view);
    }

    @Override
    public boolean isLowPerformance() {
        return false;
    }

    @Override
    public void bindContent(BookStoreMapEntity entity, Context context, int itemPosition) {
        // A null entity hides the whole item.
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Both views are made visible on every bind because a reused holder may have been hidden
        // by an earlier null bind.
        itemView.setVisibility(View.VISIBLE);
        preferenceView.setVisibility(View.VISIBLE);
        if (!genderBarShown) {
            //性别偏好栏曝光只上报一次
            EventTracker5.trackEvent("bs-sel_genderbar_#_show");
            genderBarShown = true;
        }
        preferenceView.setBookstoreClickListener(bookstoreClickListener);
        BookStoreSectionHeaderEntity sectionHeader = entity.getSectionHeader();
        //如果本身带有header数据，进行展示
        if (sectionHeader != null) {
            preferenceView.setShowBoldLine(sectionHeader.isNeedShowBoldLine());
        }
    }
}
