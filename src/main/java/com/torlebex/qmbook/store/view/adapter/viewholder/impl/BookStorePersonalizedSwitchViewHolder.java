/*
 * Binds a prompt row whose button turns on personalized recommendations. On click, the setting is
 * saved, switches are synced through the application context, a sticky restart event for the
 * book-store service is posted, and a short toast is shown. bindItem ignores the entity and
 * position and only sets the listener. Nothing is bound if the layout has no open button.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.bookstore.event.RestartBookStoreServiceEvent;

import unnamed.SwitchSyncHelper;
import unnamed.AppContextHolder;
import unnamed.BookConfigManager;

public class BookStorePersonalizedSwitchViewHolder extends BookStoreBaseViewHolder {
    public View openButton;

    public BookStorePersonalizedSwitchViewHolder(View itemView) {
        super(itemView);
        openButton = itemView.findViewById(R.id.btn_open);
    }

    @Override
    public void bindItem(final BookStoreMapEntity entity, final Context context, final int position) {
        if (openButton != null) {
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookConfigManager.getInstance().setPersonalizedRecommendEnabled(true);
                    // The sync uses the application context, not the context passed to bindItem.
                    SwitchSyncHelper.getInstance().with(AppContextHolder.getContext()).sync();
                    RestartBookStoreServiceEvent.postSticky(RestartBookStoreServiceEvent.EVENT_CODE, null);
                    // The toast uses the clicked button's own context.
                    SetToast.setToastStrShort(v.getContext(), "您已开启成功");
                }
            });
        }
    }
}
