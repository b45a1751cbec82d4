/*
 * Binds a section title that has a preference switch. bindItem shows the header title and an
 * optional top line. If the item's preference is empty it fills it from a process-wide cached
 * value, then sets the switch to it and attaches a reused PreferenceSwitchListener. When the user
 * flips the switch, the listener writes the new value back to the bound item and reports it, with
 * the bind-time position, to the inherited bookstoreClickListener.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.KMBookStoreSwitch;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookClickListener;
import unnamed.UserManager;

/**
 * 带偏好开关的标题
 *
 */
public class HighScoreTitleViewHolder extends BookStoreBaseViewHolder {

    /**
     * Static, so once set the value is shared by every holder for the life of the process.
     */
    public static String cachedPreference;

    /**
     * Reads the user's book preference once and caches it. Any value other than "1", null and
     * empty included, becomes "2": a stored "1" gives "1", a stored "0" gives "2". Later calls
     * return the cached value without asking UserManager again.
     */
    public static String getCachedPreference() {
        if (TextUtil.isNotEmpty(cachedPreference)) {
            return cachedPreference;
        }
        String preference = UserManager.getInstance().getBookPreference();
        if (!"1".equals(preference)) {
            preference = "2";
        }
        cachedPreference = preference;
        return preference;
    }

    public TextView leftTitleView;
    public View topLine;
    public KMBookStoreSwitch rightSwitch;
    public final PreferenceSwitchListener switchListener = new PreferenceSwitchListener();
    public View titleLayout;

    public HighScoreTitleViewHolder(View view) {
        super(view);

        topLine = itemView.findViewById(R.id.top_line);
        titleLayout = itemView.findViewById(R.id.title_layout);
        leftTitleView = itemView.findViewById(R.id.tv_book_left_title);
        rightSwitch = itemView.findViewById(R.id.swicth_book_right_btn);

    }

    @Override

    public void bindItem(final BookStoreMapEntity storeEntity, Context context, final int position) {
        if (storeEntity == null) {
            return;
        }
        BookStoreSectionHeaderEntity header = storeEntity.getSectionHeader();
        // Without a header nothing below runs, so the switch keeps the preference and listener
        // from its previous bind.
        if (header != null) {
            // 标题
            leftTitleView.setText(header.getSection_title());
            if (header.isNeedShowBoldLine()) {
                topLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.GONE);
            }
            // Storing the default on the item lets later binds of the same item reuse it instead
            // of reading the cache.
            if (TextUtil.isEmpty(storeEntity.getPreference())) {
                storeEntity.setPreference(getCachedPreference());
            }
            rightSwitch.setPreference(storeEntity.getPreference(), false, false);
            switchListener.setClickListener(bookstoreClickListener);
            // The position captured at bind time is the one reported on any later switch change.
            switchListener.setPosition(position);
            switchListener.setEntity(storeEntity);
            rightSwitch.setChangePreferenceListener(switchListener);
        }

    }

    @Override
    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        return super.setOnCheckedChangeListener(viewId, listener);
    }

    /**
     * 偏好开关监听
     *
     */
    public static class PreferenceSwitchListener implements KMBookStoreSwitch.PreferenceListener {

        public BookClickListener clickListener;
        public int position;
        public BookStoreMapEntity entity;

        @Override
        public void onPreferenceChanged(String preference, KMBookStoreSwitch storeSwitch) {
            if (entity != null) {
                entity.setPreference(preference);
            }
            if (clickListener != null) {
                clickListener.onPreferenceSwitch(storeSwitch, preference, position);
            }
        }

        public void setClickListener(BookClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setEntity(BookStoreMapEntity entity) {
            this.entity = entity;
        }
    }
}
